/*
 * Holds the state of an account library as one shared instance. `initLib` must run before
 * `getInstance`. It fetches the app and operation configs from the server, and both are cached in
 * memory and in `LibSpCache`. The getters fall back to that cache when a field is still null,
 * which lets login state and VIP data work offline. Login, agreement and user-centre screens start
 * with fixed request codes, and the matching `on*Callback` methods turn activity results into
 * callback calls. VIP checks try the server first, then fall back to the cached VIP record and
 * local usage counts. `post` sends encrypted requests through `NetExecutorService`.
 */
package cn.rennolor.scyh_account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.rennolor.scyh_account.model.account.AccountModel;
import cn.rennolor.scyh_account.model.app.AppOperationModel;
import cn.rennolor.scyh_account.model.app.Pojo_AppModel;
import cn.rennolor.scyh_account.model.sms.SMSModel;
import cn.rennolor.scyh_account.model.vip.VipLimitsModel;
import cn.rennolor.scyh_account.model.vip.VipResponseModel;
import cn.rennolor.scyh_account.net.NetExecutorService;
import cn.rennolor.scyh_account.net.NetTrafficImpl;
import cn.rennolor.scyh_account.net.ServerSettings;
import cn.rennolor.scyh_account.ui.LibAccept;
import cn.rennolor.scyh_account.ui.LibAutoLogin;
import cn.rennolor.scyh_account.ui.LibUserCenterMain;
import cn.rennolor.scyh_account.utils.LibSpCache;
import cn.rennolor.scyh_account.utils.LibUtils;
import cn.rennolor.scyh_account.utils.SystemUtil;
import cn.rennolor.scyh_account.utils.TimeUtils;
import cn.rennolor.scyh_account.utils.UploadUtil;
import cn.rennolor.scyh_account.utils.VipCheckPpView;
import cn.obnenix.security.URLUtil;
import cn.obnenix.traffic.client.NetTrafficClient4Android;
import cn.obnenix.traffic.client.ResponseModelClient;
import cn.obnenix.traffic.common.PsMap;
import cn.obnenix.traffic.common.RequestModel;
import cn.obnenix.traffic.common.ResponseHeadClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mob.MobSDK;
import com.wildma.pictureselector.FileUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Date;

public class ScyhAccountLib {


    public String getAppId() {
        return appId;
    }

    /**
     * Static, so it keeps its value across `initLib` calls. Only the three-argument `initLib` sets
     * it.
     */
    private static boolean isDebug = false;
    private final Context context;
    private final String appId;

    /**
     * The four fields below are in-memory caches. Each is filled by its `save*` method or lazily
     * from `LibSpCache` by its getter, except `smsConfig`, which only `setSmsConfig` fills.
     */
    private VipResponseModel vip;
    private SMSModel smsConfig;
    private Pojo_AppModel app;
    private AppOperationModel appOperationModel;

    private static final String TAG = "ScyhAccountLib";
    /**
     * These codes are passed to `startActivityForResult`, and the `on*Callback` methods compare
     * against them. Any change must keep both sides in step.
     */
    private static final int REQUEST_CODE_LOGIN = 902;
    private static final int REQUEST_CODE_ACCEPT_AGREEMENT = 901;
    private static final int REQUEST_CODE_GOTO_USERCENTER = 903;

    private ScyhAccountLib(Context context, String appId) {
        this.context = context;
        this.appId = appId;
        // Makes sure an "avator" directory exists under the app's files dir each time an instance
        // is built.
        FileUtils.createOrExistsDir(context.getFilesDir() + File.separator + "avator");
    }

    /**
     * Every `initLib` replaces this with a new instance, so earlier in-memory caches are dropped.
     */
    protected static ScyhAccountLib instance;

    public static String getPortraitPathStart() {
        return ServerSettings.baseUrl() + "/data/often_apps/sc_account_lib/portrait/";
    }


    private String login_account_id;
    private AccountModel loginAccount;

    public void setSmsConfig(SMSModel smsConfig) {
        this.smsConfig = smsConfig;
    }

