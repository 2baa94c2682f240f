/*
 * Serves AppList's f_2 to a list while hiding ads whose package is in initsteps.f.c. getCount and
 * getItem walk the list with the same filter, so their positions agree. getView binds each row,
 * sends impression requests for newly seen ads in the order they first appear, and posts one
 * activity event per ad per adapter instance.
 */
package com.brarofen.ads.sdk.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;

import com.brarofen.ads.sdk.R;
import com.brarofen.ads.sdk.events.MuceActivityEvent;
import com.brarofen.ads.sdk.initsteps.f;
import com.brarofen.ads.sdk.models.Ad;
import com.brarofen.ads.sdk.requests.e;
import com.brarofen.ads.sdk.utils.a_2;
import com.brarofen.ads.sdk.utils.q;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

class AppList$2 extends BaseAdapter {
  final AppList d;
  final int b;
  final AppList.NavigateToAppDetailAction c;
  /**
   * Ads this adapter has already reported with a MuceActivityEvent. Duplicates are detected
   * through Ad's equals and hashCode.
   */
  final Set<Ad> a = new HashSet();

  AppList$2(final AppList appList, final int layoutRes, final AppList.NavigateToAppDetailAction action)
  {
    this.d = appList;
    this.b = layoutRes;
    this.c = action;
  }

  /**
   * Walks the whole list on every call, skipping filtered packages.
   */
  public int getCount() {
    int count = 0;
    Iterator iterator = this.d.f_2.iterator();
    while (true) {
      if (!iterator.hasNext())
        return count;
      if (!f.c.contains(((Ad)iterator.next()).packageName))
        count++;
    }
  }

  /**
   * For example, with list [A, B filtered, C] and position 1: A takes index 0, B is skipped, C
   * reaches index 1 and is returned. A position past the end returns null.
   */
  public Object getItem(int position) {
    Iterator iterator = this.d.f_2.iterator();
    Ad ad = null;
    int index = -1;
    do {
      if (!iterator.hasNext()) {
        ad = null;
        break;
      }
      ad = (Ad)iterator.next();
      if (!f.c.contains(ad.packageName))
        index++;
    }
    while (index != position);
    return ad;
  }

  public long getItemId(int position) {
    return position;
  }

  public View getView(int position, View view, ViewGroup parent)
  {
    if (view == null)
      view = this.d.e.inflate(this.b, parent, false);
    Ad ad = (Ad)getItem(position);
    // i keeps ads in the order they were first displayed. j is the index of the first entry whose
    // impression has not been sent yet.
    if (!this.d.i.contains(ad))
      this.d.i.add(ad);
    // This runs only while AppList's flag a is set. If i has size 3 and j is 1, entries 1 and 2
    // are sent and j ends at 3. An entry with an empty imprUrl still advances j.
    if ((this.d.a) && (this.d.j < this.d.i.size())) {
      while (this.d.j < this.d.i.size()) {
        String imprUrl = ((Ad)this.d.i.get(this.d.j)).imprUrl;
        if (!TextUtils.isEmpty(imprUrl))
          new e(imprUrl).a(q.a);
        AppList appList = this.d;
        appList.j = (1 + appList.j);
      }
    }
    // The tag holds the ad last bound to this view. A recycled view that already shows the same ad
    // keeps its fields and listeners instead of being rebound.
    if (ad != view.getTag()) {
      view.setTag(ad);
      a_2.a.a(ad, view);
      a_2.b.a(ad, view);
      a_2.g.a(ad, view);
      a_2.h.a(ad, view);
      a_2.e.a(ad, view);
      view.setOnClickListener(new AppList$2$1(this, ad));
      View buttonView = view.findViewById(a_2.i.a());
      if (buttonView != null)
        buttonView.setOnClickListener(new AppList$2$2(this, ad));
    }
    RatingBar ratingBar = (RatingBar)view.findViewById(R.id.star_rating);
    // Masking with 8 leaves either 0 or 8, so the row shows 5 stars exactly when bit 3 of the
    // package name's hash is set. For example, a hash of 12 gives 12 & 8 = 8, so 5 stars.
    if ((0x8 & ad.packageName.hashCode()) > 6)
      ratingBar.setNumStars(5);
    else
      ratingBar.setNumStars(4);
    // This sits outside the tag check, so the a_2.i binder runs on every getView, even for a view
    // that skipped rebinding.
    a_2.i.a(ad, view);
    if (!this.a.contains(ad)) {
      this.a.add(ad);
      com.brarofen.ads.sdk.f.h.post(MuceActivityEvent.a(0, ad));
    }
    return view;
  }
}
