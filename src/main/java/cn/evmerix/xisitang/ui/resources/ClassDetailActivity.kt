/*
 * Shows one class's details as three swipeable web pages with header tabs. start() passes the
 * class id as an extra, and init() reads it, builds the tabs, then wires a ViewPager. The
 * ViewPager's adapter makes one WebFragment per page from an H5ConstantHelper call and that id.
 * The title array sets the page count and labels.
 */
package cn.evmerix.xisitang.ui.resources

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.base.BaseHeadBarActivity
import cn.evmerix.xisitang.helper.H5ConstantHelper
import cn.evmerix.xisitang.web.WebFragment

import com.google.android.material.tabs.TabLayout

class ClassDetailActivity : BaseHeadBarActivity() {

    companion object {
        fun start(context: Context, eduClassId: Int) {
            val intent = Intent(context, ClassDetailActivity::class.java)
            intent.putExtra("eduClassId", eduClassId)
            context.startActivity(intent)
        }
    }

    /**
     * Replaced in init() by the extra, which yields -1 when the caller gave none.
     */
    private var mEduClassId: Int = 0
    private var title = arrayOf("基本信息", "在读学生", "排课详情")
    private var mClassesInfoFragment: WebFragment? = null
    private var mStudentStudyFragment: WebFragment? = null
    private var mCourseSortFragment: WebFragment? = null
    /**
     * Assigned in initHead(), so initHead() must run before initViewPager() reads it.
     */
    private lateinit var tabLayout: TabLayout
    override fun getLayoutId(): Int {
        return R.layout.activity_class_detail
    }

    override fun init(savedInstanceState: Bundle?) {
        mEduClassId = intent.getIntExtra("eduClassId", -1)
        initHead()
        initViewPager()
    }

    private fun initHead() {
        val inflater = LayoutInflater.from(mContext)
        val toolbarTab = inflater.inflate(R.layout.layout_tab_class_detail, null)
        tabLayout = toolbarTab.findViewById<TabLayout>(R.id.tab_layout)
        tabLayout.addTab(tabLayout.newTab().setText(title[0]))
        tabLayout.addTab(tabLayout.newTab().setText(title[1]))
        tabLayout.addTab(tabLayout.newTab().setText(title[2]))
        baseHeadView.showBaseHead()
        baseHeadView.setCenterCustomView(toolbarTab)
        baseHeadView.showBackButton {
            finish()
        }
    }

    private fun initViewPager() {
        val fragmentPagerAdapter = ViewPagerAdapter(supportFragmentManager)//创建Adapter以适配页面
        findViewById<ViewPager>(R.id.view_pager).adapter = fragmentPagerAdapter
        // A limit of 3 on each side keeps all three pages alive once built.
        findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = 3
        // setupWithViewPager rebuilds the tabs from the adapter's getPageTitle and keeps tab
        // selection and page position in step.
        tabLayout.setupWithViewPager(findViewById<ViewPager>(R.id.view_pager))
    }

    /**
     * FragmentPagerAdapter calls getItem only when no fragment for that position is held yet.
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the visible page while the others stay
     * started.
     */
    @SuppressLint("WrongConstant")
    inner class ViewPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        //重写方法，将fragment页面显示出来
        override fun getItem(position: Int): Fragment {
            // Each case also stores the new fragment in its field, so a field holds the last
            // fragment created for its position.
            when (position) {
                0 -> {
                    //班级基本信息
                    mClassesInfoFragment = WebFragment.getInstance(H5ConstantHelper.classInfo(mEduClassId))
                    return mClassesInfoFragment as WebFragment
                }
                1 -> {
                    // 在读学生
                    mStudentStudyFragment = WebFragment.getInstance(H5ConstantHelper.classStudyingStudent(mEduClassId))
                    return mStudentStudyFragment as WebFragment
                }
                2 -> {
                    // 排课详情
                    mCourseSortFragment = WebFragment.getInstance(H5ConstantHelper.classSchedulingDetails(mEduClassId))
                    return mCourseSortFragment as WebFragment
                }
                else -> {//可以根据postion设置多一个模块
                    return WebFragment()
                }
            }
        }

        //重写方法控制页面数量
        override fun getCount(): Int {
            return title.size
        }


        //重写方法将titles返回给TabLayout
        override fun getPageTitle(position: Int): CharSequence? {
            return title[position]
        }
    }

}
