/*
 * Turns a JSON message from a web page into native navigation. start resolves the message's "url"
 * field through H5ConstantHelper, then picks a destination by checking that resolved string for a
 * series of substrings. The first match wins, and a url that matches none of them opens nothing.
 * Most destinations read extra ids or titles from the same JSONObject, and several open
 * CommonH5Activity with a fixed title. The course detail branch first checks the system location
 * switch with isOpenLocationService, then asks for fine location permission before it navigates.
 */
package cn.evmerix.xisitang.helper

import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import cn.evmerix.xisitang.CommonH5Activity
import cn.evmerix.xisitang.dialog.AlertDialog
import cn.evmerix.xisitang.reuse.base.BaseActivity
import cn.evmerix.xisitang.ui.classes.achievement.AchievementDetailActivity
import cn.evmerix.xisitang.ui.classes.coursedetail.CourseDetailActivity
import cn.evmerix.xisitang.ui.customer.CustomerDetailActivity
import cn.evmerix.xisitang.ui.resources.ClassDetailActivity
import cn.evmerix.xisitang.ui.resources.TeacherCourseCalendarActivity
import cn.evmerix.xisitang.ui.waitdispose.task.TaskDetailActivity
import com.gun0912.tedpermission.PermissionListener
import com.gun0912.tedpermission.TedPermission
import org.json.JSONObject

object H5ToNativeHelper
{

    fun start(data: JSONObject, context: Context)
    {

        // getString throws JSONException when "url" is missing, so every message must carry it.
        // urlPath is kept separately because the achievement branch passes it on unresolved.
        val urlPath = data.getString("url")

        val url = H5ConstantHelper.getUrl(urlPath)

        if (url.contains("achievementsDetail"))
        {
            AchievementDetailActivity.start(context, urlPath)
        }
        else if (url.contains("customerDetail"))
        {
            // Absent keys fall back to 0 instead of failing, e.g. {"url":"…customerDetail"} starts
            // the detail with id 0 and orgId 0.
            val id = if (data.has("id")) data.getInt("id") else 0
            val orgId = if (data.has("orgId")) data.getInt("orgId") else 0
            CustomerDetailActivity.start(context, url, id, orgId)
        }
        else if (url.contains("courseDetail"))
        {
            if (isOpenLocationService(context))
            {
                // The listener closes over data, so the id check runs only after the permission is
                // granted. A denial does nothing here, and setGotoSettingButton(true) lets
                // TedPermission offer its settings shortcut.
                TedPermission.with(context)
                        .setPermissionListener(object : PermissionListener
                        {
                            override fun onPermissionGranted()
                            {
                                // Both keys are required, so a message that carries only "id" is
                                // silently dropped.
                                if (data.has("id") && data.has("orgId"))
                                {
                                    val courseId = data.getInt("id")
                                    val orgId = data.getInt("orgId")
                                    CourseDetailActivity.start(context, courseId, orgId)
                                }
                            }

                            override fun onPermissionDenied(deniedPermissions: MutableList<String>?)
                            {

                            }
                        }).setGotoSettingButton(true)
                        .setPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
                        .check()
            }
            else
            {
                // This runs when location is switched off. Here context must be a BaseActivity,
                // because both the button handler and show() cast it. The settings screen is
                // opened for a result with request code 100.
                AlertDialog().init()
                        .setContent("需要定位服务\n（不开启会导致部分数据无法显示）")
                        .setLeftText("取消", AlertDialog.LeftListener
                        {
                            it.dismiss()
                        }).setRightText("确定", AlertDialog.RightListener
                {
                    val locationIntent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    (context as BaseActivity).startActivityForResult(locationIntent, 100)
                    it.dismiss()
                }).setOutCancel(false)
                        .show((context as BaseActivity).supportFragmentManager)
            }
        }
        else if (url.contains("courseCalendar"))
        {
            // optString returns an empty string when the key is absent, so the calendar still
            // opens.
            val employeeName = data.optString("employeeName")
            TeacherCourseCalendarActivity.start(context, url, employeeName)
        }
        else if (url.contains("toTaskDetail"))
        {
            // Unlike the other branches, a missing "id" throws here instead of being skipped.
            val id = data.getInt("id")
            TaskDetailActivity.start(context, id)
        }
        else if (url.contains("classDetail"))
        {
            if (data.has("eduClassId"))
            {
                val classId = data.getInt("eduClassId")
                ClassDetailActivity.start(context, classId)
            }
        }
        else if (url.contains("orgClass"))
        {
            // Only "orgId" is checked, and "orgName" is read with getString, which throws if it is
            // absent. The local url shadows the resolved one, so this page is built from orgId
            // alone.
            if (data.has("orgId"))
            {
                val orgId = data.getInt("orgId")
                val orgName = data.getString("orgName")
                val url = H5ConstantHelper.orgClass(orgId)
                CommonH5Activity.start(context, url, orgName)
            }
        }
        else if (url.contains("chapterDetail"))
        {
            CommonH5Activity.start(context, url, "章节详情")
        }
        else if (url.contains("technicalTitleDetail"))
        { //职称详情
            if (data.has("title"))
            {
                val title = data.getString("title")
                CommonH5Activity.start(context, url, title)
            }
        }
        else if (url.contains("moreClasses"))
        {
            CommonH5Activity.start(context, url, "班级")
        }
        else if (url.contains("enrollmentCourse"))
        {//报读课程
            CommonH5Activity.start(context, url, "报读课程")
        }
        else if (url.contains("consultingCourse"))
        {
            //咨询课程 -- 报读课程
            CommonH5Activity.start(context, url, "报读课程")
        }
        else if (url.contains("syllabus"))
        {
            CommonH5Activity.start(context, url, "课程大纲")
        }
        else if (url.contains("orderDetail"))
        {
            CommonH5Activity.start(context, url, "订单详情")
        }
        else if (url.contains("achievementChart"))
        {//成绩图表
            CommonH5Activity.start(context, url, "学生成绩")
        }
        else if (url.contains("courseComment"))
        {
            CommonH5Activity.start(context, url, "更多评价")
        }
    }

    /**
     * 手机当前系统定位是否打开
     */
    private fun isOpenLocationService(context: Context): Boolean
    {
        // From KitKat on, the location mode setting is read. A missing setting leaves 0, which is
        // LOCATION_MODE_OFF, so it counts as switched off.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            var locationMode = 0
            try
            {
                locationMode = Settings.Secure.getInt(context.contentResolver, Settings.Secure.LOCATION_MODE)
            }
            catch (e: Settings.SettingNotFoundException)
            {
                e.printStackTrace()
            }
            locationMode != 0
        }
        else
        {
            // Older releases store the enabled providers as a comma-separated string, and null or
            // empty means none are enabled.
            val locationProviders = Settings.Secure.getString(context.contentResolver, Settings.Secure.LOCATION_PROVIDERS_ALLOWED)
            !TextUtils.isEmpty(locationProviders)
        }
    }
}
