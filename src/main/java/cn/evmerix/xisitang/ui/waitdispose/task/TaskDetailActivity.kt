/*
 * Shows one task fetched by the id passed through start, and lets the user discuss it, toggle
 * completion, open its feedback and, when they created it, edit or delete it. init reads the id,
 * registers with EventBus, rebinds the pager pages, then builds the header, views, listeners,
 * pager and popup. The detail response is kept in taskDetailBean and pushed through fillData, and
 * every click handler reads that field. Posting a discussion, returning from a feedback screen or
 * receiving UpdateTaskDetailEvent each reload through getTaskDetail. Server replies pass through
 * the result-handler Functions, which turn failures into onError.
 */
package cn.evmerix.xisitang.ui.waitdispose.task

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ListPopupWindow

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter

import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.base.BaseHeadBarActivity
import cn.evmerix.xisitang.dialog.AlertDialog
import cn.evmerix.xisitang.event.RefreshTaskEvent
import cn.evmerix.xisitang.event.UpdateTaskDetailEvent
import cn.evmerix.xisitang.http.bean.EmptyBean
import cn.evmerix.xisitang.http.bean.task.AcceptanceStatus
import cn.evmerix.xisitang.http.bean.task.DynamicListBean
import cn.evmerix.xisitang.http.bean.task.DynamicType
import cn.evmerix.xisitang.http.bean.task.ResourceType
import cn.evmerix.xisitang.http.bean.task.TaskDetailBean
import cn.evmerix.xisitang.http.bean.task.TaskStatus
import cn.evmerix.xisitang.http.repository.TaskRepository
import cn.evmerix.xisitang.repository.AppRepository
import cn.evmerix.xisitang.reuse.dialog.BaseDialog
import cn.evmerix.xisitang.reuse.util.SoftKeyboardFixerForFullscreen
import cn.evmerix.xisitang.toast

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.trello.rxlifecycle3.RxLifecycle
import com.trello.rxlifecycle3.android.ActivityEvent

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat

import kotlinx.android.synthetic.main.activity_task_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @description 任务详情
 */
class TaskDetailActivity : BaseHeadBarActivity() {

    /**
     * Launches the screen for one task; the id travels as the "taskId" extra that init reads back.
     */
    companion object {
        fun start(context: Context, taskId: Int) {
            val intent = Intent(context, TaskDetailActivity::class.java)
            intent.putExtra("taskId", taskId)

            context.startActivity(intent)
        }
    }

    /**
     * Built in initPopWindow and shown from the header's more icon, which fillData adds only for
     * the task's creator.
     */
    private var listPopupWindow: ListPopupWindow? = null

    /**
     * Last detail loaded by getTaskDetail; it stays null until the first response, so every reader
     * uses safe calls or -1 fallbacks.
     */
    private var taskDetailBean: TaskDetailBean? = null

    private val taskRepository = TaskRepository()

    /**
     * Page 0 shows all dynamics and page 1 only the discussion entries; init may swap these for
     * pages the fragment manager restored.
     */
    private var fragments: List<Fragment> = listOf(DiscussFragment(), DiscussFragment())

    /**
     * Tab titles indexed by pager position; initData must add both entries before the adapter is
     * set, and fillData overwrites them with counts.
     */
    private var titles = ArrayList<String>()

    /**
     * -1 marks a missing extra.
     */
    private var taskID = -1

    override fun init(savedInstanceState: Bundle?) {
        SoftKeyboardFixerForFullscreen.assistActivity(this)
        taskID = intent.getIntExtra("taskId", -1)

        if (taskID == -1) {
            ToastUtils.showShort("无效的任务id")
            finish()
        }

        // Paired with unregister in onDestroy; onEvent is the subscriber method.
        EventBus.getDefault().register(this)
        // After recreation the pager keeps the restored pages, so those are the ones fillData feeds.
        fragments = fragments.indices.map { supportFragmentManager.findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + it) ?: fragments[it] }

