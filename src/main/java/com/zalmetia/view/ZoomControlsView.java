/*
 * Zoom buttons for a Baidu map. Clicks animate a zoom in or out, and controlZoomShow enables or
 * disables each button against the map's zoom limits. It runs again on every map status change.
 * setMapView must be called before any click, because baiduMap is used without a null check.
 */
package com.zalmetia.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.zalmetia.R;

public class ZoomControlsView extends LinearLayout implements
		View.OnClickListener {

	private ImageView zoomIn;
	private LinearLayout zoomInBg;
	private ImageView zoomOut;
	private LinearLayout zoomOutBg;
	private BaiduMap baiduMap;
	private float maxZoomLevel;
	private float minZoomLevel;

	/**
	 * Only onMapStatusChange does any work, so the buttons follow zoom changes from both
	 * animations and gestures.
	 */
	BaiduMap.OnMapStatusChangeListener onMapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {
		@Override
		public void onMapStatusChangeStart(MapStatus mapStatus) {

		}
		@Override
		public void onMapStatusChangeFinish(MapStatus mapStatus) {
		}
		@Override
		public void onMapStatusChange(MapStatus mapStatus) {
			controlZoomShow();
		}
	};



	public ZoomControlsView(Context context) {
		super(context);
		init(context);
	}

	public ZoomControlsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ZoomControlsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// The layout is inflated without a parent and then added with explicit wrap_content
		// parameters.
		View root = LayoutInflater.from(context).inflate(R.layout.view_zoom_in_out, null);
		//初始化ui控件
		zoomIn = (ImageView) root.findViewById(R.id.zoom_in);
		zoomInBg = (LinearLayout) root.findViewById(R.id.zoom_in_bg);
		zoomOut = (ImageView) root.findViewById(R.id.zoom_out);
		zoomOutBg = (LinearLayout) root.findViewById(R.id.zoom_out_bg);

		// Listeners go on the background containers, whose ids are the ones onClick switches on.
		// The icons themselves get no listener.
		zoomInBg.setOnClickListener(this);
		zoomOutBg.setOnClickListener(this);
		addView(root, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zoom_out_bg:
			baiduMap.animateMapStatus(MapStatusUpdateFactory
					.zoomOut());
			controlZoomShow();
			break;
		case R.id.zoom_in_bg:
			baiduMap.animateMapStatus(MapStatusUpdateFactory
					.zoomIn());
			controlZoomShow();
			break;
		default:
			break;
		}
	}

	/**
	 * The zoom limits are read once here and reused by every later controlZoomShow call.
	 */
	public void setMapView(MapView mapView){
		this.baiduMap = mapView.getMap();
		baiduMap.setOnMapStatusChangeListener(onMapStatusChangeListener);
		maxZoomLevel = baiduMap.getMaxZoomLevel();
		minZoomLevel = baiduMap.getMinZoomLevel();
		controlZoomShow();
	}

	/**
	 * 缩放级别改变时，控制缩放按钮的显示状态
	 */
	private void controlZoomShow(){
		// For example, with a maximum of 21 and a current zoom of 21, zoom-in is disabled. With a
		// minimum of 3 and a zoom of 3, zoom-out is disabled. The container and the icon each get
		// their own drawable and enabled state.
		float currentZoomLevel = baiduMap.getMapStatus().zoom;
		if(currentZoomLevel >= maxZoomLevel){
			zoomInBg.setBackgroundResource(R.drawable.map_zoom_in_bg_disable);
			zoomInBg.setEnabled(false);
			zoomIn.setBackgroundResource(R.drawable.map_zoom_in_disable);
			zoomIn.setEnabled(false);
		} else{
			zoomInBg.setBackgroundResource(R.drawable.map_zoom_in_bg_style);
			zoomInBg.setEnabled(true);
			zoomIn.setBackgroundResource(R.drawable.map_zoom_in_style);
			zoomIn.setEnabled(true);
		}

		if(currentZoomLevel <= minZoomLevel){
			zoomOutBg.setBackgroundResource(R.drawable.map_zoom_out_bg_disable);
			zoomOutBg.setEnabled(false);
			zoomOut.setBackgroundResource(R.drawable.map_zoom_out_disable);
			zoomOut.setEnabled(false);
		} else{
			zoomOutBg.setBackgroundResource(R.drawable.map_zoom_out_bg_style);
			zoomOutBg.setEnabled(true);
			zoomOut.setBackgroundResource(R.drawable.map_zoom_out_style);
			zoomOut.setEnabled(true);
		}
	}
}
