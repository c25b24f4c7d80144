/*
 * Persists the account library's settings in one SharedPreferences file through
 * SharedPreferencesHelper, behind a lazily created shared instance. Flags and strings are stored
 * directly. App, operation and VIP records are kept as fastjson strings and parsed back on each
 * read, yielding null when absent or unparseable. Per-account avatar ids and per-product usage
 * counters live in the same file, so clear wipes them along with the in-memory login account.
 */
package cn.rennolor.scyh_account.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.model.app.AppOperationModel;
import cn.rennolor.scyh_account.model.app.Pojo_AppModel;
import cn.rennolor.scyh_account.model.vip.VipResponseModel;

import com.alibaba.fastjson.JSON;

public class LibSpCache {
    private final SharedPreferencesHelper sharedPrefs;
    private static LibSpCache instance;
    private static final String ACCOUNT_CONFIG_FILE_NAME = "scyh_account_library_config";
    private static final String SP_KEY_ACCOUNT = "user_json";
    private static final String SP_KEY_ACCEPT_AGREEMENT = "accept_agreement";
    private static final String SP_KEY_USER_ACCOUNT = "user_account";
    private static final String SP_KEY_USER_AUTO_LOGIN = "user_auto_login";
    private static final String SP_KEY_USER_PASSWORD = "user_password";
    private static final String SP_KEY_ACCOUNT_TOKEN = "user_token";
    private static final String SP_KEY_ACCOUNT_ID = "login_account_id";
    private static final String SP_KEY_CLAUSE = "app_clause";
    private static final String SP_KEY_PLICY = "app_plicy";
    private static final String SP_KEY_ORDER_AGREEMENT = "order_agreement";
    private static final String SP_KEY_VIP = "vip_json";
    private static final String SP_KEY_APP = "scyh_app_json";
    private static final String SP_KEY_OPERATION = "scyh_operation_json";


