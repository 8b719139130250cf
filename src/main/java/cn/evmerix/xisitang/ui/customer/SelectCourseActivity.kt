package cn.evmerix.xisitang.ui.customer

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView

import androidx.core.content.ContextCompat

import cn.dralero.figo.http.FigoHttpResultUtils4J
import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.base.BaseHeadBarActivity
import cn.evmerix.xisitang.http.bean.course.CourseBean
import cn.evmerix.xisitang.http.repository.CourseRepository
import cn.evmerix.xisitang.repository.AppRepository
import cn.evmerix.xisitang.reuse.widget.BaseLightModeHeadView

import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.trello.rxlifecycle3.RxLifecycle
import com.trello.rxlifecycle3.android.ActivityEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Picks the customer's consult courses from the current campus's courses (searchable by name).
 * The passed selection starts checked; "确定" returns every checked course as a JSON list under
 * "selectCourseBeans", including checked ones the current search does not show.
 */
class SelectCourseActivity : BaseHeadBarActivity() {
    companion object {
        fun start(context: Activity, selectCourseBeans: ArrayList<CourseBean>, requestCode: Int) {
            val intent = Intent(context, SelectCourseActivity::class.java)
            intent.putExtra("selectCourseBeans", Gson().toJson(selectCourseBeans))
            context.startActivityForResult(intent, requestCode)
        }
    }

    private val selected = LinkedHashMap<Int, CourseBean>() // checked courses by id
    private val courses = ArrayList<CourseBean>() // the rows shown, in list order
    private val names = ArrayList<String>()
    private lateinit var adapter: ArrayAdapter<String>
    private lateinit var listView: ListView

    override fun getLayoutId(): Int = R.layout.activity_select_course

    override fun init(savedInstanceState: Bundle?) {
        Gson().fromJson<List<CourseBean>>(intent.getStringExtra("selectCourseBeans") ?: "", CourseBeanListType().type)
                ?.forEach { selected[it.id] = it }

        val head = findViewById<BaseLightModeHeadView>(R.id.layoutHeadView)
        head.setBackIcon(R.drawable.ic_arrow_left_return_black, View.OnClickListener { finish() })
        head.setTitle("选择课程")
        head.setRightText("确定", View.OnClickListener {
            setResult(Activity.RESULT_OK, Intent().putExtra("selectCourseBeans", Gson().toJson(ArrayList(selected.values))))
            finish()
        })
        head.setRightTextStyle(R.drawable.selector_save_enabled, ContextCompat.getColor(this, R.color.white))

        listView = findViewById(R.id.lvCourse)
        adapter = ArrayAdapter(this, android.R.layout.simple_list_item_multiple_choice, names)
        listView.adapter = adapter
        listView.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        listView.emptyView = findViewById(R.id.tvEmpty)
        listView.setOnItemClickListener { _, _, position, _ ->
            val bean = courses[position]
            if (listView.isItemChecked(position)) selected[bean.id] = bean else selected.remove(bean.id)
        }

        val edSearch = findViewById<EditText>(R.id.edSearch)
        edSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) getCourseData(edSearch.text.toString().trim())
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
        getCourseData("")
    }

    /**
     * Courses of the logged-in employee's campus; -1 leaves subject and grade unfiltered.
     */
    private fun getCourseData(name: String) {
        showProgressDialog()
        CourseRepository().getCourseList(AppRepository.getUser()?.employee?.orgId ?: -1, -1, -1, name)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .map(FigoHttpResultUtils4J<CourseBean>().HandleResultList(CourseBean::class.java))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ listData ->
                    dismissProgressDialog()
                    courses.clear()
                    courses.addAll(listData.content)
                    names.clear()
                    courses.forEach { names.add(it.name ?: "") }
                    adapter.notifyDataSetChanged()
                    listView.clearChoices()
                    courses.forEachIndexed { i, bean -> listView.setItemChecked(i, selected.containsKey(bean.id)) }
                }, { e ->
                    dismissProgressDialog()
                    ToastUtils.showShort(e.message)
                })
    }
}
