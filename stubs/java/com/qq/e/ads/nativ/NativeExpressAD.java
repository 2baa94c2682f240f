// Stand-in for the Tencent GDT ad SDK (com.qq.e): a load reports no fill.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.pi.IBiddingLoss;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.NoAd;

import java.util.List;
import java.util.Map;

public class NativeExpressAD implements IBiddingLoss
{
    private final NativeExpressADListener listener;

    public interface NativeExpressADListener
    {
        void onNoAD(AdError error);

        void onADLoaded(List<NativeExpressADView> list);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);
    }

    public NativeExpressAD(Context context, ADSize size, String posId, NativeExpressADListener listener)
    {
        this.listener = listener;
    }

    public void setVideoOption(VideoOption option)
    {
    }

    public void loadAD(int count)
    {
        // Ignores count; every load gets onNoAD on the main thread, where a filled SDK load calls
        // onADLoaded.
        NoAd.post(listener::onNoAD);
    }

    @Override
    public void sendLossNotification(Map<String, Object> map)
    {
    }
}
