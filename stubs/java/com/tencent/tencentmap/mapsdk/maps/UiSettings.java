// Stand-in for the Tencent Map SDK's UiSettings: holds the settings; the stand-in draws no scale bar, logo or gestures beyond taps.
package com.tencent.tencentmap.mapsdk.maps;

public class UiSettings
{
    private boolean scaleViewEnabled, scaleViewFade = true, tiltGestures = true, rotateGestures = true;
    private float logoScale = 1;
    private int logoPosition;

    public void setScaleViewEnabled(boolean enabled)
    {
        scaleViewEnabled = enabled;
    }

    public void setScaleViewFadeEnable(boolean enabled)
    {
        scaleViewFade = enabled;
    }

    public void setLogoScale(float scale)
    {
        logoScale = scale;
    }

    public void setLogoPosition(int position)
    {
        logoPosition = position;
    }

    public void setTiltGesturesEnabled(boolean enabled)
    {
        tiltGestures = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled)
    {
        rotateGestures = enabled;
    }
}
