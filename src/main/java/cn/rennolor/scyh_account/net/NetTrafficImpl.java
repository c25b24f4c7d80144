/*
 * Sends account, membership, app-info, feedback and ad-report requests to one account-server
 * endpoint and posts files to a separate upload URL. Each request method puts its business fields
 * into a JSON object, turns it into a RequestModel through NetTrafficClient4Android with the
 * shared public key and a fresh VersionMap, serializes and URL-encodes it, and posts it
 * asynchronously through the NetExecutorService singleton. The response callback passes the
 * request head's timestamp and the same key to analyseResponse, then checks the head's success
 * flag or code and parses the body into the model the caller expects. Results reach the caller
 * through ITrafficCallback. Errors in the response path are shown as a toast on the stored
 * Activity rather than passed to the listener.
 */
package cn.rennolor.scyh_account.net;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.rennolor.scyh_account.R;
import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.model.account.Pojo_AccountResponse;
import cn.rennolor.scyh_account.model.app.AppOperationModel;
import cn.rennolor.scyh_account.model.app.ClausePlicyModel;
import cn.rennolor.scyh_account.model.app.Pojo_AppModel;
import cn.rennolor.scyh_account.model.product.PriceInitModel;
import cn.rennolor.scyh_account.model.vip.VipResponseModel;
import cn.rennolor.scyh_account.utils.DialogUtil;
import cn.rennolor.scyh_account.utils.LibUtils;
import cn.rennolor.scyh_account.utils.UploadUtil;
import cn.obnenix.security.URLUtil;
import cn.obnenix.traffic.client.NetTrafficClient4Android;
import cn.obnenix.traffic.client.ResponseModelClient;
import cn.obnenix.traffic.common.RequestModel;
import cn.obnenix.traffic.common.ResponseHeadClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络服务交互类实现类
 */
public class NetTrafficImpl implements IUserTraffic, IVipTraffic, IFile {
    /** 请求加密与响应解析所用的RSA公钥 */
    private final String SOFT_RSA_PUBLIC_KEY = ServerSettings.rsaPublicKey();

    /**
     * Every request except the file upload is posted to this one endpoint. The action travels
     * inside the request model as an apis constant name, so one URL serves all operations.
     */
    private final String ConfigService_URL = ServerSettings.baseUrl() + "/account-server/api/common/v3";
    /**
     * Upload base URL that ends in a slash. upLoad appends the logged-in account id, so an id of
     * 123 gives ".../upload_moregit/123".
     */
    private final String upLoadUrl = ServerSettings.baseUrl() + "/account-server/api/common/upload_moregit/";

    /**
     * Activity used to start requests, show toasts and dialogs and read string resources. It stays
     * null when the no-argument constructor is used, and every method passes it on as it is.
     */
    protected Activity context;

    /**
     * Leaves context null. Only upLoad and the request-building steps avoid it; the response
     * callbacks and unRegister's dialog all read it.
     */
    public NetTrafficImpl() {
    }

    /**
     * Stores the Activity that every later request, toast and dialog in this instance will use.
     */
    public NetTrafficImpl(Activity activity) {
        this.context = activity;
    }

    /**
     * 服务接口枚举类
     */
    public enum apis {
        /**
         * Each constant's name() is the action string passed to buildByDES, so renaming a constant
         * changes the value sent to the server. The constants keep the protocol's lower-case
         * spelling for that reason.
         */
        account_login, // 账号登录
        account_register, // 账号注册
        account_reset_password,  // 修改密码和重置密码
        account_modify,  // 修改用户信息
        app_get,             // APP信息获取

        account_login_verify_code, // 验证码登录
        pay_inits_get,       // 获取充值数据
        vip_open,            // 开通充值套餐
        vip_check,           // 检测会员信息
        vip_use_refresh,     // 消耗套餐点数

        feedback, // 反馈
        unregister, // 注销账号
        account_check, // 检测账号是否可用

        adv_report, // 广告响应上报
        get_clause_plicy, // 获取条款
        get_operation_manual, // 获取用户操作手册
    }

    /**
     * 通信请求监听器
     */
    public interface ITrafficCallback<O> {
        /**
         * Called on success with the parsed body, or with a fixed value such as true, 0 or 1007
         * for operations whose body is not read.
         */
        void onSuccess(O o);

        /**
         * Receives the server head's message, or an exception message when building the request
         * fails. Errors raised while handling a response skip this and show a toast instead,
         * except in getPayData.
         */
        void onFailure(String message);
    }

