/*
 * Supplies an exit-confirmation flow as default methods: onCreate builds an AdDialog, wires its
 * buttons to the implementor's setExitFlag and onBackPressed, and keeps a banner ad preloaded for
 * the dialog to show. The implementor must call onCreate once and keep the returned dialog, and
 * its onBackPressed must respect the exit flag, as BaseExitActivity does.
 */
package cn.rennolor.module_ad.exit;

import android.app.Activity;
import android.content.Context;

import cn.rennolor.module_ad.AdProviderType;
import cn.rennolor.module_ad.DefaultImp.DefaultBannerListenerImp;
import cn.rennolor.module_ad.R;
import cn.rennolor.module_ad.core.helper.AdHelperBanner;
import cn.rennolor.module_ad.csj.CsjProvider;
import cn.rennolor.module_ad.view.AdDialog;
import cn.rennolor.scyh_account.ScyhAccountLib;

import java.util.HashMap;
import java.util.Map;

public interface IExit {
    /**
     * Overridable hook for the dialog's body text, which onCreate reads once when it builds the
     * dialog.
     */
    default String setDialogMessage(Context context) {
        return context.getString(R.string.ad_you_sure_exit);
    }

    default AdDialog onCreate(Activity activity) {
        AdDialog adDialog = new AdDialog(activity);
        adDialog.setTitle(R.string.ad_Tips);
        adDialog.setMessage(setDialogMessage(activity));
        //设置点击事件
        adDialog.setOnClickBottomListener(new AdDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                // Dismissing here also fires the dismiss listener, which starts a fresh banner
                // load. The flag must be true before reallyExit runs, so that onBackPressed
                // finishes instead of reopening the dialog.
                adDialog.dismiss();

                //真的要退出程序了
                setExitFlag(true);
                reallyExit();
            }

            @Override
            public void onNegtiveClick() {
                setExitFlag(false);
                adDialog.dismiss();
            }
        });

        //去加载一个广告
        loadAd(activity);

        //当dialog消失时，加载一条新广告
        adDialog.setOnDismissListener(dialog -> loadAd(activity));

        return adDialog;
    }

    default void reallyExit() {
        onBackPressed();
    }

    default void loadAd(Activity activity) {
        if (ScyhAccountLib.getInstance().isShowAd()) {
            // Maps each provider type to an integer, and only CSJ gets a nonzero value here.
            Map<String, Integer> map = new HashMap<>();
            map.put(AdProviderType.GDT.getType(), 0);
            map.put(AdProviderType.CSJ.getType(), 1);
            map.put(AdProviderType.BAIDU.getType(), 0);

            CsjProvider.Banner.INSTANCE.setExpressViewSize(300.0F, 150.0F);

            AdHelperBanner.INSTANCE.preloading(activity, "ad_banner", map, new DefaultBannerListenerImp() {
                @Override
                public void onAdClose(String providerType) {
                }

                @Override
                public void onAdFailedAll() {
                }
            });
        }
    }

    void onBackPressed();

    void onDestroy();

    void setExitFlag(boolean flag);
}
