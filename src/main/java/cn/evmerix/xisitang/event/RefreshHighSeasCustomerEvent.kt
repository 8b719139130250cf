package cn.evmerix.xisitang.event

/**
 * 刷新公海客户事件
 **/
class RefreshHighSeasCustomerEvent
