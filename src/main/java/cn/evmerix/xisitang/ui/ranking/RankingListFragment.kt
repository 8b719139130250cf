/*
 * Shows the ranking menu screen. The fragment inflates its layout, sets the header title, then
 * registers itself as click listener on five image buttons. onClick maps each button id to one
 * RanKingActivity type constant and starts that activity with it, so each button opens one ranking
 * page.
 */
package cn.evmerix.xisitang.ui.ranking

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.base.BaseHeadBarFragment
import cn.evmerix.xisitang.reuse.widget.BaseLightModeHeadView

class RankingListFragment : BaseHeadBarFragment(), View.OnClickListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The inflated layout is passed through the base class's setContentView, and its result is
        // returned as the fragment's view.
        return setContentView(inflater.inflate(R.layout.fragment_ranking_list, container, false))
    }

    /**
     * The init steps run here because requireView() throws until onCreateView has returned a view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initHead()
        initView()
        initList()
        initListener()
    }

    private fun initHead() {
        // The header is looked up by id in this fragment's view, so the layout must contain a
        // BaseLightModeHeadView with id layoutHeadView.
        val headView = requireView().findViewById<BaseLightModeHeadView>(R.id.layoutHeadView)
        headView.setTitle("榜单")
    }

    private fun initView() {

    }

    private fun initList() {
    }

    private fun initListener() {
        requireView().findViewById<ImageView>(R.id.iv_list_top).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_list_billboard).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_list_class_elimination).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_list_word_of_mouth).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_list_admissions).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        //榜单-总榜
        when (v?.id) {
            R.id.iv_list_top -> {
                // 榜单-top
                RanKingActivity.start(getMContext(), RanKingActivity.TOP)
            }

            R.id.iv_list_billboard -> {
                // 榜单-总裁榜
                RanKingActivity.start(getMContext(), RanKingActivity.DRAGON_TIGER)
            }

            R.id.iv_list_class_elimination -> {
                // 榜单-亏损榜
                RanKingActivity.start(getMContext(), RanKingActivity.EXPENSE)
            }

            R.id.iv_list_word_of_mouth -> {
                // 榜单-口碑榜
                RanKingActivity.start(getMContext(), RanKingActivity.PRAISE)
            }

            R.id.iv_list_admissions -> {
                //进班榜
                RanKingActivity.start(getMContext(), RanKingActivity.ADMISSION)
            }

            else -> {
            }
        }
    }
}
