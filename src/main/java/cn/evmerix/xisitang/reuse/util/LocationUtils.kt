/*
 * Starts a one-shot location request after checking that the device location service is on, and
 * shows a dialog when it is off. In that dialog, the left button starts locating anyway and the
 * right button opens the system location settings. When the service is on, locating starts at
 * once. Either way, the work goes to the AMap client or to the platform LocationManager, and both
 * first ask for fine-location permission through checkPermission.
 */
package cn.evmerix.xisitang.reuse.util

import android.content.Context
import android.content.Intent
import android.provider.Settings

import cn.evmerix.xisitang.reuse.base.BaseActivity
import cn.evmerix.xisitang.reuse.dialog.AlertDialog
import cn.evmerix.xisitang.reuse.dialog.BaseDialog

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.gun0912.tedpermission.PermissionListener

object LocationUtils {
    /**
     * This code is passed with the settings intent, and the host activity receives it back with
     * the activity result.
     */
    var requestCode = 166
    var hintStr = "需要定位服务\n（不开启会导致部分数据无法显示）"
    /**
     * Defaults isAMap to true, so the AMap client is used.
     */
    fun startLocation(context: Context, mLocationListener: AMapLocationListener?) {
        startLocation(context, mLocationListener, true)
    }

    fun startLocation(
        context: Context,
        mLocationListener: AMapLocationListener?,
        isAMap: Boolean
    ) {
        // When the service is off, context must be a BaseActivity, because both the dialog and the
        // settings launch cast it.
        if (!isOpenLocationService(context)) {
            AlertDialog().init()
                .setContent(hintStr)
                .setLeftText("取消", object : AlertDialog.LeftListener {
                    override fun onListener(dialog: BaseDialog) {
                        if (isAMap) {
                            startLocationForAMap(context, mLocationListener)
                        } else {
                            startLocationForAndroidSystem(context, mLocationListener)
                        }
                        dialog.dismiss()
                    }
                })
                .setRightText("确定", object : AlertDialog.RightListener {
                    override fun onListener(dialog: BaseDialog) {
                        // The dialog closes right after the settings screen is launched; this
                        // button does not start locating.
                        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                        (context as BaseActivity).startActivityForResult(intent, requestCode)
                        dialog.dismiss()
                    }
                }).setOutCancel(false)
                .show((context as BaseActivity).supportFragmentManager)
        } else {
            if (isAMap) {
                startLocationForAMap(context, mLocationListener)
            } else {
                startLocationForAndroidSystem(context, mLocationListener)
            }
        }
    }

    /**
     * 开始定位
     */
    fun startLocationForAMap(context: Context, mLocationListener: AMapLocationListener?) {
        checkPermission(context, object : PermissionListener {
            override fun onPermissionGranted() {
                //初始化client
                val locationClient = AMapLocationClient(context.applicationContext)
                // A new client is created on each call; it reports through mLocationListener and
                // is not kept by this object.
                val option = AMapLocationClientOption()
                //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
                option.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
                //只定位一次。
                option.isOnceLocation = true
                //设置是否需要显示地址信息
                option.isNeedAddress = true
                option.isOnceLocationLatest = false
                //设置定位参数
                locationClient.setLocationOption(option)
                // 设置定位监听
                locationClient.setLocationListener(mLocationListener)
                // 启动定位
                locationClient.startLocation()
            }

            override fun onPermissionDenied(deniedPermissions: List<String>?) {
                // On denial, the listener is called with a null location, so callers must handle
                // null.
                mLocationListener?.onLocationChanged(null)
            }
        })
    }
}
