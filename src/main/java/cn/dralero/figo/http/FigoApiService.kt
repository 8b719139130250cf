/*
 * Declares the Retrofit endpoints as RxJava Observables; most take a full or relative path through
 * @Url, so one service serves every backend route and the base URL only fills in relative paths.
 * Responses are parsed by the Gson converter into one of the result wrappers, depending on the
 * method chosen. Several names are overloaded by parameter type, so the Kotlin compiler picks the
 * variant from the argument's static type.
 */
package cn.dralero.figo.http

import cn.dralero.figo.http.result.AccessTokenBean
import cn.dralero.figo.http.result.FigoHttpAnyResult
import cn.dralero.figo.http.result.FigoHttpArrayResult
import cn.dralero.figo.http.result.FigoHttpResult
import cn.dralero.figo.http.result.FigoHttpStringResult

import com.google.gson.JsonObject

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Streaming
import retrofit2.http.Url

interface FigoApiService {

    /**
     * Form-encoded token request; when the URL ends in oauth/token, the interceptor authorizes it
     * with the client credentials rather than a bearer token.
     */
    @FormUrlEncoded
    @POST
    fun getToken(
            @Url path: String,
            @Field("grant_type")
            grant_type: String,
            @Field("username")
            username: String,
            @Field("password")
            password: String
    ): Observable<AccessTokenBean>


    /**
     * Same form encoding, exchanging a refresh token through the grant_type field for a new
     * AccessTokenBean.
     */
    @FormUrlEncoded
    @POST
    fun refreshToken(@Url path: String,
                     @Field("grant_type")
                     grant_type: String,
                     @Field("refresh_token")
                     refresh_token: String): Observable<AccessTokenBean>

    //Get请求后使用 Gson解析
    @GET
    fun getData(@Url path: String): Observable<FigoHttpResult>

    /**
     * GET whose map entries become query parameters, parsed into the Any-typed wrapper.
     */
    @GET
    fun getAnyData(@Url path: String, @QueryMap map: Map<String, String>): Observable<FigoHttpAnyResult>

    /**
     * POST with no body: the map entries go into the URL query string.
     */
    @POST
    fun postAnyData(@Url path: String, @QueryMap urlMap: Map<String, String>): Observable<FigoHttpAnyResult>

    //Get请求后 使用Gson解析
    @GET
    fun getData(@Url path: String,
                @QueryMap map: Map<String, String>): Observable<FigoHttpResult>


    @GET
    fun getDataArrayResult(@Url path: String,
                           @QueryMap map: Map<String, String>): Observable<FigoHttpArrayResult>

    //Get请求后使用 Gson解析
    @GET
    fun getListData(@Url path: String,
                    @QueryMap map: Map<String, String>,
                    @Query("sort")
                    list: List<String>): Observable<FigoHttpResult>


    /**
     * Without the sort list; the overload above repeats sort once per element, as in
     * sort=a&sort=b.
     */
    @GET
    fun getListData(@Url path: String,
                    @QueryMap map: Map<String, String>): Observable<FigoHttpResult>

    //Get请求后使用 Gson解析
    @GET
    fun getStringData(@Url path: String): Observable<FigoHttpStringResult>

    //Post请求Body参数 后使用 Gson解析
    @POST
    fun postBodyData(@Url path: String, @Body jsonObject: JsonObject): Observable<FigoHttpResult>

    /**
     * A body of any type is serialized by Gson, and the response is parsed as an array result.
     */
    @POST
    fun postArrayData(@Url path: String, @Body jsonObject: Any): Observable<FigoHttpArrayResult>


    //Post请求Body参数 后使用 Gson解析
    @POST("{path}")
    fun postBodyData(@Path(value = "path", encoded = true) path: String,
                     @Body jsonObject: Any): Observable<FigoHttpResult>

    /**
     * The path is inserted unescaped (encoded = true), so slashes in it stay path separators; the
     * ids array becomes repeated studentIds query parameters.
     */
    @POST("{path}")
    fun postBodyData(@Path(value = "path", encoded = true) path: String,
                     @Query("studentIds") ids: Array<Int>,
                     @Body jsonObject: Any): Observable<FigoHttpResult>

    @POST
    fun postBodyAnyData(@Url path: String, @Body jsonObject: Any): Observable<FigoHttpAnyResult>

    //DELETE请求Body参数 后使用 Gson解析
    @HTTP(method = "DELETE", hasBody = true)
    fun deleteData(@Url path: String,
                   @Body jsonObject: Any): Observable<FigoHttpResult>

    //Delete
    @DELETE
    fun deleteData(@Url path: String,
                   @QueryMap map: Map<String, String>): Observable<FigoHttpResult>


    /**
     * Query-map DELETE like deleteData, but parsed into the Any-typed result wrapper.
     */
    @DELETE
    fun deleteAnyData(@Url path: String,
                      @QueryMap map: Map<String, String>): Observable<FigoHttpAnyResult>

    //PUT请求Body参数 后使用 Gson解析
    @PUT
    fun putBodyData(@Url path: String, @Body jsonObject: JsonObject): Observable<FigoHttpResult>

    //PUT请求Body参数 后使用 Gson解析
    @PUT
    fun putBodyData(@Url path: String, @Body jsonObject: Any): Observable<FigoHttpResult>

    /**
     * Multipart upload: each Part is sent as is, and the PartMap entries become named parts built
     * from the RequestBody values.
     */
    @Multipart
    @POST
    fun postFileList(@Url path: String,
                     @Part parts: List<MultipartBody.Part>,
                     @PartMap requestBody: MutableMap<String, RequestBody>): Observable<FigoHttpArrayResult>


    //Post请求formData参数 后使用 Gson解析
    @FormUrlEncoded
    @POST
    fun postFormData(@Url path: String, @FieldMap map: Map<String, String>): Observable<FigoHttpResult>

    //Post请求formData参数 后使用 Gson解析
    @FormUrlEncoded
    @POST
    fun postFormListData(@Url path: String, @FieldMap map: Map<String, String>): Observable<FigoHttpResult>

    //Post请求后使用 Gson解析
    @POST
    fun postUrlData(@Url path: String, @QueryMap map: Map<String, String>): Observable<FigoHttpResult>


    //Download
    @Streaming
    @GET
    fun downloadFile(@Url fileUrl: String): Observable<ResponseBody>

    //Put请求后使用 Gson解析
    @PUT
    fun putData(@Url path: String,
                @QueryMap urlMap: Map<String, String>): Observable<FigoHttpResult>

    /**
     * JsonObject overload; for any other argument type, the Any-typed overload below is chosen.
     */
    @PATCH
    fun patchBodyData(@Url path: String, @Body jsonObject: JsonObject): Observable<FigoHttpResult>

    @PATCH
    fun patchBodyData(@Url path: String, @Body jsonObject: Any): Observable<FigoHttpResult>

    /**
     * PUT with any serializable body, parsed into the Any-typed result wrapper.
     */
    @PUT
    fun putBodyAnyData(@Url path: String, @Body jsonObject: Any): Observable<FigoHttpAnyResult>


    /**
     * Same request shape as patchBodyData with an Any body.
     */
    @PATCH
    fun parchBodyData(@Url path: String, @Body jsonObject: Any): Observable<FigoHttpResult>

    /**
     * Any-typed result variant of the PATCH above.
     */
    @PATCH
    fun parchBodyDataAny(@Url path: String, @Body jsonObject: Any): Observable<FigoHttpAnyResult>
}
