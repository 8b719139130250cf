/*
 * Declares a generic contract with two methods, setData and addData, each taking a List of T.
 */
package cn.lorrabex.base.vlayout.base;

import java.util.List;

public interface BaseVLayoutInterface<T> {

    void setData(List<T> data);

    void addData(List<T> data);
}