    /**
     * Password login. It sends account, password and app, and on success gives the caller the
     * response body parsed as Pojo_AccountResponse.
     */
    @Override
    public void login(ITrafficCallback<Pojo_AccountResponse> listener, String account, String password, String app) {
        try {
            //业务参数放在这里,公共参数由公共配置数据实现
            JSONObject fJsonObject = new JSONObject();
            // The field names in this JSON must match the names the server expects for the
            // account_login action.
            fJsonObject.put("account", account);
            fJsonObject.put("password", password);
            fJsonObject.put("app", app);
            String data = fJsonObject.toJSONString();

            // The RequestModel is kept in a local so the response callback can read its head
            // timestamp later. A new VersionMap is built for each request.
            RequestModel requestModel = NetTrafficClient4Android.buildByDES(apis.account_login.name(), data, SOFT_RSA_PUBLIC_KEY, new VersionMap());
            // The whole request model is serialized with fastjson before encoding. The server
            // therefore receives the model's head and body, not the raw business JSON.
            String requestJson = JSON.toJSONString(requestModel);


            // URL-encodes the serialized request as UTF-8 so it can be sent as the POST parameter.
            String param = URLUtil.encode(requestJson,"UTF-8");
            // The call is asynchronous. login returns at once, and the listener fires later from
            // the callback below.
            NetExecutorService.getInstance().requestPostAsync(context, new NetExecutorService.IHttpRequestCallback() {
                @Override
                public void onNetCallback(String response) {
                    try {
                        // The timestamp comes from this request's own head, so each response is
                        // analysed against the request that produced it. An exception here, such
                        // as a malformed response, lands in the catch below.
                        ResponseModelClient responseModelClient = NetTrafficClient4Android.analyseResponse(requestModel.getHead().getTs(), response, SOFT_RSA_PUBLIC_KEY);
                        ResponseHeadClient head = responseModelClient.getHead();
                        // Only a success head leads to body parsing. Any other head forwards the
                        // server's message through onFailure.
                        if (head.isSuccess()) {
                            Pojo_AccountResponse body = JSON.parseObject(responseModelClient.getBody(), Pojo_AccountResponse.class);
                            listener.onSuccess(body);
                        } else {
                            listener.onFailure(head.getMessage());
                        }
                    } catch (Exception e) {
                        // Parsing and analysis errors are routed to this callback's own
                        // onException with code -1. The user sees a toast, and the listener gets
                        // no call.
                        this.onException(-1, e.getMessage());
                    }
                }

                @Override
                public void onException(int code, String message) {
                    // Transport and parsing errors are only toasted on the stored Activity here.
                    // The caller's listener is not informed.
                    LibUtils.toast(context, message);
                }
            }, this.ConfigService_URL, param);
        }  catch (Exception e) {
            // Catches failures that happen before sending, such as JSON building, request-model
            // building or URL encoding. These are reported synchronously, before any network call.
            listener.onFailure(e.getMessage());
        }
    }

    /**
     * Registers an account with phone and password. The server body is ignored, and success is
     * reported as true.
     */
    @Override
    public void register(ITrafficCallback<Boolean> listener, String phone, String password) {
        try {
            //业务参数放在这里,公共参数由公共配置数据实现
            JSONObject fJsonObject = new JSONObject();
            fJsonObject.put("account", phone);
            fJsonObject.put("password", password);
            String data = fJsonObject.toJSONString();

            RequestModel requestModel = NetTrafficClient4Android.buildByDES(apis.account_register.name(), data, SOFT_RSA_PUBLIC_KEY, new VersionMap());
            String requestJson = JSON.toJSONString(requestModel);


            String param = URLUtil.encode(requestJson,"UTF-8");
            NetExecutorService.getInstance().requestPostAsync(context, new NetExecutorService.IHttpRequestCallback() {
                @Override
                public void onNetCallback(String response) {
                    try {
                        ResponseModelClient responseModelClient = NetTrafficClient4Android.analyseResponse(requestModel.getHead().getTs(), response, SOFT_RSA_PUBLIC_KEY);
                        ResponseHeadClient head = responseModelClient.getHead();
                        if (head.isSuccess()) {
                            // The reply body is not read. A success head alone counts as
                            // registration done.
                            listener.onSuccess(true);
                        } else {
                            listener.onFailure(head.getMessage());
                        }
                    } catch (Exception e) {
                        this.onException(-1, e.getMessage());
                    }
                }

                @Override
                public void onException(int code, String message) {
                    LibUtils.toast(context, message);
                }
            }, this.ConfigService_URL, param);
        }  catch (Exception e) {
            listener.onFailure(e.getMessage());
        }
    }

