/*
 * Shows the score query screen by inflating `activity_score_query`; `init` does no setup, so the
 * layout appears unchanged.
 */
package cn.evmerix.xisitang.ui.workstation

import android.os.Bundle

import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.base.BaseHeadBarActivity

/**
 *@description:成绩查询
 */
class ScoreQueryActivity : BaseHeadBarActivity() {


    override fun getLayoutId(): Int {
        return R.layout.activity_score_query
    }

    override fun init(savedInstanceState: Bundle?) {

    }
}
