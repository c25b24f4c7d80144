/*
 * Pairs a tag_ string with a code_ string, both stored and returned as given.
 */
package cn.rennolor.scyh_account.model.sms;

public class SmsTemplate {
    private String tag_;
    private String code_;

    public String getTag_() {
        return tag_;
    }

    public void setTag_(String tag_) {
        this.tag_ = tag_;
    }

    public String getCode_() {
        return code_;
    }

    public void setCode_(String code_) {
        this.code_ = code_;
    }
}
