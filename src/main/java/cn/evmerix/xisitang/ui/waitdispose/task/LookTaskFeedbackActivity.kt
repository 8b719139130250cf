/*
 * Shows one task's feedback without editing it here, and lets the assigned acceptance user pass or
 * reject it. The task arrives as a Gson JSON extra and is parsed once in init. init then sets the
 * completion flag, styles the header, wires the two buttons and calls fillData. fillData picks a
 * status banner, and edit or bottom controls, by comparing the task's user ids with the logged-in
 * employee's id. It then loads the first feedback entry's text, images and audio into
 * itemEditVoice. Accept and reject go through setTaskAccStatus, and an edit that returns RESULT_OK
 * comes back through onActivityResult, which patches that first entry and redraws.
 */
package cn.evmerix.xisitang.ui.waitdispose.task

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.core.content.ContextCompat

import cn.dralero.figo.event.TokenInvalidEvent
import cn.dralero.figo.http.result.FigoHttpResult
import cn.evmerix.xisitang.toast
import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.base.BaseHeadBarActivity
import cn.evmerix.xisitang.event.UpdateTaskDetailEvent
import cn.evmerix.xisitang.http.bean.EmptyBean
import cn.evmerix.xisitang.http.bean.task.AcceptanceStatus
import cn.evmerix.xisitang.http.bean.task.FeedBackBean
import cn.evmerix.xisitang.http.bean.task.ResourceType
import cn.evmerix.xisitang.http.bean.task.TaskDetailBean
import cn.evmerix.xisitang.http.bean.task.TaskStatus
import cn.evmerix.xisitang.http.repository.TaskRepository
import cn.evmerix.xisitang.repository.AppRepository

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.trello.rxlifecycle3.RxLifecycle
import com.trello.rxlifecycle3.android.ActivityEvent

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_look_task_feedback.*

import org.greenrobot.eventbus.EventBus

class LookTaskFeedbackActivity : BaseHeadBarActivity() {
    companion object {
        /**
         * The bean travels as a JSON string under the "taskDetailBean" key, which init reads back
         * with the same Gson type.
         */
        fun start(context: Context, taskDetailBean: TaskDetailBean?) {
            val intent = Intent(context, LookTaskFeedbackActivity::class.java)
            intent.putExtra("taskDetailBean", Gson().toJson(taskDetailBean))
            context.startActivity(intent)
        }
    }

    private val taskRepository = TaskRepository()
    private var taskDetailBean: TaskDetailBean? = null
    /**
     * This is set only when the task status matches COMPLETE, and the accept and reject buttons
     * refuse to act while it is false.
     */
    private var isTaskFinish: Boolean = false
    override fun init(savedInstanceState: Bundle?) {
        initView()
        // A missing or empty extra leaves taskDetailBean null, so the later steps see a null task
        // and skip the parts that read it.
        val taskDetailJson = intent.getStringExtra("taskDetailBean")
        if (!TextUtils.isEmpty(taskDetailJson)) {
            taskDetailBean = Gson().fromJson<TaskDetailBean>(
                taskDetailJson,
                TaskDetailBean::class.java
            )
        }
        // Only the complete status changes state here. In-progress and not-started tasks keep
        // isTaskFinish false, and any other value matches no branch.
        when (taskDetailBean?.status) {
            TaskStatus.COMPLETE.status -> {
                isTaskFinish = true
            }
            TaskStatus.HAVEINHAND.status -> {

            }
            TaskStatus.NOTSTARTED.status -> {

            }
        }
        // The header, listeners and data are set up after parsing because fillData and the edit
        // buttons read taskDetailBean.
        initHead()
        initListener()
        initData()
    }

    private fun initView() {

    }

