/*
 * Compound view that inflates a layout holding a map container and two zoom buttons. It builds one
 * map backend, chosen from the operator's scanning setting, and places it in that container. The
 * buttons call the backend's zoomIn and zoomOut. The backend reports zoom changes back, and
 * zoomCheck then restyles each button and enables or disables it against the backend's zoom
 * limits. Callers reach the backend through getMap for markers, overlays and lifecycle calls.
 */
package com.zalmetia.view.map;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalmetia.R;
import com.zalmetia.model.OperatorInfo;

public class ExtendMapView extends LinearLayout {

    private MapPlatform mapPlatform;
    private ExtendMap map;
    private ImageView zoomIn, zoomOut;
    /**
     * This is read from XML before init runs, so it is fixed by the time the backend is built. The
     * single-argument constructor leaves it false.
     */
    private boolean isDisallowInterceptTouch = false;

    public ExtendMapView( Context context) {
        super(context);
        init(context);
    }

    public ExtendMapView( Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributeSet(context, attrs);
        init(context);
    }

    public ExtendMapView( Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributeSet(context, attrs);
        init(context);
    }

    public ExtendMapView( Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributeSet(context, attrs);
        init(context);
    }

    /**
     * Reads the first attribute of the ExtendMapView styleable. Any error while reading keeps the
     * current value, and the TypedArray is recycled either way.
     */
    private void initAttributeSet( Context context, AttributeSet LAttrs) {
        if(LAttrs != null){
            TypedArray mTypeArray = context.obtainStyledAttributes(LAttrs, R.styleable.ExtendMapView);
            try{
               isDisallowInterceptTouch = mTypeArray.getBoolean(0, isDisallowInterceptTouch);
            } catch( Throwable err){
            }
            mTypeArray.recycle();
        }
    }

    private void init( Context context){
        View view = LayoutInflater.from(context).inflate(R.layout.view_map, null);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout map_layout = view.findViewById(R.id.view_map_layout);
        zoomIn = view.findViewById(R.id.view_map_zoom_in);
        zoomOut = view.findViewById(R.id.view_map_zoom_out);
        // Only an exact match between the setting and the Uquba constant name selects that
        // backend. Any other value, including null, falls back to Tencent.
        if(MapPlatform.Uquba.name().equals(OperatorInfo.getInstance().getScanningSetting().MapPlatformName)) {
            mapPlatform = MapPlatform.Uquba;
            map = new UqubaExtendMap(context, map_layout, isDisallowInterceptTouch);
        } else {
            mapPlatform = MapPlatform.Tencent;
            map = new TencentExtendMap(context, map_layout, isDisallowInterceptTouch);
        }
        zoomIn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick( View v) {
                map.zoomIn();
            }
        });
        zoomOut.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick( View v) {
                map.zoomOut();
            }
        });
        map.setOnMapZoomChangeListener(new OnMapZoomChangeListener() {
            @Override
            public void onZoomChanged() {
                zoomCheck();
            }
        });
        // Sets the initial button states from the backend's starting zoom, because the listener
        // only fires on later changes.
        zoomCheck();
    }

    public ExtendMap getMap() {
        return map;
    }

    /**
     * Zoom-in is disabled at or above the maximum, and zoom-out at or below the minimum. With
     * limits 3 and 20, a zoom of 20 disables only zoom-in, while a zoom of 10 enables both
     * buttons.
     */
    private void zoomCheck(){
        float zoomValue = map.getZoom();
        if( zoomValue >= map.getMaxZoom()){
            zoomIn.setBackgroundResource(R.drawable.map_zoom_in_bg_disable);
            zoomIn.setImageResource(R.drawable.map_zoom_in_disable);
            zoomIn.setEnabled(false);
        } else{
            zoomIn.setBackgroundResource(R.drawable.zoom_in_bg_style);
            zoomIn.setImageResource(R.drawable.zoom_in_style);
            zoomIn.setEnabled(true);
        }
        if( zoomValue <= map.getMinZoom()){
            zoomOut.setBackgroundResource(R.drawable.map_zoom_out_bg_disable);
            zoomOut.setImageResource(R.drawable.map_zoom_out_disable);
            zoomOut.setEnabled(false);
        } else{
            zoomOut.setBackgroundResource(R.drawable.zoom_out_bg_style);
            zoomOut.setImageResource(R.drawable.zoom_out_style);
            zoomOut.setEnabled(true);
        }
    }

    /**
     * Returns a fixed value per platform rather than computing one from the map: 8 for the Uquba
     * backend and 11 for Tencent.
     */
    public int getBestZoomLevel() {
        return mapPlatform== MapPlatform.Uquba? 8 : 11;
    }

    /**
     * Waits for the backend's render callback before moving the camera to a fixed center, using
     * zoom 5 on Uquba and 3 on Tencent. The Tencent backend calls back at once, inside render.
     */
    public void zoomToChina() {
        map.render(new OnMapRenderListener() {

            @Override
            public void onRendered() {
                map.setCenterZoom(35.900000, 103.833000, mapPlatform == MapPlatform.Uquba? 5.0f : 3.0f);
            }
        });
    }

    public MapPlatform getMapPlatform() {
        return mapPlatform;
    }
}
