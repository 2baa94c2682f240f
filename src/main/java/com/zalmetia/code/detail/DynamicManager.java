/*
 * Links the social data of one product barcode to a SocialManager that is created on first use,
 * and caches the results. Set dynamic, and any of the three outer listeners, before calling init;
 * init does nothing while dynamic is null. The internal callbacks merge init, share and liked
 * results into entity only when their code equals dynamic.barcode. Each callback then passes its
 * result on to the outer listener, if one is set.
 */
package com.zalmetia.code.detail;

import android.app.Activity;

import com.zalmetia.listener.OnInitListener;
import com.zalmetia.listener.OnLikedListener;
import com.zalmetia.listener.OnShareListener;
import com.zalmetia.social.LikedEntity;
import com.zalmetia.social.ShareEntity;
import com.zalmetia.social.SocialEntity;
import com.zalmetia.social.SocialManager;
import com.zalmetia.social.SocialType;

public class DynamicManager {
	
	/**商品未注册时用户提交的信息**/
	public Dynamic dynamic;
	
	private SocialManager socialManager;
	private OnInitListener initListener;
	private OnShareListener shareListener;
	private OnLikedListener likedListener;
	
	/**
	 * Cached social state. It stays null until the first matching callback, and while it is null
	 * each init call asks the manager to load again.
	 */
	public SocialEntity entity;
	
	public SocialManager getSocialManager() {
		
		return socialManager;
	}
	
	public void init(Activity activity) {
		
		if(dynamic != null) {
			
			// The manager and its callbacks are created only once; later init calls reuse them
			// even if a different activity is passed.
			if(socialManager == null) {
				
				socialManager = new SocialManager(activity, dynamic.barcode, SocialType.Product);
				
				socialManager.setOnInitListener(new OnInitListener(){
					public void Init(SocialEntity entity) {
						
						// Replaces the whole cache, while the share and liked callbacks patch only
						// one field.
						if(entity != null && entity.code.equals(dynamic.barcode)) {
							
							DynamicManager.this.entity = entity;
						}
						
						if(initListener != null) {
							
							initListener.Init(entity);
						}
					}
				});
				
				socialManager.setOnShareListener(new OnShareListener(){
					public void Share(ShareEntity entity) {
						
						// The parameter shadows the field, which is why the code below uses
						// DynamicManager.this.entity.
						if(entity != null && entity.code.equals(dynamic.barcode)) {
							
							// A share result may arrive before any init result, so a new entity is
							// started with just the code to hold the count.
							if(DynamicManager.this.entity == null) {
								
								DynamicManager.this.entity = new SocialEntity();
								DynamicManager.this.entity.code = entity.code;
							}
							
							DynamicManager.this.entity.share = entity.count;
						}
						
						if(shareListener != null) {
							
							shareListener.Share(entity);
						}
					}
				});
				
				socialManager.setOnLikedListener(new OnLikedListener(){
					public void Liked(LikedEntity entity) {
						
						if(entity != null && entity.code.equals(dynamic.barcode)) {
							
							if(DynamicManager.this.entity == null) {
								
								DynamicManager.this.entity = new SocialEntity();
								DynamicManager.this.entity.code = entity.code;
							}
							
							DynamicManager.this.entity.likedEntity = entity;
						}
						
						if(likedListener != null) {
							
							likedListener.Liked(entity);
						}
					}
				});
			}
			
			// Skips reloading once a result is cached. socialManager cannot be null here, because
			// the block above creates it when it is missing.
			if(entity == null) {
				
				socialManager.init();
			}
		}
	}
	
	/**
	 * Outer listeners are read only when a callback fires, so they can be set before or after
	 * init.
	 */
	public void setOnInitListener(OnInitListener listener) {
		
		this.initListener = listener;
	}
	
	public void setOnLikedListener(OnLikedListener listener) {
		
		this.likedListener = listener;
	}
	
	public void setOnShareListener(OnShareListener listener) {
		
		this.shareListener = listener;
	}
}
