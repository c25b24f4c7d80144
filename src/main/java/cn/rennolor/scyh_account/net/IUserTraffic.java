package cn.rennolor.scyh_account.net;

import android.content.Context;

import cn.rennolor.scyh_account.model.account.Pojo_AccountResponse;
import cn.rennolor.scyh_account.model.app.AppOperationModel;
import cn.rennolor.scyh_account.model.app.ClausePlicyModel;
import cn.rennolor.scyh_account.model.app.Pojo_AppModel;

/**
 * 用户请求
 */

public interface IUserTraffic {

    /**
     * 登录
     *
     * @param callback 回调
     * @param username 账号
     * @param password 密码
     * @param app      应用ID
     */
    void login(NetTrafficImpl.ITrafficCallback<Pojo_AccountResponse> callback, String username, String password, String app);


    /**
     * Verification-code login takes no password, but answers with the same account response as
     * login. Every method here reports through its callback instead of returning a value, so
     * callers must handle the outcome asynchronously.
     */
    void loginVerifyCode(NetTrafficImpl.ITrafficCallback<Pojo_AccountResponse> callback, String phone, String app);

    /**
     * 注册
     *
     * @param callback 回调
     * @param phone    手机号
     * @param password 密码
     */
    void register(NetTrafficImpl.ITrafficCallback<Boolean> callback, String phone, String password);

    /**
     * 更改性别
     *
     * @param callback 回调
     * @param sex      性别
     * @param id       用户ID
     */
    void modifyGender(NetTrafficImpl.ITrafficCallback<Boolean> callback, String id, int sex);

    /**
     * 更改头像
     *
     * @param callback 回调
     * @param id       用户ID
     * @param avator   头像url
     */
    void modifyAvator(NetTrafficImpl.ITrafficCallback<Boolean> callback, String id, String avator);

    /**
     * Identifies the account by phone number rather than the user ID the modify methods take. Like
     * them, it reports the outcome as a Boolean through the callback.
     */
    void resetPassword(NetTrafficImpl.ITrafficCallback<Boolean> callback, String phone, String password);

    /**
     * 更改邮箱
     *
     * @param callback 回调
     * @param email    邮箱
     * @param id       用户ID
     */
    void modifyEmail(NetTrafficImpl.ITrafficCallback<Boolean> callback, String id, String email);

    /**
     * 更改手机号
     */
    void modifyPhone(NetTrafficImpl.ITrafficCallback<Boolean> callback, String id, String phone);


    /**
     * 检测账号是否可用
     */
    void userCheck(NetTrafficImpl.ITrafficCallback<Integer> callback, String phone);


    /**
     * 更新昵称和个性签名
     */
    void modifyNicknameSign(NetTrafficImpl.ITrafficCallback<Boolean> callback, String uId, String nickName, String selfSign);

    /**
     * 反馈
     */
    void feedback(NetTrafficImpl.ITrafficCallback<Boolean> callback, String uId, String app, String content, String phone);

    /**
     * 获取应用信息
     */
    void app(NetTrafficImpl.ITrafficCallback<Pojo_AppModel> callback,String app,Context context) throws Exception;

    /**
     * 检查更新
     */
    void checkUpdate(NetTrafficImpl.ITrafficCallback<Boolean> callback);

    /**
     * 注销账号
     */
    void unRegister(NetTrafficImpl.ITrafficCallback<Integer> callback,String uId,String app);


    /**
     * 获取用户操作手册
     */
    void getOperation(NetTrafficImpl.ITrafficCallback<AppOperationModel> callBack, String app)throws Exception;


    /**
     * 获取服务条款和隐私策略
     */
    void clausePlicy(NetTrafficImpl.ITrafficCallback<ClausePlicyModel> callback,String app,String appName);

    /**
     * 通知后台当前用户看广告
     */
    void advReport(NetTrafficImpl.ITrafficCallback<Boolean> callback,String app,String from,int type,int operate);
}
