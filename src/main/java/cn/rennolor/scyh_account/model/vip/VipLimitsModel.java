/*
 * One counted entitlement. VipResponseModel holds these as the values of its products map.
 */
package cn.rennolor.scyh_account.model.vip;

/**
 * 计次会员的单个产品剩余次数
 */
public class VipLimitsModel {
    /**
     * An int, so it reads 0 when unset.
     */
    private int left;
    private String product;
    private String unit;

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
