/*
 * Shared base for the create fragments. It holds the code handler, an optional scanned code used
 * to fill the form, and an ad container and scroll view that subclasses assign in onCreateView.
 * init supplies the code and the cached bidding ad manager, and it needs to run before
 * onViewCreated, because the ad manager is built there from that cached manager. Hidden-state
 * changes and network events are passed on to the ad manager once it exists.
 */
package com.zalmetia.fragment.create;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.zalmetia.code.Code;
import com.zalmetia.code.CodeHandler;
import com.zalmetia.fragment.BaseFragment;
import com.zalmetia.model.ad.AdBorderType;
import com.zalmetia.model.ad.ExpressAdManager;
import com.zalmetia.model.ad.ExpressAdType;
import com.zalmetia.model.ad.cache.BiddingAdCachedManager;
import com.zalmetia.view.extend.ExtendScrollView;

public abstract class CreateFragment extends BaseFragment {

	protected LinearLayout expressAd;
	protected ExtendScrollView scroll;

	private ExpressAdManager expressAdManager;
	private BiddingAdCachedManager expressBiddingAdCachedManager;

	protected final CodeHandler codeHandler = new CodeHandler();
	protected Code code;
	protected boolean canReloadNetData = false;

	public abstract void create();
	public abstract void reset();

	public void init(Code code, BiddingAdCachedManager expressBiddingAdCachedManager) {
		this.code = code;
		this.expressBiddingAdCachedManager = expressBiddingAdCachedManager;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Subclasses that set neither view get no ad and no network callback.
		if(scroll != null && expressAd != null) {
			// The manager is built once for each fragment instance; later onViewCreated calls only
			// load the ad again.
			if(expressAdManager == null) {
				expressAdManager = new ExpressAdManager(this, expressBiddingAdCachedManager, ExpressAdType.large, AdBorderType.top, expressAd, scroll);
			}
			expressAdManager.loadDelayAd();

			registerNetworkCallback();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(expressAdManager != null) {
			// The ad is shown only while the fragment is visible.
			expressAdManager.setVisible(!hidden);
		}
	}

	@Override
	protected void onNetworkAvailable() {
		if(expressAdManager != null && isAdded()) {
			expressAdManager.onNetworkAvailable();
		}
	}

	public void clearAd() {
		if(expressAdManager != null && isAdded()) {
			expressAdManager.clear();
		}
	}

}
