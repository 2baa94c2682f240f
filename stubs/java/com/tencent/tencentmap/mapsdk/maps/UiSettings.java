// Stand-in for the Tencent Map SDK's UiSettings: takes the settings; the stand-in draws no scale bar, logo or gestures beyond taps.
package com.tencent.tencentmap.mapsdk.maps;

public class UiSettings
{
    public void setScaleViewEnabled(boolean enabled)
    {
    }

    public void setScaleViewFadeEnable(boolean enabled)
    {
    }

    public void setLogoScale(float scale)
    {
    }

    public void setLogoPosition(int position)
    {
    }

    public void setTiltGesturesEnabled(boolean enabled)
    {
    }

    public void setRotateGesturesEnabled(boolean enabled)
    {
    }
}
