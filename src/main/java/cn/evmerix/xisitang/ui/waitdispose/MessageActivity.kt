/*
 * Shows the logged-in employee's notifications as a paged list with pull-to-refresh, and lets the
 * user clear them all. init sets up the header, then builds the list in initData, whose listener
 * routes first and later page loads through getData. Each result goes to the load-more helper's
 * matching observer. On open, upDateMessages also sends a status update for the employee and, on
 * success, broadcasts a RefreshMessageEvent. Every request runs on the io scheduler, delivers on
 * the main thread and is cut off when the activity reaches DESTROY.
 */
package cn.evmerix.xisitang.ui.waitdispose

import android.content.Context
import android.content.Intent
import android.os.Bundle
import cn.dralero.figo.event.TokenInvalidEvent
import cn.dralero.figo.http.FigoHttpResultUtils
import cn.dralero.figo.http.FigoHttpResultUtils4J
import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.base.BaseHeadBarActivity
import cn.evmerix.xisitang.bean.UpDateMessagesBean
import cn.evmerix.xisitang.dialog.AlertDialog
import cn.evmerix.xisitang.event.RefreshMessageEvent
import cn.evmerix.xisitang.http.bean.EmptyBean
import cn.evmerix.xisitang.http.bean.message.MessageBean
import cn.evmerix.xisitang.http.repository.MessageRepository
import cn.evmerix.xisitang.repository.AppRepository
import cn.evmerix.xisitang.ui.adapter.MessageAdapter
import cn.lorrabex.base.vlayout.SimpleVLayoutLoadmore
import cn.lorrabex.base.vlayout.base.BaseVLayoutConfigBuilder
import cn.lorrabex.base.vlayout.base.BaseVLayoutListener
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.trello.rxlifecycle3.RxLifecycle
import com.trello.rxlifecycle3.android.ActivityEvent
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_message.*
import org.greenrobot.eventbus.EventBus

class MessageActivity : BaseHeadBarActivity() {

    companion object {

        /**
         * Passes no extras, because the screen reads the employee id from AppRepository instead.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, MessageActivity::class.java))
        }
    }

    /**
     * Stays null until initData runs. getData force-unwraps this helper's observers, so getData
     * must not be called before initData.
     */
    var vLayoutLoadmore: SimpleVLayoutLoadmore<MessageBean>? = null
    var adapt: MessageAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_message
    }

    /**
     * initData must come before anything that loads pages. upDateMessages is a separate request
     * and does not wait for the list.
     */
    override fun init(savedInstanceState: Bundle?) {
        initHead()
        initView()
        initListener()
        initData()
        upDateMessages()
    }

    private fun initHead() {
        layoutHeadView.setBackIcon(R.drawable.ic_arrow_left_return_black) {
            finish()
        }
        layoutHeadView.setTitle("通知")
        // The icon only opens a confirmation. Nothing is deleted until its confirm button is
        // pressed.
        layoutHeadView.setRightImage(R.drawable.ic_delete_black) {
            showDeleteDialog()
        }
    }

    private fun initData() {
        vLayoutLoadmore = SimpleVLayoutLoadmore()
        adapt = MessageAdapter(this)
        val bean = BaseVLayoutConfigBuilder.newBuilder()
            .setRecyclerView(rcContent)
            .setLoadMoreSwipeRefreshLayout(refreshLayout)
            .addBaseVLayoutAdapter(adapt, true)
            .build()
        vLayoutLoadmore?.initVLayout(this, bean)
        // Both load callbacks go to getData with a flag. The empty-view callbacks do nothing, so
        // no empty state is drawn here.
        vLayoutLoadmore?.setLoadmoreListener(object : BaseVLayoutListener {
            override fun firstLoad() {
                getData(true)
            }

            override fun loadMore() {
                getData(false)
            }

            override fun hideEmptyView() {
            }

            override fun showEmptyView() {
            }
        })
        vLayoutLoadmore?.start()
    }

    /**
     * The employee id falls back to 0 when no user is logged in. Page number and length fall back
     * to 0 if the helper is missing. The flag also chooses which helper observer receives the
     * result.
     */
    private fun getData(isFirst: Boolean) {
        MessageRepository()
            .messages(AppRepository.user?.employee?.id ?: 0, vLayoutLoadmore?.getPageNumber(isFirst)
                    ?: 0, vLayoutLoadmore?.pageLength ?: 0)
            .map(FigoHttpResultUtils4J<MessageBean>().HandleResultList(MessageBean::class.java))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
            .subscribe(if (isFirst) vLayoutLoadmore?.firstLoadObserver!! else vLayoutLoadmore?.loadMoreObserver!!)
    }


    /**
     * userId falls back to 0 without a logged-in user. Only onNext acts, so a failed update is
     * silent.
     */
    private fun upDateMessages() {
        val bean = UpDateMessagesBean()
        bean.receiverUserType = "EMPLOYEE"
        bean.status = true
        bean.userId = AppRepository.user?.employee?.id ?: 0
        MessageRepository().upDateMessagesState(bean)
            .map(FigoHttpResultUtils4J<EmptyBean>().HandleResult(EmptyBean::class.java))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
            .subscribe(object : Observer<EmptyBean> {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: EmptyBean) {
                    // Posted only after the server accepts the update, so any subscriber that
                    // reacts to it sees the new state.
                    EventBus.getDefault().post(RefreshMessageEvent())
                }

                override fun onError(e: Throwable) {
                }

            })
    }

    private fun showDeleteDialog() {
        AlertDialog()
            .setContent("是否清空全部消息？")
            .setLeftText("取消") {
                it.dismiss()
            }.setRightText("确定") {
                // The clear request starts before the dialog closes. Its result is handled in
                // clearMessage's observer, not here.
                clearMessage()
                it.dismiss()
            }.init()
            .show(supportFragmentManager)

    }

    private fun clearMessage() {
        showProgressDialog()
        // The employee id falls back to -1 here, unlike the 0 used by the other two requests.
        MessageRepository()
            .clearMessages(AppRepository.user?.employee?.id ?: -1)
            .subscribeOn(Schedulers.io())
            .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
            .map {
                FigoHttpResultUtils.run {
                    // A success parses data into EmptyBean. An invalid token posts
                    // TokenInvalidEvent and throws a fixed message. Any other failure throws with
                    // the server's msg. Each thrown exception ends up in onError.
                    if (it.isSuccess) {
                        return@map Gson().fromJson(
                            it.data,
                            EmptyBean::class.java
                        )
                    } else if (it.isTokenInvalid) {
                        EventBus.getDefault().post(TokenInvalidEvent())
                        throw Exception("您的登录账号已过期，请重新登录")
                    } else {
                        throw Exception(it.msg)
                    }
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<EmptyBean> {
                // Every failure, including an expired token, shows the same generic failure toast.
                // The exception's message is only logged.
                override fun onError(e: Throwable) {
                    dismissProgressDialog()
                    LogUtils.e(e.message)
                    cn.evmerix.xisitang.toast(this@MessageActivity, "删除失败")
                }

                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: EmptyBean) {
                    // The local list is emptied at once for immediate feedback. getData(true) then
                    // reloads the first page so the list matches the server.
                    adapt?.entities?.clear()
                    adapt?.notifyDataSetChanged()
                    cn.evmerix.xisitang.toast(this@MessageActivity, "删除成功")
                    dismissProgressDialog()
                    getData(true)
                }

            })
    }

    private fun initListener() {
    }

    private fun initView() {
    }


}
