/*
 * Offers a locked feature through a popup: the user can watch a rewarded video, open VipActivity,
 * or cancel. The constructor connects a RewardVideoManager whose callbacks hide the caller's
 * progress indicator, record the reward and report errors. show() builds the popup each time it is
 * called, and the reward button starts loading the ad. isForeground is shared by every callback
 * and turns false after activity destruction or destroy(). After that, dismissals and error toasts
 * are skipped.
 */
package com.zalmetia.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.VipActivity;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.listener.OnActionListener;
import com.zalmetia.listener.OnProgressListener;
import com.zalmetia.model.ad.RewardType;
import com.zalmetia.model.ad.RewardVideoManager;
import com.zalmetia.model.ad.cache.BiddingAdCachedManager;
import com.zalmetia.model.app.AppManager;
import com.zalmetia.view.extend.AdaptiveTextView;
import com.zalmetia.view.extend.ToastDialog;

/**
 * 解锁功能弹窗
 */
public class UnlockFunctionDialog {

    private final Activity activity;
    /**
     * Starts true. The lifecycle observer and destroy() set it to false, and it is never set back
     * to true, so show() does nothing after either one.
     */
    private boolean isForeground = true;

    private final AppManager appManager = AppManager.getInstance();
    private final RewardType rewardType;
    private final String functionName;
    private final RewardVideoManager rewardVideoManager;
    private OnProgressListener onProgressListener;
    private OnActionListener onRewardCompletedListener;
    /**
     * Set only by the onReward callback. onComplete reads it, so the caller hears of completion
     * only after a reward was granted.
     */
    private boolean isReward = false;

    public UnlockFunctionDialog(FragmentActivity activity,
                                RewardType rewardType,
                                String functionName,
                                BiddingAdCachedManager adCachedManager) {

        this.activity = activity;
        this.rewardType = rewardType;
        this.functionName = functionName;

        // A new manager is built for each dialog with the caller's ad cache. destroy() releases
        // it.
        rewardVideoManager = new RewardVideoManager(activity, adCachedManager);
        rewardVideoManager.setOnAdRewardedListener(new RewardVideoManager.OnAdRewardedListener() {
            @Override
            public void onShow() {
                if (onProgressListener != null) {
                    onProgressListener.onHide();
                }
            }

            @Override
            public void onCancel() {
                if (onProgressListener != null) {
                    onProgressListener.onHide();
                }
            }

            @Override
            public void onReward(RewardType rewardType) {
                isReward = true;
            }

            @Override
            public void onComplete() {
                // Both a granted reward and a registered listener are needed. A video closed
                // without a reward ends here without notifying the caller.
                if (isReward && onRewardCompletedListener != null) {
                    onRewardCompletedListener.onAction();
                }
            }

            @Override
            public void onError(String message) {
                if (onProgressListener != null) {
                    onProgressListener.onHide();
                }
                // The error toast appears only while the host activity is alive. The progress
                // indicator is hidden in every case.
                if (isForeground) {
                    ToastDialog.show(message, Toast.LENGTH_SHORT);
                }
            }
        });

        // Flags the host activity's destruction so that later ad callbacks and dialog clicks do
        // not touch a dead window.
        activity.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(LifecycleOwner owner) {
                isForeground = false;
            }
        });
    }

    /**
     * Clears the progress listener before releasing the ad manager, so any later callbacks skip
     * onHide.
     */
    public void destroy() {
        isForeground = false;
        onProgressListener = null;
        rewardVideoManager.destroy();
    }

    public void show() {
        if (isForeground) {
            // A new AlertDialog is created on every call. Calling show() twice stacks two popups.
            final AlertDialog alert = new AlertDialog.Builder(activity).create();

            alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (isForeground) {
                        alert.dismiss();
                    }
                }
            });

            // The dialog has to be shown before its window is styled and its content replaced. The
            // custom layout set after show() takes the place of the default alert content, and
            // findViewById only works after that.
            alert.show();

            Window window = alert.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The width is 80% of the screen width, rounded up. For a 1080 px screen, 1080 * 0.8 =
            // 864 px. The height wraps the content.
            window.setLayout((int) Math.ceil(ConfigManager.getScreenSize(activity).getWidth() * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
            alert.setContentView(R.layout.dialog_unlock_function);

            AdaptiveTextView titleTextView = alert.findViewById(R.id.dialog_unlock_function_title);

            Button rewardVideoButton = alert.findViewById(R.id.dialog_unlock_function_reward_video);

            // Dismisses the popup, shows the progress indicator, then requests the ad. The
            // indicator stays up until the ad's onShow, onCancel or onError callback hides it.
            rewardVideoButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (isForeground) {
                        alert.dismiss();
                    }
                    if (onProgressListener != null) {
                        onProgressListener.onShow();
                    }
                    rewardVideoManager.loadAd(rewardType);
                }
            });

            alert.findViewById(R.id.dialog_unlock_function_open_vip).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isForeground) {
                        alert.dismiss();
                    }

                    activity.startActivity(new Intent(activity, VipActivity.class));
                }
            });

            alert.findViewById(R.id.dialog_unlock_function_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isForeground) {
                        alert.dismiss();
                    }
                }
            });


            // When reward videos are shielded, the title format takes the function name once and
            // the reward button is removed. Otherwise the format takes the name twice and the
            // button is shown.
            if (appManager.isShieldRewardVideo()) {
                titleTextView.setText(String.format(MainApplication.getResString(R.string.unlock_shield_reward_video_title), functionName));
                rewardVideoButton.setVisibility(View.GONE);
            } else {
                titleTextView.setText(String.format(MainApplication.getResString(R.string.unlock_title), functionName, functionName));
                rewardVideoButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Receives onShow when an ad load starts and onHide when the ad shows, is cancelled or fails.
     */
    public void setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
    }

    /**
     * Called only after a rewarded video completes with a granted reward.
     */
    public void setOnRewardCompletedListener(OnActionListener listener) {
        onRewardCompletedListener = listener;
    }

}
