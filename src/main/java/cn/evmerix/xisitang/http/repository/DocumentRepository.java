/*
 * Reads the document tree and document addresses through the shared Retrofit service, with every
 * path prefixed "/jyb-staff/". documentList returns the entries under one parent as an array
 * result. getDocument returns a single string result for one document id.
 */
package cn.evmerix.xisitang.http.repository;

import cn.dralero.figo.http.FigoApiService;
import cn.dralero.figo.http.FigoBaseRepository;
import cn.dralero.figo.http.FigoBaseRetrofit;
import cn.dralero.figo.http.FigoRetrofitParam;
import cn.dralero.figo.http.result.FigoHttpArrayResult;
import cn.dralero.figo.http.result.FigoHttpStringResult;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

import retrofit2.Retrofit;

public class DocumentRepository extends FigoBaseRepository {
    private Retrofit retrofit = FigoBaseRetrofit.INSTANCE.getRetrofit();
    private FigoApiService apiService = retrofit.create(FigoApiService.class);
    @NotNull
    @Override
    public String getMethodUrl(@NotNull String url) {
        return String.format("/jyb-staff/%s", url);
    }
    //获取数据以及数据结构
    public Observable<FigoHttpArrayResult> documentList(int parentId){
        FigoRetrofitParam.Builder builder = new FigoRetrofitParam().newBuilder()
                .addParam("parentId", parentId);
        return apiService.getDataArrayResult(getMethodUrl("document/document"), builder.build());
    }
    //获取文档下载地址
    public Observable<FigoHttpStringResult> getDocument(int documentId){
        // documentId 7 requests "/jyb-staff/document/document/findUrlById/7", and the reply is a
        // FigoHttpStringResult.
        return apiService.getStringData(getMethodUrl(String.format("document/document/findUrlById/%s", documentId)));
    }
}
