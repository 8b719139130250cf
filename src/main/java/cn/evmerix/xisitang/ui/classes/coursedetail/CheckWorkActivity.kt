/*
 * Collects one student's sign-in, absence and leave counts for a lesson and posts them as an
 * attendance record. The caller passes the student bean, lesson id and course hours as intent
 * extras. init reads these, builds the header and three numeric input rows, then wires the submit
 * button. On click the three fields are parsed into a CreateAttendanceBean and sent through
 * CourseRepository on an IO thread. A successful reply returns RESULT_OK to the launching fragment
 * and closes the screen, while a failure only shows a toast and leaves the form open.
 */
package cn.evmerix.xisitang.ui.classes.coursedetail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.widget.TextView

import androidx.fragment.app.Fragment

import cn.dralero.figo.event.TokenInvalidEvent
import cn.dralero.figo.http.result.FigoHttpResult
import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.base.BaseHeadBarActivity
import cn.evmerix.xisitang.http.bean.course.AttendanceBean
import cn.evmerix.xisitang.http.bean.course.CreateAttendanceBean
import cn.evmerix.xisitang.http.bean.course.StudentListBean
import cn.evmerix.xisitang.http.repository.CourseRepository
import cn.evmerix.xisitang.reuse.widget.BaseLightModeHeadView
import cn.evmerix.xisitang.toast
import cn.evmerix.xisitang.view.MoneyTextWatcher

import com.google.gson.Gson
import com.trello.rxlifecycle3.RxLifecycle
import com.trello.rxlifecycle3.android.ActivityEvent

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_check_work.*

import org.greenrobot.eventbus.EventBus

class CheckWorkActivity : BaseHeadBarActivity() {
    /**
     * Lesson the record belongs to; it is -1 when the launching intent has no lessonId extra.
     */
    private var mLessonId: Int = 0
    /**
     * Student passed in as the "bean" extra; only its studentId is read, when the request is
     * built.
     */
    private var mStudentListBean: StudentListBean? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_check_work
    }

    override fun init(savedInstanceState: Bundle?) {
        mStudentListBean = intent.getParcelableExtra("bean")
        mLessonId = intent.getIntExtra("lessonId", -1)
        initHead()
        initView()
        initListener()
    }

    private fun initHead() {
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        // The required total comes from the courHour extra and shows 0.0 when that extra is
        // absent.
        tvTitle.text = "课时合计需等于上课课时 (${intent.getDoubleExtra("courHour", 0.0)}课时）"

        findViewById<BaseLightModeHeadView>(R.id.layoutHeadView).setBackIcon(R.drawable.ic_arrow_left_return_black) {
            finish()
        }
        // start puts no title extra, so a screen launched through it shows the fallback title.
        findViewById<BaseLightModeHeadView>(R.id.layoutHeadView).setTitle(intent.getStringExtra("title") ?: "考勤")
    }

    private fun initView() {
        item_sign_in.showRightView(false)
        item_absenteeism.showRightView(false)
        item_leave.showRightView(false)

        item_sign_in.setLeftText("签到")
        item_absenteeism.setLeftText("缺勤")
        item_leave.setLeftText("请假")

        item_sign_in.setRightHint("请输入")
        item_absenteeism.setRightHint("请输入")
        item_leave.setRightHint("请输入")

        // Every row accepts digits with a decimal point, matching the Float parsing done on
        // submit.
        item_sign_in.rightEditText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        item_absenteeism.rightEditText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        item_leave.rightEditText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL

        item_sign_in.rightEditText.addTextChangedListener(MoneyTextWatcher(item_sign_in.rightEditText).setDigits(1))
        item_leave.rightEditText.addTextChangedListener(MoneyTextWatcher(item_leave.rightEditText).setDigits(1))
        item_absenteeism.rightEditText.addTextChangedListener(MoneyTextWatcher(item_absenteeism.rightEditText).setDigits(1))
    }

    private fun initListener() {
        btn_login.setOnClickListener {
            // Empty or unparsable text falls back to 0f, so a blank leave field, for example, is
            // sent as 0.0 instead of blocking the request.
            val signCount = item_sign_in.rightEditText.text.toString().trim().toFloatOrNull() ?: 0f
            val absenceCount = item_absenteeism.rightEditText.text.toString().trim().toFloatOrNull() ?: 0f
            val leaveCount = item_leave.rightEditText.text.toString().trim().toFloatOrNull() ?: 0f

            val bean = CreateAttendanceBean()
            bean.absenceCount = absenceCount
            bean.signCount = signCount
            bean.leaveCount = leaveCount
            bean.lessonId = mLessonId
            // A missing student bean is sent as studentId -1; the request still goes out.
            bean.studentId = mStudentListBean?.studentId ?: -1

            submit(bean)
        }
    }

    private fun submit(bean: CreateAttendanceBean) {
        // The dialog is dismissed again only in onError or onNext.
        showProgressDialog("处理中...", false)
        // Because map comes before observeOn, the JSON parsing and the EventBus post run on the IO
        // thread. bindUntilEvent ends the stream at DESTROY, so a reply that arrives after that
        // reaches neither callback.
        CourseRepository().addAttendance(bean)
            .subscribeOn(Schedulers.io())
            .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
            // unwrap the http result; an expired token is broadcast before failing
            .map { result: FigoHttpResult ->
                when {
                    // The parsed record only signals success; onNext never reads its fields.
                    result.isSuccess -> Gson().fromJson(result.data, AttendanceBean::class.java)
                    // Exceptions thrown here leave the stream through onError, whose toast shows
                    // this message or result.msg.
                    result.isTokenInvalid -> {
                        EventBus.getDefault().post(TokenInvalidEvent())
                        throw Exception("您的登录账号已过期，请重新登录")
                    }
                    else -> throw Exception(result.msg)
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<AttendanceBean> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onError(e: Throwable) {
                    dismissProgressDialog()
                    toast(this@CheckWorkActivity, e.message)
                }

                override fun onNext(t: AttendanceBean) {
                    dismissProgressDialog()
                    val intent = Intent()
                    // The result intent carries no data, so the launching fragment only learns
                    // that a record was created, under request code CHECK_CODE.
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }

                override fun onComplete() {
                }
            })
    }

    companion object {
        const val CHECK_CODE = 110

        /**
         * The result comes back to the given fragment's onActivityResult, matched by CHECK_CODE,
         * not to the hosting activity.
         */
        fun start(fragment: Fragment, bean: StudentListBean, lessonId: Int, courHour: Double?) {
            val intent = Intent(fragment.context, CheckWorkActivity::class.java)
            intent.putExtra("lessonId", lessonId)
            intent.putExtra("bean", bean)
            intent.putExtra("courHour", courHour)
            fragment.startActivityForResult(intent, CHECK_CODE)
        }
    }
}
