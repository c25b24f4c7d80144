/*
 * Account profile with a no-argument constructor and plain setters, plus a second constructor that
 * copies a login response. The copy maps each response field onto one here. The password_ and vip
 * parts of the response are not kept, so VIP state has to be read from the response itself.
 */
package cn.rennolor.scyh_account.model.account;

/**
 * 登录账号(本地缓存为JSON)。account, phone, sex, email 这些字段名由 ScyhAccountLib.refreshAccount 反射设置
 */
public class AccountModel {
    private String id;
    private String account;
    private String phone;
    private String nickname;
    private String sign;
    private String email;
    /**
     * Holds the response's portrait_ value.
     */
    private String avator;
    private int sex; // 1 男, 2 女, 其他未知

    public AccountModel() {
    }

    /**
     * response must be non-null. Values are copied as they are, so unset response strings stay
     * null and an unset gender_ becomes sex 0.
     */
    public AccountModel(Pojo_AccountResponse response) {
        id = response.getId_();
        account = response.getAccount_();
        phone = response.getAccount_();
        nickname = response.getNick_name_();
        sign = response.getSign_();
        email = response.getEmail_();
        avator = response.getPortrait_();
        sex = response.getGender_();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAvator() {
        return avator;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
