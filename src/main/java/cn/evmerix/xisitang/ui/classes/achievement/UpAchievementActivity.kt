/*
 * Lets a user upload exam scores, or edit an existing record when started with an "id" extra, for
 * either a whole class or one student, with a score for each student. init builds the form rows,
 * wires the listeners and, in edit mode, loads the record through getDetail, whose setPreContent
 * fills both the rows and the shared mUpAchievementBean. The class and student pickers report back
 * through onActivityResult, which refills the adapter and the per-mode lists studentBeansClass and
 * studentBeansStudent. Every edit reruns isEnableSubmit to tint the submit button, and a tap that
 * passes the same checks runs goSubmit, which copies the rows into mUpAchievementBean and posts it
 * as a new or an updated record.
 */
package cn.evmerix.xisitang.ui.classes.achievement

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.dralero.figo.event.TokenInvalidEvent
import cn.dralero.figo.http.result.FigoHttpArrayResult
import cn.dralero.figo.http.result.FigoHttpResult
import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.base.BaseHeadBarActivity
import cn.evmerix.xisitang.http.bean.custom.CustomerInfoBean
import cn.evmerix.xisitang.http.bean.custom.SelectStudentBean
import cn.evmerix.xisitang.http.bean.custom.SubmitUpAchievementBean
import cn.evmerix.xisitang.http.bean.custom.UpAchievementBean
import cn.evmerix.xisitang.http.repository.CustomerRepository
import cn.evmerix.xisitang.repository.AppRepository
import cn.evmerix.xisitang.reuse.http.bean.TypeBean
import cn.evmerix.xisitang.reuse.util.DateUtils
import cn.evmerix.xisitang.reuse.util.TypeDataHelper
import cn.evmerix.xisitang.reuse.view.CommonView.ItemTextLRView
import cn.evmerix.xisitang.ui.adapter.UpAchieventmentStudentAdapter
import cn.lorrabex.base.utils.GsonUtil
import cn.lorrabex.base.vlayout.base.ListData

import com.blankj.utilcode.util.ToastUtils
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.trello.rxlifecycle3.RxLifecycle
import com.trello.rxlifecycle3.android.ActivityEvent

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.annotations.NonNull
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_up_achievement.*

import org.greenrobot.eventbus.EventBus

/**
 *上传成绩
 */
class UpAchievementActivity : BaseHeadBarActivity() {
    /**
     * Form rows looked up by tag in initView; they must be set before initListener, setPreContent
     * or onActivityResult touch them.
     */
    private lateinit var itemCategory: ItemTextLRView
    private lateinit var itemClass: ItemTextLRView
    private lateinit var itemExamination: ItemTextLRView
    private lateinit var itemLocation: ItemTextLRView
    private lateinit var itemStudent: ItemTextLRView
    private lateinit var itemSubject: ItemTextLRView
    private lateinit var itemTime: ItemTextLRView
    private lateinit var itemfullMarks: ItemTextLRView
    /**
     * Request code for SelectStudentActivity; onActivityResult compares it with the returned
     * requestCode to route the picked student.
     */
    private val SelectCode = 0x54
    /**
     * Request code for SelectClassActivity, kept distinct from SelectCode so the two results can
     * be told apart.
     */
    private val SelectClassCode = 0x42

    /**需要修改的字段map*/
    var mapData: LinkedHashMap<String, String> = LinkedHashMap()
    /**
     * Source of the detail, submit and class-roster requests used below.
     */
    private var mCustomerRepository: CustomerRepository = CustomerRepository()

    /**
     * Its entities are the rows whose scores get validated and submitted; the radio listener swaps
     * its contents between the two per-mode lists.
     */
    lateinit var upAchieventmentStudentAdapter: UpAchieventmentStudentAdapter
    /**
     * Roster of the chosen class, filled by getStudents or setPreContent and shown while the class
     * radio is checked.
     */
    private var studentBeansClass: MutableList<CustomerInfoBean> = mutableListOf()
    /**
     * In the shown code this list holds at most one entry, the picked student; goSubmit reads
     * index 0 for typeId in student mode.
     */
    private var studentBeansStudent: MutableList<CustomerInfoBean> = mutableListOf()
    /**
     * Request body built up over the screen's life: category and subject ids are set when chosen
     * in dialogs or loaded, and the other fields are set in goSubmit.
     */
    private var mUpAchievementBean: SubmitUpAchievementBean = SubmitUpAchievementBean()
    /**
     * Placeholder hints for the rows: "please select" for picker rows and "please enter" for typed
     * rows.
     */
    var hint1 = "请选择"
    var hint2 = "请输入"
    override fun getLayoutId(): Int {
        return R.layout.activity_up_achievement
    }

