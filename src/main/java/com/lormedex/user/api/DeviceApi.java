/*
 * Reports this device to the server. Each call builds a fresh request and posts it through
 * LoginApi.send, so it returns a cold Observable whose HttpResult carries only the server's msg.
 */
package com.lormedex.user.api;

import android.provider.Settings;

import com.gj.basemodule.BaseApp;
import com.gj.basemodule.network.ApiPaths;

import io.reactivex.Observable;
import tv.guojiang.core.network.entity.HttpResult;
import tv.guojiang.core.network.request.BaseRequest;

/**
 * Tells the server about this device: its push registration id, and its id.
 */
public class DeviceApi {

    /**
     * Holds no state, since every request is built fresh inside the call.
     */
    private static final DeviceApi INSTANCE = new DeviceApi();

    public static DeviceApi getInstance() {
        return INSTANCE;
    }

    private static class PushIdRequest extends BaseRequest {
        String registrationId;
    }

    private static class DeviceRequest extends BaseRequest {
        String deviceId;
    }

    public Observable<HttpResult> reportPushId(String registrationId) {
        PushIdRequest request = new PushIdRequest();
        request.registrationId = registrationId;
        return LoginApi.send(ApiPaths.appReportJPushRegistrationId, request);
    }

    public Observable<HttpResult> reportDeviceInfo() {
        DeviceRequest request = new DeviceRequest();
        // ANDROID_ID is read from the system settings on every call; it is not cached.
        request.deviceId = Settings.Secure.getString(BaseApp.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return LoginApi.send(ApiPaths.appReportDeviceId, request);
    }
}
