/*
 * Sends course, lesson and attendance requests through a FigoApiService created from the shared
 * Retrofit instance. Every path passes through getMethodUrl, which prefixes "/jyb-staff/", and
 * query arguments are packed into a string map by FigoRetrofitParam's builder. The two
 * getCourseList overloads hit the same endpoint and differ only in paging. Attendance goes out
 * either as one bean or as a batch bean, and each returns a different result type.
 */
package cn.evmerix.xisitang.http.repository;

import cn.dralero.figo.http.FigoApiService;
import cn.dralero.figo.http.FigoBaseRepository;
import cn.dralero.figo.http.FigoBaseRetrofit;
import cn.dralero.figo.http.FigoRetrofitParam;
import cn.dralero.figo.http.result.FigoHttpAnyResult;
import cn.dralero.figo.http.result.FigoHttpArrayResult;
import cn.dralero.figo.http.result.FigoHttpResult;
import cn.evmerix.xisitang.http.bean.course.CreateAttendanceBean;
import cn.evmerix.xisitang.http.bean.course.CreateBatchAttendanceBeans;

import io.reactivex.Observable;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

import retrofit2.Retrofit;

public class CourseRepository extends FigoBaseRepository {
    private Retrofit retrofit = FigoBaseRetrofit.INSTANCE.getRetrofit();
    /**
     * This field must stay after retrofit, because instance fields initialize top to bottom;
     * reordering them would call create on a null Retrofit.
     */
    private FigoApiService apiService = retrofit.create(FigoApiService.class);

    @NotNull
    @Override
    public String getMethodUrl(@NotNull String url) {
        return String.format("/jyb-staff/%s", url);
    }
    //搜索课程
    public Observable<FigoHttpResult> getCourseList(int orgId, int subjectId, int gradeId, String name) {
        // Each filter is sent as the first element of an indexed array, so orgId 3 goes out as the
        // key "orgIds[0]" with value 3; this method sends exactly one value per filter.
        Map<String, String> params = new FigoRetrofitParam()
                .newBuilder()
                .addParam(String.format("orgIds[%s]", 0), orgId)
                .addParam(String.format("subjectIds[%s]", 0), subjectId)
                .addParam(String.format("gradeIds[%s]", 0), gradeId)
                .addParam("name", name)
                .build();
        return apiService.getData(getMethodUrl(
                "course/courses/addClientCourse"), params);
    }
    //分页搜索课程
    public Observable<FigoHttpResult> getCourseList(int page, int size, int orgId, int subjectId, int gradeId, String name) {
        // Uses the same filters as the unpaged overload, with size and page added first.
        Map<String, String> params = new FigoRetrofitParam()
                .newBuilder()
                .addSize(size)
                .addPage(page)
                .addParam(String.format("orgIds[%s]", 0), orgId)
                .addParam(String.format("subjectIds[%s]", 0), subjectId)
                .addParam(String.format("gradeIds[%s]", 0), gradeId)
                .addParam("name", name)
                .build();
        return apiService.getData(getMethodUrl(
                "course/courses/addClientCourse"), params);
    }
    //获取课时详情
    public Observable<FigoHttpResult> getLessonDetail(int lessonId) {
        Map<String, String> params = new FigoRetrofitParam()
                .newBuilder()
                .addParam("lessonId", lessonId)
                .build();
        return apiService.getData(getMethodUrl("education/lesson/getLessonDetail"), params);
    }

    //获取课程章节
    public Observable<FigoHttpResult> getCourseChapters(int courseId) {
        // The course id is a path segment, not a query parameter: courseId 12 requests
        // "/jyb-staff/course/chapters/12".
        return apiService.getData(getMethodUrl(String.format("course/chapters/%s", courseId)));
    }
    //添加上课签到
    public Observable<FigoHttpResult> addAttendance(CreateAttendanceBean beans) {
        return apiService.postBodyData(getMethodUrl("education/attendance/add"), beans);
    }
    //批量添加上课签到
    public Observable<FigoHttpArrayResult> batchAttendance(CreateBatchAttendanceBeans beans) {
        // Uses postArrayData rather than postBodyData, so the batch reply arrives as a
        // FigoHttpArrayResult instead of a FigoHttpResult.
        return apiService.postArrayData(getMethodUrl("education/attendance/add/batch"), beans);
    }
    public Observable<FigoHttpAnyResult> isEmployeeLeader(int employeeId,  int leaderId) {
        // Both ids are sent as query parameters, and the answer comes back as an untyped
        // FigoHttpAnyResult.
        Map<String, String> params = new FigoRetrofitParam()
                .newBuilder()
                .addParam("employeeId", employeeId)
                .addParam("leaderId", leaderId)
                .build();
        return apiService.getAnyData(getMethodUrl("organization/employee/isEmployeeLeader"), params);
    }

}
