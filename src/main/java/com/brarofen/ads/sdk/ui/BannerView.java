/*
 * A ViewFlipper that rotates banner ads fetched in pages of five through loader m. Every state
 * change goes through InternalHandler message codes: 1 requests a page, 2 is a rotation tick, 3
 * and 4 force a swap when the shown ad h starts downloading or its package changes, 5 delivers ads
 * and 6 reports end of data. Loader callbacks and bus events only post messages, so the work runs
 * on the looper of the thread that built the view. Ticks are scheduled only while the view is
 * visible, and bus registration follows attach and detach.
 */
package com.brarofen.ads.sdk.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewFlipper;

import com.squareup.otto.Subscribe;
import com.brarofen.ads.sdk.Ads;
import com.brarofen.ads.sdk.R;
import com.brarofen.ads.sdk.events.AdNoAdsFoundEvent;
import com.brarofen.ads.sdk.events.AdPresentEvent;
import com.brarofen.ads.sdk.events.DownloadEvent;
import com.brarofen.ads.sdk.events.MuceActivityEvent;
import com.brarofen.ads.sdk.events.PackageEvent;
import com.brarofen.ads.sdk.f;
import com.brarofen.ads.sdk.initsteps.a_2;
import com.brarofen.ads.sdk.models.Ad;
import com.brarofen.ads.sdk.models.Banner;
import com.brarofen.ads.sdk.requests.e;
import com.brarofen.ads.sdk.utils.m;
import com.brarofen.ads.sdk.utils.q;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class BannerView extends ViewFlipper implements m.a_2 {
	/**
	 * This flag is true from the moment a page request is sent until that page's message 5 or 6 is
	 * handled.
	 */
	private boolean loading = false;
	/**
	 * The number of ads received so far, used as the offset of the next page. It is reset to 0
	 * after an end of data so paging starts over.
	 */
	private int offset = 0;
	/**
	 * Ads waiting to be shown, in the order they arrived.
	 */
	private Queue<Ad> queue = new LinkedList<Ad>();
	/**
	 * The elapsedRealtime of the last swap or swap attempt. It starts at 0, so the first unforced
	 * tick counts as overdue.
	 */
	private long lastSwap = 0L;

	private final Handler handler = new InternalHandler(this);
	private final int delay;
	private final int period;
	private final LayoutInflater inflater;
	private final int layoutRes;
	private final m loader;

	/**
	 * The handler holds the view only weakly, so delayed messages do not keep a dropped view
	 * alive. Once the view has been collected, its messages are ignored, and any exception from
	 * handling is logged instead of thrown.
	 */
	private static class InternalHandler extends Handler {
		private final WeakReference<BannerView> bannerRef;

		public InternalHandler(BannerView bannerView) {
			this.bannerRef = new WeakReference<BannerView>(bannerView);
		}

		@Override
		public void handleMessage(Message msg) {
			BannerView bannerView = this.bannerRef.get();
			if (bannerView != null) {
				try {
					bannerView.internalHandleMessage(msg);
				} catch (Throwable error) {
					Log.e("BannerView.Handler", "internalHandleMessage", error);
				}
			}
			super.handleMessage(msg);
		}
	}

	public BannerView(Context context, String adTag) {
		this(context, adTag, R.layout.banner);
	}

	public BannerView(Context context, String adTag, int clickAction) {
		this(context, adTag, clickAction, R.layout.confirm_download);
	}

	/**
	 * An unknown adTag throws NullPointerException. Both delay and period have a floor of 2000 ms,
	 * so a configured period of 500 becomes 2000.
	 */
	public BannerView(Context context, String adTag, int layoutRes, int clickAction) {
		super(context);

		Banner banner = f.n.bannerConfig.get(adTag);
		if (banner == null)
			throw new NullPointerException("banner with adTag " + adTag + " not found");
		this.delay = Math.max(2000, banner.delay);
		this.period = Math.max(2000, banner.period);
		this.inflater = LayoutInflater.from(context);
		this.layoutRes = layoutRes;
		this.loader = new m(Ads.AdFormat.banner, adTag, null, this);
		setInAnimation(context, android.R.anim.slide_in_left);
		setOutAnimation(context, android.R.anim.slide_out_right);
		setAnimateFirstView(true);

		setOnClickListener(new BannerView$1(this, clickAction));
	}

	/**
	 * Forwarded as message 5 so queue and view changes happen on the handler's thread.
	 */
	public void onGotAds(List<Ad> ads, int offset, int count) {
		handler.sendMessage(handler.obtainMessage(5, ads));
	}

	/**
	 * When forced or when period has passed, a new view is appended, shown, and the old first
	 * child removed. lastSwap is updated even when no ad was available.
	 */
	private void rotate(boolean force) {
		long now = SystemClock.elapsedRealtime();

		if ((force) || (now >= this.lastSwap + this.period)) {
			Ad ad = nextAd();
			if (ad != null) {
				addView(createAdView(ad));
				setDisplayedChild(1);
				removeViewAt(0);
			}
			this.lastSwap = now;
		}
		// The next page is requested once five or fewer ads remain queued.
		if (this.queue.size() <= 5)
			requestAds();

		// Time left until the next check, e.g. period 3000 with 1000 ms since the last swap gives
		// 2000.
		int timeToNext = (int) (this.period - (now - this.lastSwap));
		// Right after a swap, now equals lastSwap, so the next tick comes one full period later.
		scheduleTick(timeToNext);
	}

	private void internalHandleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// loading guards against overlapping requests; offset is that of the next page of 5.
			if (!this.loading) {
				this.loading = true;
				this.loader.a(this.offset, 5);
			}
			break;
		case 3:
			// h is the ad on screen. If no ad has been shown yet, h is null and equals returns
			// false.
			if (msg.obj.equals(this.h.md5)) {
				rotate(true);
			}
			break;
		case 4:
			if (msg.obj.equals(this.h.packageName))
				rotate(true);
			break;
		case 2:
			rotate(false);
			break;
		case 5:
			List<Ad> ads = (List<Ad>) msg.obj;
			this.loading = false;
			this.offset += ads.size();
			this.queue.addAll(ads);

			// Only the first useful page fills an empty flipper and starts the ticks. Later pages
			// just join the queue. If every ad in a page is filtered out, another page is
			// requested.
			if (getChildCount() == 0) {
				Ad ad = nextAd();
				if (ad != null) {
					addView(createAdView(ad));
					scheduleTick(this.delay);
					f.h.post(new AdPresentEvent(Ads.AdFormat.banner, this.loader.b,
							this.loader.c));
				} else {
					requestAds();
				}
			}
			break;
		case 6:
			Object[] args = (Object[]) msg.obj;
			String reason = (String) args[0];
			Throwable error = (Throwable) args[1];
			this.loading = false;
			// After any data has arrived, an end of data restarts paging from offset 0, so ads
			// cycle. The no-ads events are posted only when the very first page was empty.
			if (this.offset != 0) {
				this.offset = 0;
				requestAds();
			} else {
				f.h.post(new AdNoAdsFoundEvent(Ads.AdFormat.banner, this.loader.b,
						this.loader.c, reason, error));
				f.h.post(MuceActivityEvent.a(3, this.loader.b, error));
			}
		}
	}

	/**
	 * Ads whose package is in either installed-package set are polled and dropped, so they are
	 * discarded for good, not kept for later.
	 */
	private Ad nextAd() {
		while (true) {
			Ad ad = (Ad) this.queue.poll();
			if (ad == null)
				return null;
			if ((!com.brarofen.ads.sdk.initsteps.f.c.contains(ad.packageName))
					&& (!a_2.c.contains(ad.packageName))) {
				return ad;
			}
		}
	}

	public void onGotEof(String reason, Throwable error) {
		handler.sendMessage(handler.obtainMessage(6, new Object[] { reason, error }));
	}

	@Subscribe
	public void onDownloadEvent(DownloadEvent event) {
		// Only download start events matter, and they are matched against h by md5 in case 3.
		if (event.start) {
			handler.sendMessage(handler.obtainMessage(3, event.ad.md5));
		}
	}

	@Subscribe
	public void onPackageEvent(PackageEvent event) {
		handler.sendMessage(handler.obtainMessage(4, event.packageName));
	}

	/**
	 * Only requests and ticks are cleared. Messages 3 to 6 still run, so ads that arrive while
	 * hidden are queued.
	 */
	private void cancelPending() {
		handler.removeMessages(1);
		handler.removeMessages(2);
	}

	/**
	 * Does nothing unless the view is VISIBLE. Any pending tick is removed first, so at most one
	 * tick is ever waiting.
	 */
	private void scheduleTick(int timeToNext) {
		if (getVisibility() == VISIBLE) {
			handler.removeMessages(2);
			handler.sendEmptyMessageDelayed(2, timeToNext);
		}
	}

	/**
	 * Together with the loading flag, this keeps a second request out while one is queued or in
	 * flight.
	 */
	private void requestAds() {
		if (!handler.hasMessages(1))
			handler.sendEmptyMessage(1);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A zero delay runs rotate(false) at once. With an empty queue this leads to the first
		// page request.
		scheduleTick(0);
		f.h.register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		cancelPending();
		f.h.unregister(this);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (visibility == VISIBLE) {
			scheduleTick(0);
		} else {
			cancelPending();
		}
	}

	/**
	 * The ad of the most recently created view, compared against download and package events.
	 */
	Ad h;

	/**
	 * The impression request and activity event fire when the view is built, before it is
	 * displayed. h is set at the same time.
	 */
	private View createAdView(final Ad ad) {
		if (!TextUtils.isEmpty(ad.imprUrl)) {
			new e(ad.imprUrl).a(q.a);
		}
		f.h.post(MuceActivityEvent.a(3, ad));

		h = ad;
		final View view = this.inflater.inflate(this.layoutRes, this, false);
		com.brarofen.ads.sdk.utils.a_2.a.a(ad, view);
		com.brarofen.ads.sdk.utils.a_2.b.a(ad, view);
		com.brarofen.ads.sdk.utils.a_2.f_2.a(ad, view);
		com.brarofen.ads.sdk.utils.a_2.d.a(ad, view);
		com.brarofen.ads.sdk.utils.a_2.i.a(ad, view);

		View btnDownload = view.findViewById(com.brarofen.ads.sdk.utils.a_2.i.a());
		if (btnDownload != null) {
			btnDownload.setOnClickListener(new BannerView$2(this, ad));
		}

		return view;
	}

	int k;
	int l;
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// As in AppDetail, the last intercepted touch position is kept in k and l, and the event
		// passes on to children.
		k = (int) event.getX();
		l = (int) event.getY();
		return super.onInterceptTouchEvent(event);
	}
}
