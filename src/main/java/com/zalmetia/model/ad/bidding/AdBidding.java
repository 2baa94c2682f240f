/*
 * Base class for one ad source in a bidding round. loadAd chooses among three paths: fail at once,
 * reuse a cached ad, or post a call to the subclass's loadBiddingAd on the given load thread and
 * start a timeout timer. Subclasses report through callLoadAdSuccess or callLoadAdFail. The
 * isUnLoad flag lets only the first of those reports act, and the result is posted to the bidding
 * handler's OnAdBiddingListener along with the load thread. A loss notice for a real-time bidding
 * slot may arrive before or after loading ends, so flags hold it back until both have happened and
 * stop repeating once the subclass reports success. Show, expose and click hooks forward to the
 * listener and may upload show records.
 */
package com.zalmetia.model.ad.bidding;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.zalmetia.config.ConfigManager;
import com.zalmetia.convert.DataConvert;
import com.zalmetia.http.HttpRequest;
import com.zalmetia.http.HttpTask;
import com.zalmetia.http.request.DataRequest;
import com.zalmetia.json.JsonManager;
import com.zalmetia.listener.OnHttpCompleteListener;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.model.ad.api.AdBiddingSlot;
import com.zalmetia.model.ad.api.AdBiddingType;
import com.zalmetia.model.ad.api.AdSlot;
import com.zalmetia.model.ad.cache.BiddingAdCachedList;
import com.zalmetia.model.ad.cache.BiddingAdCachedManager;
import com.zalmetia.model.ad.request.AdRequest;
import com.zalmetia.task.ThreadUtils;
import com.zalmetia.task.response.DataResponse;
import com.zalmetia.validation.Validation;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Cookie;

public abstract class AdBidding
{
	/**
	 * Per-slot report record: adn and slotId are set in the constructor, and price, request and
	 * fill flags, error code and elapsed time are filled in as loading proceeds.
	 */
	protected final AdSlotLoadInfo adLoadInfo = new AdSlotLoadInfo();
	/**
	 * Stays true until the first success or failure report, whose getAndSet(false) makes it the
	 * only one that acts; the timeout and the post-load timer check also read it.
	 */
	protected final AtomicBoolean isUnLoad = new AtomicBoolean( true );
	/**
	 * Cleared by every failure report and copied into adLoadInfo.isValid on success.
	 */
	protected boolean isValid = true;

	/**
	 * Set once loading has finished; a loss notice that arrives earlier is held until then.
	 */
	private final AtomicBoolean canNotifyLossBidding = new AtomicBoolean();
	/**
	 * Set when a loss notice arrives; a load that finishes later then sends the deferred notice.
	 */
	private final AtomicBoolean isReceiveLossBidding = new AtomicBoolean();
	/**
	 * Stays true until the subclass's notifyLossBidding returns true, so a false result lets a
	 * later trigger retry.
	 */
	private final AtomicBoolean isUnNotifyLossBidding = new AtomicBoolean( true );

	/**
	 * Starts as OTHER; setBiddingLossType only replaces OTHER, so the first specific reason wins,
	 * while the timeout assigns TIME_OUT directly.
	 */
	protected BiddingLossType biddingLossType = BiddingLossType.OTHER;
	protected BiddingMaterialType biddingMaterialType = BiddingMaterialType.Other;

	/**
	 * Price in integer hundredths; reports divide by 100, so 1234 is recorded as 12.34.
	 */
	protected int ecpm;

	private Handler biddingHandler;
	protected OnAdBiddingListener onAdBiddingListener;
	protected BiddingAdCachedManager biddingAdCachedManager;
	protected BiddingAdCachedManager globalBiddingAdCachedManager;
	/**
	 * Winner chosen in the two-argument notifyLossBidding for use by the subclass's loss report.
	 */
	protected AdBidding highestBidding;

	protected String adRequestId, appName, appPackage, adTitle, adCorporation, adMaterialUrl;

	protected AdBiddingSlot adBiddingSlot;
	protected AdSlot adSlot;
	/**
	 * Only set for Expect slots; when it is null or blank, loadAd skips the cache lookup.
	 */
	protected String adCacheKey;
	protected AdRequest adRequest;

	/**
	 * A new executor is made for each timer and shut down by stopTimeoutScheduler.
	 */
	private ScheduledExecutorService timeoutScheduler;
	private ScheduledFuture<?> timeoutScheduledFuture;

