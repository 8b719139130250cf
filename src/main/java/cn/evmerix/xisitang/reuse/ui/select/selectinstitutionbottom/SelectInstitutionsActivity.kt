/*
 * Hosts a two-page picker, institutions and recently browsed, as tabs over a ViewPager, and is
 * started for a result from an activity or a fragment. The launcher's isBottom flag travels as an
 * intent extra and is read back through isBottom(). initView uses that flag to hide the back arrow
 * and recolor the tabs. onCreate must inflate the layout before the init steps, since each of them
 * looks views up by id. initListener ends by calling initData, which sets the pager adapter and
 * then binds the tabs to it.
 */
package cn.evmerix.xisitang.reuse.ui.select.selectinstitutionbottom

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import cn.evmerix.reuse.R
import cn.evmerix.xisitang.reuse.ui.select.BottomBaseActivity

import com.google.android.material.tabs.TabLayout

class SelectInstitutionsActivity : BottomBaseActivity() {
    companion object {
        /**
         * Both start overloads put the same extra and differ only in whose startActivityForResult
         * runs, so the result is delivered to that activity or fragment with requestCode.
         */
        fun start(context: Activity, isBottom: Boolean, requestCode: Int) {
            val intent = Intent(context, SelectInstitutionsActivity::class.java)
            intent.putExtra("isBottom", isBottom)
            context.startActivityForResult(intent, requestCode)
        }

        fun start(fragment: Fragment, isBottom: Boolean, requestCode: Int) {
            val intent = Intent(fragment.context, SelectInstitutionsActivity::class.java)
            intent.putExtra("isBottom", isBottom)
            fragment.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * fragments and titles are parallel lists read at the same pager position, so they must keep
     * the same length and order; position 1 gives SelectInstitutionHistoryFragment titled 最近浏览.
     */
    var fragments: List<Fragment> = listOf(SelectInstitutionFragment(), SelectInstitutionHistoryFragment())
    var titles: List<String> = listOf("机构", "最近浏览")

    override fun isBottom(): Boolean {
        // Defaults to false when the extra is absent, so an activity launched without it keeps the
        // back arrow and the layout's tab colors.
        return intent.getBooleanExtra("isBottom", false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_institutions)
        initHead()
        initView()
        initListener()
    }

    private fun initHead() {
        findViewById<ImageView>(R.id.ivHeadBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })
    }


    override fun onResume() {
        super.onResume()
    }

    private fun initView() {
        if (isBottom()) {
            findViewById<ImageView>(R.id.ivHeadBack).visibility = View.GONE
            // The first color is for unselected tabs and the second for the selected one.
            findViewById<TabLayout>(R.id.tabLayout).setTabTextColors(
                ContextCompat.getColor(this, R.color.black3),
                ContextCompat.getColor(this, R.color.black1)
            )
        }
    }

    private fun initListener() {
        setOnStartAnimationEnd(object : BottomBaseActivity.OnStartAnimationEnd {
            override fun onStartAnimationEnd() {
            }
        })
        findViewById<TextView>(R.id.tvRefuse).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The caller receives RESULT_OK with an intent that holds no extras.
                val intent = Intent()
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })
        initData()
    }

    private fun initData() {
        // Only the visible page is moved to RESUMED; the other page is held at STARTED.
        findViewById<ViewPager>(R.id.viewPager).adapter = object : FragmentPagerAdapter(
            supportFragmentManager,
            FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {
            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                // The page count comes from fragments alone, so a titles list shorter than this
                // would throw in getPageTitle.
                return fragments.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return titles[position]
            }
        }
        // This runs after the adapter is set, so the tabs are built from getPageTitle.
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))
    }
}
