/*
 * Uploads a dynamic code made of text blocks and image groups, using two requests. done() first
 * totals the size of all content and sends it to the CheckSize endpoint. Only if that reply is
 * accepted does it build the full request: each local image is encoded to a string, each block is
 * wrapped as a typed JSON string, and the result is posted to the Add endpoint. Every failure
 * along the way ends as an HttpDataResponse with a status and message, which onComplete passes to
 * the listener.
 */
package com.zalmetia.task;

import android.net.Uri;

import com.google.gson.reflect.TypeToken;
import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.file.FileManager;
import com.zalmetia.http.HttpHelper;
import com.zalmetia.http.HttpRequest;
import com.zalmetia.http.request.DataRequest;
import com.zalmetia.http.request.DynamicCodeRequest;
import com.zalmetia.http.request.DynamicCodeSizeRequest;
import com.zalmetia.http.request.data.DynamicData;
import com.zalmetia.http.request.data.DynamicImageData;
import com.zalmetia.http.request.data.DynamicImageDatas;
import com.zalmetia.http.response.DynamicCodeAddResponse;
import com.zalmetia.http.response.HttpDataResponse;
import com.zalmetia.http.response.HttpResponse;
import com.zalmetia.image.ImageFormat;
import com.zalmetia.image.ImageHandler;
import com.zalmetia.json.JsonManager;
import com.zalmetia.listener.OnTaskCompleteListener;
import com.zalmetia.model.dynamic.DynamicContent;
import com.zalmetia.model.dynamic.DynamicImage;
import com.zalmetia.model.dynamic.DynamicImages;
import com.zalmetia.model.dynamic.DynamicText;
import com.zalmetia.model.dynamic.DynamicType;
import com.zalmetia.model.dynamic.ImageType;
import com.zalmetia.task.response.DataResponse;
import com.zalmetia.task.response.ResponseType;
import com.zalmetia.validation.Validation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 声码添加异步任务
 */
public class DynamicCodeAddTask extends ThreadTask<HttpDataResponse<DynamicCodeAddResponse>> {
    /**
     * ID
     */
    private final String id;
    /**
     * 内容
     */
    private final List<DynamicContent> contents;
    /**
     * 标题
     */
    private final String title;
    /**
     * 密码
     */
    private final String password;
    /**
     * 截止日期
     */
    private final Date deadlineDate;
    /**
     * 最大显示次数
     */
    private final Integer maxShowCount;
    /**
     * 异步任务完成监听
     */
    private final OnTaskCompleteListener<HttpDataResponse<DynamicCodeAddResponse>> onTaskCompleteListener;

    /**
     * 构造函数
     *
     * @param id                     ID
     * @param contents               内容
     * @param title                  标题
     * @param password               密码
     * @param deadlineDate           截止日期，日期
     * @param maxShowCount           最大显示次数
     * @param onTaskCompleteListener 异步任务完成监听
     */
    public DynamicCodeAddTask(String id, List<DynamicContent> contents, String title, String password, Date deadlineDate, Integer maxShowCount, OnTaskCompleteListener<HttpDataResponse<DynamicCodeAddResponse>> onTaskCompleteListener) {
        super();
        this.id = id;
        this.contents = contents;
        this.title = title;
        this.password = password;
        this.deadlineDate = deadlineDate;
        this.maxShowCount = maxShowCount;
        this.onTaskCompleteListener = onTaskCompleteListener;
    }

