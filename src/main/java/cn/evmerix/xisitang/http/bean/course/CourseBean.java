/*
 * Models a course with its fee, grade, scheduling and classification ids, mostly as plain
 * properties. Its one piece of logic, transferCreateOrderBeanRegistrationCoursesBean, copies
 * identity, grades, price and other fees into a CreateOrderBean.RegistrationCoursesBean used when
 * building an order. Along the way it relabels each other fee with its fee type's name. The
 * isCheck flag sits beside the course data and is not carried into that order entry.
 */
package cn.evmerix.xisitang.http.bean.course;

import cn.evmerix.xisitang.http.bean.order.CreateOrderBean;

import java.util.Date;
import java.util.List;

/**
 * <pre>
 *     desc   : 课程的Bean实体类
 * </pre>
 */
public class CourseBean {

    /**
     * Timestamps are java.util.Date here, whereas LessonCheckBean keeps its times as strings.
     */
    private Date createTime;
    private Date updateTime;
    private int id;
    /**
     * Nested fee details; may be null, and the order conversion checks that before reading price
     * or other fees.
     */
    private FeeBean fee;
    private String no;
    private String name;
    private int salesUnitId;
    private String tollType;
    /**
     * effectivePeriod, frequency, classHour, limitPerson and chapterNumber are plain ints stored
     * without any range check.
     */
    private int effectivePeriod;
    private int frequency;
    private int classHour;
    private int limitPerson;
    /**
     * auditionStatus, deleteStatus and calculationCommission are primitives and so read false when
     * never set.
     */
    private boolean auditionStatus;
    private int chapterNumber;
    /**
     * A float, so fractional totals such as 1.5 are kept; it becomes the order entry's purchase
     * quantity.
     */
    private float lessonTimeTotal;
    /**
     * A whole-number int passed unchanged to the order entry as its total.
     */
    private int priceTotal;
    private String status;
    private boolean deleteStatus;
    private boolean calculationCommission;
    private String branch;
    private String remarks;
    /**
     * Videos are a single String while photos are a list; no splitting happens in this class.
     */
    private String videoArrays;
    /**
     * classifyId through operatorId are primitive int ids, so a never-set id reads 0 and cannot be
     * told apart from an id of 0.
     */
    private int classifyId;
    private int teachingMethodId;
    private int typeId;
    private int categoryId;
    private int lessonEliminationMethodId;
    private int quarterId;
    private int ageId;
    private int detailId;
    private int feeId;
    private int operatorId;
    private String teachingMethodName;
    private int startQuantity;
    private int authorizeTotalPrice;
    private List<String> photoArrays;

    /**
     * Two separate lists handed to the order entry as they are; nothing here keeps their lengths
     * or order in step.
     */
    private List<Integer> gradeIdList;
    private List<String> gradeNameList;

    /**
     * Held with the course but never read by the order conversion below.
     */
    private boolean isCheck;


    public FeeBean getFee() {
        return fee;
    }

    public void setFee(FeeBean fee) {
        this.fee = fee;
    }

    public List<String> getGradeNameList() {
        return gradeNameList;
    }

    public void setGradeNameList(List<String> gradeNameList) {
        this.gradeNameList = gradeNameList;
    }

    public List<Integer> getGradeIdList() {
        return gradeIdList;
    }

    public void setGradeIdList(List<Integer> gradeIdList) {
        this.gradeIdList = gradeIdList;
    }

    public List<String> getPhotoArrays() {
        return photoArrays;
    }

    public void setPhotoArrays(List<String> photoArrays) {
        this.photoArrays = photoArrays;
    }

    public String getVideoArrays() {
        return videoArrays;
    }

    public void setVideoArrays(String videoArrays) {
        this.videoArrays = videoArrays;
    }


    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSalesUnitId() {
        return salesUnitId;
    }

    public void setSalesUnitId(int salesUnitId) {
        this.salesUnitId = salesUnitId;
    }

    public String getTollType() {
        return tollType;
    }

    public void setTollType(String tollType) {
        this.tollType = tollType;
    }

    public int getEffectivePeriod() {
        return effectivePeriod;
    }

