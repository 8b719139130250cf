/*
 * Hosts a web page inside a screen with a head bar. Callers launch it through start, which packs
 * the url, the title and optionally an event name into the intent. init reads these extras back,
 * sets up the head bar from them and only then adds a WebFragment for the url into fl_layout. The
 * fragment is added in a single transaction under the tag commonH5Fragment.
 */
package cn.evmerix.xisitang

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import cn.evmerix.xisitang.base.BaseHeadBarActivity
import cn.evmerix.xisitang.helper.H5ConstantHelper
import cn.evmerix.xisitang.web.WebFragment

/**
 * 公用的H5 URL活动
 */
class CommonH5Activity : BaseHeadBarActivity() {
    companion object {
        fun start(context: Context, url: String, title: String) {
            val intent = Intent(context, CommonH5Activity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }

        /**
         * The eventName becomes the text of the right-hand head button, and only the value 得分记录
         * gives that button an action.
         */
        fun start(context: Context, url: String, title: String, eventName: String) {
            val intent = Intent(context, CommonH5Activity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            intent.putExtra("eventName", eventName)
            context.startActivity(intent)
        }
    }

    private var url: String = ""
    private var mTitle: String = ""
    private var mEventName: String? = null

    override fun init(savedInstanceState: Bundle?) {
        url = intent.getStringExtra("url")
        mTitle = intent.getStringExtra("title")
        mEventName = intent.getStringExtra("eventName")
        initHead()
        addFragment()
    }

    private fun initHead() {
        /*
         * 标题设置
         */
        baseHeadView.showBackButton(View.OnClickListener { finish() })
        baseHeadView.showTitle(mTitle)
        // The right button appears only when an event name was passed, so the first start overload
        // yields a head bar with just back and title.
        if(!TextUtils.isEmpty(mEventName)){
            baseHeadView.showHeadRightButton(mEventName, R.color.blue1,this , View.OnClickListener {
                // Any other event name still shows the button, but tapping it does nothing; 得分记录
                // opens another CommonH5Activity on the score records page.
                if(TextUtils.equals(mEventName,"得分记录")){
                    CommonH5Activity.start(this, H5ConstantHelper.scoreRecords(), "得分记录")
                }
            })
        }

    }

    private fun addFragment() {
        val instance = WebFragment.getInstance(url)
        // commitAllowingStateLoss lets the add go through even after state has been saved, at the
        // cost that the fragment may be missing when the activity is restored.
        supportFragmentManager.beginTransaction().add(R.id.fl_layout, instance, "commonH5Fragment").commitAllowingStateLoss()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_common_h5
    }

}
