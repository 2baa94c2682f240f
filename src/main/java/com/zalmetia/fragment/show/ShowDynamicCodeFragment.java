/*
 * Shows the URL from a dynamic-code scan result and opens it when the operation action runs.
 * initData parses code.result, stores it in parsedResult and fills the URL field; operation reads
 * the same parsedResult and passes its URL to UrlHandler.openUrl, so initData has to run first.
 */
package com.zalmetia.fragment.show;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.client.result.DynamicCodeParsedResult;
import com.zalmetia.R;
import com.zalmetia.http.UrlHandler;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.model.social.SocialManager;
import com.zalmetia.view.extend.ExtendScrollView;

public class ShowDynamicCodeFragment extends ShowFragment 
{
    /**
     * URL地址
     */
    private TextView url;
    
    /**
     * 动态二维码信息
     */
    private DynamicCodeParsedResult parsedResult;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_show_dynamic_code, container, false);
        
        // 判断前端设置是否展示顶部Banner
        if (OperatorInfo.getInstance().getScanningSetting().IsShowBanner == 1)
        {
            // The banner container is bound only when IsShowBanner is 1.
            ad = (LinearLayout)view.findViewById(R.id.fragment_dynamic_code_ad);
        }
        
        expressAd = (LinearLayout)view.findViewById(R.id.fragment_dynamic_code_express_ad);
        scroll = (ExtendScrollView)view.findViewById(R.id.fragment_dynamic_code_scroll);
        url = (TextView)view.findViewById(R.id.fragment_dynamic_code_url);
        return view;
    }

    @Override
    protected SocialManager getSocialManager()
    {
        return null;
    }

    @Override
    protected void initData()
    {
        // code.result must hold dynamic-code content; the parsed result is kept for operation.
        parsedResult = (DynamicCodeParsedResult)DynamicCodeParsedResult.parseResult(code.result);
        url.setText(parsedResult.getUrl());
        loadDelayExpressAd();
    }

    @Override
    public void refresh()
    {
        
    }

    @Override
    public boolean canBackPress()
    {
        return true;
    }

    @Override
    public void operation()
    {
        // A detached fragment has no activity to open the URL from.
        if (!isAdded())
        {
            return;
        }
        
        UrlHandler handler = new UrlHandler();
		handler.openUrl(getActivity(), parsedResult.getUrl(), true, false, false, true, true, true, true, true, true);
    }

}
