/*
 * Shows a bidding rewarded video ad for one reward type and grants that reward once the ad network
 * reports a verified completion. loadAd resets the one-grant flag and picks a label, then waits
 * for the base class to finish initialization through initAd. After that, loadBiddingAd either
 * cancels when ads are shielded or builds a RewardAdBiddingManager, shows the first valid result
 * and routes its events. A verified reward goes to checkVipReward, which grants VIP time and space
 * through server requests and grants ad-free time and batch-code unlocking locally. All outcomes
 * go to the single OnAdRewardedListener, and the owner's lifecycle drives resume, pause and
 * destroy.
 */
package com.zalmetia.model.ad;

import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.reflect.TypeToken;
import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.http.HttpRequest;
import com.zalmetia.http.HttpTask;
import com.zalmetia.http.request.DataRequest;
import com.zalmetia.http.request.SpaceRewardRequest;
import com.zalmetia.http.request.VipRewardRequest;
import com.zalmetia.http.response.HttpDataResponse;
import com.zalmetia.http.response.VipDeadlineDateResponse;
import com.zalmetia.json.JsonManager;
import com.zalmetia.listener.OnActionListener;
import com.zalmetia.listener.OnHttpCompleteListener;
import com.zalmetia.model.Operator;
import com.zalmetia.model.ad.bidding.OnAdListener;
import com.zalmetia.model.ad.bidding.OnRewardAdInteractionListener;
import com.zalmetia.model.ad.bidding.RewardAdBidding;
import com.zalmetia.model.ad.bidding.RewardAdBiddingManager;
import com.zalmetia.model.ad.cache.BiddingAdCachedManager;
import com.zalmetia.model.dynamic.SpaceUser;
import com.zalmetia.task.response.DataResponse;
import com.zalmetia.view.extend.ToastDialog;

import java.util.Map;
import java.util.UUID;

import okhttp3.Cookie;

/**
 * 激励广告管理器
 */
public class RewardVideoManager extends AdManager
{
    /**
     * Single receiver of all outcome callbacks; every call site null-checks it, so leaving it
     * unset silently drops the results.
     */
    private OnAdRewardedListener onAdRewardedListener;
    /**
     * Activity the ad is shown on; it is captured once in the constructor.
     */
    private final FragmentActivity activity;
    /**
     * Shared ad cache handed to each RewardAdBiddingManager that loadBiddingAd creates.
     */
    private final BiddingAdCachedManager biddingAdCachedManager;

    /**
     * Stops a second grant within one load: loadAd clears it, and checkVipReward sets it on the
     * first verified reward before any request is made, so a failed grant is not retried until the
     * next loadAd.
     */
    private boolean isReward = false;

    /**
     * 激励广告管理器
     * @param fragment Fragment
     */
    public RewardVideoManager(Fragment fragment, BiddingAdCachedManager biddingAdCachedManager)
    {
        // The fragment must be attached at this point, because the activity is read once and
        // reused for every later load and show.
        this.activity = fragment.getActivity();
        this.biddingAdCachedManager = biddingAdCachedManager;
        // Forwards the owner's resume, pause and destroy to this manager, so callers never forward
        // lifecycle events themselves.
        fragment.getLifecycle().addObserver(new DefaultLifecycleObserver()
        {
            @Override
            public void onResume(@NonNull LifecycleOwner owner)
            {
                RewardVideoManager.this.resume();
            }

            @Override
            public void onPause(@NonNull LifecycleOwner owner)
            {
                RewardVideoManager.this.pause();
            }

            @Override
            public void onDestroy(@NonNull LifecycleOwner owner)
            {
                RewardVideoManager.this.destroy();
            }
        });
    }

    /**
     * 激励广告管理器
     * @param activity FragmentActivity
     */
    public RewardVideoManager(FragmentActivity activity, BiddingAdCachedManager biddingAdCachedManager)
    {
        // Same wiring as the fragment constructor, with the activity's own lifecycle as the owner.
        this.activity = activity;
        this.biddingAdCachedManager = biddingAdCachedManager;
        activity.getLifecycle().addObserver(new DefaultLifecycleObserver()
        {
            @Override
            public void onResume(@NonNull LifecycleOwner owner)
            {
                RewardVideoManager.this.resume();
            }

            @Override
            public void onPause(@NonNull LifecycleOwner owner)
            {
                RewardVideoManager.this.pause();
            }

            @Override
            public void onDestroy(@NonNull LifecycleOwner owner)
            {
                RewardVideoManager.this.destroy();
            }
        });
    }

