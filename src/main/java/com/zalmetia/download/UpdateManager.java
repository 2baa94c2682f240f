/*
 * Asks the app server whether a newer version exists and delivers the parsed reply to one
 * OnCompleteListener. checkVersion builds an AppRequest with the current version code and posts it
 * as JSON through HttpTask. On completion it always calls the listener with an
 * HttpDataResponse<AppVersion>, either parsed from the body or built to carry the failure.
 */
package com.zalmetia.download;

import com.google.gson.reflect.TypeToken;
import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.http.HttpRequest;
import com.zalmetia.http.HttpTask;
import com.zalmetia.http.request.AppRequest;
import com.zalmetia.http.request.DataRequest;
import com.zalmetia.http.response.HttpDataResponse;
import com.zalmetia.json.JsonManager;
import com.zalmetia.listener.OnCompleteListener;
import com.zalmetia.listener.OnHttpCompleteListener;
import com.zalmetia.model.app.AppManager;
import com.zalmetia.model.app.AppVersion;
import com.zalmetia.task.response.DataResponse;
import com.zalmetia.task.response.ResponseType;

import java.util.Map;

import okhttp3.Cookie;

public class UpdateManager
{
    private final OnCompleteListener<HttpDataResponse<AppVersion>> onCompleteListener;

    public UpdateManager(OnCompleteListener<HttpDataResponse<AppVersion>> onCompleteListener)
    {
        super();
        this.onCompleteListener = onCompleteListener;
    }

    public boolean checkVersion()
    {
        return checkVersion(false);
    }

    /**
     * Returns false without sending any request, and without calling the listener, when the app is
     * shielded and ignore is false. Otherwise it returns true as soon as the request is started,
     * before its result arrives.
     */
    public boolean checkVersion(boolean ignore)
    {
        if (!ignore && AppManager.getInstance().isShieldApp())
        {
            return false;
        }
        AppRequest request = new AppRequest();
        request.appId = "YOUR_APP_ID";
        request.version = ConfigManager.getVersionCode();
        HttpRequest httpRequest = new HttpRequest("http://app.example/api/App/GetApp");
        httpRequest.json = JsonManager.toJson(new DataRequest(request));
        new HttpTask(httpRequest, new OnHttpCompleteListener()
        {
            @Override
            public void onComplete(boolean success, DataResponse<String> response, Map<String, Cookie> cookies)
            {
                HttpDataResponse<AppVersion> httpResponse;
                if (response.isSuccessful())
                {
                    // The anonymous TypeToken subclass keeps the generic AppVersion type so Gson
                    // can build the nested data.
                    httpResponse = JsonManager.fromJson(response.result, new TypeToken<HttpDataResponse<AppVersion>>()
                    {
                    });
                    // A body that parses to null becomes a Fail response with the server error
                    // message, so the listener never receives null.
                    if (httpResponse == null)
                    {
                        httpResponse = new HttpDataResponse<>();
                        httpResponse.status = ResponseType.Fail;
                        httpResponse.message = MainApplication.getResString(R.string.server_error);
                    }
                }
                else
                {
                    httpResponse = new HttpDataResponse<>();
                    // Transport failures keep the task's own status and message.
                    httpResponse.status = response.status;
                    httpResponse.message = response.message;
                }
                UpdateManager.this.onCompleteListener.onComplete(httpResponse);
            }
        }).execute();
        return true;
    }
}
