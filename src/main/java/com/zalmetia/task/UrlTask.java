/*
 * Builds a Url description for a web address on a background task by trying two sources in turn.
 * done() first queries a remote URL-check endpoint, cuts the JSON object out of its reply and
 * takes data.results as urlResult. If that step fails for any reason, it downloads the page itself
 * and takes title, description and icon through UrlHandler. Both steps fill one DataResponse, so
 * the status and message returned come from the last step run. onComplete then hands that
 * response, with the completed flag, to the listener given at construction.
 */
package com.zalmetia.task;

import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.http.HttpHelper;
import com.zalmetia.http.HttpRequest;
import com.zalmetia.http.UrlHandler;
import com.zalmetia.json.JsonManager;
import com.zalmetia.listener.OnTaskCompleteListener;
import com.zalmetia.model.url.Url;
import com.zalmetia.model.url.UrlResponse;
import com.zalmetia.task.response.DataResponse;
import com.zalmetia.task.response.ResponseType;
import com.zalmetia.validation.Validation;

import android.net.Uri;

import java.util.HashMap;

public class UrlTask extends ThreadTask<DataResponse<Url>>
{
    /**
     * Used in two forms: encoded as a query parameter for the check request, and as given for the
     * fallback page request and icon lookup.
     */
    private final String webUrl;
    /**
     * Called only from onComplete, with the response built by done().
     */
    private final OnTaskCompleteListener<DataResponse<Url>> onTaskCompleteListener;

    public UrlTask(String webUrl, OnTaskCompleteListener<DataResponse<Url>> onTaskCompleteListener)
    {
        this.webUrl = webUrl;
        this.onTaskCompleteListener = onTaskCompleteListener;
    }

    /**
     * result is set only on success; every failure sets a status and message and leaves result
     * untouched.
     */
    @Override
    protected DataResponse<Url> done()
    {
        DataResponse<Url> urlResponse = new DataResponse<Url>();
        Url url = new Url();
        // webUrl is encoded before it is appended, so any '&' or '#' in it stays inside the url
        // parameter.
        HttpRequest urlRequest = new HttpRequest("https://cgi.urlsec.qq.com/index.php?m=check&a=check&url=" + Uri.encode(webUrl));
        urlRequest.header = new HashMap<String, String>();
        urlRequest.header.put("Referer", "https://urlsec.qq.com/check.html");
        DataResponse<String> httpResponse = new HttpHelper().request(urlRequest);
        if (httpResponse.isSuccessful())
        {
            String result = httpResponse.result;
            if (!Validation.isBlank(result))
            {
                // Cut the JSON object out of the surrounding text
                int index = result.indexOf("{");
                // A reply with no '{' is treated like an empty one, so the fallback runs.
                if (index >= 0)
                {
                    result = result.substring(index);
                    // After the cut, '{' sits at position 0, so index > 0 means a '}' follows it.
                    // For example, "cb({"a":1})" becomes "{"a":1})", '}' is at 6, and substring(0,
                    // 7) leaves {"a":1}.
                    index = result.lastIndexOf("}");
                    if (index > 0)
                    {
                        result = result.substring(0, index + 1);
                        UrlResponse response = JsonManager.fromJson(result, UrlResponse.class);
                        // A reply that fails to parse, or has no data or no results, counts as
                        // empty rather than as a server error, which sends control to the
                        // fallback.
                        if (response != null && response.data != null && response.data.results != null)
                        {
                            url.urlResult = response.data.results;
                            urlResponse.result = url;
                            urlResponse.status = ResponseType.Success;
                            urlResponse.message = MainApplication.getResString(R.string.net_successed);
                        }
                        else
                        {
                            urlResponse.status = ResponseType.Fail;
                            urlResponse.message = MainApplication.getResString(R.string.url_load_empty);
                        }
                    }
                    else
                    {
                        urlResponse.status = ResponseType.Fail;
                        urlResponse.message = MainApplication.getResString(R.string.url_load_empty);
                    }
                }
                else
                {
                    urlResponse.status = ResponseType.Fail;
                    urlResponse.message = MainApplication.getResString(R.string.url_load_empty);
                }
            }
            else
            {
                urlResponse.status = ResponseType.Fail;
                urlResponse.message = MainApplication.getResString(R.string.url_load_empty);
            }
        }
        else
        {
            urlResponse.status = httpResponse.status;
            urlResponse.message = httpResponse.message;
        }
        // Fall back to reading the page itself
        if (!urlResponse.isSuccessful())
        {
            // The address is requested as given here, not encoded, since it is the request target
            // itself.
            HttpRequest webRequest = new HttpRequest(webUrl);
            DataResponse<String> webResponse = new HttpHelper().request(webRequest);
            if (webResponse.isSuccessful())
            {
                if (!Validation.isBlank(webResponse.result))
                {
                    UrlHandler urlHandler = new UrlHandler();
                    url.name = urlHandler.getTitle(webResponse.result);
                    url.summary = urlHandler.getDescription(webResponse.result);
                    // getIcon receives both the address and the page body, unlike the title and
                    // description lookups.
                    url.logo = urlHandler.getIcon(webUrl, webResponse.result);
                    // Any one non-blank field is enough for success; only a page with no title, no
                    // description and no icon counts as empty.
                    if (!(Validation.isBlank(url.name) && Validation.isBlank(url.summary) && Validation.isBlank(url.logo)))
                    {
                        urlResponse.result = url;
                        urlResponse.status = ResponseType.Success;
                        urlResponse.message = MainApplication.getResString(R.string.net_successed);
                    }
                    else
                    {
                        urlResponse.status = ResponseType.Fail;
                        urlResponse.message = MainApplication.getResString(R.string.url_load_empty);
                    }
                }
                else
                {
                    urlResponse.status = ResponseType.Fail;
                    urlResponse.message = MainApplication.getResString(R.string.url_load_empty);
                }
            }
            else
            {
                urlResponse.status = webResponse.status;
                urlResponse.message = webResponse.message;
            }
        }
        // After a successful check the fallback is skipped, so name, summary and logo stay unset
        // and only urlResult is filled.
        return urlResponse;
    }

    /**
     * Forwards both arguments to the listener unchanged.
     */
    @Override
    protected void onComplete(boolean completed, DataResponse<Url> result)
    {
        onTaskCompleteListener.onComplete(completed, result);
    }
}
