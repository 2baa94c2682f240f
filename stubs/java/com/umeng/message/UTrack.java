// Stand-in for Umeng Push's UTrack: reports nothing.
package com.umeng.message;

import com.umeng.message.entity.UMessage;

public class UTrack
{
    private static final UTrack instance = new UTrack();

    public static UTrack getInstance()
    {
        return instance;
    }

    public void trackMsgClick(UMessage message)
    {
    }

    public void trackMsgDismissed(UMessage message)
    {
    }
}
