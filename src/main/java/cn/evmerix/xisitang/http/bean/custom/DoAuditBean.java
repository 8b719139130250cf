package cn.evmerix.xisitang.http.bean.custom;

/**
 * Body for auditing a customer claim (its fields are not used by the app yet).
 */
public class DoAuditBean {
}
