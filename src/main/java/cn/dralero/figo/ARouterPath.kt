/*
 * Route path strings for navigation targets, shared as compile-time constants.
 */
package cn.dralero.figo

object ARouterPath {

    const val LoginActivityPath = "/account_module/LoginActivity"
    const val MainActivityPath = "/app/ui/LoginActivity"
    const val WebActivityPath = "/app/ui/WebActivity"

}