    companion object {
        /**
         * Create mode: with no id, initData loads nothing and goSubmit calls upAchievement.
         */
        fun start(context: Context) {
            val starter = Intent(context, UpAchievementActivity::class.java)
            context.startActivity(starter)
        }

        /**
         * Edit mode: the id makes initData load the record and makes goSubmit call
         * refreshAchievement with the same id.
         */
        fun start(context: Context, id: String) {
            val starter = Intent(context, UpAchievementActivity::class.java)
            starter.putExtra("id", id)
            context.startActivity(starter)
        }
    }

    /**
     * Order matters: initView creates the rows and the adapter that initListener and initData then
     * use.
     */
    override fun init(savedInstanceState: Bundle?) {
        initHead()
        initView()
        initListener()
        initData()
    }

    private fun initHead() {
        layoutHeadView.setBackIcon(R.drawable.ic_arrow_left_return_black) { finish() }
        layoutHeadView.setTitle("上传成绩")
    }

    /**
     * mapData is a LinkedHashMap, so the rows appear in insertion order; each key is both the row
     * label and the tag later passed to getViewForTag.
     */
    private fun initView() {
        mapData["选择班级"] = hint1
        mapData["选择学生"] = hint1
        mapData["考试名称"] = hint2
        mapData["考试类别"] = hint1
        mapData["考试科目"] = hint1
        mapData["满分"] = hint2
        mapData["考试时间"] = hint1
        mapData["考试地点"] = hint2
        liTop.addLeftAndHint(mapData)
        itemClass = liTop.getViewForTag("选择班级") as ItemTextLRView
        itemStudent = liTop.getViewForTag("选择学生") as ItemTextLRView
        itemExamination = liTop.getViewForTag("考试名称") as ItemTextLRView
        itemCategory = liTop.getViewForTag("考试类别") as ItemTextLRView
        itemSubject = liTop.getViewForTag("考试科目") as ItemTextLRView
        itemfullMarks = liTop.getViewForTag("满分") as ItemTextLRView
        itemTime = liTop.getViewForTag("考试时间") as ItemTextLRView
        itemLocation = liTop.getViewForTag("考试地点") as ItemTextLRView
        // Full marks accepts decimal input, and is still sent as text in goSubmit.
        itemfullMarks.setContetnInputTypeForDouble()
        itemClass.setRightTextRightDrawble()
        itemStudent.setRightTextRightDrawble()
        itemExamination.showRightView(false)
        itemCategory.setRightTextRightDrawble()
        itemSubject.setRightTextRightDrawble()
        itemfullMarks.showRightView(false)
        itemTime.setRightTextRightDrawble()
        itemLocation.showRightView(false)
        // The student row stays hidden until the student radio is checked; the listener in
        // initListener toggles it against the class row.
        itemStudent.setVisibility(View.GONE)

        val adapter = UpAchieventmentStudentAdapter(this)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        liStudent.layoutManager = layoutManager
        upAchieventmentStudentAdapter = adapter
        liStudent.adapter = upAchieventmentStudentAdapter
        // Each score edit re-tints the submit button, because every student needs a score before
        // submit is allowed.
        upAchieventmentStudentAdapter.onItemListener = object : UpAchieventmentStudentAdapter.OnItemListener {
            override fun onItemEditChange(position: Int, text: String) {
                setSubmitButton()
            }
        }
    }

    private fun initData() {
        // TextUtils.isEmpty treats a missing extra (null) as empty, so only a non-blank id
        // triggers the detail load.
        if (!TextUtils.isEmpty(intent.getStringExtra("id"))) {
            getDetail(intent.getStringExtra("id"))

        }

    }

