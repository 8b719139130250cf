/*
 * Builds staff message requests against the shared Retrofit client, and returns each call as an
 * unsubscribed Observable for the caller to run. Every endpoint path is prefixed by getMethodUrl.
 * Query values go in a map built with FigoRetrofitParam, and status updates go in a request body.
 */
package cn.evmerix.xisitang.http.repository;

import cn.dralero.figo.http.FigoApiService;
import cn.dralero.figo.http.FigoBaseRepository;
import cn.dralero.figo.http.FigoBaseRetrofit;
import cn.dralero.figo.http.FigoRetrofitParam;
import cn.dralero.figo.http.result.FigoHttpAnyResult;
import cn.dralero.figo.http.result.FigoHttpResult;
import cn.evmerix.xisitang.bean.UpDateMessagesBean;

import io.reactivex.Observable;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

import retrofit2.Retrofit;

public class MessageRepository extends FigoBaseRepository {
    private Retrofit retrofit;
    private FigoApiService apiService;

    public MessageRepository() {
        // The Retrofit instance comes from the FigoBaseRetrofit singleton, so this repository
        // shares its base URL and client with the other repositories.
        retrofit = FigoBaseRetrofit.INSTANCE.getRetrofit();
        apiService = retrofit.create(FigoApiService.class);
    }

    @NotNull
    @Override
    public String getMethodUrl(@NotNull String url) {
        // For example, "message/messages" becomes "/jyb-staff/message/messages".
        return String.format("/jyb-staff/%s", url);
    }

    /**
     * 消息列表
     */
    public Observable<FigoHttpResult> messages(int receiverUserId, int page, int size) {
        // The caller's page and size are passed through unchanged, so any paging base or bounds
        // are up to the server.
        Map<String, String> retrofitParam = new FigoRetrofitParam().newBuilder()
                .addParam("receiverUserId", receiverUserId)
                .addPage(page)
                .addSize(size)
                .build();

        return apiService.getData(getMethodUrl("message/messages"), retrofitParam);
    }

    /**
     * 清空消息
     */
    public Observable<FigoHttpResult> clearMessages(int receiverUserId) {
        // The caller's receiverUserId is sent under the key "userId", and the receiver type is
        // fixed to "EMPLOYEE".
        Map<String, String> retrofitParam = new FigoRetrofitParam().newBuilder()
                .addParam("userId", receiverUserId)
                .addParam("receiverUserType", "EMPLOYEE")
                .build();

        return apiService.deleteData(getMethodUrl("message/messages/deleteByUserId"), retrofitParam);
    }

    /**
     * 获取未读消息数量
     */
    public Observable<FigoHttpAnyResult> unreadMessages(int receiverUserId) {
        Map<String, String> retrofitParam = new FigoRetrofitParam().newBuilder()
                .addParam("userId", receiverUserId)
                .addParam("receiverUserType", "EMPLOYEE")
                .build();

        // Builds the same parameters as clearMessages, but reads through getAnyData, so the result
        // type is FigoHttpAnyResult instead of FigoHttpResult.
        return apiService.getAnyData(getMethodUrl("message/messages/unreadQuantity"), retrofitParam);
    }

    public Observable<FigoHttpResult> upDateMessagesState(UpDateMessagesBean bean) {
        // The bean is handed to parchBodyData as the request body, with no parameter map.
        return apiService.parchBodyData(getMethodUrl("message/messages/updateStatusByUserId"), bean);
    }
}