    private fun initHead() {
        layoutHeadView.setBackIcon(R.drawable.ic_arrow_left_return_black) { finish() }
        layoutHeadView.setTitle("任务反馈")
        layoutHeadView.setRightTextStyle(
            R.drawable.selector_save_enabled,
            ContextCompat.getColor(this, R.color.white)
        )
        // This gives the right header text 18 dp of side padding and no vertical padding, with a
        // fixed 32 dp height set on its existing layout params.
        layoutHeadView.rightText.setPadding(
            ConvertUtils.dp2px(18f), ConvertUtils.dp2px(0f),
            ConvertUtils.dp2px(18f), ConvertUtils.dp2px(0f)
        )
        layoutHeadView.rightText.layoutParams.height = ConvertUtils.dp2px(32f)
    }

    private fun initListener() {
        // Both buttons share the same completion guard: refuse sends 1 (rejected) and confirm
        // sends 2 (passed), matching setTaskAccStatus's codes.
        tvRefuse.setOnClickListener {
            if (!isTaskFinish) {
                ToastUtils.showShort("请先完成任务，才能进行设置验收状态")
                return@setOnClickListener
            }
            setTaskAccStatus(1)
        }
        tvConfirm.setOnClickListener {
            if (!isTaskFinish) {
                ToastUtils.showShort("请先完成任务，才能进行设置验收状态")
                return@setOnClickListener
            }
            setTaskAccStatus(2)
        }
    }

    private fun initData(){
        fillData()
    }

    private fun fillData(){
        //设置验收状态
        taskDetailBean?.acceptanceStatus?.let {
            when(it){
                AcceptanceStatus.ACCEPTANCE.status ->{//已通过
                    showAcceptance()

                }
                AcceptanceStatus.ACCEPTANCE_FAILED.status ->{//未通过 //执行人
                    showAcceptanceFailed()

                }
                AcceptanceStatus.UNACCEPTED.status ->{//待验收//验收人
                    showWaitAcceptance()
                }

            }
        }
        // Only the first feedback entry is shown, and it is kept in feedBackBean, which the edit
        // buttons pass to AddTaskFeedbackActivity.
        feedBackBean = taskDetailBean?.feedbackList?.get(0)

        itemEditVoice.setEditContent(feedBackBean?.content ?: "")
        val imgList = arrayListOf<String>()
        var hasVoice = false
        // Images keep their list order. Each audio entry overwrites the path and duration, so with
        // several audio items the last one is shown.
        feedBackBean?.feedbackResourceList?.forEach {
            when(it.type){
                ResourceType.IMAGE.type ->imgList.add(it.url)
                ResourceType.AUDIO.type ->{
                    itemEditVoice.setAudioLocalPath(it.url)
                    itemEditVoice.setTvVoice(it.duration)
                    hasVoice = true
                }
            }
        }
        // setVoiceStatus receives whether any audio resource was found in the entry.
        if (!hasVoice){
            itemEditVoice.setVoiceStatus(false)
        } else {
            itemEditVoice.setVoiceStatus(true)
        }
        itemEditVoice.setImgs(imgList)
    }

    private fun showAcceptanceFailed(){
        llStatus.visibility = View.VISIBLE
        tvStatus.text = "未通过"
        tvStatus.setTextColor(ContextCompat.getColor(this, R.color.red3))
        tvStatus.setCompoundDrawablesWithIntrinsicBounds(
            R.drawable
                .ic_tips_red, 0, 0, 0
        )
        // Only the implementer is offered editing. This branch closes the viewer right after
        // opening the editor, so no edited result comes back to this instance.
        if (taskDetailBean?.implementUserId == AppRepository.user?.employee?.id) {
            layoutHeadView.setRightText("编辑", View.OnClickListener {
                AddTaskFeedbackActivity.start(this, taskDetailBean?.id, feedBackBean)
                finish()
            })
        }

    }