    /**
     * Runs on the IO scheduler and is bound to DESTROY, so the request is dropped when the
     * activity is destroyed; map turns a success into UpAchievementBean and any failure into
     * onError, which only dismisses the dialog and shows no message.
     */
    private fun getDetail(id: String) {
        mCustomerRepository.getAchievementDetail(id)
                .subscribeOn(Schedulers.io())
                .compose(
                        RxLifecycle.bindUntilEvent<FigoHttpResult, ActivityEvent>(
                                this.lifecycle(),
                                ActivityEvent.DESTROY
                        )
                )
                .map(
                        { httpResultModel ->
                            if (httpResultModel.isSuccess) {
                                // data is parsed straight into UpAchievementBean; the parsed bean
                                // reaches onNext on the main thread.
                                return@map Gson().fromJson(
                                        httpResultModel.data,
                                        UpAchievementBean::class.java
                                )
                            } else if (httpResultModel.isTokenInvalid) {
                                // The TokenInvalidEvent lets EventBus subscribers react to the
                                // expired login; the exception that follows ("login expired,
                                // please sign in again") ends the stream in onError.
                                EventBus.getDefault()
                                        .post(TokenInvalidEvent())
                                throw Exception("您的登录账号已过期，请重新登录")
                            } else
                                throw Exception(httpResultModel.msg)
                        }
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        object : Observer<UpAchievementBean> {
                            override fun onSubscribe(@NonNull disposable: Disposable) {}

                            override
                            fun onNext(upAchievementBean: UpAchievementBean) {
                                setPreContent(upAchievementBean)
                            }

                            override fun onError(@NonNull throwable: Throwable) {
                                dismissProgressDialog()
                            }

                            override fun onComplete() {
                                dismissProgressDialog()
                            }

                        }
                )

    }

    /**
     * Checking a radio can fire the listener in initListener, which shows the matching row and
     * hands the adapter that mode's list; the lists are refilled below, so the adapter ends up
     * holding the loaded scores.
     */
    private fun setPreContent(upAchievementBean: UpAchievementBean) {
        if ("CLASS" == upAchievementBean.type) {
            rgGroup.check(R.id.rbButtonClass)
        } else {
            rgGroup.check(R.id.rbButtonStudent)
        }

        if (upAchievementBean.achievementStudentList != null) {
            val students = mutableListOf<CustomerInfoBean>()
            upAchievementBean.achievementStudentList.forEach {
                val studentBean = CustomerInfoBean()
                // Scores are stored as text because isEnableSubmit and the adapter work with a
                // string fraction.
                studentBean.fraction = it.fraction.toString()
                studentBean.student = it.student
                students.add(studentBean)
            }
            upAchieventmentStudentAdapter.setData(students)
            if ("CLASS" == upAchievementBean.type) {
                studentBeansClass.clear()
                studentBeansClass.addAll(students)
                itemClass.setRightText(upAchievementBean.eduClass?.name)
                // The class id travels as the view tag; goSubmit reads it back with toString() as
                // typeId.
                itemClass.setTag(upAchievementBean.eduClass?.id)
            } else {
                studentBeansStudent.clear()
                studentBeansStudent.addAll(students)
                // In student mode, the row shows the name of the first loaded entry, matching the
                // single-student list that goSubmit expects.
                itemStudent.setRightText(students[0].student?.name)
            }
        }
        itemExamination.setRightEdit(upAchievementBean.examName)
        itemCategory.setRightText(upAchievementBean.examCategory.name)
        // The rows only show names, so the ids needed for the request body are copied here.
        mUpAchievementBean.examCategoryId = upAchievementBean.examCategoryId
        // Only the first subject is used, both for display and in the body, which keeps exactly
        // one subject entry.
        itemSubject.setRightText(upAchievementBean.achievementSubjectList[0].subject.name)
        val achievementSubjectListBean: SubmitUpAchievementBean.AchievementSubjectListBean =
                SubmitUpAchievementBean.AchievementSubjectListBean()
        achievementSubjectListBean.subjectId = upAchievementBean.achievementSubjectList[0].subjectId
        mUpAchievementBean.achievementSubjectList.clear()
        mUpAchievementBean.achievementSubjectList.add(achievementSubjectListBean)
        itemfullMarks.setRightText(upAchievementBean.fullMarks.toString())
        // The time is shown in display format; goSubmit converts it back with
        // DateUtils.stringMm2Utc.
        itemTime.setRightText(DateUtils.formatDataTime(upAchievementBean.examTime))
        itemLocation.setRightText(upAchievementBean.examLocation)
    }

