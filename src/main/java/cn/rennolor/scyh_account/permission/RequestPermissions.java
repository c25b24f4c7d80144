package cn.rennolor.scyh_account.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import cn.rennolor.scyh_account.R;
import cn.rennolor.scyh_account.utils.LibUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Typical usage: 1.Initialization of some necessary permissions; 2.Apply for
 * authorization under various conditions; Need to call permissionsInit() in
 * Initialization of some necessary permissions
 * <p>
 * The applicationActivity must implement the OnRequestPermissions method and
 * set the listener with the applicationsetoninitialized method. The
 * authorization status is returned through the callback method.
 */
public class RequestPermissions {
    // request code
    private final static int PERMISSION_REQUEST_INIT = 0x0B;
    /**
     * These codes are matched in applyResultDispose and must stay distinct from each other and
     * from the private init code. The floating code also serves as the startActivityForResult
     * request code.
     */
    public final static int PERMISSION_REQUEST_CODE = 0x47;
    public final static int PERMISSION_COMMON_CODE = 0x6F;
    public final static int PERMISSION_LAUNCH_FLOATING_CODE = 0x78;
    /**
     * Initialization permission, it is generally some storage permissions, and
     * you can change it according to the demand
     */
    public static String[] permissions = new String[] { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };// read and write card
    /**
     * Address book permission
     */
    public static String[] contactsPermissions = {Manifest.permission.READ_CONTACTS};
    /**
     * Voice permissions
     */
    public static String[] audioPermissions = {Manifest.permission.RECORD_AUDIO};

    /**
     * Permissions to save photos to the phone album
     */
    public static String[] mediaPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Shooting permission for video, etc
     */
    public static String[] shootPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
    /**
     * Created lazily by getInstance. The single instance keeps only the latest listeners, so a new
     * request replaces the earlier caller's callback.
     */
    private static RequestPermissions instance;
    private OnPermissionCallback listener;// request permission result
    private OnFloatingLaunchListener floatingListener;// floating launch listener
    // Temporary request permission, the call requestpermissionsresult callback, readwork have permissions to use tempPermissions[] array value
    static String[] tempPermissions;
    /**
     * Rebuilt on each applyResultDispose call. It holds display names of permissions the user
     * denied and asked not to be prompted for again.
     */
    static List<String> deniedPermissions;// Did not permit access to permissions

    private RequestPermissions() {}

    /**
     * Static class callback listener for authorization,
     * Applicationactivity needs to implement onrequestpermissions
     */
    public interface OnPermissionCallback {
        void allGranted();//All authorized access

        void denied();//Some access denied
    }

    public static RequestPermissions getInstance() {
        if (instance == null) {
            instance = new RequestPermissions();
        }
        return instance;
    }

