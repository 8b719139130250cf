/*
 * Request body for asking which promotions apply: the school and student ids plus one
 * GetPromotionCourseBean for each course of the order. Each course entry carries its id, name,
 * amount, price and times. All values are set through setters with no checks.
 */
package cn.evmerix.xisitang.http.bean.order;

import java.util.List;

/**
 * Body for asking which promotions apply to an order.
 */
public class GetPromotionSubmitBean {

    private int schoolId;
    private int studentId;
    /**
     * courseIds holds whole course entries, not bare ids, and it is null until set.
     */
    private List<GetPromotionCourseBean> courseIds;

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public List<GetPromotionCourseBean> getCourseIds() {
        return courseIds;
    }

    public void setCourseIds(List<GetPromotionCourseBean> courseIds) {
        this.courseIds = courseIds;
    }

    /**
     * A course of the order.
     */
    public static class GetPromotionCourseBean {

        /**
         * amount and price are separate doubles with no relation enforced here. Floating point can
         * leave small rounding errors; for example, 0.1 + 0.2 gives 0.30000000000000004.
         */
        private double amount;
        private double price;
        private int courseId;
        private String courseName;
        /**
         * times is a float, so a fractional count such as 1.5 can be stored.
         */
        private float times;

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public int getCourseId() {
            return courseId;
        }

        public void setCourseId(int courseId) {
            this.courseId = courseId;
        }

        public String getCourseName() {
            return courseName;
        }

        public void setCourseName(String courseName) {
            this.courseName = courseName;
        }

        public float getTimes() {
            return times;
        }

        public void setTimes(float times) {
            this.times = times;
        }
    }
}