    private fun initListener() {
        // Switching mode shows one selector row, hides the other and restores that mode's own
        // student list, so scores typed in one mode stay separate from the other.
        rgGroup.setOnCheckedChangeListener { _, checkedId ->
            setSubmitButton()
            if (checkedId == R.id.rbButtonClass) {
                itemStudent.setVisibility(View.GONE)
                itemClass.setVisibility(View.VISIBLE)
                upAchieventmentStudentAdapter.setData(studentBeansClass)

            } else {
                itemStudent.setVisibility(View.VISIBLE)
                itemClass.setVisibility(View.GONE)
                upAchieventmentStudentAdapter.setData(studentBeansStudent)
            }
        }
        // One watcher is shared by every row, so a change in any field re-tints the submit button.
        var tw = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                setSubmitButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        }
        // addTextWatcher returns something that setOnClickListener is chained onto; the picked
        // student comes back in onActivityResult under SelectCode.
        itemStudent.addTextWatcher(tw).setOnClickListener {
            SelectStudentActivity.start(this, SelectCode)
        }
        itemClass.addTextWatcher(tw).setOnClickListener {
            SelectClassActivity.start(this, SelectClassCode)
        }
        itemExamination.addTextWatcher(tw)
        itemCategory.addTextWatcher(tw).setOnClickListener {
            // The dialog lists the options stored under the "exam category" key; the chosen id
            // goes straight into the request body.
            TypeDataHelper().showTypeDialog(this, TypeDataHelper.keyMap["考试类别"], TypeDataHelper.OnSelectTypeBeanListener { typeBean ->
                val itemCategory = liTop.getViewForTag("考试类别") as ItemTextLRView
                itemCategory.setRightText(typeBean.name)
                mUpAchievementBean.examCategoryId = typeBean.id
            })
        }
        itemSubject.addTextWatcher(tw).setOnClickListener {
            TypeDataHelper().showTypeDialog(this, TypeDataHelper.keyMap["课程科目"], TypeDataHelper.OnSelectTypeBeanListener { typeBean: TypeBean ->
                itemSubject.setRightText(typeBean.name)
                // Clearing before the add keeps exactly one subject in the body, however many
                // times the user picks.
                mUpAchievementBean.achievementSubjectList.clear()
                val achievementSubjectListBean: SubmitUpAchievementBean.AchievementSubjectListBean = SubmitUpAchievementBean.AchievementSubjectListBean()
                achievementSubjectListBean.subjectId = typeBean.id
                mUpAchievementBean.achievementSubjectList.add(achievementSubjectListBean)
            })
        }
        itemfullMarks.addTextWatcher(tw)
        itemTime.addTextWatcher(tw).setOnClickListener {
            // The flags show year, month, day, hour and minute but not seconds; the chosen date is
            // written to the row in the format that goSubmit later parses.
            var pvTime = TimePickerBuilder(this, OnTimeSelectListener { date, v ->
                var time = DateUtils.formatDataTime(date.time)
                itemTime.setRightText(time)
            }).setType(booleanArrayOf(true, true, true, true, true, false))
                    .build()
            pvTime.show()
        }
        itemLocation.addTextWatcher(tw)

