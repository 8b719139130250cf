/*
 * Lets the user create or edit one parent contact and hands the result back to the launching
 * activity through setResult. The caller starts it through start with a list position and a JSON
 * ParentsBean. A position of -1 means create; any other value loads the JSON into mSubmitBean and
 * copies it into newData. Typing in the name, relationship or phone rows runs afterTextChanged,
 * which turns the save button on or off. Save validates through isEnableSubmit, writes the fields
 * into mSubmitBean and returns pos with its JSON; delete returns pos with empty content; back in
 * edit mode compares the screen with the loaded bean before leaving.
 */
package cn.evmerix.xisitang.ui.customer

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import androidx.core.content.ContextCompat

import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.base.BaseHeadBarActivity
import cn.evmerix.xisitang.http.bean.custom.ParentsBean
import cn.evmerix.xisitang.reuse.dialog.AlertDialog
import cn.evmerix.xisitang.reuse.util.TypeDataHelper
import cn.evmerix.xisitang.reuse.view.CommonView.ItemTextLRView
import cn.evmerix.xisitang.reuse.widget.BaseLightModeHeadView
import cn.evmerix.xisitang.toast
import cn.lorrabex.base.utils.GsonUtil

import com.bigkoo.pickerview.view.OptionsPickerView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.StringUtils
import com.qmuiteam.qmui.widget.dialog.QMUIDialog

import kotlinx.android.synthetic.main.activity_add_edit_family.*

class AddEditFamilyActivity : BaseHeadBarActivity(), TextWatcher {
    override fun getLayoutId(): Int {
        return R.layout.activity_add_edit_family
    }

    private var mOptionsPickerView: OptionsPickerView<String>? = null

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {


    }

    // The save button is enabled only while both relationship and phone have text; the name is not
    // required. The button starts disabled in initHead, so in create mode it stays off until both
    // are filled.
    override fun afterTextChanged(s: Editable?) {
        val name = itemName.getRightContent()
        val relationship = itemRelationship.getRightContent()
        val phone = itemPhone.getRightContent()
        layoutHeadView.getRightText().isEnabled = !TextUtils.isEmpty(relationship) && !TextUtils.isEmpty(phone)
    }

    // The head bar is built before initData sets its title, and the text watchers are attached
    // before initData writes the loaded values into the fields.
    override fun init(savedInstanceState: Bundle?) {
        initHead()
        initView()
        initListener()
        initData()
    }

    private fun initHead() {
        layoutHeadView.setBackIcon(R.drawable.ic_arrow_left_return_black, View.OnClickListener { onBackPressed() })
        layoutHeadView.setRightText("保存", View.OnClickListener {
            // isEnableSubmit shows its own toast on failure, so a rejected tap keeps the user on
            // this screen.
            if (isEnableSubmit) {

                val intent = Intent()
                // pos is sent back so the caller can tell which entry to replace; for a new entry
                // it is -1.
                intent.putExtra("pos", pos)
                // This must run before serializing, because mSubmitBean still holds the loaded
                // values until now; relationId was already set by the picker.
                refreshBeanData()
                intent.putExtra("content", GsonUtil.objectToJson<ParentsBean>(mSubmitBean))
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })
        layoutHeadView.setRightTextStyle(R.drawable.selector_save_enabled, ContextCompat.getColor(this, R.color.white))
        layoutHeadView.rightText!!.setPadding(ConvertUtils.dp2px(18f), ConvertUtils.dp2px(0f), ConvertUtils.dp2px(18f), ConvertUtils.dp2px(0f))
        layoutHeadView.rightText!!.layoutParams.height = ConvertUtils.dp2px(32f)
        // Stays disabled until afterTextChanged sees both relationship and phone filled.
        layoutHeadView.rightText!!.isEnabled = false
    }

    // -1 means create mode; otherwise it is the index of the edited entry in the caller's list,
    // read in initData.
    var pos = -1
    // Copies the six editable fields from the screen into mSubmitBean; relationId keeps whatever
    // the picker or the loaded JSON gave it.
    internal fun refreshBeanData() {
        mSubmitBean.setName(itemName.getRightContent())
        mSubmitBean.setRelation(itemRelationship.getRightContent())
        mSubmitBean.setMobile(itemPhone.getRightContent())
        mSubmitBean.setWxAccount(itemWeChat.getRightContent())
        mSubmitBean.setQqAccount(itemQQ.getRightContent())
        mSubmitBean.setTelPhone(itemTelephone.getRightContent())
    }

    // In edit mode this holds a copy of the loaded bean made by clone, and it is overwritten with
    // the screen values on back press; in create mode it stays null, so every access goes through
    // ?.
    var newData: ParentsBean? = null

    // Writes the current screen values into newData so onBackPressed can compare them with
    // mSubmitBean, which still holds the loaded values; it does nothing when newData is null.
    private fun refreshOldBeanData() {
        newData?.setName(itemName.getRightContent())
        newData?.setRelation(itemRelationship.getRightContent())
        newData?.setMobile(itemPhone.getRightContent())
        newData?.setWxAccount(itemWeChat.getRightContent())
        newData?.setQqAccount(itemQQ.getRightContent())
        newData?.setTelPhone(itemTelephone.getRightContent())
    }

    private fun initView() {
        itemName.setLeftText("家长")
        itemName.setRightHint("请输入家长姓名")
        itemName.showRightView(false)
        itemRelationship.setLeftText("关系")
        itemRelationship.setRightHint("请选择")
        itemRelationship.setRightTextRightDrawble()
        itemPhone.setLeftText("手机号码")
        // Caps input at 11 characters, so together with the >= 11 check in isEnableSubmit a phone
        // can only be saved with exactly 11 digits.
        itemPhone.rightEditText.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(11)))
        itemPhone.rightEditText.setInputType(InputType.TYPE_CLASS_NUMBER)
        itemPhone.setRightHint("家长手机号码")
        itemPhone.showRightView(false)


