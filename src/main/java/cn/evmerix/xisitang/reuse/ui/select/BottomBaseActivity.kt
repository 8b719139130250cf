/*
 * Turns a subclass screen into a bottom sheet when its isBottom() returns true, and leaves it as a
 * normal screen otherwise. setTheme and setContentView both ask isBottom, so the answer must not
 * change during the activity's life. In bottom mode, setContentView puts the subclass layout
 * inside the sheet container, slides it in, and builds the sheet behaviour. Taps outside the sheet
 * or on the close icon hide the sheet, and the sheet callback turns the hidden state into
 * finish().
 */
package cn.evmerix.xisitang.reuse.ui.select

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import cn.evmerix.reuse.R
import cn.evmerix.xisitang.reuse.base.BaseActivity

import com.google.android.material.bottomsheet.BottomSheetBehavior

abstract class BottomBaseActivity : BaseActivity() {

    /**
     * Stays null until setContentView runs in bottom mode, so the close handlers do nothing before
     * then.
     */
    private var mBottomSheetBehavior : ViewPagerBottomSheetBehavior<LinearLayout>?= null

    // 启动动画完成
    private var mOnStartAnimationEnd : OnStartAnimationEnd ?= null

    /**
     * The listener is read only when the slide-in animation ends, so setting it any time before
     * that moment is early enough.
     */
    open fun setOnStartAnimationEnd( listener: OnStartAnimationEnd ){
        mOnStartAnimationEnd = listener
    }

    interface OnStartAnimationEnd {
        fun onStartAnimationEnd()
    }

    /**
     * 是否为底边栏样式的Activity
     */
    abstract fun isBottom(): Boolean


    /**
     * The passed resid is discarded, and the theme depends only on isBottom().
     */
    override fun setTheme(resid: Int) {
        if (isBottom()) {
            super.setTheme(R.style.TransparentBottom)
        } else {
            super.setTheme(R.style.AppTheme)
        }
    }

    override fun setContentView(layoutResID: Int) {
        if (isBottom()) {
            super.setContentView(R.layout.activity_bottom_transparent)
            // The subclass layout is inflated with the sheet container as its parent, so it
            // becomes the sheet's content.
            View.inflate(this, layoutResID, findViewById(R.id.liBottom))
            // 启动动画
            overridePendingTransition(R.anim.activity_alpha_enter, R.anim.activity_alpha_out)
            // This slide-up runs on the sheet itself, while the fade pair above applies to the
            // window transition.
            val animation = AnimationUtils.loadAnimation(this, R.anim.pickerview_slide_in_bottom)
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(a: Animation?) {}
                override fun onAnimationRepeat(a: Animation?) {}
                override fun onAnimationEnd(a: Animation?) { mOnStartAnimationEnd?.onStartAnimationEnd() }
            })
            findViewById<LinearLayout>(R.id.liBottom).startAnimation(animation)
            // Must run before the click handlers below are used, because they act through the
            // behaviour it creates.
            setBottomListener()
            // Closing works by hiding the sheet. onStateChanged answers STATE_HIDDEN with
            // finish().
            findViewById<LinearLayout>(R.id.liAll).setOnClickListener { mBottomSheetBehavior?.setState(BottomSheetBehavior.STATE_HIDDEN) }
            // The sheet gets a click handler that does nothing, so a tap on it is used up here and
            // is not taken as a tap outside.
            findViewById<LinearLayout>(R.id.liBottom).setOnClickListener { }
            findViewById<ImageView>(R.id.imClose).setOnClickListener { mBottomSheetBehavior?.setState(BottomSheetBehavior.STATE_HIDDEN) }
        } else {
            super.setContentView(layoutResID)
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.white))
        }

    }

    /**
     * 设置滑动监听
     */
    private fun setBottomListener(){
        mBottomSheetBehavior = ViewPagerBottomSheetBehavior.from(findViewById<LinearLayout>(R.id.liBottom))
        // The sheet opens fully expanded, so a single hide is enough to close it.
        mBottomSheetBehavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
        mBottomSheetBehavior?.setBottomSheetCallback(object : ViewPagerBottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Any path to the hidden state ends the activity, whether the user drags the sheet
                // down or taps outside or on close.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    finish()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })
    }

    /**
     * Sets the same fade pair again, so leaving the screen also fades rather than using the
     * default transition.
     */
    override fun onPause() {
        super.onPause()
        // 结束动画
        overridePendingTransition(R.anim.activity_alpha_enter, R.anim.activity_alpha_out)
    }

}
