/*
 * Shows one lesson's details and its student roster, and lets the viewer run attendance for it.
 * refreshData loads the lesson and uses its status and the viewer's employee id to decide whether
 * a second request is needed. That request is either an isEmployeeLeader check or an approval
 * lookup. The result sets the attendance controls and fills the header rows and the student list.
 * Check changes in the list feed calculateSignInTotalNumber, whose checked set batchAttendance
 * submits, while confirmAttendance approves or rejects the lesson's pending check. Each successful
 * write, and an OK result from the check-in screen, ends in refreshData, so the view is rebuilt
 * from the server after every change.
 */
package cn.evmerix.xisitang.ui.classes.coursedetail

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.dralero.figo.event.TokenInvalidEvent
import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.base.BaseHeadBarActivity
import cn.evmerix.xisitang.base.BaseHeadBarFragment
import cn.evmerix.xisitang.http.bean.approval.ApprovalBean
import cn.evmerix.xisitang.http.bean.approval.PostApprovalBean
import cn.evmerix.xisitang.http.bean.course.AttendanceBean
import cn.evmerix.xisitang.http.bean.course.CreateBatchAttendanceBeans
import cn.evmerix.xisitang.http.bean.course.LessonDetailBean
import cn.evmerix.xisitang.http.bean.course.StudentListBean
import cn.evmerix.xisitang.http.bean.employee.UserBean
import cn.evmerix.xisitang.http.repository.ApprovalRepository
import cn.evmerix.xisitang.http.repository.CourseRepository
import cn.evmerix.xisitang.repository.AppRepository
import cn.evmerix.xisitang.reuse.util.DateUtils
import cn.evmerix.xisitang.toast
import cn.evmerix.xisitang.ui.adapter.CourseDetailStudentAdapter
import cn.lorrabex.base.vlayout.SimpleVLayoutLoadmore
import cn.lorrabex.base.vlayout.base.BaseVLayoutConfigBuilder
import cn.lorrabex.base.vlayout.base.BaseVLayoutListener
import cn.lorrabex.base.vlayout.base.ListData
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.trello.rxlifecycle3.RxLifecycle
import com.trello.rxlifecycle3.android.FragmentEvent
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragemnt_lesson_detail.*
import org.greenrobot.eventbus.EventBus

/**
 * 课次详情
 */
class LessonDetailFragment : BaseHeadBarFragment() {
    /**
     * Lesson whose details are loaded. It is read from the arguments in onViewCreated and is 0
     * when absent.
     */
    private var mLessonId: Int = 0

    /**
     * Signed-in user from AppRepository. Its employee id is compared with the teacher's id and
     * sent with approval requests, falling back to -1 or 0 when null.
     */
    private var mUserBean: UserBean? = null
    private var mCourseDetailStudentAdapter: CourseDetailStudentAdapter? = null

    /**
     * Checked students that batchAttendance submits. It stays null until the first check change,
     * and batchAttendance treats null like an empty list.
     */
    private var mStudentAttendanceList: ArrayList<StudentListBean?>? = null
    /**
     * Students kept out of the batch: those whose attendance is uncheck or success, plus any
     * unchecked row.
     */
    private var mStudentConfirmedList: ArrayList<StudentListBean>? = null

    /**
     * Latest lesson detail, stored inside refreshData's filter before any view update.
     * confirmAttendance reads its approvalId, and setAttendancePermissions reads its status.
     */
    private var mCurrentLessonDetailBean: LessonDetailBean? = null

    /**
     * Receives every loaded lesson detail, so the host's lesson list can update as well.
     */
    private var mOnItemCallBackListener: OnItemCallBackListener? = null

    //当前的考勤下标
    private var mCurrentAttendanceIndex = 0