    private fun showWaitAcceptance(){
        llStatus.visibility = View.VISIBLE
        tvStatus.text = "待验收"
        tvStatus.setTextColor(ContextCompat.getColor(this, R.color.orange2))
        tvStatus.setCompoundDrawablesWithIntrinsicBounds(
            R.drawable
                .ic_check_orange, 0, 0, 0
        )

        // The acceptance user gets the accept and reject bar and the implementer gets the edit
        // action, so one employee holding both roles sees both.
        if (taskDetailBean?.acceptanceUserId==AppRepository.user?.employee?.id){
            llBottom.visibility = View.VISIBLE
        }
        if (taskDetailBean?.implementUserId==AppRepository.user?.employee?.id){
            // Unlike the failed branch, this one keeps the viewer open, so onActivityResult can
            // receive the edited feedback when the editor returns RESULT_OK with
            // REQUEST_EDIT_TASK_FEEDBACK.
            layoutHeadView.setRightText("编辑", View.OnClickListener {
                AddTaskFeedbackActivity.start(this, taskDetailBean?.id, feedBackBean)
            })
        }
    }

    /**
     * An accepted task gets the banner only, with no edit action and no bottom bar.
     */
    private fun showAcceptance(){
        llStatus.visibility = View.VISIBLE
        tvStatus.text = "已通过"
        tvStatus.setTextColor(ContextCompat.getColor(this, R.color.green2))
        tvStatus.setCompoundDrawablesWithIntrinsicBounds(
            R.drawable
                .ic_adopt_green, 0, 0, 0
        )
    }

    /**
     * fillData fills this from the first feedback entry. It stays null until then, or when that
     * entry is missing.
     */
    private var feedBackBean: FeedBackBean? = null

    /**
     * 设置任务反馈状态
     * 状态 1未通过，2通过
     */
    private fun setTaskAccStatus(status: Int) {
        showProgressDialog()
        // A task without an id is sent with -1 as its id.
        taskRepository.editTaskAcceptanceStatus(
            taskDetailBean?.id ?: -1,
            status
        )
            .subscribeOn(Schedulers.io())
            .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
            //解析结果，登录失效时发送事件
            .map { result: FigoHttpResult ->
                if (result.isSuccess) {
                    // Only a success emits a value.
                    Gson().fromJson(result.data, EmptyBean::class.java)
                } else if (result.isTokenInvalid) {
                    // The event goes out on the EventBus before the throw turns this result into
                    // an onError call.
                    EventBus.getDefault().post(TokenInvalidEvent())
                    throw Exception("您的登录账号已过期，请重新登录")
                } else {
                    throw Exception(result.msg)
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<EmptyBean> {
                override fun onNext(t: EmptyBean) {
                    // finish only schedules the close, so the event post and dialog dismissal
                    // after it still run. The event signals listeners of UpdateTaskDetailEvent
                    // that the task changed.
                    finish()
                    EventBus.getDefault().post(UpdateTaskDetailEvent())
                    dismissProgressDialog()
                }

                // Every failure ends here with the same generic toast, including the token and
                // server-message exceptions thrown in map. The actual message goes only to the
                // log.
                override fun onError(e: Throwable) {
                    dismissProgressDialog()
                    LogUtils.e(e.message)
                    toast("提交失败")
                }

                override fun onSubscribe(d: Disposable) {}
                override fun onComplete() {}
            })
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_look_task_feedback
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK
            && requestCode == AddTaskFeedbackActivity.REQUEST_EDIT_TASK_FEEDBACK
        ) {
            val feedbackJson = data?.getStringExtra("feedBackBean")
            // A missing or empty result leaves the current view untouched.
            if (TextUtils.isEmpty(feedbackJson)) return
            val feedBackBean = Gson().fromJson<FeedBackBean>(
                feedbackJson,
                FeedBackBean::class.java
            )
            // The edited text and resources are copied into the first feedback. fillData then
            // redraws from that entry.
            if (taskDetailBean?.feedbackList?.get(0) != null) {
                taskDetailBean?.feedbackList?.get(0)?.feedbackResourceList = feedBackBean?.feedbackResourceList
                taskDetailBean?.feedbackList?.get(0)?.content = feedBackBean?.content
            }
            fillData()
            // The event is posted after the local redraw, so other listeners learn of the edit as
            // well.
            EventBus.getDefault().post(UpdateTaskDetailEvent())
        }
    }
}
