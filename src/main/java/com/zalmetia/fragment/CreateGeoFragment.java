/*
 * Lets the user pick a geographic point by typing latitude and longitude, tapping the map, or
 * asking for the device location, and turns it into a QR code whose text starts with "geo:". A map
 * tap, a location fix and a code loaded in init all take the same path: set center, fill the
 * coordinate fields, drop a marker through addPoint, then move the map through setMapCenter.
 * addPoint also starts a reverse geocode, and the address it returns becomes lbl_title, which
 * create() saves as the code's detail. Text and focus listeners on the coordinate fields recolor
 * their labels on every change, and create() runs the same checks before building the code. The
 * MapView's lifecycle is forwarded from the fragment's onResume, onPause and onDestroy.
 */
package com.zalmetia.fragment;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.GeoParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.zalmetia.ImageActivity;
import com.zalmetia.R;
import com.zalmetia.code.Code;
import com.zalmetia.code.handler.CodeHandler;
import com.zalmetia.config.Config;
import com.zalmetia.database.CodeDataBase;
import com.zalmetia.view.extend.ToastDialog;
import com.zalmetia.view.ZoomControlsView;

import java.util.Date;

public class CreateGeoFragment extends CreateFragment {

	/**
	 * Turns a finished Code into the extras bundle handed to ImageActivity.
	 */
	private CodeHandler codeHandler = new CodeHandler();

	private EditText geo_altitude, geo_latitude, geo_longitude;
	/**
	 * Label views whose color shows whether the matching coordinate field is valid: black for
	 * valid, red otherwise.
	 */
	private TextView geo_latitude_alt, geo_longitude_alt;

	private BaiduMap map;
	private MapView mapView;
	private ZoomControlsView zcvZomm;

	private LocationClient mLocationClient;
	private MyLocationListener mMyLocationListener;

	private LinearLayout loc_bg;
	private AnimationDrawable animationDrawable;

