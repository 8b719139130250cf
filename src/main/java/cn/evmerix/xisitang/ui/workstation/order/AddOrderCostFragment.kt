/*
 * Builds the cost step of an order form: one editable row per registration course and a list of
 * extra fees, both backed by the host activity's shared createOrderBean. Course rows are rebuilt
 * from that bean whenever the fragment is created or shown again, and every edit re-checks whether
 * the host's right button should be enabled. Extra fees are added or edited in
 * AddOrderOtherCostActivity, whose result is parsed from JSON. The parsed fee is then mirrored
 * into both a row view in liOther and an entry in customizeFees at the same index.
 */
package cn.evmerix.xisitang.ui.workstation.order

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.http.bean.order.CreateOrderBean
import cn.evmerix.xisitang.reuse.base.BaseFragment
import cn.evmerix.xisitang.view.itemOrderView.ItemOrderCostEditView
import cn.evmerix.xisitang.view.itemOrderView.ItemOrderOtherCostView
import cn.lorrabex.base.utils.GsonUtil
import kotlinx.android.synthetic.main.fragment_add_order_cost.*

class AddOrderCostFragment : BaseFragment() {

    // Assigned in onAttach only when the host is an AddOrderActivity; any other host leaves it
    // unset, so later reads of createOrderBean would throw.
    lateinit var activity: AddOrderActivity

    // Told whether every course has a nonzero purchase quantity after each edit in a course row.
    var onStatusChange: AddOrderActivity.OnRightBottonStatusChangeListener? = null

    // The same request code covers adding and editing, so onActivityResult tells them apart by the
    // returned position, not by the code.
    val addOrderOtherCostActivityCODE = 54


    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is AddOrderActivity) {
            activity = context
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_add_order_cost,container,false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initHead()
        initView()
        initListener()
        showCostItemViewForData()
    }



    private fun initListener() {
        tvAddOther.setOnClickListener { AddOrderOtherCostActivity.start(this,addOrderOtherCostActivityCODE,-1,"") }
    }


    // One watcher is shared by all rows and scans the whole course list on each change. For
    // example, quantities [2, 0] report false, and [2, 1] report true.
    fun showCostItemViewForData(){
        liAll.removeAllViews()
        val registrationCourses = activity.createOrderBean.registrationCourses
        val  textWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                var isAllChange = true
                registrationCourses.forEach {
                    // An exact float comparison, so only a quantity of precisely zero counts as
                    // unfilled.
                    if (it.purchaseQuantity==0f){
                        isAllChange = false
                    }
                }
                onStatusChange?.setRightBotton(isAllChange)
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        }
        for (registrationCourse in registrationCourses) {

            val itemOrderCostEditView = ItemOrderCostEditView(mContext)
            itemOrderCostEditView.initViewForData(registrationCourse,textWatcher)
            liAll.addView(itemOrderCostEditView)
        }

    }


    fun setOnRightBottonStatusChangeListener(onStatusChange: AddOrderActivity.OnRightBottonStatusChangeListener) {
        this.onStatusChange = onStatusChange

    }

    @SuppressLint("SetTextI18n")
    private fun refreshOtherCostItem(content: String, pos: Int) {
        // The position indexes both liOther's children and customizeFees, which stay aligned
        // because adding and deleting always change both.
        val bean = GsonUtil.jsonToBean(content, OtherCostBean::class.java) as OtherCostBean
        val childAt = liOther.getChildAt(pos) as ItemOrderOtherCostView
        setItemView(bean,childAt)
        activity.createOrderBean.customizeFees[pos] = otherCostBeanTransfer(bean)

    }

    private fun addOtherCostItem(content: String) {
        val bean = GsonUtil.jsonToBean(content, OtherCostBean::class.java) as OtherCostBean
        val item = ItemOrderOtherCostView(mContext)

        // The index is looked up at click time, before the view is removed, so it still matches
        // the entry in customizeFees.
        item.setTvDeleteClick {
            activity.createOrderBean.customizeFees.removeAt(liOther.indexOfChild(item))
            liOther.removeView(item)
        }
        setItemView(bean,item)

        liOther.addView(item)
        // The tag holds the bean set by setItemView. It is sent back as JSON with the row's
        // current position, so the result refreshes this row.
        item.setOnClickListener {
            val position = liOther.indexOfChild(item)
            val json = GsonUtil.objectToJson(item.tag)
            AddOrderOtherCostActivity.start(
                this,
                addOrderOtherCostActivityCODE,
                position,
                json
            )
        }

        // Appended after the view is added, so the entry's index equals the row's child index.
        activity.createOrderBean.customizeFees.add(otherCostBeanTransfer(bean))


    }

    private fun otherCostBeanTransfer(bean: OtherCostBean): CreateOrderBean.CustomizeFeesBean {
        val customizeFeesBean = CreateOrderBean.CustomizeFeesBean()
        customizeFeesBean.name = bean.costName
        customizeFeesBean.amount = bean.price.toDouble()
        // A true type maps to "DEDUCTION" and a false type to "PREFERENTIAL"; the labels in
        // setItemView follow the same split.
        customizeFeesBean.type = if (bean.type) "DEDUCTION" else "PREFERENTIAL"
        return customizeFeesBean
    }

    @SuppressLint("SetTextI18n")
    private fun setItemView(bean: OtherCostBean, item: ItemOrderOtherCostView) {
        item.setName(bean.costName)
        val price = if (bean.type) "扣费" else "优惠"
        // With no proportion, a price of 12 shows as the label plus " ￥12 ". Otherwise the
        // proportion is appended in full-width parentheses.
        if (TextUtils.isEmpty(bean.proportion)) {
            item.setPrice(price + " ￥" + bean.price + " ")
        } else {
            item.setPrice(price + " ￥" + bean.price + "（" + bean.proportion + "） ")
        }
        // Stored so the row's click listener can re-serialize the current values for editing.
        item.tag = bean
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A returned position of -1 adds a new fee; any other position replaces the fee at that
        // index.
        if (resultCode == Activity.RESULT_OK && requestCode==addOrderOtherCostActivityCODE){
            if (data!=null){
                // a position of -1 means a newly added cost item
                val pos = data.getIntExtra("pos",-1)
                val content = data.getStringExtra("content")
                try {
                    if (pos==-1){
                        addOtherCostItem(content)
                    }else{
                        refreshOtherCostItem(content,pos)
                    }
                }catch (e:Exception){}
            }
            // Runs even when no data came back, scrolling to the extra-fee list.
            scrollView.smoothScrollTo(liOther.x.toInt(),liOther.y.toInt())
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Rebuilds all course rows from the current bean, discarding the previous row views and
        // their watcher.
        if (!hidden){
            showCostItemViewForData()
        }
    }


    private fun initHead() {

    }


    private fun initView() {

    }


    // Filled from the JSON string returned by AddOrderOtherCostActivity and kept as the row's tag.
    data class OtherCostBean(
        var costName: String,
        var type: Boolean,
        var price: String,
        var proportion: String
    )
}
