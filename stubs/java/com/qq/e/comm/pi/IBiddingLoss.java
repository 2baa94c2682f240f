// Stand-in for the Tencent GDT ad SDK (com.qq.e): a load reports no fill.
package com.qq.e.comm.pi;

import java.util.Map;

public interface IBiddingLoss
{
    void sendLossNotification(Map<String, Object> map);
}
