/*
 * Holds a name, a URL and a message count as mutable data.
 */
package cn.evmerix.xisitang.reuse.http.bean

data class IconBean(var name:String,var url:String,var messageNum:Int)
