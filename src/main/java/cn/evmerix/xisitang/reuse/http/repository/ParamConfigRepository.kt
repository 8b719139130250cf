/*
 * Builds requests for organization, class, config and article data and returns them as Observables
 * from a Figo API service created on the shared Retrofit instance. Each method packs its arguments
 * with FigoRetrofitParam's builder and passes a relative path through getMethodUrl, which places
 * the path inside baseUrl. baseUrl is picked once per instance from the current app type, staff or
 * parent.
 */
package cn.evmerix.xisitang.reuse.http.repository

import cn.dralero.figo.http.FigoApiService
import cn.dralero.figo.http.FigoBaseRepository
import cn.dralero.figo.http.FigoBaseRetrofit
import cn.dralero.figo.http.FigoRetrofitParam
import cn.dralero.figo.http.result.FigoHttpResult
import cn.evmerix.xisitang.reuse.hepler.AppInstanceType

import io.reactivex.Observable

import retrofit2.Retrofit

class ParamConfigRepository : FigoBaseRepository {
    /**
     * Staff apps get "/jyb-staff/%s" and every other app type gets "/jyb-parent/%s"; getMethodUrl
     * fills in the %s.
     */
    var baseUrl = if (AppInstanceType.CurrentAppType == AppInstanceType.AppType.Employee) "/jyb-staff/%s" else "/jyb-parent/%s"
    private val retrofit: Retrofit =
        FigoBaseRetrofit.retrofit
    private val apiService: FigoApiService = retrofit.create(FigoApiService::class.java)

    /**
     * 是否是家长端的接口
     */
    @Deprecated("已使用AppInstanceType 统一自动判断")
    constructor(isParent: Boolean) : this() {
        // Property initializers have already run through this(), so true forces the parent path,
        // while false leaves the app-type choice unchanged.
        if (isParent) {
            baseUrl =
                "/jyb-parent/%s"
        }
    }
    constructor()

    /**
     * Example: on a staff app, "organization/org/findCampusList" becomes
     * "/jyb-staff/organization/org/findCampusList".
     */
    override fun getMethodUrl(url: String): String {
        return String.format(baseUrl, url)
    }


    fun getCustomerList(paramTypeKeyWord: String): Observable<FigoHttpResult> {
        val map =
            FigoRetrofitParam()
                .newBuilder()
                .addParam("paramTypeKeyWord", paramTypeKeyWord)
                .build()
        return apiService.getData(getMethodUrl("organization/paramConfig/findByParamTypeKeyWord"), map)
    }

    fun getCampusList(): Observable<FigoHttpResult> {
        val map = FigoRetrofitParam()
            .newBuilder()
            .build()
        return apiService.getData(getMethodUrl("organization/org/findCampusList"), map)
    }

    fun getClassList(orgId:String): Observable<FigoHttpResult> {
        // Asks for page 0 with size Int.MAX_VALUE, so one request covers every class the server
        // returns for the given organization.
        val map = FigoRetrofitParam()
            .newBuilder()
            .addSize(Int.MAX_VALUE)
            .addPage(0)
            .addParam("orgIds",orgId)
            .build()
        return apiService.getListData(getMethodUrl("education/class/workbenchClassPage"), map)
    }

    fun getSystemConfig(keyword:String):Observable<FigoHttpResult>{
        val map = FigoRetrofitParam().newBuilder()
            .addParam("keyword",keyword).build()
        return apiService.getData(getMethodUrl("organization/sysConfig/findByKeyword"),map)
    }
    fun getInstitutions():Observable<FigoHttpResult>{
        val params = FigoRetrofitParam().newBuilder()
            .addParam("pid",0).build()
        return apiService.getListData(getMethodUrl("organization/org/findAllOrg"),params)
    }

    fun getArticle(code:String?):Observable<FigoHttpResult>{
        val params=  FigoRetrofitParam().newBuilder()
                .addParam("code",code).build()
        return apiService.getData(getMethodUrl("article/article/findSpecialArticle"),params)
    }
}