    /**
     * 设置广告回调监听器
     * @param listener 广告回调监听器
     */
    public void setOnAdRewardedListener(OnAdRewardedListener listener)
    {
        // Replaces any earlier listener; callbacks read the field when they fire, so changing it
        // also redirects the outcomes of a load already in progress.
        this.onAdRewardedListener = listener;
    }

    /**
     * Called by the lifecycle observer on destroy; it only clears the init listener that loadAd
     * registers.
     */
    public void destroy()
    {
        clearOnAdInitListener();
    }

    /**
     * Entry point for one rewarded ad; each call creates a fresh bidding manager and can grant the
     * reward at most once.
     */
    public void loadAd(RewardType rewardType)
    {
        // Reset here so that each new ad can grant its reward again.
        isReward = false;
        // Label passed to the bidding manager; None and any other unmatched type fall through to
        // the generic label.
        String rewardName;
        if (rewardType == RewardType.Vip)
        {
            rewardName = "6小时会员";
        }
        else if (rewardType == RewardType.Vip1)
        {
            rewardName = "2小时会员";
        }
        else if (rewardType == RewardType.Ad)
        {
            rewardName = "免2小时广告";
        }
        else if (rewardType == RewardType.Space)
        {
            rewardName = "1M活码空间";
        }
        else if (rewardType == RewardType.BatchCode)
        {
            rewardName = "解锁批量制码";
        }
        else
        {
            rewardName = "奖励";
        }
        // Loading waits for the base class init callback; rewardType and rewardName are captured
        // for use when it fires.
        initAd(new OnActionListener()
        {
            @Override
            public void onAction()
            {
                // Unregistered before loading, the same call that destroy makes, and then the
                // bidding load runs.
                clearOnAdInitListener();

                loadBiddingAd(rewardType, rewardName);
            }
        });
    }

    /**
     * Runs once init completes; the first valid bid result is shown at once rather than kept for
     * later.
     */
    private void loadBiddingAd(RewardType rewardType, String rewardName)
    {
        // With ads shielded, no ad is requested and no reward is granted; the listener only gets
        // onCancel.
        if (operatorInfo.isShieldAd())
        {
            if (onAdRewardedListener != null)
            {
                onAdRewardedListener.onCancel();
            }
        }
        else
        {
            // A new manager per load, built on the cached activity, the shared cache, the reward
            // slot from the slot manager and the label.
            RewardAdBiddingManager adManager = new RewardAdBiddingManager(activity,
                    biddingAdCachedManager, operatorInfo.getAdSlotManager().getRewardSlot(), rewardName);
            // The view is put in its not-showing state before loading; it switches to showing only
            // after a valid ad is shown, and back again on a show error or on close.
            updateView(false);
            // Registered with the base class before its listener is set and loading starts.
            setAdBiddingManager(adManager);
            adManager.setOnAdListener(new OnAdListener<RewardAdBidding>()
            {
                // Failure of the whole bidding load is reported with the generic reward-failure
                // message.
                @Override
                public void onError()
                {
                    if (onAdRewardedListener != null)
                    {
                        onAdRewardedListener.onError(MainApplication.getResString(R.string.reward_fail));
                    }
                }

                @Override
                public void onLoad(RewardAdBidding bidding)
                {
                    // An invalid bid result is treated like a load failure and reported through
                    // onError.
                    if (bidding.isValid())
                    {
                        // The interaction listener is attached before show, so the events raised
                        // during display reach it.
                        bidding.setOnRewardAdInteractionListener(new OnRewardAdInteractionListener()
                        {
                            @Override
                            public void onShowError(int code, String message)
                            {
                                // On a show failure the view goes back to not showing, and no
                                // reward is granted.
                                updateView(false);
                                if (onAdRewardedListener != null)
                                {
                                    onAdRewardedListener.onError(MainApplication.getResString(R.string.reward_fail));
                                }
                            }

                            @Override
                            public void onExpose()
                            {
                                // Exposure shows the reward tip first and then calls onShow.
                                showRewardTip(rewardType);
                            }

                            @Override
                            public void onReward(boolean verify)
                            {
                                // Only a verified reward leads to a grant; an unverified one is
                                // reported as the reward failure.
                                if (verify)
                                {
                                    // This can run more than once per ad; the flag in
                                    // checkVipReward keeps the grant to one.
                                    checkVipReward(rewardType);
                                }
                                else
                                {
                                    if (onAdRewardedListener != null)
                                    {
                                        onAdRewardedListener.onError(MainApplication.getResString(R.string.reward_fail));
                                    }
                                }
                            }

                            @Override
                            public void onClose()
                            {
                                // Close ends the display and calls onComplete whether or not a
                                // reward was granted; it does not wait for a pending grant
                                // request, so onReward or onError can arrive afterwards.
                                updateView(false);
                                if (onAdRewardedListener != null)
                                {
                                    onAdRewardedListener.onComplete();
                                }
                            }

                            @Override
                            public void onClick()
                            {

                            }
                        });
                        // Shown on the cached activity, after which the view is switched to
                        // showing.
                        bidding.show(activity);
                        updateView(true);
                    }
                    else
                    {
                        if (onAdRewardedListener != null)
                        {
                            onAdRewardedListener.onError(MainApplication.getResString(R.string.reward_fail));
                        }
                    }
                }
            });
            adManager.loadAd();
        }
    }