    /**
     * Verification-code login sends only account and app, with no password. On success it parses
     * the body into Pojo_AccountResponse just as login does.
     */
    @Override
    public void loginVerifyCode(ITrafficCallback<Pojo_AccountResponse> listener, String phone, String app) {
        try {
            //业务参数放在这里,公共参数由公共配置数据实现
            JSONObject fJsonObject = new JSONObject();
            fJsonObject.put("account", phone);
            fJsonObject.put("app", app);
            String data = fJsonObject.toJSONString();

            RequestModel requestModel = NetTrafficClient4Android.buildByDES(apis.account_login_verify_code.name(), data, SOFT_RSA_PUBLIC_KEY, new VersionMap());
            String requestJson = JSON.toJSONString(requestModel);


            String param = URLUtil.encode(requestJson,"UTF-8");
            NetExecutorService.getInstance().requestPostAsync(context, new NetExecutorService.IHttpRequestCallback() {
                @Override
                public void onNetCallback(String response) {
                    try {
                        ResponseModelClient responseModelClient = NetTrafficClient4Android.analyseResponse(requestModel.getHead().getTs(), response, SOFT_RSA_PUBLIC_KEY);
                        ResponseHeadClient head = responseModelClient.getHead();
                        if (head.isSuccess()) {
                            Pojo_AccountResponse body = JSON.parseObject(responseModelClient.getBody(), Pojo_AccountResponse.class);
                            listener.onSuccess(body);
                        } else {
                            listener.onFailure(head.getMessage());
                        }
                    } catch (Exception e) {
                        this.onException(-1, e.getMessage());
                    }
                }

                @Override
                public void onException(int code, String message) {
                    LibUtils.toast(context, message);
                }
            }, this.ConfigService_URL, param);
        }  catch (Exception e) {
            listener.onFailure(e.getMessage());
        }
    }

    /**
     * One action, account_reset_password, serves both changing and resetting a password. Only the
     * phone and the new password are sent, and success is reported as true.
     */
    @Override
    public void resetPassword(ITrafficCallback<Boolean> listener, String phone, String password) {
        try {
            //业务参数放在这里,公共参数由公共配置数据实现
            JSONObject fJsonObject = new JSONObject();
            fJsonObject.put("account", phone);
            fJsonObject.put("password", password);
            String data = fJsonObject.toJSONString();

            RequestModel requestModel = NetTrafficClient4Android.buildByDES(apis.account_reset_password.name(), data, SOFT_RSA_PUBLIC_KEY, new VersionMap());
            String requestJson = JSON.toJSONString(requestModel);


            String param = URLUtil.encode(requestJson,"UTF-8");
            NetExecutorService.getInstance().requestPostAsync(context, new NetExecutorService.IHttpRequestCallback() {
                @Override
                public void onNetCallback(String response) {
                    try {
                        ResponseModelClient responseModelClient = NetTrafficClient4Android.analyseResponse(requestModel.getHead().getTs(), response, SOFT_RSA_PUBLIC_KEY);
                        ResponseHeadClient head = responseModelClient.getHead();
                        if (head.isSuccess()) {
                            listener.onSuccess(true);
                        } else {
                            listener.onFailure(head.getMessage());
                        }
                    } catch (Exception e) {
                        this.onException(-1, e.getMessage());
                    }
                }

                @Override
                public void onException(int code, String message) {
                    LibUtils.toast(context, message);
                }
            }, this.ConfigService_URL, param);
        }  catch (Exception e) {
            listener.onFailure(e.getMessage());
        }
    }

    /**
     * The phone is sent under the "account_" key in the args object. modifyUserCommon then wraps
     * it with the account id.
     */
    @Override
    public void modifyPhone(ITrafficCallback<Boolean> listener, String accountId, String phone) {
        JSONObject args = new JSONObject();
        args.put("account_", phone);
        this.modifyUserCommon(listener, accountId, args);
    }

    /**
     * Sends the email under "email_" through the shared account_modify path.
     */
    @Override
    public void modifyEmail(ITrafficCallback<Boolean> listener, String accountId, String email) {
        //业务参数放在这里,公共参数由公共配置数据实现
        JSONObject args = new JSONObject();
        args.put("email_", email);
        this.modifyUserCommon(listener, accountId, args);
    }

    /**
     * The gender is put as an int, so it is serialized as a JSON number, not a string. For
     * example, gender 1 becomes {"gender_":1} inside args.
     */
    @Override
    public void modifyGender(ITrafficCallback<Boolean> listener, String accountId, int gender) {
        //业务参数放在这里,公共参数由公共配置数据实现
        JSONObject args = new JSONObject();
        args.put("gender_", gender);
        this.modifyUserCommon(listener, accountId, args);
    }

    /**
     * Nickname and signature go in one request, so both fields are changed together. A null value
     * is passed to fastjson unchanged.
     */
    @Override
    public void modifyNicknameSign(ITrafficCallback<Boolean> listener, String accountId, String nickName, String signName) {
        //业务参数放在这里,公共参数由公共配置数据实现
        JSONObject args = new JSONObject();
        args.put("nick_name_", nickName);
        args.put("sign_", signName);
        this.modifyUserCommon(listener, accountId, args);
    }

    /**
     * Only the avatar name goes under "portrait_". The image itself is sent separately through
     * upLoad.
     */
    @Override
    public void modifyAvator(ITrafficCallback<Boolean> listener, String accountId, String avatorName) {
        //业务参数放在这里,公共参数由公共配置数据实现
        JSONObject args = new JSONObject();
        args.put("portrait_", avatorName);
        this.modifyUserCommon(listener, accountId, args);
    }

