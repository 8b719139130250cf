/*
 * Runs once when the process starts, before any screen, and sets up the app's libraries. In order,
 * it sets the app type, the video display type, StarrySky, the component module with debug mode,
 * the media picker, push with debug mode and a permission request, and sharing with keys read from
 * string resources. It also stores itself in a static field for getInstance.
 */
package cn.evmerix.xisitang

import android.app.Application

import cn.dralero.figo.umeng.libUmengInterface
import cn.evmerix.xisitang.boxing.MediaPickerHelper
import cn.evmerix.xisitang.reuse.hepler.AppInstanceType
import cn.jpush.android.api.JPushInterface
import cn.lorrabex.base.SimpleComponentInterface

import com.blankj.utilcode.util.Utils
import com.lzx.starrysky.StarrySky
import com.shuyu.gsyvideoplayer.utils.GSYVideoType

class MyApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        AppInstanceType.initAppType("Employee")
        instance = this
        GSYVideoType.setShowType(4, true, 0)
        StarrySky.init(this)
        // 设置逻辑模块调试模式
        SimpleComponentInterface.setDebugMode(true)
        SimpleComponentInterface.init(this)
        MediaPickerHelper.init()

        // 极光推送
        JPushInterface.init(this)
        JPushInterface.setDebugMode(true)
        JPushInterface.requestPermission(this)

        // 初始化 友盟
        libUmengInterface.init(this, Utils.getApp().getString(R.string.UM_APPKEY),"office")
        libUmengInterface.setWeixin(Utils.getApp().getString(R.string.WX_APP_ID),Utils.getApp().getString(R.string.WX_APP_SECRET))
    }

    companion object {
        /**
         * Set at the start of onCreate, so getInstance returns null only before the application
         * has been created.
         */
        private var instance: MyApplication? = null

        fun getInstance(): MyApplication? {
            return instance
        }
    }
}
