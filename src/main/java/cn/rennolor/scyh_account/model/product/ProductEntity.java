/*
 * One purchasable membership plan. The order builder reads three of its strings: price goes
 * unchanged into total_amount, descript into subject and info into body.
 */
package cn.rennolor.scyh_account.model.product;

/**
 * 付款页的会员套餐条目
 */
public class ProductEntity {
    private int id;
    private boolean tuijian;
    private boolean check;
    private String info;
    /**
     * Kept as text, so it reaches the order in exactly the format it was set, with no rounding or
     * validation.
     */
    private String price;
    private String oldprice;
    private String descript;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isTuijian() {
        return tuijian;
    }

    public void setTuijian(boolean tuijian) {
        this.tuijian = tuijian;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOldprice() {
        return oldprice;
    }

    public void setOldprice(String oldprice) {
        this.oldprice = oldprice;
    }

    public String getDescript() {
        return descript;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }
}
