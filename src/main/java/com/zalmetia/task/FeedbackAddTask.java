/*
 * Submits a feedback entry, optionally with one picture, to the app's server on a worker thread
 * and hands a typed HttpDataResponse to the listener. The picture is encoded to a string with its
 * detected format before any network call. A picture that cannot be read ends the task early with
 * a Fail response, so no request is sent. A transport failure, or a body that cannot be parsed, is
 * turned into a response that carries a status and a message.
 */
package com.zalmetia.task;

import android.net.Uri;

import com.google.gson.reflect.TypeToken;
import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.http.HttpHelper;
import com.zalmetia.http.HttpRequest;
import com.zalmetia.http.request.DataRequest;
import com.zalmetia.http.request.FeedbackRequest;
import com.zalmetia.http.response.HttpDataResponse;
import com.zalmetia.image.ImageFormat;
import com.zalmetia.image.ImageHandler;
import com.zalmetia.json.JsonManager;
import com.zalmetia.listener.OnTaskCompleteListener;
import com.zalmetia.model.app.Feedback;
import com.zalmetia.task.response.DataResponse;
import com.zalmetia.task.response.ResponseType;
import com.zalmetia.validation.Validation;

public class FeedbackAddTask extends ThreadTask<HttpDataResponse<Feedback>> {
    private final Uri uri;
    private final Feedback feedback;
    private final OnTaskCompleteListener<HttpDataResponse<Feedback>> onTaskCompleteListener;

    public FeedbackAddTask(Feedback feedback, Uri uri, OnTaskCompleteListener<HttpDataResponse<Feedback>> onTaskCompleteListener) {
        this.feedback = feedback;
        this.uri = uri;
        this.onTaskCompleteListener = onTaskCompleteListener;
    }

    @Override
    protected HttpDataResponse<Feedback> done() {
        FeedbackRequest feedbackRequest = new FeedbackRequest(feedback);
        // A null uri means a text-only submission, so the picture fields stay unset.
        if (uri != null) {
            ImageFormat imageFormat = ImageFormat.getFormat(uri, true);
            String bitmapStr = ImageHandler.bitmapToString(uri, imageFormat.format);
            // Returning here skips the HTTP call entirely, so a failed picture read never sends
            // feedback without its image.
            if (Validation.isBlank(bitmapStr)) {
                HttpDataResponse<Feedback> response = new HttpDataResponse<>();
                response.status = ResponseType.Fail;
                response.message = MainApplication.getResString(R.string.picture_read_error);
                return response;
            }
            feedbackRequest.pictureFormat = imageFormat.extension;      //图片内容格式
            feedbackRequest.pictureBytes = bitmapStr;                   //留言照片
        }

        HttpRequest httpRequest = new HttpRequest("http://app.scanhub.example/api/FeedbackContent/Add");
        // The payload is wrapped in DataRequest before it is serialised, so the server receives
        // the request nested inside that envelope.
        httpRequest.json = JsonManager.toJson(new DataRequest(feedbackRequest));

        // This runs synchronously on the worker thread that ThreadTask supplies.
        DataResponse<String> response = new HttpHelper().request(httpRequest);
        // A transport success only means that a body arrived; the server's own status is inside
        // the parsed HttpDataResponse.
        if (response.isSuccessful()) {
            // The anonymous TypeToken keeps the generic Feedback type at runtime, which a plain
            // class literal would lose to erasure.
            HttpDataResponse<Feedback> result = JsonManager.fromJson(response.result, new TypeToken<HttpDataResponse<Feedback>>() {});
            // A null parse result is reported as a server error, so the listener never receives
            // null.
            if (result == null) {
                result = new HttpDataResponse<>();
                result.status = ResponseType.Fail;
                result.message = MainApplication.getResString(R.string.server_error);
            }
            return result;
        } else {
            // The HTTP layer's status and message are copied so the listener sees one response
            // type on every path.
            HttpDataResponse<Feedback> result = new HttpDataResponse<>();
            result.status = response.status;
            result.message = response.message;
            return result;
        }
    }

    @Override
    protected void onComplete(boolean isForeground, HttpDataResponse<Feedback> result) {
        onTaskCompleteListener.onComplete(isForeground, result);
    }
}