	private HandlerThread loadThread;
	private Handler loadHandler;

	/**
	 * Set when the timer fires before any result, then passed to the listener so a late result can
	 * be told apart.
	 */
	private boolean isTimeout;
	private long startTime;

	/**
	 * Only Expect slots get a cache key, because only they are looked up in the caches.
	 */
	public AdBidding( BiddingAdCachedManager biddingAdCachedManager, BiddingAdCachedManager globalBiddingAdCachedManager, AdBiddingSlot adBiddingSlot, AdSlot adSlot )
	{
		this.biddingAdCachedManager = biddingAdCachedManager;
		this.globalBiddingAdCachedManager = globalBiddingAdCachedManager;
		this.adBiddingSlot = adBiddingSlot;
		this.adSlot = adSlot;

		if ( adSlot.BiddingType == AdBiddingType.Expect )
			adCacheKey = BiddingAdCachedManager.getCachedKey( adBiddingSlot, adSlot );

		adLoadInfo.adn = adSlot.Adn;
		adLoadInfo.slotId = adSlot.SlotId;
	}

	/**
	 * Runs on the load thread and should end in callLoadAdSuccess or callLoadAdFail; otherwise
	 * only the timeout reaches the listener.
	 */
	protected abstract void loadBiddingAd( Activity activity, AdBidding highestAdBidding, long biddingStartTime );
	/**
	 * Returns true when the cached request is adopted, which stops the cache search in
	 * loadCachedAd.
	 */
	protected abstract boolean setCachedAdRequest( AdRequest adRequest );
	public abstract void notifyWinBidding( AdBidding otherHighestBidding );

	public void onNetworkAvailable()
	{
	}

	public void resume()
	{
	}

	public void pause()
	{
	}

	public void destroy()
	{
	}

	public AdBiddingSlot getAdBiddingSlot()
	{
		return adBiddingSlot;
	}

	public AdSlot getAdSlot()
	{
		return adSlot;
	}

	public AdSlotLoadInfo getAdLoadInfo()
	{
		return adLoadInfo;
	}

	protected AdRequest getAdRequest()
	{
		return adRequest;
	}

	public int getEcpm()
	{
		return ecpm;
	}

	/**
	 * Zero or negative prices are ignored, so a bad report never overwrites an earlier price.
	 */
	protected void setEcpm( int ecpm )
	{
		if ( ecpm > 0 )
		{
			this.ecpm = ecpm;
			adLoadInfo.ecpm = ecpm / 100.0;
		}
	}

	/**
	 * For Expect slots with no reported price, falls back to the slot's configured price, e.g.
	 * getCentEcpm() of 500 gives ecpm 500 and a reported 5.0.
	 */
	protected void initExpectEcpm()
	{
		if ( ecpm > 0 || adSlot.BiddingType != AdBiddingType.Expect ) return;
		ecpm = adSlot.getCentEcpm();
		adLoadInfo.ecpm = ecpm / 100.0;
	}

	public BiddingLossType getBiddingLossType()
	{
		return biddingLossType;
	}

	/**
	 * Keeps the first specific reason and ignores later ones.
	 */
	protected void setBiddingLossType( BiddingLossType biddingLossType )
	{
		if ( this.biddingLossType == BiddingLossType.OTHER )
			this.biddingLossType = biddingLossType;
	}

	public BiddingMaterialType getAdMaterialType()
	{
		return biddingMaterialType;
	}

	public String getAdRequestId()
	{
		return adRequestId;
	}

	public String getAppName()
	{
		return appName;
	}

	public String getAppPackage()
	{
		return appPackage;
	}

	public String getAdTitle()
	{
		return adTitle;
	}

	public String getAdCorporation()
	{
		return adCorporation;
	}

	public String getAdMaterialUrl()
	{
		return adMaterialUrl;
	}

	/**
	 * Runs inline when no load handler exists, which is the case before loadAd and after the
	 * result has been handed off; otherwise it posts to the load thread.
	 */
	protected void runOnLoadThread( Runnable runnable )
	{
		if ( loadHandler == null )
			runnable.run();
		else
			ThreadUtils.runOnHandler( loadHandler, runnable );
	}

	protected boolean needDelayNotifyBidding()
	{
		return false;
	}

	protected void forceNotifyLossBidding()
	{

	}

	/**
	 * Return true once the loss has been reported; false leaves the notice pending so a later
	 * trigger retries it.
	 */
	protected abstract boolean notifyLossBidding();

