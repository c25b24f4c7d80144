/*
 * A payment key record for Alipay with a numeric id, app and company ids, company and account
 * names, a notify URL, JSON text, and a public and private key in each of two sizes. All fields
 * are private with a getter and setter and no logic, and the keys are held as strings.
 */
package cn.rennolor.scyh_account.model.zfb;

public class EntityAlipayKey {

    /**
     * id_ is a primitive int, so an unset record reads 0, whereas the Integer id_ of
     * Pojo_EntityProductDetail reads null.
     */
    private int id_;
    private String app_id_;
    private String company_id_;
    private String company_;
    private String account_;
    private String notify_url_;
    private String json_mob_;
    /**
     * These key accessors come before the field declarations further down, but Java resolves
     * fields anywhere in the class, so the order has no effect.
     */
    public String getPubk2048_() {
        return pubk2048_;
    }

    public void setPubk2048_(String pubk2048_) {
        this.pubk2048_ = pubk2048_;
    }

    public String getPrik2048_() {
        return prik2048_;
    }

    public void setPrik2048_(String prik2048_) {
        this.prik2048_ = prik2048_;
    }

    public String getPubk1024_() {
        return pubk1024_;
    }

    public void setPubk1024_(String pubk1024_) {
        this.pubk1024_ = pubk1024_;
    }

    public String getPrik1024_() {
        return prik1024_;
    }

    public void setPrik1024_(String prik1024_) {
        this.prik1024_ = prik1024_;
    }
    /**
     * The keys are kept as strings that nothing here decodes or checks, so an empty or malformed
     * key is accepted.
     */
    private String pubk2048_;
    private String prik2048_;
    private String pubk1024_;
    private String prik1024_;

    public int getId_() {
        return id_;
    }

    public void setId_(int id_) {
        this.id_ = id_;
    }

    public String getApp_id_() {
        return app_id_;
    }

    public void setApp_id_(String app_id_) {
        this.app_id_ = app_id_;
    }

    public String getCompany_id_() {
        return company_id_;
    }

    public void setCompany_id_(String company_id_) {
        this.company_id_ = company_id_;
    }

    public String getAccount_() {
        return account_;
    }

    public void setAccount_(String account_) {
        this.account_ = account_;
    }

    public String getNotify_url_() {
        return notify_url_;
    }

    public void setNotify_url_(String notify_url_) {
        this.notify_url_ = notify_url_;
    }

    public String getCompany_() {
        return company_;
    }

    public void setCompany_(String company_) {
        this.company_ = company_;
    }

    public String getJson_mob_() {
        return json_mob_;
    }

    public void setJson_mob_(String json_mob_) {
        this.json_mob_ = json_mob_;
    }
}