    /**
     * Fetches clause and policy data for the given app id and display name, and parses a
     * successful body into ClausePlicyModel.
     */
    @Override
    @Deprecated
    public void clausePlicy(ITrafficCallback<ClausePlicyModel> listener, String app, String appName) {
        try {
            //业务参数放在这里,公共参数由公共配置数据实现
            JSONObject fJsonObject = new JSONObject();
            fJsonObject.put("app", app);
            fJsonObject.put("appName", appName);
            String data = fJsonObject.toJSONString();

            RequestModel requestModel = NetTrafficClient4Android.buildByDES(apis.get_clause_plicy.name(), data, SOFT_RSA_PUBLIC_KEY, new VersionMap());
            String requestJson = JSON.toJSONString(requestModel);

            String param = URLUtil.encode(requestJson,"UTF-8");
            NetExecutorService.getInstance().requestPostAsync(context, new NetExecutorService.IHttpRequestCallback() {
                @Override
                public void onNetCallback(String response) {
                    try {
                        ResponseModelClient responseModelClient = NetTrafficClient4Android.analyseResponse(requestModel.getHead().getTs(), response, SOFT_RSA_PUBLIC_KEY);
                        ResponseHeadClient head = responseModelClient.getHead();
                        if (head.isSuccess()) {
                            ClausePlicyModel model = JSON.parseObject(responseModelClient.getBody(), ClausePlicyModel.class);
                            listener.onSuccess(model);
                        } else {
                            listener.onFailure(head.getMessage());
                        }
                    } catch (Exception e) {
                        this.onException(-1, e.getMessage());
                    }
                }

                @Override
                public void onException(int code, String message) {
                    LibUtils.toast(context, message);
                }
            }, this.ConfigService_URL, param);
        }  catch (Exception e) {
            listener.onFailure(e.getMessage());
        }
    }

    /**
     * Sends feedback content with the account, app and a contact phone. Success is reported as
     * true without reading the body.
     */
    @Override
    public void feedback(ITrafficCallback<Boolean> listener, String accountId, String app, String content, String phone) {
        try {
            //业务参数放在这里,公共参数由公共配置数据实现
            JSONObject fJsonObject = new JSONObject();
            fJsonObject.put("account", accountId);
            fJsonObject.put("content", content);
            fJsonObject.put("app", app);
            fJsonObject.put("phone", phone);
            String data = fJsonObject.toJSONString();

            RequestModel requestModel = NetTrafficClient4Android.buildByDES(apis.feedback.name(), data, SOFT_RSA_PUBLIC_KEY, new VersionMap());
            String requestJson = JSON.toJSONString(requestModel);


            String param = URLUtil.encode(requestJson,"UTF-8");
            NetExecutorService.getInstance().requestPostAsync(context, new NetExecutorService.IHttpRequestCallback() {
                @Override
                public void onNetCallback(String response) {
                    try {
                        ResponseModelClient responseModelClient = NetTrafficClient4Android.analyseResponse(requestModel.getHead().getTs(), response, SOFT_RSA_PUBLIC_KEY);
                        ResponseHeadClient head = responseModelClient.getHead();
                        if (head.isSuccess()) {
                            listener.onSuccess(true);
                        } else {
                            listener.onFailure(head.getMessage());
                        }
                    } catch (Exception e) {
                        this.onException(-1, e.getMessage());
                    }
                }

                @Override
                public void onException(int code, String message) {
                    LibUtils.toast(context, message);
                }
            }, this.ConfigService_URL, param);
        }  catch (Exception e) {
            listener.onFailure(e.getMessage());
        }
    }

