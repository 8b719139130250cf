package cn.dralero.figo.event

/**
 * token失效事件
 */
class TokenInvalidEvent
