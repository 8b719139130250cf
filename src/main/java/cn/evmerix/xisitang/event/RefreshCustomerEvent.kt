package cn.evmerix.xisitang.event

/**
 * 刷新客户事件
 **/
class RefreshCustomerEvent