        // The detail request started in initData is delivered on the main thread after init
        // returns, so the popup from initPopWindow already exists when fillData wires the more
        // icon.
        initHead()
        initView()
        initListener()
        initData()
        initPopWindow()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_task_detail
    }

    private fun initHead() {
        layoutHeadView.setBackIcon(R.drawable.ic_arrow_left_return_black, View.OnClickListener {
            finish()
        })
        layoutHeadView.setTitle("任务详情")

    }

    private fun initView() {
        itemEditVoice.isShowCheckBox(true)
        itemDate.setLeftText("截止日期")
        itemExecutor.setLeftText("执行人")
        itemCopier.setLeftText("抄送人")
        itemCopier.setRightTextRightDrawble()
        itemAcceptor.setLeftText("验收人")
        itemFeedback.setLeftText("任务反馈")
        itemFeedback.setRightTextRightDrawble()
    }

    private fun initListener() {
        // Opens the add screen when no feedback exists yet, passing -1 if the task has not loaded;
        // otherwise it opens the feedback list for the loaded task.
        itemFeedback.setOnClickListener {
            if (taskDetailBean?.feedbackList == null || taskDetailBean?.feedbackList?.size == 0) {
                AddTaskFeedbackActivity.start(this@TaskDetailActivity, taskDetailBean?.id ?: -1)
            } else {
                LookTaskFeedbackActivity.start(this@TaskDetailActivity, taskDetailBean)
            }
        }

        // Does nothing until a task with a copy list has loaded.
        itemCopier.setOnClickListener {
            if (taskDetailBean != null) {
                taskDetailBean?.characterList?.let { characterList ->
                    CheckCopyPeopleActivity.start(this@TaskDetailActivity, characterList)
                }
            }
        }

        // Reached by user taps; fillData and the revert paths change the box through
        // noInvokeCheckBoxListener, so they do not send another status request.
        itemEditVoice.getCheckBox().setOnCheckedChangeListener { buttonView, isChecked ->
            updateTaskStatus(isChecked)
        }

        edTalk.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val ed = findViewById<EditText>(R.id.edTalk)
                // Send is enabled only while the box has text, so clearing it after a post
                // disables the button again.
                tvSend.isEnabled = !StringUtils.isEmpty(ed.text)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        tvSend.setOnClickListener {
            discuss()
        }

        tvMore.setOnClickListener {
            LookTaskFeedbackActivity.start(this@TaskDetailActivity, taskDetailBean)
        }


    }

    private fun initData() {

        titles.add("全部")
        titles.add("动态")

        // The adapter reads titles, so the two entries above must exist first; setupWithViewPager
        // then takes the tab labels from getPageTitle.
        viewPager.setAdapter(vAdapter)
        tabLayout.setupWithViewPager(viewPager)

        getTaskDetail()

    }

    /**
     * getItem reads the fragments field on every call, so it returns the list as reassigned in
     * init rather than the first instances.
     */
    private val vAdapter = object : FragmentPagerAdapter(supportFragmentManager) {

        override fun getItem(position: Int) = fragments[position]

        override fun getCount() = fragments.size

        override fun getPageTitle(position: Int) = titles[position]

    }

    @SuppressLint("SetTextI18n")
    private fun showSomeOnePostFeedback(nickName: String) {
        // Used while feedback awaits acceptance, for viewers other than the executor; tvMore next
        // to it opens the feedback list.
        llNotify.visibility = View.VISIBLE
        llNotify.setBackgroundColor(ContextCompat.getColor(this, R.color.yellow_pale))
        tvNotify.text = "$nickName" + "提交了任务反馈"
        tvNotify.setBackgroundColor(ContextCompat.getColor(this, R.color.yellow_pale))
        tvNotify.setTextColor(ContextCompat.getColor(this, R.color.orange2))
        tvMore.setTextColor(ContextCompat.getColor(this, R.color.orange2))
        tvMore.setBackgroundColor(ContextCompat.getColor(this, R.color.yellow_pale))
    }

    @SuppressLint("SetTextI18n")
    private fun showFeedbackFailure() {
        // Shown only to the executor when acceptance failed, so they can open the feedback through
        // tvMore and revise it.
        llNotify.visibility = View.VISIBLE
        llNotify.setBackgroundColor(ContextCompat.getColor(this, R.color.pink3))
        tvNotify.text = "任务反馈未通过审核"
        tvNotify.setBackgroundColor(ContextCompat.getColor(this, R.color.pink3))
        tvMore.setTextColor(ContextCompat.getColor(this, R.color.orange3))
        tvMore.setBackgroundColor(ContextCompat.getColor(this, R.color.pink3))
    }

    @SuppressLint("SetTextI18n", "SimpleDateFormat")
    private fun fillData(taskDetailBean: TaskDetailBean?) {
        // A null task leaves every view as it was.
        if (taskDetailBean == null) {
            return
        }

        // 动态内容
        val oldDynamicList = taskDetailBean.dynamicList ?: ArrayList()
        // Keeps only DISCUSS-type entries: with 5 dynamics of which 2 are discussions, the tabs
        // read 全部(5) and 动态(2).
        val discussList = dealListData(taskDetailBean)

        titles[0] = "全部(" + oldDynamicList.size + ")"
        titles[1] = "动态(" + discussList.size + ")"

        // Makes the TabLayout bound in initData read getPageTitle again, so the new counts appear
        // on the tabs.
        vAdapter.notifyDataSetChanged()

        (fragments[0] as DiscussFragment).setData(oldDynamicList)
        (fragments[1] as DiscussFragment).setData(discussList)

        // 任务状态
        val createId = taskDetailBean.userId
        // The header gets the more icon, which opens the edit/delete popup, only when the loaded
        // creator id equals the signed-in employee id.
        val currentUserId = AppRepository.user?.employee?.id

        if (createId == currentUserId) {
            layoutHeadView.setRightImage(R.drawable.ic_more_black, View.OnClickListener {
                listPopupWindow?.show()
            })
        }

        // Chooses the badge from the status string; any other status leaves tvTaskStatus as an
        // earlier load set it.
        when (taskDetailBean.status) {
            TaskStatus.COMPLETE.status -> {
                tvTaskStatus.setBackgroundResource(R.drawable.bg_rectangle_42c066_2dp)
                tvTaskStatus.text = "已完成"

                itemEditVoice.setEditline(true)
                // Checks the completion box silently, so loading a completed task does not call
                // updateTaskStatus.
                noInvokeCheckBoxListener(itemEditVoice.getCheckBox(), true)
                tvTaskStatus.visibility = View.VISIBLE
            }

            TaskStatus.HAVEINHAND.status -> {
                // Whole days past the deadline, truncated toward zero: an end 3.5 days ago gives 3
                // and the badge 逾期3天; an end 10 hours ago, or any future end, gives 0 or less and
                // hides the badge.
                val overdueDays = ((System.currentTimeMillis() - taskDetailBean.endTime.time) / (1000 * 60 * 60 * 24)).toInt()
                if (overdueDays > 0) {
                    tvTaskStatus.setBackgroundResource(R.drawable.bg_rectangle_ff7c28_2dp)
                    tvTaskStatus.text = "逾期" + overdueDays + "天"
                    tvTaskStatus.visibility = View.VISIBLE
                } else {
                    tvTaskStatus.visibility = View.GONE
                }
            }
            TaskStatus.NOTSTARTED.status -> {
                val overdueDays = ((System.currentTimeMillis() - taskDetailBean.endTime.time) / (1000 * 60 * 60 * 24)).toInt()
                if (overdueDays > 0) {
                    tvTaskStatus.setBackgroundResource(R.drawable.bg_rectangle_ff7c28_2dp)
                    tvTaskStatus.text = "逾期" + overdueDays + "天"
                    tvTaskStatus.visibility = View.VISIBLE
                } else {
                    tvTaskStatus.visibility = View.GONE
                }
            }
            else -> {
            }
        }

        // 状态
        if (taskDetailBean?.feedbackList == null || taskDetailBean.feedbackList.size == 0) {
            // With no feedback the hint shows the unfilled text; otherwise the hint follows
            // acceptanceStatus, and an unmatched value leaves the previous hint.
            itemFeedback.setRightHint("未填写")
        } else {
            when (taskDetailBean.acceptanceStatus) {
                AcceptanceStatus.UNACCEPTED.status -> itemFeedback.setRightHint("待验收")
                AcceptanceStatus.ACCEPTANCE_FAILED.status -> itemFeedback.setRightHint("未通过")
                AcceptanceStatus.ACCEPTANCE.status -> itemFeedback.setRightHint("已通过")
            }
        }

        when (taskDetailBean.acceptanceStatus) {
            AcceptanceStatus.UNACCEPTED.status -> {
                // The pending-acceptance notice appears only once at least one feedback exists.
                if (taskDetailBean.feedbackList?.size ?: 0 > 0) {
                    // 是否是自己提交的
                    val nickName = AppRepository.isCurrentUser(taskDetailBean.implementUser.id, taskDetailBean.implementUser.nickName)
                    val executeId = taskDetailBean.implementUser.id

                    // With no signed-in user the notice always shows; with one, it shows only when
                    // the executor is someone else.
                    if (AppRepository.user == null) {
                        showSomeOnePostFeedback(nickName)
                    } else {
                        if (executeId != AppRepository.user?.employee?.id) {
                            showSomeOnePostFeedback(nickName)
                        }
                    }


                }
            }

            AcceptanceStatus.ACCEPTANCE_FAILED.status -> {
                // 你可以提交修改
                val executeId = taskDetailBean.implementUser.id

                // The failure banner appears only when a user is signed in and that user is the
                // executor.
                if (AppRepository.user != null) {
                    if (executeId == AppRepository.user?.employee?.id) {
                        showFeedbackFailure()
                    }
                }
            }
        }

        itemEditVoice.setEditContent(taskDetailBean.content)

        var isVoice = false
        val imgs = ArrayList<String>()
        // Sorts the resources by type: image URLs are gathered for a single setImgs call, audio
        // goes to the voice view, and other types are ignored.
        if ((taskDetailBean.resourceList?.size ?: 0) > 0) {
            taskDetailBean.resourceList.forEach {
                if (it.type == ResourceType.IMAGE.type) {
                    imgs.add(it.getUrl())
                } else if (it.type == ResourceType.AUDIO.type) {
                    itemEditVoice.setAudioLocalPath(it.getUrl())
                    isVoice = true
                }
            }
        }
        if (imgs.size > 0) {
            itemEditVoice.setImgs(imgs)
        }
        // When there is no audio resource the voice part is switched off.
        if (!isVoice) {
            itemEditVoice.setVoiceStatus(false)
        }

        // 谁发的
        val myId = AppRepository.user?.employee?.id ?: -1
        // Each later match overwrites tips, so executor beats copy recipient, which beats sender;
        // time changes only when the matching date is non-null, so it can carry over from an
        // earlier match.
        var tips = ""
        var time = ""
        if (taskDetailBean.user != null) {
            if (taskDetailBean.user.id == myId) {
                if (taskDetailBean.createTime != null) {
                    time = TimeUtils.date2String(taskDetailBean.createTime, SimpleDateFormat("MM月dd号 HH:mm"))
                }
                tips = "我发出的 | "
            }
        }

        // 是否抄送给我
        if (taskDetailBean.characterList != null && taskDetailBean.characterList.size > 0) {
            taskDetailBean.characterList.forEach {
                // For a copy recipient, the time comes from the matched entry's sent.createTime.
                if (it.sent?.id == myId) {
                    if (it?.sent?.createTime != null) {
                        time = TimeUtils.date2String(it.sent.createTime, SimpleDateFormat("MM月dd号 HH:mm"))
                    }
                    tips = "抄送我的 | "
                }
            }
        }

        // 是否是我执行的
        if (taskDetailBean.implementUser != null && taskDetailBean.implementUser.id == myId) {
            // For the executor, the time shown is the task's start time.
            if (taskDetailBean.startTime != null) {
                time = TimeUtils.date2String(taskDetailBean.startTime, SimpleDateFormat("MM月dd号 HH:mm"))
            }
            tips = "我执行的 | "
        }

        // The text is empty when none of the three role checks matched.
        tvTaskCompleteDate.text = tips + time

        // 截至时间
        if (taskDetailBean.endTime != null) {
            // Joins month and day, the Chinese weekday, and hour and minute into one deadline
            // string.
            itemDate.setRightText(TimeUtils.date2String(taskDetailBean.endTime, SimpleDateFormat("MM月dd号"))
                    + TimeUtils.getChineseWeek(taskDetailBean.endTime)
                    + TimeUtils.date2String(taskDetailBean.endTime, SimpleDateFormat(" HH:mm")))
        }

        // 执行人
        if (taskDetailBean.implementUser != null) {
            itemExecutor.setRightText(AppRepository.isCurrentUser(taskDetailBean.implementUser.id, taskDetailBean.implementUser.nickName))
        }

        // 抄送人
        if (taskDetailBean.characterList != null && taskDetailBean.characterList.size > 0) {
            // Each copier name is followed by 、 and the last separator is dropped: for copiers A
            // and B the builder holds A、B、 and shows A、B.
            val sb = StringBuilder()
            taskDetailBean.characterList.forEach {
                sb.append(AppRepository.isCurrentUser(it.sent?.id ?: 0, it.sent?.nickName ?: ""))
                sb.append("、")
            }
            if (sb.isNotEmpty()) {
                sb.deleteCharAt(sb.length - 1)
            }

            itemCopier.setRightText(sb.toString())
        }

        // 验收人
        if (taskDetailBean.acceptanceUser != null) {
            itemAcceptor.setRightText(AppRepository.isCurrentUser(taskDetailBean.acceptanceUser.id, taskDetailBean.acceptanceUser.nickName))
        }

    }

    @SuppressLint("SetTextI18n")
    private fun getTaskDetail() {
        // onNext and onError both hide this loading view.
        baseLoadingView.showLoading()
        // Bound to DESTROY, so a response that arrives after the screen closes never reaches
        // fillData or the views.
        taskRepository.getTaskDetail(taskID)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .map(TaskDetailResultHandler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<TaskDetailBean> {
                    override fun onNext(t: TaskDetailBean) {
                        baseLoadingView.hideLoading()
                        // Stored before fillData so that the click handlers and updateTaskStatus
                        // see the new task.
                        taskDetailBean = t
                        fillData(t)
                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onComplete() {

                    }

                    override fun onError(e: Throwable) {
                        baseLoadingView.hideLoading()
                        dismissProgressDialog()
                        toast(this@TaskDetailActivity, e.message)
                    }
                })
    }


    private fun discuss() {
        val content = edTalk.text.toString()

        when {
            TextUtils.isEmpty(content) -> ToastUtils.showShort("发表内容不能空")
            else -> {
                // On success this posts RefreshTaskEvent for other screens, reloads this task so
                // the new comment appears in the pages, and clears the input box.
                taskRepository.createDiscuss(content, taskID)
                        .subscribeOn(Schedulers.io())
                        .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                        .map(DiscussResultHandler)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Observer<EmptyBean> {
                            override fun onNext(t: EmptyBean) {
                                EventBus.getDefault().post(RefreshTaskEvent())

                                dismissProgressDialog()
                                getTaskDetail()
                                edTalk.setText("")
                                toast(this@TaskDetailActivity, "已发表")
                            }

                            override fun onSubscribe(d: Disposable) {

                            }

                            override fun onComplete() {

                            }

                            override fun onError(e: Throwable) {
                                dismissProgressDialog()
                                toast(this@TaskDetailActivity, e.message)
                            }
                        })
            }
        }
    }

    private fun showDeleteDialog() {
        // Deletion starts only from the confirm button; the shared cancel listener just dismisses
        // the dialog.
        AlertDialog().setContent("确认删除该任务？")
                .setLeftText("取消", DeleteDialogCancelListener)
                .setRightText("确定", object : AlertDialog.RightListener {
                    override fun onListener(dialog: BaseDialog) {
                        // deleteTask shows its own progress dialog and finishes the activity on
                        // success.
                        deleteTask()
                        dialog.dismiss()
                    }
                })
                .init().show(supportFragmentManager)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both feedback request codes are handled alike: other screens are told to refresh and
        // this task reloads. A cancelled result changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                AddTaskFeedbackActivity.REQUEST_CREATE_TASK_FEEDBACK -> {
                    EventBus.getDefault().post(RefreshTaskEvent())
                    getTaskDetail()
                }

                AddTaskFeedbackActivity.REQUEST_EDIT_TASK_FEEDBACK -> {
                    EventBus.getDefault().post(RefreshTaskEvent())
                    getTaskDetail()
                }
            }

        }
    }

    private fun initPopWindow() {
        val list = ArrayList<String>()
        list.add("修改")
        list.add("删除")

        listPopupWindow = ListPopupWindow(this)

        // ListPopupWindow widths are in pixels, so this menu is 300 px wide at any screen density.
        listPopupWindow?.setWidth(300)
        listPopupWindow?.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        listPopupWindow?.setAdapter(ArrayAdapter(this, android.R.layout.simple_list_item_1, list))
        listPopupWindow?.setAnchorView(layoutHeadView.getRightImage())
        // Position 0 opens the edit screen with the loaded task and position 1 asks to confirm
        // deletion; the menu closes either way.
        listPopupWindow?.setOnItemClickListener { parent, view, position, id ->
            when (position) {
                0 -> AddTaskActivity.start(this, taskDetailBean)
                1 -> showDeleteDialog()
            }
            listPopupWindow?.dismiss()
        }
    }

    /**
     * Filters the task's dynamics down to DISCUSS entries in their original order; a null task or
     * list gives an empty list.
     */
    private fun dealListData(taskDetailBean: TaskDetailBean?): ArrayList<DynamicListBean> {
        val dynamicList = taskDetailBean?.dynamicList ?: ArrayList()
        val data = ArrayList<DynamicListBean>()
        for (i in dynamicList.indices) {
            if (dynamicList[i].type == DynamicType.DISCUSS.type) {
                data.add(dynamicList[i])
            }
        }
        return data
    }

    private fun deleteTask() {
        showProgressDialog()
        // -1 is sent when no task has loaded.
        taskRepository.deleteTask(taskDetailBean?.id ?: -1)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .map(DeleteTaskResultHandler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<EmptyBean> {
                    override fun onNext(t: EmptyBean) {
                        EventBus.getDefault().post(RefreshTaskEvent())

                        // finish comes first; the toast and dialog dismissal still run in this
                        // callback.
                        finish()
                        toast(this@TaskDetailActivity, "删除成功")
                        dismissProgressDialog()
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onComplete() {

                    }

                    override fun onError(e: Throwable) {
                        dismissProgressDialog()
                        LogUtils.e(e.message)
                        toast(this@TaskDetailActivity, "删除失败")
                    }
                })

    }


    private fun updateTaskStatus(isComplete: Boolean) {
        // 是否可点击
        val daysSinceStart = (System.currentTimeMillis() - (taskDetailBean?.startTime?.time ?: 0L)) / (1000 * 60 * 60 * 24)
        if (daysSinceStart < 0) {
            toast(this, "任务未开始")
            // Undoes the tap silently, so the box returns to its previous state without entering
            // this method again.
            noInvokeCheckBoxListener(itemEditVoice.getCheckBox(), !isComplete)
            return
        }

        val operation = if (isComplete) {
            "COMPLETE"
        } else {
            "HAVEINHAND"
        }

        showProgressDialog()
        taskRepository.editTaskCompleteStatus(taskDetailBean?.id ?: -1, operation)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .map(UpdateTaskStatusResultHandler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<EmptyBean> {
                    override fun onNext(t: EmptyBean) {
                        // Updates the loaded task's status in place instead of reloading it.
                        taskDetailBean?.status = operation
                        EventBus.getDefault().post(RefreshTaskEvent())
                        // setEditline follows the new state, as fillData does for completed tasks.
                        itemEditVoice.setEditline(isComplete)
                        dismissProgressDialog()
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onComplete() {

                    }

                    override fun onError(e: Throwable) {
                        // Restores the previous checkbox state silently, so the box again matches
                        // what the server holds.
                        noInvokeCheckBoxListener(itemEditVoice.getCheckBox(), !isComplete)
                        dismissProgressDialog()
                        LogUtils.e(e.message)
                        toast(this@TaskDetailActivity, "修改失败")

                    }
                })

    }

    /**
     * Runs on the main thread, so getTaskDetail can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UpdateTaskDetailEvent) {
        getTaskDetail()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    // Sets the checked state without notifying the listener, by raising CompoundButton's mBroadcasting flag
    fun noInvokeCheckBoxListener(view: CheckBox, status: Boolean) {
        // Looks up the private field through reflection; getDeclaredField throws
        // NoSuchFieldException if the runtime's CompoundButton lacks it.
        val mBroadcastingField = CompoundButton::class.java.getDeclaredField("mBroadcasting")
        mBroadcastingField.setAccessible(true)
        mBroadcastingField.set(itemEditVoice.getCheckBox(), true)
        view.isChecked = status
        // Lowering the flag again lets later user taps reach the listener.
        mBroadcastingField.set(itemEditVoice.getCheckBox(), false)
    }
}
