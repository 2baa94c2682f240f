/*
 * Shows a swipeable full-screen gallery of image URIs passed in the "uri" extra, with a
 * "current/total" tip, title ads and a button to AppActivity. isEnabled reads the URIs first and
 * rejects a missing or empty list. initData then builds the pager adapter with Glide options
 * chosen by the "isCache" extra, registers for ad updates and moves to the "index" extra. The page
 * listener keeps the adapter's selected index and the tip in step with the visible page.
 */
package com.zalmetia;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zalmetia.adapter.PicturePagerAdapter;
import com.zalmetia.listener.OnActionListener;
import com.zalmetia.model.app.AppManager;
import com.zalmetia.view.AdTitleView;
import com.zalmetia.view.extend.ExtendViewPager;

import java.util.ArrayList;

public class PictureActivity extends BaseActivity
{
    private ImageView app;
    private AdTitleView adTitles;
    private TextView pagerTip;
    private ExtendViewPager pager;
    private PicturePagerAdapter picturePagerAdapter;
    private int count;
    private OnActionListener onAdInfoListener;
    private ArrayList<Uri> uris;

    @Override
    protected boolean isEnabled()
    {
        // Stores the list in the uris field that initData later hands to the adapter. A null or
        // empty list returns false.
        uris = getIntent().getParcelableArrayListExtra("uri");
        return uris != null && !uris.isEmpty();
    }

    @Override
    protected void initView()
    {
        setContentView(R.layout.activity_picture);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        adTitles = findViewById(R.id.ad_titles);
        app = findViewById(R.id.app);
        app.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(PictureActivity.this, AppActivity.class));
            }
        });
        pagerTip = findViewById(R.id.pager_tip);
        pager = findViewById(R.id.pager);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageSelected(int position)
            {
                picturePagerAdapter.setSelectedIndex(position);
                // Positions are 0-based but shown 1-based. For example, position 2 of 5 images
                // reads "3/5".
                pagerTip.setText((position + 1) + "/" + count);
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });
        setBackgroundView(findViewById(R.id.head));
    }

    @Override
    protected void initData()
    {
        AppManager.getInstance().shiledAppLayout(app);
        // Whether the app button is visible after the call above decides the second argument
        // passed to the ad title view, here and in the listener below.
        adTitles.init(operatorInfo.getTitleAds(), app.getVisibility() == View.VISIBLE);
        Intent intent = getIntent();
        RequestOptions options = new RequestOptions().dontAnimate();
        // Without "isCache" set to true, images skip both Glide's memory cache and its disk cache.
        if (!intent.getBooleanExtra("isCache", false))
        {
            options = options.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        picturePagerAdapter = new PicturePagerAdapter(this, uris, options);
        // Captured once, because the tip text in both places below uses this total.
        count = picturePagerAdapter.getCount();
        pager.setAdapter(picturePagerAdapter);
        onAdInfoListener = new OnActionListener()
        {
            @Override
            public void onAction()
            {
                adTitles.init(operatorInfo.getTitleAds(), app.getVisibility() == View.VISIBLE);
            }
        };
        operatorInfo.addOnAdInfoListener(onAdInfoListener);
        operatorInfo.loadAdInfos();
        int index = intent.getIntExtra("index", 0);
        // ViewPager does not report a selection when asked for the page it is already on, so for
        // that case (for example index 0) the tip and selected index are set directly. Any other
        // index goes through setCurrentItem, which fires onPageSelected.
        if (index == pager.getCurrentItem())
        {
            pagerTip.setText((index + 1) + "/" + count);
            picturePagerAdapter.setSelectedIndex(index);
        }
        else
        {
            pager.setCurrentItem(index);
        }
    }

    @Override
    protected void destroyView()
    {
        // Removes the listener added in initData so operatorInfo stops calling back into this
        // finished screen.
        operatorInfo.removeOnAdInfoListener(onAdInfoListener);
    }
}
