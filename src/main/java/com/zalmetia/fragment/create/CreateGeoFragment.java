/*
 * Builds a geo: QR code from a latitude, a longitude and an optional altitude, using a map and a
 * device-location button to help fill them in. A map tap, a location fix, the operator's last
 * known location and a scanned geo code all go through addPoint. addPoint writes the coordinate
 * fields, places a marker and sets the title, either from a given address or by reverse geocoding.
 * Typing in either coordinate field clears the marker and the title and checks the field again.
 * create passes the title as the result's extra data, and the map's resume, pause and destroy
 * calls follow the fragment's lifecycle.
 */
package com.zalmetia.fragment.create;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.GeoParsedResult;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;
import com.zalmetia.R;
import com.zalmetia.dialog.LocationDialog;
import com.zalmetia.http.request.LocationRequest;
import com.zalmetia.listener.OnActionListener;
import com.zalmetia.location.LocationManager;
import com.zalmetia.location.LocationResponseListener;
import com.zalmetia.location.RegeocodeManager;
import com.zalmetia.location.RegeocodeResponseListener;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.model.scan.DecodeMethodType;
import com.zalmetia.permission.PermissionManager;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.EditView;
import com.zalmetia.view.extend.ToastDialog;
import com.zalmetia.view.map.ExtendMap;
import com.zalmetia.view.map.ExtendMapView;
import com.zalmetia.view.map.OnMapClickListener;
import com.zalmetia.view.map.OnMapRenderListener;

import java.util.Arrays;

public class CreateGeoFragment extends CreateFragment {

	private AnimationDrawable locationAnim;
	private EditView latitudeEt;
	private EditView longitudeEt;
	private EditView altitudeEt;
	private ExtendMapView mapView;

