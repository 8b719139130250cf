package cn.evmerix.xisitang.ui.workstation

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.dralero.figo.event.TokenInvalidEvent
import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.event.RefreshMessageEvent
import cn.evmerix.xisitang.helper.H5ConstantHelper
import cn.evmerix.xisitang.http.repository.MessageRepository
import cn.evmerix.xisitang.repository.AppRepository
import cn.evmerix.xisitang.reuse.base.BaseFragment
import cn.evmerix.xisitang.reuse.widget.BaseLightModeHeadView
import cn.evmerix.xisitang.ui.adapter.WorkStationAdapter
import cn.evmerix.xisitang.ui.classes.SchoolmasterEmailActivity
import cn.evmerix.xisitang.ui.classes.StudentBehaviourActivity
import cn.evmerix.xisitang.ui.classes.achievement.UpAchievementActivity
import cn.evmerix.xisitang.ui.waitdispose.MessageActivity

import com.trello.rxlifecycle3.RxLifecycle
import com.trello.rxlifecycle3.android.FragmentEvent

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 工作台: the fifth tab of MainActivity. A grid of entries, four a row, each opening a workstation
 * screen; the message entry shows a red dot while there are unread messages. The head's left icon
 * is the user button, which asks the host to open the side drawer.
 */
class WorkstationFragment : BaseFragment() {

    /** One entry of the grid: icon url (loaded by Glide), label and unread count (dot when > 0). */
    class WorkBean(var url: String?, var name: String?, var messageNum: Int)

    interface OnClickUserBotton {
        fun onClickUser()
    }

    private var mOnClickUserBotton: OnClickUserBotton? = null
    private var mAdapter: WorkStationAdapter? = null
    private val mWorkBeans = ArrayList<WorkBean>()
    /** Same order as mWorkBeans: the action of each entry. */
    private val mActions = ArrayList<() -> Unit>()
    private var mMessageBean: WorkBean? = null

    fun setOnClickUserBotton(l: OnClickUserBotton) {
        mOnClickUserBotton = l
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_workstation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initHead()
        initList()
        getUnreadMessages()
    }

    private fun initHead() {
        requireView().findViewById<BaseLightModeHeadView>(R.id.layoutHeadView).apply {
            setTitle("工作台")
            setBackIcon(R.drawable.ic_mine_default_avatar, View.OnClickListener {
                mOnClickUserBotton?.onClickUser()
            })
        }
    }

    private fun initList() {
        mWorkBeans.clear()
        mActions.clear()
        // The calendar page is the teacher's own, keyed by the employee id.
        val employeeId = AppRepository.getUser()?.employee?.id ?: 0
        mMessageBean = addItem(R.drawable.ic_workstation_message, "消息") { MessageActivity.start(mContext) }
        addItem(R.drawable.ic_workstation_class_record, "课堂记录") { ClassRecordActivity.start(mContext, H5ConstantHelper.classRecord()) }
        addItem(R.drawable.ic_workstation_course_calendar, "课程日历") { CourseCalendarActivity.start(mContext, H5ConstantHelper.courseCalendar(employeeId)) }
        addItem(R.drawable.ic_workstation_my_class, "我的课程") { MyClassAllActivity.start(mContext) }
        addItem(R.drawable.ic_workstation_document, "文档库") { startActivity(Intent(mContext, DocumentActivity::class.java)) }
        addItem(R.drawable.ic_workstation_fraction, "我的绩分") { MyFractionActivity.start(mContext, H5ConstantHelper.myMarks()) }
        addItem(R.drawable.ic_workstation_statistics, "统计") { StatisticsActivity.start(mContext) }
        addItem(R.drawable.ic_workstation_score_query, "成绩查询") { startActivity(Intent(mContext, ScoreQueryActivity::class.java)) }
        addItem(R.drawable.ic_workstation_achievement, "上传成绩") { UpAchievementActivity.start(mContext) }
        addItem(R.drawable.ic_workstation_mailbox, "校长信箱") { SchoolmasterEmailActivity.start(mContext) }
        addItem(R.drawable.ic_workstation_behaviour, "学生风采") { StudentBehaviourActivity.start(mContext) }

        mAdapter = WorkStationAdapter(mContext)
        mAdapter?.setOnItemClickListener(object : WorkStationAdapter.OnItemClickListener {
            override fun onClickItem(position: Int, bean: WorkBean?) {
                // A null bean is an empty cell of the last row.
                if (bean != null && position < mActions.size) {
                    mActions[position]()
                }
            }
        })
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rcWorkstation)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = mAdapter
        mAdapter?.setDatas(mWorkBeans)
    }

    private fun addItem(iconRes: Int, name: String, action: () -> Unit): WorkBean {
        val bean = WorkBean("android.resource://${mContext.packageName}/$iconRes", name, 0)
        mWorkBeans.add(bean)
        mActions.add(action)
        return bean
    }

    /** Loads the unread count of the logged-in employee into the message entry. */
    private fun getUnreadMessages() {
        val employeeId = AppRepository.getUser()?.employee?.id ?: return
        MessageRepository().unreadMessages(employeeId)
            .subscribeOn(Schedulers.io())
            .compose(RxLifecycle.bindUntilEvent(lifecycle(), FragmentEvent.DESTROY))
            .map { result ->
                if (result.isSuccess()) {
                    val data = result.data
                    if (data != null && data.isJsonPrimitive) data.asInt else 0
                } else if (result.isTokenInvalid()) {
                    EventBus.getDefault().post(TokenInvalidEvent())
                    throw Exception("您的登录账号已过期，请重新登录")
                } else {
                    throw Exception(result.msg)
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Int> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: Int) {
                    mMessageBean?.messageNum = t
                    mAdapter?.notifyDataSetChanged()
                }

                // The count is only a badge: on failure the entry keeps its last count.
                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }
            })
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            getUnreadMessages()
        }
    }

    /** Posted by MessageActivity once it has marked the messages read. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshMessageEvent) {
        getUnreadMessages()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
