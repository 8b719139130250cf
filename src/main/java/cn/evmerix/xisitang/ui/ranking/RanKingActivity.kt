/*
 * Hosts one ranking page chosen by an integer type extra. start() puts the type into the intent,
 * and init() reads it back, sets the header title and adds a WebFragment built from the matching
 * H5ConstantHelper call into the fl_area container. The five constants are the only type values
 * that lead to a page.
 */
package cn.evmerix.xisitang.ui.ranking

import android.content.Context
import android.content.Intent
import android.os.Bundle

import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.base.BaseHeadBarActivity
import cn.evmerix.xisitang.helper.H5ConstantHelper
import cn.evmerix.xisitang.web.WebFragment

class RanKingActivity : BaseHeadBarActivity() {

    companion object {
        /**
         * Callers pass one of the constants below, and the key "type" must match the one read in
         * init().
         */
        fun start(context: Context, type: Int) {
            val intent = Intent(context, RanKingActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
        /**
         * 常量
         */
        const val TOP = 1   //top
        const val DRAGON_TIGER = 2   //总裁榜
        const val EXPENSE = 3       //亏损淘汰
        const val PRAISE = 4        //好评榜
        const val ADMISSION = 5     //进班榜

    }


    /**
     * Holds -1 until init() reads the extra, the same value used when the extra is missing.
     */
    private var type = -1

    override fun getLayoutId(): Int {
        return R.layout.activity_top_ran_king
    }

    override fun init(savedInstanceState: Bundle?) {
        type = intent.getIntExtra("type", -1)
        // Any value other than the five constants, including the -1 default, matches no branch, so
        // no title is set and no fragment is added.
        when (type) {
            TOP -> {
                initHead(getString(R.string.top))
                // The constant's string form, for example "1" for TOP, is used as the fragment
                // tag.
                supportFragmentManager.beginTransaction().add(R.id.fl_area, WebFragment.getInstance(H5ConstantHelper.topList()), TOP.toString()).commit()
            }
            DRAGON_TIGER -> {
                initHead(getString(R.string.billboard))
                supportFragmentManager.beginTransaction().add(R.id.fl_area, WebFragment.getInstance(H5ConstantHelper.dragonTigerList()), DRAGON_TIGER.toString()).commit()
            }
            EXPENSE -> {
                initHead(getString(R.string.class_away))
                supportFragmentManager.beginTransaction().add(R.id.fl_area, WebFragment.getInstance(H5ConstantHelper.expenseList()), EXPENSE.toString()).commit()
            }
            PRAISE -> {
                initHead(getString(R.string.praise))
                supportFragmentManager.beginTransaction().add(R.id.fl_area, WebFragment.getInstance(H5ConstantHelper.praiseList()), PRAISE.toString()).commit()
            }
            ADMISSION -> {
                initHead(getString(R.string.ammission))
                supportFragmentManager.beginTransaction().add(R.id.fl_area, WebFragment.getInstance(H5ConstantHelper.admissionList()), ADMISSION.toString()).commit()
            }
        }
    }

    private fun initHead(headTitle: String) {
        setWindowColor(R.color.white)
        this.baseHeadView.showBackButton { finish() }
        this.baseHeadView.showTitle(headTitle)
    }
}
