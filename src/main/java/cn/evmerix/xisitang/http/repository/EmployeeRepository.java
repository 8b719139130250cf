/*
 * Sends employee, organization and claim-application requests through a FigoApiService created
 * from the shared Retrofit instance, and getMethodUrl prefixes each path with "/jyb-staff/". Most
 * lookups go through getListData with a FigoHttpResult. findByFuzzyName and findByOrgId use
 * getDataArrayResult for array replies. Some methods reach endpoints that CustomerRepository also
 * uses: the apply-record list, the doAudit path and the customer list.
 */
package cn.evmerix.xisitang.http.repository;

import cn.dralero.figo.http.FigoApiService;
import cn.dralero.figo.http.FigoBaseRepository;
import cn.dralero.figo.http.FigoBaseRetrofit;
import cn.dralero.figo.http.FigoRetrofitParam;
import cn.dralero.figo.http.result.FigoHttpArrayResult;
import cn.dralero.figo.http.result.FigoHttpResult;
import cn.evmerix.xisitang.http.bean.employee.EditReceiveApplyBean;
import cn.evmerix.xisitang.http.bean.employee.UpDatePasswordBean;

import io.reactivex.Observable;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

import retrofit2.Retrofit;

public class EmployeeRepository extends FigoBaseRepository {
    private Retrofit retrofit = FigoBaseRetrofit.INSTANCE.getRetrofit();
    /**
     * This field must follow retrofit because fields initialize in declaration order.
     */
    private FigoApiService apiService = retrofit.create(FigoApiService.class);

    @NotNull
    @Override
    public String getMethodUrl(@NotNull String url) {
        return String.format("/jyb-staff/%s", url);
    }

    //检查用户账号是否存在
    public Observable<FigoHttpResult> findByAccount(String account) {
        // account is the only query key; findByMobile follows the same pattern with "mobile".
        Map<String, String> params = new FigoRetrofitParam()
                .newBuilder()
                .addParam("account", account)
                .build();
        return apiService.getListData(getMethodUrl("organization/employee/findByAccount"), params);
    }
    //根据名字模糊查找员工
    public Observable<FigoHttpArrayResult> findByFuzzyName(String name) {
        Map<String, String> params = new FigoRetrofitParam()
                .newBuilder()
                .addParam("name", name)
                .build();
        return apiService.getDataArrayResult(getMethodUrl("organization/employee/findByFuzzyName"),params);
    }
    //检查用户手机号码是否存在
    public Observable<FigoHttpResult> findByMobile(String mobile) {
        Map<String, String> params = new FigoRetrofitParam()
                .newBuilder()
                .addParam("mobile", mobile)
                .build();
        return apiService.getListData(getMethodUrl("organization/employee/findByMobile"), params);
    }
    //修改密码
    public Observable<FigoHttpResult> updatePassword(UpDatePasswordBean params) {
        // Sends the password bean with patchBodyData; no fields are added here.
        return apiService.patchBodyData(getMethodUrl("organization/employee/updatePassword"), params);
    }
    //获取员工根据机构Id
    public Observable<FigoHttpArrayResult> findByOrgId(String orgId) {
        // orgId is a String here, while other methods in these repositories send it as an int.
        Map<String, String> params = new FigoRetrofitParam()
                .newBuilder()
                .addParam("orgId", orgId)
                .build();
        return apiService.getDataArrayResult(getMethodUrl("organization/employee/findByOrgId"), params);
    }
    //查询用户信息
    public Observable<FigoHttpResult> identityInfo() {
        // No keys are added before build, and getUserInfo below does the same against a different
        // path.
        Map<String, String> params = new FigoRetrofitParam()
                .newBuilder()
                .build();
        return apiService.getListData(getMethodUrl("common/oauth2/employee"), params);
    }

    //获取用户信息
    public Observable<FigoHttpResult> getUserInfo() {
        Map<String, String> params = new FigoRetrofitParam()
                .newBuilder()
                .build();
        return apiService.getListData(getMethodUrl(
                "organization/employee/self/info"), params);
    }

    //获取所有机构
    public Observable<FigoHttpResult> getInstitutions() {
        // pid is always sent as 0, so the org list takes no caller input.
        Map<String, String> params = new FigoRetrofitParam()
                .newBuilder()
                .addParam("pid", 0)
                .build();
        return apiService.getListData(getMethodUrl(String.format(
                "organization/org/findAllOrg"
        )), params);
    }
    //分页获取员工扩展信息
    public Observable<FigoHttpResult> getGradeList(int page,int size) {
        // Despite the method name, this pages "organization/employee-expand"; page and size are
        // the only keys.
        Map<String, String> params = new FigoRetrofitParam()
                .newBuilder()
                .addPage(page)
                .addSize(size)
                .build();
        return apiService.getListData(getMethodUrl(String.format(
                "organization/employee-expand")
        ), params);
    }
    //领取申请
    public Observable<FigoHttpResult> receiveApply(int orgId, String auditStatus,int page, int size) {
        // Uses the same keys and path as CustomerRepository.getApplyRecord, but goes through
        // getListData instead of getData.
        Map<String, String> params = new FigoRetrofitParam()
                .newBuilder()
                .addParam("orgId", orgId)
                .addParam("auditStatus", auditStatus)
                .addPage(page)
                .addSize(size)
                .build();
        return apiService.getListData(getMethodUrl(String.format(
                "customer/apply-record"
        )), params);
    }

    //编辑领取申请
    public Observable<FigoHttpResult> editReceiveApply(EditReceiveApplyBean params) {
        // Patches an EditReceiveApplyBean to the doAudit path that CustomerRepository.doAudit also
        // targets.
        return apiService.patchBodyData(getMethodUrl(String.format(
                "customer/apply-record/doAudit"
        )), params);
    }

    //获取客户列表
    public Observable<FigoHttpResult> getCustomerByName(int page, int size,int orgId, String studentName) {
        // Sends the search text as "studentName", where CustomerRepository.getCustomerByName sends
        // "keyWord" to the same path.
        FigoRetrofitParam.Builder builder = new FigoRetrofitParam().newBuilder()
                .addPage(page)
                .addSize(size)
                .addParam("orgId", orgId)
                .addParam("studentName",studentName);
        return apiService.getData(getMethodUrl("customer/customer"), builder.build());
    }
}