    /**
     * Permission application result processing
     */
    public void applyResultDispose(int requestCode, int[] grantResults, Activity activity) {
        boolean isAllow = true;// Allow all access
        boolean neverAskAgain = false;//refusal to remind
        deniedPermissions = new ArrayList<>();
        switch (requestCode) {
        // Stops at the first denial and calls denied() once. An empty result array counts as all
        // granted.
        case PERMISSION_REQUEST_INIT:// Initialization permission authorization completed
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    listener.denied();
                    return;
                }
            }
            listener.allGranted();//All authorized access
            break;
        case PERMISSION_REQUEST_CODE:// Call permission authorization
            // grantResults is read in step with tempPermissions. That array must still be the one
            // passed to the matching applyPermission call.
            for (int i = 0; i < grantResults.length; i++) {// Determine whether the reminder is not prohibited and whether it is allowed
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    // No rationale after a denial means the user asked not to be prompted again.
                    // Only such permissions are named in the settings dialog.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, tempPermissions[i])) {
                        neverAskAgain = true;
                        // A permission missing from getPermissionName adds an empty name.
                        deniedPermissions.add(getPermissionName(tempPermissions[i]));// Get the name of the jurisdiction without authority
                    }
                    isAllow = false;// a failure to get permission
                }
            }
            if (isAllow) {// Permission granted
                listener.allGranted();//All authorized access
            } else {
                LibUtils.toast(activity.getApplicationContext(), activity.getString(R.string.lib_privilege_grant_failed));
            }
            if (neverAskAgain) {//The user rejected the reminder successively or unsuccessfully
                StringBuffer buffer = new StringBuffer();
                for (String name : deniedPermissions) {
                    // Joins names with 、, so CAMERA and RECORD_AUDIO give 相机、麦克风.
                    if (buffer.length() > 0) {
                        buffer.append("、").append(name);
                    } else {
                        buffer.append(name);
                    }
                }
                // The format string takes the joined names as its only argument.
                String rationale = String.format(activity.getString(R.string.libstr_common_permission_rationale), buffer);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(rationale);
                builder.setPositiveButton(R.string.lib_setting, (dialog, which) -> {
                    // setting
                    BrandPermissionJump.getInstance(activity).jumpPermissionPage();
                });
                builder.show();
            }
            break;
            //Launch the floating window permission callback
        case PERMISSION_LAUNCH_FLOATING_CODE:
            // Below API 23, neither floating listener method is called.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(activity)) {
                    floatingListener.success();
                } else {
                    floatingListener.failure();
                }
            }
            break;
        default: break;
        }
    }

    /**
     * Determine if the current authorization of the application has been prohibited
     */
    private boolean detectionPM(Activity activity, String... statusPermissions) {
        for (String permissionName : statusPermissions) {
            // Returns false at the first denied permission. An empty list counts as granted.
            if (PermissionChecker.checkSelfPermission(activity, permissionName) == PermissionChecker.PERMISSION_DENIED)// The authority has been prohibited
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Judge that the current application has been authorized and has not been authorized for failure
     */
    public boolean check(Activity activity, String... statusPermissions) {
        return detectionPM(activity, statusPermissions);
    }

    /**
     * Request the necessary permissions to stop the application
     */
    public void applyPermission(Activity activity, OnPermissionCallback listener, String... permissions) {
        // The listener and array are stored before requesting, because the answer arrives later
        // through applyResultDispose.
        this.listener = listener;
        tempPermissions = permissions;
        //Check whether these permissions are authorized, and then authorize the application
        if (detectionPM(activity, permissions)) {
            // Everything is already granted, so the callback fires synchronously and no request is
            // made.
            listener.allGranted();//All authorized access
        } else {
            ActivityCompat.requestPermissions(activity, permissions, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Initialize the permission, the generally required storage and other permissions, can be modified according to demand,
     *
     */
    public void permissionsInit(Activity activity, OnPermissionCallback listener) {
        this.listener = listener;
        // Requests the static permissions array, which PermissionActivity.onCreate replaces with
        // its subclass's list.
        ActivityCompat.requestPermissions(activity, permissions, PERMISSION_REQUEST_INIT);
    }

    /**
     * To initialize recording, camera, Settings, and so on
     */
    public void permissionSpecialInit(Activity activity) {
        // Probe results are not passed to the caller; the devices are only opened and released.
        recursionPms(true, 1, activity);
    }

    // Probes recording first, then the camera; each step runs regardless of the previous result
    private void recursionPms(boolean result, int status, Activity activity) {
        // Status 1 probes audio and 2 probes the camera; any other value ends the chain.
        switch (status) {
        case 1:
            recursionPms(PermissionCheck.isAudio(), 2, activity);
            break;
        case 2:
            recursionPms(PermissionCheck.isCamera(), 3, activity);
            break;
        default:
            //end
            break;
        }
    }

    /**
     * Floating window permission callback
     */
    public interface OnFloatingLaunchListener {
        void success();
        void failure();
    }

    /**
     * Request suspension window permission
     */
    public void floatingPermission(Activity activity, OnFloatingLaunchListener floatingListener) {
        this.floatingListener = floatingListener;
        // Below API 23, no listener method is called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// Determine if floating window permission is required depending on target version and device
            if (Settings.canDrawOverlays(activity)) {
                this.floatingListener.success();
            } else {
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // Build.BRAND selects a vendor-specific message and settings screen. The
                // comparison is exact and case-sensitive.
                if (Build.BRAND.equals("Meizu")) {
                    builder.setMessage(R.string.libstr_meizu_floating_permission_rationale);
                } else {
                    builder.setMessage(R.string.libstr_other_floating_permission_rationale);
                }
                builder.setPositiveButton(R.string.lib_go_to_settings, (dialog, which) -> {
                    try {
                        Intent intent;
                        if (Build.BRAND.equals("Meizu")) {
                            intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
                            intent.putExtra("packageName", activity.getPackageName());
                            intent.setComponent(new ComponentName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity"));
                        } else {
                            builder.setMessage(R.string.libstr_other_floating_permission_rationale);
                            intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                            intent.setData(Uri.parse("package:" + activity.getPackageName()));
                        }
                        // The result returns through PermissionActivity.onActivityResult with this
                        // code, which rechecks overlay permission after a delay.
                        activity.startActivityForResult(intent, PERMISSION_LAUNCH_FLOATING_CODE);
                    } catch (Exception e) {
                        // If the intent cannot be started, the user is told to set it manually,
                        // with the exception message appended.
                        LibUtils.toast(activity, activity.getString(R.string.lib_jump_failed_please_set_it_manually) + e.getMessage());
                    }
                });
                // Cancel reports failure. Dismissing the dialog any other way calls neither
                // listener method.
                builder.setNegativeButton(R.string.libstr_view_component_button_cancel, (dialog, which) -> {
                    floatingListener.failure();
                });
                builder.show();
            }
        }
    }

    /**
     * Gets the name of the authority based on the rights
     */
    private String getPermissionName(String code) {
        // Permissions not listed here, including READ_EXTERNAL_STORAGE, yield an empty name.
        String name = "";
        switch (code) {
        case Manifest.permission.CAMERA:
            name = "相机";
            break;
        case Manifest.permission.RECORD_AUDIO:
            name = "麦克风";
            break;
        case Manifest.permission.READ_CONTACTS:
            name = "联系人";
            break;
        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            name = "存储";
            break;
        default:break;
        }
        return name;
    }

    /**
     * Jump to xiaomi permission management interface entrance
     */
    private void gotoMiuiPermission(Context context) {
        // Tries the newer editor screen first, then the older one, then the standard app details
        // page. Each step runs only if the previous start threw.
        try {
            // MIUI 8
            Intent localIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            localIntent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
            localIntent.putExtra("extra_pkgname", context.getPackageName());
            // No FLAG_ACTIVITY_NEW_TASK is set here, so starting from a non-activity context
            // throws and falls through to the next screen.
            context.startActivity(localIntent);
        } catch (Exception e) {
            try {
                // MIUI 5 / MIUI 6 / MIUI 7
                Intent localIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                localIntent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                localIntent.putExtra("extra_pkgname", context.getPackageName());
                context.startActivity(localIntent);

            } catch (Exception e1) {
                // Otherwise jump system interface
                context.startActivity(getAppDetailSettingIntent(context));
            }

        }
    }

    /**
     * Jump to Huawei permission management interface entrance
     */
    private void gotoHuaweiPermission(Context context) {
        try {
            Intent intent = new Intent();
            // NEW_TASK allows this to start from a non-activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName comp = new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");//huawei
            intent.setComponent(comp);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            //Demote to system Settings
            context.startActivity(getAppDetailSettingIntent(context));
        }
    }

    /**
     * system version
     */
    private Intent getAppDetailSettingIntent(Context context) {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            //API level 9 and above
            localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // Uri.fromParts builds a package URI from the app's package name, which the details
            // screen uses to pick the app.
            localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));

        } else if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            //API level 8 and below use different ACTIONS

            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        return localIntent;

    }

}
