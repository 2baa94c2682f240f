/*
 * Supplies the ad-fetch request that BaseAdRequest runs: it posts the prepared body to the path
 * carried by the request wrapper and hands the network callback straight to the asynchronous call.
 */
package com.hihonor.adsdk.base.repository;

import com.hihonor.adsdk.base.bean.BaseAdInfoResp;
import com.hihonor.adsdk.base.net.NetCallback;
import com.hihonor.adsdk.base.net.NetworkClient;
import com.hihonor.adsdk.base.net.RequestWrapper;

import okhttp3.RequestBody;

public class AdInfoRepository extends BaseAdRequest {
    @Override // com.hihonor.adsdk.base.repository.BaseAdRequest
    protected void executeRequest(RequestWrapper requestWrapper, RequestBody requestBody, NetCallback<BaseAdInfoResp> netCallback) {
        NetworkClient.getInstance().getService().postAds(requestWrapper.getPath(), requestBody).enqueue(netCallback);
    }

    @Override // com.hihonor.adsdk.base.repository.BaseAdRequest
    protected String getPath() {
        return "/api/ad-media/v2/sdk/ads";
    }

    @Override // com.hihonor.adsdk.base.repository.BaseAdRequest
    protected boolean isCacheEnabled() {
        // Tells BaseAdRequest that this request's responses may be cached.
        return true;
    }
}