	/**
	 * Posts both early failures instead of calling them directly, so every report runs on the load
	 * thread. Example: an Expect slot priced 500 facing a current highest of 600 fails with
	 * LOWER_ECPM and sends no request.
	 */
	protected final void loadAd( final Activity activity, final AdBidding currentHighestAdBidding, Handler biddingHandler, HandlerThread loadThread, final long biddingStartTime, OnAdBiddingListener onAdBiddingListener )
	{
		this.biddingHandler = biddingHandler;
		this.loadThread = loadThread;
		this.onAdBiddingListener = onAdBiddingListener;
		final Handler handler = new Handler( loadThread.getLooper() );
		this.loadHandler = handler;

		// Expect slots have a known price up front and may be served from the caches; Bidding
		// slots always have to request.
		boolean hasCached = adSlot.BiddingType == AdBiddingType.Expect;

		startTime = SystemClock.elapsedRealtime();

		if ( hasCached && currentHighestAdBidding != null && currentHighestAdBidding.getEcpm() >= adSlot.getCentEcpm() )
		{
			handler.post( new Runnable()
			{
				@Override
				public void run()
				{
					callLoadAdFail( ErrorCode.LOWER_ECPM, "低于当前最高价" );
				}
			} );
		}
		else if ( SystemClock.elapsedRealtime() - biddingStartTime >= adBiddingSlot.TotalTimeout )
		{
			// Reached when the whole round's TotalTimeout has already passed, e.g. the round began
			// 3000 ms ago and TotalTimeout is 3000.
			handler.post( new Runnable()
			{
				@Override
				public void run()
				{
					callLoadAdFail( ErrorCode.AD_TIMEOUT, "瀑布流超时" );
				}
			} );
		}
		else
		{
			// Try a previously cached ad from the local cache, then the global one
			if ( hasCached && !Validation.isBlank( adCacheKey ) )
			{
				// The cache lookup runs on the calling thread, and a hit returns without posting a
				// network request.
				if ( loadCachedAd( biddingAdCachedManager, adCacheKey ) )
					return;

				if ( loadCachedAd( globalBiddingAdCachedManager, adCacheKey ) )
					return;
			}

			handler.post( new Runnable()
			{
				@Override
				public void run()
				{
					// Marks that a real request was made, which lets this slot pass canUpload.
					adLoadInfo.isRequest = true;

					loadBiddingAd( activity, currentHighestAdBidding, biddingStartTime );

					// If loadBiddingAd already reported synchronously, isUnLoad is false and no
					// timer starts. A slot-level Timeout above zero takes priority; otherwise
					// Bidding slots use BiddingTimeout and Expect slots use the round's Timeout,
					// and zero disables the timer.
					if ( isUnLoad.get() )
					{
						if ( adSlot.BiddingType == AdBiddingType.Bidding )
						{
							if ( adSlot.Timeout != null && adSlot.Timeout > 0 )
								startTimeoutScheduler( adSlot.Timeout );
							else if ( adBiddingSlot.BiddingTimeout > 0 )
								startTimeoutScheduler( adBiddingSlot.BiddingTimeout );
						}
						else if ( adSlot.BiddingType == AdBiddingType.Expect )
						{
							if ( adSlot.Timeout != null && adSlot.Timeout > 0 )
								startTimeoutScheduler( adSlot.Timeout );
							else if ( adBiddingSlot.Timeout > 0 )
								startTimeoutScheduler( adBiddingSlot.Timeout );
						}
					}
				}
			} );
		}
	}

	/**
	 * Takes entries off the list until one is valid and adopted. Skipped or rejected entries are
	 * removed for good, and a missing manager or list returns false.
	 */
	private boolean loadCachedAd( BiddingAdCachedManager biddingAdCachedManager, String cacheKey )
	{
		if ( biddingAdCachedManager != null )
		{
			BiddingAdCachedList adCachedList = biddingAdCachedManager.getAdCachedList( cacheKey );

			if ( adCachedList != null )
			{
				AdRequest adRequest = adCachedList.getAndRemoveAd();
				while ( adRequest != null )
				{
					if ( adRequest.isValid() )
						if ( setCachedAdRequest( adRequest ) )
							return true;

					adRequest = adCachedList.getAndRemoveAd();
				}
			}
		}

		return false;
	}

