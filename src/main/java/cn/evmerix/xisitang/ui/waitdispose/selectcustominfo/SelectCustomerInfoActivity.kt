/*
 * Hosts a customer filter screen that is opened for a result and returns the chosen values when
 * confirmed. onCreate builds a quick-filter page and two category pages seeded from the intent
 * extras, then sets up the header, styling and buttons. initListener ends by calling initData,
 * which drops the quick-filter page and shows the other two in a tabbed pager. Confirm writes each
 * page's current choice into result extras and finishes, while reset clears the choices without
 * closing.
 */
package cn.evmerix.xisitang.ui.waitdispose.selectcustominfo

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

import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.reuse.ui.select.BottomBaseActivity
import cn.evmerix.xisitang.reuse.util.TypeDataHelper

import com.google.android.material.tabs.TabLayout

class SelectCustomerInfoActivity : BottomBaseActivity() {
    companion object {
        /**
         * Opens the screen with no prior choices: onCreate then reads a null quick-filter string,
         * which newInstance turns into "", and -1 for both ids.
         */
        fun start(context: Activity, isBottom: Boolean, requestCode: Int) {
            val intent = Intent(context, SelectCustomerInfoActivity::class.java)
            intent.putExtra("isBottom", isBottom)
            context.startActivityForResult(intent, requestCode)
        }

        /**
         * Passes the current choices so the pages open with them preselected; the result is
         * delivered to the fragment's onActivityResult under requestCode.
         */
        fun start(fragment: Fragment, isBottom: Boolean, requestCode: Int,selectOtherFastId:String?,selectOtherClassId:Int,selectOtherOriginId:Int) {
            val intent = Intent(fragment.context, SelectCustomerInfoActivity::class.java)
            intent.putExtra("isBottom", isBottom)
            intent.putExtra("selectOtherFastId",selectOtherFastId)
            intent.putExtra("selectOtherClassId",selectOtherClassId)
            intent.putExtra("selectOtherOriginId",selectOtherOriginId)
            fragment.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Filled in onCreate in the order quick, class, origin. initData removes index 0, so pager
     * position 0 is class and position 1 is origin.
     */
    var fragments: MutableList<Fragment> = ArrayList()
    var fastFragment: SelectCustomerFastFragment? = null
    var classFragment: SelectCustomerInfoFragment? = null
    var originFragment: SelectCustomerInfoFragment? = null
    /**
     * Kept in step with fragments: both lose their first entry in initData, so getPageTitle lines
     * up with getItem.
     */
    var titles = mutableListOf("快捷筛选", "客户分类", "客户来源")

    /**
     * Read from the launch intent; it is false when the extra is absent.
     */
    override fun isBottom(): Boolean {
        return intent.getBooleanExtra("isBottom", false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_customer_info)
        fastFragment = SelectCustomerFastFragment.newInstance(intent.getStringExtra("selectOtherFastId"))
        // A missing key in keyMap falls back to an empty string, and a missing id extra gives -1.
        classFragment = SelectCustomerInfoFragment.newInstance(TypeDataHelper.keyMap["客户分类"] ?: "", intent.getIntExtra("selectOtherClassId",-1))
        originFragment = SelectCustomerInfoFragment.newInstance(TypeDataHelper.keyMap["客户来源"] ?: "", intent.getIntExtra("selectOtherOriginId",-1))
        // After recreation the pager keeps the restored pages, so those are the ones read on confirm.
        classFragment = supportFragmentManager.findFragmentByTag("android:switcher:" + R.id.viewPager + ":0") as SelectCustomerInfoFragment? ?: classFragment
        originFragment = supportFragmentManager.findFragmentByTag("android:switcher:" + R.id.viewPager + ":1") as SelectCustomerInfoFragment? ?: originFragment
        // These !! calls cannot throw, since each field was just given a non-null fragment.
        fragments.add(fastFragment!!)
        fragments.add(classFragment!!)
        fragments.add(originFragment!!)
        // Order matters: initListener calls initData, which needs fragments filled and removes the
        // quick page before the pager adapter is set.
        initHead()
        initView()
        initListener()
    }


    private fun initHead() {
        findViewById<ImageView>(R.id.ivHeadBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })
    }

    private fun initView() {
        // In the bottom variant the back arrow is hidden, and the tab text colors are set for
        // unselected and selected tabs.
        if (isBottom()) {
            findViewById<ImageView>(R.id.ivHeadBack).visibility = View.GONE
            findViewById<TabLayout>(R.id.tabLayout).setTabTextColors(
                ContextCompat.getColor(this, R.color.black3),
                ContextCompat.getColor(this, R.color.black1)
            )
        }
    }

    private fun initListener() {
        findViewById<TextView>(R.id.tvRefuse).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The quick page never gets a view here, so its adapter is null and setDefaultStr
                // only clears the stored string. The id pages go back to -1, the same value used
                // when no id is passed.
                fastFragment?.setDefaultStr("")
                classFragment?.currentSelectID = -1
                originFragment?.currentSelectID = -1
            }
        })

        // Returns all three choices even if a tab was never visited, then closes with RESULT_OK.
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent()
                // fastFragment is not in the pager, so its view and adapter are never created here
                // and defaultStr only reflects the string given to it.
                intent.putExtra("SELECT_OTHER_fastID", fastFragment?.defaultStr)
                intent.putExtra("SELECT_OTHER_classID", classFragment?.currentSelectID)
                intent.putExtra("SELECT_OTHER_originID", originFragment?.currentSelectID)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })

        initData()
    }

    private fun initData() {
        // The quick-filter page is not shown in the pager
        fragments.removeAt(0)
        titles.removeAt(0)
        // FragmentPagerAdapter keeps its pages in the fragment manager under tags built from the
        // pager id and position, which is what onCreate looks up after recreation.
        findViewById<ViewPager>(R.id.viewPager).adapter = object:FragmentPagerAdapter(supportFragmentManager){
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

        // The tabs take their labels from getPageTitle, so titles must hold one entry per page.
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById(R.id.viewPager))
    }
}
