/*
 * Shows a web fragment for the community page below an ad loaded with a top border, and reports
 * the visit and each resume and pause to two analytics services. Each analytics call is wrapped so
 * that a failure is reported through StatService, and any error from that report is dropped, so
 * analytics can never break the lifecycle.
 */
package com.zalmetia;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.zalmetia.ad.AdBorderType;
import com.zalmetia.ad.AdManager;
import com.zalmetia.fragment.web.WebFragment;
import com.tencent.wxop.stat.StatService;
import com.umeng.analytics.MobclickAgent;

public class CommunityActivity extends FragmentActivity {
	private ViewGroup ad;
	private AdManager adManager;
	private WebFragment webFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community);

		// 创建广告管理器
		ad = (ViewGroup) findViewById(R.id.ad);
		adManager = new AdManager(this);
		adManager.loadAd(ad, AdBorderType.top);
		
		try {
			MobclickAgent.onEvent(this, "community" );
		} catch (Exception e) {
			try { StatService.reportException(this, e); } catch (Exception e2) { }
		}

		try {
			StatService.trackCustomEvent(this, "community" );
		} catch (Exception e) { 
			try { StatService.reportException(this, e); } catch (Exception e2) { }
		}

		// When the activity is recreated, the fragment manager has already re-added the fragment,
		// so it is looked up here rather than a second copy being added.
		if (savedInstanceState != null)
			webFragment = (WebFragment) getSupportFragmentManager().findFragmentById(R.id.layout);

		if (webFragment == null) {
			webFragment = new WebFragment();

			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.layout, webFragment);
			// This commit is allowed to go ahead even if state was already saved.
			transaction.commitAllowingStateLoss();
		}
		// A restored fragment keeps no url, so the url is set on it as well.
		webFragment.setUrl("http://community.example");
	}

	@Override
	public void onBackPressed() {
		// The activity falls back to default handling only when the fragment reports false.
		if(webFragment==null || !webFragment.onBackPressed())
			super.onBackPressed();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		try {
			MobclickAgent.onResume(this);
		} catch (Exception e) {
			try { StatService.reportException(this, e); } catch (Exception e2) { }
		}
		
		try {
			StatService.onResume(this);
		} catch (Exception e) { 
			try { StatService.reportException(this, e); } catch (Exception e2) { }
		}
	}
	
	@Override
	protected void onPause() { 
		try {
			MobclickAgent.onPause(this);
		} catch (Exception e) {
			try { StatService.reportException(this, e); } catch (Exception e2) { }
		}
		
		try {
			StatService.onPause(this);
		} catch (Exception e) { 
			try { StatService.reportException(this, e); } catch (Exception e2) { }
		}
	
		// Analytics are paused before super.onPause, the reverse of the order in onResume.
		super.onPause();
	}
}
