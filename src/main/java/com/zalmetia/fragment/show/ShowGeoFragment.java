/*
 * Shows a geographic code. It parses code.result into latitude, longitude and altitude, writes
 * them into text views, and renders a map with a marker centred on the point. If the code has no
 * saved detail text, it looks up the address by reverse geocoding. It then stores that address on
 * the code, saves it to the database, notifies listeners and shows it in an info window. The map
 * follows the fragment's resume, pause and destroy. Only the banner ad applies, because no express
 * views are bound. operation opens the geo URI in another app.
 */
package com.zalmetia.fragment.show;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.client.result.GeoParsedResult;
import com.zalmetia.R;
import com.zalmetia.code.database.CodeDbManager;
import com.zalmetia.http.request.LocationRequest;
import com.zalmetia.location.RegeocodeManager;
import com.zalmetia.location.RegeocodeResponseListener;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.model.social.SocialManager;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.extend.ToastDialog;
import com.zalmetia.view.map.ExtendMap;
import com.zalmetia.view.map.ExtendMapView;
import com.zalmetia.view.map.OnMapRenderListener;

public class ShowGeoFragment extends ShowFragment {

    /**
     * Shared instance used to tell other parts of the app that this code's detail changed.
     */
    private final OperatorInfo operatorInfo = OperatorInfo.getInstance();
    private final CodeDbManager codeDbManager = new CodeDbManager();

    private ExtendMap map;
    private ExtendMapView mapView;
    private TextView latitude;
    private TextView longitude;
    private TextView altitude;
    private GeoParsedResult parsedResult;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_show_geo, container, false);

        // Only the banner container is bound, so expressAd and scroll stay null and
        // initExpressAdManager always returns null for this fragment.
        this.ad = view.findViewById(R.id.fragment_geo_ad);
        this.latitude = view.findViewById(R.id.fragment_geo_latitude);
        this.longitude = view.findViewById(R.id.fragment_geo_longitude);
        this.altitude = view.findViewById(R.id.fragment_geo_altitude);
        this.mapView = view.findViewById(R.id.fragment_geo_map);

        return view;
    }

    @Override
    protected void initData() {
        // Relies on code.result being a geo payload: the cast is applied to whatever parseResult
        // returns for that text.
        this.parsedResult = (GeoParsedResult) GeoParsedResult.parseResult(code.result);
        this.altitude.setText(Double.toString(this.parsedResult.getAltitude()));
        this.latitude.setText(Double.toString(this.parsedResult.getLatitude()));
        this.longitude.setText(Double.toString(this.parsedResult.getLongitude()));

        // The map is only obtained here, so onResume, onPause and onDestroy depend on initData
        // having run first.
        this.map = this.mapView.getMap();
        this.map.render(new OnMapRenderListener() {

            @Override
            public void onRendered() {
                // The render callback can arrive after the fragment is detached; in that case
                // nothing is drawn and no geocode is started.
                if (!isAdded()) return;

                map.addMarker(parsedResult.getLatitude(), parsedResult.getLongitude());
                map.setCenterZoom(parsedResult.getLatitude(), parsedResult.getLongitude(), mapView.getBestZoomLevel());

                // A blank detail means no address has been stored yet, so it is looked up once and
                // then reused on later renders.
                if (Validation.isBlank(code.detail)) {
                    new RegeocodeManager(new RegeocodeResponseListener() {

                        @Override
                        public void onSuccess(LocationRequest request) {
                            // The address is stored and saved even if the fragment has since been
                            // detached; only the info window needs it attached.
                            code.detail = request.address;
                            codeDbManager.saveCodeDetail(code);
                            operatorInfo.sendCodeChangedListener(code);

                            if (isAdded()) {
                                map.showInfoWindow(request.address);
                            }
                        }

                        @Override
                        public void onError(String error) {
                        }

                    }).regeocode(parsedResult.getLatitude(), parsedResult.getLongitude());
                } else {
                    map.showInfoWindow(code.detail);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        this.map.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.map.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.map.onDestroy();
    }

    @Override
    public void operation() {
        if (isAdded()) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(parsedResult.getGeoURI()));
                // A null component means no installed app handles the geo URI, so the user gets a
                // toast instead of an exception from startActivity.
                ComponentName componentName = intent.resolveActivity(getActivity().getPackageManager());
                if (componentName == null) {
                    ToastDialog.show(R.string.geo_no_app, Toast.LENGTH_SHORT);
                } else {
                    startActivity(intent);
                }
            } catch (Throwable e) {
                ToastDialog.show(R.string.open_failed, Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public boolean canBackPress() {
        return true;
    }

    @Override
    protected SocialManager getSocialManager() {
        // No SocialManager is given, so share passes null for it.
        return null;
    }

    @Override
    public void refresh() {
    }

}
