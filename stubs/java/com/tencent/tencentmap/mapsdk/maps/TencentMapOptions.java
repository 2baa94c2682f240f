// Stand-in for the Tencent Map SDK's TencentMapOptions.
package com.tencent.tencentmap.mapsdk.maps;

public class TencentMapOptions
{
    boolean disallowInterceptTouchEvent;

    public TencentMapOptions setDisallowInterceptTouchEvent(boolean disallow)
    {
        this.disallowInterceptTouchEvent = disallow;
        return this;
    }
}
