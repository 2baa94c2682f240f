/*
 * Builds an osmdroid map view that downloads no tiles and instead draws polygons and place labels
 * read from app assets, then fetches finer point labels cell by cell from a web service and caches
 * each cell as a file. The constructor stacks folder overlays in draw order, loads the assets on a
 * thread pool, adds the results on the UI thread and hooks scroll and zoom events. Each zoom
 * change runs updateLayerVisiable, which shows the label band for the current zoom range and picks
 * the point levels that loadPoints must cover. loadPoints splits the viewport into cells, reads
 * the cached cell files, requests the missing cells as merged rectangles and writes the response
 * back to disk. hmTile is shared by these steps and records the cells already loaded or in flight;
 * the public overrides pass lifecycle, camera, marker and ground image calls on to the view.
 */
package com.zalmetia.view.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.reflect.TypeToken;
import com.zalmetia.R;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.file.FileManager;
import com.zalmetia.http.HttpRequest;
import com.zalmetia.http.HttpTask;
import com.zalmetia.http.request.DataRequest;
import com.zalmetia.http.request.MapPointRequest;
import com.zalmetia.http.response.HttpDataResponse;
import com.zalmetia.json.JsonManager;
import com.zalmetia.listener.OnHttpCompleteListener;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.task.ThreadUtils;
import com.zalmetia.task.response.DataResponse;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.extend.InterceptTouchLinearLayout;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

import org.osmdroid.api.IMapController;
import org.osmdroid.events.MapEventsReceiver;
import org.osmdroid.events.MapListener;
import org.osmdroid.events.ScrollEvent;
import org.osmdroid.events.ZoomEvent;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.util.TileSystem;
import org.osmdroid.views.CustomZoomButtonsController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.FolderOverlay;
import org.osmdroid.views.overlay.GroundOverlay;
import org.osmdroid.views.overlay.MapEventsOverlay;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.OverlayWithIW;
import org.osmdroid.views.overlay.Polygon;
import org.osmdroid.views.overlay.ScaleBarOverlay;
import org.osmdroid.views.overlay.TilesOverlay;
import org.osmdroid.views.overlay.infowindow.InfoWindow;

public class UqubaExtendMap extends ExtendMap {
    /**
     * Used for resources, assets and drawables, and for the running check that every UI-thread
     * callback makes before it touches overlays.
     */
    private final Context context;

    private final MapView mapView;
    /**
     * Used by zoomIn and zoomOut; setCenterZoom fetches the controller from the view again instead
     * of using this field.
     */
    private final IMapController map;

    /**
     * Gray used as the fill of every loaded polygon and as the first loading background, so land
     * and empty areas look the same until the country shapes arrive.
     */
    private final int fillColor;
    private final int outlineColor = Color.parseColor("#999999");
    private final int upperTextColor = Color.parseColor("#333333");
    private final int lowerTextColor = Color.parseColor("#555555");
    private final int pointTextColor = Color.parseColor("#465c71");
    private final int mallTextColor = Color.parseColor("#a96b0f");
    private final int greenTextColor = Color.parseColor("#568f39");

    /**
     * Pixel sizes read from dimension resources: upper for the fixed labels and the major cities,
     * lower for other cities, towns and villages, point for detailed points.
     */
    private final int upperTextSize;
    private final int lowerTextSize;
    private final int pointTextSize;

    private final Drawable communityIcon;
    private final Drawable mallIcon;
    private final Drawable scenicIcon;
    private final Drawable parkIcon;

    /**
     * Set to false only in onDestroy; every background callback checks it before it adds overlays,
     * so results that arrive after destruction are dropped.
     */
    private boolean isForeground = true;

    /**
     * Keys of cells that are cached, being read or being requested, so repeated scrolls over one
     * area never fetch the same cell twice; the values are unused empty strings. A key is removed
     * when its request or file read fails, which lets a later scroll retry the cell.
     */
    private final HashMap<String, String> hmTile = new HashMap<>();
    /**
     * Ends with a separator so a tile key, which holds separators itself, can be appended directly
     * to form the path of the cell file.
     */
    private final String pointDirectoryPath;

    /**
     * Point levels that loadPoints can cover. When a response is written back, city_level 3 maps
     * to townLevel, 5 to villageLevel and every other value to pointLevel.
     */
    private final MapLevel townLevel = new MapLevel(3, 20);
    private final MapLevel villageLevel = new MapLevel(5, 40);
    private final MapLevel pointLevel = new MapLevel(6, 80);
    /**
     * Refilled by updateLayerVisiable with the levels whose zoom band is active; it stays empty
     * below zoom 14, and then loadPoints does nothing.
     */
    private final List<MapLevel> mapLevels = new ArrayList<>();

    /**
     * Each label band has its own folder, so updateLayerVisiable can switch a whole band with one
     * setEnabled call.
     */
    private final FolderOverlay countryShapeLayer = new FolderOverlay();
    private final FolderOverlay countryLayer = new FolderOverlay();
    private final FolderOverlay provinceLayer = new FolderOverlay();
    private final FolderOverlay cityLayer = new FolderOverlay();
    private final FolderOverlay districtLayer = new FolderOverlay();
    private final FolderOverlay townLayer = new FolderOverlay();
    private final FolderOverlay villageLayer = new FolderOverlay();
    private final FolderOverlay pointLayer = new FolderOverlay();
    private final FolderOverlay groundLayer = new FolderOverlay();
    private final FolderOverlay markerLayer = new FolderOverlay();

    /**
     * Kept so that onDestroy can unregister a first-layout listener that render added but that has
     * not fired yet.
     */
    private MapView.OnFirstLayoutListener onFirstLayoutListener;

    /**
     * Last zoom level seen by the zoom listener, which ignores events at the same level.
     */
    private double oldZoom;

    /**
     * The one user marker; addMarker replaces it and clearMarker removes it.
     */
    private Marker marker;

    /**
     * One-shot flag, so the background color changes only the first time the country shapes finish
     * loading.
     */
    private boolean canInitBgColor = true;

