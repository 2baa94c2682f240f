/*
 * Builds looping rotate, scale or alpha animations from an AdInfo's animation fields and keeps
 * each paired with its ImageView. addAnim validates and registers a pair, startAnim and stopAnim
 * apply or clear every registered animation, and removeAnim stops them and forgets all pairs.
 */
package com.zalmetia.model.ad.info;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.zalmetia.validation.Validation;

import java.util.ArrayList;
import java.util.List;

public class AnimManager {
    /**
     * Kept parallel with anims: index i of both lists forms one pair, so they are only ever added
     * to or cleared together.
     */
    private final List<ImageView> views = new ArrayList<>();
    private final List<Animation> anims = new ArrayList<>();

    public void addAnim(AdInfo adInfo, ImageView imageView) {
        // Missing type, time or bounds, or a duration of zero or less, leaves the view without an
        // animation.
        if (Validation.isBlank(adInfo.AnimType) || adInfo.AnimTime == null || adInfo.AnimTime <= 0 || adInfo.AnimFrom == null || adInfo.AnimTo == null) {
            return;
        }
        if (adInfo.AnimFrom.floatValue() == adInfo.AnimTo.floatValue()) {
            return;
        }
        Animation animation = null;
        if (AnimType.Rotate.name().equals(adInfo.AnimType)) {
            if (isValidDegrees(adInfo.AnimFrom) && isValidDegrees(adInfo.AnimTo)) {
                // Rotate and scale both pivot on the view's center.
                animation = new RotateAnimation(adInfo.AnimFrom, adInfo.AnimTo, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            }
        } else if (AnimType.Scale.name().equals(adInfo.AnimType)) {
            if (isValidScale(adInfo.AnimFrom) && isValidScale(adInfo.AnimTo)) {
                animation = new ScaleAnimation(adInfo.AnimFrom, adInfo.AnimTo, adInfo.AnimFrom, adInfo.AnimTo, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            }
        } else if (AnimType.Alpha.name().equals(adInfo.AnimType)) {
            if (isValidAlpha(adInfo.AnimFrom) && isValidAlpha(adInfo.AnimTo)) {
                animation = new AlphaAnimation(adInfo.AnimFrom, adInfo.AnimTo);
            }
        }
        // An unknown type or a bound out of range leaves animation null and nothing is registered;
        // degrees run -180 to 180, scale 0 to 2 and alpha 0 to 1, all inclusive.
        if (animation != null) {
            // INFINITE with REVERSE makes each cycle run From to To and back again; an AnimTime of
            // 500 gives a one-second round trip.
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.REVERSE);
            animation.setDuration(adInfo.AnimTime);
            anims.add(animation);
            views.add(imageView);
        }
    }

    public void startAnim() {
        for (int i = 0; i < views.size(); i++) {
            views.get(i).startAnimation(anims.get(i));
        }
    }

    public void stopAnim() {
        for (int i = 0; i < views.size(); i++) {
            views.get(i).clearAnimation();
        }
    }

    public void removeAnim() {
        stopAnim();
        anims.clear();
        views.clear();
    }

    public boolean isValidAlpha(float value) {
        return value >= 0 && value <= 1;
    }

    public boolean isValidDegrees(float value) {
        return value >= -180 && value <= 180;
    }

    public boolean isValidScale(float value) {
        return value >= 0 && value <= 2;
    }
}
