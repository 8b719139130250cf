/*
 * Client credentials sent as Basic auth when no user token applies.
 */
package cn.dralero.figo.http

object FigoApiConfig {

    val CLIENT_USERNAME = "api"
    val CLIENT_PASSWORD = "secret"

}
