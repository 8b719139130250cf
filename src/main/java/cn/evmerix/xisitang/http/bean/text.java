/*
 * Declares an empty public class with no members of its own.
 */
package cn.evmerix.xisitang.http.bean;

public class text {
}
