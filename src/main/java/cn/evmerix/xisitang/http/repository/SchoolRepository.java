/*
 * Looks up schools by name for the staff API, and returns an Observable of the array-shaped result
 * from the shared Retrofit service. The name is the only query value.
 */
package cn.evmerix.xisitang.http.repository;

import cn.dralero.figo.http.FigoApiService;
import cn.dralero.figo.http.FigoBaseRepository;
import cn.dralero.figo.http.FigoBaseRetrofit;
import cn.dralero.figo.http.FigoRetrofitParam;
import cn.dralero.figo.http.result.FigoHttpArrayResult;

import io.reactivex.Observable;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

import retrofit2.Retrofit;

public class SchoolRepository extends FigoBaseRepository {
    private Retrofit retrofit;
    private FigoApiService apiService;

    public SchoolRepository() {
        retrofit = FigoBaseRetrofit.INSTANCE.getRetrofit();
        apiService = retrofit.create(FigoApiService.class);
    }

    @NotNull
    @Override
    public String getMethodUrl(@NotNull String url) {
        return String.format("/jyb-staff/%s", url);
    }

    /**
     * 儿童产生关系的学校列表
     */
    public Observable<FigoHttpArrayResult> getSchoolList(String schoolName) {
        // The schoolName is sent under the key "name". Whether a partial name matches is decided
        // by the server.
        Map<String, String> retrofitParam = new FigoRetrofitParam().newBuilder()
                .addParam("name", schoolName)
                .build();

        // Reads through getDataArrayResult, so the response is typed as FigoHttpArrayResult
        // instead of a single-object result.
        return apiService.getDataArrayResult(getMethodUrl("customer/school-config/findBySchoolName"), retrofitParam);
    }
}
