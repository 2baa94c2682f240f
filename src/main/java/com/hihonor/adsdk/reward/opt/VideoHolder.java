/*
 * Video holder whose player view takes the default video size from the parent class when it is
 * prepared.
 */
package com.hihonor.adsdk.reward.opt;

import android.content.Context;
import android.view.View;

import com.hihonor.adsdk.common.video.OnVideoPlayListener;

public class VideoHolder extends PlayerViewHolder {

    public VideoHolder(View view, Context context, OnVideoPlayListener videoPlayListener) {
        super(view, context, videoPlayListener);
    }

    @Override
    protected void prepareVideoView() {
        applyDefaultVideoSize();
    }
}
