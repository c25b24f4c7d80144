/*
 * Base for screens that verify a phone number with an SMS code through SMSSDK; subclasses supply
 * the phone and code fields, the send button, the activity and an OnOperationListener.
 * verifyCodeClick validates the number and calls startVerify, which registers an event handler and
 * requests a code. A successful send starts the countdown runnable, which sets isGet. checkVFSend
 * submits the typed code only while isGet is true, and a passed check stops the countdown and
 * calls verifyPass.
 */
package cn.rennolor.scyh_account.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import cn.rennolor.scyh_account.R;
import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.model.account.AccountModel;
import cn.rennolor.scyh_account.utils.DialogUtil;
import cn.rennolor.scyh_account.utils.LibAppManager;
import cn.rennolor.scyh_account.utils.LibUtils;
import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.mob.MobSDK;

import java.util.Locale;

public abstract class LibVerifyCodeCommon extends LibBridgeActivity {
    public EventHandler eventHandler;
    protected String phone;
    /**
     * True from the first countdown tick until it reaches zero; it blocks a second request and is
     * required before a code can be submitted.
     */
    private boolean isGet = false;
    /**
     * Built with the no-argument constructor, so it posts to the thread that created the activity;
     * it drives the countdown runnable.
     */
    Handler handler = new Handler();
    //实现这个接口让外部实现验证后的一些操作
    public interface OnOperationListener {
        void verifyPass();
    }
    abstract OnOperationListener getListener();
    abstract Activity instance();
    abstract AutoCompleteTextView getPhoneEdit();
    abstract AutoCompleteTextView getVerifyEdit();
    abstract Button getVerifyButton();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void startVerify() {
        // 用户提交同意后，调用如下代码
        MobSDK.submitPolicyGrantResult(true, null);
        // 关闭读取通信录的提示
        SMSSDK.setAskPermisionOnReadContact(false);
        // 注册监听器，先注销上一次的
        if (this.eventHandler != null) SMSSDK.unregisterEventHandler(this.eventHandler);
        // Copies event, result and data into a Message and handles it on a Handler bound to the
        // main looper, so the toasts, dialogs and button changes below run on the main thread.
        EventHandler eventHandler = new EventHandler(){
            public void afterEvent(int event, int result, Object data) {
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                new Handler(Looper.getMainLooper(), msg1 -> {
                    int event1 = msg1.arg1;
                    int result1 = msg1.arg2;
                    Object data1 = msg1.obj;
                    if (event1 == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                        // 获取验证码
                        if (result1 == SMSSDK.RESULT_COMPLETE) {
                            //成功发送
                            ts(getString(R.string.lib_sent_successfully));
                            //开启定时获取短信
                            handler.post(runnable);
                        } else {
                            // On a failed send the data is cast to Throwable and its message shown
                            // in a single-button dialog.
                            String message = ((Throwable) data1).getMessage();
                            DialogUtil.singleButtonDialog(getInstance(), getString(R.string.lib_SMS_sending_failed), message, (dialog, which) -> dialog.dismiss());
                        }
                    } else if (event1 == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        // 提交校验
                        if (result1 == SMSSDK.RESULT_COMPLETE) {
                            //成功通过
                            handler.removeCallbacks(runnable);
                            // The countdown is removed before verifyPass so the button stops
                            // updating once the subclass moves on.
                            getListener().verifyPass();

                        } else {
                            ((Throwable) data1).printStackTrace();
                            ts(getString(R.string.lib_verification_code_error));
                        }
                    }
                    // Returning false leaves the message to the Handler's own handleMessage, which
                    // does nothing here.
                    return false;
                }).sendMessage(msg);
            }
        };
        // Kept in the field so the next startVerify and onDestroy can unregister it.
        SMSSDK.registerEventHandler(this.eventHandler=eventHandler);
        // Uses the template code from the SMS config when it is set; otherwise a warning is shown
        // and a fixed template code is used. Both requests use the phone saved by verifyCodeClick.
        if(ScyhAccountLib.getInstance().getSmsConfig()!=null&&!TextUtils.isEmpty(ScyhAccountLib.getInstance().getSmsConfig().getCode_()))
            SMSSDK.getVerificationCode(ScyhAccountLib.getInstance().getSmsConfig().getCode_(), "86", phone);
        else{
            ts(getString(R.string.lib_Failed_get_SMS_template_parameters));
            SMSSDK.getVerificationCode("14374586", "86", phone);
        }
    }

    /**
     * Checks in order: with newphone set the number must differ from the logged-in account's; no
     * countdown may be running; LibUtils.isMobile must accept it; and checkedAgreement must return
     * true before a code is requested.
     */
    public void verifyCodeClick(boolean newphone) {
        phone = getPhoneEdit().getText().toString().trim();
        AccountModel user = ScyhAccountLib.getInstance().getLoginAccount();
        if(newphone&&user!=null&&phone.equals(user.getPhone())){
            ts(getString(R.string.lib_fill_new_mobile_number));
        }else if (isGet) {
            String buttonText = getVerifyButton().getText().toString();
            // The wait message uses the button's current countdown text with its last character
            // dropped.
            ts(getString(R.string.lib_Please) + buttonText.substring(0, buttonText.length() - 1) + getString(R.string.lib_try_again));
        } else if (!LibUtils.isMobile(phone)) {
            ts(getString(R.string.lib_format_phone_is_incorrect));
        } else {
            if(checkedAgreement())
                startVerify();
        }
    }
    @Override
    protected void onDestroy() {
        if (eventHandler != null) SMSSDK.unregisterEventHandler(eventHandler);
        // Unregisters the SMS handler and stops the countdown so neither touches the views after
        // the activity is destroyed.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }
    /**
     * Returns false here, so verifyCodeClick reaches startVerify only in subclasses that override
     * this.
     */
    protected boolean checkedAgreement(){
        return false;
    }
    /**
     * Both fields must be non-empty and isGet true; the code is submitted for the phone stored
     * when it was requested, not the phone field's current text.
     */
    public void checkVFSend() {
        String yzmV = getVerifyEdit().getText().toString();
        String phoneV = getPhoneEdit().getText().toString();
        if (yzmV.isEmpty() || phoneV.isEmpty()) {
            ts(getString(R.string.lib_Verification_code_or_phone_cannot_empty));
            return;
        }
        if (!isGet) {
            ts(getString(R.string.lib_get_verification_code_first));
        } else {
            SMSSDK.submitVerificationCode("86", phone, getVerifyEdit().getText().toString());
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            LibAppManager.getAppManager().finishActivity(getInstance());
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public Activity getInstance() {
        return instance();
    }
    Runnable runnable = new Runnable() {
        long startTime;
        int time;
        @Override
        public void run() {
            //防止在60秒内切换页面后重新计数
            if(!isGet) {
                isGet = true;
                getVerifyButton().setClickable(false);
                startTime = System.currentTimeMillis();
            }
            // Integer division of elapsed milliseconds: 12.5 s after start gives 60 - 12500/1000 =
            // 48. Ticks repeat every 100 ms until the value reaches zero or below, when the button
            // is re-enabled and isGet cleared.
            time = (int) (60 - (System.currentTimeMillis() - startTime) / 1000);
            getVerifyButton().setText(String.format(Locale.getDefault(), getString(R.string.lib_second), time));
            if (time <= 0) {
                getVerifyButton().setText(R.string.lib_Recapture);
                isGet = false;
                getVerifyButton().setClickable(true);
            } else {
                handler.postDelayed(runnable, 100);
            }
        }
    };
}