    public void setEffectivePeriod(int effectivePeriod) {
        this.effectivePeriod = effectivePeriod;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public int getClassHour() {
        return classHour;
    }

    public void setClassHour(int classHour) {
        this.classHour = classHour;
    }

    public int getLimitPerson() {
        return limitPerson;
    }

    public void setLimitPerson(int limitPerson) {
        this.limitPerson = limitPerson;
    }

    public boolean isAuditionStatus() {
        return auditionStatus;
    }

    public void setAuditionStatus(boolean auditionStatus) {
        this.auditionStatus = auditionStatus;
    }

    public int getChapterNumber() {
        return chapterNumber;
    }

    public void setChapterNumber(int chapterNumber) {
        this.chapterNumber = chapterNumber;
    }

    public float getLessonTimeTotal() {
        return lessonTimeTotal;
    }

    public void setLessonTimeTotal(float lessonTimeTotal) {
        this.lessonTimeTotal = lessonTimeTotal;
    }

    public int getPriceTotal() {
        return priceTotal;
    }

    public void setPriceTotal(int priceTotal) {
        this.priceTotal = priceTotal;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isDeleteStatus() {
        return deleteStatus;
    }

    public void setDeleteStatus(boolean deleteStatus) {
        this.deleteStatus = deleteStatus;
    }

    public boolean isCalculationCommission() {
        return calculationCommission;
    }

    public void setCalculationCommission(boolean calculationCommission) {
        this.calculationCommission = calculationCommission;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public int getClassifyId() {
        return classifyId;
    }

    public void setClassifyId(int classifyId) {
        this.classifyId = classifyId;
    }

    public int getTeachingMethodId() {
        return teachingMethodId;
    }

    public void setTeachingMethodId(int teachingMethodId) {
        this.teachingMethodId = teachingMethodId;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getLessonEliminationMethodId() {
        return lessonEliminationMethodId;
    }

    public void setLessonEliminationMethodId(int lessonEliminationMethodId) {
        this.lessonEliminationMethodId = lessonEliminationMethodId;
    }

    public int getQuarterId() {
        return quarterId;
    }

    public void setQuarterId(int quarterId) {
        this.quarterId = quarterId;
    }

    public int getAgeId() {
        return ageId;
    }

    public void setAgeId(int ageId) {
        this.ageId = ageId;
    }

    public int getDetailId() {
        return detailId;
    }

    public void setDetailId(int detailId) {
        this.detailId = detailId;
    }

    public int getFeeId() {
        return feeId;
    }

    public void setFeeId(int feeId) {
        this.feeId = feeId;
    }

    public int getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(int operatorId) {
        this.operatorId = operatorId;
    }

    public String getTeachingMethodName() {
        return teachingMethodName;
    }

    public void setTeachingMethodName(String teachingMethodName) {
        this.teachingMethodName = teachingMethodName;
    }

    public int getStartQuantity() {
        return startQuantity;
    }

    public void setStartQuantity(int startQuantity) {
        this.startQuantity = startQuantity;
    }

    public int getAuthorizeTotalPrice() {
        return authorizeTotalPrice;
    }

    public void setAuthorizeTotalPrice(int authorizeTotalPrice) {
        this.authorizeTotalPrice = authorizeTotalPrice;
    }

    /**
     * Builds the order registration entry for this course. Id, branch, grade lists and name are
     * always copied. Price, other fees and the other-fee total are set only when fee is non-null,
     * so for a fee-less course those setters are never called. Total and purchase quantity come
     * from priceTotal and lessonTimeTotal in every case: priceTotal 1200 and lessonTimeTotal 24.0
     * give total 1200 and quantity 24.0.
     */
    public CreateOrderBean.RegistrationCoursesBean transferCreateOrderBeanRegistrationCoursesBean() {
        CreateOrderBean.RegistrationCoursesBean bean = new CreateOrderBean.RegistrationCoursesBean();
        bean.setCourseId(getId());
        bean.setBranch(getBranch());
        bean.setGradeIdList(getGradeIdList());
        bean.setGradeNameList(getGradeNameList());
        bean.setName(getName());
        if (getFee() != null) {
            bean.setPrice(getFee().getPrice());
            bean.setOtherFees(getFee().getOtherFeeList());
            // Iterates the list just stored on the order entry and overwrites each fee's name with
            // its fee type's name, reading getFeeType() on every entry; an empty list leaves
            // nothing to rename.
            for (OtherFeeBean otherFee : bean.getOtherFees()) {
                otherFee.setName(otherFee.getFeeType().getName());
            }
            // The other-fee total is taken from the fee as given, not summed from the relabelled
            // list.
            bean.setOtherFee(getFee().getOtherFeeTotal());
        }
        bean.setTotal(getPriceTotal());
        bean.setPurchaseQuantity(getLessonTimeTotal());
        return bean;
    }


}
