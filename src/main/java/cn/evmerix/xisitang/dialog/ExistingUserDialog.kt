/*
 * Shows a dialog describing an already existing student-parent record and offers claim actions
 * that depend on its type. Callers chain setInfo, setType, setListener and init, then show it.
 * bindView relies on the views that convertView cached from dialog_existing_user, fills them from
 * the stored bean, and switches the action buttons' visibility by mType. Each claim action
 * dismisses the dialog and hands the record id to OnListener; the confirm button only dismisses.
 */
package cn.evmerix.xisitang.dialog

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.http.bean.employee.StudentParentInfoBean
import cn.evmerix.xisitang.reuse.dialog.BaseDialog
import cn.evmerix.xisitang.reuse.dialog.ViewHolder
import cn.evmerix.xisitang.reuse.hepler.ImageLoaderHelper
import cn.evmerix.xisitang.reuse.util.ImageUtils

class ExistingUserDialog : BaseDialog() {

    private var ivAvatar: ImageView? = null
    private var mTvYes: TextView? = null
    private var mTvName: TextView? = null
    private var mTvAge: TextView? = null
    private var mTvSchool: TextView? = null
    private var mTvGrade: TextView? = null
    private var mTvPhone: TextView? = null
    private var mTvReceiveHighCustomer: TextView? = null
    private var mTvReceiveCustomer: TextView? = null
    private var mTvHaveReceive: TextView? = null
    private var mTvReceiveMyCustomer: TextView? = null
    /**
     * Set by setInfo; while it is null every text is set to null and the age badge takes the girl
     * style.
     */
    private var mStudentParentBean: StudentParentInfoBean? = null
    private var mOnListener: OnListener? = null
    /**
     * Holds one of the companion constants; the default 0 matches no branch in bindView, so button
     * visibility stays as the layout defines it.
     */
    private var mType: Int = 0

    /**
     * Looks up and caches each view; a null holder leaves them all null, and every later access is
     * null-safe.
     */
    override fun convertView(holder: ViewHolder?, dialog: BaseDialog?) {
        ivAvatar = holder?.getView(R.id.iv_avatar)
        mTvName = holder?.getView(R.id.tv_name)
        mTvAge = holder?.getView(R.id.tv_age)
        mTvSchool = holder?.getView(R.id.tv_school)
        mTvGrade = holder?.getView(R.id.tv_grade)
        mTvPhone = holder?.getView(R.id.tv_phone)
        mTvReceiveHighCustomer = holder?.getView(R.id.tv_receive_high_customer)//高意向客户
        mTvReceiveCustomer = holder?.getView(R.id.tv_receive_customer)//公海客户
        mTvReceiveMyCustomer = holder?.getView(R.id.tv_receive_my_customer)  //自己的客户
        mTvHaveReceive = holder?.getView(R.id.tv_have_receive)
        mTvYes = holder?.getView(R.id.tv_yes)
    }

