/*
 * Shows a three-column grid of photos taken from one day record that arrives as JSON. start puts
 * that JSON into the Intent under "urls", and init parses it with GsonUtil into a DayBean. Its
 * photoList is kept in urls and handed to CustomerDailyListAdapter once the grid layout is set.
 */
package cn.evmerix.xisitang.ui.customer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.base.BaseHeadBarActivity
import cn.evmerix.xisitang.http.bean.custom.DayBean
import cn.evmerix.xisitang.ui.adapter.CustomerDailyListAdapter
import cn.lorrabex.base.utils.GsonUtil
import kotlinx.android.synthetic.main.activity_customer_daily.*

/**
 * 学生风采
 */
class CustomerDailyActivity : BaseHeadBarActivity() {

    companion object {

        /**
         * Despite its name, urls must hold the JSON of a whole DayBean, because init parses it as
         * one object, not as a list.
         */
        fun start(context: Context, urls: String) {
            val intent = Intent(context, CustomerDailyActivity::class.java)
            intent.putExtra("urls", urls)
            context.startActivity(intent)
        }
    }

    // Starts empty and is replaced in init by the parsed photo list before initList reads it.
    var urls: ArrayList<DayBean.PhotoListBean> = ArrayList<DayBean.PhotoListBean>()

    override fun init(savedInstanceState: Bundle?) {
        initHead()
        val dayBean = GsonUtil.jsonToBean(intent.getStringExtra("urls"), DayBean::class.java)
        urls = dayBean.photoList as ArrayList<DayBean.PhotoListBean>
        initList()
    }

    private fun initHead() {
        baseHeadView.showBackButton(View.OnClickListener {
            finish()
        })
        baseHeadView.showTitle("学生风采")
    }

    private fun initList() {
        val layoutManager = GridLayoutManager(mContext, 3)
        ry_list.layoutManager = layoutManager
        // If mContext is null, no adapter is created, and the safe call below then skips setData.
        val adapter = mContext?.let { CustomerDailyListAdapter(it) }
        ry_list.adapter = adapter
        adapter?.setData(urls)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_customer_daily
    }

}
