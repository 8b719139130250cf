/*
 * Hosts a three-tab picker for choosing a person, shown either as a bottom-style screen or as a
 * normal screen with a back arrow. Callers launch it through the companion start helpers. These
 * store the employee-or-customer mode in a shared static flag and pass the layout style as an
 * intent extra. The pager serves the fixed fragment list, and each tab takes its title from the
 * title list at the same index.
 */
package cn.evmerix.xisitang.ui.waitdispose.selectpeoplebottom

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter

import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.reuse.ui.select.BottomBaseActivity

import kotlinx.android.synthetic.main.activity_select_people.*

class SelectPeopleActivity : BottomBaseActivity() {
    var fragments: List<Fragment> = listOf(
        SelectPeopleSearchFragment(),
        SelectInstitutionFragment(),
        SelectPeopleHistoryFragment()
    )
    // Titles match the fragments list by index, so both lists must keep the same length and order.
    var titles = listOf("按人员", "按机构", "最近浏览")
    override fun isBottom(): Boolean {
        // Falls back to the normal, non-bottom style when the launcher passed no extra.
        return intent.getBooleanExtra("isBottom", false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_people)
        initHead()
        initView()
        initListener()
        initData()
    }

    private fun initHead() {
        ivHeadBack.setOnClickListener {
            finish()
        }
    }

    private fun initView() {
        // Bottom mode drops the back arrow and recolors the tab text, with the normal color first
        // and the selected color second.
        if (isBottom()) {
            ivHeadBack.visibility = View.GONE
            tabLayout.setTabTextColors(
                ContextCompat.getColor(this, R.color.black3),
                ContextCompat.getColor(this, R.color.black1)
            )
        }

    }

    private fun initListener() {
        setOnStartAnimationEnd(object : OnStartAnimationEnd {
            override fun onStartAnimationEnd() {
            }
        })
        // Returns RESULT_OK with an intent that carries no orgId, id or name extras, unlike a pick
        // from the history tab.
        tvRefuse.setOnClickListener {
            val intent = Intent()
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    private fun initData() {
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                return fragments.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return titles[position]
            }
        }
        // With three pages, a limit of 2 keeps every tab's fragment alive while swiping.
        viewPager.offscreenPageLimit = 2
        tabLayout.setupWithViewPager(viewPager)
    }

    companion object {

        /**
         * Shared across launches. History storage reads this flag to choose its key, so it must be
         * set before the fragments read or save history.
         */
        var isSelectEmployee: Boolean = false

        // Read as a call by SelectPeopleSearchFragment.
        @JvmName("isSelectEmployeeCall")
        fun isSelectEmployee(): Boolean = isSelectEmployee

        fun startForCustom(context: Any, isBottom: Boolean, requestCode: Int) {
            start(context, isBottom, false, requestCode)
        }

        fun startForEmployee(context: Any, isBottom: Boolean, requestCode: Int) {
            start(context, isBottom, true, requestCode)
        }

        /**
         * A context that is neither an Activity nor a Fragment still updates the flag but starts
         * nothing. When launched from a Fragment, the result goes to that fragment's
         * onActivityResult.
         */
        fun start(context: Any, isBottom: Boolean, isSelectEmployee: Boolean = false, requestCode: Int) {
            SelectPeopleActivity.isSelectEmployee = isSelectEmployee
            if (context is Activity) {
                val intent = Intent(context, SelectPeopleActivity::class.java)
                intent.putExtra("isBottom", isBottom)
                context.startActivityForResult(intent, requestCode)
            } else if (context is Fragment) {
                val intent = Intent(context.context, SelectPeopleActivity::class.java)
                intent.putExtra("isBottom", isBottom)
                context.startActivityForResult(intent, requestCode)
            }
        }
    }
}
