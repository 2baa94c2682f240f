/*
 * Shows a full-screen, non-cancelable retention prompt for a rewarded ad, with a message built by
 * RetentionCommon from the ad, the reward and the remaining duration. The constructor only stores
 * these inputs, and the layout is inflated and wired in onCreate. Each button reports its choice
 * through RetentionCommon.reportButtonAction with Dialog's BUTTON_NEGATIVE or BUTTON_POSITIVE and
 * the shared callback, then dismisses. Because back presses and outside touches are disabled,
 * those two buttons are the only way to close it.
 */
package com.hihonor.adsdk.reward.opt;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.base.api.reward.RewardItem;
import com.hihonor.adsdk.reward.R;
import com.hihonor.adsdk.reward.RewardUtils;

/**
 * 打开类激励的挽留对话框
 */
public class OpenRetentionDialog extends Dialog {
    private static final String TAG = "OpenRetentionDialog";

    private final BaseAd ad;

    private final RewardItem reward;

    /**
     * Passed through only to build the tip text.
     */
    private final long duration;

    private final RetentionDialog.Callback callback;

    /**
     * 构造方法
     *
     * @param activity 传入的上下文实例
     * @param ad 传入的广告实例
     * @param reward 激励信息
     * @param duration 剩余的时间
     * @param callback 流程控制器
     */
    public OpenRetentionDialog(Activity activity, BaseAd ad, RewardItem reward,
            long duration, RetentionDialog.Callback callback) {
        super(activity, R.style.honor_ads_reward_dialog_style);
        this.ad = ad;
        this.reward = reward;
        this.duration = duration;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is sized to match its parent and made full-screen before the content is set.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
            RewardUtils.setFullScreen(window);
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View rootView = inflater.inflate(R.layout.honor_ads_reward_retention_dialog_open, null, false);
        setContentView(rootView);

        TextView message = rootView.findViewById(R.id.honor_ads_reward_retention_open_message);
        // A missing message view leaves the tip unset; each button is likewise optional and
        // skipped if absent.
        if (message != null) {
            CharSequence msg = RetentionCommon.buildRetentionTip(getContext(), ad, reward, duration);
            message.setText(msg);
        }
        View negative = rootView.findViewById(R.id.honor_ads_reward_retention_open_negative);
        if (negative != null) {
            // The report runs before dismiss, so the callback receives the choice while the dialog
            // is still showing.
            negative.setOnClickListener(v -> {
                RetentionCommon.reportButtonAction(BUTTON_NEGATIVE, ad, callback);
                dismiss();
            });
        }
        View positive = rootView.findViewById(R.id.honor_ads_reward_retention_open_positive);
        if (positive != null) {
            positive.setOnClickListener(v -> {
                RetentionCommon.reportButtonAction(BUTTON_POSITIVE, ad, callback);
                dismiss();
            });
        }
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }
}
