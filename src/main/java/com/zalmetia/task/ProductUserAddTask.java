/*
 * Submits a user-supplied product record, with an optional photo, to the app's server on a worker
 * thread and reports a plain HttpResponse to the listener. The photo is encoded to a string first,
 * and a read failure ends the task with a Fail response before any request is made. Every path,
 * whether the picture fails, the transport fails or the body cannot be parsed, produces a non-null
 * response with a status and a message.
 */
package com.zalmetia.task;

import android.net.Uri;

import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.http.HttpHelper;
import com.zalmetia.http.HttpRequest;
import com.zalmetia.http.request.DataRequest;
import com.zalmetia.http.request.ProductUserRequest;
import com.zalmetia.http.response.HttpResponse;
import com.zalmetia.image.ImageFormat;
import com.zalmetia.image.ImageHandler;
import com.zalmetia.json.JsonManager;
import com.zalmetia.listener.OnTaskCompleteListener;
import com.zalmetia.model.product.ProductUser;
import com.zalmetia.task.response.DataResponse;
import com.zalmetia.task.response.ResponseType;
import com.zalmetia.validation.Validation;

public class ProductUserAddTask extends ThreadTask<HttpResponse> {
    private final Uri uri;
    private final ProductUser productUser;
    private final OnTaskCompleteListener<HttpResponse> onTaskCompleteListener;

    public ProductUserAddTask(ProductUser productUser, Uri uri, OnTaskCompleteListener<HttpResponse> onTaskCompleteListener) {
        this.productUser = productUser;
        this.uri = uri;
        this.onTaskCompleteListener = onTaskCompleteListener;
    }

    @Override
    protected HttpResponse done() {
        ProductUserRequest productUserRequest = new ProductUserRequest(productUser);
        // Without a uri the record is sent with no picture fields.
        if (uri != null) {
            ImageFormat imageFormat = ImageFormat.getFormat(uri, true);
            String bitmapStr = ImageHandler.bitmapToString(uri, imageFormat.format);
            // A blank encoding counts as unreadable, so the request is never sent without the
            // photo that was asked for.
            if (Validation.isBlank(bitmapStr)) {
                HttpResponse response = new HttpResponse();
                response.status = ResponseType.Fail;
                response.message = MainApplication.getResString(R.string.picture_read_error);
                return response;
            }
            productUserRequest.pictureFormat = imageFormat.extension;      //图片内容格式
            productUserRequest.pictureBytes = bitmapStr;                   //产品照片
        }

        HttpRequest httpRequest = new HttpRequest("http://app.scanhub.example/api/ProductUser/Add");
        // The request is nested in DataRequest before it is serialised to JSON.
        httpRequest.json = JsonManager.toJson(new DataRequest(productUserRequest));

        DataResponse<String> response = new HttpHelper().request(httpRequest);
        if (response.isSuccessful()) {
            // Deserialised as the non-generic HttpResponse, so any payload the server returns
            // beyond status and message is not kept.
            HttpResponse result = JsonManager.fromJson(response.result, HttpResponse.class);
            // An unparseable body is reported as a server error rather than passed on as null.
            if (result == null) {
                result = new HttpResponse();
                result.status = ResponseType.Fail;
                result.message = MainApplication.getResString(R.string.server_error);
            }
            return result;
        } else {
            // The HTTP layer's failure status and message are passed straight through.
            HttpResponse result = new HttpResponse();
            result.status = response.status;
            result.message = response.message;
            return result;
        }
    }

    @Override
    protected void onComplete(boolean isForeground, HttpResponse result) {
        onTaskCompleteListener.onComplete(isForeground, result);
    }
}
