/*
 * Hosts the quick and custom date pages as two ViewPager tabs and returns the chosen range as an
 * activity result. The start overloads store any earlier choice in the pages' shared companion
 * fields, then launch for a result. onCreate wires the back button, the bottom style, the listener
 * and, last, the adapter. Both pages report through one listener, which sets RESULT_OK with
 * startDate, endDate and fastStr extras and finishes.
 */
package cn.evmerix.xisitang.reuse.ui.select.selectimebottom

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import cn.evmerix.reuse.R
import cn.evmerix.xisitang.reuse.ui.select.BottomBaseActivity

import com.google.android.material.tabs.TabLayout

class SelectTimeType2Activity : BottomBaseActivity() {
    /**
     * The listener is attached to these exact instances, and the adapter hands out the same ones.
     * After a recreation, the pages that the fragment manager restored take their places.
     */
    var fragments: List<Fragment> = listOf(
            SelectTimeFastFragment(),
            SelectTimeCustomFragment()
    )

    /**
     * Indexed like fragments.
     */
    var titles: List<String> = listOf("快捷筛选", "自定义日期")

    /**
     * False when the launching intent lacks the extra.
     */
    override fun isBottom() = intent.getBooleanExtra("isBottom", false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_time_type_two)

        initHead()
        initView()
        initListener()
    }

    private fun initHead() {
        findViewById<ImageView>(R.id.ivHeadBack).setOnClickListener {
            finish()
        }
    }

    private fun initView() {
        if (isBottom()) {
            findViewById<ImageView>(R.id.ivHeadBack).visibility = View.GONE
            findViewById<TabLayout>(R.id.tabLayout).setTabTextColors(ContextCompat.getColor(this, R.color.black3), ContextCompat.getColor(this, R.color.black1))
        }
    }

    private fun initListener() {
        val onCheckTimeListener = object : OnCheckTimeListener {
            override fun onCheckTime(startDate: String, endDate: String, fastStr: String) {
                val intent = Intent()
                intent.putExtra("startDate", startDate)
                intent.putExtra("endDate", endDate)
                intent.putExtra("fastStr", fastStr)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }

        }

        // FragmentPagerAdapter tags pages android:switcher:<pager id>:<position>, so pages the
        // fragment manager restored replace the new ones here. The casts need the fast page at
        // index 0 and the custom page at index 1.
        fragments = fragments.mapIndexed { i, f -> supportFragmentManager.findFragmentByTag("android:switcher:${R.id.viewPager}:$i") ?: f }
        (fragments[0] as SelectTimeFastFragment).setOnCheckTimeListener(onCheckTimeListener)
        (fragments[1] as SelectTimeCustomFragment).setOnCheckTimeListener(onCheckTimeListener)

        // Runs after the remap, so the adapter hands out the same instances that carry the
        // listener.
        initData()
    }

    private fun initData() {
        // Only the visible page is resumed; getItem runs only for pages that the fragment manager
        // has not already restored.
        findViewById<ViewPager>(R.id.viewPager).adapter = object : FragmentPagerAdapter(supportFragmentManager,
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int) = fragments[position]

            override fun getCount() = fragments.size

            override fun getPageTitle(position: Int) = titles[position]
        }

        // Set after the adapter, so tabs take their text from getPageTitle.
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))
    }

    companion object {
        /**
         * Leaves the shared fields as they were, so an earlier launch's choice can still be
         * pre-selected.
         */
        fun start(context: Activity, isBottom: Boolean, requestCode: Int) {
            val intent = Intent(context, SelectTimeType2Activity::class.java)
            intent.putExtra("isBottom", isBottom)
            context.startActivityForResult(intent, requestCode)
        }

        /**
         * Writes the earlier choice into the pages' shared fields before launching, with null
         * turned into an empty string.
         */
        fun start(context: Activity, isBottom: Boolean, startDate: String?, endDate: String?, fastStr: String?, requestCode: Int) {
            SelectTimeCustomFragment.startDate = startDate ?: ""
            SelectTimeCustomFragment.endDate = endDate ?: ""
            SelectTimeFastFragment.fastStr = fastStr ?: ""
            val intent = Intent(context, SelectTimeType2Activity::class.java)
            intent.putExtra("isBottom", isBottom)
            context.startActivityForResult(intent, requestCode)
        }

        /**
         * The same, but the result goes to this fragment's onActivityResult.
         */
        fun start(context: Fragment, isBottom: Boolean, startDate: String?, endDate: String?, fastStr: String?, requestCode: Int) {
            SelectTimeCustomFragment.startDate = startDate ?: ""
            SelectTimeCustomFragment.endDate = endDate ?: ""
            SelectTimeFastFragment.fastStr = fastStr ?: ""
            val intent = Intent(context.context, SelectTimeType2Activity::class.java)
            intent.putExtra("isBottom", isBottom)
            context.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * The fast page sends empty dates for its all choice; fastStr is the label that start can hand
     * back to pre-check it.
     */
    interface OnCheckTimeListener {
        fun onCheckTime(startDate: String, endDate: String, fastStr: String)
    }
}
