/*
 * Shows received applications in three swipeable tabs, one list page per audit status. The tabs
 * are the pending, passed and refused statuses, in that order. `init` first builds one
 * `ReceiveApplyFragment` per status for the current user's organisation. It then attaches them to
 * the `ViewPager` through an adapter and links the `TabLayout`, whose tab labels come from
 * `titles` by the same position.
 */
package cn.evmerix.xisitang.ui.customer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.base.BaseHeadBarActivity
import cn.evmerix.xisitang.repository.AppRepository

import com.google.android.material.tabs.TabLayout

class ReceiveApplyActivity : BaseHeadBarActivity() {

    /**
     * The index of each fragment must line up with `titles`, because `getItem` and `getPageTitle`
     * share the same position.
     */
    var fragments = ArrayList<Fragment>()
    var titles = listOf<String>("待审核", "已通过", "已拒绝")

    override fun init(savedInstanceState: Bundle?) {
        // With no user or no employee record, the organisation id falls back to 0 and the lists
        // are requested for org 0.
        val orgId = AppRepository.getUser()?.employee?.orgId ?: 0

        fragments.add(ReceiveApplyFragment.getInstance(orgId, PENDING))
        fragments.add(ReceiveApplyFragment.getInstance(orgId, PASS))
        fragments.add(ReceiveApplyFragment.getInstance(orgId, REFUSE))
        // Must run after the fragments are added, because the adapter's `getCount` reads
        // `fragments.size` when it is attached.
        initData()
        initListener()
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.ivHeadBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    private fun initData() {
        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        // The pages are prebuilt, so `getItem` only hands back the stored instance for a position,
        // e.g. position 2 gives the `REFUSE` list.
        viewPager.adapter = object: FragmentPagerAdapter(supportFragmentManager) {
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

        val tabLayout = findViewById<TabLayout>(R.id.tabLayout)
        // Creates one tab per page, labelled from `getPageTitle`.
        tabLayout.setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_receive_apply
    }

    companion object {
        const val PENDING = "PENDING"//状态：待审核
        const val PASS = "PASS"//状态：已通过
        const val REFUSE = "REFUSE"//状态:已拒绝
        fun start(context: Context) {
            context.startActivity(Intent(context, ReceiveApplyActivity::class.java))
        }
    }
}
