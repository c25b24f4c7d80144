/*
 * Shows the user-center screen: a header with avatar and sign-in button, plus entry rows (love,
 * kefu, share, feedback, about, operation, privacy policy, usage agreement, sub-settings). Every
 * row goes to one shared click listener that picks the action by view id. refreshView switches the
 * header between the signed-in nickname and avatar and a sign-in button. It runs at creation, on
 * each "action_head_picture_update" broadcast and after a successful login result.
 * onActivityResult handles cropped-avatar upload, login completion and sign-out or deletion
 * reported by sub-settings. Leaving by back or the home arrow returns returnedIt as the result.
 */
package cn.rennolor.scyh_account.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import cn.rennolor.scyh_account.R;
import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.floatingeditor.Editor_Callback;
import cn.rennolor.scyh_account.floatingeditor.Editor_FloatActivity;
import cn.rennolor.scyh_account.floatingeditor.Editor_Holder;
import cn.rennolor.scyh_account.model.account.AccountModel;
import cn.rennolor.scyh_account.model.app.AppOperationModel;
import cn.rennolor.scyh_account.model.app.Pojo_AppModel;
import cn.rennolor.scyh_account.net.NetTrafficImpl;
import cn.rennolor.scyh_account.onClick.OnMultiClickListener;
import cn.rennolor.scyh_account.utils.LibSpCache;
import cn.rennolor.scyh_account.utils.LibUtils;
import cn.rennolor.scyh_account.utils.UploadUtil;
import cn.rennolor.scyh_account.view.SharePopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.itheima.roundedimageview.RoundedImageView;
import com.wildma.pictureselector.FileUtils;
import com.wildma.pictureselector.PictureBean;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class LibUserCenterMain extends LibBridgeActivity {

    /**
     * Request codes for startActivityForResult. onActivityResult only acts on REQUEST_LOGIN and
     * REQUEST_TO_SUB_SETTING, so results from the about and operation screens are ignored.
     */
    private static final int REQUEST_ABOUT = 3000;
    private static final int REQUEST_TO_SUB_SETTING = 3005;
    private static final int REQUEST_LOGIN = 902;
    private static final int REQUEST_OPERATION = 3006;
    /**
     * Extra key set to true in returnedIt once setPicToView has written and shown a new picture,
     * so the caller can tell the header image changed.
     */
    public static final String IS_UPDATE_HEAD_PORTRAIT = "is_update_head_portrait";

    private RelativeLayout rlLove;
    private RelativeLayout rlKefu;
    private RelativeLayout rlShare;
    private RelativeLayout rlFeedback;
    private RelativeLayout mRlAbout;
    private RelativeLayout rl_usercenter_operation;
    private RelativeLayout mRlPolicy;
    private RelativeLayout mRlClause;
    private RoundedImageView mHeadPortrait;
    private Button btn_login;
    private ImageView lib_usercenter_iv_set_sub;
    /**
     * Result intent handed back by onBackPressed and the home arrow; extras are added to it while
     * the screen is open, and it stays empty if nothing changed.
     */
    private final Intent returnedIt = new Intent();
    private LinearLayout ly_usercenter_love;
    private LinearLayout ly_usercenter_kefu;
    private LinearLayout ly_usercenter_share;
    private LinearLayout ly_usercenter_feedback;
    private LinearLayout ly_usercenter_about;
    private LinearLayout ly_usercenter_policy;
    private LinearLayout ly_usercenter_clause;
    /**
     * Signed-in account as last read by refreshView, or null after sub-settings reports sign-out
     * or deletion; feedback skips the network call while it is null.
     */
    private AccountModel user;
    /**
     * Kept so onDestroy can unregister the same receiver that onCreate registered.
     */
    private BroadcastReceiver headReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_page_usercenter_main);

        Toolbar toolBar = findViewById(R.id.toolBar);
        setSupportActionBar(toolBar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(true);
        }

        // Each entry has a RelativeLayout row and a LinearLayout twin bound to the same listener;
        // the click handler treats both ids as one action.
        rlLove = findViewById(R.id.user_rl_love);
        rlLove.setOnClickListener(onMultiClickListener);
        ly_usercenter_love = findViewById(R.id.ly_usercenter_love);
        ly_usercenter_love.setOnClickListener(onMultiClickListener);

        rlKefu = findViewById(R.id.user_rl_kefu);
        rlKefu.setOnClickListener(onMultiClickListener);
        ly_usercenter_kefu = findViewById(R.id.ly_usercenter_kefu);
        ly_usercenter_kefu.setOnClickListener(onMultiClickListener);

        rlShare = findViewById(R.id.user_rl_share);
        rlShare.setOnClickListener(onMultiClickListener);
        ly_usercenter_share = findViewById(R.id.ly_usercenter_share);
        ly_usercenter_share.setOnClickListener(onMultiClickListener);

        rlFeedback = findViewById(R.id.user_rl_feedback);
        rlFeedback.setOnClickListener(onMultiClickListener);
        ly_usercenter_feedback = findViewById(R.id.ly_usercenter_feedback);
        ly_usercenter_feedback.setOnClickListener(onMultiClickListener);

        mRlAbout = findViewById(R.id.rl_usercenter_about);
        mRlAbout.setOnClickListener(onMultiClickListener);
        ly_usercenter_about = findViewById(R.id.ly_usercenter_about);
        ly_usercenter_about.setOnClickListener(onMultiClickListener);

        // The operation row has no LinearLayout twin, and its visibility is decided from the
        // operation model below.
        rl_usercenter_operation = findViewById(R.id.rl_usercenter_operation);
        rl_usercenter_operation.setOnClickListener(onMultiClickListener);

        mRlPolicy = findViewById(R.id.rl_usercenter_policy);
        mRlPolicy.setOnClickListener(onMultiClickListener);
        ly_usercenter_policy = findViewById(R.id.ly_usercenter_policy);
        ly_usercenter_policy.setOnClickListener(onMultiClickListener);

        mRlClause = findViewById(R.id.rl_usercenter_clause);
        mRlClause.setOnClickListener(onMultiClickListener);
        ly_usercenter_clause = findViewById(R.id.ly_usercenter_clause);
        ly_usercenter_clause.setOnClickListener(onMultiClickListener);

        mHeadPortrait = findViewById(R.id.login_rounded_view);
        mHeadPortrait.setOnClickListener(onMultiClickListener);
        // btn_login gets a click listener from refreshView only while no account is shown.
        btn_login = findViewById(R.id.user_btn_nick_name);
        lib_usercenter_iv_set_sub = findViewById(R.id.lib_usercenter_iv_set_sub);
        lib_usercenter_iv_set_sub.setOnClickListener(onMultiClickListener);

        Pojo_AppModel app = ScyhAccountLib.getInstance().getApp();

        // The share row is made visible only when the app's share JSON has a non-empty "text_"
        // field, e.g. {"text_":"hi"}; with {} or {"text_":""} it keeps the visibility from the
        // layout.
        if (app != null && app.getJson_share_() != null && !app.getJson_share_().isEmpty()) {
            JSONObject parseObject = JSON.parseObject(app.getJson_share_());
            if (parseObject != null && !parseObject.isEmpty()) {
                String share = parseObject.getString("text_");
                if (!TextUtils.isEmpty(share)) {
                    rlShare.setVisibility(View.VISIBLE);
                }
            }
        }

        AppOperationModel appOperation = ScyhAccountLib.getInstance().getOperation();

        // The operation row shows only when an operation manual is present and is hidden
        // otherwise.
        if (appOperation != null && appOperation.getOperationManual() != null) {
            rl_usercenter_operation.setVisibility(View.VISIBLE);
        } else {
            rl_usercenter_operation.setVisibility(View.GONE);
        }

        refreshView();
        // 广播接受器
        registerReceiver(headReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshView();
            }
        }, new IntentFilter("action_head_picture_update"));
    }

    @Override
    protected void onDestroy() {
        // Skipping this would leave the registered receiver holding the destroyed activity.
        unregisterReceiver(headReceiver);
        super.onDestroy();
    }

    /**
     * 刷新View
     */
    private void refreshView() {
        // Signed-in path: shows the nickname and removes the button's click so it no longer starts
        // login. The avatar is read from files/avator/<name cached for this account> and falls
        // back to the default drawable when that file is missing. With an empty avatar string the
        // image view is left as it was.
        if (ScyhAccountLib.getInstance().isLogin()) {
            user = ScyhAccountLib.getInstance().getLoginAccount();
            if (user != null) {
                btn_login.setText(user.getNickname());
                btn_login.setOnClickListener(null);
                if (!TextUtils.isEmpty(user.getAvator())) {
                    String avator = LibSpCache.getInstance(getInstance()).getAvator(user.getAccount());
                    String cachePath = getInstance().getFilesDir().getAbsolutePath() + File.separator + "avator" + File.separator + avator;
                    File file = new File(cachePath);
                    if (file.exists()) {
                        /* 显示本地头像 */
                        mHeadPortrait.setImageBitmap(LibUtils.getLocalBitmap(file.getAbsolutePath()));
                    } else {
                        /* 设置默认头像 */
                        mHeadPortrait.setImageResource(R.drawable.libic_user_unlogin);
                    }
                }
                // Skips the signed-out fallback; reached only when the login flag is set and an
                // account object exists.
                return;
            }
        }
        // Signed out, or the login flag set with no account object: show the sign-in text and let
        // the button start login.
        btn_login.setText(getString(R.string.libstr_action_sign_in));
        btn_login.setOnClickListener(onMultiClickListener);
    }

    private final OnMultiClickListener onMultiClickListener = new OnMultiClickListener() {

        @Override
        public void onMultiClick(View v) {
            if (v.getId() == rlLove.getId()|| v.getId()==ly_usercenter_love.getId()) {
                Uri uri = Uri.parse("market://details?id=" + getInstance().getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ts(getString(R.string.lib_unable_launch_app_market));
                }
            } else if (v.getId() == rlKefu.getId() || v.getId()==ly_usercenter_kefu.getId()) {
                // Passes app's kefu name, kefu code and telephone to LibKefu as the "title",
                // "code" and "tel" extras.
                Intent intent = new Intent(LibUserCenterMain.this, LibKefu.class);
                intent.putExtra("title", app.getKefu_name_());
                intent.putExtra("code", app.getKefu_code_());
                intent.putExtra("tel", app.getTelephone_());
                startActivity(intent);
            } else if (v.getId() == rlShare.getId() || v.getId()==ly_usercenter_share.getId()) {
                // Share re-reads the app config at click time. Non-empty share JSON opens
                // SharePopupWindow with the "text_" value, anchored at the bottom of the share
                // row. Otherwise it falls through to the same store page as the love row.
                Pojo_AppModel app = ScyhAccountLib.getInstance().getApp();
                if (app != null && app.getJson_share_() != null && !app.getJson_share_().isEmpty()) {
                    JSONObject parseObject = JSON.parseObject(app.getJson_share_());
                    if (parseObject != null && !parseObject.isEmpty()) {
                        String share = parseObject.getString("text_");
                        SharePopupWindow window = new SharePopupWindow(LibUserCenterMain.this, share);
                        window.showAtLocation(rlShare, Gravity.BOTTOM, 0, 0);
                        return;
                    }
                }

                Uri uri = Uri.parse("market://details?id=" + getInstance().getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ts(getString(R.string.lib_unable_launch_app_market));
                }
            } else if (v.getId() == rlFeedback.getId() || v.getId()==ly_usercenter_feedback.getId()) {
                feedback();
            } else if (v.getId() == mRlAbout.getId()||v.getId()==ly_usercenter_about.getId()) {
                // Started for result, but onActivityResult has no branch for REQUEST_ABOUT or
                // REQUEST_OPERATION.
                Intent intent = new Intent(getInstance(), LibAbout.class);
                startActivityForResult(intent, REQUEST_ABOUT);
            } else if (v.getId() == rl_usercenter_operation.getId()) {
                Intent intent = new Intent(getInstance(), LibOperation.class);
                startActivityForResult(intent, REQUEST_OPERATION);
            } else if (v.getId() == mRlPolicy.getId()||v.getId()==ly_usercenter_policy.getId()) {
                // The policy and agreement rows open LibAgreements with a title string and content
                // read from LibSpCache.
                LibAgreements.start(getString(R.string.lib_privacy_policy),
                        LibSpCache.getInstance(getInstance()).getPlicy(), getInstance());
            } else if (v.getId() == mRlClause.getId()||v.getId()==ly_usercenter_clause.getId()) {
                LibAgreements.start(getString(R.string.lib_software_usage_agreement),
                        LibSpCache.getInstance(getInstance()).getClause(), getInstance());
            } else if (v.getId() == btn_login.getId()) {
                // Reachable only while signed out, since refreshView removes this listener after
                // login; onActivityResult hands REQUEST_LOGIN results back to ScyhAccountLib.
                ScyhAccountLib.getInstance().login(LibUserCenterMain.this);
            } else if (v.getId() == lib_usercenter_iv_set_sub.getId()) {
                // Sub-settings result codes are checked in onActivityResult to reset the header.
                Intent intent = new Intent(getInstance(), LibUserCenterSub.class);
                startActivityForResult(intent, REQUEST_TO_SUB_SETTING);
            }
        }
    };

    /**
     * 设置头像
     *
     * @param picData 携带头像数据的Intent
     */
    private void setPicToView(Intent picData) {
        // Expects the bitmap under the "data" extra. It is written as a quality-100 JPEG named
        // <current millis>.jpg into the LibUtils cache directory, and only when external storage
        // is mounted.
        Bundle extras = picData.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            File file = null;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//判断sd卡是否挂载
                File dir = new File(LibUtils.getCacheDir("", getInstance()));
                if (!dir.exists()) {
                    boolean mkdirs = dir.mkdirs();
                    if (!mkdirs) {
                        Log.e("test", "文件夹创建失败");
                    } else {
                        Log.e("test", "文件夹创建成功");
                    }
                }

                // 头像名称
                String filename = System.currentTimeMillis() + ".jpg";
                file = new File(dir, filename);
                try {
                    FileOutputStream fos = new FileOutputStream(file);
                    photo.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // file is assigned before the write is tried, so only the unmounted case returns here
            // and leaves the view and result unchanged.
            if (file == null) {
                return;
            }
            mHeadPortrait.setImageBitmap(photo);
            returnedIt.putExtra(IS_UPDATE_HEAD_PORTRAIT, true);
        }
    }


    /**
     * 退出的时候更改数据
     */
    @Override
    public void onBackPressed() {
        // Set before super, which finishes the activity, so the caller receives returnedIt.
        setResult(RESULT_OK, returnedIt);
        super.onBackPressed();
    }

    private void feedback() {
        // onSubmit ignores empty text. A signed-out user only gets the success toast and nothing
        // is sent. Otherwise NetTrafficImpl sends user id, app id, text and phone. The success
        // toast shows only when the server answers true, and any failure message is toasted.
        Editor_Callback callback = new Editor_Callback() {
            @Override
            public void onAttached(ViewGroup rootView) {

            }

            @Override
            public void onSubmit(String content) {
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                if (user == null) {
                    //未登录
                    ts(getString(R.string.lib_feedback_success));
                    return;
                }
                NetTrafficImpl netTraffic = new NetTrafficImpl(getInstance());
                netTraffic.feedback(new NetTrafficImpl.ITrafficCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean v) {
                        if (v) {
                            ts(getString(R.string.lib_feedback_success));
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        ts(error);
                    }
                }, user.getId(), ScyhAccountLib.getInstance().getAppId(), content, user.getPhone());
            }

            @Override
            public void onCancel() {
            }
        };
        // The editor layout and the ids of its cancel, send and text views go to a floating editor
        // started from the application context, with an empty initial text.
        Editor_Holder holder = new Editor_Holder(R.layout.lib_view_component_write, R.id.tv_cancel, R.id.tv_send, R.id.et_write);
        Editor_FloatActivity.openEditor(getApplicationContext(), callback, holder, "");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow behaves like back: return returnedIt and finish.
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_OK, returnedIt);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 21 carries a PictureBean under "picture_result". Only a cropped picture is
        // uploaded, as the "avator" file field, to the upload_avator endpoint for the logged-in
        // account id.
        if (requestCode == 21) {
            if (data == null) {
                return;
            }
            //裁剪后的图片对象
            final PictureBean bean = data.getParcelableExtra("picture_result");
            if (bean.isCut()) {
                Map<String, String> params = new HashMap<>();
                UploadUtil uploadUtil = UploadUtil.getInstance();
                uploadUtil.uploadFile(getApplicationContext(), new File(bean.getPath()), "avator", cn.rennolor.scyh_account.net.ServerSettings.baseUrl() + "/app-server/api/common/upload_avator/" + ScyhAccountLib.getInstance().getLoginAccountId(), params);
                // Only the completion callback does work; size and progress callbacks are empty.
                uploadUtil.setOnUploadProcessListener(new UploadUtil.OnUploadProcessListener() {
                    @Override
                    public void initUpload(int fileSize) {

                    }

                    @Override
                    public void onUploadProcess(int uploadSize) {

                    }

                    @Override
                    public void onUploadDone(int responseCode, String message) {
                        // Success needs responseCode 1, a non-empty body and JSON "code" 0. Then
                        // the image is shown, copied to files/avator/<account id> and cached as
                        // this account's avatar name, which is the path refreshView reads back. A
                        // non-zero code toasts its "message". Other failures toast the raw message
                        // and delete the picture selector's cached images.
                        if (responseCode == 1 && !TextUtils.isEmpty(message)) {
                            JSONObject result = JSON.parseObject(message);
                            if (result != null && !result.isEmpty()) {
                                int code = result.getIntValue("code");
                                if (code == 0) {
                                    String loginAccountId = ScyhAccountLib.getInstance().getLoginAccountId();
                                    String avator = getInstance().getFilesDir().getAbsolutePath() + File.separator + "avator" + File.separator + loginAccountId;
                                    mHeadPortrait.setImageBitmap(BitmapFactory.decodeFile(bean.getPath()));
                                    LibUtils.copyFile(bean.getPath(), avator);
                                    LibSpCache.getInstance(getInstance()).saveAvator(user.getAccount(), loginAccountId);
                                    return;
                                } else {
                                    ts(result.getString("message"));
                                    return;
                                }
                            }
                        }
                        ts(message);
                        FileUtils.deleteAllCacheImage(getInstance());
                    }
                });
            }
        }
        // Login results go to ScyhAccountLib; success refreshes the header and failure shows a
        // toast.
        if (requestCode == REQUEST_LOGIN) {
            ScyhAccountLib.ILoginCallback callback = new ScyhAccountLib.ILoginCallback() {
                @Override
                public void failed() {
                    Toast.makeText(LibUserCenterMain.this, R.string.lib_login_failed, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void success() {
                    refreshView();
                }
            };
            ScyhAccountLib.getInstance().onLoginCallback(callback, requestCode, resultCode, data);
        } else if (requestCode == REQUEST_TO_SUB_SETTING) {
            // 2020001 and 2020004 are the codes LibUserCenterMore sets after sign-out and after a
            // confirmed deletion. Either one resets the header to signed-out directly, without
            // calling refreshView.
            if (resultCode == 2020001 || resultCode == 2020004) {
                user = null;
                mHeadPortrait.setImageResource(R.drawable.libic_user_unlogin);
                btn_login.setText(getString(R.string.libstr_action_sign_in));
                btn_login.setOnClickListener(onMultiClickListener);
            }
        }
    }

    @Override
    public Activity getInstance() {
        return this;
    }
}
