package cn.evmerix.xisitang.view.selectPeopleView;

import cn.evmerix.xisitang.http.bean.custom.CustomerBean;
import cn.evmerix.xisitang.http.bean.employee.EmployeeBean;

/**
 * One row of the contact picker: the person's name, the pinyin used for sorting and its first
 * letter (the section), the selection state, whether it may be picked, and the employee or
 * customer it stands for.
 */
public class PersonBean {
    private String name;
    private String pinYin;
    private String firstPinYin;
    private boolean check;
    private boolean enable = true;
    private EmployeeBean employeeBean;
    private CustomerBean customerBean;

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getPinYin() { return pinYin; }

    public void setPinYin(String pinYin) { this.pinYin = pinYin; }

    public String getFirstPinYin() { return firstPinYin; }

    public void setFirstPinYin(String firstPinYin) { this.firstPinYin = firstPinYin; }

    public boolean isCheck() { return check; }

    public void setCheck(boolean check) { this.check = check; }

    public boolean isEnable() { return enable; }

    public void setEnable(boolean enable) { this.enable = enable; }

    public EmployeeBean getEmployeeBean() { return employeeBean; }

    public void setEmployeeBean(EmployeeBean employeeBean) { this.employeeBean = employeeBean; }

    public CustomerBean getCustomerBean() { return customerBean; }

    public void setCustomerBean(CustomerBean customerBean) { this.customerBean = customerBean; }
}
