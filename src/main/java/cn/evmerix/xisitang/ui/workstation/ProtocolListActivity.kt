/*
 * Shows a service-agreement menu with two rows, and each row opens ProtocolActivity for its own
 * document. Unlike the other screens here, it extends BaseActivity and sets its own layout in
 * onCreate, then makes the status bar translucent and turns on the head view's status-bar view to
 * match.
 */
package cn.evmerix.xisitang.ui.workstation

import android.content.Context
import android.content.Intent
import android.os.Bundle

import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.reuse.base.BaseActivity
import cn.evmerix.xisitang.reuse.ui.ProtocolActivity
import cn.evmerix.xisitang.reuse.view.CommonView.ItemTextLRView
import cn.evmerix.xisitang.reuse.widget.BaseLightModeHeadView

import com.qmuiteam.qmui.util.QMUIStatusBarHelper

/**
 *description:服务协议 页面
 */
class ProtocolListActivity : BaseActivity() {

    companion object{
        fun start(context: Context){
            val intent=Intent(context,ProtocolListActivity::class.java)
            context.startActivity(intent)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_protocol_list)

        initView()
    }

    private fun initView(){
        // Makes the status bar translucent, which is paired with isShowStatusView(true) on the
        // head view below.
        QMUIStatusBarHelper.translucent(this)
        findViewById<BaseLightModeHeadView>(R.id.layoutHeadView).apply {
            isShowStatusView(true)
            // default back icon, only the click handler is given
            setBackIcon {
                finish()
            }
            setTitle("服务协议")
        }


        // Each row passes its own ProtocolActivity constant, so the agreement row and the policy
        // row open different documents.
        findViewById<ItemTextLRView>(R.id.itemAgreement).setOnClickListener {
            //协议
            ProtocolActivity.start(this,ProtocolActivity.protocol_xmyfwxy)

        }

        findViewById<ItemTextLRView>(R.id.itemPolicy).setOnClickListener {
            //政策
            ProtocolActivity.start(this,ProtocolActivity.protocol_xmyyszc)

        }
    }
}