    /**
     * Deletes an account, and reports one of two integer results. 0 means the deletion succeeded.
     * 1007 is the server code for a blocked deletion, which is passed to onSuccess rather than
     * onFailure. Any other failing code goes to onFailure with the head's message.
     */
    @Override
    public void unRegister(ITrafficCallback<Integer> listener, String accountId, String app) {
        try {
            //业务参数放在这里,公共参数由公共配置数据实现
            JSONObject fJsonObject = new JSONObject();
            fJsonObject.put("account", accountId);
            fJsonObject.put("app", app);
            String data = fJsonObject.toJSONString();

            RequestModel requestModel = NetTrafficClient4Android.buildByDES(apis.unregister.name(), data, SOFT_RSA_PUBLIC_KEY, new VersionMap());
            String requestJson = JSON.toJSONString(requestModel);


            String param = URLUtil.encode(requestJson,"UTF-8");
            NetExecutorService.getInstance().requestPostAsync(context, new NetExecutorService.IHttpRequestCallback() {
                @Override
                public void onNetCallback(String response) {
                    try {
                        ResponseModelClient responseModelClient = NetTrafficClient4Android.analyseResponse(requestModel.getHead().getTs(), response, SOFT_RSA_PUBLIC_KEY);
                        ResponseHeadClient head = responseModelClient.getHead();
                        if (head.isSuccess()) {
                            // A 0 passed to onSuccess means the account was deleted.
                            listener.onSuccess(0);
                        } else if(head.getCode() == 1007){
                            // An empty or null body skips parsing and reports 1007 at once.
                            if(!TextUtils.isEmpty(responseModelClient.getBody())) {
                                // The body is read as a JSON array of strings. A non-array body
                                // throws, and the catch turns that into a toast.
                                List<String> data = JSON.parseArray(responseModelClient.getBody(), String.class);
                                if(data != null && data.size()>0) {
                                    // Each item gets "#" and a CRLF after it. For example,
                                    // ["a","b"] becomes "a#\r\nb#\r\n", which is placed between
                                    // the content string and the delete-one-by-one string.
                                    StringBuffer sb = new StringBuffer();
                                    for (String item : data) {
                                        sb.append(item).append("#\r\n");
                                    }
                                    // Reads strings and shows the dialog through the stored
                                    // Activity, so this path needs the Activity constructor.
                                    DialogUtil.singleButtonDialog(context, context.getString(R.string.lib_account_clearing_failed),
                                            new StringBuilder(context.getString(R.string.lib_account_clearing_content))
                                                    .append("\r\n").append(sb.toString())
                                                    .append(context.getString(R.string.lib_delete_one_by_one)).toString(),
                                            (dialog, which) -> {
                                                if (dialog != null) {
                                                    dialog.dismiss();
                                                }
                                                // In the dialog path the caller hears 1007 only
                                                // after the user presses the button, not when the
                                                // response arrives.
                                                listener.onSuccess(1007);
                                            });
                                } else {
                                    // An empty parsed list, or a null one, reports 1007 without a
                                    // dialog.
                                    listener.onSuccess(1007);
                                }
                            } else {
                                listener.onSuccess(1007);
                            }
                        } else {
                            listener.onFailure(head.getMessage());
                        }
                    } catch (Exception e) {
                        this.onException(-1, e.getMessage());
                    }
                }

                @Override
                public void onException(int code, String message) {
                    LibUtils.toast(context, message);
                }
            }, this.ConfigService_URL, param);
        }  catch (Exception e) {
            listener.onFailure(e.getMessage());
        }
    }

    /**
     * Checks an account's status. Only code 1004 is treated specially: its message is toasted and
     * the listener is never called.
     */
    @Override
    public void userCheck(ITrafficCallback<Integer> listener, String phone) {
        //业务参数放在这里,公共参数由公共配置数据实现
        JSONObject args = new JSONObject();
        args.put("account", phone);
        try {
            RequestModel requestModel = NetTrafficClient4Android.buildByDES(apis.account_check.name(), args.toJSONString(), SOFT_RSA_PUBLIC_KEY, new VersionMap());
            String requestJson = JSON.toJSONString(requestModel);

            String param = URLUtil.encode(requestJson,"UTF-8");
            NetExecutorService.getInstance().requestPostAsync(context, new NetExecutorService.IHttpRequestCallback() {
                @Override
                public void onNetCallback(String response) {
                    try {
                        ResponseModelClient responseModelClient = NetTrafficClient4Android.analyseResponse(requestModel.getHead().getTs(), response, SOFT_RSA_PUBLIC_KEY);
                        ResponseHeadClient head = responseModelClient.getHead();
                        // Code 1004 is tested without looking at the success flag. This branch
                        // ends in a toast alone.
                        if (head.getCode() == 1004) {
                            LibUtils.toast(context, head.getMessage());
                        } else {
                            // Every code other than 1004 reaches here, including failing heads.
                            // For example, a head with code 1005 still gives onSuccess(0).
                            listener.onSuccess(0);
                        }
                    } catch (Exception e) {
                        this.onException(-1, e.getMessage());
                    }
                }

                @Override
                public void onException(int code, String message) {
                    LibUtils.toast(context, message);
                }
            }, this.ConfigService_URL, param);
        } catch (Exception e) {
            // Build-time exceptions are printed to the stack trace and also reported to the
            // listener.
            e.printStackTrace();
            listener.onFailure(e.getMessage());
        }
    }

    /**
     * Fetches the operation manual for an app and parses a successful body into AppOperationModel.
     * The declared throws clause is wider than needed, since the body catches build errors itself.
     */
    @Override
    public void getOperation(ITrafficCallback<AppOperationModel> listener, String app) throws Exception {
        JSONObject args = new JSONObject();
        args.put("app", app);
        try {
            RequestModel requestModel = NetTrafficClient4Android.buildByDES(apis.get_operation_manual.name(), args.toJSONString(), SOFT_RSA_PUBLIC_KEY, new VersionMap());
            String requestJson = JSON.toJSONString(requestModel);

            String param = URLUtil.encode(requestJson,"UTF-8");
            NetExecutorService.getInstance().requestPostAsync(context, new NetExecutorService.IHttpRequestCallback() {
                @Override
                public void onNetCallback(String response) {
                    try {
                        ResponseModelClient responseModelClient = NetTrafficClient4Android.analyseResponse(requestModel.getHead().getTs(), response, SOFT_RSA_PUBLIC_KEY);
                        ResponseHeadClient head = responseModelClient.getHead();
                        if (head.isSuccess()) {
                            AppOperationModel body = JSON.parseObject(responseModelClient.getBody(), AppOperationModel.class);
                            listener.onSuccess(body);
                        } else {
                            listener.onFailure(head.getMessage());
                        }
                    } catch (Exception e) {
                        this.onException(-1, e.getMessage());
                    }
                }

                @Override
                public void onException(int code, String message) {
                    LibUtils.toast(context, message);
                }
            }, this.ConfigService_URL, param);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onFailure(e.getMessage());
        }
    }

