/*
 * Declares an empty bean type with no fields or methods.
 */
package cn.evmerix.xisitang.http.bean.school;

public class SchoolListBean {}
