/*
 * Captures the generic type List<CourseBean> so Gson can deserialize a JSON array into it.
 */
package cn.evmerix.xisitang.ui.customer

import cn.evmerix.xisitang.http.bean.course.CourseBean

import com.google.gson.reflect.TypeToken

class CourseBeanListType : TypeToken<List<CourseBean>>()
