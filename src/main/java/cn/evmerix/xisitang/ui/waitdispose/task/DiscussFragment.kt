/*
 * Shows a list of DynamicListBean items in a vertical RecyclerView through a DiscussAdapter. datas
 * is created once and handed to the adapter by reference. setData then refills that same list in
 * place and tells the adapter to redraw.
 */
package cn.evmerix.xisitang.ui.waitdispose.task

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.http.bean.task.DynamicListBean
import cn.evmerix.xisitang.reuse.base.BaseFragment
import cn.evmerix.xisitang.ui.adapter.DiscussAdapter

import kotlinx.android.synthetic.main.fragment_discuss.*

class DiscussFragment : BaseFragment() {
    // The adapter keeps this same instance, so change it only in place: assigning a new list would
    // leave the adapter showing the old one.
    private val datas = ArrayList<DynamicListBean>()
    private var adapt: DiscussAdapter? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_discuss, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
        initList()
        initListener()
    }

    private fun initList() {
        adapt = DiscussAdapter(mContext, datas)
        rcContent.layoutManager = LinearLayoutManager(context)
        rcContent.adapter = adapt
    }

    fun setData(list: List<DynamicListBean>) {
        datas.clear()
        datas.addAll(list)
        // Before onViewCreated, adapt is null, so nothing is notified, but the data stays in datas
        // and appears once initList builds the adapter over it.
        adapt?.notifyDataSetChanged()
    }

    private fun initView() {
    }

    private fun initListener() {}
}
