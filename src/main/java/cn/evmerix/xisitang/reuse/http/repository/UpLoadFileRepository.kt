/*
 * Uploads local files for a user as one multipart request through a Figo API service built on the
 * upload Retrofit instance. baseUrl is chosen from the current app type, staff or parent, and
 * getMethodUrl formats the upload path into it. upDateFiles turns each path into a file part and
 * sends the user id as a separate form field.
 */
package cn.evmerix.xisitang.reuse.http.repository

import cn.dralero.figo.http.FigoApiService
import cn.dralero.figo.http.FigoBaseRepository
import cn.dralero.figo.http.FigoBaseRetrofit
import cn.dralero.figo.http.result.FigoHttpArrayResult
import cn.evmerix.xisitang.reuse.hepler.AppInstanceType

import io.reactivex.Observable

import java.io.File
import java.util.HashMap

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Retrofit

/**
 * 上传文件
 */
class UpLoadFileRepository : FigoBaseRepository {
    var baseUrl = if (AppInstanceType.CurrentAppType == AppInstanceType.AppType.Employee) "/jyb-staff/%s" else "/jyb-parent/%s"
    private val retrofit: Retrofit =
        FigoBaseRetrofit.getRetrofitUpFile()
    private val apiService: FigoApiService = retrofit.create(FigoApiService::class.java)

    /**
     * 是否是家长端的接口
     */
    @Deprecated("已使用AppInstanceType 统一自动判断")
    constructor(isParent: Boolean) : this() {
        // True forces the parent path after this() has set baseUrl, and false keeps the app-type
        // choice.
        if (isParent) {
            baseUrl =
                "/jyb-parent/%s"
        }
    }
    constructor()

    override fun getMethodUrl(url: String): String {
        return String.format(baseUrl, url)
    }

    fun upDateFiles(
        urls: List<String>,
        userId: String
    ): Observable<FigoHttpArrayResult> {
        //准备好requestBody
        //使用RequestBody.create来构造一个RequestBody对象
        val fileList: MutableList<MultipartBody.Part> = arrayListOf()
        //将图片路径实例化为一个file对象
        urls.forEach {
            // Each path becomes one part named "files" that carries the file's own name, so two
            // paths give two "files" parts in list order.
            val file = File(it)
            //表单类型
            val photoRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
            //第一个参数很对应接口文档上的字段，第二个参数是上传的文件名称
            fileList.add(
                MultipartBody.Part.createFormData(
                    "files",
                    file.name,
                    photoRequestBody
                )
            )
        }
        val userIdBody = RequestBody.create(MediaType.parse("multipart/form-data"), userId)
        val map = HashMap<String, RequestBody>()
        //注意key是字段名 userId是上传的值
        map["userId"] = userIdBody

        // Example on a staff app: the request goes to "/jyb-staff/common/oss/files".
        return apiService.postFileList(getMethodUrl("common/oss/files"),fileList, map)
    }


}
