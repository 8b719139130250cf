/*
 * Wraps customer requests on a FigoApiService built from the shared Retrofit instance: parents,
 * follow and revisit records, claim applications, customers, students, teaching achievements and
 * classes. Each method turns its arguments into a path segment, a query map from
 * FigoRetrofitParam's builder, or a request body. getMethodUrl prefixes the path with
 * "/jyb-staff/", and the method returns the service's Observable. Several methods read the
 * signed-in employee's id or org id from AppRepository at call time, so AppRepository must hold a
 * user with an employee before they run. Many methods share one path and differ only in the query
 * keys they send.
 */
package cn.evmerix.xisitang.http.repository;

import android.text.TextUtils;

import cn.dralero.figo.http.FigoApiService;
import cn.dralero.figo.http.FigoBaseRepository;
import cn.dralero.figo.http.FigoBaseRetrofit;
import cn.dralero.figo.http.FigoRetrofitParam;
import cn.dralero.figo.http.result.FigoHttpArrayResult;
import cn.dralero.figo.http.result.FigoHttpResult;
import cn.evmerix.xisitang.http.bean.custom.AddToPublicBean;
import cn.evmerix.xisitang.http.bean.custom.CreateCustomerBean;
import cn.evmerix.xisitang.http.bean.custom.CreateFollowRecordBean;
import cn.evmerix.xisitang.http.bean.custom.CreateParentBean;
import cn.evmerix.xisitang.http.bean.custom.CreateRevisitRecordBean;
import cn.evmerix.xisitang.http.bean.custom.DoAuditBean;
import cn.evmerix.xisitang.http.bean.custom.DoCustomersToPublicBean;
import cn.evmerix.xisitang.http.bean.custom.ReceiveApplyCustomerBean;
import cn.evmerix.xisitang.http.bean.custom.SubmitUpAchievementBean;
import cn.evmerix.xisitang.repository.AppRepository;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import retrofit2.Retrofit;

public class CustomerRepository extends FigoBaseRepository {
    private Retrofit retrofit = FigoBaseRetrofit.INSTANCE.getRetrofit();
    /**
     * This field is kept after retrofit because field initializers run in order; swapping the two
     * lines would pass a null Retrofit to create.
     */
    private FigoApiService apiService = retrofit.create(FigoApiService.class);

    @NotNull
    @Override
    public String getMethodUrl(@NotNull String url) {
        return String.format("/jyb-staff/%s", url);
    }

    /**************************************家长********************************************/
    //创建家长
    public Observable<FigoHttpResult> createParent(CreateParentBean beans) {
        return apiService.postBodyData(getMethodUrl("customer/parent"), beans);
    }
    //更新家长
    public Observable<FigoHttpResult> updateParent(CreateParentBean beans) {
        // Sends the same CreateParentBean as createParent to the same path, through parchBodyData
        // rather than postBodyData.
        return apiService.parchBodyData(getMethodUrl("customer/parent"), beans);
    }
    //获取家长
    public Observable<FigoHttpResult> getParent(int parentId) {
        return apiService.getData(getMethodUrl(String.format("customer/parent/%s", parentId)));
    }

    /**************************************跟进********************************************/
    //获取跟进列表
    public Observable<FigoHttpResult> getFollowRecord(int orgId, int page, int size) {
        // The org filter and paging go into one string map; page and size are passed straight to
        // the builder with no checks here.
        Map<String, String> params = new FigoRetrofitParam()
                .newBuilder()
                .addParam("orgId", orgId)
                .addPage(page)
                .addSize(size)
                .build();
        return apiService.getData(getMethodUrl("customer/follow-record"), params);
    }
    //创建跟进
    public Observable<FigoHttpResult> createFollowRecord(CreateFollowRecordBean beans) {
        return apiService.postBodyData(getMethodUrl("customer/follow-record"), beans);
    }
    //更新跟进
    public Observable<FigoHttpResult> upDateFollowRecord(CreateFollowRecordBean beans) {
        // Uses the same path and bean as createFollowRecord, sent with patchBodyData.
        return apiService.patchBodyData(getMethodUrl("customer/follow-record"), beans);
    }
    //获取跟进详情
    public Observable<FigoHttpResult> getFollowRecord(int followRecordId) {
        // This overload takes only an id and reads a single record by path, whereas the
        // three-argument one lists records by org with paging.
        return apiService.getData(getMethodUrl(String.format("customer/follow-record/%s", followRecordId)));
    }

    /**************************************回访********************************************/
    //获取回访列表
    public Observable<FigoHttpResult> getRevisitRecord(int orgId, int page, int size) {
        // Mirrors getFollowRecord's list query, against the revisit-record path.
        Map<String, String> params = new FigoRetrofitParam()
                .newBuilder()
                .addParam("orgId", orgId)
                .addPage(page)
                .addSize(size)
                .build();
        return apiService.getData(getMethodUrl("customer/revisit-record"), params);
    }
    //创建回访
    public Observable<FigoHttpResult> createRevisitRecord(CreateRevisitRecordBean beans) {
        return apiService.postBodyData(getMethodUrl("customer/revisit-record"), beans);
    }
    //获取回访详情
    public Observable<FigoHttpResult> getRevisitRecord(int revisitRecordId) {
        return apiService.getData(getMethodUrl(String.format("customer/revisit-record/%s", revisitRecordId)));
    }



