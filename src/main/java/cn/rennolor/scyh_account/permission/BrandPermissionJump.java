/*
 * Opens a screen where the user can grant this app's permissions. It picks a maker-specific
 * settings activity from the device maker string. If no maker matches, or launching that activity
 * throws, it falls back to the platform's app details screen. Callers get a fresh instance for an
 * activity and call jumpPermissionPage on it.
 */
package cn.rennolor.scyh_account.permission;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * 跳到各厂商的应用权限页, 不成功时退回系统的应用详情页
 */
public class BrandPermissionJump {
    private final Activity activity;

    private BrandPermissionJump(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns a new object on each call; nothing is kept between calls.
     */
    public static BrandPermissionJump getInstance(Activity activity) {
        return new BrandPermissionJump(activity);
    }

    public void jumpPermissionPage() {
        String pkg = activity.getPackageName();
        Intent intent = new Intent();
        // The maker string is lower-cased and matched by substring, so any casing or extra words
        // around the expected name still select its branch. Branches are tried top to bottom and
        // the first hit wins.
        String brand = Build.MANUFACTURER.toLowerCase();
        if (brand.contains("xiaomi")) {
            intent.setAction("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
            intent.putExtra("extra_pkgname", pkg);
        } else if (brand.contains("huawei") || brand.contains("honor")) {
            intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity"));
        } else if (brand.contains("meizu")) {
            intent.setAction("com.meizu.safe.security.SHOW_APPSEC");
            intent.putExtra("packageName", pkg);
        } else if (brand.contains("oppo")) {
            intent.setComponent(new ComponentName("com.coloros.securitypermission", "com.coloros.securitypermission.permission.PermissionAppAllPermissionActivity"));
            intent.putExtra("packageName", pkg);
        } else if (brand.contains("vivo")) {
            intent.setComponent(new ComponentName("com.iqoo.secure", "com.iqoo.secure.safeguard.SoftPermissionDetailActivity"));
            intent.putExtra("packagename", pkg);
        } else {
            // Unknown makers skip the custom attempt and go straight to the fallback.
            intent = null;
        }
        if (intent != null) {
            // Any exception from the custom intent, such as no such activity on this device, is
            // swallowed so control reaches the generic fallback. The method returns early only
            // after a successful start.
            try {
                activity.startActivity(intent);
                return;
            } catch (Exception ignored) {
            }
        }
        // The fallback is the standard app details page, addressed by a package URI built from
        // this app's package name. This second start is not wrapped in a try, so a failure here
        // propagates to the caller.
        Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", pkg, null));
        activity.startActivity(details);
    }
}