	/**
	 * Pixel height of the marker drawable, used as a negative offset so the address window sits
	 * above the marker instead of covering it.
	 */
	private int lblHeight;
	/**
	 * Point chosen by map tap, location fix or loaded code; addPoint and setMapCenter do nothing
	 * while it is null.
	 */
	private LatLng center;
	/**
	 * Address from the latest reverse geocode. It is cleared whenever a new point is chosen and
	 * filled later by the asynchronous geocode callback, so create() saves either the matching
	 * address or an empty string.
	 */
	private String lbl_title;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.create_geo, container, false);
		loc_bg = ((LinearLayout) view.findViewById(R.id.loc_bg));
		// The loc view's background must be an AnimationDrawable; it runs while a location request
		// is pending and MyLocationListener stops it.
		animationDrawable = (AnimationDrawable) view
				.findViewById(R.id.loc).getBackground();
		geo_latitude_alt = (TextView) view.findViewById(R.id.geo_latitude_alt);
		geo_latitude = (EditText) view.findViewById(R.id.geo_latitude);
		// Validating on focus change as well as on each keystroke turns the label red as soon as
		// the field is left empty or out of range.
		geo_latitude.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				checkLatitude();
			}
		});
		geo_latitude.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				checkLatitude();
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {

			}
		});
		geo_longitude_alt = (TextView) view.findViewById(R.id.geo_longitude_alt);
		geo_longitude = (EditText) view.findViewById(R.id.geo_longitude);
		geo_longitude.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				checkLongitude();
			}
		});
		geo_longitude.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				checkLongitude();
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {

			}
		});
		geo_altitude = (EditText) view.findViewById(R.id.geo_altitude);
		// The marker bitmap is decoded once only to measure its height; the bitmap itself is not
		// kept.
		lblHeight = BitmapFactory.decodeResource(getResources(),
				R.drawable.marker).getHeight();
		mapView = (MapView) view.findViewById(R.id.mapview);
		map = mapView.getMap();
		map.setOnMapClickListener(new OnMapClickListener() {
			@Override
			public void onMapClick(LatLng point) {
				if (point != null) {
					// Setting the fields fires their TextWatchers, so the labels are rechecked;
					// lbl_title is cleared before addPoint so the geocode callback supplies the
					// new address.
					center = point;
					geo_latitude.setText(center.latitude + "");
					geo_longitude.setText(center.longitude + "");
					lbl_title = "";
					addPoint();
					setMapCenter();
				} else {
					center = null;
				}
			}

			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}
		});
		// The built-in zoom buttons are hidden and ZoomControlsView drives the map instead.
		mapView.showZoomControls(false);
		zcvZomm = (ZoomControlsView) view.findViewById(R.id.zcvZomm);
		zcvZomm.setMapView(mapView);
		// The client is created here but started only in init when no code is loaded; later fixes
		// come from loc_bg clicks.
		mLocationClient = new LocationClient(getActivity());
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);

		loc_bg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fix arrives in MyLocationListener.onReceiveLocation, which also stops the
				// animation started here.
				mLocationClient.requestLocation();
				lbl_title = "";
				animationDrawable.start();
			}
		});
		// init, reset and create all check isPrepare, so it must be set before init() touches the
		// views.
		isPrepare = true;
		init();
		return view;
	}

	private void setMapCenter() {
		if (center != null) {
			// Only the target is set in the builder, so the map is moved to center.
			MapStatus mMapStatus = new MapStatus.Builder().target(center)
					.build();
			MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
					.newMapStatus(mMapStatus);
			map.setMapStatus(mMapStatusUpdate);
		}
	}

	private void addPoint() {
		if (center != null) {
			// Clearing first removes the previous marker and address window, so only one point is
			// shown at a time.
			map.clear();
			BitmapDescriptor bitmap = BitmapDescriptorFactory
					.fromResource(R.drawable.marker);
			OverlayOptions option = new MarkerOptions().position(center).icon(
					bitmap);
			map.addOverlay(option);

			// A new GeoCoder is made for each point, and its listener is attached before
			// reverseGeoCode is called so the result is not missed.
			GeoCoder mSearch = GeoCoder.newInstance();
			OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
				@Override
				public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

				}

				@Override
				public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseResult) {
					// Only a successful, non-empty address is shown and kept; any other outcome,
					// or an exception while building the label, leaves lbl_title empty.
					try {
						if (map != null && reverseResult != null
								&& reverseResult.error == SearchResult.ERRORNO.NO_ERROR
								&& reverseResult.getAddress() != null
								&& reverseResult.getAddress().length() > 0) {
							TextView lbl = new TextView(getActivity());
							lbl.setTextColor(getResources().getColor(
									R.color.blue_text));
							// Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the dimension's pixel size
							// is used as is.
							lbl.setTextSize(
									0,
									getResources()
											.getDimensionPixelSize(
													R.dimen.sstext));
							lbl.setBackgroundResource(R.drawable.btn_bg);
							lbl.setText(reverseResult.getAddress());
							lbl_title = reverseResult.getAddress();
							// Shown above the marker icon
							InfoWindow mInfoWindow = new InfoWindow(lbl,
									center, -lblHeight);
							map.showInfoWindow(mInfoWindow);
						} else {
							lbl_title = "";
						}
					} catch (Exception e) {
						lbl_title = "";
					}
				}
			};

			mSearch.setOnGetGeoCodeResultListener(listener);
			ReverseGeoCodeOption opt = new ReverseGeoCodeOption();
			opt.location(center);
			mSearch.reverseGeoCode(opt);
		}
	}

	/**
	 * Receives fixes requested through mLocationClient and applies them the same way a map tap
	 * does.
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// The isAdded check keeps a late fix from touching the views of a detached fragment; a
			// null location clears center.
			if (isAdded() && location != null) {
				int type = location.getLocType();
				// Only these four location types carry a usable position; any other type leaves
				// center and the fields as they were but still stops the animation.
				if (type == BDLocation.TypeGpsLocation
						|| type == BDLocation.TypeNetWorkLocation
						|| type == BDLocation.TypeOffLineLocation
						|| type == BDLocation.TypeCacheLocation) {
					center = new LatLng(location.getLatitude(),
							location.getLongitude());
					geo_latitude.setText(center.latitude + "");
					geo_longitude.setText(center.longitude + "");
					addPoint();
					setMapCenter();
				}
				if (animationDrawable.isRunning()) {
					animationDrawable.stop();
					// Frame 0 puts the location icon back to its resting image.
					animationDrawable.selectDrawable(0);
				}
			} else {
				center = null;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mLocationClient != null) {
			// Stopping the client keeps location callbacks from arriving after the fragment is
			// destroyed.
			mLocationClient.stop();
		}
		if (mapView != null) {
			mapView.onDestroy();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mapView != null) {
			mapView.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mapView != null) {
			mapView.onPause();
		}
	}

	/**
	 * Returns true only for text that parses to a value from -90 to 90: "-90" passes, while "91",
	 * "abc" or an empty field turn the label red and return false.
	 */
	private boolean checkLatitude() {
		boolean flag = false;
		if (geo_latitude.getText() != null && geo_latitude.getText().length() > 0) {
			try {
				double latitude = Double.parseDouble(geo_latitude.getText().toString());
				if (latitude < -90 || latitude > 90) {
					geo_latitude_alt.setTextColor(Color.RED);
				} else {
					geo_latitude_alt.setTextColor(getResources().getColor(R.color.black_text));
					flag = true;
				}
			} catch (NumberFormatException e) {
				geo_latitude_alt.setTextColor(Color.RED);
			}
		} else {
			geo_latitude_alt.setTextColor(Color.RED);
		}
		return flag;
	}

	/**
	 * Same rule as checkLatitude with the range -180 to 180: "180.0" passes, "180.5" fails.
	 */
	private boolean checkLongitude() {
		boolean flag = false;
		if (geo_longitude.getText() != null && geo_longitude.getText().length() > 0) {
			try {
				double longitude = Double.parseDouble(geo_longitude.getText().toString());
				if (longitude < -180 || longitude > 180) {
					geo_longitude_alt.setTextColor(Color.RED);
				} else {
					flag = true;
					geo_longitude_alt.setTextColor(getResources().getColor(R.color.black_text));
				}
			} catch (NumberFormatException e) {
				geo_longitude_alt.setTextColor(Color.RED);
			}
		} else {
			geo_longitude_alt.setTextColor(Color.RED);
		}
		return flag;
	}

	@Override
	public void reset() {
		// Clearing the coordinate fields fires their watchers, so both labels turn red; the map
		// marker and center are left as they are.
		if (isPrepare) {
			geo_altitude.setText("");
			geo_latitude.setText("");
			geo_longitude.setText("");
			lbl_title = "";
		}
	}

	@Override
	public void create() {
		if (isPrepare) {
			// Both checks always run, with no short-circuit, so both labels get colored even when
			// the first one fails.
			boolean isCheck = true;
			try {
				if (!checkLatitude()) {
					isCheck = false;
				}
				if (!checkLongitude()) {
					isCheck = false;
				}
				if (isCheck) {
					BarcodeFormat format = BarcodeFormat.QR_CODE;
					// The raw field text is used, e.g. latitude 39.9, longitude 116.4 and altitude
					// 50 give "geo:39.9,116.4,50"; the altitude is added only when non-empty and
					// is not validated.
					String contents = "geo:" + geo_latitude.getText() + ","
							+ geo_longitude.getText();
					if (geo_altitude.getText() != null
							&& geo_altitude.getText().length() > 0) {
						contents += ("," + geo_altitude.getText());
					}

					if (contents != null && contents.length() > 0
							&& format != null) {
						Result result = new Result(contents, null, null, format);

						// The parser decides the result type from the text, and its name is stored
						// as the Code's type.
						ParsedResult rt = ResultParser.parseResult(result);
						if (rt != null) {
							Code code = new Code(result, rt.getType()
									.toString(), "create", new Date());
							code.setDetail(lbl_title);

							CodeDataBase data = new CodeDataBase();
							// When the save setting is on, the insert returns the id and the
							// address is stored as a detail row under that id; otherwise the code
							// is shown but not saved.
							if (Config.getSaveCreate(getActivity())) {
								code.setId(data.addCode(getActivity(), code));
								data.addCodeDetail(getActivity(), code.getId(),
										code.getDetail());
							}

							Intent intent = new Intent(getActivity(),
									ImageActivity.class);
							intent.putExtras(codeHandler.getCodeBundle(code));
							startActivity(intent);
						} else {
							ToastDialog.show(getActivity(), getResources()
									.getString(R.string.create_fail),
									Toast.LENGTH_SHORT);
						}
					} else {
						ToastDialog.show(getActivity(), getResources()
								.getString(R.string.create_where_fail),
								Toast.LENGTH_SHORT);
					}
				} else {
					ToastDialog.show(getActivity(), getResources().getString(
							R.string.create_where_fail), Toast.LENGTH_SHORT);
				}

			} catch (Exception e) {
				ToastDialog.show(getActivity(),
						getResources().getString(R.string.create_fail),
						Toast.LENGTH_SHORT);
			}
		}
	}

	@Override
	protected void init() {
		// With a loaded code the form and map are filled from it. Otherwise the location client is
		// started, and the isStarted check keeps a repeated init from starting it again.
		if (isPrepare && code != null) {
			// The cast requires that the loaded code's text parses to a geo result.
			GeoParsedResult gp = ((GeoParsedResult) ResultParser
					.parseResult(code.getResult()));
			if (gp != null) {
				geo_altitude.setText(gp.getAltitude() + "");
				geo_latitude.setText(gp.getLatitude() + "");
				geo_longitude.setText(gp.getLongitude() + "");
				center = new LatLng(gp.getLatitude(), gp.getLongitude());
				lbl_title = "";
				addPoint();
				setMapCenter();
			}
		} else if (!mLocationClient.isStarted()) {
			lbl_title = "";
			mLocationClient.start();
			animationDrawable.start();
		}
	}

}
