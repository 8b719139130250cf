/*
 * Binds a list of MessageBean entries to ItemMessageView rows that show the time, title and
 * content of each message. A tap on a row hands the message to onClickItem, which picks a
 * destination from its type and the last path segment of its action, then either opens a screen or
 * shows a toast. The look button instead reports the row position to the OnItemClickListener when
 * one is set, and otherwise behaves like a row tap. The listener is read only when the button is
 * clicked, so it may be set before or after the list binds.
 */
package cn.evmerix.xisitang.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.evmerix.xisitang.http.bean.message.MessageBean
import cn.evmerix.xisitang.reuse.view.itemMessageView.ItemMessageView
import cn.evmerix.xisitang.ui.classes.coursedetail.LessonDetailActivity
import cn.evmerix.xisitang.ui.customer.ReceiveApplyActivity
import cn.evmerix.xisitang.ui.waitdispose.task.TaskDetailActivity
import cn.evmerix.xisitang.ui.workstation.order.PayRecordInfoActivity
import cn.lorrabex.base.vlayout.base.BaseVLayoutAdapter

import com.blankj.utilcode.util.ToastUtils

class MessageAdapter(val mContext: Context) : BaseVLayoutAdapter<MessageBean, MessageAdapter.ViewHolder>() {

    var mOnItemClick: OnItemClickListener? = null

    override fun onMyCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val itemMessageView = ItemMessageView(mContext)
        // The view is built without a parent, so its layout params are set here to fill the list
        // width and wrap its content height.
        itemMessageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return ViewHolder(itemMessageView)
    }

    override fun onMyBindViewHolder(holder: ViewHolder?, position: Int) {
        // A null holder fails this cast, and a null entity fails the non-null assertion on the
        // next line.
        val view = holder?.itemView as ItemMessageView
        val messageBean = getEntities()[position]!!

        view.setTvLookClick(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Reports the position captured at bind time, not the holder's current adapter
                // position.
                // Without a listener, 查看 opens the message like a row tap.
                if (mOnItemClick != null) mOnItemClick?.onClickLookDetail(position) else onClickItem(messageBean)
            }
        })
        view.setTvTime(messageBean.createTime.time)
        view.setTvTitle(messageBean.title)
        view.setTvContent(messageBean.content)
        // Listeners are set anew on every bind, so a recycled view always acts on the message it
        // currently shows.
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onClickItem(messageBean)
            }
        })



    }

    private fun onClickItem(messageBean: MessageBean?) {
        // last path segment of the action is the target id
        val action = if (messageBean?.action != null) {
            // Splits on "/" and takes the last element: "x/y/42" gives "42", an action with no
            // slash gives the whole action, and one ending in "/" gives an empty string.
            messageBean.action!!.split("/")[messageBean.action!!.split("/").size - 1]
        } else ""
        val uri = "orderDetail?orderNo=$action"

        // taskAcceptance, attendance and taskComplete open their screen only for a numeric
        // segment; a non-numeric one, or the "" used for a null action, opens nothing.
        // paymentOrder passes the raw string, and every other type, null included, only shows a
        // toast.
        when (messageBean?.type) {
            "transferOut" ->//	转出
                ToastUtils.showShort("敬请期待")

            "taskAcceptance" ->                 //	任务验收
                action.toIntOrNull()?.let { TaskDetailActivity.start(mContext, it) }

            "settlementCancelClass" -> //	结算取消上课
                ToastUtils.showShort("敬请期待")

            "claim_client" -> ReceiveApplyActivity.start(mContext)

            "takeOfficeAdjustment" ->
                ToastUtils.showShort("敬请期待")

            "withdraw" ->
                ToastUtils.showShort("敬请期待")

            "settlementOrder" ->                 //	结算单
                ToastUtils.showShort("敬请期待")

            "paymentOrder" ->                 //	缴费单
                PayRecordInfoActivity.start(mContext, action, -1.0)

            "crossChangeCourseOrder" ->                 //	转班单
                ToastUtils.showShort("敬请期待")

            "refundRecordOrder" ->                 //	退款单
                ToastUtils.showShort("敬请期待")

            "scoreAdjustment" ->                 //	积分调整
                ToastUtils.showShort("敬请期待")

            "receive_client" -> ReceiveApplyActivity.start(mContext)

            "changeCourseOrder" ->                 //	换课单
                ToastUtils.showShort("敬请期待")

            "attendance" ->
                action.toIntOrNull()?.let { LessonDetailActivity.start(mContext, it) }

            "taskComplete" -> action.toIntOrNull()?.let { TaskDetailActivity.start(mContext, it) }

            else -> ToastUtils.showShort("敬请期待")
        }
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Every row is an ItemMessageView, so the single view type 0 serves all positions.
     */
    override fun getMyItemViewType(position: Int): Int {
        return 0
    }


    /**
     * Receives only the bound position of the row whose look button was clicked.
     */
    interface OnItemClickListener {
        fun onClickLookDetail(position: Int)

    }

    /**
     * Works the same as assigning mOnItemClick directly, and a new listener replaces the old one.
     */
    fun setOnItemClickListener(mOnItemClick: OnItemClickListener) {
        this.mOnItemClick = mOnItemClick
    }

}
