/*
 * Holds one content item's fields and lazily attaches a SocialManager for its suid. The manager's
 * init, share and like callbacks merge data into entity only when the callback's code equals suid.
 * Every callback, matching or not, is then forwarded to the item's own listener if one is set.
 * getSocialManager returns null until init has run, and listeners may be set before or after init
 * because the callbacks read them when they fire.
 */
package com.zalmetia.exposure;

import android.app.Activity;
import android.graphics.Bitmap;

import com.zalmetia.social.LikedEntity;
import com.zalmetia.social.ShareEntity;
import com.zalmetia.social.SocialEntity;
import com.zalmetia.social.SocialManager;
import com.zalmetia.social.SocialType;

public class ExposureItem {
	// 内容id
	public String suid;
	// 标题
	public String title;

	// 内容描述
	public String des;
	// 类型
	public String level;
	// 品牌爆光代码
	public String scope;
	// 发布时间
	public String pubdate;
	// 内容图标
	public String iconUrl;
	// 图标
	public Bitmap icon;

	/**
	 * Social data for this suid. It comes from the init result, or it is created on the first
	 * matching share or like callback.
	 */
	public SocialEntity entity;

	private SocialManager socialManager;
	public SocialManager getSocialManager() {
		return socialManager;
	}

	private OnInitListener initListener;
	private OnShareListener shareListener;
	private OnLikedListener likedListener;

	/**
	 * The manager is built only on the first call, so later calls with another Activity reuse the
	 * first one. socialManager.init() is called again only while entity is still null.
	 */
	public void init(Activity activity) {
		if (socialManager == null) {
			socialManager = new SocialManager(activity, suid, SocialType.Exposure);
			socialManager.setOnInitListener(new com.zalmetia.listener.OnInitListener() {
				@Override
				public void Init(SocialEntity item) {
					// A result for a different code leaves entity untouched but is still passed to
					// initListener.
					if (item != null && item.code.equals(suid))
						entity = item;
					if (initListener != null)
						initListener.Init(item);
				}
			});
			socialManager.setOnShareListener(new com.zalmetia.listener.OnShareListener() {

				@Override
				public void Share(ShareEntity shareEntity) {
					if (shareEntity != null && shareEntity.code.equals(suid)) {
						if (entity == null) {
							entity = new SocialEntity();
							entity.code = shareEntity.code;
						}
						// Each matching share callback overwrites the stored count instead of
						// adding to it.
						entity.share = shareEntity.count;
					}
					if (shareListener != null)
						shareListener.Share(shareEntity);
				}
			});
			socialManager.setOnLikedListener(new com.zalmetia.listener.OnLikedListener() {

				@Override
				public void Liked(LikedEntity item) {
					if (item != null && item.code.equals(suid)) {
						if (entity == null) {
							entity = new SocialEntity();
							entity.code = item.code;
						}
						// The whole LikedEntity replaces the previous one, and entity is created
						// first if no init result has arrived.
						entity.likedEntity = item;
					}
					if (likedListener != null)
						likedListener.Liked(item);
				}

			});
		}

		if (entity == null)
			socialManager.init();

	}

	public void setOnInitListener(OnInitListener listener) {
		this.initListener = listener;
	}

	public void setOnLikedListener(OnLikedListener listener) {
		this.likedListener = listener;
	}

	public void setOnShareListener(OnShareListener listener) {
		this.shareListener = listener;
	}

	public interface OnInitListener {
		void Init(SocialEntity item);
	}

	public interface OnLikedListener {
		void Liked(LikedEntity item);
	}

	public interface OnShareListener {
		void Share(ShareEntity shareEntity);
	}
}
