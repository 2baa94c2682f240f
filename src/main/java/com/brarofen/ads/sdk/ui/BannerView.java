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
	private boolean f_2 = false;
	private int g = 0;
	private Queue<Ad> i = new LinkedList<Ad>();
	private long j = 0L;

	private final Handler m = new InternalHandler(this);
	private final int a;
	private final int b;
	private final LayoutInflater c;
	private final int d;
	private final m e;

	/**
	 * Holds the banner weakly so pending delayed messages do not keep a detached view alive.
	 */
	private static class InternalHandler extends Handler {
		private final WeakReference<BannerView> a;

		public InternalHandler(BannerView bannerView) {
			this.a = new WeakReference<BannerView>(bannerView);
		}

		@Override
		public void handleMessage(Message msg) {
			BannerView bannerView = this.a.get();
			if (bannerView != null) {
				try {
					bannerView.a(msg);
				} catch (Throwable error) {
					Log.e("BannerView.Handler", "internalHandleMessage", error);
				}
			}
			// The error is caught and logged so one failing message does not stop later rotation.
			super.handleMessage(msg);
		}
	}

	public BannerView(Context context, String adTag) {
		this(context, adTag, R.layout.banner);
	}

	public BannerView(Context context, String adTag, int clickAction) {
		this(context, adTag, clickAction, R.layout.confirm_download);
	}

	public BannerView(Context context, String adTag, int layoutRes, int clickAction) {
		super(context);

		Banner banner = f.n.bannerConfig.get(adTag);
		if (banner == null)
			throw new NullPointerException("banner with adTag " + adTag + " not found");
		// Delay and period are never below 2000 ms, whatever the banner config holds.
		this.a = Math.max(2000, banner.delay);
		this.b = Math.max(2000, banner.period);
		this.c = LayoutInflater.from(context);
		this.d = layoutRes;
		this.e = new m(Ads.AdFormat.banner, adTag, null, this);
		setInAnimation(context, android.R.anim.slide_in_left);
		setOutAnimation(context, android.R.anim.slide_out_right);
		setAnimateFirstView(true);

		setOnClickListener(new BannerView$1(this, clickAction));
	}

	/**
	 * Loader callbacks are handed to the handler so all state changes happen on its thread.
	 */
	public void onGotAds(List<Ad> ads, int offset, int count) {
		m.sendMessage(m.obtainMessage(5, ads));
	}

	private void a(boolean force) {
		long now = SystemClock.elapsedRealtime();

		// Forced swaps happen when the shown ad's download starts or its package event arrives.
		if ((force) || (now >= this.j + this.b)) {
			Ad ad = a();
			if (ad != null) {
				addView(a(ad));
				// The new ad is added second, shown, then the old first child removed, so exactly
				// one child stays.
				setDisplayedChild(1);
				removeViewAt(0);
			}
			this.j = now;
		}
		// The queue is refilled once five or fewer ads remain.
		if (this.i.size() <= 5)
			c();

		// Time left until the next check, e.g. period 3000 with 1000 ms since the last swap gives
		// 2000.
		int timeToNext = (int) (this.b - (now - this.j));
		a(timeToNext);
	}

	private void a(Message msg) {
		switch (msg.what) {
		case 1:
			// f_2 guards against overlapping requests; g is the offset of the next page of 5.
			if (!this.f_2) {
				this.f_2 = true;
				this.e.a(this.g, 5);
			}
			break;
		case 3:
			if (msg.obj.equals(this.h.md5)) {
				a(true);
			}
			break;
		case 4:
			if (msg.obj.equals(this.h.packageName))
				a(true);
			break;
		case 2:
			a(false);
			break;
		case 5:
			List<Ad> ads = (List<Ad>) msg.obj;
			this.f_2 = false;
			this.g += ads.size();
			this.i.addAll(ads);

			// Only the first batch shows an ad right away; later batches just fill the queue.
			if (getChildCount() == 0) {
				Ad ad = a();
				if (ad != null) {
					addView(a(ad));
					a(this.a);
					f.h.post(new AdPresentEvent(Ads.AdFormat.banner, this.e.b,
							this.e.c));
				} else {
					c();
				}
			}
			break;
		case 6:
			Object[] args = (Object[]) msg.obj;
			String reason = (String) args[0];
			Throwable error = (Throwable) args[1];
			this.f_2 = false;
			// An end after earlier pages restarts loading from offset 0; with nothing ever loaded,
			// no-ads events are posted instead.
			if (this.g != 0) {
				this.g = 0;
				c();
			} else {
				f.h.post(new AdNoAdsFoundEvent(Ads.AdFormat.banner, this.e.b,
						this.e.c, reason, error));
				f.h.post(MuceActivityEvent.a(3, this.e.b, error));
			}
		}
	}

	/**
	 * Discards queued ads whose package is in either exclusion set; returns null when the queue
	 * runs out.
	 */
	private Ad a() {
		while (true) {
			Ad ad = (Ad) this.i.poll();
			if (ad == null)
				return null;
			if ((!com.brarofen.ads.sdk.initsteps.f.c.contains(ad.packageName))
					&& (!a_2.c.contains(ad.packageName))) {
				return ad;
			}
		}
	}

	public void onGotEof(String reason, Throwable error) {
		m.sendMessage(m.obtainMessage(6, new Object[] { reason, error }));
	}

	@Subscribe
	public void onDownloadEvent(DownloadEvent event) {
		if (event.start) {
			m.sendMessage(m.obtainMessage(3, event.ad.md5));
		}
	}

	@Subscribe
	public void onPackageEvent(PackageEvent event) {
		m.sendMessage(m.obtainMessage(4, event.packageName));
	}

	private void b() {
		m.removeMessages(1);
		m.removeMessages(2);
	}

	/**
	 * Ticks are scheduled only while visible, and any earlier tick is replaced, so at most one is
	 * pending.
	 */
	private void a(int timeToNext) {
		if (getVisibility() == VISIBLE) {
			m.removeMessages(2);
			m.sendEmptyMessageDelayed(2, timeToNext);
		}
	}

	/**
	 * At most one pending load request.
	 */
	private void c() {
		if (!m.hasMessages(1))
			m.sendEmptyMessage(1);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Starts rotation at once and subscribes to download and package events; detach undoes
		// both.
		a(0);
		f.h.register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		b();
		f.h.unregister(this);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (visibility == VISIBLE) {
			a(0);
		} else {
			b();
		}
	}

	/**
	 * The ad currently shown, which the download and package messages compare against.
	 */
	Ad h;

	private View a(final Ad ad) {
		if (!TextUtils.isEmpty(ad.imprUrl)) {
			// An impression is sent each time an ad's view is built, before it is shown.
			new e(ad.imprUrl).a(q.a);
		}
		f.h.post(MuceActivityEvent.a(3, ad));

		h = ad;
		final View view = this.c.inflate(this.d, this, false);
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
		k = (int) event.getX();
		l = (int) event.getY();
		return super.onInterceptTouchEvent(event);
	}
}