	/**
	 * After the given milliseconds the timer switches to the load thread. If nothing has reported
	 * yet, it marks a timeout and tells the listener on the bidding handler, and it always stops
	 * itself. Any exception leaves the load without a timer.
	 */
	private void startTimeoutScheduler( final int timeout )
	{
		try
		{
			timeoutScheduler = Executors.newSingleThreadScheduledExecutor();

			if ( !timeoutScheduler.isShutdown() )
			{
				timeoutScheduledFuture = timeoutScheduler.schedule( new Runnable()
				{
					@Override
					public void run()
					{
						runOnLoadThread( new Runnable()
						{
							@Override
							public void run()
							{
								if ( isUnLoad.get() )
								{
									isTimeout = true;

									if ( adSlot.BiddingType == AdBiddingType.Bidding )
										biddingLossType = BiddingLossType.TIME_OUT;

									if ( biddingHandler != null && onAdBiddingListener != null )
									{
										// The listener is checked again inside because
										// clearLoadData may null it before this runs.
										ThreadUtils.runOnHandler( biddingHandler, new Runnable()
										{
											@Override
											public void run()
											{
												if ( onAdBiddingListener != null )
													onAdBiddingListener.onTimeout( AdBidding.this );
											}
										} );
									}
								}

								stopTimeoutScheduler();
							}
						} );
					}
				}, timeout, TimeUnit.MILLISECONDS );
			}
		}
		catch ( Throwable e )
		{
		}
	}

	/**
	 * Can be called repeatedly: null fields are skipped, and cancel(false) does not interrupt a
	 * timer task that is already running.
	 */
	private void stopTimeoutScheduler()
	{
		try
		{
			if ( timeoutScheduledFuture != null )
				timeoutScheduledFuture.cancel( false );
		}
		catch ( Throwable ignored )
		{
		}

		timeoutScheduledFuture = null;

		try
		{
			if ( timeoutScheduler != null )
				timeoutScheduler.shutdown();
		}
		catch ( Throwable ignored )
		{
		}

		timeoutScheduler = null;
	}

	/**
	 * quitSafely lets messages that are already due run before the looper stops; this is used only
	 * when there is no listener to take the thread.
	 */
	private void stopLoadThread()
	{
		loadHandler = null;

		try
		{
			if ( loadThread != null )
			{
				loadThread.quitSafely();
				loadThread = null;
			}
		}
		catch ( Throwable ignored )
		{
			loadThread = null;
		}
	}

	/**
	 * Records elapsed time and stops the timer, then marks loading done; for Bidding slots it
	 * sends a loss notice that arrived earlier.
	 */
	private void loadFinished()
	{
		adLoadInfo.requestTime = SystemClock.elapsedRealtime() - startTime;

		stopTimeoutScheduler();

		canNotifyLossBidding.set( true );

		if ( adSlot.BiddingType == AdBiddingType.Bidding )
		{
			if ( isReceiveLossBidding.get() && isUnNotifyLossBidding.get() )
				isUnNotifyLossBidding.set( !notifyLossBidding() );
		}
	}

	/**
	 * A price that cannot be parsed keeps the previous ecpm but still reports success.
	 */
	protected void callLoadAdSuccess( String ecpm )
	{
		Integer ecpmInt = DataConvert.convertToInt( ecpm );
		if ( ecpmInt != null )
		{
			setEcpm( ecpmInt );
		}

		callLoadAdSuccess();
	}

	protected void callLoadAdSuccess( int ecpm )
	{
		setEcpm( ecpm );
		callLoadAdSuccess();
	}

	/**
	 * Hands the load thread to the listener through onLoad and clears the fields, so this object
	 * no longer posts to or quits that thread; without a listener the thread is quit here.
	 */
	protected void callLoadAdSuccess()
	{
		if ( isUnLoad.getAndSet( false ) )
		{
			initExpectEcpm();

			loadFinished();

			adLoadInfo.isLoad = true;
			adLoadInfo.isFill = true;
			adLoadInfo.isValid = isValid();

			if ( biddingHandler != null && onAdBiddingListener != null )
			{
				loadHandler = null;
				final HandlerThread thread = loadThread;
				loadThread = null;

				ThreadUtils.runOnHandler( biddingHandler, new Runnable()
				{
					@Override
					public void run()
					{
						if ( onAdBiddingListener != null )
							onAdBiddingListener.onLoad( thread, AdBidding.this, isTimeout );
					}
				} );
			}
			else
			{
				stopLoadThread();
			}
		}
	}

