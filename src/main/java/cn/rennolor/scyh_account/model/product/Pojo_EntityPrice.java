/*
 * A price entry for a purchasable item, with its id, app, texts, current and old price, a
 * recommendation flag, a day count and tags. The fields are boxed wrappers, but the getters for
 * id_, price_, old_price_, tuijian_ and day_ return primitives, so calling one before its field is
 * set unboxes null and throws NullPointerException. Each of these numeric fields has two setters,
 * one primitive and one boxed, and only the boxed one can store null.
 */
package cn.rennolor.scyh_account.model.product;

import java.util.List;

public class Pojo_EntityPrice {
    private Integer id_;
    private String app_;
    private String body_;
    private String subject_;
    /**
     * Float is binary floating point, so a price like 0.1 is held only approximately.
     */
    private Float price_;
    private Float old_price_;
    private Integer tuijian_;
    private Integer day_;
    /**
     * The list reference is stored and returned without copying, so later changes the caller makes
     * to the list show up here.
     */
    private List<String> tags_;

    public int getId_() {
        return id_;
    }

    public void setId_(int id_) {
        this.id_ = id_;
    }

    public String getApp_() {
        return app_;
    }

    public void setApp_(String app_) {
        this.app_ = app_;
    }

    public String getBody_() {
        return body_;
    }

    public void setBody_(String body_) {
        this.body_ = body_;
    }

    public String getSubject_() {
        return subject_;
    }

    public void setSubject_(String subject_) {
        this.subject_ = subject_;
    }

    public float getPrice_() {
        return price_;
    }

    public void setPrice_(float price_) {
        this.price_ = price_;
    }

    public float getOld_price_() {
        return old_price_;
    }

    public void setOld_price_(float old_price_) {
        this.old_price_ = old_price_;
    }

    public int getTuijian_() {
        return tuijian_;
    }

    public void setTuijian_(int tuijian_) {
        this.tuijian_ = tuijian_;
    }

    public int getDay_() {
        return day_;
    }

    public void setDay_(int day_) {
        this.day_ = day_;
    }

    public List<String> getTags_() {
        return tags_;
    }

    public void setTags_(List<String> tags_) {
        this.tags_ = tags_;
    }

    public void setId_(Integer id_) {
        this.id_ = id_;
    }

    public void setPrice_(Float price_) {
        this.price_ = price_;
    }

    public void setOld_price_(Float old_price_) {
        this.old_price_ = old_price_;
    }

    public void setTuijian_(Integer tuijian_) {
        this.tuijian_ = tuijian_;
    }

    public void setDay_(Integer day_) {
        this.day_ = day_;
    }
}
