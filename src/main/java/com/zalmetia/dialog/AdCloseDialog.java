/*
 * Shows a dialog with three actions. One opens VipActivity. One plays a rewarded video of the
 * current reward type after a login check. The third plays a video of RewardType.Ad with no login
 * check. The constructor wires RewardVideoManager's callbacks to hide an external progress
 * indicator and toast errors, and ties isForeground to the fragment's destruction. show builds a
 * new dialog on each call and ends with updateData, which sets labels and visibility from
 * AppManager and OperatorInfo. destroy stops further UI work and releases the video manager.
 */
package com.zalmetia.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.VipActivity;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.listener.OnProgressListener;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.model.ad.RewardType;
import com.zalmetia.model.ad.RewardVideoManager;
import com.zalmetia.model.ad.cache.BiddingAdCachedManager;
import com.zalmetia.model.app.AppManager;
import com.zalmetia.view.extend.ToastDialog;

@SuppressWarnings("FieldCanBeLocal")
public class AdCloseDialog {

    private final RewardVideoManager rewardVideoManager;
    private final OperatorInfo operatorInfo = OperatorInfo.getInstance();
    private final AppManager appManager = AppManager.getInstance();

    private final Activity activity;
    /**
     * Guards every dismiss, error toast and label update. It starts true and becomes false on the
     * fragment's onDestroy or on destroy(); after that, show and updateData do nothing.
     */
    private boolean isForeground = true;

    private AlertDialog alert;
    private TextView vip, rewardVip, reward;
    private View rewardVipline, rewardline;
    private OnProgressListener onProgressListener;
    /**
     * Set from AppManager in updateData, so the reward-VIP button loads the same type its label
     * describes. The Vip default applies only until updateData first runs.
     */
    private RewardType rewardType = RewardType.Vip;
    private DialogInterface.OnDismissListener onDismissListener;

    public AdCloseDialog(@NonNull Fragment fragment, @Nullable BiddingAdCachedManager cachedManager) {
        activity = fragment.getActivity();
        rewardVideoManager = new RewardVideoManager(fragment, cachedManager);
        rewardVideoManager.setOnAdRewardedListener(new RewardVideoManager.OnAdRewardedListener() {
            @Override
            public void onShow() {
                // onShow, onCancel and onError each hide the progress indicator that a reward
                // button shows before loadAd; onReward and onComplete leave it alone.
                if (onProgressListener != null) {
                    onProgressListener.onHide();
                }
            }

            @Override
            public void onReward(RewardType type) {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onCancel() {
                if (onProgressListener != null) {
                    onProgressListener.onHide();
                }
            }

            @Override
            public void onError(String message) {
                if (onProgressListener != null) {
                    onProgressListener.onHide();
                }
                // Errors are toasted only while the fragment is alive.
                if (isForeground) {
                    ToastDialog.show(message, Toast.LENGTH_SHORT);
                }
            }
        });
        // Makes late ad callbacks and clicks stop touching the dialog once the fragment is
        // destroyed.
        fragment.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(@NonNull LifecycleOwner owner) {
                isForeground = false;
            }
        });
    }

    /**
     * onProgressListener is cleared before the video manager is destroyed, so any callback still
     * delivered finds no listener to hide.
     */
    public void destroy() {
        isForeground = false;
        onProgressListener = null;
        rewardVideoManager.destroy();
    }

    public void show() {
        if (isForeground) {
            // Each call replaces alert, so the fields and click handlers refer to the most
            // recently shown dialog.
            alert = new AlertDialog.Builder(activity).create();
            alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (isForeground) {
                        alert.dismiss();
                    }
                }
            });
            alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (onDismissListener != null) {
                        onDismissListener.onDismiss(dialog);
                    }
                }
            });
            // Window sizing and content follow show(). The width is 80% of the screen width
            // rounded up, so a 1080 px screen gives 864.
            alert.show();
            Window window = alert.getWindow();

            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout((int) Math.ceil(ConfigManager.getScreenSize(activity).getWidth() * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);

            alert.setContentView(R.layout.dialog_ad_close);
            vip = alert.findViewById(R.id.dialog_ad_close_vip);
            vip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isForeground) {
                        alert.dismiss();
                    }
                    // Only the dismiss is guarded; VipActivity is started even after isForeground
                    // turns false.
                    activity.startActivity(new Intent(activity, VipActivity.class));
                }
            });
            rewardVip = alert.findViewById(R.id.dialog_ad_close_reward_vip);
            rewardVip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If validLogin returns false, nothing else happens on this click.
                    if (operatorInfo.validLogin(activity, true)) {
                        if (isForeground) {
                            alert.dismiss();
                        }
                        if (onProgressListener != null) {
                            onProgressListener.onShow();
                        }
                        // Uses rewardType as last set by updateData; when that is None, the button
                        // is hidden.
                        rewardVideoManager.loadAd(rewardType);
                    }
                }
            });
            rewardVipline = alert.findViewById(R.id.dialog_ad_close_reward_vip_line);
            reward = alert.findViewById(R.id.dialog_ad_close_reward);
            // The label adds the login-unrequired suffix; this button has no validLogin check.
            reward.setText(MainApplication.getResString(R.string.ad_reward_close) + MainApplication.getResString(R.string.login_unrequired));
            reward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isForeground) {
                        alert.dismiss();
                    }
                    if (onProgressListener != null) {
                        onProgressListener.onShow();
                    }
                    rewardVideoManager.loadAd(RewardType.Ad);
                }
            });
            rewardline = alert.findViewById(R.id.dialog_ad_close_reward_line);
            alert.findViewById(R.id.dialog_ad_close_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isForeground) {
                        alert.dismiss();
                    }
                }
            });
            // Must come last, because updateData needs the dialog showing and the views above
            // already found.
            updateData();
        }
    }

    /**
     * Can be called again after VIP or login state changes to refresh the labels. It has no effect
     * unless the dialog exists, is showing and isForeground is true.
     */
    public void updateData() {
        if (isForeground && alert != null && alert.isShowing()) {
            rewardType = appManager.getVipFreeRewardType();
            vip.setText(MainApplication.getResString(operatorInfo.isVip() ? R.string.fee_add : R.string.open)
                    + MainApplication.getResString(R.string.ad_vip_close));
            // None hides the reward-VIP button and its divider. Otherwise the label picks the Vip
            // or the other text and adds a login-required suffix when the user is not logged in.
            if (rewardType == RewardType.None) {
                rewardVip.setVisibility(View.GONE);
                rewardVipline.setVisibility(View.GONE);
            } else {
                rewardVip.setText(MainApplication.getResString(rewardType == RewardType.Vip ? R.string.ad_reward_vip_close : R.string.ad_reward_vip1_close)
                        + (operatorInfo.isLogin() ? "" : MainApplication.getResString(R.string.login_required)));
                rewardVip.setVisibility(View.VISIBLE);
                rewardVipline.setVisibility(View.VISIBLE);
            }
            // When isShieldAdFree is true, the no-login reward button and its divider are hidden.
            if (appManager.isShieldAdFree()) {
                reward.setVisibility(View.GONE);
                rewardline.setVisibility(View.GONE);
            } else {
                reward.setVisibility(View.VISIBLE);
                rewardline.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        onDismissListener = listener;
    }
}
