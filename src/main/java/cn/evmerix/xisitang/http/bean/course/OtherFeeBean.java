package cn.evmerix.xisitang.http.bean.course;

/**
 * An extra fee of a course (material fee and the like).
 */
public class OtherFeeBean {

    private String name;
    private double price;
    private FeeTypeBean feeType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public FeeTypeBean getFeeType() {
        return feeType;
    }

    public void setFeeType(FeeTypeBean feeType) {
        this.feeType = feeType;
    }

    /**
     * The kind of the extra fee.
     */
    public static class FeeTypeBean {

        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