    /**
     * The first call fixes the instance, built on the application context so no activity is
     * retained; later calls ignore their argument.
     */
    public static LibSpCache getInstance(Context context) {
        if (instance == null) {
            instance = new LibSpCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The constructor is public as well, so callers can create separate instances over the same
     * file name.
     */
    public LibSpCache(Context context) {
        sharedPrefs = new SharedPreferencesHelper(context, ACCOUNT_CONFIG_FILE_NAME);
    }

    //保存协议接受标志
    public void saveAccept(boolean isAccept) {
        sharedPrefs.put(SP_KEY_ACCEPT_AGREEMENT, isAccept);
    }

    public boolean isAcceptAgreement() {
        // The cast relies on the helper returning a Boolean for this key; the default false covers
        // the case where nothing has been saved yet.
        return (boolean) sharedPrefs.getSharedPreference(SP_KEY_ACCEPT_AGREEMENT, false);
    }

    public void saveApp(Pojo_AppModel app) {
        sharedPrefs.put(SP_KEY_APP, JSON.toJSONString(app));
    }

    /**
     * Returns null both for an empty stored string and when fastjson throws, so callers cannot
     * tell missing data from corrupt data.
     */
    public Pojo_AppModel getApp() {
        final String str = (String) sharedPrefs.getSharedPreference(SP_KEY_APP, "");
        if (!TextUtils.isEmpty(str)) {
            try {
                return JSON.parseObject(str, Pojo_AppModel.class);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    public void saveOperation(AppOperationModel data) {
        sharedPrefs.put(SP_KEY_OPERATION, JSON.toJSONString(data));
    }

    public AppOperationModel getOperation() {
        final String str = (String) sharedPrefs.getSharedPreference(SP_KEY_OPERATION, "");
        if (!TextUtils.isEmpty(str)) {
            try {
                return JSON.parseObject(str, AppOperationModel.class);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    @Deprecated
    public void saveClause(String clause) {
        sharedPrefs.put(SP_KEY_CLAUSE, clause);
    }

    public String getClause() {
        // Calls getApp twice, parsing the stored app JSON each time; the clause comes from that
        // record and is null when no app is stored.
        return getApp() == null ? null : getApp().getClause();
    }

    @Deprecated
    public void savePlicy(String plicy) {
        sharedPrefs.put(SP_KEY_PLICY, plicy);
    }

    public String getPlicy() {
        return getApp() == null ? null : getApp().getPlicy();
    }

    public void saveOrderAgreement(String agreement) {
        sharedPrefs.put(SP_KEY_ORDER_AGREEMENT, agreement);
    }

    public String getAgreement() {
        return (String) sharedPrefs.getSharedPreference(SP_KEY_ORDER_AGREEMENT, "");
    }

    /**
     * The account text itself is the preference key, sharing the file's key space with the fixed
     * keys above.
     */
    public void saveAvator(String account, String avatorId) {
        sharedPrefs.put(account, avatorId);
    }

    public String getAvator(String account) {
        return (String) sharedPrefs.getSharedPreference(account, "");
    }

    /**
     * Removes every key in the file, including the agreement flag, token, avatar entries and usage
     * counters, then drops the in-memory login account.
     */
    public void clear() {
        sharedPrefs.clear();//清空保存的东西
        ScyhAccountLib.getInstance().setLoginAccount(null);
    }

    public boolean isAutoLogin() {
        return (boolean) sharedPrefs.getSharedPreference(SP_KEY_USER_AUTO_LOGIN, false);
    }

    public void setAutoLogin(boolean able) {
        sharedPrefs.put(SP_KEY_USER_AUTO_LOGIN, able);
    }

    public void putLoginAccount(String json) {
        sharedPrefs.put(SP_KEY_ACCOUNT, json);
    }

    public String getToken() {
        return (String) sharedPrefs.getSharedPreference(SP_KEY_ACCOUNT_TOKEN, "");
    }

    public void setToken(String token) {
        sharedPrefs.put(SP_KEY_ACCOUNT_TOKEN, token);
    }

    public void removeToken() {
        sharedPrefs.remove(SP_KEY_ACCOUNT_TOKEN);
    }

    public void saveVip(VipResponseModel vip) {
        sharedPrefs.put(SP_KEY_VIP, JSON.toJSONString(vip));
    }

    public VipResponseModel getVip() {//获取VIP信息

        final String str = (String) sharedPrefs.getSharedPreference(SP_KEY_VIP, "");
        if (!TextUtils.isEmpty(str)) {
            try {

                return JSON.parseObject(str, VipResponseModel.class);
            } catch (Exception e) {
                return null;
            }
        }
        return null;

    }

    public String getLoginAccountId() {
        return (String) sharedPrefs.getSharedPreference(SP_KEY_ACCOUNT_ID, "");
    }

    public void setLoginAccountId(String accountId) {
        sharedPrefs.put(SP_KEY_ACCOUNT_ID, accountId);
    }

    public String getLoginAccount() {
        // Unlike the other string getters, this one defaults to null, so a missing account JSON
        // returns null rather than an empty string.
        return (String) sharedPrefs.getSharedPreference(SP_KEY_ACCOUNT, null);
    }


    public String getUserName() {
        return (String) sharedPrefs.getSharedPreference(SP_KEY_USER_ACCOUNT, "");
    }

    public void setUserName(String account) {
        sharedPrefs.put(SP_KEY_USER_ACCOUNT, account);
    }

    public String getUserPass() {
        return (String) sharedPrefs.getSharedPreference(SP_KEY_USER_PASSWORD, "");
    }

    public void setUserPass(String pass) {
        sharedPrefs.put(SP_KEY_USER_PASSWORD, pass);
    }

    /**
     * Read, add one, write: with no stored value the default 0 turns into 1 on the first call. The
     * read and the write are separate steps.
     */
    public void saveLocalUse(int productId) {
        final String pId = getLocalUseKey(productId);
        int open = (int) sharedPrefs.getSharedPreference(pId, Integer.valueOf("0"));
        open = open + 1;
        sharedPrefs.put(pId, open);
    }

    public void resetLocalUse(int productId) {
        final String pId = getLocalUseKey(productId);
        sharedPrefs.remove(pId);
    }

    public int getLocalUse(int productId) {
        final String pId = getLocalUseKey(productId);
        return (int) sharedPrefs.getSharedPreference(pId, Integer.valueOf("0"));
    }

    /**
     * For example, product id 5 maps to the key p_5.
     */
    private String getLocalUseKey(int productId) {
        return "p_" + productId;
    }
}