        // Passing true makes the first failing check show its own toast, so a tap on an incomplete
        // form explains what is missing.
        tvSubmit.setOnClickListener {
            if (isEnableSubmit(true)) {
                goSubmit()
            }
        }
    }

    /**
     * Fills the rest of mUpAchievementBean from the rows and the adapter, then posts it; the
     * progress dialog is closed in onError or onComplete.
     */
    private fun goSubmit() {
        showProgressDialog()
        mUpAchievementBean.type = if (rgGroup.getCheckedRadioButtonId() == R.id.rbButtonClass) "CLASS" else "STUDENT"
        // Class mode uses the tag set by setPreContent or onActivityResult; student mode uses the
        // first student's id, which replaces any typeId set earlier in onActivityResult.
        mUpAchievementBean.typeId = if (rgGroup.getCheckedRadioButtonId() == R.id.rbButtonClass) itemClass.getTag().toString() else studentBeansStudent[0].student.id
        // Cleared first so that a repeated tap, after an error, does not append duplicate score
        // entries.
        mUpAchievementBean.achievementStudentList.clear()
        // Scores come from the adapter's entities as edited; for example, two students scored "88"
        // and "92.5" become two entries pairing each student id with that text.
        upAchieventmentStudentAdapter.getEntities().forEach {
            val bean: SubmitUpAchievementBean.AchievementStudentListBean = SubmitUpAchievementBean.AchievementStudentListBean()
            bean.fraction = it.fraction
            bean.studentId = it.student.id
            mUpAchievementBean.achievementStudentList.add(bean)
        }
        mUpAchievementBean.examName = itemExamination.rightContent
        mUpAchievementBean.fullMarks = itemfullMarks.rightContent
        mUpAchievementBean.examTime = DateUtils.stringMm2Utc(itemTime.rightContent)
        mUpAchievementBean.examLocation = itemLocation.rightContent
        // Falls back to -1 when there is no user, or the user has no employee record.
        mUpAchievementBean.orgId = AppRepository.getUser()?.employee?.orgId?:-1
        // A blank id means create mode; otherwise the same body updates the record with that id.
        val submitUpAchievementObservable = if (TextUtils.isEmpty(intent.getStringExtra("id"))) {
            mCustomerRepository.upAchievement(mUpAchievementBean)
        } else {
            mCustomerRepository.refreshAchievement(intent.getStringExtra("id"), mUpAchievementBean)
        }
        submitUpAchievementObservable
                .subscribeOn(Schedulers.io())
                .compose(
                        RxLifecycle.bindUntilEvent<FigoHttpResult, ActivityEvent>(
                                this.lifecycle(),
                                ActivityEvent.DESTROY
                        )
                )
                .map(
                        { httpResultModel ->
                            if (httpResultModel.isSuccess) {
                                // The parsed CustomerInfoBean is only used to deliver onNext; its
                                // contents are ignored.
                                return@map Gson().fromJson(
                                        httpResultModel.data,
                                        CustomerInfoBean::class.java
                                )
                            } else if (httpResultModel.isTokenInvalid) {
                                EventBus.getDefault()
                                        .post(TokenInvalidEvent())
                                throw Exception("您的登录账号已过期，请重新登录")
                            } else
                                throw Exception(httpResultModel.msg)
                        }

                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        object : Observer<CustomerInfoBean> {
                            override fun onSubscribe(@NonNull disposable: Disposable) {}

                            override
                            fun onNext(bean: CustomerInfoBean) {
                                // Success closes the screen; the toast reads "submitted
                                // successfully".
                                finish()
                                ToastUtils.showShort("提交成功")
                            }

                            override fun onError(@NonNull throwable: Throwable) {
                                dismissProgressDialog()
                                // Shows either the server's msg or the login-expired text thrown
                                // in map.
                                ToastUtils.showShort(throwable.message)
                            }

                            override fun onComplete() {
                                dismissProgressDialog()
                            }

                        }
                )
    }

    /**
     * Loads the roster of the chosen class and makes it the class-mode list; it shows a progress
     * dialog that onError or onComplete closes.
     */
    private fun getStudents(id: String) {
        showProgressDialog()
        mCustomerRepository.getStudentsByClass(id)
                .subscribeOn(Schedulers.io())
                .compose(
                        RxLifecycle.bindUntilEvent<FigoHttpArrayResult, ActivityEvent>(
                                this.lifecycle(),
                                ActivityEvent.DESTROY
                        )
                )
                .map(
                        { httpResultModel ->
                            if (httpResultModel.isSuccess) {
                                val data = ListData<CustomerInfoBean>()
                                val jsonArray = httpResultModel.data
                                // Guards against a null content list before adding to it.
                                if (data.content == null) {
                                    data.content = mutableListOf()
                                }
                                // Each array element is parsed separately into CustomerInfoBean,
                                // keeping the server order.
                                for (element in jsonArray) {
                                    data.content.add(Gson().fromJson(element, CustomerInfoBean::class.java))
                                }
                                // The whole roster comes back in a single response, so the list is
                                // marked as the last page.
                                data.isLast = true
                                return@map data
                            } else if (httpResultModel.isTokenInvalid) {
                                throw Exception("您的登录账号已过期，请重新登录")
                            } else
                                throw Exception(httpResultModel.msg)
                        }
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        object : Observer<ListData<CustomerInfoBean>> {
                            override fun onSubscribe(@NonNull disposable: Disposable) {}

                            override
                            fun onNext(bean: ListData<CustomerInfoBean>) {
                                // Replaces the previous class's students, so a new class choice
                                // discards scores typed for the old one.
                                studentBeansClass.clear()
                                studentBeansClass.addAll(bean.content)
                                upAchieventmentStudentAdapter.setData(bean.content)
                            }

                            override fun onError(@NonNull throwable: Throwable) {
                                dismissProgressDialog()
                                ToastUtils.showShort(throwable.message)
                            }

                            override fun onComplete() {
                                dismissProgressDialog()
                            }

                        }
                )
    }

    private fun setSubmitButton() {
        // The button stays clickable either way; only its colour changes. When every check passes
        // it gets "#3485FF", otherwise "#803485FF", the same colour with an alpha of 0x80, about
        // half transparent.
        tvSubmit.setBackgroundColor(Color.parseColor(if (isEnableSubmit(false)) "#3485FF" else "#803485FF"))
    }

    /**
     * Checks the fields in a fixed order and returns at the first failure, for example class mode
     * with a class and exam name but no subject gives false and, when isToast is true, the toast
     * "please select exam subject". The category row is not checked.
     */
    private fun isEnableSubmit(isToast: Boolean): Boolean {
        if (rgGroup.getCheckedRadioButtonId() == R.id.rbButtonClass) {
            if (TextUtils.isEmpty(itemClass.rightContent)) {
                if (isToast) ToastUtils.showShort("请选择班级")
                return false
            }
        } else {
            if (TextUtils.isEmpty(itemStudent.rightContent)) {
                if (isToast) ToastUtils.showShort("请选择学生")
                return false
            }
        }
        if (TextUtils.isEmpty(itemExamination.rightContent)) {
            if (isToast) ToastUtils.showShort("请输入考试名称")
            return false
        }
        if (TextUtils.isEmpty(itemSubject.rightContent)) {
            if (isToast) ToastUtils.showShort("请选择考试科目")
            return false
        }
        if (TextUtils.isEmpty(itemfullMarks.rightContent)) {
            if (isToast) ToastUtils.showShort("请输入满分")
            return false
        }
        if (TextUtils.isEmpty(itemTime.rightContent)) {
            if (isToast) ToastUtils.showShort("请选择考试时间")
            return false
        }
        if (TextUtils.isEmpty(itemLocation.rightContent)) {
            if (isToast) ToastUtils.showShort("请输入考试地点")
            return false
        }
        // An empty roster fails, because there would be nothing to submit.
        if (upAchieventmentStudentAdapter.getEntities().size == 0) {
            if (isToast) ToastUtils.showShort("暂无学生可填写分数")
            return false
        }
        // forEach is inline, so the return false inside it leaves isEnableSubmit at the first
        // student with no score and names that student in the toast.
        upAchieventmentStudentAdapter.getEntities().forEach {
            if (TextUtils.isEmpty(it.fraction)) {
                if (isToast) ToastUtils.showShort("请输入学生${it.student.name}分数")
                return false
            }
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both branches act only on RESULT_OK; a cancelled picker leaves the form unchanged.
        if (requestCode == SelectCode && resultCode == Activity.RESULT_OK) {

            // The picker returns the student as a JSON string extra, which is parsed back into
            // SelectStudentBean.
            val selectStudentBean = GsonUtil.jsonToBean(data?.getStringExtra("mSelectStudentBean"), SelectStudentBean::class.java) as SelectStudentBean
            val customerInfoBean = CustomerInfoBean()
            customerInfoBean.student = selectStudentBean.student
            // Student mode always holds just this one new entry, with no score yet, so the user
            // must enter one before submit.
            upAchieventmentStudentAdapter.setData(listOf(customerInfoBean))
            studentBeansStudent.clear()
            studentBeansStudent.add(customerInfoBean)
            itemStudent.setRightText(customerInfoBean.student.name)
            mUpAchievementBean.typeId = customerInfoBean.student.userId
        } else if (requestCode == SelectClassCode && resultCode == Activity.RESULT_OK) {
            // classId is an Int? that defaults to -1 when the extra is missing, and its text form
            // is passed to getStudents; the tag stores the Int, which goSubmit reads back through
            // toString().
            val classId = data?.getIntExtra("classId", -1)
            itemClass.setRightText(data?.getStringExtra("className"))
            itemClass.setTag(classId)
            getStudents(classId.toString())
        }
    }
}