	/**
	 * Marks the slot invalid even when a result was already reported, though only the first report
	 * reaches the listener.
	 */
	protected void callLoadAdFail( final int errorCode, final String errorMsg )
	{
		isValid = false;

		if ( isUnLoad.getAndSet( false ) )
		{
			loadFinished();

			adLoadInfo.errorCode = errorCode;

			if ( biddingHandler != null && onAdBiddingListener != null )
			{
				loadHandler = null;
				final HandlerThread thread = loadThread;
				loadThread = null;

				ThreadUtils.runOnHandler( biddingHandler, new Runnable()
				{
					@Override
					public void run()
					{
						if ( onAdBiddingListener != null )
							onAdBiddingListener.onLoadError( thread, AdBidding.this, isTimeout, errorCode, errorMsg );
					}
				} );
			}
			else
			{
				stopLoadThread();
			}
		}
	}

	/**
	 * Uploads only when the scanning setting's show flag equals 1.
	 */
	public void callAdShow()
	{
		if ( onAdBiddingListener != null )
			onAdBiddingListener.onShow();

		if ( OperatorInfo.getInstance().getScanningSetting().IsUploadAdShowInfo == 1 )
			uploadAdShowInfo( "http://host.example/api/AdLoadInfo/AddShow" );
	}

	/**
	 * Uploads only when the expose flag equals 1.
	 */
	protected void callAdExpose()
	{
		if ( OperatorInfo.getInstance().getScanningSetting().IsUploadAdExposeInfo == 1 )
			uploadAdShowInfo( "http://host.example/api/AdLoadInfo/AddExpose" );
	}

	protected void notifyHighestBiddingClick()
	{
	}

	protected void notifyHighestBiddingExpose()
	{
	}

	/**
	 * Enables the splash app list before notifying the listener.
	 */
	protected void callAdClick()
	{
		ConfigManager.setAllowSplashAppList( true );

		if ( onAdBiddingListener != null )
			onAdBiddingListener.onClick();
	}

	/**
	 * Sends the record as JSON and ignores the response, so a failed upload has no effect here.
	 */
	private void uploadAdShowInfo( String requestUrl )
	{
		AdSlotShowInfo adSlotShowInfo = new AdSlotShowInfo();
		adSlotShowInfo.biddingId = adBiddingSlot.Id;
		adSlotShowInfo.adn = adSlot.Adn;
		adSlotShowInfo.slotId = adSlot.SlotId;
		adSlotShowInfo.date = new Date();
		adSlotShowInfo.ecpm = ecpm / 100.0;

		HttpRequest request = new HttpRequest( requestUrl );
		request.json = JsonManager.toJson( new DataRequest( adSlotShowInfo, false ) );

		new HttpTask( request, new OnHttpCompleteListener()
		{
			@Override
			public void onComplete( boolean complete, DataResponse<String> response, final Map<String, Cookie> cookies )
			{
			}
		} ).execute();
	}

	/**
	 * Drops references only; posted callbacks check the listener for null and do nothing, while
	 * the timer and load thread are left alone.
	 */
	public void clearLoadData()
	{
		biddingHandler = null;
		onAdBiddingListener = null;

		biddingAdCachedManager = null;
		globalBiddingAdCachedManager = null;

		highestBidding = null;
		adRequestId = null;
		appName = null;
		appPackage = null;
		adTitle = null;
		adCorporation = null;
		adMaterialUrl = null;
	}

	public boolean isValid()
	{
		return isValid;
	}

	public boolean canGlobalCached()
	{
		return adRequest != null && adRequest.canGlobalCached();
	}

	/**
	 * Only Bidding slots react. The other-network winner is reported unless it is null or comes
	 * from this slot's own network; then promptHighestBidding is used. The notice waits until
	 * loading has finished.
	 */
	protected void notifyLossBidding( AdBidding promptHighestBidding, AdBidding otherHighestBidding )
	{
		if ( adSlot.BiddingType == AdBiddingType.Bidding )
		{
			if ( otherHighestBidding == null || otherHighestBidding.getAdSlot().Adn.equals( adSlot.Adn ) )
				highestBidding = promptHighestBidding;
			else
				highestBidding = otherHighestBidding;

			isReceiveLossBidding.set( true );

			if ( canNotifyLossBidding.get() )
			{
				if ( isUnNotifyLossBidding.get() )
					isUnNotifyLossBidding.set( !notifyLossBidding() );
			}
		}
	}
}