    companion object {
        /**
         * Stores the id under the same "mLessonId" key that onViewCreated reads. A fragment
         * created without this factory loads lesson 0.
         */
        fun getInstance(lessonId: Int): LessonDetailFragment {
            val fragment = LessonDetailFragment()
            val args = Bundle()
            args.putInt("mLessonId", lessonId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return setContentView(inflater.inflate(R.layout.fragemnt_lesson_detail, container, false))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // initList must run before initListener. The adapter listeners are attached through
        // mCourseDetailStudentAdapter?., which silently does nothing while the adapter is still
        // null.
        mLessonId = arguments?.getInt("mLessonId") ?: 0
        mUserBean = AppRepository.user
        initList()
        initListener()
    }

    private fun initListener() {
        tvConfirm.setOnClickListener {
            confirmAttendance(true)

        }
        tvRefuse.setOnClickListener {
            confirmAttendance(false)
        }
        tv_batch_check_in.setOnClickListener {
            batchAttendance()
        }
        // Toggles every row through the adapter, then recounts so the batch button label matches
        // the new selection.
        cbAll.setOnClickListener {
            //处理item选中
            mCourseDetailStudentAdapter?.setAllCheck(cbAll.isChecked)
            calculateSignInTotalNumber()
        }
        mCourseDetailStudentAdapter?.setOnItemCheckListener(object : CourseDetailStudentAdapter.OnItemCheckListener {
            // The adapter reports whether all rows are now checked, which keeps the select-all box
            // in step with single-row taps.
            override fun onCheckAll(checkState: Boolean) {
                cbAll.isChecked = checkState
            }

            override fun onItemCheck(checkState: Boolean, bean: StudentListBean, position: Int) {
                calculateSignInTotalNumber()
            }
        })
        mCourseDetailStudentAdapter?.setOnCheckWorkListener(object : CourseDetailStudentAdapter.OnCheckWorkListener {
            override fun onCheckWorkListener(studentListBean: StudentListBean, position: Int) {
                // Remembers the tapped row and opens the check-in screen for that student with the
                // lesson's consume count. That screen's result returns to onActivityResult under
                // CHECK_CODE.
                mCurrentAttendanceIndex = position
                activity?.run {
                    CheckWorkActivity.start(
                        this@LessonDetailFragment,
                        studentListBean,
                        mLessonId,
                        mCurrentLessonDetailBean?.lesson?.courseConsumeCount
                    )
                }
            }
        })
    }

    @SuppressLint("CheckResult")
    private fun confirmAttendance(isAuditStatus: Boolean) {
        (activity as BaseHeadBarActivity).showProgressDialog("正在提交...", true)
        // Approves (true) or rejects (false) the pending check identified by
        // lessonCheck.approvalId, which falls back to 0 if no detail has loaded yet. The current
        // employee is sent as the applying person.
        val bean = PostApprovalBean()
        bean.id = mCurrentLessonDetailBean?.lessonCheck?.approvalId ?: 0
        bean.applyPersonId = mUserBean?.employee?.id ?: 0
        bean.auditStatus = isAuditStatus
        ApprovalRepository().doApproval(bean)
            .subscribeOn(Schedulers.io())
            .compose(RxLifecycle.bindUntilEvent(lifecycle(), FragmentEvent.DESTROY))
            .map {
                if (it.isSuccess) {
                    return@map Gson().fromJson(it.data, AttendanceBean::class.java)
                }
                // An expired token is broadcast on EventBus and also turned into an error, so
                // onError hides the dialog and shows the message.
                if (it.isTokenInvalid) {
                    EventBus.getDefault().post(TokenInvalidEvent())
                    throw Exception("您的登录账号已过期，请重新登录")
                }
                throw Exception(it.msg)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<AttendanceBean> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: AttendanceBean) {
                    (activity as BaseHeadBarActivity).dismissProgressDialog()
                    // The returned AttendanceBean is not read. The lesson is reloaded so that its
                    // status and buttons reflect the decision.
                    refreshData()
                }

                override fun onError(e: Throwable) {
                    (activity as BaseHeadBarActivity).dismissProgressDialog()
                    toast(this@LessonDetailFragment, e.message)
                }

                override fun onComplete() {
                }

            })
    }

