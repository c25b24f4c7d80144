/*
 * A flat record of one app's settings: texts, contact details, membership switches, status flags,
 * JSON text and one version string per distribution store. Each field is private and has a getter
 * and setter with no logic, so values go in and come out exactly as given. Int flags read 0 until
 * set, and strings read null.
 */
package cn.rennolor.scyh_account.model.app;

public class Pojo_AppModel {
    /**
     * id_ is a String here, unlike the numeric id_ in the product models, so the two cannot be
     * compared without converting one of them.
     */
    private String id_;
    private String clause; // html格式的字符串
    private String plicy; // html格式的字符串
    private String telephone_;
    private String kefu_code_; // 客服微信二维码的url地址
    private String kefu_name_; // 客服微信号
    private String vip_title_; // 会员介绍
    private String vip_sub_; // 会员介绍
    private String name_; // app名字
    /**
     * The setter stores any int and nothing limits it to the four codes listed, so an unset object
     * reads 0.
     */
    private int zfb_key_; // 支付宝key public: 1024: 0, 2048: 1, private: 1024: 2, 2048: 3
    /**
     * Reads 0, the closed state in the comment's coding, until setVip_support_ is called.
     */
    private int vip_support_; // vip权限 1开通 0关闭
    /**
     * A new object holds 0, which is neither of the two values the comment lists, until
     * setVip_type_ is called.
     */
    private int vip_type_; // vip类型 vip：1 svip：2
    private String order_agreement_; // 会员服务协议
    /**
     * Kept as one raw string with no splitting here, so a value like "a,b" stays a single String
     * until a caller splits it on commas.
     */
    private String tags_; // 标签，以英文逗号分隔，例如 tag6英文逗号tag2英文逗号tag5
    /**
     * create_at_ is a plain String, so this class does no date parsing or format checking.
     */
    private String create_at_;
    /**
     * json_share_ and json_mob_ hold JSON as text that is never parsed here, so malformed JSON is
     * stored without error.
     */
    private String json_share_;
    /**
     * A new instance reads 0, which the comment maps to a banned account, so a partly filled
     * object looks banned unless status_ is set.
     */
    private int status_; // 账号状态 0封号，1正常
    private String json_mob_; // 非线上版的信息在此填充。
    /**
     * Reads 0, the offline value in the comment's coding, until setOffline_login_ is called.
     */
    private int offline_login_; // 是否允许离线登录 0离线，1在线
    /**
     * No value coding is given for this int, and it starts at 0 like the other flags.
     */
    private int ad_display; // 是否开启广告
    /**
     * Six store version strings follow, each kept as free text with no ordering or comparison
     * logic in this class.
     */
    private String huawei_version_;
    private String vivo_version_;
    private String mi_version_;
    private String gogle_version_;
    private String oppo_version_;
    private String samsung_version_;

    public String getClause() {
        return clause;
    }

    public void setClause(String clause) {
        this.clause = clause;
    }

    public String getPlicy() {
        return plicy;
    }

    public void setPlicy(String plicy) {
        this.plicy = plicy;
    }

    public String getId_() {
        return id_;
    }

    public void setId_(String id_) {
        this.id_ = id_;
    }

    public String getTelephone_() {
        return telephone_;
    }

    public void setTelephone_(String telephone_) {
        this.telephone_ = telephone_;
    }

    public String getKefu_name_() {
        return kefu_name_;
    }

    public void setKefu_name_(String kefu_name_) {
        this.kefu_name_ = kefu_name_;
    }

    public String getKefu_code_() {
        return kefu_code_;
    }

    public void setKefu_code_(String kefu_code_) {
        this.kefu_code_ = kefu_code_;
    }

    public String getVip_title_() {
        return vip_title_;
    }

    public void setVip_title_(String vip_title_) {
        this.vip_title_ = vip_title_;
    }

    public String getVip_sub_() {
        return vip_sub_;
    }

    public void setVip_sub_(String vip_sub_) {
        this.vip_sub_ = vip_sub_;
    }

    public String getName_() {
        return name_;
    }

    public void setName_(String name_) {
        this.name_ = name_;
    }

    public int getZfb_key_() {
        return zfb_key_;
    }

    public void setZfb_key_(int zfb_key_) {
        this.zfb_key_ = zfb_key_;
    }

    public int getVip_type_() {
        return vip_type_;
    }

    public void setVip_type_(int vip_type_) {
        this.vip_type_ = vip_type_;
    }

    public int getVip_support_() {
        return vip_support_;
    }

    public void setVip_support_(int vip_support_) {
        this.vip_support_ = vip_support_;
    }

    public String getOrder_agreement_() {
        return order_agreement_;
    }

    public void setOrder_agreement_(String order_agreement_) {
        this.order_agreement_ = order_agreement_;
    }

    public String getTags_() {
        return tags_;
    }

    public void setTags_(String tags_) {
        this.tags_ = tags_;
    }

    public String getCreate_at_() {
        return create_at_;
    }

    public void setCreate_at_(String create_at_) {
        this.create_at_ = create_at_;
    }

    public String getJson_share_() {
        return json_share_;
    }

    public void setJson_share_(String json_share_) {
        this.json_share_ = json_share_;
    }

    public int getStatus_() {
        return status_;
    }

    public void setStatus_(int status_) {
        this.status_ = status_;
    }

    public String getJson_mob_() {
        return json_mob_;
    }

    public void setJson_mob_(String json_mob_) {
        this.json_mob_ = json_mob_;
    }

    public int getOffline_login_() {
        return offline_login_;
    }

    public void setOffline_login_(int offline_login_) {
        this.offline_login_ = offline_login_;
    }

    public int getAd_display() {
        return ad_display;
    }

    public void setAd_display(int ad_display) {
        this.ad_display = ad_display;
    }

    public String getHuawei_version_() {
        return huawei_version_;
    }

    public void setHuawei_version_(String huawei_version_) {
        this.huawei_version_ = huawei_version_;
    }

    public String getVivo_version_() {
        return vivo_version_;
    }

    public void setVivo_version_(String vivo_version_) {
        this.vivo_version_ = vivo_version_;
    }

    public String getMi_version_() {
        return mi_version_;
    }

    public void setMi_version_(String mi_version_) {
        this.mi_version_ = mi_version_;
    }

    public String getGogle_version_() {
        return gogle_version_;
    }

    public void setGogle_version_(String gogle_version_) {
        this.gogle_version_ = gogle_version_;
    }

    public String getOppo_version_() {
        return oppo_version_;
    }

    public void setOppo_version_(String oppo_version_) {
        this.oppo_version_ = oppo_version_;
    }

    public String getSamsung_version_() {
        return samsung_version_;
    }

    public void setSamsung_version_(String samsung_version_) {
        this.samsung_version_ = samsung_version_;
    }
}
