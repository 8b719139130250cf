/*
 * Builds Retrofit instances for the app's API: the host comes from string resources picked by the
 * debuggable flag, and each instance gets a fresh OkHttpClient with uniform timeouts. Every
 * request passes through an interceptor that rebuilds the headers from FigoTokenManage state,
 * choosing a bearer token or client Basic credentials. An authenticator logs the user out on 401.
 * Nothing is cached, so each call or property read constructs a new Retrofit and client.
 */
package cn.dralero.figo.http

import android.content.pm.ApplicationInfo
import android.os.Build

import cn.dralero.figo.FigoTokenManage
import cn.dralero.figo.R

import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils

import java.util.concurrent.TimeUnit

import okhttp3.Authenticator
import okhttp3.Credentials
import okhttp3.Headers
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object FigoBaseRetrofit {
    val tag = "FigoBaseRetrofit"

    // Callers read these both as calls and as properties.
    val retrofit: Retrofit @JvmName("retrofitProperty") get() = getRetrofit()
    val h5host: String @JvmName("h5hostProperty") get() = getH5host()

    fun getRetrofit(
    ): Retrofit {
        // Debug mode is read from the manifest's FLAG_DEBUGGABLE bit, so a debuggable build
        // targets the debug host resource.
        val isDebug = Utils.getApp().applicationInfo != null && Utils.getApp().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        val app_host = if (isDebug) Utils.getApp().getString(R.string.APP_HOST_DEBUG) else Utils.getApp().getString(R.string.APP_HOST_RELEASE)
        return getRetrofit(app_host, 15)
    }

    /**
     * Same host choice as getRetrofit(), but with 60-second timeouts instead of 15.
     */
    fun getRetrofitUpFile(
    ): Retrofit {
        val isDebug = Utils.getApp().applicationInfo != null && Utils.getApp().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        val app_host = if (isDebug) Utils.getApp().getString(R.string.APP_HOST_DEBUG) else Utils.getApp().getString(R.string.APP_HOST_RELEASE)
        return getRetrofit(app_host, 60)
    }

    /**
     * H5 host string resources, picked by the same debuggable check.
     */
    fun getH5host(): String {
        val isDebug = Utils.getApp().applicationInfo != null && Utils.getApp().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        return if (isDebug) Utils.getApp().getString(R.string.APP_H5_HOST_DEBUG) else Utils.getApp().getString(R.string.APP_H5_HOST_RELEASE)
    }

    /**
     * The timeout is in seconds and applies to call, connect, read and write alike.
     */
    fun getRetrofit(API_URL: String, timeout: Long): Retrofit {
        return getRetrofit(API_URL, getOkHttpClient(timeout))
    }

    /**
     * Gson parses bodies and the RxJava2 adapter lets service methods return Observable; Retrofit
     * rejects a base URL that is malformed or whose path does not end in a slash.
     */
    fun getRetrofit(API_URL: String, client: OkHttpClient): Retrofit {
        return Retrofit.Builder()
                .baseUrl(API_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build()
    }

    private fun getOkHttpClient(timeout: Long): OkHttpClient {
        val httpClient = OkHttpClient.Builder()
                .callTimeout(timeout, TimeUnit.SECONDS)
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS)
                .authenticator(object : Authenticator {
                    // A 401 clears the token and goes back to the caller without a resend, so later
                    // requests fall back to client Basic credentials.
                    override fun authenticate(route: Route?, response: Response): Request? {
                        // logout() stores an empty token, which getToken() later treats as logged
                        // out, even after a restart.
                        if (response.code() == 401) {
                            FigoTokenManage.logout()//token失效（授权失败，退出登录）
                        }
                        return null
                    }
                })
                .addInterceptor { chain ->
                    val requestBuilder = Headers.Builder()
                    // Example: with a stored token, a call to .../oauth/token gets Basic
                    // credentials, while any other URL gets Bearer plus the token and a student-id
                    // header.
                    if (FigoTokenManage.isLoginSuccess) {
                        val host = chain.request().url().toString()
                        // The token endpoint itself is authorized with the client credentials
                        if (!host.endsWith("oauth/token")) {
                            requestBuilder.add("Authorization", "Bearer " + FigoTokenManage.getToken())
                            // student-id is read from preferences on every request and sent as its
                            // decimal string.
                            requestBuilder.add("student-id", SPUtils.getInstance().getInt("student-id").toString())
                        } else {
                            requestBuilder.add("Authorization", Credentials.basic(FigoApiConfig.CLIENT_USERNAME, FigoApiConfig.CLIENT_PASSWORD))
                        }
                    }else{
                        requestBuilder.add("Authorization", Credentials.basic(FigoApiConfig.CLIENT_USERNAME, FigoApiConfig.CLIENT_PASSWORD))
                    }
                    // Device headers are added to every request, whether logged in or not; device
                    // names may hold non-ASCII characters.
                    requestBuilder.add("os", "android")
                            .add("sdk", Build.VERSION.SDK_INT.toString())
                            .addUnsafeNonAscii("model", Build.MODEL)
                            .addUnsafeNonAscii("brand", Build.BRAND)
                            .addUnsafeNonAscii("device", Build.DEVICE)
                    requestBuilder.add("Content-Type", "application/json;charset=UTF-8")

                    val requestHeaders = requestBuilder.build()
                    // headers() replaces every header of the original request, so headers set
                    // elsewhere on it are dropped and only these remain.
                    val request = chain.request().newBuilder().headers(requestHeaders).build()
                    chain.proceed(request)
                }

        return httpClient.build()
    }
}
