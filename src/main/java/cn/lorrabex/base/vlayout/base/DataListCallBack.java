/*
 * Callback contract with onSuccess taking a ListData of T, onError taking an int code and a String
 * message, and onComplete.
 */
package cn.lorrabex.base.vlayout.base;

public interface DataListCallBack<T> {
    void onSuccess(ListData<T> data);

    void onError(int code, String msg);

    void onComplete();
}
