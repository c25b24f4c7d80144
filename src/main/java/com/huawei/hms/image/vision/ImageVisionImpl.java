/*
 * Client side of the image vision service: it loads a dynamic module, gets a remote API object
 * from it, and forwards color filter, theme tag and layout requests to that API, wrapping replies
 * into result objects with numeric codes. setVisionCallBack must come first; it stores the
 * callback and runs initRemote, which fills moduleContext, remoteService and remoteApi and reports
 * the outcome through the callback. Until then, requests that reach the remote call return 200206.
 * stop clears the three remote fields, and instances are shared through a lazily created
 * singleton.
 */
package com.huawei.hms.image.vision;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hms.feature.dynamic.DynamicModule;
import com.huawei.hms.feature.dynamic.IObjectWrapper;
import com.huawei.hms.feature.dynamic.ObjectWrapper;
import com.huawei.hms.image.vision.bean.ImageLayoutInfo;
import com.huawei.hms.image.vision.bean.ImageVisionResult;
import com.huawei.secure.android.common.intent.IntentUtils;
import com.huawei.secure.android.common.util.LogsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageVisionImpl implements ImageVisionInterface {
    /**
     * Receives the outcome of initRemote and must be non-null before initRemote runs, since its
     * branches call it directly.
     */
    private ImageVision.VisionCallBack callBack;

    private static final String TAG = ImageVisionImpl.class.getSimpleName();

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile ImageVisionImpl instance;

    /**
     * Set only by the private constructor; initRemote and buildColorFilterResult read it.
     */
    private Context context;

    /**
     * Context of the loaded dynamic module, whose class loader supplies the remote service class.
     */
    private Context moduleContext = null;

    private IRemoteCreator remoteService = null;

    /**
     * Remote API that every request goes through; it is null until initRemote obtains it and again
     * after stop.
     */
    private IRemoteLocalApi remoteApi = null;

    private ImageVisionImpl(Context context) {
        this.context = context;
    }

    /**
     * Leaves context null.
     */
    public ImageVisionImpl() {
    }

    /**
     * Creates the shared instance on the first call only; later calls return it and ignore their
     * context argument.
     */
    static ImageVisionImpl getInstance(Context context) {
        if (instance == null) {
            synchronized (ImageVisionImpl.class) {
                if (instance == null) {
                    instance = new ImageVisionImpl(context);
                }
            }
        }
        return instance;
    }

    /**
     * Only checks the auth fields and does not use the context argument; returns 0 when they pass
     * and 101001 otherwise.
     */
    @Override
    public int init(Context context, JSONObject authJson) {
        if (checkAuthParams(authJson)) {
            return 0;
        }
        return 101001;
    }

    /**
     * Drops the references to the module and remote objects without calling them, so the next
     * setVisionCallBack loads the module again.
     */
    @Override
    public int stop() {
        if (moduleContext != null) {
            moduleContext = null;
        }
        if (remoteService != null) {
            remoteService = null;
        }
        if (remoteApi != null) {
            remoteApi = null;
        }
        return 0;
    }

    @Override
    public ImageVisionResult getColorFilter(JSONObject taskJson, Bitmap image) {
        return buildColorFilterResult(taskJson, image);
    }

    public boolean hasCallBack() {
        return callBack != null;
    }

    public void setVisionCallBack(ImageVision.VisionCallBack callBack) {
        // A null callback is logged and ignored, which keeps any earlier callback and skips remote
        // setup.
        if (callBack == null) {
            LogsUtil.e(TAG, "callBack is null");
            return;
        }
        this.callBack = callBack;
        // Loads the module only when no remote API exists yet; otherwise the new callback gets
        // onSuccess(0) at once.
        if (remoteApi == null) {
            // initRemote reports the outcome through the callback itself
            int result = initRemote(context);
            if (result != 0) {
                LogsUtil.e(TAG, "mRemoteApi is null");
            }
            return;
        }
        callBack.onSuccess(0);
    }

    @Override
    public ImageVisionResult analyzeImageThemeTag(JSONObject taskJson, Bitmap image) {
        return buildThemeTagResult(taskJson, image);
    }

    @Override
    public ImageLayoutInfo analyzeImageLayout(JSONObject taskJson, Bitmap image) {
        return buildLayoutInfo(taskJson, image);
    }

    /**
     * Validates auth, then sends the task and image to remoteApi.detectText. The reply is either a
     * JSONObject carrying a resultCode or a filtered Bitmap, which becomes the result image with
     * code 0.
     */
    private ImageVisionResult buildColorFilterResult(JSONObject taskJson, Bitmap image) {
        ImageVisionResult textResult = new ImageVisionResult();
        if (taskJson == null) {
            textResult.setResultCode(200201);
            return textResult;
        }
        try {
            // A missing authJson key throws JSONException, which ends in code 200200.
            JSONObject authJsonObject = taskJson.getJSONObject("authJson");

            // initialize
            int result = init(context, authJsonObject);
            // Auth is checked before the remote, so bad credentials give 101001 even when
            // remoteApi is null.
            if (result == 101001) {
                textResult.setResultCode(101001);
                return textResult;
            }

            JSONObject response = new JSONObject();
            // requestId is echoed only when it is present and non-empty; serviceId is always set.
            if (taskJson.has("requestId") && taskJson.getString("requestId").length() > 0) {
                response.put("requestId", taskJson.getString("requestId"));
            }
            response.put("serviceId", "FilterAnalyzer");
            textResult.setResponse(response);
            if (remoteApi == null) {
                LogsUtil.e(TAG, "mRemoteApi is null");
                textResult.setResultCode(200206);
                return textResult;
            }
            IObjectWrapper resultWrapper = remoteApi.detectText(ObjectWrapper.wrap(taskJson), ObjectWrapper.wrap(image));
            // A null wrapper and any reply type other than JSONObject or Bitmap both give code -2.
            if (resultWrapper == null) {
                textResult.setResultCode(-2);
                return textResult;
            }
            Object object = ObjectWrapper.unwrap(resultWrapper);
            if (object instanceof JSONObject) {
                JSONObject responseObj = (JSONObject) object;
                // getInt throws JSONException when resultCode is absent, and the catch turns that
                // into 200200.
                textResult.setResultCode(responseObj.getInt("resultCode"));
            } else if (object instanceof Bitmap) {
                Bitmap filteredImage = (Bitmap) object;
                textResult.setResultCode(0);
                textResult.setImage(filteredImage);
            } else {
                textResult.setResultCode(-2);
            }
            return textResult;
        } catch (RemoteException | JSONException e) {
            LogsUtil.e(TAG, e.getClass().getSimpleName() + ": " + e.getMessage());
            textResult.setResultCode(200200);
            return textResult;
        }
    }

    /**
     * Sends the task to remoteApi.processFrame and copies the reply into response: objectList when
     * taskJson.taskJson.needObjectList is true, otherwise requestId and tags. Unlike the color
     * filter path it does not check auth, and each outcome after the null check also writes its
     * code into response.
     */
    private ImageVisionResult buildThemeTagResult(JSONObject taskJson, Bitmap image) {
        ImageVisionResult textResult = new ImageVisionResult();
        JSONObject response = new JSONObject();
        if (taskJson == null) {
            textResult.setResultCode(200301);
            return textResult;
        }
        try {
            if (taskJson.has("requestId") && taskJson.getString("requestId").length() > 0) {
                response.put("requestId", taskJson.getString("requestId"));
            }
            response.put("serviceId", "ThemeTag");
            if (remoteApi == null) {
                LogsUtil.e(TAG, "mRemoteApi is null");
                textResult.setResultCode(200206);
                response.put("resultCode", 200206);
                textResult.setResponse(response);
                return textResult;
            }
            IObjectWrapper resultWrapper = remoteApi.processFrame(ObjectWrapper.wrap(taskJson), ObjectWrapper.wrap(image));
            if (resultWrapper == null) {
                textResult.setResultCode(200302);
                response.put("resultCode", 200302);
                textResult.setResponse(response);
                return textResult;
            }
            Object object = ObjectWrapper.unwrap(resultWrapper);
            if (object instanceof JSONObject) {
                JSONObject responseObj = (JSONObject) object;
                if (responseObj.getInt("resultCode") == 0) {
                    // Requires a nested taskJson object; without it a JSONException leads to code
                    // -2.
                    JSONObject taskObj = taskJson.getJSONObject("taskJson");
                    if (taskObj.has("needObjectList") && taskObj.getBoolean("needObjectList")) {
                        response.put("objectList", responseObj.getJSONArray("objectList"));
                    } else {
                        // The remote's requestId overwrites the one copied from the request.
                        response.put("requestId", responseObj.getString("requestId"));
                        response.put("tags", responseObj.getString("tags"));
                    }
                    response.put("resultCode", 0);
                } else {
                    // A remote failure code is stored as a string while textResult still gets 0
                    // below, so the real outcome is read from response.
                    response.put("resultCode", responseObj.getString("resultCode"));
                }
                textResult.setResultCode(0);
                textResult.setResponse(response);
            } else {
                textResult.setResultCode(-2);
                response.put("resultCode", -2);
                textResult.setResponse(response);
            }
            return textResult;
        } catch (RemoteException | JSONException | ClassCastException e) {
            LogsUtil.e(TAG, e.getClass().getSimpleName() + ": " + e.getMessage());
            try {
                textResult.setResultCode(-2);
                response.put("resultCode", -2);
                textResult.setResponse(response);
            } catch (JSONException e2) {
                LogsUtil.e(TAG, e2.getClass().getSimpleName() + ": " + e2.getMessage());
            }
            return textResult;
        }
    }

    /**
     * Checks the image, crops it to a 9:16 width-to-height shape and sends it to
     * remoteApi.processImage. A View reply becomes the layout view group. After that, the response
     * is replaced by the remote context JSON tagged SmartLayout, and the mask view is taken from
     * getResultWrapper, each only when present and of the expected type.
     */
    private ImageLayoutInfo buildLayoutInfo(JSONObject taskJson, Bitmap image) {
        JSONObject response = new JSONObject();
        ImageLayoutInfo imageLayoutInfo = new ImageLayoutInfo();
        if (taskJson == null) {
            imageLayoutInfo.setResultCode(200401);
            return imageLayoutInfo;
        }
        try {
            if (taskJson.has("requestId") && taskJson.getString("requestId").length() > 0) {
                response.put("requestId", taskJson.getString("requestId"));
            }
            response.put("serviceId", "SmartLayout");
            imageLayoutInfo.setResponse(response);

            // Null images and those narrower than 9 or shorter than 16 give 200401, which also
            // guarantees the crop below yields at least 9 by 16 pixels.
            if (image == null || image.getHeight() < 16 || image.getWidth() < 9) {
                imageLayoutInfo.setResultCode(200401);
                return imageLayoutInfo;
            }
            // Cropping happens before the remoteApi check, so it runs even when the request then
            // fails with 200206.
            image = cropToAspectRatio(image);

            if (remoteApi == null) {
                LogsUtil.e(TAG, "mRemoteApi is null");
                imageLayoutInfo.setResultCode(200206);
                return imageLayoutInfo;
            }
            IObjectWrapper resultWrapper = remoteApi.processImage(ObjectWrapper.wrap(taskJson), ObjectWrapper.wrap(image));
            if (resultWrapper == null) {
                imageLayoutInfo.setResultCode(200402);
                return imageLayoutInfo;
            }
            Object object = ObjectWrapper.unwrap(resultWrapper);
            if (object instanceof View) {
                imageLayoutInfo.setViewGroup((ViewGroup) object);

                IObjectWrapper contextWrapper = remoteApi.getContextWrapper();
                if (contextWrapper != null) {
                    Object contextObj = ObjectWrapper.unwrap(contextWrapper);
                    if (contextObj instanceof JSONObject) {
                        JSONObject contextJson = (JSONObject) contextObj;
                        contextJson.put("serviceId", "SmartLayout");
                        imageLayoutInfo.setResponse(contextJson);
                    }
                }

                IObjectWrapper objectWrapper = remoteApi.getResultWrapper();
                if (objectWrapper != null) {
                    Object mask = ObjectWrapper.unwrap(objectWrapper);
                    if (mask instanceof View) {
                        imageLayoutInfo.setMaskView((View) mask);
                    }
                }
            } else {
                // Any reply other than a View gives -2.
                imageLayoutInfo.setResultCode(-2);
            }
            return imageLayoutInfo;
        } catch (RemoteException | JSONException e) {
            LogsUtil.e(TAG, e.getClass().getSimpleName() + ": " + e.getMessage());
            imageLayoutInfo.setResultCode(-2);
            return imageLayoutInfo;
        }
    }

    /**
     * Keeps the largest top-left region whose height is exactly 16/9 of its width, built from
     * whole 9 by 16 units. For 900x2000, 100 units fit across and 125 down, so the height is cut
     * to 1600; for 1000x1600, 111 fit across and 100 down, so the width is cut to 900.
     */
    private Bitmap cropToAspectRatio(Bitmap image) {
        float targetRatio = 16.0f / 9.0f;
        float ratio = (float) image.getHeight() / image.getWidth();
        // An image already at exactly 9:16 is returned as is; otherwise a new bitmap is made.
        if (ratio == targetRatio) {
            return image;
        }
        Bitmap dstBmp;
        // Compares the count of whole 9-pixel units across with 16-pixel units down; the smaller
        // count sets both sides.
        if (image.getWidth() / 9 < image.getHeight() / 16) {
            // crop height
            int width = image.getWidth() / 9 * 9;
            int height = image.getWidth() / 9 * 16;
            dstBmp = Bitmap.createBitmap(image, 0, 0, width, height);
        } else {
            // crop width
            int width = image.getHeight() / 16 * 9;
            int height = image.getHeight() / 16 * 16;
            dstBmp = Bitmap.createBitmap(image, 0, 0, width, height);
        }
        return dstBmp;
    }

    /**
     * All five credential strings must exist and be non-empty, and token, which is optional, must
     * be non-empty if present. A missing key throws JSONException, which also reports 101001 to
     * the remote under "auth" when one is loaded.
     */
    private Boolean checkAuthParams(JSONObject authJson) {
        if (authJson == null) {
            return false;
        }
        try {
            String projectId = authJson.getString("projectId");
            String appId = authJson.getString("appId");
            String authApiKey = authJson.getString("authApiKey");
            String clientSecret = authJson.getString("clientSecret");
            String clientId = authJson.getString("clientId");
            if (authJson.has("token") && authJson.getString("token").length() <= 0) {
                return false;
            }
            return projectId.length() > 0 && appId.length() > 0 && authApiKey.length() > 0 && clientSecret
                .length() > 0 && clientId.length() > 0;
        } catch (JSONException e) {
            LogsUtil.e(TAG, e.getClass().getSimpleName() + ": " + e.getMessage());
            if (remoteApi != null) {
                try {
                    remoteApi.setConfig("auth", 101001);
                } catch (RemoteException e1) {
                    LogsUtil.w(TAG, "Notify event auth:" + e1.getMessage());
                }
            }
            return false;
        }
    }

    /**
     * Loads the dynamic module, instantiates its service class through the module class loader and
     * obtains the remote API from it. The callback gets onSuccess only when getStatusCode returns
     * 0; other paths call onFailure, mostly with 200208, or pass load errors to handleLoadError.
     * Returns that status code, or -2 on failure.
     */
    private int initRemote(Context context) {
        int statusCode = -2;
        try {
            DynamicModule.enable3rdPhone("huawei_module_imagevision", true);
            DynamicModule.enableLowEMUI("huawei_module_imagevision", true);
            DynamicModule dynamicModule = DynamicModule.load(context, DynamicModule.PREFER_REMOTE, "huawei_module_imagevision");
            moduleContext = dynamicModule.getModuleContext();
            Class<?> remoteCreatorClass = moduleContext.getClassLoader().loadClass("com.huawei.hms.image.visionkit.ImageVisionApiService");
            Object remoteCreatorObj = remoteCreatorClass.newInstance();
            // The loaded service object must be a Binder for the AIDL stub; anything else fails
            // with 200208.
            if (remoteCreatorObj instanceof IBinder) {
                remoteService = IRemoteCreator.Stub.asInterface((IBinder) remoteCreatorObj);
                LogsUtil.d("initRemote", "before getRemoteImageVisionKitApi");
                if (remoteService == null) {
                    callBack.onFailure(200208);
                    return statusCode;
                }
                remoteApi = remoteService.createLocalApi(ObjectWrapper.wrap(context));
                LogsUtil.d("initRemote", "after getRemoteImageVisionKitApi");
                if (remoteApi == null) {
                    callBack.onFailure(200208);
                    return statusCode;
                }
                LogsUtil.d("initRemote", "before saveContext");
                // Passes the module context to the remote and uses its reply as the status.
                statusCode = remoteApi.getStatusCode(ObjectWrapper.wrap(moduleContext));
                LogsUtil.d("initRemote", "after saveContext");
                if (statusCode == 0) {
                    callBack.onSuccess(statusCode);
                } else {
                    callBack.onFailure(200208);
                }
                String sdkVersion = "1.0.3.301";
                // Sent whatever the status code was, after the callback has already fired.
                remoteApi.checkModel("SDKVersion", sdkVersion);
                return statusCode;
            }
            callBack.onFailure(200208);
        } catch (DynamicModule.LoadingException exception) {
            // A LoadingException carrying a bundle is mapped to a specific code; without one the
            // failure is the generic 200208.
            Bundle bundle = exception.getBundle();
            if (bundle == null) {
                LogsUtil.w(TAG, "Load failed,and no available bundle info." + exception.getClass().getSimpleName() + ":" + exception
                    .getMessage());
                callBack.onFailure(200208);
            } else {
                handleLoadError(context, bundle);
            }
        } catch (IllegalAccessException | InstantiationException | RemoteException | ClassNotFoundException | NoClassDefFoundError e) {
            LogsUtil.e(TAG, e.getClass().getSimpleName() + ": " + e.getMessage());
            // remoteApi may already be set if the failure came after createLocalApi, so the error
            // is reported to it as well.
            if (remoteApi != null) {
                try {
                    remoteApi.setConfig("initRemote", 200208);
                } catch (RemoteException e2) {
                    LogsUtil.w(TAG, e.getClass().getSimpleName() + ": " + e.getMessage());
                }
            }
            callBack.onFailure(200208);
        }
        return -2;
    }

    /**
     * Handle load error event.
     *
     * @param context Context.
     * @param bundle Error bundle info.
     */
    private void handleLoadError(Context context, Bundle bundle) {
        // Maps the loader's errcode to callback codes: 1 gives 200203, 2 gives 200204, 3 gives
        // 200205, 4 gives 200206, 5 gives 200207 and anything else gives -1.
        int errCode = bundle.getInt("errcode");
        switch (errCode) {
            case 1:
                LogsUtil.e(ImageVisionImpl.TAG, "Dynamic module not exist, please check it.");
                callBack.onFailure(200203);
                break;
            case 2:
                // For errcode 2 the bundle's resolution intent is started when present, but the
                // callback reports failure 200204 either way.
                Intent intent = bundle.getParcelable("resolution");
                LogsUtil.i(TAG, "kit need update, please update.");
                if (intent == null) {
                    LogsUtil.e(TAG, "null intent,please check it.");
                } else if (IntentUtils.safeStartActivity(context, intent)) {
                    LogsUtil.e(TAG, "Get intent successfully");
                }
                callBack.onFailure(200204);
                break;
            case 3:
                LogsUtil.e(ImageVisionImpl.TAG, "Dynamic module init error, please check it.");
                callBack.onFailure(200205);
                break;
            case 4:
                LogsUtil.e(ImageVisionImpl.TAG, "Dynamic module not ready, please wait for a second.");
                callBack.onFailure(200206);
                break;
            case 5:
                LogsUtil.e(ImageVisionImpl.TAG, "Dynamic module not preset hsf, please check it.");
                callBack.onFailure(200207);
                break;
            default:
                callBack.onFailure(-1);
                break;
        }
    }

    /**
     * input param dataName to create an image api operation data, and report it.
     *
     * @param dataName name of data.
     */
    public void reportOperation(String dataName) {
        // Null or empty names are rejected before anything is built.
        if (dataName == null || TextUtils.equals("", dataName)) {
            LogsUtil.e(TAG, "get an invalid data name to create an image api operation data.");
            return;
        }
        if (remoteApi == null) {
            LogsUtil.e(TAG, "failed to report operation because mRemoteApi is null.");
        } else {
            try {
                JSONObject operationData = new JSONObject();
                operationData.put("operationDataName", dataName);
                LogsUtil.i(TAG, "start to create an image api operation data.");
                // The name goes to the remote as {"operationDataName": name} through release; with
                // no remote it is only logged.
                remoteApi.release(ObjectWrapper.wrap(operationData));
            } catch (JSONException ex) {
                LogsUtil.e(TAG, "JSONException: " + ex.getMessage());
            } catch (RemoteException ex) {
                LogsUtil.e(TAG, "get a RemoteException: " + ex.getMessage());
            }
        }
    }
}