    /**
     * The current ground image, kept so addGroundOverlay can remove it before it adds the next
     * one.
     */
    private GroundOverlay groundOverlay;

    /**
     * Builds the map in one pass: view and options, overlay stack, listeners, cache version check,
     * asset loads, fixed labels, starting camera and band visibility. The asset loads finish
     * later, on the UI thread.
     */
    public UqubaExtendMap(Context context, LinearLayout linearLayout, boolean canMove) {
        this.context = context;

        fillColor = context.getColor(R.color.bg_gray);

        int unTextColor = upperTextColor;
        pointTextSize = context.getResources().getDimensionPixelSize(R.dimen.font4);
        lowerTextSize = context.getResources().getDimensionPixelSize(R.dimen.font5);
        upperTextSize = context.getResources().getDimensionPixelSize(R.dimen.font6);

        communityIcon = ContextCompat.getDrawable(context, R.drawable.map_community);
        mallIcon = ContextCompat.getDrawable(context, R.drawable.map_mall);
        scenicIcon = ContextCompat.getDrawable(context, R.drawable.map_scenic);
        parkIcon = ContextCompat.getDrawable(context, R.drawable.map_park);

        FolderOverlay markerLayer = this.markerLayer;

        // Cell files live in a MapPoint folder under the map directory; the version check below
        // passes this folder object on for clearing.
        File mapPointDirectoryFile = new File(FileManager.getMapDirectroy(), "MapPoint");
        String mapPointDirectoryPath = mapPointDirectoryFile.getAbsolutePath();
        pointDirectoryPath = mapPointDirectoryPath + File.separatorChar;

        FolderOverlay groundLayer = this.groundLayer;

        mapView = new MapView(context, new MapNoTileProvider(2, 24));

        // With canMove, an InterceptTouchLinearLayout sits between the given layout and the map,
        // both filling their parent; without it the map goes straight into the given layout.
        if (canMove) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            InterceptTouchLinearLayout interceptTouchLinearLayout = new InterceptTouchLinearLayout(context);
            linearLayout.addView(interceptTouchLinearLayout, layoutParams);
            interceptTouchLinearLayout.addView(mapView, layoutParams);
        } else {
            linearLayout.addView(mapView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        map = mapView.getController();

        // With destroy mode off the view does not detach itself when it leaves its window, so
        // onDestroy calls onDetach explicitly.
        mapView.setDestroyMode(false);
        // With the data connection off the view downloads no tiles from the network.
        mapView.setUseDataConnection(false);
        mapView.setVerticalMapRepetitionEnabled(false);

        TileSystem tileSystem = MapView.getTileSystem();
        // Limits vertical scrolling to the tile system's latitude range with no extra margin, so
        // the map can't be dragged past the top or bottom edge of the projection.
        mapView.setScrollableAreaLimitLatitude(tileSystem.getMaxLatitude(), tileSystem.getMinLatitude(), 0);
        mapView.setMultiTouchControls(true);
        // Zoom gestures settle on whole levels, which line up with the integer band edges that
        // updateLayerVisiable tests.
        mapView.setZoomRounding(true);
        mapView.getZoomController().setVisibility(CustomZoomButtonsController.Visibility.NEVER);

        // Set before the zoom listener is attached, so its first event is compared with the real
        // starting level.
        oldZoom = mapView.getZoomLevelDouble();

        // Starts with the gray fill as loading background; loadShapes switches to another color
        // once the country shapes are in place.
        setBgColor(fillColor);

        // osmdroid draws overlays in list order. This order puts the world and country polygons at
        // the bottom, then the fixed labels of height0Layer, the label bands from coarse to fine,
        // the ground image and the marker, with the scale bar drawn last.
        List<Overlay> overlayList = mapView.getOverlays();

        FolderOverlay worldLayer = new FolderOverlay();
        overlayList.add(worldLayer);
        overlayList.add(countryShapeLayer);

        // Holds the fixed labels added at the end of the constructor; it is never disabled, so
        // those labels show at every zoom.
        FolderOverlay height0Layer = new FolderOverlay();
        overlayList.add(height0Layer);

        overlayList.add(countryLayer);
        overlayList.add(provinceLayer);
        overlayList.add(cityLayer);
        overlayList.add(districtLayer);
        overlayList.add(townLayer);
        overlayList.add(villageLayer);
        overlayList.add(pointLayer);
        overlayList.add(groundLayer);
        overlayList.add(markerLayer);

        ScaleBarOverlay scaleBarOverlay = new ScaleBarOverlay(mapView);
        scaleBarOverlay.setAlignBottom(true);
        Paint barPaint = scaleBarOverlay.getBarPaint();
        // The scale bar's line and text both use the upper label color.
        barPaint.setColor(unTextColor);
        barPaint.setStrokeWidth(context.getResources().getDimensionPixelSize(R.dimen.line_size2));
        scaleBarOverlay.getTextPaint().setColor(unTextColor);
        overlayList.add(scaleBarOverlay);

        // A tap is reported as latitude and longitude to onMapClickListener when one is set; both
        // handlers return false, so the event is not consumed.
        MapEventsOverlay mapEventsOverlay = new MapEventsOverlay(new MapEventsReceiver() {
            @Override
            public boolean singleTapConfirmedHelper(GeoPoint p) {
                if (onMapClickListener != null) {
                    onMapClickListener.onMapClick(p.getLatitude(), p.getLongitude());
                }

                return false;
            }

            @Override
            public boolean longPressHelper(GeoPoint p) {
                return false;
            }
        });

        // Added last; osmdroid hands touch events to overlays from the end of the list backwards,
        // so this overlay sees each tap first.
        overlayList.add(mapEventsOverlay);

        // Each scroll runs loadPoints again for the new viewport; hmTile stops it from requesting
        // cells it already has.
        mapView.addMapListener(new MapListener() {
            @Override
            public boolean onScroll(ScrollEvent e) {
                loadPoints();
                return false;
            }

            @Override
            public boolean onZoom(ZoomEvent e) {
                // Only a real level change refreshes the band visibility and notifies the zoom
                // listener; repeated events at the same level do nothing.
                if (oldZoom != e.getZoomLevel()) {
                    oldZoom = e.getZoomLevel();
                    updateLayerVisiable();
                    if (onMapZoomChangeListener != null) {
                        onMapZoomChangeListener.onZoomChanged();
                    }
                }
                return false;
            }
        });

        // Clears the cell cache when a stored version exists (above 0) and is older than
        // WeatherCityVersion, then stores the newer version. Example: stored 3 and setting 5
        // deletes the files and stores 5. If some deletes fail, 3 stays, so the clear runs again
        // at the next construction. A stored 0 never clears; the version is first stored when a
        // point response is written back. Any exception skips the check.
        try {
            int mapWebVersion = ConfigManager.getMapWebVersion();
            if (mapWebVersion > 0) {
                int weatherCityVersion = OperatorInfo.getInstance().getScanningSetting().WeatherCityVersion;
                if (mapWebVersion < weatherCityVersion && clearCachedFile(mapPointDirectoryFile)) {
                    ConfigManager.setMapWebVersion(weatherCityVersion);
                }
            }
        } catch (Throwable throwable) {
            //ignored
        }

        // The label assets load in parallel on the pool; level 1 selects the city styling in
        // loadLabels, and the other levels get the uniform styling.
        loadLabels(2, "map_districts", districtLayer);
        loadLabels(1, "map_citys", cityLayer);
        loadLabels(0, "map_provinces", provinceLayer);

        // The shape assets also load on the pool; only the country shapes trigger the background
        // color change.
        loadShapes("map_china", countryShapeLayer);
        loadShapes("map_world", worldLayer);
        // Fixed labels have no icon or alignment and are added at once. This label goes into
        // countryLayer, which updateLayerVisiable shows only below zoom 6.
        addLabel(countryLayer, "中华人民共和国", 37.570667, 104.113164, context.getColor(R.color.text_pink), upperTextSize, null);

        int oceanTextColor = Color.parseColor("#3665a8");
        addLabel(height0Layer, "太平洋", 16.809101, 169.220001, oceanTextColor, upperTextSize, null);
        addLabel(height0Layer, "印度洋", -28.886259, 76.939160, oceanTextColor, upperTextSize, null);
        addLabel(height0Layer, "大西洋", 18.557424, -34.620606, oceanTextColor, upperTextSize, null);
        addLabel(height0Layer, "北冰洋", 82.669677, 11.899469, oceanTextColor, upperTextSize, null);

        addLabel(height0Layer, "亚洲", 63.860036, 102.656250, upperTextColor, upperTextSize, null);
        addLabel(height0Layer, "欧洲", 49.382373, 20.566406, upperTextColor, upperTextSize, null);
        addLabel(height0Layer, "非洲", 11.695273, 18.105469, upperTextColor, upperTextSize, null);
        addLabel(height0Layer, "北美洲", 54.265224, -110.390625, upperTextColor, upperTextSize, null);
        addLabel(height0Layer, "南美洲", -13.239945, -57.304688, upperTextColor, upperTextSize, null);
        addLabel(height0Layer, "大洋洲", -24.846565, 136.230469, upperTextColor, upperTextSize, null);
        addLabel(height0Layer, "南极洲", -79.592349, 46.054688, upperTextColor, upperTextSize, null);

        // Starting zoom 5 lies in the countryLayer band, so no point level is active and the first
        // loadPoints call does nothing.
        setCenterZoom(35.9, 103.833, 5f);

        // Overlays start enabled, so this first call switches off every band except countryLayer
        // and leaves mapLevels empty.
        updateLayerVisiable();
    }

    /**
     * Recursively deletes every file under the given path and returns whether each delete
     * succeeded; folders are left in place. Any exception makes the result false.
     */
    private boolean clearCachedFile(File file) {
        try {
            if (file.isFile()) {
                return file.delete();
            } else {
                File[] subFiles = file.listFiles();
                // listFiles returns null when the path is not a directory or can't be read, so a
                // cache folder that never existed counts as already cleared.
                if (subFiles == null) {
                    return true;
                } else {
                    boolean isSuccess = true;
                    for (File subFile : subFiles) {
                        // Keeps going after a failed delete so as many files as possible are
                        // removed, but the result becomes false.
                        if (!clearCachedFile(subFile)) {
                            isSuccess = false;
                        }
                    }

                    return isSuccess;
                }
            }
        } catch (Throwable throwable) {
            //ignored
        }

        return false;
    }

    /**
     * Loading background and grid lines get the same color, so unloaded areas show as a flat fill
     * without a grid.
     */
    private void setBgColor(int color) {
        TilesOverlay mapOverlay = mapView.getMapOverlay();
        mapOverlay.setLoadingBackgroundColor(color);
        mapOverlay.setLoadingLineColor(color);
    }

    /**
     * Reads an asset holding one JSON polygon per nonblank line, parses it on the pool and builds
     * the polygons on the UI thread. Lines that parse to null are skipped; an exception anywhere
     * drops the whole asset without notice.
     */
    private void loadShapes(String assetName, FolderOverlay shapeLayer) {
        ThreadUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                try (BufferedReader reader =
                             new BufferedReader(new InputStreamReader(context.getAssets().open(assetName)))) {
                    // All shapes are collected first, so the UI thread gets them in one post
                    // rather than one per line.
                    List<double[][][]> shapes = new ArrayList<>();

                    String line;
                    while ((line = reader.readLine()) != null) {
                        if (!Validation.isBlank(line)) {
                            double[][][] shape = JsonManager.fromJson(line, new TypeToken<double[][][]>() {
                            });
                            if (shape != null) {
                                shapes.add(shape);
                            }
                        }
                    }

                    if (!shapes.isEmpty()) {
                        ThreadUtils.runOnUIThreadFromThread(new Runnable() {
                            @Override
                            public void run() {
                                // Skips building when the map was destroyed or the running check
                                // fails, so no overlays are added to a dead view.
                                if (isForeground && ConfigManager.isRunning(context)) {
                                    for (int i = 0; i < shapes.size(); i++) {
                                        double[][][] shape = shapes.get(i);

                                        List<GeoPoint> outershell = new ArrayList<>();
                                        // The first ring is the outer shell, and each point is
                                        // read as [latitude, longitude]: [39.9, 116.4] becomes a
                                        // GeoPoint at latitude 39.9, longitude 116.4.
                                        for (double[] point : shape[0]) {
                                            outershell.add(new GeoPoint(point[0], point[1]));
                                        }

                                        List<List<GeoPoint>> holes = new ArrayList<>();
                                        // Each ring after the first becomes a hole cut out of the
                                        // shell.
                                        for (int index = 1; index < shape.length; index++) {
                                            double[][] rawHole = shape[index];
                                            List<GeoPoint> hole = new ArrayList<>();
                                            for (double[] point : rawHole) {
                                                hole.add(new GeoPoint(point[0], point[1]));
                                            }

                                            holes.add(hole);
                                        }

                                        Polygon polygon = new Polygon();

                                        Paint outlinePaint = polygon.getOutlinePaint();
                                        outlinePaint.setAntiAlias(true);
                                        outlinePaint.setColor(outlineColor);
                                        outlinePaint.setStrokeWidth(1f);

                                        Paint fillPaint = polygon.getFillPaint();
                                        fillPaint.setAntiAlias(true);
                                        fillPaint.setColor(fillColor);

                                        polygon.setPoints(outershell);
                                        polygon.setHoles(holes);
                                        // No info window, so tapping a polygon opens nothing.
                                        polygon.setInfoWindow(null);

                                        shapeLayer.add(polygon);
                                    }

                                    // A single invalidate after all polygons are added redraws the
                                    // map once.
                                    mapView.invalidate();
                                }

                                // Runs outside the foreground check and only for
                                // countryShapeLayer, so the background leaves the gray fill the
                                // first time the country shapes load, and later loads leave it
                                // alone.
                                if (canInitBgColor && shapeLayer == countryShapeLayer) {
                                    canInitBgColor = false;
                                    setBgColor(Color.parseColor("#9bcffa"));
                                }
                            }
                        });
                    }
                } catch (Throwable throwable) {
                    //ignored
                }
            }
        });
    }

    /**
     * Reads an asset of one MapLabel JSON per line on the pool, then adds the labels on the UI
     * thread, styled by level and by each label's style value.
     */
    private void loadLabels(int level, String assetName, FolderOverlay labelLayer) {
        ThreadUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                try (BufferedReader reader =
                             new BufferedReader(new InputStreamReader(context.getAssets().open(assetName)))) {
                    List<MapLabel> mapLabels = new ArrayList<>();

                    String line;
                    while ((line = reader.readLine()) != null) {
                        if (!Validation.isBlank(line)) {
                            MapLabel mapLabel = JsonManager.fromJson(line, MapLabel.class);
                            if (mapLabel != null) {
                                mapLabels.add(mapLabel);
                            }
                        }
                    }

                    if (!mapLabels.isEmpty()) {
                        ThreadUtils.runOnUIThreadFromThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isForeground && ConfigManager.isRunning(context)) {
                                    // City level: styles 1 and 2 use the upper color and size with
                                    // their own icons, and any other style uses the lower color
                                    // and size with the plain city icon. The three icons are
                                    // fetched once per batch.
                                    if (level == 1) {
                                        Drawable capitalCityIcon = ContextCompat.getDrawable(context, R.drawable.map_capital);
                                        Drawable provincialCapitalCityIcon = ContextCompat.getDrawable(context, R.drawable.map_provincial_capital);
                                        Drawable cityIcon = ContextCompat.getDrawable(context, R.drawable.map_city);

                                        for (int i = 0; i < mapLabels.size(); i++) {
                                            MapLabel mapLabel = mapLabels.get(i);

                                            int labelColor;
                                            int labelTextSize;
                                            Drawable labelIcon;
                                            if (mapLabel.style == 1) {
                                                labelColor = upperTextColor;
                                                labelTextSize = upperTextSize;
                                                labelIcon = capitalCityIcon;
                                            } else if (mapLabel.style == 2) {
                                                labelColor = upperTextColor;
                                                labelTextSize = upperTextSize;
                                                labelIcon = provincialCapitalCityIcon;
                                            } else {
                                                labelColor = lowerTextColor;
                                                labelTextSize = lowerTextSize;
                                                labelIcon = cityIcon;
                                            }

                                            // point[0] is the latitude and point[1] the longitude,
                                            // the same order used for polygons.
                                            addLabel(labelLayer, mapLabel.name, mapLabel.point[0], mapLabel.point[1],
                                                    labelColor, labelTextSize, labelIcon, mapLabel.align);
                                        }
                                    } else {
                                        // Other levels: every label uses the upper color and size;
                                        // only style 1 gets an icon, fetched once per label.
                                        for (int i = 0; i < mapLabels.size(); i++) {
                                            MapLabel mapLabel = mapLabels.get(i);

                                            Drawable labelIcon;
                                            if (mapLabel.style == 1) {
                                                labelIcon = ContextCompat.getDrawable(context, R.drawable.map_capital);
                                            } else {
                                                labelIcon = null;
                                            }

                                            addLabel(labelLayer, mapLabel.name, mapLabel.point[0], mapLabel.point[1],
                                                    upperTextColor, upperTextSize, labelIcon, mapLabel.align);
                                        }
                                    }

                                    mapView.invalidate();
                                }
                            }
                        });
                    }
                } catch (Throwable throwable) {
                    //ignored
                }
            }
        });
    }

    /**
     * Short form for labels without alignment, used by the fixed constructor labels.
     */
    private void addLabel(FolderOverlay labelLayer, String name, double latitude, double longitude,
                          int textColor, int textSize, Drawable icon) {
        addLabel(labelLayer, name, latitude, longitude, textColor, textSize, icon, null);
    }

    /**
     * Creates one LabelOverlay per call and adds it to the given folder; callers invalidate the
     * view once after a batch.
     */
    private void addLabel(FolderOverlay labelLayer, String name, double latitude, double longitude,
                          int textColor, int textSize, Drawable icon, Integer align) {
        labelLayer.add(new LabelOverlay(name, latitude, longitude, textColor, textSize, icon, align));
    }

    /**
     * For each active point level, splits the clamped viewport into cells 1/tileScale degrees wide
     * and sorts each unseen cell into cached (its file exists) or needed. The needed cells are
     * requested as merged rectangles and the cached files are read on the pool. Results go into
     * the label folders on the UI thread, and needed cells are written back so later calls find
     * them cached.
     */
    private void loadPoints() {
        List<MapLevel> mapLevels = this.mapLevels;
        int levelsCount = mapLevels.size();

        if (levelsCount > 0) {
            BoundingBox boundingBox = mapView.getBoundingBox();
            // The viewport is clamped to longitudes 72 to 138 and latitudes 0 to 56; a view wholly
            // outside that box gives an empty cell range and loads nothing.
            double minLon = Math.max(boundingBox.getLonWest(), 72);
            double maxLon = Math.min(boundingBox.getLonEast(), 138);
            double maxLat = Math.min(boundingBox.getLatNorth(), 56);
            double minLat = Math.max(boundingBox.getLatSouth(), 0);

            List<MapLevelRect> mapLevelRects = new ArrayList<>();
            List<String> neededTiles = new ArrayList<>();
            List<MapTileFile> cachedTileFiles = new ArrayList<>();

            for (int i = 0; i < levelsCount; i++) {
                MapLevel mapLevel = mapLevels.get(i);

                // Columns run from floor(west*scale) up to ceil(east*scale), and rows from
                // floor(south*scale) up to ceil(north*scale), upper ends exclusive. Example with
                // scale 20 and longitudes 116.0 to 116.12: 2320 to 2323, so columns 2320, 2321 and
                // 2322.
                long startTileHeight = (long) Math.floor(minLon * mapLevel.tileScale);
                long endTileHeight = (long) Math.ceil(maxLon * mapLevel.tileScale);
                long startTileWidth = (long) Math.ceil(maxLat * mapLevel.tileScale);
                long endTileWidth = (long) Math.floor(minLat * mapLevel.tileScale);

                // Needs at least one column and one row; otherwise the level is skipped.
                if (endTileHeight > startTileHeight && startTileWidth > endTileWidth) {
                    MapLevelRect mapLevelRect = new MapLevelRect(mapLevel.level);
                    // A cell number is column*(360*scale)+row. With scale 20, column 2328 and row
                    // 798 give 2328*7200+798 = 16762398. Rows stay below 56*scale because of the
                    // clamp, so two cells of a level never share a number.
                    long cellLengthPerTile = (long) (360 * mapLevel.tileScale);
                    MapRect lastRect = null;

                    for (long h = startTileHeight; h < endTileHeight; h++) {
                        for (long w = endTileWidth; w < startTileWidth; w++) {
                            String tileKey = getTileKey(mapLevel, h * cellLengthPerTile + w);

                            // The cell is marked in hmTile before it is sorted, so later viewports
                            // skip it whether it was cached or requested, until a failure removes
                            // the key.
                            if (!hmTile.containsKey(tileKey)) {
                                hmTile.put(tileKey, "");
                                File mapTileFile = new File(pointDirectoryPath + tileKey);
                                // An existing file, even an empty one, means the cell was fetched
                                // before; empty files stand for cells with no points.
                                if (FileManager.isExistFile(mapTileFile)) {
                                    cachedTileFiles.add(new MapTileFile(tileKey, mapTileFile));
                                } else {
                                    neededTiles.add(tileKey);
                                    // The arguments are the cell's west longitude, north latitude,
                                    // east longitude and south latitude in degrees. Rows are
                                    // visited in rising order within a column, so each new cell
                                    // sits directly above the previous one.
                                    MapRect newRect = new MapRect(
                                            h / mapLevel.tileScale,
                                            (w + 1) / mapLevel.tileScale,
                                            (h + 1) / mapLevel.tileScale,
                                            w / mapLevel.tileScale);

                                    // mergeRect is tried only against the last rectangle, so a run
                                    // of needed cells in one column grows into one rectangle, and
                                    // a cached cell breaks the run. Example: needed rows 798 to
                                    // 800 at scale 20 become one rectangle from latitude 39.9 to
                                    // 40.05.
                                    if (lastRect == null || !mergeRect(lastRect, newRect)) {
                                        mapLevelRect.rects.add(newRect);
                                        lastRect = newRect;
                                    }
                                }
                            }
                        }
                    }

                    List<MapRect> mapRects = mapLevelRect.rects;

                    if (!mapRects.isEmpty()) {
                        // Second pass over neighbours in list order: columns whose runs span the
                        // same rows merge sideways. After a merge j stays, so the grown rectangle
                        // is tried against the next one; otherwise j moves on. Example: full runs
                        // in columns 2320 and 2321 become one rectangle two columns wide.
                        for (int j = 0; j < mapRects.size() - 1; ) {
                            int k = j + 1;
                            MapRect rect2 = mapRects.get(k);
                            if (mergeRect(mapRects.get(j), rect2)) {
                                mapRects.remove(k);
                            } else {
                                j++;
                            }
                        }

                        // Only levels with at least one rectangle go into the request.
                        mapLevelRects.add(mapLevelRect);
                    }
                }
            }

            // One request carries the rectangles of every active level, posted as JSON wrapped in
            // a DataRequest.
            if (!mapLevelRects.isEmpty()) {
                MapPointRequest mapPointRequest = new MapPointRequest();
                mapPointRequest.levelRects = mapLevelRects;

                HttpRequest httpRequest =
                        new HttpRequest("http://app.maps-service.example/api/WeatherCity/GetMapPointList");
                httpRequest.json = JsonManager.toJson(new DataRequest(mapPointRequest));

                new HttpTask(httpRequest, new OnHttpCompleteListener() {
                    @Override
                    public void onComplete(boolean canCancel, DataResponse<String> response,
                                           Map<String, Cookie> headerCookieMap) {
                        // A failed call or an unsuccessful body releases the needed keys from
                        // hmTile, so the next scroll asks again. An empty successful result keeps
                        // the keys marked and writes no files.
                        if (response.isSuccessful()) {
                            final HttpDataResponse<List<MapPoint>> dataResponse = JsonManager.fromJson(response.result,
                                    new TypeToken<HttpDataResponse<List<MapPoint>>>() {
                                    });
                            if (dataResponse != null && dataResponse.isSuccessful()) {
                                if (!dataResponse.result.isEmpty()) {
                                    // Points are drawn at once only when canCancel is true and the
                                    // map is alive; the write-back below runs either way.
                                    if (canCancel && isForeground && ConfigManager.isRunning(context)) {
                                        addPoints(dataResponse.result);
                                    }

                                    // Write-back on the pool: groups the returned points by cell
                                    // key, then writes one file for each needed cell.
                                    ThreadUtils.runOnThreadPool(new Runnable() {
                                        @Override
                                        public void run() {
                                            HashMap<String, List<MapPoint>> hmPoint = new HashMap<>();
                                            try {
                                                // Stores a newer WeatherCityVersion, so the
                                                // constructor's clear check compares against the
                                                // version this cache was filled under.
                                                int mapWebVersion = OperatorInfo.getInstance().getScanningSetting().WeatherCityVersion;
                                                if (mapWebVersion > ConfigManager.getMapWebVersion()) {
                                                    ConfigManager.setMapWebVersion(mapWebVersion);
                                                }

                                                for (int i = 0; i < dataResponse.result.size(); i++) {
                                                    MapPoint mapPoint = dataResponse.result.get(i);

                                                    MapLevel mapLevel;
                                                    // A point's city_level picks the scale for
                                                    // rebuilding its cell key, with the same
                                                    // column*(360*scale)+row formula as the request
                                                    // loop, so points file under the cell that asked for
                                                    // them. Example: latitude 39.91, longitude 116.41 at
                                                    // scale 20 gives column 2328, row 798.
                                                    if (mapPoint.city_level == 3) {
                                                        mapLevel = townLevel;
                                                    } else if (mapPoint.city_level == 5) {
                                                        mapLevel = villageLevel;
                                                    } else {
                                                        mapLevel = pointLevel;
                                                    }

                                                    String tileKey = getTileKey(mapLevel,
                                                            (long) Math.floor(mapPoint.longitude * mapLevel.tileScale)
                                                                    * (long) (360 * mapLevel.tileScale)
                                                                    + (long) Math.floor(mapPoint.latitude * mapLevel.tileScale));
                                                    List<MapPoint> mapPoints = hmPoint.get(tileKey);
                                                    if (mapPoints == null) {
                                                        mapPoints = new ArrayList<>();
                                                        mapPoints.add(mapPoint);
                                                        hmPoint.put(tileKey, mapPoints);
                                                    } else {
                                                        mapPoints.add(mapPoint);
                                                    }
                                                }
                                            } catch (Throwable throwable) {
                                                // An exception while grouping ends the task before
                                                // any file is written.
                                                return;
                                            }

                                            // A failure on one tile file does not stop writing the others
                                            for (int i = 0; i < neededTiles.size(); i++) {
                                                try {
                                                    String neededTile = neededTiles.get(i);

                                                    File mapTaskFile = new File(pointDirectoryPath + neededTile);
                                                    File mapTaskFolder = mapTaskFile.getParentFile();
                                                    // Creates the level and scale folders named in the
                                                    // key before writing; when that fails, the cell is
                                                    // skipped.
                                                    if (mapTaskFolder != null && FileManager.createDirectory(mapTaskFolder)) {
                                                        List<MapPoint> mapPoints = hmPoint.get(neededTile);
                                                        // A needed cell with no returned points gets an
                                                        // empty file, so later calls treat it as cached and
                                                        // don't request it again.
                                                        if (mapPoints == null) {
                                                            if (mapTaskFile.exists()) {
                                                                mapTaskFile.delete();
                                                            }

                                                            mapTaskFile.createNewFile();
                                                        } else {
                                                            // One JSON MapPoint per line, the format the
                                                            // cached-read branch below parses; FileWriter
                                                            // replaces any earlier content.
                                                            try (BufferedWriter writer = new BufferedWriter(new FileWriter(mapTaskFile))) {
                                                                for (int j = 0; j < mapPoints.size(); j++) {
                                                                    writer.write(JsonManager.toJson(mapPoints.get(j)));
                                                                    writer.newLine();
                                                                }

                                                                writer.flush();
                                                            }
                                                        }
                                                    }
                                                } catch (Throwable throwable) {
                                                    //ignored
                                                }
                                            }
                                        }
                                    });
                                }
                            } else {
                                clearFailedTile(neededTiles);
                            }
                        } else {
                            clearFailedTile(neededTiles);
                        }
                    }
                }).execute();
            }

            // Cached cells are read on the pool and all their points are drawn in one UI post. A
            // file that fails to read has its key dropped from hmTile, so a later scroll can read
            // it again; points read before the failure are still drawn.
            if (!cachedTileFiles.isEmpty()) {
                ThreadUtils.runOnThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        List<MapPoint> mapPoints = new ArrayList<>();
                        for (int i = 0; i < cachedTileFiles.size(); i++) {
                            MapTileFile mapTileFile = cachedTileFiles.get(i);

                            try (BufferedReader reader = new BufferedReader(new FileReader(mapTileFile.file))) {
                                String line;
                                while ((line = reader.readLine()) != null) {
                                    if (!Validation.isBlank(line)) {
                                        MapPoint mapPoint = JsonManager.fromJson(line, MapPoint.class);
                                        if (mapPoint != null) {
                                            mapPoints.add(mapPoint);
                                        }
                                    }
                                }
                            } catch (Throwable throwable) {
                                hmTile.remove(mapTileFile.tileKey);
                            }
                        }

                        if (!mapPoints.isEmpty()) {
                            ThreadUtils.runOnUIThreadFromThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isForeground && ConfigManager.isRunning(context)) {
                                        addPoints(mapPoints);
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    // Extends rect1 by rect2 when rect2 adjoins it along a full edge to the right or on top
    private boolean mergeRect(MapRect rect1, MapRect rect2) {
        // Both cases need the shared edge and the two side edges to be exactly equal doubles.
        // Cells made by the same division meet exactly: (w+1)/scale of one cell is the same double
        // as w/scale of the cell above it. rect1 is changed in place, so it must be the rectangle
        // kept in the list.
        if (rect1.right == rect2.left
                && rect1.top == rect2.top
                && rect1.bottom == rect2.bottom) {
            rect1.right = rect2.right;
            return true;
        } else if (rect1.top == rect2.bottom
                && rect1.left == rect2.left
                && rect1.right == rect2.right) {
            rect1.top = rect2.top;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sorts points into folders by city_level: 3 into towns, 5 into villages and anything else
     * into the detailed point folder, whose color and icon depend on the type text. Substrings are
     * tested in the order community, mall, scenic, park, so a type holding both community and park
     * gets the community style; blank and unknown types get the default color and no icon.
     */
    private void addPoints(List<MapPoint> mapPoints) {
        for (int i = 0; i < mapPoints.size(); i++) {
            MapPoint mapPoint = mapPoints.get(i);
            if (mapPoint.city_level == 3) {
                addLabel(townLayer, mapPoint.name_cn, mapPoint.latitude, mapPoint.longitude,
                        upperTextColor, lowerTextSize, null, mapPoint.labelAlign);
            } else if (mapPoint.city_level == 5) {
                addLabel(villageLayer, mapPoint.name_cn, mapPoint.latitude, mapPoint.longitude,
                        upperTextColor, lowerTextSize, null, mapPoint.labelAlign);
            } else {
                int labelColor;
                Drawable labelIcon;
                if (Validation.isBlank(mapPoint.type)) {
                    labelColor = pointTextColor;
                    labelIcon = null;
                } else if (mapPoint.type.contains("community")) {
                    labelColor = pointTextColor;
                    labelIcon = communityIcon;
                } else if (mapPoint.type.contains("mall")) {
                    labelColor = mallTextColor;
                    labelIcon = mallIcon;
                } else if (mapPoint.type.contains("scenic")) {
                    labelColor = greenTextColor;
                    labelIcon = scenicIcon;
                } else if (mapPoint.type.contains("park")) {
                    labelColor = greenTextColor;
                    labelIcon = parkIcon;
                } else {
                    labelColor = pointTextColor;
                    labelIcon = null;
                }

                addLabel(pointLayer, mapPoint.name_cn, mapPoint.latitude, mapPoint.longitude,
                        labelColor, pointTextSize, labelIcon, mapPoint.labelAlign);
            }
        }

        mapView.invalidate();
    }

    /**
     * Releases the keys of a failed request, so those cells can be requested again.
     */
    private void clearFailedTile(List<String> neededTiles) {
        for (int i = 0; i < neededTiles.size(); i++) {
            hmTile.remove(neededTiles.get(i));
        }
    }

    /**
     * Joins level, scale and cell number with the file separator; the result is both the hmTile
     * key and the relative path of the cell file, giving one folder per level and scale.
     */
    private String getTileKey(MapLevel mapLevel, long tileNum) {
        return Integer.toString(mapLevel.level) + File.separatorChar
                + mapLevel.tileScale + File.separatorChar + tileNum;
    }

    /**
     * Zoom bands, upper ends exclusive: below 6 country, 6 to 8 province, 8 to 11 city, 11 to 14
     * district, 14 to 17 town, 16 and up village, 17 and up points. At zoom 16 both the town and
     * village bands are on, and mapLevels holds townLevel then villageLevel.
     */
    private void updateLayerVisiable() {
        // Rebuilt from scratch on each call, always in town, village, point order.
        mapLevels.clear();

        double num = mapView.getZoomLevelDouble();

        boolean needLoadLayer = false;

        if (num < 6) {
            if (!countryLayer.isEnabled()) {
                countryLayer.setEnabled(true);
                needLoadLayer = true;
            }
        } else {
            if (countryLayer.isEnabled()) {
                countryLayer.setEnabled(false);
                needLoadLayer = true;
            }
        }

        if (num >= 6 && num < 8) {
            if (!provinceLayer.isEnabled()) {
                provinceLayer.setEnabled(true);
                needLoadLayer = true;
            }
        } else {
            if (provinceLayer.isEnabled()) {
                provinceLayer.setEnabled(false);
                needLoadLayer = true;
            }
        }

        if (num >= 8 && num < 11) {
            if (!cityLayer.isEnabled()) {
                cityLayer.setEnabled(true);
                needLoadLayer = true;
            }
        } else {
            if (cityLayer.isEnabled()) {
                cityLayer.setEnabled(false);
                needLoadLayer = true;
            }
        }

        if (num >= 11 && num < 14) {
            if (!districtLayer.isEnabled()) {
                districtLayer.setEnabled(true);
                needLoadLayer = true;
            }
        } else {
            if (districtLayer.isEnabled()) {
                districtLayer.setEnabled(false);
                needLoadLayer = true;
            }
        }

        // Only the last three bands add point levels; the others show labels loaded once from
        // assets.
        if (num >= 14 && num < 17) {
            mapLevels.add(townLevel);
            if (!townLayer.isEnabled()) {
                townLayer.setEnabled(true);
                needLoadLayer = true;
            }
        } else {
            if (townLayer.isEnabled()) {
                townLayer.setEnabled(false);
                needLoadLayer = true;
            }
        }

        if (num >= 16) {
            mapLevels.add(villageLevel);
            if (!villageLayer.isEnabled()) {
                villageLayer.setEnabled(true);
                needLoadLayer = true;
            }
        } else {
            if (villageLayer.isEnabled()) {
                villageLayer.setEnabled(false);
                needLoadLayer = true;
            }
        }

        if (num >= 17) {
            mapLevels.add(pointLevel);
            if (!pointLayer.isEnabled()) {
                pointLayer.setEnabled(true);
                needLoadLayer = true;
            }
        } else {
            if (pointLayer.isEnabled()) {
                pointLayer.setEnabled(false);
                needLoadLayer = true;
            }
        }

        // Runs even when no band changed, so a zoom within one band still covers the new viewport;
        // needLoadLayer only decides whether to redraw.
        loadPoints();

        if (needLoadLayer) {
            mapView.invalidate();
        }
    }

    /**
     * Passes the host's resume on to the view.
     */
    @Override
    public void onResume() {
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
    }

    /**
     * Marks the map as gone first, so callbacks still pending skip their overlay work, then
     * removes any pending first-layout listener and detaches the view.
     */
    @Override
    public void onDestroy() {
        isForeground = false;

        if (onFirstLayoutListener != null) {
            mapView.removeOnFirstLayoutListener(onFirstLayoutListener);
            onFirstLayoutListener = null;
        }

        mapView.onDetach();
    }

    /**
     * Calls the listener at once when the view is already laid out. Otherwise it registers a
     * one-shot first-layout listener that removes itself and clears the field before calling.
     */
    @Override
    public void render(OnMapRenderListener onMapRenderListener) {
        if (mapView.isLayoutOccurred()) {
            onMapRenderListener.onRendered();
        } else {
            onFirstLayoutListener = new MapView.OnFirstLayoutListener() {
                @Override
                public void onFirstLayout(View view, int i, int i1, int i2, int i3) {
                    mapView.removeOnFirstLayoutListener(this);
                    onFirstLayoutListener = null;
                    onMapRenderListener.onRendered();
                }
            };

            mapView.addOnFirstLayoutListener(onFirstLayoutListener);
        }
    }

    /**
     * Uses the expected center, so a call made before layout still takes effect.
     */
    @Override
    public void setCenter(double latitude, double longitude) {
        mapView.setExpectedCenter(new GeoPoint(latitude, longitude));
    }

    /**
     * Sets the zoom first, then the center; the constructor uses this for the starting camera.
     */
    @Override
    public void setCenterZoom(double latitude, double longitude, float zoom) {
        mapView.getController().setZoom(Double.valueOf(zoom));
        setCenter(latitude, longitude);
    }

    /**
     * Zoom values are kept as doubles by the view and narrowed to float here.
     */
    @Override
    public float getZoom() {
        return (float) mapView.getZoomLevelDouble();
    }

    @Override
    public float getMaxZoom() {
        return (float) mapView.getMaxZoomLevel();
    }

    @Override
    public float getMinZoom() {
        return (float) mapView.getMinZoomLevel();
    }

    /**
     * Each step also fires the zoom listener, which updates the bands and loads points.
     */
    @Override
    public void zoomIn() {
        map.zoomIn();
    }

    @Override
    public void zoomOut() {
        map.zoomOut();
    }

    /**
     * Closes the info window before removing the marker, so no window stays on screen without its
     * marker.
     */
    @Override
    public void clearMarker() {
        if (marker != null) {
            marker.closeInfoWindow();
            markerLayer.remove(marker);
            marker = null;
            mapView.invalidate();
        }
    }

    /**
     * Replaces any earlier marker, so there is at most one; dragging is allowed only when canDrag
     * is set.
     */
    @Override
    public void addMarker(double lat, double lng) {
        clearMarker();

        marker = new Marker(mapView);
        marker.setIcon(ContextCompat.getDrawable(context, R.drawable.map_marker));
        marker.setPosition(new GeoPoint(lat, lng));
        // Anchored at the bottom center, so the tip of the pin icon sits on the position.
        marker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
        marker.setDraggable(canDrag);
        if (canDrag) {
            marker.setOnMarkerDragListener(new Marker.OnMarkerDragListener() {
                @Override
                public void onMarkerDrag(Marker marker) {
                }

                @Override
                public void onMarkerDragEnd(Marker marker) {
                    // At the end of a drag the new position is reported through the click
                    // listener, the same way as a tap.
                    if (onMapClickListener != null) {
                        onMapClickListener.onMapClick(marker.getPosition().getLatitude(),
                                marker.getPosition().getLongitude());
                    }
                }

                @Override
                public void onMarkerDragStart(Marker marker) {
                    hideInfoWindow();
                }
            });
        }
        // The window shows the title of the overlay it is opened for in the view_map_info text
        // view.
        marker.setInfoWindow(new InfoWindow(R.layout.view_map_info, mapView) {
            @Override
            public void onOpen(Object item) {
                if (mView != null && item instanceof OverlayWithIW) {
                    OverlayWithIW overlay = (OverlayWithIW) item;
                    TextView textView = mView.findViewById(R.id.view_map_info);
                    textView.setText(overlay.getTitle());
                }
            }

            @Override
            public void onClose() {
            }
        });
        // Places the info window at the top center of the icon, above the pin.
        marker.setInfoWindowAnchor(0.5f, 0f);
        markerLayer.add(marker);
        mapView.invalidate();
    }

    @Override
    public void showInfoWindow(String title) {
        // Does nothing when there is no marker.
        if (marker != null) {
            marker.setTitle(title);
            marker.showInfoWindow();
        }
    }

    private void hideInfoWindow() {
        if (marker != null) {
            marker.closeInfoWindow();
        }
    }

    /**
     * Keeps one ground image, removing the previous one before adding the next.
     */
    @Override
    public void addGroundOverlay(Bitmap bitmap, double latitude1, double longitude1, double latitude2, double longitude2) {
        if (groundOverlay != null) {
            groundLayer.remove(groundOverlay);
        }

        groundOverlay = new GroundOverlay();
        // osmdroid's two-point setPosition takes the upper-left corner first, so the second
        // coordinate pair becomes the upper-left corner and the first pair the lower-right.
        groundOverlay.setPosition(new GeoPoint(latitude2, longitude2), new GeoPoint(latitude1, longitude1));
        groundOverlay.setImage(bitmap);

        groundLayer.add(groundOverlay);
        mapView.invalidate();
    }
}
