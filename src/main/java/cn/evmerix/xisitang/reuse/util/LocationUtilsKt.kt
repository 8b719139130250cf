/*
 * Holds the platform-based location path, the shared fine-location permission check, a
 * location-service test and an external-map launcher. startLocationForAndroidSystem asks for
 * permission through checkPermission, then picks GPS or network. It reports either the last known
 * fix or the first live update, wrapped as AMapLocation so callers use the same listener type as
 * the AMap path. isOpenLocationService reads the system settings directly and reports false when
 * it cannot tell. openExternalMap hands a coordinate and a name to Google Maps, Baidu Maps or AMap
 * through an intent.
 */
@file:JvmName("LocationUtilsKt")

package cn.evmerix.xisitang.reuse.util

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ToastUtils
import com.gun0912.tedpermission.PermissionListener
import com.gun0912.tedpermission.TedPermission

/**
 * MissingPermission is suppressed because the provider calls run only inside onPermissionGranted.
 */
@SuppressLint("MissingPermission")
fun startLocationForAndroidSystem(
    context: Context,
    mLocationListener: AMapLocationListener?
) {
    checkPermission(context, object : PermissionListener {
        override fun onPermissionGranted() {
            val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as
                    LocationManager
            //获取所有可用的位置提供器
            val providers = locationManager.getProviders(true)
            var locationProvider: String = ""
            // GPS wins over network when both are enabled. For providers [network, passive],
            // network is chosen; for [passive] alone, locationProvider stays empty.
            if (providers.contains(LocationManager.GPS_PROVIDER)) { //优先使用gps
                locationProvider = LocationManager.GPS_PROVIDER
            } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) { //使用network
                locationProvider = LocationManager.NETWORK_PROVIDER
            }

            // With no usable provider, nothing further runs and mLocationListener is never called.
            if (!TextUtils.isEmpty(locationProvider)) {
                val location = locationManager.getLastKnownLocation(locationProvider)
                if (location != null) {
                    // Wrapping the platform Location in AMapLocation lets one listener type serve
                    // both this path and the AMap client.
                    val result = AMapLocation(location)
                    mLocationListener?.onLocationChanged(result)
                } else { //监视地理位置变化，第二个和第三个参数分别为更新的最短时间minTime和最短距离minDistace
                    // Updates come at most every 3000 ms and only after at least 1.0 m of
                    // movement. The first fix unregisters the listener, so mLocationListener is
                    // called once, as with a cached fix.
                    locationManager.requestLocationUpdates(locationProvider, 3000, 1.0f, object :
                        LocationListener {
                        override fun onLocationChanged(location: Location?) {
                            locationManager.removeUpdates(this)
                            val result = AMapLocation(location)
                            mLocationListener?.onLocationChanged(result)
                        }

                        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
                        }

                        override fun onProviderEnabled(provider: String?) {
                        }

                        override fun onProviderDisabled(provider: String?) {
                        }
                    })
                }
            }
        }

        // On denial, this path makes no call to mLocationListener, unlike startLocationForAMap,
        // which passes null.
        override fun onPermissionDenied(deniedPermissions: MutableList<String>?) {
        }
    })
}

/**
 * Requests only ACCESS_FINE_LOCATION through TedPermission with its go-to-settings button enabled,
 * and the listener receives either the granted or the denied callback.
 */
internal fun checkPermission(context: Context, listener: PermissionListener) {
    TedPermission.with(context)
        .setPermissionListener(listener)
        .setGotoSettingButton(true)
        .setPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        .check()
}

fun isOpenLocationService(context: Context): Boolean {
    //GPS模块是否开启了
    var result = false
    // Before KitKat, the allowed-providers setting lists the enabled providers, so any non-empty
    // value counts as on.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
        val locationProviders = Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.LOCATION_PROVIDERS_ALLOWED
        )
        result = !TextUtils.isEmpty(locationProviders)
    } else {
        val locationMode: Int
        try {
            // From KitKat on, any location mode other than LOCATION_MODE_OFF counts as on.
            locationMode = Settings.Secure.getInt(context.contentResolver, Settings.Secure.LOCATION_MODE)
            result = locationMode != Settings.Secure.LOCATION_MODE_OFF
        } catch (e: Settings.SettingNotFoundException) {
            // If the setting is missing, result stays false, so the service is treated as off.
            e.printStackTrace()
        }
    }
    return result
}

private fun openExternalMap(
    activity: Activity,
    pos: Int,
    latitude: Double,
    longitude: Double,
    name: String
) {
    // pos selects the app: 0 is Google Maps, 1 is Baidu Maps and 2 is AMap. Any other value does
    // nothing, and a missing app only shows a toast.
    when (pos) {
        0 -> if (AppUtils.isAppInstalled("com.google.android.apps.maps")) {
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("http://ditu.google.cn/maps?hl=zh&mrt=loc&q=$latitude,$longitude($name)")
            )
            intent.addFlags(0)
            // The intent names the Maps activity by class, so it resolves only to that app.
            intent.setClassName(
                "com.google.android.apps.maps",
                "com.google.android.maps.MapsActivity"
            )
            activity.startActivity(intent)
        } else {
            ToastUtils.showShort("请安装google地图")
        }
        1 -> // 百度地图调起
            if (AppUtils.isAppInstalled("com.baidu.BaiduMap")) {
                val intent = Intent()
                // coord_type declares the coordinates as GCJ-02, so latitude and longitude are
                // read in that system.
                val url =
                    "baidumap://map/marker?location=" + latitude + "," + longitude + "&title=" + name + "&traffic=on&coord_type=gcj02&src=andr.baidu.openAPIdemo"
                intent.data = Uri.parse(url)
                activity.startActivity(intent) // 启动调用
            } else {
                ToastUtils.showShort("请安装百度地图")
            }
        2 -> {
            // 高德地图调起
            if (AppUtils.isAppInstalled("com.autonavi.minimap")) {
                val intent = Intent()
                val url = "androidamap://viewMap?sourceApplication=" + AppUtils.getAppName() +
                        "&poiname=" + name + "&lat=" + latitude +
                        "&lon=" + longitude + "&dev=0"
                intent.data = Uri.parse(url)
                activity.startActivity(intent) // 启动调用
            } else {
                ToastUtils.showShort("请安装高德地图")
            }
        }
    }
}