    /**************************************领取申请********************************************/
    //获取领取客户列表
    public Observable<FigoHttpResult> getApplyRecord(int orgId, String auditStatus, int page, int size) {
        // auditStatus is added as a string query value, alongside the org and paging keys.
        Map<String, String> params = new FigoRetrofitParam()
                .newBuilder()
                .addParam("orgId", orgId)
                .addParam("auditStatus", auditStatus)
                .addPage(page)
                .addSize(size)
                .build();
        return apiService.getData(getMethodUrl("customer/apply-record"), params);
    }
    //领取客户
    public Observable<FigoHttpResult> doApplyCustomer(ReceiveApplyCustomerBean params, ArrayList<Integer>ids) {
        // The id list is copied into an Integer array sized to ids.size() and sent together with
        // the bean; ids must not be null, or toArray throws a NullPointerException.
        return apiService.postBodyData(getMethodUrl(String.format(
                "customer/apply-record/doApplyCustomer")), ids.toArray(new Integer[ids.size()]), params);
    }
    //审核客户
    public Observable<FigoHttpResult> doAudit(DoAuditBean params) {
        // Sends the DoAuditBean to the doAudit path through parchBodyData;
        // EmployeeRepository.editReceiveApply targets the same path with patchBodyData.
        return apiService.parchBodyData(getMethodUrl("customer/apply-record/doAudit"), params);
    }

    /*****************************************客户******************************************/
    //获取客户列表
    public Observable<FigoHttpResult> getCustomerList(int orgId, int page, int size) {
        // Lists one org's customers with paging; getCustomerById(studentId, orgId),
        // getCustomerByOrgId and getCustomerByName query the same "customer/customer" path and
        // differ only in the keys they send.
        Map<String, String> params = new FigoRetrofitParam()
                .newBuilder()
                .addParam("orgId", orgId)
                .addPage(page)
                .addSize(size)
                .build();
        return apiService.getData(getMethodUrl("customer/customer"), params);
    }
    //获取客户列表
    public Observable<FigoHttpResult> getCustomerById(int studentId, int orgId) {
        // Unlike the one-argument getCustomerById, which reads one customer by path, this sends
        // studentId and orgId as query keys to the list path.
        Map<String, String> params = new FigoRetrofitParam()
                .newBuilder()
                .addParam("studentId", studentId)
                .addParam("orgId", orgId)
                .build();
        return apiService.getData(getMethodUrl("customer/customer"), params);
    }
    //获取客户列表
    public Observable<FigoHttpResult> getCustomerByOrgId(int orgId) {
        // Sends only orgId, with no page or size keys.
        Map<String, String> params = new FigoRetrofitParam()
                .newBuilder()
                .addParam("orgId", orgId)
                .build();
        return apiService.getData(getMethodUrl("customer/customer"), params);
    }
    //创建客户
    public Observable<FigoHttpResult> createCustomer(CreateCustomerBean beans) {
        return apiService.postBodyData(getMethodUrl("customer/customer"), beans);
    }
    //修改客户
    public Observable<FigoHttpResult> updateCustomer(int customerId, CreateCustomerBean params) {
        // customerId is joined into the path by string concatenation, so customerId 42 patches
        // "/jyb-staff/customer/customer/42" with the bean.
        return apiService.parchBodyData(getMethodUrl("customer/customer/" + customerId), params);
    }
    //客户转入公海
    public Observable<FigoHttpResult> doCustomersToPublic(DoCustomersToPublicBean params) {
        // Both public-pool calls post their bean to sibling paths under customer/customer and
        // differ only in bean type and final segment.
        return apiService.postBodyData(getMethodUrl("customer/customer/doCustomersToPublic"), params);
    }
    //加入公海
    public Observable<FigoHttpResult> addToPublic(AddToPublicBean params) {
        return apiService.postBodyData(getMethodUrl("customer/customer/addToPublic"), params);
    }

    //获取客户详情
    public Observable<FigoHttpResult> getCustomerById(int customerId) {
        // customerId 42 reads "/jyb-staff/customer/customer/42", the same path that updateCustomer
        // patches.
        return apiService.getData(getMethodUrl(String.format("customer/customer/%s", customerId)));
    }

    //获取客户列表
    public Observable<FigoHttpResult> getCustomerByName(int page, int size,int orgId, String name) {
        // The search text goes out under the key "keyWord"; EmployeeRepository.getCustomerByName
        // hits the same path but sends it as "studentName".
        FigoRetrofitParam.Builder builder = new FigoRetrofitParam().newBuilder()
                .addPage(page)
                .addSize(size)
                .addParam("orgId", orgId)
                .addParam("keyWord",name);
        return apiService.getData(getMethodUrl("customer/customer"), builder.build());
    }

