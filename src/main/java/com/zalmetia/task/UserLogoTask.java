/*
 * Uploads a picture, given by its Uri, as the user's logo on a background task. done() detects the
 * image format, turns the image into a string with ImageHandler, wraps that string and its
 * extension in a LogoRequest inside a DataRequest, sends it as JSON and parses the reply into a
 * UserLogoResponse. An unreadable image stops the work before any network call. onComplete hands
 * the result to the listener passed at construction.
 */
package com.zalmetia.task;

import android.net.Uri;

import com.google.gson.reflect.TypeToken;
import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.http.HttpHelper;
import com.zalmetia.http.HttpRequest;
import com.zalmetia.http.request.DataRequest;
import com.zalmetia.http.request.LogoRequest;
import com.zalmetia.image.ImageFormat;
import com.zalmetia.image.ImageHandler;
import com.zalmetia.json.JsonManager;
import com.zalmetia.listener.OnTaskCompleteListener;
import com.zalmetia.task.response.DataResponse;
import com.zalmetia.task.response.ResponseType;
import com.zalmetia.task.response.UserLogoResponse;
import com.zalmetia.validation.Validation;

public class UserLogoTask extends ThreadTask<UserLogoResponse>
{
    private final Uri uri;
    private final OnTaskCompleteListener<UserLogoResponse> onTaskCompleteListener;

    public UserLogoTask(Uri uri, OnTaskCompleteListener<UserLogoResponse> onTaskCompleteListener)
    {
        this.uri = uri;
        this.onTaskCompleteListener = onTaskCompleteListener;
    }

    @Override
    protected UserLogoResponse done()
    {
        // One detection supplies both values used below: format.format drives the conversion and
        // format.extension is sent to the server.
        ImageFormat format = ImageFormat.getFormat(uri, true);
        String logo = ImageHandler.bitmapToString(uri, format.format);
        // A blank string means the picture could not be read; the task returns Fail at once and
        // sends nothing.
        if (Validation.isBlank(logo))
        {
            UserLogoResponse userLogoResponse = new UserLogoResponse();
            userLogoResponse.status = ResponseType.Fail;
            userLogoResponse.message = MainApplication.getResString(R.string.picture_read_error);
            return userLogoResponse;
        }
        LogoRequest logoRequest = new LogoRequest();
        logoRequest.logoFormat = format.extension;
        logoRequest.logo = logo;
        HttpRequest httpRequest = new HttpRequest("https://app.host.example/api/User/UpdateLogo");
        httpRequest.json = JsonManager.toJson(new DataRequest(logoRequest));
        DataResponse<String> httpResponse = new HttpHelper().request(httpRequest);
        UserLogoResponse userLogoResponse;
        if (httpResponse.isSuccessful())
        {
            // The empty anonymous subclass is how Gson's TypeToken captures the target type to
            // parse into.
            userLogoResponse = JsonManager.fromJson(httpResponse.result, new TypeToken<UserLogoResponse>()
            {
            });
            // A reply that cannot be parsed becomes a server_error failure instead of a null
            // result.
            if(userLogoResponse == null)
            {
                userLogoResponse = new UserLogoResponse();
                userLogoResponse.status = ResponseType.Fail;
                userLogoResponse.message = MainApplication.getResString(R.string.server_error);
            }
            else
            {
                // The status and message come from the server's JSON; the raw body is kept as
                // well.
                userLogoResponse.response = httpResponse.result;
            }
        }
        else
        {
            // A transport-level failure copies the HTTP layer's status and message unchanged.
            userLogoResponse = new UserLogoResponse();
            userLogoResponse.status = httpResponse.status;
            userLogoResponse.message = httpResponse.message;
        }
        return userLogoResponse;
    }

    /**
     * Forwards both arguments to the listener unchanged.
     */
    @Override
    protected void onComplete(boolean completed, UserLogoResponse result)
    {
        onTaskCompleteListener.onComplete(completed, result);
    }
}