    /**
     * Shared path for every profile change. It wraps the field-specific args object with the
     * account id and sends them under account_modify, reporting true on success.
     */
    private void modifyUserCommon(ITrafficCallback<Boolean> listener, String accountId, JSONObject args) {
        //业务参数放在这里,公共参数由公共配置数据实现
        JSONObject parameters = new JSONObject();
        // The account id sits beside args, not inside it. For modifyEmail(l, "7", "x@y") this
        // gives {"accountId":"7","args":{"email_":"x@y"}}.
        parameters.put("accountId", accountId);
        // args is nested as a JSON object, not as a string. Its keys use the trailing-underscore
        // names that each modify method chooses.
        parameters.put("args", args);
        try {
            RequestModel requestModel = NetTrafficClient4Android.buildByDES(apis.account_modify.name(), parameters.toJSONString(), SOFT_RSA_PUBLIC_KEY, new VersionMap());
            String requestJson = JSON.toJSONString(requestModel);

            String param = URLUtil.encode(requestJson,"UTF-8");
            NetExecutorService.getInstance().requestPostAsync(context, new NetExecutorService.IHttpRequestCallback() {
                @Override
                public void onNetCallback(String response) {
                    try {
                        ResponseModelClient responseModelClient = NetTrafficClient4Android.analyseResponse(requestModel.getHead().getTs(), response, SOFT_RSA_PUBLIC_KEY);
                        ResponseHeadClient head = responseModelClient.getHead();
                        if (head.isSuccess()) {
                            listener.onSuccess(true);
                        } else {
                            listener.onFailure(head.getMessage());
                        }
                    } catch (Exception e) {
                        this.onException(-1, e.getMessage());
                    }
                }

                @Override
                public void onException(int code, String message) {
                    LibUtils.toast(context, message);
                }
            }, this.ConfigService_URL, param);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onFailure(e.getMessage());
        }
    }

    /**
     * Opens a membership package. payType is sent as "trade_no_" and the int parameter as
     * "product_id_". A successful body is parsed into VipResponseModel.
     */
    @Override
    public void vipOpen(ITrafficCallback<VipResponseModel> listener, String accountId, String payType, int paramter) {
        try {
            //业务参数放在这里,公共参数由公共配置数据实现
            JSONObject fJsonObject = new JSONObject();
            // The membership calls use the "account_id_" key, while the account calls use
            // "account" or "accountId".
            fJsonObject.put("account_id_", accountId);
            fJsonObject.put("trade_no_", payType);
            fJsonObject.put("product_id_", paramter);
            String data = fJsonObject.toJSONString();

            RequestModel requestModel = NetTrafficClient4Android.buildByDES(apis.vip_open.name(), data, SOFT_RSA_PUBLIC_KEY, new VersionMap());
            String requestJson = JSON.toJSONString(requestModel);


            String param = URLUtil.encode(requestJson,"UTF-8");
            NetExecutorService.getInstance().requestPostAsync(context, new NetExecutorService.IHttpRequestCallback() {
                @Override
                public void onNetCallback(String response) {
                    try {
                        ResponseModelClient responseModelClient = NetTrafficClient4Android.analyseResponse(requestModel.getHead().getTs(), response, SOFT_RSA_PUBLIC_KEY);
                        ResponseHeadClient head = responseModelClient.getHead();
                        if (head.isSuccess()) {
                            VipResponseModel model = JSON.parseObject(responseModelClient.getBody(), VipResponseModel.class);
                            listener.onSuccess(model);
                        } else {
                            listener.onFailure(head.getMessage());
                        }
                    } catch (Exception e) {
                        this.onException(-1, e.getMessage());
                    }
                }

                @Override
                public void onException(int code, String message) {
                    LibUtils.toast(context, message);
                }
            }, this.ConfigService_URL, param);
        }  catch (Exception e) {
            listener.onFailure(e.getMessage());
        }
    }