    /**
     * 显示奖励提示，并且通知一下监听器
     */
    private void showRewardTip(RewardType rewardType)
    {
        // A long toast names the reward the user will get; None shows no toast but still triggers
        // onShow.
        if (rewardType == RewardType.Vip)
        {
            ToastDialog.show(R.string.ad_reward_vip_close, Toast.LENGTH_LONG);
        }
        else if (rewardType == RewardType.Vip1)
        {
            ToastDialog.show(R.string.ad_reward_vip1_close, Toast.LENGTH_LONG);
        }
        else if (rewardType == RewardType.Ad)
        {
            ToastDialog.show(R.string.ad_reward_close, Toast.LENGTH_LONG);
        }
        else if (rewardType == RewardType.Space)
        {
            ToastDialog.show(R.string.dynamic_code_space_ad_reward, Toast.LENGTH_LONG);
        }
        else if (rewardType == RewardType.BatchCode)
        {
            ToastDialog.show(R.string.unlock_batch_code_ad_reward, Toast.LENGTH_LONG);
        }
        // onShow follows the tip for every type.
        if (onAdRewardedListener != null)
        {
            onAdRewardedListener.onShow();
        }
    }

    /**
     * 发放广告奖励，每次加载广告只发放一次
     */
    private void checkVipReward(RewardType rewardType)
    {
        // Only the first verified reward since loadAd passes this check; later calls do nothing.
        if (!isReward)
        {
            isReward = true;
            // Vip and Vip1 are granted by the server, which returns the new VIP deadline.
            if (rewardType == RewardType.Vip || rewardType == RewardType.Vip1)
            {
                Operator operator = operatorInfo.getOperator();
                // With no operator, nothing is requested and no callback fires, even though the
                // flag is already set.
                if (operator != null)
                {
                    VipRewardRequest vipRewardRequest = new VipRewardRequest();
                    // A fresh random id is made for each grant request.
                    vipRewardRequest.payId = UUID.randomUUID().toString();
                    vipRewardRequest.appId = "YOUR_APP_ID";
                    vipRewardRequest.userId = operator.UserId;
                    // The amounts are 6 × 3600 = 21600 for Vip and 2 × 3600 = 7200 for Vip1,
                    // matching the six- and two-hour lengths in the enum comments.
                    vipRewardRequest.reward = rewardType == RewardType.Vip ? 21600L : 7200L;
                    HttpRequest httpRequest = new HttpRequest("http://app.example/api/Vip/AddVipReward");
                    // The body is the request wrapped in DataRequest and serialized to JSON.
                    httpRequest.json = JsonManager.toJson(new DataRequest(vipRewardRequest));
                    new HttpTask(httpRequest, new OnHttpCompleteListener()
                    {
                        @Override
                        public void onComplete(boolean hasConnection, DataResponse<String> response, Map<String, Cookie> cookieMap)
                        {
                            // Transport failures are reported with the response message; only a
                            // successful response is parsed.
                            if (response.isSuccessful())
                            {
                                HttpDataResponse<VipDeadlineDateResponse> httpDataResponse =
                                        JsonManager.fromJson(response.result, new TypeToken<HttpDataResponse<VipDeadlineDateResponse>>()
                                        {
                                        });
                                // A body that can't be parsed becomes the server-error string, and
                                // nothing is updated.
                                if (httpDataResponse == null)
                                {
                                    if (onAdRewardedListener != null)
                                    {
                                        onAdRewardedListener.onError(MainApplication.getResString(R.string.server_error));
                                    }
                                    return;
                                }
                                // The token is updated from every parsed response, before its
                                // success flag is checked.
                                operatorInfo.updateToke(httpDataResponse);
                                if (httpDataResponse.isSuccessful())
                                {
                                    // On success, the VIP free time is stamped with the current
                                    // time and the deadline is updated from the response; then a
                                    // short toast chosen by type is shown and onReward is called.
                                    ConfigManager.setVipFreeTime(System.currentTimeMillis());
                                    operatorInfo.updateVipDeadlineDate(httpDataResponse);
                                    ToastDialog.show(rewardType == RewardType.Vip ? R.string.vip_free : R.string.vip1_free, Toast.LENGTH_SHORT);
                                    if (onAdRewardedListener != null)
                                    {
                                        onAdRewardedListener.onReward(rewardType);
                                    }
                                }
                                else
                                {
                                    // A server-side refusal passes the server's own message to
                                    // onError.
                                    if (onAdRewardedListener != null)
                                    {
                                        onAdRewardedListener.onError(httpDataResponse.message);
                                    }
                                }
                            }
                            else
                            {
                                if (onAdRewardedListener != null)
                                {
                                    onAdRewardedListener.onError(response.message);
                                }
                            }
                        }
                    }).execute();
                }
            }
            else if (rewardType == RewardType.Ad)
            {
                // Ad-free time is granted locally without any request, so onReward follows at
                // once.
                operatorInfo.updateAdFreeDeadlineTime();
                ToastDialog.show(R.string.ad_free_succeeded, Toast.LENGTH_SHORT);
                if (onAdRewardedListener != null)
                {
                    onAdRewardedListener.onReward(rewardType);
                }
            }
            else if (rewardType == RewardType.Space)
            {
                // Space follows the same path as Vip, without an appId and with a SpaceUser in the
                // response.
                Operator operator = operatorInfo.getOperator();
                if (operator != null)
                {
                    SpaceRewardRequest spaceRewardRequest = new SpaceRewardRequest();
                    spaceRewardRequest.payId = UUID.randomUUID().toString();
                    spaceRewardRequest.userId = operator.UserId;
                    // Posts the same kind of wrapped JSON body, this time to the space-reward
                    // endpoint.
                    HttpRequest httpRequest = new HttpRequest("http://app.example/api/SpaceUser/AddSpaceReward");
                    httpRequest.json = JsonManager.toJson(new DataRequest(spaceRewardRequest));
                    new HttpTask(httpRequest, new OnHttpCompleteListener()
                    {
                        @Override
                        public void onComplete(boolean hasConnection, DataResponse<String> response, Map<String, Cookie> cookieMap)
                        {
                            if (response.isSuccessful())
                            {
                                HttpDataResponse<SpaceUser> httpDataResponse =
                                        JsonManager.fromJson(response.result, new TypeToken<HttpDataResponse<SpaceUser>>()
                                        {
                                        });
                                if (httpDataResponse == null)
                                {
                                    if (onAdRewardedListener != null)
                                    {
                                        onAdRewardedListener.onError(MainApplication.getResString(R.string.server_error));
                                    }
                                    return;
                                }
                                operatorInfo.updateToke(httpDataResponse);
                                if (httpDataResponse.isSuccessful())
                                {
                                    // The returned SpaceUser is broadcast to the space-user
                                    // listeners before the toast and onReward.
                                    operatorInfo.sendSpaceUserChangedListener(httpDataResponse.result);
                                    ToastDialog.show(R.string.space_free, Toast.LENGTH_SHORT);
                                    if (onAdRewardedListener != null)
                                    {
                                        onAdRewardedListener.onReward(rewardType);
                                    }
                                }
                                else
                                {
                                    if (onAdRewardedListener != null)
                                    {
                                        onAdRewardedListener.onError(httpDataResponse.message);
                                    }
                                }
                            }
                            else
                            {
                                if (onAdRewardedListener != null)
                                {
                                    onAdRewardedListener.onError(response.message);
                                }
                            }
                        }
                    }).execute();
                }
            }
            else if (rewardType == RewardType.BatchCode)
            {
                // The deadline is now plus 24 * 3600 * 1000 = 86,400,000 ms, which is one day;
                // that product fits in an int, so it does not overflow before it is added to the
                // long.
                ConfigManager.setBatchCodeDeadlineTime(System.currentTimeMillis() + 24 * 3600 * 1000);
                ToastDialog.show(R.string.unlock_batch_code_succeeded, Toast.LENGTH_SHORT);
                // None matches no branch, so a verified None reward only sets the flag and reports
                // nothing.
                if (onAdRewardedListener != null)
                {
                    onAdRewardedListener.onReward(rewardType);
                }
            }
        }
    }

    /**
     * 激励广告事件监听器
     * onCancel 取消
     * onError 有错
     * onShow 显示
     * onComplete 完成，广告关闭时调用
     * onReward 奖励
     */
    public interface OnAdRewardedListener
    {
        /**
         * 激励广告取消
         */
        void onCancel();

        /**
         * 激励广告错误
         */
        void onError(String error);

        /**
         * 激励广告开始显示
         */
        void onShow();

        /**
         * 激励广告完成，广告关闭时调用
         */
        void onComplete();

        /**
         * 激励广告奖励
         */
        void onReward(RewardType rewardType);
    }
}
