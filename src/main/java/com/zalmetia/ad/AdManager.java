/*
 * Loads a com.qq.e banner into a container that the caller supplies, and shows or hides divider
 * lines around it according to an AdBorderType. loadAd stores the container and border type, wraps
 * the banner in an inflated frame through addAd, then starts the load. The banner listener later
 * calls showView, which reads the topLine and bottomLine fields that addAd filled in, so addAd has
 * to run first. Load results and clicks are also reported as MobclickAgent events. loadApp opens a
 * separate recommendation screen instead.
 */
package com.zalmetia.ad;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;
import com.zalmetia.AdvertActivity;
import com.zalmetia.R;
import com.umeng.analytics.MobclickAgent;

public class AdManager {
    private Activity context;
    public static final String guangdiantong = "guangdiantong";
    private ViewGroup ad;
    private View topLine;
    private View bottomLine;
    private AdBorderType type = AdBorderType.none;
    public AdManager(Activity context){
        this.context = context;
    }

    /**
     * 加载广告
     */
    public void loadAd(ViewGroup ad,AdBorderType type){
        this.ad = ad;
        this.type = type;
        BannerView banner = new BannerView(context, ADSize.BANNER, "YOUR_APP_ID", "YOUR_BANNER_POS_ID");
        // The banner goes into the frame before loadAD so that topLine and bottomLine exist by the
        // time the listener calls showView.
        addAd(banner);
        //设置Banner的轮播时间
        banner.setRefresh(30);
        banner.setADListener(new AbstractBannerADListener() {
                @Override
                public void onNoAD(AdError error) {
                    // When no ad is available, both lines are hidden whatever the border type is.
                    showView(false);
                    // Event names are the guangdiantong prefix plus a suffix, for example
                    // "guangdiantong_ad_failed". Any Throwable from analytics is caught so it
                    // cannot escape the banner callback.
                    try{
                        MobclickAgent.onEvent(context,guangdiantong+"_ad_failed");
                    }catch (Throwable e){

                    }
                }
                @Override
                public void onADReceiv() {
                    showView(true);
                    try{
                        MobclickAgent.onEvent(context,guangdiantong+"_ad");
                    }catch (Throwable e){

                    }
                }

                @Override
                public void onADClicked() {
                    try{
                        MobclickAgent.onEvent(context,guangdiantong+"_ad_click");
                    }catch (Throwable e){

                    }
                }
        });
        banner.loadAD();
    }

    private void addAd(View view){
        // Clearing the container first means that calling loadAd again on the same container
        // replaces the old banner instead of stacking a second one.
        ad.removeAllViews();
        // The frame is inflated without a parent; its layout params are supplied when it is added
        // at the end.
        View v = LayoutInflater.from(context).inflate(R.layout.view_ad,null);
        LinearLayout adView = (LinearLayout)v.findViewById(R.id.view_ad);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        adView.addView(view,params);

        // These stay null until addAd runs, which is why every branch of showView checks them for
        // null.
        topLine = v.findViewById(R.id.view_ad_top);
        bottomLine = v.findViewById(R.id.view_ad_bottom);

        ad.addView(v,params);
    }

    /**
     * 推荐应用：打开推荐列表
     */
    public void loadApp(){
        context.startActivity(new Intent(context, AdvertActivity.class));
    }

    // 推荐列表是独立的页面，这里没有需要取消的加载
    public void cancelApp(){
    }

    /**
     * 显示广告位边框
     */
    public void showView(boolean isShow){
        // With true, only the lines chosen by type are made visible, and none reveals nothing.
        // With false, both lines are hidden. A true call never hides a line.
        if(isShow){
            if(type == AdBorderType.all){
                if(topLine != null)
                    topLine.setVisibility(View.VISIBLE);
                if(bottomLine != null)
                    bottomLine.setVisibility(View.VISIBLE);
            }else if(type == AdBorderType.top){
                if(topLine != null)
                    topLine.setVisibility(View.VISIBLE);
            }else if(type == AdBorderType.bottom){
                if(bottomLine != null)
                    bottomLine.setVisibility(View.VISIBLE);
            }
        }else{
            if(topLine != null)
                topLine.setVisibility(View.GONE);
            if(bottomLine != null)
                bottomLine.setVisibility(View.GONE);
        }
    }
}
