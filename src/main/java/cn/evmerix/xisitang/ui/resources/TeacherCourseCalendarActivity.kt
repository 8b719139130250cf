/*
 * Opens a single WebFragment for a URL given to start, under a head bar with a back button, a
 * fixed title and a right button showing the passed name. start puts "url" and "name" extras into
 * the intent. init reads them, sets up the head, and then adds the fragment.
 */
package cn.evmerix.xisitang.ui.resources

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.base.BaseHeadBarActivity
import cn.evmerix.xisitang.web.WebFragment

class TeacherCourseCalendarActivity : BaseHeadBarActivity() {
    private var url = ""

    companion object {
        fun start(context: Context, url: String, name: String) {
            val intent = Intent(context, TeacherCourseCalendarActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("name", name)
            context.startActivity(intent)
        }
    }

    override fun init(savedInstanceState: Bundle?) {
        // url must be read here before addFragment passes it to the WebFragment.
        url = intent.getStringExtra("url")
        initHead()
        addFragment()
    }

    private fun initHead(){
        baseHeadView.showBackButton(View.OnClickListener { finish() })
        baseHeadView.showTitle("全部课程")
        // The name appears only as the right button's label; its click handler is empty.
        baseHeadView.showHeadRightButton(intent.getStringExtra("name"), View.OnClickListener {
            //点击无操作
        })
    }

    private fun addFragment(){
        val fragment = WebFragment.getInstance(url)
        // commitAllowingStateLoss lets this commit go through even after the activity's state has
        // been saved.
        supportFragmentManager.beginTransaction().add(R.id.fl_layout, fragment, "teacherCourseCalendar").commitAllowingStateLoss()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_teacher_course_calendar
    }
}
