package cn.evmerix.xisitang.http.bean.custom;

/**
 * Body for creating or updating a parent (its fields are not used by the app yet).
 */
public class CreateParentBean {
}
