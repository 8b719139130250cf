/*
 * Wraps one class under an eduClass object; callers reach the class id and name through
 * getEduClass(), which is null if the wrapper was filled without that object.
 */
package cn.evmerix.xisitang.reuse.http.bean;

/**
 * A class item of the workbench class page.
 */
public class ClassBean {

    private EduClassBean eduClass;

    public EduClassBean getEduClass() {
        return eduClass;
    }

    public void setEduClass(EduClassBean eduClass) {
        this.eduClass = eduClass;
    }

    /**
     * The class itself.
     */
    public static class EduClassBean {

        /**
         * Stays 0 and null respectively until set.
         */
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