        itemWeChat.setLeftText("微信号")
        itemWeChat.setRightHint("(选填) 家长微信号")
        itemWeChat.showRightView(false)
        itemQQ.setLeftText("QQ号")
        itemQQ.setRightHint("(选填) 家长QQ号  ")
        itemQQ.showRightView(false)
        itemTelephone.setLeftText("固话")
        itemTelephone.setRightHint("(选填) 固话 ")
        itemTelephone.showRightView(false)
        itemName.rightEditText.requestFocus()
    }

    private fun initListener() {
        itemName.rightEditText.addTextChangedListener(this)
        itemRelationship.rightEditText.addTextChangedListener(this)
        itemPhone.rightEditText.addTextChangedListener(this)
        itemRelationship.setOnClickListener {
            TypeDataHelper().showTypeDialog(this, TypeDataHelper.keyMap.get("家长关系"),
                    TypeDataHelper.OnSelectTypeBeanListener { typeBean ->
                        itemRelationship.setRightText(typeBean.getName())
                        // This is the only place relationId is assigned. The relation name goes
                        // into mSubmitBean only on saving, so that back still compares against the
                        // loaded one.
                        mSubmitBean.setRelationId(typeBean.getId())
                    })
        }

        // Deletion asks for confirmation, then returns pos with empty content, which is how the
        // caller can tell a delete from a save.
        tvDelete.setOnClickListener {
            QMUIDialog.MessageDialogBuilder(this)
                    .setMessage("删除家长").setTitle("确认要删除吗?")
                    .addAction("取消") { dialog, index -> dialog.dismiss() }
                    .addAction("确定") { dialog, index ->
                        dialog.dismiss()
                        val intent = Intent()
                        intent.putExtra("pos", pos)
                        refreshBeanData()
                        // The bean is refreshed above but not sent; only the empty string goes
                        // back.
                        intent.putExtra("content", "")
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                    .create()
                    .show()
        }
    }

    // Starts true and is set false only in initData when a position was passed; it decides whether
    // back checks for unsaved changes.
    var isCreate = true
    private var mSubmitBean = ParentsBean()


    private fun initData() {
        // -1 is also the default when the extra is missing, which keeps create mode.
        pos = intent.getIntExtra("pos", -1)
        if (pos != -1) {
            isCreate = false
            layoutHeadView.setTitle("编辑家长信息")
            // The loaded bean becomes mSubmitBean and is cloned into newData before the fields are
            // filled, so both start with equal values.
            mSubmitBean = GsonUtil.jsonToBean(intent.getStringExtra("content"), ParentsBean::class.java)
            clone(mSubmitBean)
            itemName.setRightEdit(mSubmitBean.getName())
            // Puts the cursor after the loaded name; this is skipped when the name is null.
            mSubmitBean.getName()?.length?.let { itemName.rightEditText.setSelection(it) }
            itemRelationship.setRightText(mSubmitBean.getRelation())
            itemPhone.setRightEdit(mSubmitBean.getMobile())
            itemWeChat.setRightEdit(mSubmitBean.getWxAccount())
            itemQQ.setRightEdit(mSubmitBean.getQqAccount())
            itemTelephone.setRightEdit(mSubmitBean.getTelPhone())
            // The landline row becomes numeric only in edit mode; in create mode its input type is
            // left as the view set it.
            itemTelephone.setContetnInputType(InputType.TYPE_CLASS_NUMBER)
            // The entry at position 0 never gets a delete button, so only later entries can be
            // removed here.
            if (pos != 0) {
                tvDelete.visibility = View.VISIBLE
            }
        } else {
            layoutHeadView.setTitle("添加家长")
        }
    }

    // Copies the six display fields, but not relationId, into a fresh newData; the parameter
    // shadows the field of the same name.
    private fun clone(mSubmitBean: ParentsBean) {
        newData = ParentsBean()
        newData?.setName(mSubmitBean.getName())
        newData?.setRelation(mSubmitBean.getRelation())
        newData?.setMobile(mSubmitBean.getMobile())
        newData?.setWxAccount(mSubmitBean.getWxAccount())
        newData?.setQqAccount(mSubmitBean.getQqAccount())
        newData?.setTelPhone(mSubmitBean.getTelPhone())
    }

    // Create mode always leaves at once. In edit mode each field is normalized so that empty and
    // null count as equal: for example, a loaded null WeChat account and an empty WeChat row both
    // become null and match. Only the six text fields are compared, not relationId.
    override fun onBackPressed() {
        if (!isCreate) {
            refreshOldBeanData()

            // 判断内容是否有变化
            val newName = if (TextUtils.isEmpty(newData?.getName())) null else newData?.getName()
            val oldName = if (TextUtils.isEmpty(mSubmitBean?.getName())) null else mSubmitBean.getName()
            val newRelation = if (TextUtils.isEmpty(newData?.getRelation())) null else newData?.getRelation()
            val oldRelation = if (TextUtils.isEmpty(mSubmitBean.getRelation())) null else mSubmitBean.getRelation()
            val newMobile = if (TextUtils.isEmpty(newData?.getMobile())) null else newData?.getMobile()
            val oldMobile = if (TextUtils.isEmpty(mSubmitBean.getMobile())) null else mSubmitBean.getMobile()
            val newWX = if (TextUtils.isEmpty(newData?.getWxAccount())) null else newData?.getWxAccount()
            val oldWX = if (TextUtils.isEmpty(mSubmitBean.getWxAccount())) null else mSubmitBean.getWxAccount()
            val newQQ = if (TextUtils.isEmpty(newData?.getQqAccount())) null else newData?.getQqAccount()
            val oldQQ = if (TextUtils.isEmpty(mSubmitBean.getQqAccount())) null else mSubmitBean.getQqAccount()
            val newPhone = if (TextUtils.isEmpty(newData?.getTelPhone())) null else newData?.getTelPhone()
            val oldPhone = if (TextUtils.isEmpty(mSubmitBean.getTelPhone())) null else mSubmitBean.getTelPhone()

            // Any difference opens the discard dialog instead of leaving.
            if (newName == oldName && newRelation == oldRelation && newMobile == oldMobile &&
                    newWX == oldWX && newQQ == oldQQ && newPhone == oldPhone) {
                super.onBackPressed()
            } else {
                showDiscardDialog()

            }

        } else {
            super.onBackPressed()

        }
    }

    // Confirming finishes without calling setResult, so the caller receives no new content; the
    // other button only closes the dialog.
    private fun showDiscardDialog() {
        var dialog = AlertDialog()
                .setContent("退出后将不保存本次修改内容？")
                .setLeftText("暂不退出", AlertDialog.LeftListener { dialog -> dialog.dismiss() })
                .setRightText("确认退出", AlertDialog.RightListener { dialog ->
                    finish()
                    dialog.dismiss()
                })
                .init()
        dialog.show(supportFragmentManager)
    }

    // Checked on each save tap, in order: a relation must be chosen, the phone must not be empty,
    // and it must have at least 11 characters. Each failure shows one toast; for example, a
    // 10-digit phone shows the phone toast and returns false. Empty and short phones share the
    // same message.
    private val isEnableSubmit: Boolean
        get() {
            if (StringUtils.isEmpty(itemRelationship.getRightContent())) {
                toast(this@AddEditFamilyActivity, "请选择关系")
                return false
            } else if (StringUtils.isEmpty(itemPhone.getRightContent())) {
                toast(this@AddEditFamilyActivity, "手机号不规范")
                return false
            }
            if (itemPhone.getRightContent().length >= 11) {
                return true
            } else {
                toast(this@AddEditFamilyActivity, "手机号不规范")
                return false
            }
        }

    companion object {

        /**
         * Launches the screen for a result with the list position and the bean's JSON. To create a
         * new parent, pass -1; content is then ignored, because it is read only when pos is not
         * -1.
         */
        fun start(context: Activity, requestCode: Int, pos: Int, content: String) {
            val starter = Intent(context, AddEditFamilyActivity::class.java)
            starter.putExtra("pos", pos)
            starter.putExtra("content", content)
            context.startActivityForResult(starter, requestCode)
        }
    }
}
