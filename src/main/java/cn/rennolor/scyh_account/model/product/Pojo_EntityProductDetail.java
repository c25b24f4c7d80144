/*
 * A detail row of a product: a count with its unit and name, linked to a product through
 * product_id_. Every number is an Integer returned boxed, so an unset value comes back as null
 * rather than 0.
 */
package cn.rennolor.scyh_account.model.product;

public class Pojo_EntityProductDetail {
    private Integer id_;
    private Integer count_;
    private String unit_;
    /**
     * Holds only the id of the related product; nothing here checks that the product exists.
     */
    private Integer product_id_;
    private String name_;

    public Integer getId_() {
        return id_;
    }

    public void setId_(Integer id_) {
        this.id_ = id_;
    }

    public Integer getCount_() {
        return count_;
    }

    public void setCount_(Integer count_) {
        this.count_ = count_;
    }

    public String getUnit_() {
        return unit_;
    }

    public void setUnit_(String unit_) {
        this.unit_ = unit_;
    }

    public Integer getProduct_id_() {
        return product_id_;
    }

    public void setProduct_id_(Integer product_id_) {
        this.product_id_ = product_id_;
    }

    public String getName_() {
        return name_;
    }

    public void setName_(String name_) {
        this.name_ = name_;
    }
}
