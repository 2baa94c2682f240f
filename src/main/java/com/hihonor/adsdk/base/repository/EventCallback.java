/*
 * Package-private callback that receives one EventData per event.
 */
package com.hihonor.adsdk.base.repository;

import com.hihonor.adsdk.base.bean.EventData;

interface EventCallback {
    void onEvent(EventData eventData);
}
