// Stand-in for the Qumeng ad SDK (com.qumeng.advlib): a load reports no fill.
package com.qumeng.advlib.core;

public class QLocation
{
    /**
     * The position is dropped here, while the SDK keeps it for the request.
     */
    public QLocation(double latitude, double longitude, long time)
    {
    }
}
