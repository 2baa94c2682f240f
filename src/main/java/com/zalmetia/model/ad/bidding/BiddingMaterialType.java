package com.zalmetia.model.ad.bidding;

/**
 * Material kind of a loaded ad, set by each bidding after load.
 */
public enum BiddingMaterialType {
	/**
	 * 横版大图广告
	 */
	HorizontalImage,
	/**
	 * 竖版大图广告
	 */
	VerticalImage,
	/**
	 * 横版视频广告
	 */
	HorizontalVideo,
	/**
	 * 竖版视频广告
	 */
	VerticalVideo,
	/**
	 * 三小图广告
	 */
	ThreeImage,
	/**
	 * Banner广告
	 */
	Banner,
	/**
	 * 其他广告
	 */
	Other
}