	private LocationManager locationManager;
	private ExtendMap map;
	/**
	 * Holds the address shown in the map's info window. It is emptied whenever the map is cleared,
	 * so it goes blank after manual edits.
	 */
	private String title = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_create_geo, container, false);

		// The location button's background is a frame animation that plays while a location fix is
		// pending.
		locationAnim = (AnimationDrawable) rootView.findViewById(R.id.fragment_geo_location).getBackground();

		latitudeEt = rootView.findViewById(R.id.fragment_geo_latitude);
		latitudeEt.setOnEditFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus) {
					checkLatitude();
				}
			}

		});
		latitudeEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// A coordinate typed by hand no longer matches the marker, so the marker and the
				// title are cleared.
				clearMap();
				checkLatitude();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}

		});

		longitudeEt = rootView.findViewById(R.id.fragment_geo_longitude);
		longitudeEt.setOnEditFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus) {
					checkLongitude();
				}
			}

		});
		longitudeEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				clearMap();
				checkLongitude();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}

		});

		altitudeEt = rootView.findViewById(R.id.fragment_geo_altitude);

		mapView = rootView.findViewById(R.id.fragment_geo_map);

		rootView.findViewById(R.id.fragment_geo_location_bg).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				location();
			}

		});

		return rootView;
	}

	@Override
	protected void initData() {
		locationManager = new LocationManager(new LocationResponseListener() {

			@Override
			public void onCancel() {
				// Each callback checks isAdded because a fix can arrive after the fragment is
				// detached.
				if(isAdded()) {
					stopLocationAnim();
				}
			}

			@Override
			public void onSuccess(LocationRequest locationRequest) {
				if(isAdded()) {
					stopLocationAnim();
					
					if(locationRequest.hasAltitude()) {
						altitudeEt.setText(Double.toString(locationRequest.altitude));
					}
					addPoint(locationRequest.latitude, locationRequest.longitude, locationRequest.address);
				}
			}

			@Override
			public void onError(int code, String message) {
				if(isAdded()) {
					stopLocationAnim();

					// ERROR_SERVICE opens a dialog whose action asks for a location fix again; any
					// other error only shows its message in a toast.
					if(code == LocationManager.ERROR_SERVICE) {
						new LocationDialog(getActivity(), new OnActionListener() {

							@Override
							public void onAction() {
								if(isAdded()) {
									location();
								}
							}

						}).show();
					} else {
						ToastDialog.show(message, Toast.LENGTH_SHORT);
					}
				}
			}

		});

		map = mapView.getMap();
		map.setOnMapClickListener(new OnMapClickListener() {

			@Override
			public void onMapClick(double latitude, double longitude) {
				addPoint(latitude, longitude, null);
			}

		});

		// With no scanned code, the form uses the operator's last known location if there is one.
		// Otherwise it asks for a fix when the location permissions are granted, and falls back to
		// zoomToChina when they are not.
		if(code == null) {
			LocationRequest lastedLocation = OperatorInfo.getInstance().getLocation();
			if(lastedLocation == null) {
				if(PermissionManager.isGranted(getActivity(), Arrays.asList(new IPermission[]{PermissionLists.getAccessCoarseLocationPermission(), PermissionLists.getAccessFineLocationPermission()}))) {
					location();
				} else {
					mapView.zoomToChina();
				}
			} else {
				// The altitude and the point are applied only after the map reports that it has
				// rendered.
				map.render(new OnMapRenderListener() {

					@Override
					public void onRendered() {
						if(isAdded()) {
							if(lastedLocation.hasAltitude()) {
								altitudeEt.setText(Double.toString(lastedLocation.altitude));
							}
							addPoint(lastedLocation.latitude, lastedLocation.longitude, lastedLocation.address);
						}
					}

				});
			}
		} else {
			GeoParsedResult geoParsedResult = (GeoParsedResult) GeoParsedResult.parseResult(code.result);
			// parseResult returns null for text that is not a geo URI, and that case takes the
			// same path as having no scanned code.
			if(geoParsedResult == null) {
				LocationRequest lastedLocation = OperatorInfo.getInstance().getLocation();
				if(lastedLocation == null) {
					if(PermissionManager.isGranted(getActivity(), Arrays.asList(new IPermission[]{PermissionLists.getAccessCoarseLocationPermission(), PermissionLists.getAccessFineLocationPermission()}))) {
						location();
					} else {
						mapView.zoomToChina();
					}
				} else {
					map.render(new OnMapRenderListener() {

						@Override
						public void onRendered() {
							if(isAdded()) {
								if(lastedLocation.hasAltitude()) {
									altitudeEt.setText(Double.toString(lastedLocation.altitude));
								}
								addPoint(lastedLocation.latitude, lastedLocation.longitude, lastedLocation.address);
							}
						}

					});
				}
			} else {
				// An altitude of exactly 0 is treated as absent, so the field is left empty.
				if(geoParsedResult.getAltitude() != 0) {
					altitudeEt.setText(Double.toString(geoParsedResult.getAltitude()));
				}
				// code.detail is copied into a local because code is set to null at the end of
				// this branch, possibly before the render callback runs.
				String detail = code.detail;
				map.render(new OnMapRenderListener() {

					@Override
					public void onRendered() {
						if(isAdded()) {
							addPoint(geoParsedResult.getLatitude(), geoParsedResult.getLongitude(), detail);
						}
					}

				});
			}

			code = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// map is assigned in initData, so these lifecycle calls depend on initData having run
		// first.
		map.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		map.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		map.onDestroy();
	}

	private void location() {
		locationAnim.start();

		locationManager.startLocation(getActivity(), true);
	}

	private void stopLocationAnim() {
		locationAnim.stop();
		// stop leaves the animation on its current frame, so frame 0 is selected to bring the icon
		// back to its first image.
		locationAnim.selectDrawable(0);
	}

	private void addPoint(double latitude, double longitude, String address) {
		// The fields are written before the marker and the title are set, because each setText
		// fires the text watcher's clearMap. Setting the marker and title afterwards keeps them
		// from being wiped.
		latitudeEt.setText(Double.toString(latitude));
		longitudeEt.setText(Double.toString(longitude));

		map.addMarker(latitude, longitude);
		// With no address, the map is centered without changing the zoom, and the title comes
		// later from the reverse geocode. With an address, that address is used directly and the
		// map zooms to the best level.
		if(Validation.isBlank(address)) {
			map.setCenter(latitude, longitude);

			new RegeocodeManager(new RegeocodeResponseListener() {

				@Override
				public void onSuccess(LocationRequest locationRequest) {
					if(isAdded()) {
						title = locationRequest.address;
						map.showInfoWindow(locationRequest.address);
					}
				}

				@Override
				public void onError(String message) {
					if(isAdded()) {
						ToastDialog.show(message, Toast.LENGTH_SHORT);
					}
				}

			}).regeocode(latitude, longitude);
		} else {
			title = address;
			map.showInfoWindow(address);

			map.setCenterZoom(latitude, longitude, mapView.getBestZoomLevel());
		}
	}

	private boolean checkLatitude() {
		CharSequence value = latitudeEt.getText();
		// Values must parse as signed numbers between -90 and 90 inclusive, so "-90" passes and
		// "90.5" fails.
		if(Validation.isBlank(value) || !Validation.isDoubleSign(value)) {
			latitudeEt.setError(true);
			return false;
		}

		double latitude = Double.parseDouble(value.toString());
		if(latitude < -90 || latitude > 90) {
			latitudeEt.setError(true);
			return false;
		}

		latitudeEt.setError(false);
		return true;
	}

	private boolean checkLongitude() {
		CharSequence value = longitudeEt.getText();
		if(Validation.isBlank(value) || !Validation.isDoubleSign(value)) {
			longitudeEt.setError(true);
			return false;
		}

		double longitude = Double.parseDouble(value.toString());
		// The accepted range is -180 to 180 inclusive, so "180" passes and "-181" fails.
		if(longitude < -180 || longitude > 180) {
			longitudeEt.setError(true);
			return false;
		}

		longitudeEt.setError(false);
		return true;
	}

	@Override
	public void reset() {
		if(isAdded()) {
			altitudeEt.setText("");
			latitudeEt.setText("");
			longitudeEt.setText("");
			// clearMap resets the marker and the title along with the emptied fields.
			clearMap();
		}
	}

	private void clearMap() {
		if(isAdded()) {
			title = "";
			map.clearMarker();
		}
	}

	@Override
	public void create() {
		if(isAdded()) {
			// Both checks run, so both fields show their error marks in the same pass.
			boolean checked = checkLatitude();
			if(!checkLongitude()) {
				checked = false;
			}

			if(checked) {
				StringBuilder sb = new StringBuilder();
				// For example, "geo:39.9,116.4", or "geo:39.9,116.4,50" when the altitude field
				// holds 50.
				sb.append("geo:");
				sb.append(latitudeEt.getText());
				sb.append(",");
				sb.append(longitudeEt.getText());

				CharSequence value = altitudeEt.getText();
				// Altitude text that is not a valid signed number is left out of the URI rather
				// than failing the create.
				if(!Validation.isBlank(value) && Validation.isDoubleSign(value)) {
					sb.append(",");
					sb.append(altitudeEt.getText());
				}

				// The title, which may be empty, is passed as the result's extra data.
				codeHandler.showImageAtFirst(getActivity(), new Result(sb.toString(), BarcodeFormat.QR_CODE), DecodeMethodType.Create.name(), title);
			} else {
				ToastDialog.show(R.string.create_where_failed, Toast.LENGTH_SHORT);
			}
		}
	}

}
