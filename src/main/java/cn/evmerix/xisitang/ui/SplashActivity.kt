/*
 * Splash screen that, when it is the root of its task, asks for storage, location, camera and
 * audio permissions and then, after a short delay, opens MainActivity for a logged-in user. The
 * permission result does not change the outcome: the grant and deny callbacks both lead to the
 * same delayed step, which always finishes this activity.
 */
package cn.evmerix.xisitang.ui

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.WindowManager
import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.helper.CommonHelper
import cn.evmerix.xisitang.reuse.base.BaseActivity
import com.gun0912.tedpermission.PermissionListener
import com.gun0912.tedpermission.TedPermission
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

/**
 * 闪屏页
 */
public class SplashActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QMUIStatusBarHelper.translucent(this)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_splash)
        // When launched on top of an existing task, the splash closes at once and skips the
        // permission request.
        if (!isTaskRoot) {
            finish()
            return
        }
        requestPermissions()
    }

    private fun requestPermissions() {
        TedPermission.with(this)
            .setPermissionListener(listener)
            .setGotoSettingButton(true)
            .setPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO

            )
            .check()
    }

    var listener: PermissionListener = object : PermissionListener {
        override fun onPermissionGranted() {
            startMainActivity()
        }

        override fun onPermissionDenied(deniedPermissions: MutableList<String>) {
            startMainActivity()
        }
    }

    private fun startMainActivity() {
        // Handler() binds to this thread's looper, so the Runnable runs on the UI thread after 500
        // ms; when the user is not logged in, only the final finish() runs and no other screen is
        // started.
        Handler().postDelayed(Runnable {
            if (CommonHelper.isLogin(mContext)) {
                val intent = Intent(this@SplashActivity, MainActivity::class.java)
                startActivity(intent)

                finish()
                overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out)
            }
            finish()
        }, 500);
    }
}
