/*
 * Login response data whose field and accessor names keep trailing underscores as they stand.
 * AccountModel's copy constructor reads every part except password_ and vip. Mapping by name
 * therefore depends on these exact spellings, so renaming a field or accessor changes which data
 * arrives.
 */
package cn.rennolor.scyh_account.model.account;

import cn.rennolor.scyh_account.model.vip.VipResponseModel;

/**
 * 登录接口(account_login / account_login_verify_code)返回的账号信息
 */
public class Pojo_AccountResponse {
    private String id_;
    private String account_;
    /**
     * Held here but not carried into AccountModel.
     */
    private String password_;
    private String nick_name_;
    private String sign_;
    private String email_;
    /**
     * An int, so an unset gender reads as 0.
     */
    private int gender_;
    private String portrait_;
    /**
     * The only nested object; null until set.
     */
    private VipResponseModel vip;

    public String getId_() {
        return id_;
    }

    public void setId_(String id_) {
        this.id_ = id_;
    }

    public String getAccount_() {
        return account_;
    }

    public void setAccount_(String account_) {
        this.account_ = account_;
    }

    public String getPassword_() {
        return password_;
    }

    public void setPassword_(String password_) {
        this.password_ = password_;
    }

    public String getNick_name_() {
        return nick_name_;
    }

    public void setNick_name_(String nick_name_) {
        this.nick_name_ = nick_name_;
    }

    public String getSign_() {
        return sign_;
    }

    public void setSign_(String sign_) {
        this.sign_ = sign_;
    }

    public String getEmail_() {
        return email_;
    }

    public void setEmail_(String email_) {
        this.email_ = email_;
    }

    public int getGender_() {
        return gender_;
    }

    public void setGender_(int gender_) {
        this.gender_ = gender_;
    }

    public String getPortrait_() {
        return portrait_;
    }

    public void setPortrait_(String portrait_) {
        this.portrait_ = portrait_;
    }

    public VipResponseModel getVip() {
        return vip;
    }

    public void setVip(VipResponseModel vip) {
        this.vip = vip;
    }
}