    /**
     * Queries membership state for an account and app, and parses a successful body into
     * VipResponseModel.
     */
    @Override
    public void vipCheck(ITrafficCallback<VipResponseModel> listener, String accountId, String app) {
        try {
            //业务参数放在这里,公共参数由公共配置数据实现
            JSONObject fJsonObject = new JSONObject();
            fJsonObject.put("account_id_", accountId);
            fJsonObject.put("app", app);
            String data = fJsonObject.toJSONString();

            RequestModel requestModel = NetTrafficClient4Android.buildByDES(apis.vip_check.name(), data, SOFT_RSA_PUBLIC_KEY, new VersionMap());
            String requestJson = JSON.toJSONString(requestModel);


            String param = URLUtil.encode(requestJson,"UTF-8");
            NetExecutorService.getInstance().requestPostAsync(context, new NetExecutorService.IHttpRequestCallback() {
                @Override
                public void onNetCallback(String response) {
                    try {
                        ResponseModelClient responseModelClient = NetTrafficClient4Android.analyseResponse(requestModel.getHead().getTs(), response, SOFT_RSA_PUBLIC_KEY);
                        ResponseHeadClient head = responseModelClient.getHead();
                        if (head.isSuccess()) {
                            VipResponseModel model = JSON.parseObject(responseModelClient.getBody(), VipResponseModel.class);
                            listener.onSuccess(model);
                        } else {
                            listener.onFailure(head.getMessage());
                        }
                    } catch (Exception e) {
                        this.onException(-1, e.getMessage());
                    }
                }

                @Override
                public void onException(int code, String message) {
                    LibUtils.toast(context, message);
                }
            }, this.ConfigService_URL, param);
        }  catch (Exception e) {
            listener.onFailure(e.getMessage());
        }
    }

    /**
     * Reports an ad event with source, type and operate codes sent as given. Success is reported
     * as true.
     */
    @Override
    public void advReport(ITrafficCallback<Boolean> listener, String app, String from, int type, int operate) {
        try {
            //业务参数放在这里,公共参数由公共配置数据实现
            JSONObject fJsonObject = new JSONObject();
            fJsonObject.put("app", app);
            fJsonObject.put("from", from);
            fJsonObject.put("type", type);
            fJsonObject.put("operate", operate);
            String data = fJsonObject.toJSONString();

            RequestModel requestModel = NetTrafficClient4Android.buildByDES(apis.adv_report.name(), data, SOFT_RSA_PUBLIC_KEY, new VersionMap());
            String requestJson = JSON.toJSONString(requestModel);


            String param = URLUtil.encode(requestJson,"UTF-8");
            NetExecutorService.getInstance().requestPostAsync(context, new NetExecutorService.IHttpRequestCallback() {
                @Override
                public void onNetCallback(String response) {
                    try {
                        ResponseModelClient responseModelClient = NetTrafficClient4Android.analyseResponse(requestModel.getHead().getTs(), response, SOFT_RSA_PUBLIC_KEY);
                        ResponseHeadClient head = responseModelClient.getHead();
                        if (head.isSuccess()) {
                            listener.onSuccess(true);
                        } else {
                            listener.onFailure(head.getMessage());
                        }
                    } catch (Exception e) {
                        this.onException(-1, e.getMessage());
                    }
                }

                @Override
                public void onException(int code, String message) {
                    LibUtils.toast(context, message);
                }
            }, this.ConfigService_URL, param);
        }  catch (Exception e) {
            listener.onFailure(e.getMessage());
        }
    }

    /**
     * Fetches app information. The display name is read from appContext, while the request, toasts
     * and callbacks use the stored Activity.
     */
    @Override
    public void app(ITrafficCallback<Pojo_AppModel> listener, String app, Context appContext) throws Exception {
        try {
            //业务参数放在这里,公共参数由公共配置数据实现
            JSONObject fJsonObject = new JSONObject();
            fJsonObject.put("app", app);
            // R.string.app_name is resolved from appContext, so the name sent follows that
            // context's resources.
            fJsonObject.put("appName", appContext.getString(R.string.app_name));
            String data = fJsonObject.toJSONString();

            RequestModel requestModel = NetTrafficClient4Android.buildByDES(apis.app_get.name(),data, SOFT_RSA_PUBLIC_KEY, new VersionMap());
            String requestJson = JSON.toJSONString(requestModel);


            String param = URLUtil.encode(requestJson,"UTF-8");
            // Uses this.context, not appContext. An instance made with the no-argument constructor
            // passes null here even though appContext is given.
            NetExecutorService.getInstance().requestPostAsync(this.context, new NetExecutorService.IHttpRequestCallback() {
                @Override
                public void onNetCallback(String response) {
                    try {
                        ResponseModelClient responseModelClient = NetTrafficClient4Android.analyseResponse(requestModel.getHead().getTs(), response, SOFT_RSA_PUBLIC_KEY);
                        ResponseHeadClient head = responseModelClient.getHead();
                        if (head.isSuccess()) {
                            Pojo_AppModel model = JSON.parseObject(responseModelClient.getBody(), Pojo_AppModel.class);
                            listener.onSuccess(model);
                        } else {
                            listener.onFailure(head.getMessage());
                        }
                    } catch (Exception e) {
                        this.onException(-1, e.getMessage());
                    }
                }

                @Override
                public void onException(int code, String message) {
                    LibUtils.toast(context, message);
                }
            }, this.ConfigService_URL, param);
        }  catch (Exception e) {
            listener.onFailure(e.getMessage());
        }
    }