    @SuppressLint("CheckResult")
    private fun batchAttendance() {
        // Covers both the null list, before any check change, and a selection with no eligible
        // student.
        if (mStudentAttendanceList.isNullOrEmpty()) {
            toast(this, "请选择考勤人员")
            return
        }

        //参数
        val beans = CreateBatchAttendanceBeans()
        beans.lessonId = mLessonId
        // Only student ids are sent, and a null row or a null id adds a null entry.
        val list = ArrayList<Int?>()
        mStudentAttendanceList?.forEach {
            list.add(it?.studentId)
        }
        beans.students = list

        (activity as BaseHeadBarActivity).showProgressDialog("处理中...", true)
        CourseRepository().batchAttendance(beans)
            .subscribeOn(Schedulers.io())
            .compose(RxLifecycle.bindUntilEvent(lifecycle(), FragmentEvent.DESTROY))
            .map {
                if (it.isSuccess) {
                    // Each element of the response data is parsed into an AttendanceBean, and the
                    // list is marked last. The result only serves to trigger the reload in onNext.
                    val listData = ListData<AttendanceBean>()
                    val data = it.data
                    if (listData.content == null) {
                        listData.content = ArrayList()
                    }
                    for (element in data) {
                        listData.content.add(Gson().fromJson(element, AttendanceBean::class.java))
                    }
                    listData.setLast(true)
                    return@map listData
                }
                if (it.isTokenInvalid) {
                    EventBus.getDefault().post(TokenInvalidEvent())
                    throw Exception("您的登录账号已过期，请重新登录")
                }
                throw Exception(it.msg)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ListData<AttendanceBean>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(listData: ListData<AttendanceBean>) {
                    (activity as BaseHeadBarActivity).dismissProgressDialog()
                    refreshData()
                }

                override fun onComplete() {
                }

                override fun onError(e: Throwable) {
                    (activity as BaseHeadBarActivity).dismissProgressDialog()
                    toast(this@LessonDetailFragment, e.message)
                }
            })
    }

    //计算签到总人数
    private fun calculateSignInTotalNumber() {
        // Both lists are rebuilt from scratch on every check change. Checked entries become the
        // students sent by batchAttendance, unless their attendance already waits for confirmation
        // ("uncheck") or is confirmed ("success").
        mStudentAttendanceList = ArrayList()
        mStudentConfirmedList = ArrayList()
        // Example with three rows: A (status success), B (isCheck true, no status) and C (isCheck
        // false). A and C go to the confirmed list, B goes to the attendance list, and the button
        // reads 批量考勤（1）.
        mCourseDetailStudentAdapter?.entities?.forEach {
            //已考勤但是没有确定的和已确定的
            if (it?.attendance?.attendanceStatus == "uncheck" || it?.attendance?.attendanceStatus == "success") {
                mStudentConfirmedList?.add(it)
            } else {
                //考勤人员
                if (it?.attendance?.isCheck == true) {
                    mStudentAttendanceList?.add(it)
                } else {
                    mStudentConfirmedList?.add(it)
                }
            }
        }

        // With nothing checked, the count suffix is dropped.
        tv_batch_check_in.text = if ((mStudentAttendanceList?.size ?: 0) > 0) {
            String.format("批量考勤（%s）", mStudentAttendanceList?.size)
        } else {
            "批量考勤"
        }
    }

    private fun initList() {
        itemLesson.setLeftText("课次")
        itemCourseState.setLeftText("开课状态")
        itemTime.setLeftText("时间")
        itemClassRoom.setLeftText("教室")
        itemTeacher.setLeftText("老师")
        itemRulesTeacher.setLeftText("学管师")
        itemTeacherAssistant.setLeftText("助教")
        // The adapter needs a context. Without one it stays null, and every later adapter call is
        // skipped by the safe calls.
        mCourseDetailStudentAdapter = context?.let { CourseDetailStudentAdapter(it) }
        val simpleVLayout = SimpleVLayoutLoadmore<StudentListBean>()
        simpleVLayout.initVLayout(
            context!!,
            BaseVLayoutConfigBuilder.newBuilder()
                .setRecyclerView(rcContent)
                .addBaseVLayoutAdapter(mCourseDetailStudentAdapter, true)
                .setLoadMoreTipsText("", "")//不显示加载更多字样
                .build()
        )
        // firstLoad is the only hook that loads data here. loadMore does nothing because the whole
        // roster arrives with the lesson detail.
        simpleVLayout.setLoadmoreListener(object : BaseVLayoutListener {
            override fun firstLoad() {
                refreshData()
            }

            override fun loadMore() {
            }

            override fun showEmptyView() {
            }

            override fun hideEmptyView() {
            }
        })
        simpleVLayout.start()
    }

    //不能编辑，只能查看
    private fun notEdit() {
        // Called for stopped and finished lessons, where rows can no longer be selected in bulk.
        cbAll.visibility = View.GONE
    }

    //是否隐藏全选按钮
    private fun hideCheckAll(hide: Boolean) {
        if (hide) {
            cbAll.visibility = View.GONE
        } else {
            cbAll.visibility = View.VISIBLE
        }

    }

    //隐藏或显示底部选择按钮
    private fun attendanceComplete(complete: Boolean) {
        // true means attendance is already recorded and awaits a decision, so the confirm and
        // refuse buttons replace the batch button.
        if (complete) {
            tv_batch_check_in.visibility = View.GONE
            tvConfirm.visibility = View.VISIBLE
            tvRefuse.visibility = View.VISIBLE
        } else {
            tv_batch_check_in.visibility = View.VISIBLE
            tvConfirm.visibility = View.GONE
            tvRefuse.visibility = View.GONE
        }

    }

    @SuppressLint("CheckResult")
    private fun refreshData() {
        // The indicator is hidden again only in onComplete or onError.
        baseLoadingView.showLoading()
        CourseRepository().getLessonDetail(mLessonId)
            .subscribeOn(Schedulers.io())
            .compose(RxLifecycle.bindUntilEvent(lifecycle(), FragmentEvent.DESTROY))
            .map {
                if (it.isSuccess) {
                    return@map Gson().fromJson(it.data, LessonDetailBean::class.java)
                }
                if (it.isTokenInvalid) {
                    EventBus.getDefault().post(TokenInvalidEvent())
                    throw Exception("您的登录账号已过期，请重新登录")
                }
                throw Exception(it.msg)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .filter {
                // The filter runs on the main thread because it updates views. It returns true
                // only when a second request must decide the viewer's rights. Otherwise it shows
                // the lesson itself and drops it, so onNext never runs for that load.
                mCurrentLessonDetailBean = it
                mOnItemCallBackListener?.onItemCallBackListener(it)//回传数据给课次列表。
                // If a lesson is in attendance and its first student's status is fail, the status
                // is rewritten to ing. From then on it follows the ing path here and in
                // setLessonInfo.
                var isAttendance = it.lesson?.status == "attendance"
                //如果等于考勤中，且学生状态等于未考勤，则显示考勤按钮
                if (isAttendance) {
                    val studentList = it.studentList
                    if (studentList?.isNotEmpty() == true) {
                        val bean = studentList[0]
                        if (bean?.attendance?.attendanceStatus == "fail") {
                            it.lesson?.status = "ing"
                        }
                    }

                }
                //走审批逻辑判断
                if (it.lesson?.status == "ing") {
                    // Elvis binds tighter than !=, so the teacher id is compared with the viewer's
                    // employee id or -1. The lesson's own teacher gets attendance rights at once,
                    // while anyone else goes on to isEmployeeLeader.
                    if (it.teacher?.id != mUserBean?.employee?.id ?: -1) {
                        return@filter true
                    }
                    setAttendancePermissions(true)
                    setLessonInfo(mCurrentLessonDetailBean)
                } else {
                    // A lesson awaiting confirmation goes on to the approval lookup. Stopped,
                    // finished and other statuses are shown read-only right here.
                    if (it.lesson?.status == "attendance") {
                        return@filter true
                    }

                    ll_approval.visibility = View.GONE
                    cbAll.visibility = View.GONE
                    setAttendancePermissions(false)
                    setLessonInfo(it)
                }
                return@filter false
            }
            .observeOn(Schedulers.io())
            .flatMap {
                // Runs on the io scheduler. For an ing lesson it calls isEmployeeLeader with the
                // teacher's and viewer's ids, defaulting to -1. Otherwise it fetches the approval
                // for the lesson's approvalId and the viewer, defaulting to 0.
                if (it.lesson?.status == "ing") {
                    return@flatMap CourseRepository().isEmployeeLeader(
                        it.teacher?.id ?: -1,
                        mUserBean?.employee?.id ?: -1
                    )
                }
                ApprovalRepository().approval(
                    it.lessonCheck?.approvalId ?: 0,
                    mUserBean?.employee?.id ?: 0
                )
            }
            .flatMap {
                val data = it.data
                // A bare primitive answer is read as a boolean and wrapped as an object under
                // isEnableApproval, so both responses go through the same ApprovalBean parse
                // below. For example, true becomes an object whose isEnableApproval is true.
                if (data?.isJsonPrimitive == true) {
                    val asBoolean = it.data!!.asBoolean
                    val obj = JsonObject().apply {
                        this.addProperty("isEnableApproval", asBoolean)
                    }
                    it.data = obj
                }
                Observable.just(it)
            }
            .map {
                if (it.isSuccess) {
                    val data = it.data
                    if (data != null && !data.isJsonNull) {
                        return@map Gson().fromJson(it.data, ApprovalBean::class.java)
                    }
                    // No data: the viewer gets no approval, and the lesson is still shown.
                    return@map ApprovalBean()
                }
                if (it.isTokenInvalid) {
                    EventBus.getDefault().post(TokenInvalidEvent())
                    throw Exception("您的登录账号已过期，请重新登录")
                }
                throw Exception(it.msg)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ApprovalBean> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: ApprovalBean) {
                    // The server's answer sets the rights, and the lesson is then shown from the
                    // detail stored in the filter.
                    setAttendancePermissions(t.isEnableApproval)
                    setLessonInfo(mCurrentLessonDetailBean)
                }

                override fun onError(e: Throwable) {
                    toast(this@LessonDetailFragment, e.message)
                    baseLoadingView.hideLoading()
                }

                override fun onComplete() {
                    baseLoadingView.hideLoading()
                }
            })
    }

    /**
     * Holds a single listener, so a later call replaces the earlier one.
     */
    fun setOnItemCallBackListener(listener: OnItemCallBackListener) {
        this.mOnItemCallBackListener = listener
    }

    interface OnItemCallBackListener {
        fun onItemCallBackListener(bean: LessonDetailBean)
    }

    /**
     * 设置考勤权限
     */
    private fun setAttendancePermissions(isEnableApproval: Boolean) {
        //不可以考勤时，隐藏，多选框
        hideCheckAll(!isEnableApproval)
        // With rights, a lesson still ing shows the batch button, and any other status shows the
        // confirm and refuse pair. The adapter receives the same flag either way.
        if (isEnableApproval) {
            ll_approval.visibility = View.VISIBLE
            //不是待上课，设置底部的状态
            attendanceComplete(mCurrentLessonDetailBean?.lesson?.status != "ing")
        } else {
            ll_approval.visibility = View.GONE
        }
        mCourseDetailStudentAdapter?.setAttendancePermissions(isEnableApproval)
    }

    /**
     * 设置课程数据
     */
    @SuppressLint("SetTextI18n")
    private fun setLessonInfo(detail: LessonDetailBean?) {
        // The student count in the title is read from mCurrentLessonDetailBean. Every caller in
        // this class passes that same object as detail.
        mCourseDetailStudentAdapter?.data = detail?.studentList
        tv_title.text = "学生（${mCurrentLessonDetailBean?.studentList?.size}）"
        // Example: sortIndex 3, lessonCount 12.0 and title Algebra give "[3/12] Algebra". A
        // missing title leaves only the bracket and a trailing space.
        itemLesson.setRightText("[" + detail?.lesson?.sortIndex + "/" + detail?.eduClass?.lessonCount?.toInt() + "] " + (detail?.lesson?.title ?: ""))
        tvComputeNum.text = ""//隐藏
        when (detail?.lesson?.status) {
            "stop" -> {
                itemCourseState.setRightText("已停课")
                itemCourseState.setRightColor("#EC6667")
                notEdit()
            }
            "ing" -> {
                itemCourseState.setRightText("未课消")
            }
            "finish" -> {
                itemCourseState.setRightText("已课消")
                notEdit()
                //如果都为0，代表签到
                var signedNum = 0//签到人数
                var leaveNum = 0//请假人数
                var absentNum = 0//缺勤人数
                // Each student counts once. With no leave and no absence the student is signed in;
                // otherwise the larger count wins, and a tie counts as leave. For example, leave
                // 0.5 with absence 0.5 adds to leaveNum, and leave 0 with absence 1 adds to
                // absentNum.
                detail?.studentList?.forEach {
                    val leave = it.attendance?.leaveCount ?: 0f
                    val absence = it.attendance?.absenceCount ?: 0f
                    if (absence == 0f && leave == 0f) {
                        signedNum++
                    } else {
                        if (leave >= absence) {
                            leaveNum++
                        } else {
                            absentNum++
                        }
                    }
                }
                tvComputeNum.text = "签到" + signedNum + "人，请假" + leaveNum + "人，缺勤" + absentNum + "人"
            }
            "attendance" -> {
                itemCourseState.setRightText("待确认考勤")
            }
            else -> {

            }
        }
        itemTeacher.setRightText(detail?.teacher?.realName)
        itemRulesTeacher.setRightText(detail?.headTeacher?.realName ?: "暂无学规师")

        //时间
        val startTimeDate = DateUtils.DATE_FORMAT_DATETIME_WITH_SS().parse(detail?.lesson?.startTime)

        val endTimeDate = DateUtils.DATE_FORMAT_DATETIME_WITH_SS().parse(detail?.lesson?.endTime)

        val startTime = DateUtils.formatDateCustom(startTimeDate, "yyyy-MM-dd")
        val endTime = DateUtils.formatDateCustom(endTimeDate, "yyyy-MM-dd")

        val startClock = DateUtils.formatDateCustom(startTimeDate, "HH:mm")
        val endClock = DateUtils.formatDateCustom(endTimeDate, "HH:mm")


        // A same-day lesson prints the day once, as "D 09:00-10:30", while one crossing midnight
        // prints both days, as "D1 23:00-D2 01:00". The consume count is appended as 共N课时.
        val title =
            if (TextUtils.equals(startTime, endTime)) "$startTime $startClock-$endClock" else "$startTime $startClock-$endTime $endClock"
        itemTime.setRightText("$title 共" + (detail?.lesson?.courseConsumeCount ?: 0) + "课时")
        itemClassRoom.setRightText(detail?.classRoom?.name ?: "")

        //助教
        if (detail?.assistant != null) {
            // The row is only made visible here. When there is no assistant, its visibility is
            // left as it was.
            itemTeacherAssistant.visibility = View.VISIBLE
            itemTeacherAssistant.setRightText(detail.assistant.realName)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result that carries data, under CHECK_CODE, reloads the lesson.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == CheckWorkActivity.CHECK_CODE) {
                refreshData()
            }
        }
    }
}
