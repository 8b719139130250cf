/*
 * Builds H5 page addresses by joining FigoBaseRetrofit.h5host directly to a page path, sometimes
 * followed by query parameters, path segments or a fragment. Host and path are joined with no
 * separator, so any slash must already be in h5host or in the path. h5host is read on every call,
 * so results follow its value at that moment. Nothing is URL-encoded: %s turns Ints into decimal
 * text and a null Double into "null".
 */
package cn.evmerix.xisitang.helper

import cn.dralero.figo.http.FigoBaseRetrofit

/**
 * 该类存放所有h5上的常量类
 **/
object H5ConstantHelper {
    //如果加前缀的话getUrl这个方法是通用的

    fun getUrl(url: String): String {
        // The path is appended unchanged, so callers include any query string themselves.
        return String.format("%s%s", FigoBaseRetrofit.h5host, url)
    }

    fun calendar(): String {
        // Fixed-page functions like this one differ only in the literal path they append.
        return String.format("%s%s", FigoBaseRetrofit.h5host, "calendar")
    }

    fun todo(): String {
        return String.format("%s%s", FigoBaseRetrofit.h5host, "todo")
    }

    fun customer(): String {
        return String.format("%s%s", FigoBaseRetrofit.h5host, "customer")
    }

    fun customerDetail(id: Int, orgId: Int): String {
        // An id of 12 and an orgId of 3 give host + "customerDetail?id=12&orgId=3".
        return String.format(
            "%s%s?id=%s&orgId=%s",
            FigoBaseRetrofit.h5host,
            "customerDetail",
            id,
            orgId
        )
    }

    /**
     * This is the same plain join as getUrl, as are the other functions below that take a url.
     */
    fun customerClassMore(url: String): String {
        return String.format("%s%s", FigoBaseRetrofit.h5host, url)
    }

    fun customerApplyCourse(url: String): String {
        return String.format("%s%s", FigoBaseRetrofit.h5host, url)
    }

    fun customerConsultCourseMore(url: String): String {
        return String.format("%s%s", FigoBaseRetrofit.h5host, url)
    }

    fun highSea(): String {
        return String.format("%s%s", FigoBaseRetrofit.h5host, "highSea")
    }

    fun classResources(): String {
        return String.format("%s%s", FigoBaseRetrofit.h5host, "classResources")
    }

    /**
     * The path is classDetail: an eduClassId of 7 gives host + "classDetail?eduClassId=7".
     */
    fun classInfo(eduClassId: Int): String {
        return String.format(
            "%s%s?eduClassId=%s",
            FigoBaseRetrofit.h5host,
            "classDetail",
            eduClassId
        )
    }

    /**
     * Uses the same query form as classInfo, on the studyingStudent page.
     */
    fun classStudyingStudent(eduClassId: Int): String {
        return String.format(
            "%s%s?eduClassId=%s",
            FigoBaseRetrofit.h5host,
            "studyingStudent",
            eduClassId
        )
    }

    fun classSchedulingDetails(eduClassId: Int): String {
        return String.format(
            "%s%s?eduClassId=%s",
            FigoBaseRetrofit.h5host,
            "schedulingDetails",
            eduClassId
        )
    }

    fun teacherResources(): String {
        return String.format("%s%s", FigoBaseRetrofit.h5host, "teacherResources")
    }

    fun courseResources(): String {
        return String.format("%s%s", FigoBaseRetrofit.h5host, "courseResources")
    }

    fun courseDetails(
        courseId: Int,
        orgId: Int,
        longitude: Double?,
        latitude: Double?,
        translationType: String
    ): String {
        // courseId is a path segment and translationType is the fragment, and orgId is passed last
        // of the query values to fit the template. courseId 5, orgId 2, no location and type
        // "intro" give host + "courseDetail/5?longitude=null&latitude=null&orgId=2#intro".
        return String.format(
            "%s%s/%s?longitude=%s&latitude=%s&orgId=%s#%s",
            FigoBaseRetrofit.h5host,
            "courseDetail",
            courseId,
            longitude,
            latitude,
            orgId,
            translationType
        )
    }

    fun courseComment(url: String): String {
        return String.format("%s%s", FigoBaseRetrofit.h5host, url)
    }

    fun chapterDetail(url: String): String {
        return String.format("%s%s", FigoBaseRetrofit.h5host, url)
    }

    fun courseCalendar(id: Int): String {
        // id sits between the page name and a fixed teacher segment: 9 gives host +
        // "courseCalendar/9/teacher".
        return String.format(
            "%s%s/%s/teacher",
            FigoBaseRetrofit.h5host,
            "courseCalendar",
            id
        )
    }

    fun myClassAll(): String {
        return String.format("%s%s", FigoBaseRetrofit.h5host, "myClassAll")
    }

    fun orgClass(orgId: Int): String {
        // An orgId of 4 gives host + "orgClass?orgId=4".
        return String.format("%s%s?orgId=%s", FigoBaseRetrofit.h5host, "orgClass", orgId)
    }

    fun myClassStudying(): String {
        return String.format("%s%s", FigoBaseRetrofit.h5host, "myClassStudying")
    }

    fun classRecord(): String {
        return String.format("%s%s", FigoBaseRetrofit.h5host, "classRecord")
    }

    fun topList(): String {
        return String.format("%s%s", FigoBaseRetrofit.h5host, "topList")
    }

    fun dragonTigerList(): String {
        return String.format("%s%s", FigoBaseRetrofit.h5host, "dragonTigerList")
    }

    fun expenseList(): String {
        return String.format("%s%s", FigoBaseRetrofit.h5host, "expenseList")
    }

    fun praiseList(): String {
        return String.format("%s%s", FigoBaseRetrofit.h5host, "praiseList")
    }

    fun admissionList(): String {
        return String.format("%s%s", FigoBaseRetrofit.h5host, "admissionList")
    }

    fun technicalTitle(): String {
        return String.format("%s%s", FigoBaseRetrofit.h5host, "technicalTitle")
    }

    fun myMarks(): String {
        return String.format("%s%s", FigoBaseRetrofit.h5host, "myMarks")
    }

    fun scoreRecords(): String {
        return String.format("%s%s", FigoBaseRetrofit.h5host, "scoreRecords")
    }

    fun achievementDetail(id: Int): String {
        // The path is achievementsDetail with the id as a segment: 15 gives host +
        // "achievementsDetail/15".
        return String.format("%s%s/%s", FigoBaseRetrofit.h5host, "achievementsDetail", id)
    }

    fun search(): String {
        // Points at the searchResult page.
        return String.format("%s%s", FigoBaseRetrofit.h5host, "searchResult")
    }
}
