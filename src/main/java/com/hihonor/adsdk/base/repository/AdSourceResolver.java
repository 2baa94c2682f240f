/*
 * Picks the request for an ad source: a non-null source builds its own, and a null source falls
 * back to AdInfoRepository.
 */
package com.hihonor.adsdk.base.repository;

import com.hihonor.adsdk.base.api.AdApiConfig.AdSource;

public class AdSourceResolver {

    public static BaseAdRequest resolveAdRequest(AdSource adSource) {
        if (adSource != null) {
            return adSource.toRequest();
        }
        return new AdInfoRepository();
    }
}
