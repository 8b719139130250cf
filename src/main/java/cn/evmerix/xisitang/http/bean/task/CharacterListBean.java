/*
 * Wraps the EmployeeBean of one person a task is copied to; getSent() returns null until it is
 * set.
 */
package cn.evmerix.xisitang.http.bean.task;

import cn.evmerix.xisitang.http.bean.employee.EmployeeBean;

/**
 * One copier of a task.
 */
public class CharacterListBean {

    private EmployeeBean sent;

    public EmployeeBean getSent() {
        return sent;
    }

    public void setSent(EmployeeBean sent) {
        this.sent = sent;
    }
}
