package cn.dralero.figo.http

/**
 * Each subclass decides how a relative endpoint becomes a full request address.
 */
abstract class FigoBaseRepository {

    /**
     * 获得完整的请求地址。
     *
     * @param url 地址。
     *
     */
    abstract fun getMethodUrl(url: String): String

}
