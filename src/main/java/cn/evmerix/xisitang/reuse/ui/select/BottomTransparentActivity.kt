/*
 * Shows a bottom panel over a transparent screen that slides in when the screen is created.
 * start() launches it, and taps outside or on the close icon call finish(). The overridden finish
 * plays a slide-out animation first, and the screen really closes only when that animation ends.
 */
package cn.evmerix.xisitang.reuse.ui.select

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout

import cn.evmerix.reuse.R
import cn.evmerix.xisitang.reuse.base.BaseActivity

/**
 *  底边栏
 */
class BottomTransparentActivity : BaseActivity() {

    companion object {
        fun start( context: Context){
            val intent = Intent(context , BottomTransparentActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bottom_transparent)
        initView()
        initListener()
    }

    private fun initView(){
        // 进入动画
        findViewById<LinearLayout>(R.id.liBottom).startAnimation(AnimationUtils.loadAnimation(this , R.anim.bottom_view_enter))
    }

    private fun initListener(){
        findViewById<LinearLayout>(R.id.liAll).setOnClickListener {
            finish()
        }
        // A click handler that does nothing, so taps on the panel do not count as taps outside it.
        findViewById<LinearLayout>(R.id.liBottom).setOnClickListener {  }
        findViewById<ImageView>(R.id.imClose).setOnClickListener { finish() }
    }

    /**
     * Each call starts a new slide-out animation, and the real finish is held back until the
     * animation's end callback.
     */
    override fun finish() {
        // 退出动画开始
        var mAnimation = AnimationUtils.loadAnimation(this , R.anim.bottom_out)
        // Keeps the panel at its end position so it does not jump back into view before the screen
        // closes.
        mAnimation?.fillAfter = true
        mAnimation.setAnimationListener(object : Animation.AnimationListener{
            override fun onAnimationEnd(animation: Animation?) {
                // 退出动画结束
                super@BottomTransparentActivity.finish()
                // Runs right after the real finish so the closing uses the fade pair.
                overridePendingTransition(R.anim.activity_alpha_enter, R.anim.activity_alpha_out)
            }
            override fun onAnimationRepeat(animation: Animation?) {
            }
            override fun onAnimationStart(animation: Animation?) {
            }
        })
        findViewById<LinearLayout>(R.id.liBottom).startAnimation(mAnimation)
    }
}
