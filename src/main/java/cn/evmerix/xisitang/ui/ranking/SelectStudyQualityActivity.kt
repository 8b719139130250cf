/*
 * Only displays the activity_select_study_quality layout; it reads no extras and sets up no
 * listeners or data.
 */
package cn.evmerix.xisitang.ui.ranking

import android.os.Bundle

import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.reuse.base.BaseActivity

class SelectStudyQualityActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_study_quality)
    }
}
