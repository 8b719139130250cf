/*
 * Edits one custom cost entry, made of a name, an amount and a choice between two radio buttons,
 * and hands it back to the fragment that opened it. The fragment calls start with a position and
 * JSON content, and initData fills the form from that bean when the position is not -1. Text
 * watchers and the radio listener keep the header's save text enabled only while both fields hold
 * text. Saving copies the form into bean and returns RESULT_OK with the same position and the bean
 * as JSON.
 */
package cn.evmerix.xisitang.ui.workstation.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.base.BaseHeadBarActivity
import cn.evmerix.xisitang.reuse.util.MoneyHelper
import cn.lorrabex.base.utils.GsonUtil

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.StringUtils

import kotlinx.android.synthetic.main.activity_add_order_other_cost.*

class AddOrderOtherCostActivity : BaseHeadBarActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_add_order_other_cost
    }

    // Order matters. initView sets the amount field's decimal input before initData writes into
    // it, and initListener runs last, so filling the fields in edit mode fires no watcher. The
    // save text, disabled in initHead, therefore stays disabled until the user changes a field or
    // the radio choice.
    override fun init(savedInstanceState: Bundle?) {
        initHead()
        initView()
        initData()
        initListener()
    }

    private fun initHead() {
        layoutHeadView.setBackIcon(R.drawable.ic_arrow_left_return_black, View.OnClickListener {
            finish()
        })
        layoutHeadView.setTitle("自定义费用")
        layoutHeadView.setRightText("保存", View.OnClickListener {
            bean.costName = itemCostName.rightContent
            // type is true only when rbButton1 is checked; any other state, including no
            // selection, stores false.
            bean.type = rgGroup.checkedRadioButtonId == R.id.rbButton1
            // The amount is parsed, passed through MoneyHelper.formatMoney, parsed again and
            // stored as Kotlin's Double text, so a whole amount such as 12 is saved ending in
            // ".0". A lone point, which the decimal field lets through, counts as 0.
            bean.price = MoneyHelper.formatMoney(itemPrice.rightContent.toDoubleOrNull() ?: 0.0).toDouble().toString()
            val intent = Intent()
            // pos is returned unchanged, so the caller gets back the position it passed, -1
            // included.
            intent.putExtra("pos", pos)
            intent.putExtra("content", GsonUtil.objectToJson(bean))
            setResult(Activity.RESULT_OK, intent)
            finish()
        })
        layoutHeadView.setRightTextStyle(R.drawable.selector_save_enabled, ContextCompat.getColor(this, R.color.white))
        layoutHeadView.rightText.setPadding(ConvertUtils.dp2px(10f), ConvertUtils.dp2px(0f), ConvertUtils.dp2px(10f), ConvertUtils.dp2px(0f))
        layoutHeadView.rightText.layoutParams.height = ConvertUtils.dp2px(32f)
        // Only the listeners added in initListener turn this on.
        layoutHeadView.rightText.isEnabled = false
    }


    private fun initView() {
        itemCostName.setLeftText("费用名称")
        itemCostName.setRightHint("请输入费用名称")
        itemCostName.showRightView(false)
        itemPrice.setLeftText("金额")
        itemPrice.setRightHint("请输入金额")
        itemPrice.showRightView(false)
        itemPrice.setRightRightText("元")
        itemPrice.setContetnInputTypeForDouble()
    }

    private fun initData() {
        // A missing extra yields -1, which keeps the blank default bean and an empty form.
        pos = intent.getIntExtra("pos", -1)
        if (pos != -1) {
            layoutHeadView.setTitle("自定义费用")
            bean = GsonUtil.jsonToBean(
                intent.getStringExtra("content"),
                AddOrderCostFragment.OtherCostBean::class.java
            ) as AddOrderCostFragment.OtherCostBean
            itemCostName.setRightEdit(bean.costName)
            itemPrice.setRightEdit(bean.price)
            rgGroup.check(if (bean.type) R.id.rbButton1 else R.id.rbButton2)
        } else {
            layoutHeadView.setTitle("自定义费用")
        }
    }

    // Holds the position received from the caller and returned on save; -1 means no entry was
    // loaded.
    var pos: Int = -1
    var bean: AddOrderCostFragment.OtherCostBean = AddOrderCostFragment.OtherCostBean("", false, "", "")

    private fun initListener() {
        val textWatch = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                layoutHeadView.rightText.isEnabled = isEnableSave()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        }
        rgGroup.setOnCheckedChangeListener { group, checkedId ->
            layoutHeadView.rightText.isEnabled = isEnableSave()
        }
        itemCostName.rightEditText.addTextChangedListener(textWatch)
        itemPrice.rightEditText.addTextChangedListener(textWatch)
    }

    // Only the presence of text is checked, so a lone point in the amount still enables saving and
    // is stored as 0. The radio choice is not required.
    private fun isEnableSave(): Boolean {
        if (StringUtils.isEmpty(itemCostName.rightContent)) {
            return false
        }
        return !StringUtils.isEmpty(itemPrice.rightContent)

    }


    companion object {
        /**
         * Launches from the fragment, so the result goes to that fragment's onActivityResult under
         * requestCode. content is read only when pos is not -1.
         */
        fun start(context: Fragment, requestCode: Int, pos: Int, content: String) {
            val intent = Intent(context.context, AddOrderOtherCostActivity::class.java)
            intent.putExtra("pos", pos)
            intent.putExtra("content", content)
            context.startActivityForResult(intent, requestCode)
        }

    }

}
