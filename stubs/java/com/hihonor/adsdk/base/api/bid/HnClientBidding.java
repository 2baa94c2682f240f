// Stand-in for the Honor ad SDK API (com.hihonor.adsdk): a load reports no fill.
package com.hihonor.adsdk.base.api.bid;

public interface HnClientBidding
{
    void sendWinNotification(long price, long lossPrice);

    void sendLossNotification(long winPrice, int lossReason, String winAdn, String winPackage);
}
