/*
 * Hosts a two-page lesson screen: a lesson-detail page and a section-detail page sit in a
 * ViewPager, and their tabs live in a custom view placed in the centre of the base head bar. The
 * lesson id arrives through the intent extra that start writes, and it is handed to the lesson
 * page. When the lesson page reports its loaded bean, the adapter's callback refreshes the section
 * page with that bean's chapter id. The section page therefore shows the right data only after the
 * lesson page has loaded.
 */
package cn.evmerix.xisitang.ui.classes.coursedetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.base.BaseHeadBarActivity
import cn.evmerix.xisitang.http.bean.course.LessonDetailBean
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_lesson_detail.*

/**
 * 描述：课次详情活动
 */
class LessonDetailActivity : BaseHeadBarActivity() {
    private lateinit var tabLayout: TabLayout
    var mSectionDetailsFragment: SectionDetailsFragment? = null
    private var mLessonDetailFragment: LessonDetailFragment? = null
    // This stays -1 when the activity is opened without the lessonId extra, and that value is
    // passed on to the lesson page.
    private var mLessonId: Int = 0

    companion object {
        fun start(context: Context, lessonId: Int) {
            val intent = Intent(context, LessonDetailActivity::class.java).apply {
                putExtra("lessonId", lessonId)
            }
            context.startActivity(intent)
        }

    }

    override fun init(savedInstanceState: Bundle?) {
        mLessonId = intent.getIntExtra("lessonId", -1)

        initHead()
        // initView depends on initHead having created tabLayout; the lateinit field would throw if
        // the order were swapped.
        initView()
    }

    private fun initHead() {
        val inflater = LayoutInflater.from(mContext)
        val view = inflater.inflate(R.layout.lesson_tab_layout, null)

        tabLayout = view.findViewById(R.id.tab_layout)
        tabLayout.addTab(tabLayout.newTab().setText("课次详情"))
        tabLayout.addTab(tabLayout.newTab().setText("章节详情"))

        baseHeadView.showBaseHead()
        baseHeadView.setCenterCustomView(view)
        baseHeadView.showBackButton {
            finish()
        }
    }

    private fun initView() {
        val adapter = ViewPagerAdapter(supportFragmentManager)
        viewPager.adapter = adapter
        // setupWithViewPager replaces the two tabs added in initHead with one tab per adapter
        // page, titled by getPageTitle.
        tabLayout.setupWithViewPager(viewPager)
    }

    inner class ViewPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        /**
         * FragmentPagerAdapter calls this only when a page has no existing fragment, so the fields
         * are set when each page is first created; instantiateItem sets them for restored pages.
         */
        override fun getItem(page: Int): Fragment {
            when (page) {
                0 -> {
                    mLessonDetailFragment = LessonDetailFragment.getInstance(mLessonId)
                    return mLessonDetailFragment as LessonDetailFragment
                }
                1 -> {
                    // The section page starts with id 0 and shows its first load for that id until
                    // the lesson page's callback refreshes it with a chapter id.
                    mSectionDetailsFragment = SectionDetailsFragment.getInstance(0)
                    return mSectionDetailsFragment as SectionDetailsFragment
                }
                else -> {
                    return LessonDetailFragment.getInstance(mLessonId)
                }
            }
        }


        /**
         * A recreated activity gets its restored pages back here without getItem, so the fields
         * and the lesson page's callback are set here for new and restored pages alike.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position)
            if (fragment is SectionDetailsFragment) mSectionDetailsFragment = fragment
            if (fragment is LessonDetailFragment) {
                mLessonDetailFragment = fragment
                fragment.setOnItemCallBackListener(object :
                    LessonDetailFragment.OnItemCallBackListener {
                    override fun onItemCallBackListener(bean: LessonDetailBean) {
                        // A lesson with no chapterId refreshes with 0. If the section page has not
                        // been created yet, the call is skipped.
                        mSectionDetailsFragment?.refresh(bean.lesson?.chapterId ?: 0)
                    }
                })
            }
            return fragment
        }

        override fun getPageTitle(position: Int): CharSequence? {
            when (position) {
                0 -> {
                    return "课次详情"
                }
                1 -> {
                    return "章节详情"
                }
                else -> return super.getPageTitle(position)
            }
        }

        override fun getCount(): Int {
            // This must match the cases in getItem and getPageTitle; positions past 1 are never
            // requested while the count is 2.
            return 2
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_lesson_detail
    }
}