    /**
     * Fetches the pricing data for an app and parses a successful body into PriceInitModel.
     */
    @Override
    public void getPayData(ITrafficCallback<PriceInitModel> listener, String app) {
        try {
            //业务参数放在这里,公共参数由公共配置数据实现
            JSONObject fJsonObject = new JSONObject();
            fJsonObject.put("app", app);
            String data = fJsonObject.toJSONString();

            RequestModel requestModel = NetTrafficClient4Android.buildByDES(apis.pay_inits_get.name(), data, SOFT_RSA_PUBLIC_KEY, new VersionMap());
            String requestJson = JSON.toJSONString(requestModel);


            String param = URLUtil.encode(requestJson,"UTF-8");
            NetExecutorService.getInstance().requestPostAsync(context, new NetExecutorService.IHttpRequestCallback() {
                @Override
                public void onNetCallback(String response) {
                    try {
                        ResponseModelClient responseModelClient = NetTrafficClient4Android.analyseResponse(requestModel.getHead().getTs(), response, SOFT_RSA_PUBLIC_KEY);
                        ResponseHeadClient head = responseModelClient.getHead();
                        if (head.isSuccess()) {
                            PriceInitModel model = JSON.parseObject(responseModelClient.getBody(), PriceInitModel.class);
                            listener.onSuccess(model);
                        } else {
                            listener.onFailure(head.getMessage());
                        }
                    } catch (Exception e) {
                        this.onException(-1, e.getMessage());
                    }
                }

                @Override
                public void onException(int code, String message) {
                    LibUtils.toast(context, message);
                    // This is the only callback that also forwards transport and response errors
                    // to the listener, so a caller waiting for prices always gets a callback from
                    // this path.
                    listener.onFailure(message);
                }
            }, this.ConfigService_URL, param);
        }  catch (Exception e) {
            listener.onFailure(e.getMessage());
        }
    }

    /**
     * Uses up package points. It sends the product detail id and the count to use under
     * "product_detail_id_" and "count_", and reports true on success.
     */
    @Override
    public void vipRefresh(ITrafficCallback<Boolean> listener, String accountId, String app, int paramter, int useCount) {
        //业务参数放在这里,公共参数由公共配置数据实现
        JSONObject fJsonObject = new JSONObject();
        // The JSON is built outside the try, so only the request-building steps below are covered
        // by the catch.
        fJsonObject.put("account_id_", accountId);
        fJsonObject.put("app", app);
        fJsonObject.put("product_detail_id_", paramter);
        fJsonObject.put("count_", useCount);
        try {
            RequestModel requestModel = NetTrafficClient4Android.buildByDES(apis.vip_use_refresh.name(), fJsonObject.toJSONString(), SOFT_RSA_PUBLIC_KEY, new VersionMap());
            String requestJson = JSON.toJSONString(requestModel);


            String param = URLUtil.encode(requestJson,"UTF-8");
            NetExecutorService.getInstance().requestPostAsync(context, new NetExecutorService.IHttpRequestCallback() {
                @Override
                public void onNetCallback(String response) {
                    try {
                        ResponseModelClient responseModelClient = NetTrafficClient4Android.analyseResponse(requestModel.getHead().getTs(), response, SOFT_RSA_PUBLIC_KEY);
                        ResponseHeadClient head = responseModelClient.getHead();
                        if (head.isSuccess()) {
                            listener.onSuccess(true);
                        } else {
                            listener.onFailure(head.getMessage());
                        }
                    } catch (Exception e) {
                        this.onException(-1, e.getMessage());
                    }
                }

                @Override
                public void onException(int code, String message) {
                }
            }, this.ConfigService_URL, param);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onFailure(e.getMessage());
        }
    }

    @Override
    public void checkUpdate(final ITrafficCallback<Boolean> listener) {
    }

    /**
     * Uploads the file at filePath to the upload URL for the current login account, with form
     * field name "moregit" and no extra parameters.
     */
    @Override
    public void upLoad(UploadUtil.OnUploadProcessListener listener, String filePath) {
        // Passed as an empty map, so only the file and the field name go with the upload.
        Map<String, String> params = new HashMap();
        File file = new File(filePath);
        // The target URL ends with the logged-in account id from ScyhAccountLib. For example, id
        // 123 gives upLoadUrl + "123".
        UploadUtil.getInstance().uploadFile(context, file, "moregit", this.upLoadUrl+ScyhAccountLib.getInstance().getLoginAccountId(), params);
        // The progress listener is set on the shared UploadUtil after uploadFile has been called,
        // so it replaces any listener set by an earlier upload.
        UploadUtil.getInstance().setOnUploadProcessListener(listener);
    }

    @Override
    public void downLoad(final ITrafficCallback<Pojo_AccountResponse> listener, String url, String rootPath, String name){
    }
}
