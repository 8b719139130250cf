package cn.evmerix.xisitang.http.bean;

/**
 * <pre>
 *     desc   : 这个类用来标识http返回的结果中的data数据为一个空JSON
 * </pre>
 */
public class EmptyBean {
}