    @Override
    protected HttpDataResponse<DynamicCodeAddResponse> done() {
        // The size check sends only the id and a total, and no image is encoded until that check
        // succeeds.
        DynamicCodeSizeRequest sizeRequest = new DynamicCodeSizeRequest();
        sizeRequest.id = id;
        // The total starts at zero. Content that is neither DynamicImages nor DynamicText adds
        // nothing to it.
        sizeRequest.size = 0L;
        for (int i = 0; i < contents.size(); i++) {
            DynamicContent content = contents.get(i);
            if (content instanceof DynamicImages) {
                DynamicImages images = (DynamicImages) content;
                for (int j = 0; j < images.images.size(); j++) {
                    DynamicImage image = images.images.get(j);
                    // Remote images already carry their size. Local ones are measured from the Uri
                    // through FileManager, so a local image is read here for its size and again
                    // below for its data.
                    if (image.type == ImageType.URL) {
                        sizeRequest.size += image.size;
                    } else {
                        sizeRequest.size += FileManager.getUriSize(Uri.parse(image.uri));
                    }
                    // Worked example: one URL image of size 2000 with a description of size 50,
                    // plus a text block of size 30, gives a total of 2080.
                    if (image.desc != null) {
                        sizeRequest.size += image.desc.getSize();
                    }
                }
            } else if (content instanceof DynamicText) {
                DynamicText text = (DynamicText) content;
                sizeRequest.size += text.getSize();
            }
        }
        HttpRequest httpRequest = new HttpRequest("https://app.scanning.example/api/DynamicCode/CheckSize");
        httpRequest.json = JsonManager.toJson(new DataRequest(sizeRequest));
        DataResponse<String> dataResponse = new HttpHelper().request(httpRequest);
        if (dataResponse.isSuccessful()) {
            // The check reply is parsed as a plain HttpResponse, and only its status and message
            // are used.
            HttpResponse response = JsonManager.fromJson(dataResponse.result, HttpResponse.class);
            // An unparsable check reply is treated as a server error and stops the task before the
            // Add request.
            if (response == null) {
                HttpDataResponse<DynamicCodeAddResponse> dataResult = new HttpDataResponse();
                dataResult.status = ResponseType.Fail;
                dataResult.message = MainApplication.getResString(R.string.server_error);
                return dataResult;
            } else if (response.isSuccessful()) {
                DynamicCodeRequest request = new DynamicCodeRequest();
                request.id = id;
                request.title = title;
                request.password = password;
                request.deadlineDate = deadlineDate;
                request.maxShowCount = maxShowCount;
                // Blocks are added in contents order. Content types other than images and text are
                // skipped here as well.
                request.datas = new ArrayList<>();
                for (int i = 0; i < contents.size(); i++) {
                    DynamicContent content = contents.get(i);
                    if (content instanceof DynamicImages) {
                        DynamicImages images = (DynamicImages) content;
                        DynamicImageDatas imageDatas = new DynamicImageDatas();
                        imageDatas.column = images.column;
                        imageDatas.isFillScreen = images.isFillScreen;
                        imageDatas.images = new ArrayList<>();
                        for (int j = 0; j < images.images.size(); j++) {
                            DynamicImage image = images.images.get(j);
                            DynamicImageData imageData = new DynamicImageData();
                            // URL images are sent by address only. Local images are encoded into
                            // the picture field together with their format extension.
                            if (image.type == ImageType.URL) {
                                imageData.pictureUrl = image.uri;
                            } else {
                                Uri uri = Uri.parse(image.uri);
                                ImageFormat imageFormat = ImageFormat.getFormat(uri, true);
                                String pictureData = ImageHandler.bitmapToString(uri, imageFormat.format);
                                // One unreadable image aborts the whole upload with the picture
                                // read error. Nothing is sent to the Add endpoint, although the
                                // size check has already been sent.
                                if (Validation.isBlank(pictureData)) {
                                    HttpDataResponse<DynamicCodeAddResponse> dataResult = new HttpDataResponse();
                                    dataResult.status = ResponseType.Fail;
                                    dataResult.message = MainApplication.getResString(R.string.picture_read_error);
                                    return dataResult;
                                }
                                imageData.pictureFormat = imageFormat.extension;
                                imageData.picture = pictureData;
                            }
                            // The description is attached for both image kinds and may be null.
                            imageData.desc = image.desc;
                            imageDatas.images.add(imageData);
                        }
                        DynamicData data = new DynamicData();
                        // Each block pairs its DynamicType name with its own JSON string, so an
                        // image group is serialised here and then nested as a string inside the
                        // outer request JSON.
                        data.type = DynamicType.Images.name();
                        data.json = JsonManager.toJson(imageDatas);
                        request.datas.add(data);
                    } else if (content instanceof DynamicText) {
                        DynamicText text = (DynamicText) content;
                        DynamicData data = new DynamicData();
                        data.type = DynamicType.Text.name();
                        data.json = JsonManager.toJson(text);
                        request.datas.add(data);
                    }
                }
                // The request and response variables from the size check are reused, because their
                // earlier values are no longer read.
                httpRequest = new HttpRequest("https://app.scanning.example/api/DynamicCode/Add");
                httpRequest.json = JsonManager.toJson(new DataRequest(request));
                dataResponse = new HttpHelper().request(httpRequest);
                if (dataResponse.isSuccessful()) {
                    HttpDataResponse<DynamicCodeAddResponse> dataResult = JsonManager.fromJson(dataResponse.result, new TypeToken<HttpDataResponse<DynamicCodeAddResponse>>() {
                    });
                    // If the transport succeeds but the body does not parse into
                    // HttpDataResponse<DynamicCodeAddResponse>, the result is a Fail response with
                    // the server error text.
                    if (dataResult == null) {
                        dataResult = new HttpDataResponse();
                        dataResult.status = ResponseType.Fail;
                        dataResult.message = MainApplication.getResString(R.string.server_error);
                    }
                    return dataResult;
                } else {
                    // On a transport failure of the Add request, status and message are copied
                    // from HttpHelper's result.
                    HttpDataResponse dataResult = new HttpDataResponse();
                    dataResult.status = dataResponse.status;
                    dataResult.message = dataResponse.message;
                    return dataResult;
                }
            } else {
                // The size check was answered but not accepted, so the server's own status and
                // message are returned and no content is uploaded.
                HttpDataResponse<DynamicCodeAddResponse> dataResult = new HttpDataResponse();
                dataResult.status = response.status;
                dataResult.message = response.message;
                return dataResult;
            }
        } else {
            // Transport failure of the size check itself; no content is uploaded.
            HttpDataResponse dataResult = new HttpDataResponse();
            dataResult.status = dataResponse.status;
            dataResult.message = dataResponse.message;
            return dataResult;
        }
    }

    @Override
    protected void onComplete(boolean result, HttpDataResponse<DynamicCodeAddResponse> dataResponse) {
        onTaskCompleteListener.onComplete(result, dataResponse);
    }
}
