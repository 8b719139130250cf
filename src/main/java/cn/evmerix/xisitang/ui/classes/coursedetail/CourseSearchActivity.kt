/*
 * Shows a course search screen whose behaviour here is local to the input field: a text watcher
 * shows the clear icon only while the field holds text, the clear icon empties the field, and the
 * cancel label closes the screen.
 */
package cn.evmerix.xisitang.ui.classes.coursedetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.reuse.base.BaseActivity
import com.blankj.utilcode.util.StringUtils
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import kotlinx.android.synthetic.main.activity_course_search.*

/**
 * 课程搜索
 */
class CourseSearchActivity : BaseActivity() {

    companion object {
        /**
         * 开始课程搜索活动
         *
         * @param context 参数
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, CourseSearchActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the init calls, because the synthetic view properties they
        // use look their views up in it.
        setContentView(R.layout.activity_course_search)

        initHead()
        initView()
        initListener()
        initData()
    }

    private fun initHead() {
        //设置状态栏字体颜色
        QMUIStatusBarHelper.setStatusBarLightMode(this)
    }

    private fun initListener() {
        edSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // This runs after every edit. A field holding only spaces still counts as
                // non-empty, so the icon stays visible.
                if (StringUtils.isEmpty(edSearch.text)) {
                    imDelete.visibility = View.GONE
                } else {
                    imDelete.visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        imDelete.setOnClickListener {
            // Clearing the text fires the watcher above, which then hides this icon.
            edSearch.setText("")
        }

        tvCancel.setOnClickListener {
            finish()
        }
    }

    private fun initData() {

    }

    private fun initView() {

    }
}
