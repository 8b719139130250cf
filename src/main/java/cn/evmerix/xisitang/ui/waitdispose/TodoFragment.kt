package cn.evmerix.xisitang.ui.waitdispose

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.dralero.figo.event.TokenInvalidEvent
import cn.dralero.figo.http.result.FigoHttpAnyResult
import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.event.RefreshMessageEvent
import cn.evmerix.xisitang.event.RefreshTaskEvent
import cn.evmerix.xisitang.helper.H5ConstantHelper
import cn.evmerix.xisitang.http.repository.MessageRepository
import cn.evmerix.xisitang.repository.AppRepository
import cn.evmerix.xisitang.reuse.base.BaseFragment
import cn.evmerix.xisitang.ui.waitdispose.task.AddTaskActivity
import cn.evmerix.xisitang.view.headTabView.HeadTabView
import cn.evmerix.xisitang.web.WebFragment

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
 * 待办 (MainActivity's first tab): the H5 to-do page in a WebFragment, under a header whose bell
 * shows the unread notification count and opens MessageActivity, and whose plus creates a task.
 * RefreshTaskEvent reloads the page; RefreshMessageEvent re-reads the count.
 */
class TodoFragment : BaseFragment() {
    private var mTodoWebFragment: WebFragment? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_todo, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Paired with unregister in onDestroyView, as in CustomerFragment.
        EventBus.getDefault().register(this)
        initHead(view)
        // After recreation the child manager has re-added the page under its tag.
        mTodoWebFragment = childFragmentManager.findFragmentByTag(TAG_TODO_WEB) as WebFragment?
        if (mTodoWebFragment == null) {
            mTodoWebFragment = WebFragment.getInstance(H5ConstantHelper.todo())
            childFragmentManager.beginTransaction().add(R.id.fl_todo, mTodoWebFragment!!, TAG_TODO_WEB).commitAllowingStateLoss()
        }
        getUnreadCount()
    }

    private fun initHead(view: View) {
        val headTabView = view.findViewById<HeadTabView>(R.id.head_tab_view)
        headTabView.tabLayout.addTab(headTabView.tabLayout.newTab().setText(R.string.wait_manage))
        headTabView.showLeft(R.drawable.ic_notice_black, View.OnClickListener { MessageActivity.start(mContext) })
        headTabView.showRight(R.drawable.ic_add_black, View.OnClickListener { AddTaskActivity.start(mContext) })
        showUnreadCount(0)
    }

    /** The badge shows only for a positive count; HeadTabView itself never hides it. */
    private fun showUnreadCount(count: Int) {
        val headTabView = view?.findViewById<HeadTabView>(R.id.head_tab_view) ?: return
        if (count > 0) {
            headTabView.showRedNumber(count)
        } else {
            headTabView.findViewById<View>(R.id.tv_red_number)?.visibility = View.GONE
        }
    }

    /** GET message/messages/unreadQuantity for the logged-in employee; data is the count. */
    private fun getUnreadCount() {
        val employeeId = AppRepository.getUser()?.employee?.id ?: return
        MessageRepository().unreadMessages(employeeId)
            .subscribeOn(Schedulers.io())
            .compose(RxLifecycle.bindUntilEvent(lifecycle(), FragmentEvent.DESTROY_VIEW))
            .map { result: FigoHttpAnyResult ->
                when {
                    result.isSuccess() -> {
                        val data = result.data
                        if (data != null && data.isJsonPrimitive) data.asInt else 0
                    }
                    result.isTokenInvalid() -> {
                        EventBus.getDefault().post(TokenInvalidEvent())
                        throw Exception("您的登录账号已过期，请重新登录")
                    }
                    else -> throw Exception(result.msg)
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Int> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(count: Int) {
                    showUnreadCount(count)
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }
            })
    }

    /** MainActivity shows and hides the tabs, so returning to this tab re-reads the count. */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && view != null) {
            getUnreadCount()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshTaskEvent) {
        // The page can only reload once its WebView exists.
        if (mTodoWebFragment?.view != null) {
            mTodoWebFragment?.reload()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshMessageEvent) {
        getUnreadCount()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        private const val TAG_TODO_WEB = "todo_web"
    }
}
