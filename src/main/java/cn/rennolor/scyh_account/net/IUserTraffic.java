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
     * @param callback 构造
     * @param username 账号
     * @param password 密码
     * @param mac      mac地址
     */
    void login(NetTrafficImpl.ITrafficCallback<Pojo_AccountResponse> callback, String username, String password, String mac);


    void loginVerifyCode(NetTrafficImpl.ITrafficCallback<Pojo_AccountResponse> callback, String phone, String mac);

    /**
     * 注册
     *
     * @param callback 构造
     * @param phone    手机号
     * @param password 密码
     */
    void register(NetTrafficImpl.ITrafficCallback<Boolean> callback, String phone, String password);

    /**
     * 更改性别
     *
     * @param callback 构造
     * @param sex      性别
     * @param id       用户ID
     */
    void modifyGender(NetTrafficImpl.ITrafficCallback<Boolean> callback, String id, int sex);

    /**
     * 更改头像
     *
     * @param callback 构造
     * @param id       用户ID
     * @param avator   头像url
     */
    void modifyAvator(NetTrafficImpl.ITrafficCallback<Boolean> callback, String id, String avator);

    void resetPassword(NetTrafficImpl.ITrafficCallback<Boolean> callback, String phone, String password);

    /**
     * 更改邮箱
     *
     * @param callback 构造
     * @param email    邮箱
     * @param id       用户ID
     */
    void modifyEmail(NetTrafficImpl.ITrafficCallback<Boolean> callback, String id, String email);

    /**
     * 更改手机号
     */
    void modifyPhone(NetTrafficImpl.ITrafficCallback<Boolean> callback, String id, String phone);


    /**
     * 检查是否登录即是否已经失效
     */
    void userCheck(NetTrafficImpl.ITrafficCallback<Integer> callback, String uid);


    /**
     * 更新昵称和个性签名
     */
    void modifyNikenameSign(NetTrafficImpl.ITrafficCallback<Boolean> callback, String uId, String nikeName, String selfSign);

    /**
     * 反馈
     */
    void feedback(NetTrafficImpl.ITrafficCallback<Boolean> callback, String uId, String content, String wx, String token);

    /**
     * 获取应用信息
     */
    void app(NetTrafficImpl.ITrafficCallback<Pojo_AppModel> callback,String id,Context context) throws Exception;

    /**
     * 检查更新
     */
    void checkUpdate(NetTrafficImpl.ITrafficCallback<Boolean> callback);

    /**
     * 用户登出
     */
    void unRegister(NetTrafficImpl.ITrafficCallback<Integer> callback,String uId,String token);


    /**
     * 获取插屏或者视频广告的运营策略
     */
    void getOperation(NetTrafficImpl.ITrafficCallback<AppOperationModel> callBack, String id)throws Exception;


    /**
     * 获取服务条款和隐私策略
     */
    void clausePlicy(NetTrafficImpl.ITrafficCallback<ClausePlicyModel> callback,String type,String uId);

    /**
     * 通知后台当前用户看广告
     */
    void advReport(NetTrafficImpl.ITrafficCallback<Boolean> callback,String id,String token,int type,int advId);
}
