/*
 * Shows a web page titled "我的任职资格" inside the shared head bar, which has a back button. The caller
 * passes the page URL in the "url" extra. init reads the URL and sets up the head bar, then adds a
 * WebFragment into fl_layout only on first creation.
 */
package cn.evmerix.xisitang.ui.workstation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.base.BaseHeadBarActivity
import cn.evmerix.xisitang.web.WebFragment

/***
 *description:我的任职资格
 */
class MyTitleActivity :BaseHeadBarActivity(){

    companion object {
        fun start(context: Context,url:String) {
            val intent = Intent(context, MyTitleActivity::class.java)
            intent.putExtra("url",url)
            context.startActivity(intent)
        }
    }

private var url=""
    override fun getLayoutId(): Int =R.layout.activity_my_title
    override fun init(savedInstanceState: Bundle?) {
        // Set by start under the "url" key; it must be read before addFragment uses it.
        url=intent.getStringExtra("url")
        initHead()

        // A recreated activity gets its web fragment back from the fragment manager.
        if (savedInstanceState == null) addFragment()
    }

    private fun initHead(){
        baseHeadView.showBackButton(View.OnClickListener {
            finish()
        })
        baseHeadView.showTitle("我的任职资格")
    }

    /**
     * web fragment
     */
    private fun addFragment(){
        val fragment= WebFragment.getInstance(url)
        // The "MyTitle" tag names the fragment that the manager restores after recreation.
        supportFragmentManager.beginTransaction().add(R.id.fl_layout, fragment,
            "MyTitle"
        ).commitAllowingStateLoss()
    }
}
