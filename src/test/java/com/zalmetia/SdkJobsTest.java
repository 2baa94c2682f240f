package com.zalmetia;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.zalmetia.view.extend.ExtendWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The outside SDKs' stand-ins as the program reaches them: the map, the share board, the web view, Android's
 * permission state and the zoomable picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SdkJobsTest
{
    /** Home tab -> scan a picture -> the picker answers with a picture of the code -> the result screen. */
    static ShowActivity scanPicture(String text, BarcodeFormat format) throws Exception
    {
        MainActivity main = AppLauncher.launch();
        main.findViewById(R.id.fragment_image).performClick();
        ScanImageActivity scan = Robolectric.buildActivity(ScanImageActivity.class, AppLauncher.nextStarted(main)).setup().get();
        com.google.zxing.common.BitMatrix matrix = new MultiFormatWriter().encode(text, format, 400, 300);
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < matrix.getHeight(); y++)
            for (int x = 0; x < matrix.getWidth(); x++)
                bitmap.setPixel(x, y, matrix.get(x, y) ? 0xff000000 : 0xffffffff);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "code.png");
        try (FileOutputStream out = new FileOutputStream(file))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(scan).receiveResult(shadowOf(scan).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ShowActivity show = Robolectric.buildActivity(ShowActivity.class, AppLauncher.nextStarted(scan)).setup().get();
        ShadowLooper.idleMainLooper();
        return show;
    }

    static <T extends View> T find(View view, Class<T> type)
    {
        if (type.isInstance(view))
            return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null)
                return found;
        }
        return null;
    }

    @Test
    public void scannedPlaceOpensOnTheMapWithItsMarker() throws Exception
    {
        ShowActivity show = scanPicture("geo:39.9042,116.4074", BarcodeFormat.QR_CODE);
        List<Marker> markers = find(show.getWindow().getDecorView(), MapView.class).getMap().getMarkers();
        assertEquals(1, markers.size());
        assertEquals(39.9042, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(116.4074, markers.get(0).getPosition().longitude, 1e-9);
    }

    @Test
    public void sharingAResultAnswersThatNoPlatformAppIsThere() throws Exception
    {
        ShowActivity show = scanPicture("geo:39.9042,116.4074", BarcodeFormat.QR_CODE);
        show.findViewById(R.id.share).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("未安装可分享的应用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void urlCodeOpensItsPageInTheWebView() throws Exception
    {
        String url = AppLauncher.startServer() + "/page.html";
        ShowActivity show = scanPicture(url, BarcodeFormat.QR_CODE);
        show.findViewById(R.id.operation).performClick();
        Intent next = AppLauncher.nextStarted(show);
        assertEquals(WebUrlActivity.class.getName(), next.getComponent().getClassName());
        WebUrlActivity web = Robolectric.buildActivity(WebUrlActivity.class, next).setup().get();
        ExtendWebView view = web.findViewById(R.id.web);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
    }

    /** Home tab -> 扫一扫: Android is asked for the camera; the test answers as the user would. */
    static MainActivity askCamera(boolean grant) throws Exception
    {
        MainActivity main = AppLauncher.launch();
        main.findViewById(R.id.fragment_scan).performClick();
        ShadowLooper.idleMainLooper();
        Intent ask = shadowOf(main).getNextStartedActivity();
        if (grant)
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        else
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, new Intent());
        ShadowLooper.idleMainLooper();
        return main;
    }

    @Test
    public void cameraPermissionGrantedOpensTheScanner() throws Exception
    {
        Intent next = AppLauncher.nextStarted(askCamera(true));
        assertEquals(ScanCameraActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void cameraPermissionRefusedTellsWhy() throws Exception
    {
        askCamera(false);
        assertEquals("无法扫一扫，请允许相机权限", ShadowToast.getTextOfLatestToast());
    }
}
