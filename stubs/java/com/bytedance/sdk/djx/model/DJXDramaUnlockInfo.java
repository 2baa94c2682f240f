// Stand-in for the Pangle short drama SDK (com.bytedance.sdk.djx): its widget is an empty page.
package com.bytedance.sdk.djx.model;

public class DJXDramaUnlockInfo
{
    public DJXDramaUnlockInfo(long dramaId, int lockSet, DJXDramaUnlockMethod method, boolean cancel, String extra, boolean escape, DJXUnlockModeType type)
    {
    }
}
