/*
 * Fetches the SDK configuration from the v1 config path and reports each request's lifecycle as
 * events, through one lazily created shared instance. Each call makes a random request id, builds
 * the JSON body from base request fields, reports a start event, then posts asynchronously. The
 * response callback sends success to the caller and then reports a success event holding the
 * serialized config. Every failure path goes through handleFailure, which tells the caller, logs a
 * warning and reports an error event.
 */
package com.hihonor.adsdk.base.repository;

import android.content.Context;

import com.hihonor.adsdk.base.callback.ResultCallback;
import com.hihonor.adsdk.base.net.ApiResult;
import com.hihonor.adsdk.base.net.NetCallback;
import com.hihonor.adsdk.base.net.NetworkClient;
import com.hihonor.adsdk.base.net.RequestWrapper;
import com.hihonor.adsdk.base.net.request.BaseRequest;
import com.hihonor.adsdk.base.net.request.RequestBuilder;
import com.hihonor.adsdk.base.net.resp.ConfigResp;
import com.hihonor.adsdk.base.report.event.params.AdInfoUtil;
import com.hihonor.adsdk.base.report.event.EventContext;
import com.hihonor.adsdk.base.report.event.reporter.sender.ReportSender;
import com.hihonor.adsdk.base.util.CpInfoProvider;
import com.hihonor.adsdk.base.util.JsonUtil;
import com.hihonor.adsdk.common.log.Logger;

import java.util.UUID;

import okhttp3.RequestBody;

public final class ConfigRepository {
    private static final String TAG = "ApiRepository";

    private static final class ConfigHolder {
        private static final ConfigRepository INSTANCE = new ConfigRepository();
    }

    /**
     * Returns str2 when str is null, empty or only whitespace; e.g. ("  ", "abc") gives "abc",
     * while ("x", "abc") gives "x".
     */
    private static String defaultIfBlank(String str, String str2) {
        return (str == null || str.trim().isEmpty()) ? str2 : str;
    }

    public static ConfigRepository getInstance() {
        return ConfigHolder.INSTANCE;
    }

    public void requestConfig(Context context, final ResultCallback<ConfigResp> resultCallback) {
        // The same random id goes into the log line, the request wrapper and the event context, so
        // all of them can be matched to this one call.
        String uuid = UUID.randomUUID().toString();
        Logger.info(TAG, "requestConfig " + uuid);
        BaseRequest buildBaseRequest = buildBaseRequest(context);
        // One JSON string feeds both the body and buildRequest, so both describe the same payload.
        String jsonCache = buildBaseRequest.getJsonCache();
        RequestBody createRequestBody = RequestBuilder.createRequestBody(jsonCache);
        RequestWrapper buildRequest = RequestBuilder.buildRequest(context, "/api/ad-media/v1/sdk/config", jsonCache, uuid);
        final EventContext build = AdInfoUtil.builder().withRequestId(uuid).build();
        // The start event is sent before the call is enqueued, so it is always reported first.
        ReportSender.create(build, "", 1).send();
        NetworkClient.getInstance().getService().post(buildRequest.getPath(), createRequestBody).enqueue(new NetCallback<ConfigResp>() {
            @Override // com.hihonor.adsdk.base.net.NetCallback
            public void onResult(ApiResult<ConfigResp> apiResult) {
                // A null result counts as a failure with code 30005 and no request id.
                if (apiResult == null) {
                    handleFailure(String.valueOf(30005), new Throwable("resp is null"), null);
                    return;
                }
                ConfigResp configResp = apiResult.data;
                // A call that did not succeed, or succeeded without data, fails with the server's
                // code, message and request id.
                if (!apiResult.isSuccess() || configResp == null) {
                    handleFailure(apiResult.errorCode, new Throwable(apiResult.errorMessage), apiResult.requestId);
                    return;
                }
                resultCallback.onSuccess(configResp);
                // Prefers the request id on the result and falls back to the one inside the config
                // when that id is blank.
                ReportSender.createWithParams(build, "", 1).addParam("request_id", ConfigRepository.defaultIfBlank(apiResult.requestId, configResp.getRequestId())).addParam("msg", JsonUtil.toJson(configResp)).send();
            }

            @Override // com.hihonor.adsdk.base.net.NetCallback
            public void onFailure(String str, Throwable th) {
                // Transport failures have no server request id, so null is passed on.
                handleFailure(str, th, null);
            }

            // Shared by all three failure paths: the caller is told first, then the warning is
            // logged and the error event is reported with a request id that may be null.
            private void handleFailure(String str, Throwable th, String str2) {
                resultCallback.onFailure(str, th);
                // th may be null here, and the message then reads "unknown error".
                String str3 = "request config failed code:" + str + ", msg:" + (th != null ? th.toString() : "unknown error");
                Logger.warn(ConfigRepository.TAG, str3);
                ReportSender.createError(build, "", 1, str, str3).addParam("request_id", str2).send();
            }
        });
    }

    /**
     * Fills a new BaseRequest with context and CP info; its cached JSON becomes the request body.
     */
    private static BaseRequest buildBaseRequest(Context context) {
        BaseRequest baseRequest = new BaseRequest();
        RequestBuilder.fillBaseRequest(baseRequest, context, CpInfoProvider.getCpInfo());
        return baseRequest;
    }
}
