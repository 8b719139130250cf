/*
 * Shows a head bar holding a three-tab TabLayout for classes, teachers and courses, above a
 * ViewPager whose pages are WebFragments loading H5 pages. onViewCreated builds the head first,
 * then the pager, because the pager setup binds the tabLayout that initHead creates. The inner
 * adapter makes each page on demand and stores it in the matching field. The title array drives
 * both the page count and the tab labels.
 */
package cn.evmerix.xisitang.ui.resources

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.base.BaseHeadBarFragment
import cn.evmerix.xisitang.helper.H5ConstantHelper
import cn.evmerix.xisitang.ui.customer.SearchActivity
import cn.evmerix.xisitang.web.WebFragment
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.fragment_resourrces.view.*

class ResourcesFragment : BaseHeadBarFragment() {
    // Each is assigned in getItem when the adapter creates that page.
    private var mClassesFragment: WebFragment? = null
    private var mTeacherFragment: WebFragment? = null
    private var mCourseFragment: WebFragment? = null
    /**
     * 页面标题
     */
    private var title = arrayOf("班级", "老师", "课程")
    // Set in initHead and read in initViewPager, so those two must run in that order.
    private lateinit var tabLayout : TabLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return setContentView(inflater.inflate(R.layout.fragment_resourrces, container, false))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // initHead must run before initViewPager, or reading the uninitialized tabLayout throws.
        initHead()
        initViewPager()
    }

    private fun initHead(){
        val inflater = LayoutInflater.from(mContext)
        val view = inflater.inflate(R.layout.layout_tab_resources, null)

        // The tabs live in a separately inflated view placed in the head bar's center, not in the
        // fragment layout.
        tabLayout = view.findViewById(R.id.tab_layout)

        tabLayout.addTab(tabLayout.newTab().setText(title[0]))
        tabLayout.addTab(tabLayout.newTab().setText(title[1]))
        tabLayout.addTab(tabLayout.newTab().setText(title[2]))

        baseHeadView.showBaseHead()
        baseHeadView.setCenterCustomView(view)
        // The back-button slot is reused to show a search icon that opens SearchActivity with the
        // "course" key.
        baseHeadView.showBackButton(R.drawable.ic_search_black, object : View.OnClickListener {
            override fun onClick(view: View?) {
                activity?.let { SearchActivity.start(it, "course") }
            }

        })
    }

    private fun initViewPager(){
        val viewPagerAdapter = ViewPagerAdapter(childFragmentManager)
        // view is non-null here because this runs from onViewCreated, after onCreateView returned
        // the layout.
        view!!.view_pager.adapter = viewPagerAdapter

        //设置Tab对应的ViewPager
        view!!.view_pager.offscreenPageLimit = 3 //设置预加载
        view!!.view_pager.setPagingEnabled(true)
        // setupWithViewPager rebuilds the tabs from the adapter's getPageTitle, which reads the
        // same title array as the tabs added in initHead.
        tabLayout.setupWithViewPager(view!!.view_pager)
    }

    @SuppressLint("WrongConstant")
    inner class ViewPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        /**
         * Called only when the pager has no fragment yet for a position; positions 0, 1 and 2
         * follow the title order.
         */
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> {
                    mClassesFragment = WebFragment.getInstance(H5ConstantHelper.classResources())
                    mClassesFragment as WebFragment
                }
                1 -> {
                    mTeacherFragment = WebFragment.getInstance(H5ConstantHelper.teacherResources())
                    mTeacherFragment as WebFragment
                }
                2 -> {
                    mCourseFragment = WebFragment.getInstance(H5ConstantHelper.courseResources())
                    mCourseFragment as WebFragment
                }
                else -> WebFragment()
            }
        }

        /**
         * Tying the count to title keeps pages and tab labels aligned; adding a title also needs a
         * new branch in getItem.
         */
        override fun getCount(): Int {
            return title.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return title[position]
        }
    }
}
