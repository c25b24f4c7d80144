/*
 * Registration screen for a phone number and password, built on LibVerifyCodeCommon, which gets
 * its phone, code and button views through the overridden getters. Before a code is requested, the
 * number is checked with userCheck, and only a result of 0 lets the inherited startVerify go on.
 * The sign-in button needs a password and a ticked agreement before calling checkVFSend. The
 * operation from getListener sends the register request, and RegisterResultCallback handles the
 * reply.
 */
package cn.rennolor.scyh_account.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.rennolor.scyh_account.R;
import cn.rennolor.scyh_account.net.NetTrafficImpl;
import cn.rennolor.scyh_account.onClick.OnMultiClickListener;
import cn.rennolor.scyh_account.utils.LibSpCache;
import cn.rennolor.scyh_account.utils.MaterialCheckBox;

/**
 * 通过手机号注册账号
 */
public class LibRegister extends LibVerifyCodeCommon implements NetTrafficImpl.ITrafficCallback<Integer>{

    /**
     * Result code and extra key RegisterResultCallback uses to hand the registered phone number
     * back to the caller.
     */
    public static final int REGISTER_ACCESS=22;
    public static final String REGISTER_ACCOUNT="account";
    /**
     * Package-private so RegisterResultCallback can read the entered number.
     */
    AutoCompleteTextView mPhoneNumEdit;
    private AutoCompleteTextView mVerifyCodeEdit;
    private Button mGetCode;
    private EditText mPasEdit;
    private MaterialCheckBox mCheck;
    private TextView tv_agree_read_and_check;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_page_register_request);
        Toolbar toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        //添加actionbar的导航功能
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if(actionBar!=null){
            //回退箭头显示
            actionBar.setDisplayHomeAsUpEnabled(true);
            //标题栏左侧显示home图标
            actionBar.setDisplayShowHomeEnabled(true);
        }
        initView();
    }

    @Override
    public void startVerify(){
        NetTrafficImpl nettraffic = new NetTrafficImpl(instance());
        nettraffic.userCheck(this,phone);
    }

    private void initView(){
        mPhoneNumEdit = findViewById(R.id.email);
        mVerifyCodeEdit = findViewById(R.id.code);
        mGetCode= findViewById(R.id.get_verifycode);
        final Button mSignInButton = findViewById(R.id.email_sign_in_button);
        mPasEdit = findViewById(R.id.password);
        mCheck= findViewById(R.id.scb_setting_remind_alarm);
        TextView useProvision= findViewById(R.id.use_provision);
        final TextView use_statement= findViewById(R.id.use_statement);
        tv_agree_read_and_check=findViewById(R.id.tv_agree_read_and_check);
        mSignInButton.setOnClickListener(new OnMultiClickListener(){
            @Override
            public void onMultiClick(View v){
                // Checks run in order, empty password and then an unticked agreement, each
                // stopping before the code check.
                if(mPasEdit.getText().toString().isEmpty()){
                    ts(getString(R.string.lib_please_input_password));
                    return;
                }
                if(!mCheck.isChecked()){
                    ts(getString(R.string.lib_please_read_and_agree));
                    return;
                }
                //先校验验证码
                checkVFSend();
            }
        });
        useProvision.setOnClickListener(new OnMultiClickListener(){
            @Override
            public void onMultiClick(View v){
                // Agreement and privacy texts come from the values cached in LibSpCache.
                LibAgreements.start(getString(R.string.lib_software_usage_agreement), LibSpCache.getInstance(getInstance()).getClause(), getInstance());
            }
        });
        use_statement.setOnClickListener(new OnMultiClickListener(){
            @Override
            public void onMultiClick(View v){
                LibAgreements.start(getString(R.string.lib_privacy_policy), LibSpCache.getInstance(getInstance()).getPlicy(), getInstance());
            }
        });
        mGetCode.setOnClickListener(new OnMultiClickListener(){
            @Override
            public void onMultiClick(View v){
                verifyCodeClick(false);
            }
        });

        mCheck.setOnCheckedChangedListener((view, isChecked) -> {
            if(isChecked){
                tv_agree_read_and_check.setText(R.string.lib_I_have_read_and_agree_1);
            }else{
                tv_agree_read_and_check.setText(getText(R.string.lib_read_it_first));
            }
        });

    }

    @Override
    Button getVerifyButton(){
        return mGetCode;
    }

    @Override
    AutoCompleteTextView getPhoneEdit(){
        return mPhoneNumEdit;
    }

    @Override
    OnOperationListener getListener(){
        // Inside the lambda this is the activity, so the callback can read its fields and close
        // it. Sends the entered phone number and password to register.
        return () -> {
            NetTrafficImpl nettraffic = new NetTrafficImpl(getInstance());
            nettraffic.register(new RegisterResultCallback(this), mPhoneNumEdit.getText().toString(),
                    mPasEdit.getText().toString());
        };
    }

    @Override
    protected boolean checkedAgreement(){
        if(mCheck.isChecked()){
            return true;
        }else{
            ts(getString(R.string.lib_please_read_and_check_agreement_first));
        }
        return false;
    }

    @Override
    AutoCompleteTextView getVerifyEdit(){
        return mVerifyCodeEdit;
    }


    @Override
    public void onSuccess(Integer model){
        // Only 0 continues to the inherited startVerify; any other value ends here without a
        // message.
        if(model == 0){
            super.startVerify();
        }
    }

    @Override
    public void onFailure(String errmsg){
        ts(errmsg);
    }

    @Override
    Activity instance(){
        return this;
    }
}