    //获取学生家长
    public Observable<FigoHttpArrayResult> getStudentParent(int orgId ,String studentName , String mobileList ,String studentNo ,String parentName) {
        // orgId, studentName and mobileList are added unconditionally, whatever their values.
        FigoRetrofitParam.Builder builder = new FigoRetrofitParam().newBuilder();
        builder.addParam("orgId", orgId);
        builder.addParam("studentName", studentName);
        builder.addParam("mobileList", mobileList);
        // TextUtils.isEmpty is true for both null and "", so studentNo is left out of the query in
        // either case.
        if(!TextUtils.isEmpty(studentNo)){
            builder.addParam("studentNo",studentNo);
        }
        // The reply is a FigoHttpArrayResult, obtained through getDataArrayResult.
        return apiService.getDataArrayResult(getMethodUrl(
                "customer/student-parent"), builder.build());
    }

    //获取客户详情
    public Observable<FigoHttpResult> getCustomerInfoByOrgId(int studentId, int orgId) {
        // Takes the same pair of ids as getCustomerById(studentId, orgId), but sends them to the
        // findByOrgIdAndStudentId path.
        Map<String, String> params = new FigoRetrofitParam()
                .newBuilder()
                .addParam("orgId", orgId)
                .addParam("studentId", studentId)
                .build();
        return apiService.getData(getMethodUrl("customer/customer/findByOrgIdAndStudentId"), params);
    }

    //我的教学里面的学生列表
    public Observable<FigoHttpArrayResult> getUserStudents(String studentName){
        // The employee id is read from AppRepository on each call, so AppRepository must hold a
        // user with an employee when this runs.
        FigoRetrofitParam.Builder builder = new FigoRetrofitParam().newBuilder()
                .addParam("employeeId", AppRepository.INSTANCE.getUser().getEmployee().getId())
                .addParam("studentName",studentName);
        return apiService.getDataArrayResult(getMethodUrl("education/class/teacherRelatedStudent"), builder.build());
    }

    public Observable<FigoHttpArrayResult> getStudentsByClass(String classId){
        // classId is a String here and is passed through unchanged as the only query key.
        FigoRetrofitParam.Builder builder = new FigoRetrofitParam().newBuilder()
                .addParam("classId",classId);
        return apiService.getDataArrayResult(getMethodUrl("education/class/resourceClassStudent"), builder.build());
    }
    /************************************教学成绩(学生档案)*******************************************/
    //上传教学成绩
    public Observable<FigoHttpResult> upAchievement(SubmitUpAchievementBean params) {
        // String.format with no arguments leaves "task/achievement" unchanged, so this posts to
        // "/jyb-staff/task/achievement".
        return apiService.postBodyData(getMethodUrl(
                String.format("task/achievement")
        ), params);
    }

    //修改教学成绩
    public Observable<FigoHttpResult> refreshAchievement(String achievementId, SubmitUpAchievementBean params) {
        // achievementId is a path segment: the id "a1" patches "/jyb-staff/task/achievement/a1".
        return apiService.patchBodyData(getMethodUrl(
                String.format("task/achievement/%s", achievementId)
        ), params);
    }

    //获取我的上传成绩记录
    public Observable<FigoHttpResult> getAchievementRecord(int page, int size) {
        // Both filters are taken from the current employee at call time rather than from
        // arguments; only paging comes from the caller.
        FigoRetrofitParam.Builder builder = new FigoRetrofitParam().newBuilder()
                .addPage(page)
                .addSize(size)
                .addParam("uploadUserId", AppRepository.INSTANCE.getUser().getEmployee().getId())
                .addParam("orgId", AppRepository.INSTANCE.getUser().getEmployee().getOrgId());
        return apiService.getData(getMethodUrl(String.format("task/achievement")), builder.build());
    }

    //获取教学成绩详情
    public Observable<FigoHttpResult> getAchievementDetail(String achievementId) {
        // Reads the same path that refreshAchievement patches, with the id as the last segment.
        return apiService.getData(getMethodUrl(String.format("task/achievement/%s", achievementId)));
    }

    //获取上传隶属班级
    public Observable<FigoHttpArrayResult> getMyClass(){
        // Like getAchievementRecord, takes no arguments and reads the employee id and org id from
        // AppRepository when called.
        FigoRetrofitParam.Builder builder = new FigoRetrofitParam().newBuilder()
                .addParam("employeeId", AppRepository.INSTANCE.getUser().getEmployee().getId())
                .addParam("orgId",AppRepository.INSTANCE.getUser().getEmployee().getOrgId());
        return apiService.getDataArrayResult(getMethodUrl("education/class/workbenchMyClass"), builder.build());
    }

   public Observable<FigoHttpArrayResult> getMyTeacher(String orgId , String studentId ) {
       // Takes orgId and studentId as strings, unlike the ints in getCustomerInfoByOrgId, and
       // expects an array result.
       Map<String, String> params = new FigoRetrofitParam()
               .newBuilder()
               .addParam("orgId", orgId)
               .addParam("studentId", studentId)
               .build();
       return apiService.getDataArrayResult(getMethodUrl("customer/customer/findTeacherListByOrgIdAndStudentId"), params);
   }
}
