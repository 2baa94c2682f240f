package com.zalmetia;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;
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

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The outside SDKs' stand-ins as the program reaches them: the map, the share board, the web view, Android's
 * permission state and the zoomable picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SdkJobsTest extends AppTestBase
{
    /** Home tab -> scan a picture of the code (as the scanning part does) -> the result screen. */
    static ShowActivity scanPicture(String text, BarcodeFormat format) throws Exception
    {
        // Launches a fresh main screen on every call; the cast fails if the code opens any screen
        // other than ShowActivity.
        return (ShowActivity) ScanJobsTest.scanPicture(AppLauncher.launch(), text, format);
    }

    static <T extends View> T find(View view, Class<T> type)
    {
        // Depth first in child order: the view itself is checked before its children, the first
        // match wins, and null means no view of that type exists.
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
        // The map view is found by type, so it can sit anywhere in the screen.
        List<Marker> markers = find(show.getWindow().getDecorView(), MapView.class).getMap().getMarkers();
        // Exactly one marker must be placed, at the scanned coordinates to within 1e-9 degrees.
        assertEquals(1, markers.size());
        assertEquals(39.9042, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(116.4074, markers.get(0).getPosition().longitude, 1e-9);
    }

    @Test
    public void sharingAResultAnswersThatNoPlatformAppIsThere() throws Exception
    {
        ShowActivity show = scanPicture("geo:39.9042,116.4074", BarcodeFormat.QR_CODE);
        show.findViewById(R.id.share).performClick();
        // The share board's answer is posted, so the looper runs before the toast is read.
        ShadowLooper.idleMainLooper();
        assertEquals("未安装可分享的应用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void urlCodeOpensItsPageInTheWebView() throws Exception
    {
        // The URL points at the test backend, so the page address exists for this run.
        String url = AppLauncher.startServer() + "/page.html";
        ShowActivity show = scanPicture(url, BarcodeFormat.QR_CODE);
        show.findViewById(R.id.operation).performClick();
        Intent next = AppLauncher.nextStarted(show);
        assertEquals(WebUrlActivity.class.getName(), next.getComponent().getClassName());
        WebUrlActivity web = Robolectric.buildActivity(WebUrlActivity.class, next).setup().get();
        ExtendWebView view = web.findViewById(R.id.web);
        // Robolectric's WebView records the last URL given to it, which must be the scanned text
        // unchanged.
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void productPictureOpensZoomable() throws Exception
    {
        // Glide is one per process; an earlier test's Glide would cache into that test's app folder, now gone
        Glide.tearDown();
        Bitmap red = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        // A 64 by 64 all-red PNG, so any pixel being red proves it came through.
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        AppLauncher.startServer();
        // putFile's result becomes the ProductPicture field, so the product record points at the
        // served PNG.
        BackendServer.putProduct("{\"Barcode\":\"6901234567892\",\"ProductName\":\"矿泉水\",\"ProductPicture\":\""
                + BackendServer.putFile("product.png", png.toByteArray()) + "\"}");
        ShowActivity show = scanPicture("6901234567892", BarcodeFormat.EAN_13);
        ImageView productPicture = show.findViewById(R.id.fragment_product_picture);
        // Waits until Glide has put the red image into the view before tapping.
        idleUntil(() -> isRed(productPicture));
        productPicture.performClick();
        Intent next = shadowOf(show).getNextStartedActivity();
        assertEquals(PictureActivity.class.getName(), next.getComponent().getClassName());
        // The zoom screen is built from the started intent, as the picture tap only records it.
        PictureActivity picture = Robolectric.buildActivity(PictureActivity.class, next).setup().get();
        PhotoView photo = find(picture.getWindow().getDecorView(), PhotoView.class);
        idleUntil(() -> isRed(photo));
        assertTrue("the picture shows", isRed(photo));
        // The scale after the picture is fitted to the view, the baseline for the pinch.
        float fitted = scale(photo);
        pinch(photo, 200, 400);
        // Fingers spreading from 200 to 400 pixels double the span; the check asks for more than
        // 1.5 times the fitted scale rather than exactly twice.
        assertTrue("a pinch zooms in", scale(photo) > fitted * 1.5f);
    }

    /** Runs the main looper (and lets Glide's and the network's threads post back) until done. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException
    {
        // At most 100 rounds of 20 ms sleep plus 100 ms of looper time. It never fails by itself,
        // so callers assert afterwards.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++)
        {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    static boolean isRed(ImageView view)
    {
        Drawable drawable = view.getDrawable();
        // Only a BitmapDrawable counts, and only its top-left pixel is checked, enough for a
        // one-colour picture. A placeholder or another drawable type reads as not red.
        return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().getPixel(0, 0) == Color.RED;
    }

    static float scale(ImageView view)
    {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        // MSCALE_X is the horizontal scale of the image matrix, which stands for the zoom when
        // both axes scale alike.
        return values[Matrix.MSCALE_X];
    }

    /** Two fingers spread from one distance to another around the view's centre. */
    static void pinch(View view, int from, int to)
    {
        // Both fingers stay on the centre row and move symmetrically about the centre.
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
        for (int i = 0; i < 2; i++)
        {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
        }
        // The first finger goes down alone, half the start distance left of centre.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx - from / 2f, cy, 0));
        for (int step = 0; step <= 10; step++)
        {
            // The span grows linearly over ten steps; for from 200 and to 400, step 5 gives 300,
            // with fingers at cx − 150 and cx + 150.
            float span = from + (to - from) * step / 10f;
            MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
            for (int i = 0; i < 2; i++)
            {
                at[i] = new MotionEvent.PointerCoords();
                at[i].x = cx + (i == 0 ? -span : span) / 2;
                at[i].y = cy;
            }
            // Step 0 adds the second finger, with pointer index 1 shifted into the action's index
            // bits; later steps are moves carrying both fingers.
            int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            // Event times advance 16 ms a step from the same down time, so the gesture spans 160
            // ms.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 16L, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }

    /** Home tab -> 扫一扫: Android is asked for the camera; the test answers as the user would. */
    static MainActivity askCamera(boolean grant) throws Exception
    {
        MainActivity main = AppLauncher.launch();
        main.findViewById(R.id.fragment_scan).performClick();
        ShadowLooper.idleMainLooper();
        // With no grant yet, the click must ask Android for the permission rather than start the
        // scanner.
        Intent ask = shadowOf(main).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.getAction());
        // The permission state is set before the result is delivered, so it is in place when the
        // screen handles the answer.
        if (grant)
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        else
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, new Intent());
        // The screen's reaction to the answer is posted, so the looper runs before callers look
        // for the next screen or a toast.
        ShadowLooper.idleMainLooper();
        return main;
    }

    @Test
    public void cameraPermissionGrantedOpensTheScanner() throws Exception
    {
        Intent next = AppLauncher.nextStarted(askCamera(true));
        // A granted camera leads straight to the scanner screen.
        assertEquals(ScanCameraActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void cameraPermissionRefusedTellsWhy() throws Exception
    {
        askCamera(false);
        assertEquals("无法扫一扫，请允许相机权限", ShadowToast.getTextOfLatestToast());
    }
}
