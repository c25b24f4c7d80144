// A plain stand-in for HMS Core's dynamic-module loader (com.huawei.hms.feature.dynamic.DynamicModule). HMS Core is a
// host program on Huawei phones and is not rebuilt: here the image-vision module's classes
// (com.huawei.hms.image.visionkit.ImageVisionApiService, also a stand-in) live in the app itself, so the module
// context is the application context; any other module is reported as missing (errcode 1).
package com.huawei.hms.feature.dynamic;

import android.content.Context;
import android.os.Bundle;

public final class DynamicModule {
    public interface VersionPolicy {
    }

    public static final VersionPolicy PREFER_REMOTE = new VersionPolicy() {
    };

    private static final String IMAGE_VISION_MODULE = "huawei_module_imagevision";

    private final Context moduleContext;

    private DynamicModule(Context moduleContext) {
        this.moduleContext = moduleContext;
    }

    public static void enable3rdPhone(String moduleName, boolean enable) {
    }

    public static void enableLowEMUI(String moduleName, boolean enable) {
    }

    /**
     * The version policy is ignored in this stub, whereas HMS Core uses it to choose between a
     * local and a remote module version.
     */
    public static DynamicModule load(Context context, VersionPolicy policy, String moduleName) throws LoadingException {
        if (!IMAGE_VISION_MODULE.equals(moduleName)) {
            Bundle bundle = new Bundle();
            bundle.putInt("errcode", 1);
            throw new LoadingException("Dynamic module not exist: " + moduleName, bundle);
        }
        Context appContext = context.getApplicationContext();
        return new DynamicModule(appContext != null ? appContext : context);
    }

    public Context getModuleContext() {
        return moduleContext;
    }

    public static class LoadingException extends Exception {
        private final Bundle bundle;

        public LoadingException(String message, Bundle bundle) {
            super(message);
            this.bundle = bundle;
        }

        public Bundle getBundle() {
            return bundle;
        }
    }
}
