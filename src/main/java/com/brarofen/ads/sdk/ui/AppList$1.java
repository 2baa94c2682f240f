/*
 * Receives loader results for an AppList. On each batch it clears the loading flag d, adds the
 * batch size to the running total g, appends the ads to list f_2 and calls a() to refresh. At end
 * of data it sets c, and it posts the no-ads and activity events on bus f.h only if the list never
 * received anything.
 */
package com.brarofen.ads.sdk.ui;

import com.brarofen.ads.sdk.Ads;
import com.brarofen.ads.sdk.events.AdNoAdsFoundEvent;
import com.brarofen.ads.sdk.events.AdPresentEvent;
import com.brarofen.ads.sdk.events.MuceActivityEvent;
import com.brarofen.ads.sdk.f;
import com.brarofen.ads.sdk.models.Ad;
import com.brarofen.ads.sdk.utils.m;

import java.util.List;

class AppList$1 implements m.a_2 {
  final AppList a;

  AppList$1(final AppList list) {
    this.a = list;
  }

  public void onGotAds(List<Ad> ads, int offset, int count) {
    this.a.d = false;
    // g counts every ad received, including ones the adapter later hides. For example, 10 ads
    // followed by a batch of 5 gives 15.
    this.a.g = (ads.size() + this.a.g);
    // This check runs before addAll, so it posts when the first non-empty batch arrives.
    if (this.a.f_2.isEmpty() && !ads.isEmpty())
      f.h.post(new AdPresentEvent(Ads.AdFormat.appwall, this.a.b.b, this.a.b.c));
    this.a.f_2.addAll(ads);
    this.a.a();
  }

  public void onGotEof(String reason, Throwable error) {
    this.a.d = false;
    this.a.c = true;
    // Because of this check, an end of data that arrives after earlier pages posts nothing.
    if (this.a.f_2.isEmpty()) {
      f.h.post(new AdNoAdsFoundEvent(Ads.AdFormat.appwall, this.a.b.b, this.a.b.c, reason, error));
      f.h.post(MuceActivityEvent.a(0, this.a.b.b, error));
    }
  }
}
