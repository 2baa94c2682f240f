// Stand-in for the Sigmob ad SDK (com.sigmob): a load reports no fill.
package com.sigmob.windad;

public enum WindAdBiddingLossReason
{
    LOSS_REASON_LOW_PRICE(1),
    LOSS_REASON_RETURN_TIMEOUT(2),
    LOSS_REASON_RETURN_ERROR(3);

    private final int code;

    WindAdBiddingLossReason(int code)
    {
        this.code = code;
    }

    public int getCode()
    {
        return code;
    }
}
