/*
 * Asynchronous VIP calls that each report through a traffic callback: opening VIP with a code,
 * refreshing or checking a user's status with a token, and fetching price data.
 */
package cn.rennolor.scyh_account.net;

import cn.rennolor.scyh_account.model.product.PriceInitModel;
import cn.rennolor.scyh_account.model.vip.VipResponseModel;

/**
 * VIP请求
 */

public interface IVipTraffic {
    void vipOpen(NetTrafficImpl.ITrafficCallback<VipResponseModel> callback, String uId, String vipCode, int pid);
    void vipRefresh(NetTrafficImpl.ITrafficCallback<Boolean> callback,String uId,String token,int pid,int id_type);
    void vipCheck(NetTrafficImpl.ITrafficCallback<VipResponseModel> callback,String uId,String token);
    void getPayData(NetTrafficImpl.ITrafficCallback<PriceInitModel> callback,String id);
}