    /**
     * An asynchronous fetch. On success the result is stored through `saveOperation`. Failures,
     * including exceptions thrown while starting the request, are only logged.
     */
    private void getOperationFromServer() {
        try {
            NetTrafficImpl netTraffic = new NetTrafficImpl();
            netTraffic.getOperation(new NetTrafficImpl.ITrafficCallback<AppOperationModel>() {
                @Override
                public void onSuccess(AppOperationModel value) {
                    saveOperation(value);
                }

                @Override
                public void onFailure(String message) {
                    Log.e(TAG, "onFailure: " + message);
                }
            }, appId);
        } catch (Exception e) {
            Log.e(TAG, "getOperationFromServer: ", e);
        }
    }

    /**
     * Fetches the app config. It saves it, then reads `json_mob_` as an `SMSModel` for the SMS
     * config and SDK setup.
     */
    private void getAppFromServer(Context context) {
        try {
            NetTrafficImpl netTraffic = new NetTrafficImpl();
            netTraffic.app(new NetTrafficImpl.ITrafficCallback<Pojo_AppModel>() {
                @Override
                public void onSuccess(Pojo_AppModel value) {
                    // Status 1 throws before `saveApp`, so such a config is never stored or
                    // cached.
                    if (value.getStatus_() == 1) {
                        throw new RuntimeException("App出错,暂不能使用,请稍候再试");
                    }
                    saveApp(value);
                    // With no `json_mob_`, the app is still saved, but `smsConfig` stays unset and
                    // `MobSDK` is not initialised.
                    if (TextUtils.isEmpty(value.getJson_mob_())) {
                        return;
                    }
                    try {
                        // Parse errors and SDK init errors are swallowed by the empty catch below.
                        // The saved app config is unaffected.
                        SMSModel sms = JSON.parseObject(value.getJson_mob_(), SMSModel.class);
                        if (sms == null) {
                            return;
                        }
                        ScyhAccountLib.getInstance().setSmsConfig(sms);
                        if (TextUtils.isEmpty(sms.getApp_key_()) || TextUtils.isEmpty(sms.getApp_secret_())) {
                            return;
                        }
                        // `MobSDK` is initialised only when both key and secret are non-empty.
                        MobSDK.init(ScyhAccountLib.this.context, sms.getApp_key_(), sms.getApp_secret_());
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onFailure(String message) {
                    // Failure is shown to the user as a toast, while operation fetch failures are
                    // only logged.
                    LibUtils.toast(ScyhAccountLib.this.context, message);
                }
            }, appId, context);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * `synchronized` with `getInstance`, so readers never see a half-swapped instance. The two
     * server fetches started here run asynchronously, and the method returns before they finish.
     */
    public synchronized static void initLib(Context context, String appId) {
        instance = new ScyhAccountLib(context, appId);
        instance.getAppFromServer(context);
        instance.getOperationFromServer();
    }

    public synchronized static void initLib(Context context, String appId, boolean isDebug) {
        ScyhAccountLib.isDebug = isDebug;
        initLib(context, appId);
    }

    /**
     * Throws rather than returning null when `initLib` has not run or was given a null `appId`.
     */
    public synchronized static ScyhAccountLib getInstance() {
        if (instance == null) {
            throw new RuntimeException("The module scyh_account is not initialized");
        }
        if (instance.appId == null) {
            throw new RuntimeException("The appId is null,need init again");
        }
        return instance;
    }

    /**
     * Writes through to `LibSpCache`, so a later process can read the app config back without a
     * network call.
     */
    public void saveApp(Pojo_AppModel app) {
        this.app = app;
        LibSpCache.getInstance(context).saveApp(app);
    }

    /**
     * Fills the memory cache from `LibSpCache` on the first call. If the cache also holds nothing,
     * it returns whatever `LibSpCache` gives.
     */
    public Pojo_AppModel getApp() {
        if (app != null) {
            return app;
        }
        return app = LibSpCache.getInstance(context).getApp();
    }

    public void saveOperation(AppOperationModel appOperationModel) {
        this.appOperationModel = appOperationModel;
        LibSpCache.getInstance(context).saveOperation(appOperationModel);
    }

    public AppOperationModel getOperation() {
        if (appOperationModel != null) {
            return appOperationModel;
        }
        return appOperationModel = LibSpCache.getInstance(context).getOperation();
    }

    /**
     * A null VIP clears the memory copy but leaves the stored copy in place, so the next `getVip`
     * reloads the old stored value.
     */
    public void saveVip(VipResponseModel vip) {
        this.vip = vip;
        if (vip != null)
            LibSpCache.getInstance(context).saveVip(vip);
    }

    public VipResponseModel getVip() {
        if (vip == null) {
            vip = LibSpCache.getInstance(this.context).getVip();
        }
        return vip;
    }

    public SMSModel getSmsConfig() {
        return smsConfig;
    }

    /**
     * Fills the id lazily from the login account. It returns null when no account exists, and ""
     * only if an exception occurs.
     */
    public String getLoginAccountId() {
        try {
            if (TextUtils.isEmpty(login_account_id)) {
                AccountModel loginAccount = getLoginAccount();
                if (loginAccount != null) {
                    login_account_id = loginAccount.getId();
                }
            }
            return login_account_id;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Looks in memory first, then parses the stored JSON. An empty string, a parse error or any
     * other exception gives null.
     */
    public AccountModel getLoginAccount() {
        try {
            if (loginAccount != null) {
                return loginAccount;
            }
            String loginAccountJson = LibSpCache.getInstance(context).getLoginAccount();
            if (!loginAccountJson.isEmpty()) {
                loginAccount = JSON.parseObject(loginAccountJson, AccountModel.class);
                return loginAccount;
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Keeps memory and storage in step by writing both the account JSON and its id.
     */
    public void saveLoginAccount(AccountModel account) {
        loginAccount = account;
        login_account_id = loginAccount.getId();
        LibSpCache.getInstance(context).putLoginAccount(JSON.toJSONString(loginAccount));
        LibSpCache.getInstance(context).setLoginAccountId(account.getId());
    }

    // Sets the account field named by property via reflection and persists the account if one matched
    public void refreshAccount(String property, Object value) {
        if (TextUtils.isEmpty(property)) {
            return;
        }
        // Only an account already in memory is changed. This method does not load one from
        // storage.
        if (loginAccount != null) {
            boolean found = false;
            // `getDeclaredFields` covers only fields declared in the account's own class, not
            // inherited ones. For example, `refreshAccount("id", "7")` sets a field named `id`
            // only if that class declares it.
            Field[] fields = loginAccount.getClass().getDeclaredFields();
            if (fields != null && fields.length > 0) {
                for (Field field : fields) {
                    field.setAccessible(true);
                    if (field.getName().equals(property)) {
                        try {
                            field.set(loginAccount, value);
                            found = true;
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // The account is saved only if some field matched and was set. An unknown property
            // name changes nothing.
            if (found) {
                saveLoginAccount(loginAccount);
            }
        }
    }

    /**
     * Loads the account and VIP caches from storage so later checks work without the network.
     */
    public void offlineLogin() {
        getLoginAccount();
        getVip();
    }

    public void login(Activity activity) {
        Intent signIn = new Intent(activity, LibAutoLogin.class);
        activity.startActivityForResult(signIn, REQUEST_CODE_LOGIN);
    }

    public boolean checkAgree(Activity activity) {
        return LibSpCache.getInstance(activity).isAcceptAgreement();
    }

    public void agree(Activity activity) {
        Intent intent = new Intent(activity, LibAccept.class);
        activity.startActivityForResult(intent, REQUEST_CODE_ACCEPT_AGREEMENT);
    }

    /**
     * A stored account with an empty or missing id counts as logged out.
     */
    public boolean isLogin() {
        return getLoginAccount() != null && getLoginAccountId() != null && !getLoginAccountId().isEmpty();
    }

    public void userCenter(Activity activity) {
        Intent intent = new Intent(activity, LibUserCenterMain.class);
        activity.startActivityForResult(intent, REQUEST_CODE_GOTO_USERCENTER);
    }

    /**
     * Opens the user centre only for a logged-in user. Otherwise it does nothing.
     */
    private void toOpenVip(Activity activity) {
        if (isLogin()) {
            Intent intent = new Intent(activity, LibUserCenterMain.class);
            activity.startActivity(intent);
        }
    }

    public interface IAcceptCallback {
        void onCallback(boolean isAccept);
    }

    public interface ILoginCallback {
        void success();

        void failed();
    }

    public interface IVipCheckCallback {
        void onValidVip();
    }

    public interface IUserCenterCallback {
        void onLogout();

        void onUnregister();
    }

    public void upLoadFile(UploadUtil.OnUploadProcessListener listener, String filePath) {
        NetTrafficImpl netTraffic = new NetTrafficImpl();
        netTraffic.upLoad(listener, filePath);
    }

    /**
     * Calls `onValidVip` or shows the VIP popup. It uses the server result when connected, and
     * otherwise the same fallback used when the request fails.
     */
    public void vipCheck(IVipCheckCallback callback, Activity activity) {
        if (LibUtils.isConnected(activity)) {
            NetTrafficImpl netTraffic = new NetTrafficImpl(activity);
            netTraffic.vipCheck(new NetTrafficImpl.ITrafficCallback<VipResponseModel>() {
                @Override
                public void onSuccess(VipResponseModel value) {
                    if (value.getVip() == 1) {
                        callback.onValidVip();
                    } else {
                        showVioGuidScreen(activity);
                    }
                }

                @Override
                public void onFailure(String message) {
                    // Reads the `app` field directly, not `getApp()`, so a config held only in
                    // `LibSpCache` does not trigger this bypass.
                    if (app != null && app.getVip_support_() == 0) {
                        callback.onValidVip();
                        return;
                    }
                    VipResponseModel vip = getVip();
                    // When offline or the request fails, the cached VIP passes only while its
                    // limit date is still in the future.
                    if (validVipByDay(vip)) {
                        callback.onValidVip();
                    } else {
                        showVioGuidScreen(activity);
                    }
                }
            }, login_account_id, appId);
        } else {
            if (app != null && app.getVip_support_() == 0) {
                callback.onValidVip();
                return;
            }
            if (validVipByDay(getVip())) {
                callback.onValidVip();
            } else {
                showVioGuidScreen(activity);
            }
        }

    }

    /**
     * True only when `vip == 1`, the limit string is non-empty, it parses, and it is after now.
     * Any other case gives false.
     */
    private boolean validVipByDay(VipResponseModel vip) {
        if (vip != null && vip.getVip() == 1) {
            if (!TextUtils.isEmpty(vip.getLimit())) {
                Date limit = TimeUtils.getDateFromString(vip.getLimit());
                if (limit != null)
                    return limit.after(new Date());
            }
        }
        return false;
    }

    /**
     * A quota-based check for the product at `index`. Online it needs `left > 0`. Offline or on
     * failure it needs `left` to exceed the local use count for that index.
     */
    public void vipCheck(IVipCheckCallback callback, Activity activity, int index) {
        if (LibUtils.isConnected(activity)) {
            NetTrafficImpl netTraffic = new NetTrafficImpl(activity);
            netTraffic.vipCheck(new NetTrafficImpl.ITrafficCallback<VipResponseModel>() {
                @Override
                public void onSuccess(VipResponseModel value) {
                    // All three conditions must hold. A VIP whose `isCaculate` is false fails this
                    // check, even with `vip == 1`.
                    if (value.getVip() == 1 && value.isCaculate() && value.getProducts().get(index).getLeft() > 0) {
                        callback.onValidVip();
                    } else {
                        showVioGuidScreen(activity);
                    }
                }

                @Override
                public void onFailure(String message) {
                    if (app != null && app.getVip_support_() == 0) {
                        callback.onValidVip();
                        return;
                    }
                    VipResponseModel vip = getVip();
                    if (vip != null && vip.getVip() == 1 && vip.isCaculate()) {
                        VipLimitsModel limit = vip.getProducts().get(index);
                        // Example: with `left` = 5 and 5 uses recorded locally, the check fails,
                        // because 5 > 5 is false. With 4 uses recorded it passes.
                        if (limit != null && limit.getLeft() > LibSpCache.getInstance(context).getLocalUse(index)) {
                            callback.onValidVip();
                            return;
                        }
                    }
                    showVioGuidScreen(activity);
                }
            }, login_account_id, appId);
        } else {
            if (app != null && app.getVip_support_() == 0) {
                callback.onValidVip();
                return;
            }
            VipResponseModel vip = getVip();
            if (vip != null && vip.getVip() == 1 && vip.isCaculate()) {
                VipLimitsModel limit = vip.getProducts().get(index);
                if (limit != null && limit.getLeft() > LibSpCache.getInstance(context).getLocalUse(index)) {
                    callback.onValidVip();
                    return;
                }
            }
            showVioGuidScreen(activity);
        }
    }

    /**
     * The popup acts only on the pay button, which goes through `toOpenVip` and so needs a
     * logged-in user. Other clicks just reach the listener with no effect here.
     */
    public void showVioGuidScreen(Activity activity) {
        VipCheckPpView vipCheckPpView = new VipCheckPpView(activity, view -> {
            if (view.getId() == R.id.btn_pay_vip) {
                toOpenVip(activity);
            }
        }, activity.getString(R.string.lib_vip_check_content));
        vipCheckPpView.showPopup();
    }


    /**
     * Reports one more use of product `index` to the server. The count sent is the local count
     * plus one, so 3 recorded uses send 4.
     */
    public void vipRefresh(Activity activity, int index) {
        if (LibUtils.isConnected(context)) {
            int localUse = LibSpCache.getInstance(context).getLocalUse(index);
            NetTrafficImpl netTraffic = new NetTrafficImpl(activity);
            netTraffic.vipRefresh(new NetTrafficImpl.ITrafficCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean value) {
                    // A true reply resets the local counter. A false reply, a failure or having no
                    // connection records the use locally instead.
                    if (value) {
                        LibSpCache.getInstance(context).resetLocalUse(index);
                    } else {
                        LibSpCache.getInstance(context).saveLocalUse(index);
                    }
                }

                @Override
                public void onFailure(String message) {
                    LibSpCache.getInstance(context).saveLocalUse(index);
                }
            }, getLoginAccountId(), appId, index, localUse + 1);
        } else {
            LibSpCache.getInstance(context).saveLocalUse(index);
        }
    }

    /**
     * Every result for the agreement request code reaches a non-null callback exactly once. It
     * gets the `accept_agreement` extra only for `RESULT_OK` with data, and false otherwise.
     */
    public void onAcceptCallback(IAcceptCallback callback, int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_ACCEPT_AGREEMENT) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                boolean isAccept = data.getBooleanExtra("accept_agreement", false);
                if (callback != null) {
                    callback.onCallback(isAccept);
                    return;
                }
            }
            if (callback != null) {
                callback.onCallback(false);
            }
        }
    }

    /**
     * Only result code 2020003 is treated as a finished login. With that code, `success` fires
     * only if the `login_success` extra is true. Otherwise neither callback fires. Any other
     * result code calls `failed`.
     */
    public void onLoginCallback(ILoginCallback callback, int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_LOGIN) {
            if (resultCode == 2020003) {
                if (data != null && data.getBooleanExtra("login_success", false)) {
                    if (callback != null) {
                        callback.success();
                    }
                }
            } else {
                if (callback != null) {
                    callback.failed();
                }
            }
        }
    }

    /**
     * Result 2020001 maps to `onLogout` and 2020004 to `onUnregister`. Other codes are ignored.
     */
    public void onUserCenterCallback(IUserCenterCallback callback, int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_GOTO_USERCENTER) {
            if (resultCode == 2020001) {
                if (callback != null) {
                    callback.onLogout();
                }
            }
            if (resultCode == 2020004) {
                if (callback != null) {
                    callback.onUnregister();
                }
            }
        }
    }

    /**
     * Short forms that use no activity, picser false and service id 12.
     */
    public void post(String url, String method, JSONObject args, NetTrafficImpl.ITrafficCallback<String> callback) throws Exception {
        post(null, false, 12, url, method, args, callback);
    }

    public void post(Activity activity, String url, String method, JSONObject args, NetTrafficImpl.ITrafficCallback<String> callback) throws Exception {
        post(activity, false, 12, url, method, args, callback);
    }

    /**
     * The `request` object is captured by the callback because its head timestamp is needed to
     * decode the response.
     */
    public void post(Activity activity, Boolean picser, int serviceId, String url, String method, JSONObject args, NetTrafficImpl.ITrafficCallback<String> callback) throws Exception {
        // The arguments are serialised and encrypted with the server RSA public key. The whole
        // request is then JSON-encoded and URL-encoded as UTF-8 for the POST body.
        RequestModel request = NetTrafficClient4Android.buildByDES(method, args.toJSONString(), ServerSettings.rsaPublicKey(), new PsMap());
        String strRequest = URLUtil.encode(JSON.toJSONString(request), "UTF-8");
        NetExecutorService.getInstance(serviceId, picser.booleanValue()).requestPostAsync(activity, new NetExecutorService.IHttpRequestCallback() {
            @Override
            public void onNetCallback(String response) {
                try {
                    // Both a failed response head and an exception while decoding reach
                    // `onException`. Both end in `callback.onFailure` with only the message text,
                    // and the code is dropped.
                    ResponseModelClient responseModel = NetTrafficClient4Android.analyseResponse(request.getHead().getTs(), response, ServerSettings.rsaPublicKey());
                    ResponseHeadClient head = responseModel.getHead();
                    if (head.isSuccess()) {
                        callback.onSuccess(responseModel.getBody());
                    } else {
                        onException(head.getCode(), head.getMessage());
                    }
                } catch (Exception e) {
                    onException(-1, e.getMessage());
                }
            }

            @Override
            public void onException(int code, String info) {
                callback.onFailure(info);
            }
        }, url, strRequest);

    }


    public void setLoginAccount(AccountModel loginAccount) {
        this.loginAccount = loginAccount;
    }


    /**
     * Fire-and-forget. The result is only logged.
     */
    public void advReport(String requestType, int scene, int counter) {
        NetTrafficImpl netTraffic = new NetTrafficImpl();
        netTraffic.advReport(new NetTrafficImpl.ITrafficCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean value) {
                Log.v("ADV_REPORT", String.valueOf(value.booleanValue()));
            }

            @Override
            public void onFailure(String message) {
                Log.e("ADV_REPORT", message);
            }
        }, appId, requestType, scene, counter);
    }


    /**
     * Ads stay on unless the config forbids them. No config, `ad_display` not 0, a manufacturer
     * not on the list, or any parse error all lead to true.
     */
    public boolean isShowAd() {
        Pojo_AppModel app = getApp();
        if (app != null && app.getAd_display() == 0) {
            return false;
        }
        if (app != null) {
            try {
                int appVersionCode = SystemUtil.getAppVersionCode(context);
                if (isDebug)
                    Log.e("LIB", "appVersionCode: " + appVersionCode);
                // For a listed manufacturer, a missing version string turns ads off. Otherwise ads
                // show only when that configured version is at least the installed version code.
                // Example: "120" with code 118 gives true, and with code 121 gives false.
                if ("HUAWEI".equalsIgnoreCase(SystemUtil.getDeviceMANUFACTURER())) {
                    if (app.getHuawei_version_() == null) {
                        return false;
                    }
                    int version = Integer.parseInt(app.getHuawei_version_());
                    return version >= appVersionCode;
                } else if ("xiaomi".equalsIgnoreCase(SystemUtil.getDeviceMANUFACTURER())) {
                    if (app.getMi_version_() == null) {
                        return false;
                    }
                    int version = Integer.parseInt(app.getMi_version_());
                    return version >= appVersionCode;
                } else if ("vivo".equalsIgnoreCase(SystemUtil.getDeviceMANUFACTURER())) {
                    if (app.getVivo_version_() == null) {
                        return false;
                    }
                    int version = Integer.parseInt(app.getVivo_version_());
                    return version >= appVersionCode;
                } else if ("OPPO".equalsIgnoreCase(SystemUtil.getDeviceMANUFACTURER())) {
                    if (app.getOppo_version_() == null) {
                        return false;
                    }
                    int version = Integer.parseInt(app.getOppo_version_());
                    return version >= appVersionCode;
                } else if ("samsung".equalsIgnoreCase(SystemUtil.getDeviceMANUFACTURER())) {
                    if (app.getSamsung_version_() == null) {
                        return false;
                    }
                    int version = Integer.parseInt(app.getSamsung_version_());
                    return version >= appVersionCode;
                }
            } catch (Exception ignored) {
            }
        }
        // Also reached when `Integer.parseInt` fails, since the exception is swallowed above.
        return true;
    }

    public static boolean isIsDebug() {
        return isDebug;
    }
}
