/*
 * Posts a social comment, optionally with one picture, to the server and hands the reply to a
 * listener. done() encodes the picture if a Uri was given, wraps the request in a DataRequest,
 * sends it through HttpHelper, and turns every outcome into an HttpDataResponse. onComplete then
 * passes the flag and that response to the listener unchanged.
 */
package com.zalmetia.task;

import android.net.Uri;

import com.google.gson.reflect.TypeToken;
import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.http.HttpHelper;
import com.zalmetia.http.HttpRequest;
import com.zalmetia.http.request.CommentAddRequest;
import com.zalmetia.http.request.DataRequest;
import com.zalmetia.http.response.HttpDataResponse;
import com.zalmetia.image.ImageFormat;
import com.zalmetia.image.ImageHandler;
import com.zalmetia.json.JsonManager;
import com.zalmetia.listener.OnTaskCompleteListener;
import com.zalmetia.model.social.SocialComment;
import com.zalmetia.task.response.DataResponse;
import com.zalmetia.task.response.ResponseType;
import com.zalmetia.validation.Validation;

import java.util.ArrayList;

/**
 * 评论添加任务
 */

public class CommentAddTask extends ThreadTask<HttpDataResponse<SocialComment>> {
    /**
     * 评论
     */
    private final SocialComment comment;
    /**
     * 图片文件
     */
    private final Uri uri;
    /**
     * 异步任务完成监听
     */
    private final OnTaskCompleteListener<HttpDataResponse<SocialComment>> onTaskCompleteListener;

    /**
     * 构造函数
     *
     * @param comment  评论
     * @param uri  图片文件
     * @param onTaskCompleteListener  异步任务完成监听
     */
    public CommentAddTask(SocialComment comment, Uri uri, OnTaskCompleteListener<HttpDataResponse<SocialComment>> onTaskCompleteListener) {
        super();
        this.comment = comment;
        this.uri = uri;
        this.onTaskCompleteListener = onTaskCompleteListener;
    }

    @Override
    protected HttpDataResponse<SocialComment> done() {
        CommentAddRequest request = new CommentAddRequest();
        request.comment = comment;
        // A null Uri means a text-only comment, so pictures and pictureFormat stay unset on the
        // request.
        if (uri != null) {
            ImageFormat imageFormat = ImageFormat.getFormat(uri, true);
            String pictureData = ImageHandler.bitmapToString(uri, imageFormat.format);
            // A blank encoding means the image could not be read. The task stops here with a Fail
            // response and sends nothing to the server.
            if (Validation.isBlank(pictureData)) {
                HttpDataResponse response = new HttpDataResponse();
                response.status = ResponseType.Fail;
                response.message = MainApplication.getResString(R.string.picture_read_error);
                return response;
            }
            // The format is detected once and used twice: its format value drives the encoding
            // above, and its extension is sent alongside the picture data.
            request.pictureFormat = imageFormat.extension;
            request.pictures = new ArrayList<>();
            request.pictures.add(pictureData);
        }
        HttpRequest httpRequest = new HttpRequest("https://app.scanning.example/api/SocialComment/AddPictureComment");
        httpRequest.json = JsonManager.toJson(new DataRequest(request));
        DataResponse<String> dataResponse = new HttpHelper().request(httpRequest);
        if (dataResponse.isSuccessful()) {
            HttpDataResponse<SocialComment> response = JsonManager.fromJson(dataResponse.result, new TypeToken<HttpDataResponse<SocialComment>>() {
            });
            // If the transport succeeds but the body does not parse into the expected type, the
            // result is a Fail response carrying the generic server error text.
            if (response == null) {
                response = new HttpDataResponse();
                response.status = ResponseType.Fail;
                response.message = MainApplication.getResString(R.string.server_error);
            }
            return response;
        } else {
            // On a transport failure, status and message come from HttpHelper's result, so the
            // listener still receives the reason.
            HttpDataResponse response = new HttpDataResponse();
            response.status = dataResponse.status;
            response.message = dataResponse.message;
            return response;
        }
    }

    @Override
    protected void onComplete(boolean result, HttpDataResponse<SocialComment> response) {
        onTaskCompleteListener.onComplete(result, response);
    }
}
