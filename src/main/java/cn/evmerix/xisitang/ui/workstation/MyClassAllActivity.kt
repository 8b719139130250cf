/*
 * Shows the user's courses as two swipeable web pages, "上课中" and "全部", under a tab strip placed in
 * the centre of the shared head bar. init must call initHead before initViewPager, because
 * initHead assigns the lateinit tabLayout and initViewPager then links it to the pager; in the
 * other order the access would throw. The inner adapter builds one WebFragment per page from an
 * H5ConstantHelper URL and takes its page count and tab labels from the title array, so tabs and
 * pages stay in step.
 */
package cn.evmerix.xisitang.ui.workstation

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.base.BaseHeadBarActivity
import cn.evmerix.xisitang.helper.H5ConstantHelper
import cn.evmerix.xisitang.web.WebFragment

import com.google.android.material.tabs.TabLayout

/**
 *description: 我的课程
 */
class MyClassAllActivity :BaseHeadBarActivity(){

    //标题
    private var title = arrayOf("上课中","全部")

    /**
     * Assigned only in initHead; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var tabLayout: TabLayout
    companion object{
        fun start(context: Context){
            val intent=Intent(context,MyClassAllActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int =R.layout.activity_my_class_all

    override fun init(savedInstanceState: Bundle?) {

        initHead()


        initViewPager()

    }

    /**
     * 初始化头部
     */
    private fun initHead(){
        val inflater=LayoutInflater.from(mContext)
        // Inflated with a null parent, so the view stays detached until setCenterCustomView puts
        // it into the head bar.
        val view=inflater.inflate(R.layout.layout_tab_resources,null)
        tabLayout=view.findViewById(R.id.tab_layout)
        // setupWithViewPager later clears these tabs and rebuilds them from getPageTitle, so they
        // show the same labels.
        tabLayout.addTab(tabLayout.newTab().setText(title[0]))
        tabLayout.addTab(tabLayout.newTab().setText(title[1]))
        baseHeadView.showBaseHead()
        baseHeadView.setCenterCustomView(view)

        baseHeadView.showBackButton(View.OnClickListener {

            finish()
        })
    }


    private fun initViewPager(){
        val adapter=ViewPagerAdapter(supportFragmentManager)

        findViewById<ViewPager>(R.id.view_pager).adapter=adapter
        // Links tab selection and page swipes both ways, and needs the adapter set on the line
        // above.
        tabLayout.setupWithViewPager(findViewById(R.id.view_pager))
    }
    /**
     * Hold the fragment most recently built for each page; only getItem writes them.
     */
    private var mClassStudyingFragment: WebFragment? = null
    private var mMyClassAllFragment: WebFragment? = null
    @SuppressLint("WrongConstant")
    inner class ViewPagerAdapter(fm:FragmentManager) : FragmentPagerAdapter(fm,FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT){
        /**
         * FragmentPagerAdapter calls this only when the fragment manager has no fragment for the
         * position yet, so position 0 gets the myClassStudying URL and position 1 the myClassAll
         * URL.
         */
        override fun getItem(position: Int): Fragment {
            when(position){
                0->{
                    mClassStudyingFragment = WebFragment.getInstance(H5ConstantHelper.myClassStudying())
                    return mClassStudyingFragment!!
                }
                1->{
                    mMyClassAllFragment = WebFragment.getInstance(H5ConstantHelper.myClassAll())
                    return mMyClassAllFragment!!
                }
                else->{
                    // getCount is 2, so the pager does not request this blank fragment.
                    return WebFragment()
                }
            }
        }

        override fun getCount(): Int =title.size

        override fun getPageTitle(position: Int): CharSequence? {
            return title[position]
        }
    }

}
