/*
 * Shows a list of image URLs as a paged card carousel with a dot indicator, optional endless
 * looping and timed auto-advance. setImgList fills entities, refreshes the ViewpagerImageAdapter,
 * jumps to a far-off start page when looping, rebuilds the dots and starts the timer. Looping
 * works by reporting a huge page count and mapping each page position to an image with position %
 * entities.size. The adapter, the dot listener and the click callback all use that same mapping.
 * The view itself is the Runnable posted for auto-advance, and touches pause it on down and
 * restart it on up or cancel.
 */
package cn.evmerix.xisitang.reuse.view.CommonView

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import cn.evmerix.reuse.R
import cn.evmerix.xisitang.reuse.hepler.ImageLoaderHelper
import com.blankj.utilcode.util.SizeUtils
import java.util.ArrayList

class CardViewPager @JvmOverloads constructor(val mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(mContext, attrs, defStyleAttr), Runnable {

    private var LogTag = "CardViewPager"

    /**
     * Added as the first child in init, so its layoutParams are FrameLayout.LayoutParams when
     * setCardSize casts them.
     */
    var viewPager: ViewPager = ViewPager(mContext)

    //图片地址列表
    internal var entities: MutableList<String> = ArrayList()

    private var canLoop = true //是否循环

    private var canAutoLoop = true // 是否自动轮播

    private var canAutoLoopInterval = (3 * 1000).toLong() //多久自动轮播一次

    private var isShowIndicatorView = true //是否显示指示器

    private var mIndicatorView = LinearLayout(mContext)

    private var selectDrawable = ContextCompat.getDrawable(mContext, R.drawable.ic_indeicator_selected_white)
    private var normalDrawable = ContextCompat.getDrawable(mContext, R.drawable.ic_indicator_normal_white)
    /**
     * Highlights the dot whose index equals the page's image index: with 4 images, page 10 selects
     * dot 2. Only refreshIndicatorView registers it.
     */
    private val mOnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageSelected(position: Int) {
            for (i in 0 until mIndicatorView.childCount) {
                val view = mIndicatorView.getChildAt(i)
                view.background = if (position % entities.size == i) selectDrawable else normalDrawable
            }

        }

        override fun onPageScrollStateChanged(state: Int) {}

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    }

    init {
        //解决在父容器中不能展示全的问题
        this.clipChildren = false
        // Both this view and the pager must not clip, so neighbouring cards drawn outside a pager
        // narrower than this view stay visible after setCardSize.
        viewPager.clipChildren = false
        addView(viewPager)
        viewPager.setPageTransformer(true, GalleryPageTransformer())
        viewPager.adapter = ViewpagerImageAdapter()
        //手动设置 指示器
        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        layoutParams.bottomMargin = SizeUtils.dp2px(5f)
        mIndicatorView.layoutParams = layoutParams
        addView(mIndicatorView)

        // Returning false leaves the touch to the ViewPager's own swiping, and the listener only
        // pauses or resumes the timer. onInterceptTouchEvent feeds the same events, but repeat
        // calls still leave at most one pending post because startAuto removes the old one first.
        viewPager.setOnTouchListener { _, event ->
            Log.e(LogTag, "setOnTouchListener :${event?.action}")
            handleTouchEventForAutoLoop(event)
            false
        }
    }

    //设置卡片尺寸和页面间距
    fun setCardSize(width: Int, height: Int, margin: Int) {
        // The cast holds because the pager is a direct child of this FrameLayout, and the centred,
        // narrower width lets neighbouring cards show at the sides.
        val params = viewPager.layoutParams as LayoutParams
        params.width = width
        params.height = height
        params.gravity = Gravity.CENTER_HORIZONTAL
        viewPager.layoutParams = params
        //左右各保留两页
        viewPager.offscreenPageLimit = 2
        //页面间距
        viewPager.pageMargin = margin

    }

    fun setPageTransformer(reverseDrawingOrder: Boolean, transformer: ViewPager.PageTransformer?) {
        viewPager.setPageTransformer(reverseDrawingOrder, transformer)
    }

    /**
     * Replaces the images in place, so the adapter keeps reading the same list object.
     */
    fun setImgList(list: List<String>) {
        entities.clear()
        entities.addAll(list)
        // getItemPosition returns POSITION_NONE, so this makes the pager rebuild every page from
        // the new list.
        viewPager.adapter?.notifyDataSetChanged()
        if (canLoop && viewPager.currentItem == 0 && entities.size > 0) {
            // Starts far from page 0 so the user can also swipe backwards, and at a multiple of
            // the list size so image 0 shows. With 5 images, 1073741823 % 5 = 3, giving page
            // 1073741820. It only runs while on page 0, so a later reload keeps the current page.
            viewPager.currentItem = 1073741823 - 1073741823 % entities.size

        }
        //设置指示器
        refreshIndicatorView()

        if (canAutoLoop) {
            Log.d("startAuto", "setImgList")
            startAuto()
        }
    }

    /**
     * The listener is removed first so repeated calls never register it twice. When dots are
     * hidden or the list is empty, it stays removed and no dots are drawn.
     */
    private fun refreshIndicatorView() {
        viewPager.removeOnPageChangeListener(mOnPageChangeListener)

        mIndicatorView.removeAllViews()
        if (!isShowIndicatorView || entities.size <= 0) {
            return
        }
        for (i in entities.indices) {
            val imageView = ImageView(mContext)
            mIndicatorView.addView(imageView)
            imageView.background = normalDrawable
        }
        // Marks the dot of the page showing now, since onPageSelected only fires on later page
        // changes.
        val view1 = mIndicatorView.getChildAt(viewPager.currentItem % entities.size)
        view1.background = selectDrawable

        viewPager.addOnPageChangeListener(mOnPageChangeListener)



    }

    val pagerView: ViewPager
        get() = viewPager

    inner class ViewpagerImageAdapter : PagerAdapter() {
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        override fun getCount(): Int {
            // A non-empty looping list reports Integer.MAX_VALUE pages. An empty list reports 0
            // even when looping, so the pager shows nothing.
            return if (canLoop && !entities.isEmpty()) Integer.MAX_VALUE else entities.size
        }

        /**
         * Creates a fresh full-size ImageView for each page. Views are not recycled, because
         * destroyItem just removes them.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = ImageView(mContext)
            container.addView(view)
            val layoutParams = view.layoutParams
            layoutParams.width = -1
            layoutParams.height = -1
            view.scaleType = ImageView.ScaleType.CENTER_CROP
            view.layoutParams = layoutParams

            //加载图片
            ImageLoaderHelper.loadImage(mContext, entities[position % entities.size], view, R.drawable.default_square_image_1, SizeUtils.dp2px(6f))
            // Reports the image index, not the page position. mOnItemClick is read at click time,
            // so a listener set after the page was built still receives clicks.
            view.setOnClickListener {
                if (mOnItemClick != null) {
                    mOnItemClick!!.onClick(position % entities.size)
                }
            }
            return view

        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun getItemPosition(`object`: Any): Int {
            return POSITION_NONE
        }


    }

    inner class GalleryPageTransformer : ViewPager.PageTransformer {
        //transformPage这个方法中最重要的参数就是position，这个代表的就是当前View的位置
        // 例如当前view占满了整个ViewPager，左边另一个view还剩最右侧一点，那么左边viewde  position就是-1
        override fun transformPage(page: View, position: Float) {
            //提供一个最小的缩放因子
            //Math.abs 绝对值
            val mMinScale = 0.85f
            val mMaxScale = 1f
            // Shrinks a page by its distance from the centre, down to 85%: position 0 gives 1.0,
            // 0.1 gives 0.9, and 0.15 or beyond gives 0.85. Every branch below applies this same
            // factor to both axes.
            val scaleFactor = Math.max(mMinScale, mMaxScale - Math.abs(position))

            if (position < -1) {
                //左侧空白
                page.scaleX = scaleFactor
                page.scaleY = scaleFactor
            } else if (position < 0) {
                page.scaleX = scaleFactor
                page.scaleY = scaleFactor
            } else if (position >= 0 && position < 1) {
                page.scaleX = scaleFactor
                page.scaleY = scaleFactor
            } else if (position >= 1) {
                page.scaleX = scaleFactor
                page.scaleY = scaleFactor
            }
        }
    }

    fun setCanLoop(canLoop: Boolean) {
        this.canLoop = canLoop
        // Recounts pages so that getCount switches between the looping count and the plain count.
        if (viewPager.adapter != null) {
            viewPager.adapter?.notifyDataSetChanged()
        }

    }

    /**
     * Turning it off posts nothing new. A pending run still fires, but since canAutoLoop is false
     * it neither advances nor reposts.
     */
    fun setCanAutoLoop(canAutoLoop: Boolean) {
        this.canAutoLoop = canAutoLoop

        if (this.canAutoLoop) {
            startAuto()
        }
    }

    /**
     * Takes effect on the next startAuto or run, because a post already queued keeps its old
     * delay.
     */
    fun setCanAutoLoopInterval(interval: Long) {
        canAutoLoopInterval = interval
    }

    /**
     * Clears any pending post first, so startAuto and run never leave more than one auto-advance
     * queued.
     */
    private fun startAuto() {
        removeCallbacks(this)
        postDelayed(this, canAutoLoopInterval)
    }

    private fun stopAuto() {
        removeCallbacks(this)
    }


    /**
     * Advances one page and reposts itself, giving a repeating tick of canAutoLoopInterval
     * milliseconds, 3000 by default.
     */
    override fun run() {
        if (canAutoLoop) {
            viewPager.currentItem = viewPager.currentItem + 1
            removeCallbacks(this)
            postDelayed(this, canAutoLoopInterval)
        }
    }

    /**
     * A null event, or any other action such as move, leaves the timer as it is.
     */
    private fun handleTouchEventForAutoLoop(ev: MotionEvent?) {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                // 按下时， 暂停自动滚动
                stopAuto()
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (canAutoLoop) {
                    startAuto()
                }
            }
        }
    }

    private var mOnItemClick: OnItemClickListener? = null

    //轮播适配器图片点击事件接口
    interface OnItemClickListener {
        fun onClick(pos: Int)
    }

    fun setOnItemClickListener(mOnItemClick: OnItemClickListener) {
        this.mOnItemClick = mOnItemClick
    }

    //用于处理触摸滚动事件和自动滚动
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        handleTouchEventForAutoLoop(ev)
        return super.onInterceptTouchEvent(ev)
    }
}
