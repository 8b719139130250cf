/*
 * Shows an achievement detail page in a WebFragment below a head bar with a back arrow and title.
 * The start helpers pick one of two modes. With a "url" extra, that address goes through
 * H5ConstantHelper.getUrl; otherwise an integer "id" builds the detail address. Id mode also gets
 * an edit button that opens UpAchievementActivity. The fragment is added to fl_layout at the end
 * of init, after the head bar is set up.
 */
package cn.evmerix.xisitang.ui.classes.achievement

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat

import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.base.BaseHeadBarActivity
import cn.evmerix.xisitang.helper.H5ConstantHelper
import cn.evmerix.xisitang.web.WebFragment

import com.blankj.utilcode.util.ConvertUtils

import kotlinx.android.synthetic.main.activity_achivement_detail.*

/**
 *  成绩详情
 */
class AchievementDetailActivity : BaseHeadBarActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_achivement_detail
    }

    private var mWebFragment: WebFragment? = null

    override fun init(savedInstanceState: Bundle?) {
        layoutHeadView.setBackIcon(R.drawable.ic_arrow_left_return_black, object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })
        layoutHeadView.setTitle("成绩详情")

        // Edit is offered only in id mode; a missing id reads as -1 and is passed on as the string
        // "-1".
        if (!intent.hasExtra("url")) {
            layoutHeadView.setRightText("编辑", object : View.OnClickListener {
                override fun onClick(view: View?) {
                    UpAchievementActivity.start(this@AchievementDetailActivity,intent.getIntExtra("id", -1).toString())
                }
            })
        }
        // The right-text styling, padding and 32dp height are applied in both modes, whether or
        // not an edit button was set.
        layoutHeadView.setRightTextStyle(R.drawable.selector_save_enabled, ContextCompat.getColor(this, R.color.white))

        layoutHeadView.getRightText()?.setPadding(ConvertUtils.dp2px(18f), ConvertUtils.dp2px(0f),
                ConvertUtils.dp2px(18f), ConvertUtils.dp2px(0f))
        layoutHeadView.getRightText()?.layoutParams?.height =  ConvertUtils.dp2px(32f)
        layoutHeadView.getRightText()?.setEnabled(true)

        addFragment()
    }

    private fun addFragment() {
        // The presence of the url extra, not its value, chooses the page source, matching the
        // check in init.
        mWebFragment = if (intent.hasExtra("url")) {
            WebFragment.getInstance(H5ConstantHelper.getUrl(intent.getStringExtra("url")))
        } else {
            WebFragment.getInstance(H5ConstantHelper.achievementDetail(intent.getIntExtra("id", -1)))
        }
        if (mWebFragment != null) {
            // commitAllowingStateLoss lets the add proceed even after state was saved, at the cost
            // of the transaction possibly being lost on restore.
            supportFragmentManager.beginTransaction().add(R.id.fl_layout, mWebFragment!!, "AchivementDetailActivity").commitAllowingStateLoss();
        }
    }

    companion object {
        /**
         * Id mode: the integer goes into "id" and the page gets an edit button.
         */
        fun start(context: Context, id: Int) {
            val intent = Intent(context, AchievementDetailActivity::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }

        /**
         * Url mode: only "url" is set, so no edit button is shown.
         */
        fun start(context: Context, url: String) {
            val intent = Intent(context, AchievementDetailActivity::class.java)
            intent.putExtra("url", url)
            context.startActivity(intent)
        }
    }
}
