/*
 * Submits a feedback entry by packing four strings into a map and posting it to
 * "/jyb-staff/task/opinionFeedback" through the shared Retrofit service.
 */
package cn.evmerix.xisitang.http.repository;

import cn.dralero.figo.http.FigoApiService;
import cn.dralero.figo.http.FigoBaseRepository;
import cn.dralero.figo.http.FigoBaseRetrofit;
import cn.dralero.figo.http.FigoRetrofitParam;
import cn.dralero.figo.http.result.FigoHttpResult;

import io.reactivex.Observable;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

import retrofit2.Retrofit;

public class FeedbackRepository extends FigoBaseRepository {
    private Retrofit retrofit = FigoBaseRetrofit.INSTANCE.getRetrofit();
    /**
     * This field is declared after retrofit so that create runs on an initialized instance.
     */
    private FigoApiService apiService = retrofit.create(FigoApiService.class);

    @NotNull
    @Override
    public String getMethodUrl(@NotNull String url) {
        return String.format("/jyb-staff/%s", url);
    }

    //提交反馈
    public Observable<FigoHttpResult> creatFeedback(String content,String remark,
                                                    String title,String type) {
        // The four fields go into a FigoRetrofitParam map, and postBodyData sends that map, not a
        // bean, as the body.
        Map<String, String> params = new FigoRetrofitParam()
                .newBuilder()
                .addParam("content", content)
                .addParam("remark", remark)
                .addParam("title", title)
                .addParam("type", type)
                .build();
        return apiService.postBodyData(getMethodUrl(
                "task/opinionFeedback"
        ),params);
    }
}
