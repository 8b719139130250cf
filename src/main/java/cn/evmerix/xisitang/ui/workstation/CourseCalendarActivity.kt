/*
 * Shows a course calendar web page under a header bar. start passes the url as an extra, and init
 * reads it, then sets up the back button and title, and then adds a WebFragment for that url into
 * fl_layout.
 */
package cn.evmerix.xisitang.ui.workstation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.base.BaseHeadBarActivity
import cn.evmerix.xisitang.web.WebFragment

class CourseCalendarActivity : BaseHeadBarActivity() {
    companion object {
        fun start(context: Context, url: String) {
            val starter = Intent(context, CourseCalendarActivity::class.java).apply {
                putExtra("url", url)
            }
            context.startActivity(starter)
        }
    }

    private var url: String = ""

    override fun init(savedInstanceState: Bundle?) {
        // A missing url extra throws at the !!, so callers must launch through start.
        url = intent.getStringExtra("url")!!
        initHead()
        addFragment()
    }

    private fun initHead() {
        baseHeadView.showBackButton(View.OnClickListener {
            finish()
        })
        baseHeadView.showTitle(getString(R.string.course_calendar))
    }

    private fun addFragment() {
        // The tag "courseCalendar" lets other code find this fragment. commitAllowingStateLoss
        // does not fail after state is saved, but the transaction may be lost.
        supportFragmentManager.beginTransaction().add(
            R.id.fl_layout, WebFragment.getInstance(url), "courseCalendar"
        )
            .commitAllowingStateLoss()
    }

    /**
     * This layout has to provide the fl_layout container that addFragment uses.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_course_calendar
    }
}