    override fun bindView(holder: ViewHolder?, dialog: BaseDialog?) {

        //设置年龄和性别样式
        when (mStudentParentBean?.studentParent?.sex) {
            "男" -> {
                ImageUtils.setRightImage(mTvAge, R.drawable.ic_boy_white, context);
                mTvAge?.setBackground(context?.let { ContextCompat.getDrawable(it, R.drawable.bg_boy_white) })
            }
            else -> {
                ImageUtils.setRightImage(mTvAge, R.drawable.ic_girl_white, context);
                mTvAge?.setBackground(context?.let { ContextCompat.getDrawable(it, R.drawable.bg_girl_white) })
            }
        }

        mTvAge?.text = mStudentParentBean?.studentParent?.age?.toString()
        mTvName?.text = mStudentParentBean?.studentParent?.name
        ImageLoaderHelper.loadAvatar(context, mStudentParentBean?.studentParent?.avatarUrl, ivAvatar, R.drawable.ic_mine_default_avatar)
        mTvGrade?.text = mStudentParentBean?.studentParent?.grade
        mTvSchool?.text = mStudentParentBean?.studentParent?.school
        mTvPhone?.text = mStudentParentBean?.studentParent?.parentMobile

        //设置文本
        mTvHaveReceive?.let {
            // Fills the claimed-by message with applyPerson; the text stays hidden unless mType is
            // HIDDEN_CUSTOMER.
            it.text = String.format("该客户已被%s领取", mStudentParentBean?.applyPerson)
        }

        // For example, UNKNOWN_CUSTOMER (3) shows the high-intent and my-customer buttons,
        // HIDDEN_CUSTOMER (1) only the claimed-by text, and PUBLIC_CUSTOMER (2) only the
        // claim-customer button.
        when (mType) {
            UNKNOWN_CUSTOMER -> {
                mTvHaveReceive?.visibility = View.GONE
                mTvReceiveHighCustomer?.visibility = View.VISIBLE
                mTvReceiveMyCustomer?.visibility = View.VISIBLE
                mTvReceiveCustomer?.visibility = View.GONE
            }
            HIDDEN_CUSTOMER -> {
                mTvHaveReceive?.visibility = View.VISIBLE
                mTvReceiveHighCustomer?.visibility = View.GONE
                mTvReceiveCustomer?.visibility = View.GONE
                mTvReceiveMyCustomer?.visibility = View.GONE
            }
            PUBLIC_CUSTOMER -> {
                mTvHaveReceive?.visibility = View.GONE
                mTvReceiveHighCustomer?.visibility = View.GONE
                mTvReceiveMyCustomer?.visibility = View.GONE
                mTvReceiveCustomer?.visibility = View.VISIBLE
            }
        }

        // Each claim button dismisses first, then reports the record id, sending 0 when the bean
        // or its id is missing; this high-intent button calls receivePublicCustomer.
        mTvReceiveHighCustomer?.setOnClickListener {
            dialog?.dismiss()
            mOnListener?.receivePublicCustomer(mStudentParentBean?.studentParent?.id ?: 0)
        }
        mTvReceiveCustomer?.setOnClickListener {
            dialog?.dismiss()
            mOnListener?.receiveCustomer(mStudentParentBean?.studentParent?.id ?: 0)
        }

        mTvReceiveMyCustomer?.setOnClickListener {
            dialog?.dismiss()
            mOnListener?.receiveMyCustomer(mStudentParentBean?.studentParent?.id ?: 0) //自己的客户
        }

        mTvYes?.setOnClickListener {
            dialog?.dismiss()
        }
    }

    override fun setLayoutRes(): Int {
        return R.layout.dialog_existing_user
    }

    /**
     * These setters only store values and return this for chaining; bindView reads them, so they
     * take effect the next time it runs.
     */
    fun setInfo(bean: StudentParentInfoBean): ExistingUserDialog {
        mStudentParentBean = bean
        return this
    }

    fun setType(type: Int): ExistingUserDialog {
        mType = type
        return this
    }

    fun setListener(onListener: OnListener): ExistingUserDialog {
        mOnListener = onListener
        return this
    }

    /**
     * Applies the base dialog's cancel, width and margin settings and returns this so it fits the
     * same chain.
     */
    fun init(): ExistingUserDialog {
        setOutCancel(true).setWidth(-1).setMargin(45)
        return this
    }

    interface OnListener {
        fun receiveCustomer(id: Int)
        fun receivePublicCustomer(id: Int) //公海客户
        fun receiveMyCustomer(id: Int) //自己的客户
    }

    companion object {
        /**
         * Values accepted by setType; bindView compares mType against them.
         */
        const val HIDDEN_CUSTOMER = 1 //被隐藏的客户
        const val PUBLIC_CUSTOMER = 2 //公海客户
        const val UNKNOWN_CUSTOMER = 3
    }
}
