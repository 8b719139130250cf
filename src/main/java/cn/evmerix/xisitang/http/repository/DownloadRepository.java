/*
 * Downloads a file as a raw ResponseBody through the shared Retrofit service.
 */
package cn.evmerix.xisitang.http.repository;

import cn.dralero.figo.http.FigoApiService;
import cn.dralero.figo.http.FigoBaseRepository;
import cn.dralero.figo.http.FigoBaseRetrofit;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Retrofit;

public class DownloadRepository extends FigoBaseRepository {
    private Retrofit retrofit = FigoBaseRetrofit.INSTANCE.getRetrofit();
    private FigoApiService apiService = retrofit.create(FigoApiService.class);

    @NotNull
    @Override
    public String getMethodUrl(@NotNull String url) {
        return String.format("/jyb-staff/%s", url);
    }

    //下载文件
    public Observable<ResponseBody> downloadFile(String fileUrl){
        // fileUrl is passed unchanged and never goes through getMethodUrl, so the "/jyb-staff/"
        // prefix is not added; the caller supplies the whole address.
        return apiService.downloadFile(fileUrl);
    }
}
