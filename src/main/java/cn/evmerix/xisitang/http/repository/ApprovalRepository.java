/*
 * Builds approval requests on the shared Retrofit service and returns the service's Observable.
 * doApproval posts a PostApprovalBean, and approval looks up a node record by two query ids. Every
 * path gets the "/jyb-staff/" prefix from getMethodUrl.
 */
package cn.evmerix.xisitang.http.repository;

import cn.dralero.figo.http.FigoApiService;
import cn.dralero.figo.http.FigoBaseRepository;
import cn.dralero.figo.http.FigoBaseRetrofit;
import cn.dralero.figo.http.FigoRetrofitParam;
import cn.dralero.figo.http.result.FigoHttpAnyResult;
import cn.dralero.figo.http.result.FigoHttpResult;
import cn.evmerix.xisitang.http.bean.approval.PostApprovalBean;

import io.reactivex.Observable;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

import retrofit2.Retrofit;

public class ApprovalRepository extends FigoBaseRepository {
    private Retrofit retrofit = FigoBaseRetrofit.INSTANCE.getRetrofit();
    /**
     * This field must stay below retrofit, because field initializers run in textual order; moving
     * it up would call create on a null Retrofit.
     */
    private FigoApiService apiService = retrofit.create(FigoApiService.class);

    @NotNull
    @Override
    public String getMethodUrl(@NotNull String url) {
        return String.format("/jyb-staff/%s", url);
    }

    //审批
    public Observable<FigoHttpResult> doApproval(PostApprovalBean params) {
        return apiService.postBodyData(getMethodUrl(
                "approval/approvals/doApproval"
        ), params);
    }

    public Observable<FigoHttpAnyResult> approval(int processNodeRecordId, int employeeId) {
        // Both int ids go into the string map under their own names and are sent as query values
        // to findByNodeRecordId.
        Map<String, String> params = new FigoRetrofitParam()
                .newBuilder()
                .addParam("processNodeRecordId", processNodeRecordId)
                .addParam("employeeId", employeeId)
                .build();
        return apiService.getAnyData(getMethodUrl("approval/approvals/findByNodeRecordId"), params);
    }
}
