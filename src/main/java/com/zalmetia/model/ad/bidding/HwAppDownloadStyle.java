/*
 * Styles the Huawei app-download button: white text on its own drawable when idle, black text
 * while downloading, and white text on another drawable while installing.
 */
package com.zalmetia.model.ad.bidding;

import android.content.Context;

import androidx.appcompat.content.res.AppCompatResources;

import com.huawei.openalliance.ad.views.AppDownloadButtonStyle;
import com.zalmetia.R;

public class HwAppDownloadStyle extends AppDownloadButtonStyle {

    public HwAppDownloadStyle(Context context) {
        super(context);
        normalStyle.setTextColor(context.getColor(R.color.text_fixed_white));
        normalStyle.setBackground(AppCompatResources.getDrawable(context,R.drawable.app_down_normal));
        // Only the text colour changes here, so the processing state keeps the superclass
        // background.
        processingStyle.setTextColor(context.getColor(R.color.text_fixed_black));
        installingStyle.setTextColor(context.getColor(R.color.text_fixed_white));
        installingStyle.setBackground(AppCompatResources.getDrawable(context,R.drawable.app_down_installing));
    }
}
