/*
 * Drives scanning end to end under Robolectric. Codes drawn with zxing are turned into PNG files
 * or fake camera frames and fed through the picker, share, crop and camera paths; the test then
 * checks the title and text of the screen that opens. scanPicture and open are the shared path:
 * drain intents already started, start the next screen, run its main looper and answer any web
 * page polls. waitFor repeats that looping until expected text appears, because look-ups run on
 * background threads against the test backend. The helpers are static and reused by the other test
 * classes.
 */
package com.zalmetia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.Image;
import android.net.Uri;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Scanning from the program's start: pictures of each kind, look-ups, history and the camera.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanJobsTest extends AppTestBase
{
    /** A PNG file of the code drawn by zxing's writer (text null: a blank picture). */
    static Uri picture(String text, BarcodeFormat format) throws Exception
    {
        return picture(bitmap(text, format));
    }

    static Uri picture(Bitmap bitmap) throws Exception
    {
        // The file lives in the application's cache folder, so the app can read it back through a
        // file Uri. createTempFile makes each name unique, so repeated calls never overwrite an
        // earlier picture.
        File file = File.createTempFile("code", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try(FileOutputStream out = new FileOutputStream(file))
        {
            // PNG is lossless, so the quality argument of 100 has no effect and the black and
            // white modules survive exactly.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A file Uri is what the picker result and the share extras below carry.
        return Uri.fromFile(file);
    }

    static Bitmap bitmap(String text, BarcodeFormat format) throws Exception
    {
        // QR codes are drawn 300 by 300; every other format is drawn 400 wide by 160 high.
        boolean square = format == BarcodeFormat.QR_CODE;
        // For a null text a placeholder is encoded only so the writer gets valid input. The UTF-8
        // hint lets Chinese text go into QR codes as written.
        BitMatrix m = new MultiFormatWriter().encode(text == null ? "-" : text, format, square ? 300 : 400, square ? 300 : 160,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        Bitmap bitmap = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        // The background is made white first, because the loop below only sets dark modules. Its
        // condition is false for a null text before any row is drawn, so a blank picture stays
        // plain white.
        bitmap.eraseColor(0xffffffff);
        for(int y = 0; text != null && y < m.getHeight(); y++)
            for(int x = 0; x < m.getWidth(); x++)
                if(m.get(x, y)) bitmap.setPixel(x, y, 0xff000000);
        return bitmap;
    }

    /** 识图 on the home tab, the picture chosen in the picker: the screen the code opens. */
    static Activity scanPicture(MainActivity main, String text, BarcodeFormat format) throws Exception
    {
        while(shadowOf(main).getNextStartedActivity() != null);
        // Earlier scans leave started intents queued, and the empty loop above drains them all.
        // The intent read after this click is therefore the scan screen's.
        main.findViewById(R.id.fragment_image).performClick();
        // The click only records an intent; the test builds ScanImageActivity from it and runs it
        // through its creation steps.
        ScanImageActivity scan = Robolectric.buildActivity(ScanImageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The scan screen's first act must be asking for a picture with ACTION_PICK.
        Intent pick = shadowOf(scan).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers the pick as the gallery would: RESULT_OK with the PNG's Uri as data. The screen
        // then decodes the picture and starts the screen for the code.
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture(text, format)));
        // The started result screen is opened too, so callers get it ready for title and text
        // checks.
        return open(AppLauncher.nextStarted(scan));
    }

    /** Starts the screen an Intent names. */
    static Activity open(Intent intent) throws Exception
    {
        assertNotNull("a screen is started", intent);
        // The screen class comes from the intent's component, so the helper works for any screen;
        // asSubclass throws if the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Work the screen posted during creation runs now, before its web pages are answered.
        ShadowLooper.idleMainLooper();
        // A fresh map means every page poll found now is answered once.
        answerPages(activity.getWindow().getDecorView(), new HashMap<>());
        // The returned screen may still be waiting for background look-ups; waitFor covers that.
        return activity;
    }

    static String title(Activity activity)
    {
        // Relies on the screen having a TextView with id title.
        return ((TextView) activity.findViewById(R.id.title)).getText().toString();
    }

    static String texts(View view)
    {
        StringBuilder sb = new StringBuilder();
        // Collects the visible text depth first, and a hidden or gone view is skipped with all its
        // children. Text on a hidden panel therefore never counts, even if its own TextViews are
        // marked visible.
        if(view.getVisibility() == View.VISIBLE)
        {
            // Each TextView's text is followed by '|' so that texts of neighbouring views do not
            // run together.
            if(view instanceof TextView) sb.append(((TextView) view).getText()).append('|');
            if(view instanceof ViewGroup)
                for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    /**
     * Lets background look-ups answer until the screen shows the text; web pages that a look-up opens
     * load, as a device would, and hold nothing (Robolectric's WebView renders no page).
     */
    static String waitFor(Activity activity, String text) throws Exception
    {
        // Shared across rounds so each page poll callback is answered once, even though the same
        // WebView is visited every round.
        Map<Object, Object> seen = new HashMap<>();
        String shown = "";
        // At most 600 rounds, each a 20 ms sleep plus 100 ms of looper time, ending early once the
        // text shows.
        for(int i = 0; i < 600 && !shown.contains(text); i++)
        {
            // The real sleep lets the network threads finish; the looper call then delivers what
            // they posted to the main thread.
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            answerPages(activity.getWindow().getDecorView(), seen);
            shown = texts(activity.getWindow().getDecorView());
        }
        // If the text never appears, the last snapshot is returned anyway, so the caller's
        // assertion fails with what was on screen.
        return shown;
    }

    /** Web pages load (empty) as on a device: page-load callbacks on, each poll of the page answered blank. */
    static void answerPages(View view, Map<Object, Object> seen)
    {
        // Walks the whole view tree, so WebViews nested anywhere in the screen are found.
        if(view instanceof WebView)
        {
            ShadowWebView web = shadowOf((WebView) view);
            // Fires the WebView client's page-load callbacks as a finished load would.
            web.performSuccessfulPageLoadClientCallbacks();
            ValueCallback<String> poll = web.getLastEvaluatedJavascriptCallback();
            // seen.put returns the callback stored for this view before, and only a different
            // callback is a new poll that gets an empty answer. For example, round one stores and
            // answers callback A; round two finds A again, put returns A, and nothing is sent.
            if(poll != null && seen.put(view, poll) != poll)
                poll.onReceiveValue("");
        }
        else if(view instanceof ViewGroup)
            for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++) answerPages(((ViewGroup) view).getChildAt(i), seen);
    }

    @Test
    public void aPictureOfEachKindOpensItsScreen() throws Exception
    {
        MainActivity main = AppLauncher.launch();
        // Each row holds the text encoded, the zxing format name, the expected title and text the
        // screen must show. For some rows that text is a parsed field, such as the number without
        // its tel: prefix.
        String[][] kinds = {
                {"你好，扫码", "QR_CODE", "文本（QR_CODE）", "你好，扫码"},
                {"https://www.test.example/news", "QR_CODE", "网址（QR_CODE）", "https://www.test.example/news"},
                {"tel:13800138000", "QR_CODE", "电话（QR_CODE）", "13800138000"},
                {"SMSTO:13800138000:明天见", "QR_CODE", "短信（QR_CODE）", "明天见"},
                {"MATMSG:TO:a@b.example;SUB:周报;BODY:见附件;;", "QR_CODE", "邮件（QR_CODE）", "周报"},
                {"geo:39.9,116.4", "QR_CODE", "地理位置（QR_CODE）", "116.4"},
                {"BEGIN:VEVENT\nSUMMARY:会议\nDTSTART:20250101T090000Z\nEND:VEVENT", "QR_CODE", "日程（QR_CODE）", "会议"},
                {"WIFI:S:home;T:WPA;P:secret;;", "QR_CODE", "WiFi（QR_CODE）", "secret"},
                {"MECARD:N:张三;TEL:13800138000;;", "QR_CODE", "名片（QR_CODE）", "张三"},
                {"6901234567892", "EAN_13", "商品（EAN_13）", "6901234567892"},
                {"9787111213826", "EAN_13", "图书（EAN_13）", "9787111213826"},
                {"SF1234567890123", "CODE_128", "快递（CODE_128）", "SF1234567890123"},
                {"81234567890123456789", "CODE_128", "药品（CODE_128）", "81234567890123456789"},
                {"1M8GDM9AXKP042788", "CODE_39", "车辆（CODE_39）", "1M8GDM9AXKP042788"},
                {"(01)06901234567892(17)251231(10)A1", "QR_CODE", "GS1码（QR_CODE）", "2025-12-31"},
                // an expanded product's application identifiers (weight, price) in a GS1-128 code
                {"(01)06901234567892(3102)001250(3922)1999", "CODE_128", "GS1码（CODE_128）", "19.99"},
                {"01,04,3200191130,12345678,100.00,20240101,12345678901234567890,ABCD", "QR_CODE", "发票（QR_CODE）", "3200191130"},
                {"86.1000.11/1234567890123456", "QR_CODE", "追溯码（QR_CODE）", "86.1000.11/1234567890123456"},
                {"https://m.code.example/dynamic?id=abc", "QR_CODE", "活码（QR_CODE）", "https://m.code.example/dynamic?id=abc"},
        };
        for(String[] k : kinds)
        {
            // The same main screen is reused for every row; scanPicture drains its earlier intents
            // each time.
            Activity shown = scanPicture(main, k[0], BarcodeFormat.valueOf(k[1]));
            // For the GS1 rows the expected text is a decoded value. AI 17 with 251231 must show
            // as 2025-12-31, and AI 3922, a price with two decimals, turns 1999 into 19.99.
            assertTrue(k[0] + " shows " + k[3], waitFor(shown, k[3]).contains(k[3]));
            // The title names the kind of content and the zxing format in brackets.
            assertEquals(k[2], title(shown));
        }
    }

    @Test
    public void anOfficialAddressWithNoPathOpensItsPage() throws Exception
    {
        MainActivity main = AppLauncher.launch();
        Activity shown = scanPicture(main, "https://www.scanning.example", BarcodeFormat.QR_CODE);
        // A URL with no path opens WebUrlActivity straight away rather than a titled result
        // screen.
        assertEquals(WebUrlActivity.class, shown.getClass());
    }

    @Test
    public void aLargeSharedPhotoIsCroppedThenRead() throws Exception
    {
        AppLauncher.launch();
        Bitmap photo = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xffffffff);
        // A white 1200 by 900 photo with the 300 by 300 QR picture scaled into the centred 600 by
        // 600 square from (300,150) to (900,750).
        new Canvas(photo).drawBitmap(bitmap("照片里的码", BarcodeFormat.QR_CODE), null, new Rect(300, 150, 900, 750), null);
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, picture(photo));
        // A photo shared to ImageFileActivity goes to a crop screen first rather than being read
        // directly.
        ImageFileActivity shared = Robolectric.buildActivity(ImageFileActivity.class, share).setup().get();

        // The crop request is kept so the crop's result can be delivered against it below.
        Intent toCrop = shadowOf(shared).getNextStartedActivity();
        // open idles the looper once; the picture may still be loading, so the menu action is
        // polled for below.
        Activity crop = open(toCrop);
        // the crop screen's done action shows once the picture has loaded
        for(int i = 0; i < 200 && crop.findViewById(R.id.menu_crop) == null; i++)
        {
            Thread.sleep(20);
            // Up to 200 rounds of 20 ms, for the picture load to finish and the menu to appear.
            ShadowLooper.idleMainLooper();
        }
        crop.findViewById(R.id.menu_crop).performClick();
        // Clicking done returns the crop and finishes the screen; polling the finishing flag waits
        // for that, at most 200 rounds of 20 ms.
        for(int i = 0; i < 200 && !crop.isFinishing(); i++)
        {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The crop screen's recorded result code and data go back to the sharing screen, as
        // Android would on return.
        shadowOf(shared).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // The cropped area is decoded and the text screen for the code it holds is started.
        Activity shown = open(AppLauncher.nextStarted(shared));
        assertEquals("文本（QR_CODE）", title(shown));
        assertTrue(texts(shown.getWindow().getDecorView()).contains("照片里的码"));
    }

    @Test
    public void aCancelledCropClosesTheSharedPhotoScreen() throws Exception
    {
        AppLauncher.launch();
        Bitmap photo = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xffffffff);
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, picture(photo));
        ImageFileActivity shared = Robolectric.buildActivity(ImageFileActivity.class, share).setup().get();

        // No crop screen is built; the cancelled result alone must close the sharing screen.
        Intent toCrop = shadowOf(shared).getNextStartedActivity();
        // the user backs out of the crop screen
        shadowOf(shared).receiveResult(toCrop, Activity.RESULT_CANCELED, null);
        // Closing on cancel leaves no empty sharing screen behind.
        assertTrue(shared.isFinishing());
    }

    @Test
    public void lookUpsShowWhatTheServerKnows() throws Exception
    {
        // The backend is started and seeded before the app launches, so every look-up below finds
        // its record.
        AppLauncher.startServer();
        BackendServer.putProduct("{\"Barcode\":\"6901234567892\",\"ProductName\":\"山泉矿泉水\",\"ProductBrand\":\"山泉\",\"firm\":{\"FirmName\":\"山泉饮品公司\"}}");
        BackendServer.putProduct("{\"Barcode\":\"9787111213826\",\"ProductName\":\"Java编程思想\",\"ProductAuthor\":\"埃克尔\"}");
        BackendServer.putParcel("{\"Barcode\":\"SF1234567890123\",\"company\":{\"Code\":\"shunfeng\",\"Name\":\"顺丰速运\"},"
                + "\"items\":[{\"ExpressDate\":\"2024-05-01T10:00:00+08:00\",\"ExpressContent\":\"已签收，签收人：前台\"}]}");
        BackendServer.putDrug("{\"DrugId\":\"81234567890123456789\",\"DrugName\":\"阿莫西林胶囊\"}");
        BackendServer.putCar("{\"Vin\":\"1M8GDM9AXKP042788\",\"Name\":\"雪佛兰 Astro 1989\"}");
        // The host is flagged with a category and a message; scanning a page on that host must
        // then show a risk warning.
        BackendServer.flagUrl("shop.test.example", 2, "欺诈网站", "该网址含有欺诈信息");
        BackendServer.putTrace("86.1000.11", "86.1000.11/1234567890123456", "{\"产品名称\":\"有机大米\"}");
        MainActivity main = AppLauncher.launch();
        // Each row holds the code text, its format and text from the server's record that must
        // reach the screen. The parcel row expects its event text and the URL row the risk
        // wording.
        String[][] lookUps = {
                {"6901234567892", "EAN_13", "山泉矿泉水"},
                {"9787111213826", "EAN_13", "Java编程思想"},
                {"SF1234567890123", "CODE_128", "已签收，签收人：前台"},
                {"81234567890123456789", "CODE_128", "阿莫西林胶囊"},
                {"1M8GDM9AXKP042788", "CODE_39", "雪佛兰 Astro 1989"},
                {"https://shop.test.example/item?id=3", "QR_CODE", "有风险"},
                {"86.1000.11/1234567890123456", "QR_CODE", "有机大米"},
        };
        for(String[] k : lookUps)
        {
            // The snapshot goes into the failure message, so a missing text shows what was on
            // screen instead.
            String shown = waitFor(scanPicture(main, k[0], BarcodeFormat.valueOf(k[1])), k[2]);
            assertTrue(k[0] + " shows " + k[2] + ": " + shown, shown.contains(k[2]));
        }
    }

    @Test
    public void aScanLandsInHistoryAndCanBeLabelled() throws Exception
    {
        MainActivity main = AppLauncher.launch();
        // The scan is saved, which is what the history screen then lists.
        assertEquals("文本（QR_CODE）", title(scanPicture(main, "记一笔：牛奶", BarcodeFormat.QR_CODE)));

        main.findViewById(R.id.fragment_history).performClick();
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Waiting lets the history list load; the list must hold the scan before its first row is
        // used.
        assertTrue(waitFor(history, "记一笔：牛奶").contains("记一笔：牛奶"));
        View row = ((ViewGroup) history.findViewById(R.id.history_list)).getChildAt(0);

        row.performClick();
        // A tap on the row reopens the saved code's result screen.
        assertEquals("文本（QR_CODE）", title(open(shadowOf(history).getNextStartedActivity())));

        // A long press offers the label action, which opens a text dialog; its confirm button
        // saves the typed label.
        row.performLongClick();
        history.findViewById(R.id.history_label).performClick();
        // The label dialog is the latest dialog shown, since the long press opened no other.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.view_edit_large)).setText("常用");
        dialog.findViewById(R.id.dialog_edittext_sure).performClick();
        // The label is read back from the code database through a search for 牛奶, so it must have
        // been stored, not only shown.
        assertEquals("常用", new com.zalmetia.code.database.CodeDbManager().getCodes(null, "牛奶", null, 1).get(0).label);
    }

    @Test
    public void aCameraFrameOpensItsScreen() throws Exception
    {
        MainActivity main = AppLauncher.launch();
        // the device: a back camera and the permission granted
        CameraCharacteristics camera = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = Shadow.extract(camera);
        // A fake back camera: sensor turned 90 degrees, hardware level LIMITED, and a 320 by 240
        // output size in both YUV_420_888 and PRIVATE formats, so CameraX finds sizes for its
        // streams.
        shadow.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        shadow.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED);
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(ImageFormat.YUV_420_888, new Size(320, 240)).addOutputSize(ImageFormat.PRIVATE, new Size(320, 240)).build());
        // Registered under id "0" with the system's camera service, so CameraX sees one camera.
        shadowOf(main.getSystemService(CameraManager.class)).addCamera("0", camera);
        // The permission is granted before the click, so the scan screen starts without asking for
        // it.
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);

        main.findViewById(R.id.fragment_scan).performClick();
        ScanCameraActivity scan = Robolectric.buildActivity(ScanCameraActivity.class, AppLauncher.nextStarted(main)).setup().get();
        // The analysis use case is a private field of the scan screen and the analyzer a private
        // field of CameraX's ImageAnalysis, both read by reflection; renaming either breaks this
        // test.
        Field field = ScanCameraActivity.class.getDeclaredField("imageAnalysis");
        field.setAccessible(true);
        ImageAnalysis analysis = (ImageAnalysis) field.get(scan);
        field = ImageAnalysis.class.getDeclaredField("mSubscribedAnalyzer");
        field.setAccessible(true);
        // CameraX starts on its own threads, then binds the camera and sets the analyzer
        for(int i = 0; i < 200 && field.get(analysis) == null; i++)
        {
            // Up to 200 rounds of 10 ms sleep; a null analyzer afterwards fails the assertion
            // below.
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        ImageAnalysis.Analyzer analyzer = (ImageAnalysis.Analyzer) field.get(analysis);
        assertNotNull("the camera is bound and analysed", analyzer);

        // The frame goes to the analyzer directly on the test thread, in place of CameraX's own
        // delivery.
        analyzer.analyze(frame(bitmap("镜头里的码", BarcodeFormat.QR_CODE)));
        // A decoded frame must start the result screen for its text.
        Activity shown = open(AppLauncher.nextStarted(scan));
        assertEquals("文本（QR_CODE）", title(shown));
        assertTrue(texts(shown.getWindow().getDecorView()).contains("镜头里的码"));
    }

    /** A camera frame (YUV, its Y plane from the picture's luminance) as CameraX hands it to the analyzer. */
    static ImageProxy frame(Bitmap bitmap)
    {
        final int width = bitmap.getWidth(), height = bitmap.getHeight();
        // The Y plane holds one byte per pixel, row after row: width times height bytes, 90000 for
        // a 300 by 300 QR picture.
        final ByteBuffer y = ByteBuffer.allocate(width * height);
        for(int row = 0; row < height; row++)
            for(int x = 0; x < width; x++)
                y.put((byte) (bitmap.getPixel(x, row) & 0xff));
        final Image.Plane plane = new Image.Plane()
        {
            // Rows are packed, with the stride equal to the width and one byte per pixel.
            public int getRowStride() { return width; }
            public int getPixelStride() { return 1; }
            public ByteBuffer getBuffer() { return y; }
        };
        final Image image = new Image()
        {
            // The image reports the format CameraX's analysis stream uses, with the picture's own
            // size.
            public int getFormat() { return ImageFormat.YUV_420_888; }
            public int getWidth() { return width; }
            public int getHeight() { return height; }
            public long getTimestamp() { return 0; }
            public int getTransform() { return 0; }
            public int getScalingMode() { return 0; }
            // Only the Y plane is supplied.
            public Plane[] getPlanes() { return new Plane[]{plane}; }
            public void close() { }
        };
        // Any ImageInfo method returning int or long answers 0, such as the rotation and the
        // timestamp; every other answers null.
        final ImageInfo info = (ImageInfo) Proxy.newProxyInstance(ImageInfo.class.getClassLoader(), new Class<?>[]{ImageInfo.class},
                (proxy, method, args) -> method.getReturnType() == int.class ? (Object) 0 : method.getReturnType() == long.class ? (Object) 0L : null);
        // The ImageProxy answers only getImage, getImageInfo, getWidth and getHeight. Every other
        // call gets null, which suits only methods with an object or void result, such as close.
        return (ImageProxy) Proxy.newProxyInstance(ImageProxy.class.getClassLoader(), new Class<?>[]{ImageProxy.class},
                (proxy, method, args) -> method.getName().equals("getImage") ? image : method.getName().equals("getImageInfo") ? info
                        : method.getName().equals("getWidth") ? (Object) width : method.getName().equals("getHeight") ? (Object) height : null);
    }
}
