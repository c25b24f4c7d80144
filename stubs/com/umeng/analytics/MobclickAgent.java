// A plain stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): an analytics
// service that is not rebuilt; it collects nothing.
package com.umeng.analytics;

public class MobclickAgent {
    public enum PageMode {
        AUTO
    }

    public static void setPageCollectionMode(PageMode mode) {
    }
}
