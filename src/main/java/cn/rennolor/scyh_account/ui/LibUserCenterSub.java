/*
 * Shows the logged-in account's profile (nickname, signature, phone, email, gender, avatar and VIP
 * status) and lets the user change parts of it. onCreate sets up the toolbar, initView binds the
 * views to one shared click listener, and initData fills them from ScyhAccountLib's cached
 * account, closing the screen when nobody is logged in. Edits go either through NetTrafficImpl
 * calls or through child screens started for a result, which onActivityResult reads back.
 * Successful server changes are written to the cache with refreshAccount so the cached account
 * matches. An uploaded avatar is copied under the account id and that id stored in LibSpCache,
 * which is where initData later looks for it.
 */
package cn.rennolor.scyh_account.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import cn.rennolor.scyh_account.R;
import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.floatingeditor.Editor_Callback;
import cn.rennolor.scyh_account.floatingeditor.Editor_FloatActivity;
import cn.rennolor.scyh_account.floatingeditor.Editor_Holder;
import cn.rennolor.scyh_account.model.account.AccountModel;
import cn.rennolor.scyh_account.model.app.Pojo_AppModel;
import cn.rennolor.scyh_account.model.vip.VipLimitsModel;
import cn.rennolor.scyh_account.model.vip.VipResponseModel;
import cn.rennolor.scyh_account.net.NetTrafficImpl;
import cn.rennolor.scyh_account.onClick.OnMultiClickListener;
import cn.rennolor.scyh_account.utils.LibAppManager;
import cn.rennolor.scyh_account.utils.LibSpCache;
import cn.rennolor.scyh_account.utils.LibUtils;
import cn.rennolor.scyh_account.utils.SwitchButton;
import cn.rennolor.scyh_account.utils.UploadUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.itheima.roundedimageview.RoundedImageView;
import com.wildma.pictureselector.FileUtils;
import com.wildma.pictureselector.PictureBean;
import com.wildma.pictureselector.PictureSelector;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class LibUserCenterSub extends LibBaseActivity {
    /**
     * Request codes that let onActivityResult tell the child screens apart; the picture selector
     * instead uses the literal 21, passed in the click handler and matched in onActivityResult.
     */
    private static final int REQUEST_CODE_MODIFY_USER = 101;
    private static final int REQUEST_TO_MORE_SETTING = 3001;
    private static final int REQUEST_OPEN_VIP = 3000;
    /**
     * Set in initData before any click can reach the handlers, because initData finishes the
     * activity when no account is available; its id and account name feed the later network and
     * cache calls.
     */
    private AccountModel user;
    private CardView usercenter_cdv_vip;
    private TextView tv_usercenter_vip,tv_usercenter_vip_sub,tv_usercenter_phone,user_tv_phone,
            tv_usercenter_email,user_tv_email,tv_usercent_modifyuser,user_tv_nick_name,
    user_tv_signature;
    TextView user_tv_gender;
    private RoundedImageView mHeadPortrait;
    private ImageView lib_usercenter_iv_set_more,vip_head;
    private LinearLayout ly_usercenter_iv_set_more;
    private RelativeLayout rl_open_vip,rl_usercenter_phone,rl_usercenter_email,rl_usercenter_modify;
    private static final int REQUEST_RESET_PHONE=3002;
    private SwitchButton sbGender;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_page_usercenter_sub);
        Toolbar toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        initView();
        initData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow reports android.R.id.home, and it simply closes this screen
        // without setting a result.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Every clickable row is wired to the single onMultiClickListener, which dispatches by
     * comparing view ids, so every view it compares, including the email and phone labels bound
     * below, must be bound here or those comparisons fail.
     */
    private void initView() {
        mHeadPortrait = findViewById(R.id.login_rounded_view);
        mHeadPortrait.setOnClickListener(onMultiClickListener);
        vip_head=findViewById(R.id.vip_head);
        user_tv_nick_name=findViewById(R.id.user_tv_nick_name);
        user_tv_signature=findViewById(R.id.user_tv_signature);
        lib_usercenter_iv_set_more = findViewById(R.id.lib_usercenter_iv_set_more);
        lib_usercenter_iv_set_more.setOnClickListener(onMultiClickListener);
        ly_usercenter_iv_set_more = findViewById(R.id.ly_usercenter_iv_set_more);
        ly_usercenter_iv_set_more.setOnClickListener(onMultiClickListener);
        usercenter_cdv_vip=findViewById(R.id.usercenter_cdv_vip);
        rl_open_vip=findViewById(R.id.rl_open_vip);
        tv_usercenter_vip=findViewById(R.id.tv_usercenter_vip);
        tv_usercenter_vip_sub=findViewById(R.id.tv_usercenter_vip_sub);
        usercenter_cdv_vip.setOnClickListener(onMultiClickListener);
        rl_open_vip.setOnClickListener(onMultiClickListener);
        rl_usercenter_phone=findViewById(R.id.rl_usercenter_phone);
        rl_usercenter_phone.setOnClickListener(onMultiClickListener);
        RelativeLayout rl_usercenter_gender=findViewById(R.id.rl_usercenter_gender);
        rl_usercenter_gender.setOnClickListener(onMultiClickListener);
        sbGender=findViewById(R.id.user_sb_gender);
        rl_usercenter_email=findViewById(R.id.rl_usercenter_email);
        rl_usercenter_email.setOnClickListener(onMultiClickListener);
        rl_usercenter_modify=findViewById(R.id.rl_usercenter_modify);
        rl_usercenter_modify.setOnClickListener(onMultiClickListener);
        RelativeLayout rl_usercenter_recommond=findViewById(R.id.rl_usercenter_recommond);
        rl_usercenter_recommond.setOnClickListener(onMultiClickListener);

        tv_usercenter_phone=findViewById(R.id.tv_usercenter_phone);
        user_tv_phone=findViewById(R.id.user_tv_phone);
        user_tv_gender=findViewById(R.id.user_tv_gender);
        tv_usercenter_email=findViewById(R.id.tv_usercenter_email);
        user_tv_email=findViewById(R.id.user_tv_email);
        tv_usercent_modifyuser=findViewById(R.id.tv_usercent_modifyuser);
    }
    /**
     * Guards twice, on isLogin and then on the account itself, since every later getter needs a
     * non-null account; either failure shows a toast and finishes before any view is filled.
     */
    private void initData(){
        //获取用户信息
        if (!ScyhAccountLib.getInstance().isLogin()){
            ts(getString(R.string.lib_currently_not_logged_in));
            finish();
            return;//返回一次不再执行
        }
        user = ScyhAccountLib.getInstance().getLoginAccount();
        if(user==null){
            ts(getString(R.string.lib_currently_not_logged_in));
            finish();
            return;//返回一次不再执行
        }
        user_tv_nick_name.setText(user.getNickname());
        user_tv_signature.setText(user.getSign());
        user_tv_phone.setText(user.getPhone());
        //显示头像
        if(!TextUtils.isEmpty(user.getAvator())){
            //加载头像
            String avator = LibSpCache.getInstance(getInstance()).getAvator(user.getAccount());
            // For example a cached name "1001" resolves to <filesDir>/avator/1001, the same path
            // the avatar upload in onActivityResult writes to.
            String path = getInstance().getFilesDir().getAbsolutePath() + File.separator + "avator" + File.separator + avator;
            File targetFile = new File(path);
            if (targetFile.exists()) {
                mHeadPortrait.setImageBitmap(LibUtils.getLocalBitmap(targetFile.getAbsolutePath()));
            }else{
                mHeadPortrait.setImageResource(R.drawable.libic_user_unlogin);
            }
        }
        // Sex codes: 1 shows male with the switch on, 2 shows female, and anything else shows
        // unknown; both 2 and unknown leave the switch off.
        if(user.getSex()==1){
            user_tv_gender.setText(R.string.lib_male);
            sbGender.setChecked(true);
        }else if(user.getSex()==2){
            user_tv_gender.setText(R.string.lib_female);
            sbGender.setChecked(false);
        }else{
            user_tv_gender.setText(R.string.lib_unknown);
            sbGender.setChecked(false);
        }
        // Attached only after the initial setChecked calls, so loading the current value sends no
        // change to the server. On means 1 and off means 2; the label and cached account change
        // only when the server returns true, and a failure just shows its message.
        sbGender.setOnCheckedChangeListener((buttonView, isChecked) -> {
            new NetTrafficImpl(getInstance()).modifyGender(new NetTrafficImpl.ITrafficCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean res) {
                    if(res){
                        if(isChecked)user_tv_gender.setText(R.string.lib_male);
                        else user_tv_gender.setText(R.string.lib_female);
                        ScyhAccountLib.getInstance().refreshAccount("sex", isChecked?1:2);
                    }
                }

                @Override
                public void onFailure(String message) {
                    LibUtils.toast(getInstance(), message);
                }
            }, user.getId(), isChecked?1:2);
        });
        user_tv_email.setText(user.getEmail());
        refreshVipFromApp();
    }
    /**
     * Runs at startup and again after a successful VIP purchase, showing the card only when
     * vip_support_ is 1. vip > 0 shows the crown, name and limit, vip < 0 shows the name with the
     * expired text, and vip == 0 falls back to the app's VIP title and subtitle where non-empty.
     * With no VIP record the card keeps the layout's text.
     */
    private void refreshVipFromApp(){
        Pojo_AppModel app = ScyhAccountLib.getInstance().getApp();
        if(app.getVip_support_()==1){
            usercenter_cdv_vip.setVisibility(View.VISIBLE);
            VipResponseModel nt = ScyhAccountLib.getInstance().getVip();
            if(nt!=null){
                if(nt.getVip()>0){
                    vip_head.setImageResource(R.drawable.libic_golden_crown);
                    if(nt.isCaculate()){

                        // One line per product plus a limit line: products A (3 left, unit "x")
                        // and B (5 left, unit "x") give "A<left>3x#B<left>5x", the trailing "#" is
                        // dropped, "\r\nvip<:" and the limit are appended, then every "#" becomes
                        // a line break.
                        StringBuilder sb=new StringBuilder();
                        Map<Integer, VipLimitsModel> pros = nt.getProducts();
                        for (Map.Entry<Integer, VipLimitsModel> entry:pros.entrySet()){
                            VipLimitsModel product=entry.getValue();
                            sb.append(product.getProduct()).append(getString(R.string.lib_left_over))//剩余
                                    .append(product.getLeft()).append(product.getUnit())
                                    .append("#");
                        }
                        // The separator is removed only when at least one product was added, so an
                        // empty product map leaves just a line break followed by the limit line.
                        if(sb.length()>0)sb.deleteCharAt(sb.length()-1);
                        sb.append("\r\nvip<:").append(nt.getLimit());
                        tv_usercenter_vip_sub.setText(sb.toString().replace("#","\r\n"));
                    }else{
                        tv_usercenter_vip_sub.setText(String.format("vip<:%s",nt.getLimit()));
                    }
                    tv_usercenter_vip.setText(nt.getName());
                }else if(nt.getVip()<0){
                    tv_usercenter_vip.setText(nt.getName());
                    tv_usercenter_vip_sub.setText(String.format(getString(R.string.lib_vip_exprired), nt.getLimit()));
                }else{
                    if(app==null)return;
                    if(app.getVip_title_()!=null&&!app.getVip_title_().isEmpty())
                        tv_usercenter_vip.setText(app.getVip_title_());
                    if(app.getVip_sub_()!=null&&!app.getVip_sub_().isEmpty())
                        tv_usercenter_vip_sub.setText(app.getVip_sub_());
                }
            }
        }else{
            usercenter_cdv_vip.setVisibility(View.GONE);
            vip_head.setVisibility(View.GONE);
        }
    }
    /**
     * Shared by all bound views; it checks the clicked id against them in order and the first
     * matching branch runs. The gender and recommend rows have listeners but no branch, so their
     * clicks do nothing here.
     */
    private final OnMultiClickListener onMultiClickListener = new OnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            if(v.getId()==mHeadPortrait.getId()){
                //打开头像选择页面
                PictureSelector
                        .create(getInstance(), 21)
                        .selectPicture(true, 200, 200, 1, 1);
            }else if(v.getId()==lib_usercenter_iv_set_more.getId()||v.getId()==ly_usercenter_iv_set_more.getId()){
                Intent intent = new Intent(getInstance(), LibUserCenterMore.class);
                startActivityForResult(intent, REQUEST_TO_MORE_SETTING);
            }else if(v.getId()==rl_open_vip.getId()){
                // vip_support_ is checked again at click time, so the pay screen opens only when
                // the app offers membership.
                if(ScyhAccountLib.getInstance().getApp().getVip_support_()==1){
                    Intent intent = new Intent(getInstance(), LibPay.class);
                    startActivityForResult(intent, REQUEST_OPEN_VIP);
                }else{
                    ts(getString(R.string.lib_app_has_no_member_function));
                }
            }else if(v.getId()==rl_usercenter_email.getId()||
                    v.getId()==tv_usercenter_email.getId()||
                    v.getId()==user_tv_email.getId()){
                popupEditor(v.getId());
            }else if(v.getId()==rl_usercenter_phone.getId()||v.getId()==tv_usercenter_phone.getId()){
                Intent intent = new Intent(getInstance(), LibResetPhone.class);
                startActivityForResult(intent, REQUEST_RESET_PHONE);
            }else if(v.getId()==rl_usercenter_modify.getId()||v.getId()==tv_usercent_modifyuser.getId()){
                Intent intent = new Intent(getInstance(), LibAccountModify.class);
                startActivityForResult(intent, REQUEST_CODE_MODIFY_USER);
            }
        }
    };
    /**
     * Prefills the floating editor with the current email when the id belongs to one of the email
     * views; any other id opens it empty, and submitting from it does nothing. A submitted email
     * is sent with modifyEmail, and only a true response updates the label and the cached account.
     */
    private void popupEditor(int id){
        String content="";
        if(id==rl_usercenter_email.getId()||
                id==tv_usercenter_email.getId()||
                id==user_tv_email.getId()){
            content=user.getEmail();

        }

        String finalContent = content;
        Editor_Callback emailCallback=new Editor_Callback() {
            @Override
            public void onSubmit(String content) {
                if(id==rl_usercenter_email.getId()||
                        id==tv_usercenter_email.getId()||
                        id==user_tv_email.getId()){
                    new NetTrafficImpl(getInstance()).modifyEmail(new NetTrafficImpl.ITrafficCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean res) {
                            if(res){
                                user_tv_email.setText(content);
                                //刷新缓存
                                ScyhAccountLib.getInstance().refreshAccount("email", content);
                            }
                        }
                        @Override
                        public void onFailure(String message) {
                            LibUtils.toast(getInstance(), message);
                        }
                    }, user.getId(), content);
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onAttached(ViewGroup rootView) {

            }
        };
        // Editor_Holder carries the editor layout and the ids of its cancel button, send button
        // and text field; the editor is opened with the application context rather than this
        // activity.
        Editor_FloatActivity.openEditor(getApplicationContext(), emailCallback, new Editor_Holder(R.layout.lib_view_component_write,
                R.id.tv_cancel, R.id.tv_send, R.id.et_write), finalContent);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Only a cropped picture is uploaded, to the avatar endpoint with the account id in
            // the path. A response code of 1 whose JSON code is 0 shows the image, copies it to
            // <filesDir>/avator/<accountId> and saves that id for initData; another JSON code
            // shows the server message. A non-1 response, an empty message or an empty object
            // shows the raw message and clears the selector's cached images.
            case 21:
                if (data != null) {
                    PictureBean pictureBean = data.getParcelableExtra("picture_result");
                    if(pictureBean.isCut()){
                        //上传数据
                        UploadUtil.getInstance().uploadFile(getApplicationContext(), new File(pictureBean.getPath()), "avator", cn.rennolor.scyh_account.net.ServerSettings.baseUrl() + "/example-server/api/common/upload_avator/"+ ScyhAccountLib.getInstance().getLoginAccountId(), new HashMap<>());
                        UploadUtil.getInstance().setOnUploadProcessListener(new UploadUtil.OnUploadProcessListener() {
                            @Override
                            public void initUpload(int fileSize) {

                            }

                            @Override
                            public void onUploadProcess(int uploadSize) {
                            }

                            @Override
                            public void onUploadDone(int responseCode, String message) {
                                if(responseCode==1&&!TextUtils.isEmpty(message)){
                                    JSONObject json = JSON.parseObject(message);
                                    if(json!=null&&!json.isEmpty()){
                                        int code = json.getIntValue("code");
                                        if(code==0){
                                            //保存到本地
                                            String avatorId = ScyhAccountLib.getInstance().getLoginAccountId();
                                            String path = getInstance().getFilesDir().getAbsolutePath() + File.separator + "avator" + File.separator + avatorId;
                                            mHeadPortrait.setImageBitmap(BitmapFactory.decodeFile(pictureBean.getPath()));
                                            LibUtils.copyFile(pictureBean.getPath(), path);
                                            LibSpCache.getInstance(getInstance()).saveAvator(user.getAccount(), avatorId);
                                        }else{
                                            ts(json.getString("message"));
                                        }
                                        return;
                                    }
                                }
                                ts(message);
                                FileUtils.deleteAllCacheImage(getInstance());
                            }

                        });
                    }
                }
                break;
            case REQUEST_CODE_MODIFY_USER:
                // Needs RESULT_OK and a true modify_success extra before reloading the account;
                // only signature and nickname are refreshed.
                if(resultCode==RESULT_OK&&data!=null&&data.getBooleanExtra("modify_success", false)){
                    user=ScyhAccountLib.getInstance().getLoginAccount();
                    user_tv_signature.setText(user.getSign());
                    user_tv_nick_name.setText(user.getNickname());
                }
                break;
            case REQUEST_TO_MORE_SETTING:
                // Either of these two result codes from the more-settings screen is passed on,
                // with the launching intent, to this screen's caller, and the screen is closed
                // through LibAppManager.
                if(resultCode==2020001||resultCode==2020004){
                    setResult(resultCode,getIntent());
                    LibAppManager.getAppManager().finishActivity(getInstance());
                }
                break;
            case REQUEST_OPEN_VIP:
                // A successful payment reruns refreshVipFromApp so the card shows the updated VIP
                // record.
                if(resultCode==RESULT_OK){
                    refreshVipFromApp();
                }
                break;
            // Request codes not handled above go to the base class.
            default:super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns this activity; the handlers above use it as the context for toasts, network calls,
     * intents and the picture selector.
     */
    @Override
    public Activity getInstance() {
        return this;
    }
}
