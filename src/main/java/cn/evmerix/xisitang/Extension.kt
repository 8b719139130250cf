/*
 * Adds small helpers to activities, fragments and views: toasts through ToastHelper, string array
 * and EditText lookups, formatting a millisecond count as HH:mm:ss, and one colour scheme for
 * SwipeRefreshLayout. Fragment forms take their context from the fragment's activity, so they
 * depend on the fragment being attached. Fragment toasts pass a null context along when it is
 * detached, while the refresh-layout form throws.
 */
package cn.evmerix.xisitang

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.EditText

import androidx.annotation.ArrayRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.lorrabex.base.utils.ToastHelper

import kotlin.TypeCastException

fun FragmentActivity.toast(content: String?) {
    ToastHelper.ShowToast(content, this)
}

fun AppCompatActivity.toast(content: String?) {
    ToastHelper.ShowToast(content, this)
}

fun Fragment.toast(content: String?) {
    ToastHelper.ShowToast(content, activity)
}

/** Two-argument forms, callable as cn.evmerix.xisitang.toast(host, msg) from any class. */
fun toast(context: Context?, content: String?) {
    ToastHelper.ShowToast(content, context)
}

/**
 * Passes null on to ToastHelper when the fragment is null or detached; Java callers reach this
 * overload as toastIn.
 */
@JvmName("toastIn")
fun toast(fragment: Fragment?, content: String?) {
    ToastHelper.ShowToast(content, fragment?.activity)
}

fun FragmentActivity.getStringArray(@ArrayRes arrayStringID: Int): Array<String> {
    return resources.getStringArray(arrayStringID)
}

fun Fragment.getStringArray(@ArrayRes arrayStringID: Int): Array<String> {
    return resources.getStringArray(arrayStringID)
}

fun FragmentActivity.getEditString(editText: EditText): String {
    return editText.text.toString()
}

fun Fragment.getEditString(editText: EditText): String {
    return editText.text.toString()
}

/**
 * Treats date as a duration in milliseconds and wraps the hours at one day. For example, 3,723,000
 * ms gives 1 hour, the 123,000 ms left give 2 minutes and the 3,000 ms after that give 3 seconds,
 * so the result is "01:02:03". In the same way, 25 hours reads as "01:00:00".
 */
fun FragmentActivity.formatTime(date: Long): String {
    // The remainder within one day, so hours stays between 0 and 23.
    val timeOfDay = date % (1000 * 60 * 60 * 24)
    val hours = timeOfDay / (1000 * 60 * 60)
    // This is the remainder within the hour divided into whole minutes, so it ranges from 0 to 59.
    val minutes = date % (1000 * 60 * 60) % (1000 * 60 * 60) / (1000 * 60)
    val seconds = date % (1000 * 60 * 60) % (1000 * 60 * 60) % (1000 * 60) / 1000
    // Single digits get a leading zero, and the 0 branch yields the same "00" the padding would.
    val hoursTips = if (hours == 0L) "00" else if (hours < 10) "0$hours" else "$hours"
    val minutesTips = if (minutes == 0L) "00" else if (minutes < 10) "0$minutes" else "$minutes"
    val secondsTips = if (seconds == 0L) "00" else if (seconds < 10) "0$seconds" else "$seconds"

    return String.format("%s:%s:%s", hoursTips, minutesTips, secondsTips)
}

/**
 * Uses the same arithmetic as FragmentActivity.formatTime, so any view can format a duration
 * without needing an activity.
 */
fun View.time(date: Long): String {
    val timeOfDay = date % (1000 * 60 * 60 * 24)
    val hours = timeOfDay / (1000 * 60 * 60)
    val minutes = date % (1000 * 60 * 60) % (1000 * 60 * 60) / (1000 * 60)
    val seconds = date % (1000 * 60 * 60) % (1000 * 60 * 60) % (1000 * 60) / 1000
    val hoursTips = if (hours == 0L) "00" else if (hours < 10) "0$hours" else "$hours"
    val minutesTips = if (minutes == 0L) "00" else if (minutes < 10) "0$minutes" else "$minutes"
    val secondsTips = if (seconds == 0L) "00" else if (seconds < 10) "0$seconds" else "$seconds"

    return String.format("%s:%s:%s", hoursTips, minutesTips, secondsTips)
}

/**
 * RefreshLayout设置样式
 */
fun FragmentActivity.setRefreshLayoutStyle(refreshLayout: SwipeRefreshLayout) {
    // The refresh spinner cycles through the app's primary colour first, then red, blue and green.
    refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorPrimary), Color.RED, Color.BLUE, Color.GREEN)
}

fun Fragment.setRefreshLayoutStyle(refreshLayout: SwipeRefreshLayout) {
    // Throws TypeCastException when the fragment has no activity, before any colour is set.
    refreshLayout.setColorSchemeColors(ContextCompat.getColor(activity
            ?: throw TypeCastException("null cannot be cast to non-null type android.content.Context"), R.color.colorPrimary), Color.RED, Color.BLUE, Color.GREEN)
}
