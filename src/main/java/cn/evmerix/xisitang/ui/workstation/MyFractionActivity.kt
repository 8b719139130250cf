/*
 * Shows the signed-in user's avatar, score and name above a web page whose URL the caller passes
 * in the "url" extra. init reads the user from AppRepository and the URL first, then fills the
 * header views, builds the head bar with a link to MyFractionRecordActivity, and finally adds a
 * WebFragment for that URL into fl_layout.
 */
package cn.evmerix.xisitang.ui.workstation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.base.BaseHeadBarActivity
import cn.evmerix.xisitang.http.bean.employee.UserBean
import cn.evmerix.xisitang.repository.AppRepository
import cn.evmerix.xisitang.reuse.hepler.ImageLoaderHelper
import cn.evmerix.xisitang.reuse.widget.BaseLightModeHeadView
import cn.evmerix.xisitang.web.WebFragment

/**
 *description: 我的绩分
 */
class MyFractionActivity: BaseHeadBarActivity(){

    companion object{
        fun start(context: Context,url:String){
            val intent=Intent(context,MyFractionActivity::class.java)
            // Stored under the "url" key that init reads back.
            intent.putExtra("url",url)
            context.startActivity(intent)
        }
    }


    private var userBean: UserBean? = null
    private var url=""
    override fun getLayoutId(): Int=R.layout.activity_my_fraction

    override fun init(savedInstanceState: Bundle?) {
        // Read before setInfo; if the user or a field is null, the safe calls set null text, which
        // TextView shows as empty.
        userBean=AppRepository.getUser()
        url=intent.getStringExtra("url")
        setInfo()
        initHead()
        initListener()

        addFragment()
    }

    //设置头像 分数 姓名
    private fun setInfo(){
        // ic_mine_default_avatar is passed as the fallback image for the avatar.
        ImageLoaderHelper.loadAvatar(this,userBean?.employee?.avatar,findViewById(R.id.imHead),R.drawable.ic_mine_default_avatar)
        findViewById<TextView>(R.id.tvFraction).text=userBean?.score?.toString()
        findViewById<TextView>(R.id.tv_name).text=userBean?.employee?.realName
    }

    /**
     * 初始化头部
     */
    private fun initHead(){
        findViewById<BaseLightModeHeadView>(R.id.layoutHeadView).apply {
            setBackIcon(R.drawable.ic_arrow_left_return_black, View.OnClickListener {
                finish()
            })
            setTitle("我的绩分")
            setRightText("得分记录", View.OnClickListener {
                MyFractionRecordActivity.start(this@MyFractionActivity)
            })
            // Recoloured after setRightText, which has already filled the text.
            this.rightText.setTextColor(ContextCompat.getColor(this@MyFractionActivity, R.color.blue1))
        }
    }


    /**
     * web fragment
     */
    private fun addFragment(){
        val fragment=WebFragment.getInstance(url)
        // commitAllowingStateLoss still commits after the state has been saved, but then the
        // fragment can be lost when the activity is restored.
        supportFragmentManager.beginTransaction().add(R.id.fl_layout, fragment,
            "MyFraction"
        ).commitAllowingStateLoss()
    }

    private fun initListener(){

    }
}
