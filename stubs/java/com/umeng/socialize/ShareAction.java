// Stand-in for Umeng Share's ShareAction (the share board): no platform app is there, so it answers onError.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareAction
{
    private final Activity activity;
    private final List<SHARE_MEDIA> displayList = new ArrayList<>();
    private UMShareListener callback;

    public ShareAction(Activity activity)
    {
        this.activity = activity;
    }

    /**
     * Subject, text and media are all ignored in the stub, where the SDK puts them into the
     * content it shares.
     */
    public ShareAction withSubject(String subject)
    {
        return this;
    }

    public ShareAction withText(String text)
    {
        return this;
    }

    public ShareAction withMedia(UMImage image)
    {
        return this;
    }

    public ShareAction withMedia(UMWeb web)
    {
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms)
    {
        displayList.clear();
        displayList.addAll(Arrays.asList(platforms));
        return this;
    }

    public ShareAction setCallback(UMShareListener callback)
    {
        this.callback = callback;
        return this;
    }

    public void open(ShareBoardConfig config)
    {
        // the board's first platform is picked; its app is not installed here
        final SHARE_MEDIA platform = displayList.isEmpty() ? null : displayList.get(0);
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                if (callback != null && !activity.isFinishing())
                {
                    callback.onError(platform, new IllegalStateException("未安装可分享的应用"));
                }
            }
        });
    }
}
