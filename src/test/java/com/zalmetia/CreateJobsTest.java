/*
 * Creates codes through the app's screens and checks them by reading the results back with zxing,
 * jxl and the zip file API. The helpers click through the screens, type into fields and wait on
 * the main looper. answerPicker plays the system's document picker so that the save and import
 * jobs can write to, or read from, the app's files dir. openBatch unlocks batch creation by
 * setting the deadline a watched reward video would leave. The tests cover every format in KINDS,
 * escaping in email and Wi-Fi texts, a geo result opened again, a styled image saved to a file,
 * batch, file and auto-numbered codes, and an image set with a caption.
 */
package com.zalmetia;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.result.EmailAddressParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.WifiParsedResult;
import com.google.zxing.common.HybridBinarizer;
import com.zalmetia.code.Code;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.model.dynamic.DynamicImages;
import com.zalmetia.model.scan.ScanningSetting;
import com.zalmetia.view.EditView;
import com.zalmetia.view.map.MapPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import jxl.Sheet;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics make bitmaps hold real drawn pixels, which zxing decoding and the pixel checks
 * need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateJobsTest extends AppTestBase
{
    /** Reads a code image with zxing, as printed on a white page. */
    static String decode(Bitmap bitmap) throws Exception
    {
        // Adds a 40-pixel white margin on every side; for example, a 200x200 code goes into a
        // 280x280 buffer at offset 40*280+40.
        int m = 40, w = bitmap.getWidth() + 2 * m, h = bitmap.getHeight() + 2 * m;
        int[] pixels = new int[w * h];
        Arrays.fill(pixels, 0xFFFFFFFF);
        bitmap.getPixels(pixels, m * w + m, w, 0, 0, bitmap.getWidth(), bitmap.getHeight());
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER spends more time searching, and RETURN_CODABAR_START_END keeps the Codabar
        // start and stop characters, so "A12345B" reads back whole.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.RETURN_CODABAR_START_END, Boolean.TRUE);
        // zxing throws NotFoundException when no code is found, which fails the test.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), hints).getText();
    }

    static Bitmap read(InputStream in) throws Exception
    {
        // The stream is closed after decoding; BitmapFactory returns null for data that is not an
        // image.
        try(InputStream stream = in)
        {
            return BitmapFactory.decodeStream(stream);
        }
    }

    /** Types into the field's edit box, as a user would. */
    static boolean type(View field, String text)
    {
        // Searches depth-first and sets the text of the first EditText found; false means the view
        // holds none, which callers assert against.
        if(field instanceof EditText)
        {
            ((EditText) field).setText(text);
            return true;
        }
        for(int i = 0; field instanceof ViewGroup && i < ((ViewGroup) field).getChildCount(); i++)
        {
            if(type(((ViewGroup) field).getChildAt(i), text))
            {
                return true;
            }
        }
        return false;
    }

    static <T extends Activity> T open(Class<T> type, Intent intent)
    {
        // A missing intent fails with a message instead of a NullPointerException inside
        // buildActivity.
        assertNotNull("a screen was started", intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException
    {
        // Polls up to 200 rounds of a 20 ms sleep plus 100 ms of looper time, then asserts, so a
        // condition that never holds fails the test.
        for(int i = 0; i < 200 && !done.getAsBoolean(); i++)
        {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.getAsBoolean());
    }

    static Bitmap bitmapOf(ImageView view)
    {
        // Null until the view holds a BitmapDrawable, which lets shown and waitFor poll on it.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    static Bitmap shown(ImageView view) throws InterruptedException
    {
        waitFor(() -> bitmapOf(view) != null);
        return bitmapOf(view);
    }

    /** Answers the document picker the screen started, as the system would, with a file in the app's dir. */
    static void answerPicker(Activity activity, Intent data)
    {
        // Takes the picker that the screen started for a result.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // A start for a result is also queued as a plain start; popping it here keeps a later
        // nextStarted from returning the picker's intent.
        shadowOf(activity).getNextStartedActivity();
        // Delivers RESULT_OK and the chosen file to the screen, as the system would after a pick.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, data);
    }

    static <T extends Activity> T openBatch(Class<T> type, int entry) throws Exception
    {
        MainActivity main = AppLauncher.launch();
        // what a watched reward video leaves (OperatorInfo.isUnlockFunction)
        ConfigManager.setBatchCodeDeadlineTime(System.currentTimeMillis() + 3600000);
        main.findViewById(R.id.fragment_create_batch_code).performClick();
        CreateBatchCodeActivity batch = open(CreateBatchCodeActivity.class, AppLauncher.nextStarted(main));
        // Entry 0 stays on the batch screen; any other value is the id of the button that opens
        // the wanted batch screen.
        if(entry == 0)
        {
            return type.cast(batch);
        }
        batch.findViewById(entry).performClick();
        return open(type, AppLauncher.nextStarted(batch));
    }

    /** The three codes are saved as a zip of images and as an xls; both hold the given texts. */
    static void savesZipAndXls(ImagesActivity images, String... texts) throws Exception
    {
        File zip = new File(images.getFilesDir(), "codes.zip"), xls = new File(images.getFilesDir(), "codes.xls");
        // Each pair is a menu button id and a target file; the loop saves the zip first, then the
        // xls.
        for(Object[] save : new Object[][]{{R.id.save_image, zip}, {R.id.save_excel, xls}})
        {
            images.findViewById(R.id.save).performClick();
            images.findViewById((Integer) save[0]).performClick();
            answerPicker(images, new Intent().setData(Uri.fromFile((File) save[1])));
            // The save button is enabled again once writing has ended, so waiting on it ensures
            // the file is complete before it is read.
            waitFor(() -> images.findViewById(R.id.save).isEnabled());
        }
        List<String> read = new ArrayList<>();
        try(ZipFile file = new ZipFile(zip))
        {
            // Every image in the zip must decode back to one of the texts.
            for(ZipEntry entry : new ArrayList<>(Collections.list(file.entries())))
            {
                read.add(decode(read(file.getInputStream(entry))));
            }
        }
        // The order of zip entries is not fixed, so the decoded texts are sorted and callers must
        // pass texts in sorted order.
        read.sort(null);
        assertEquals(Arrays.asList(texts), read);
        Sheet sheet = Workbook.getWorkbook(xls).getSheet(0);
        // The sheet holds one image for each code.
        assertEquals(texts.length, sheet.getNumberOfImages());
        for(int i = 0; i < texts.length; i++)
        {
            // Texts are checked in column 0 from row 1 on, in the given order; row 0 is not
            // checked.
            assertEquals(texts[i], sheet.getCell(0, i + 1).getContents());
        }
    }

    // format tab, code format in the text tab's list (-1: none), fields, typed values, the code's text
    static final Object[][] KINDS = {
            {0, 1, new int[]{R.id.fragment_code_content}, new String[]{"Hello 123"}, "Hello 123"},
            {0, 0, new int[]{R.id.fragment_code_content}, new String[]{"Code128 text"}, "Code128 text"},
            {0, 2, new int[]{R.id.fragment_code_content}, new String[]{"6901234567892"}, "6901234567892"},
            {0, 3, new int[]{R.id.fragment_code_content}, new String[]{"CODE-93"}, "CODE-93"},
            {0, 4, new int[]{R.id.fragment_code_content}, new String[]{"CODE-39"}, "CODE-39"},
            {0, 5, new int[]{R.id.fragment_code_content}, new String[]{"96385074"}, "96385074"},
            {0, 7, new int[]{R.id.fragment_code_content}, new String[]{"01234565"}, "01234565"},
            {0, 8, new int[]{R.id.fragment_code_content}, new String[]{"12345678"}, "12345678"},
            {0, 9, new int[]{R.id.fragment_code_content}, new String[]{"A12345B"}, "A12345B"},
            {0, 10, new int[]{R.id.fragment_code_content}, new String[]{"Data Matrix"}, "Data Matrix"},
            {0, 11, new int[]{R.id.fragment_code_content}, new String[]{"Aztec"}, "Aztec"},
            {0, 12, new int[]{R.id.fragment_code_content}, new String[]{"PDF417"}, "PDF417"},
            {1, -1, new int[]{R.id.fragment_url}, new String[]{"http://example.com/a"}, "URL:http://example.com/a"},
            {2, -1, new int[]{R.id.fragment_product_barcode}, new String[]{"6901234567892"}, "6901234567892"},
            {3, -1, new int[]{R.id.fragment_isbn_barcode}, new String[]{"9787115275790"}, "9787115275790"},
            {4, -1, new int[]{R.id.fragment_ems_barcode}, new String[]{"SF1234567890"}, "SF1234567890"},
            {5, -1, new int[]{R.id.fragment_drug_barcode}, new String[]{"81234567890123456789"}, "81234567890123456789"},
            {6, -1, new int[]{R.id.fragment_car_barcode}, new String[]{"LSVAU2180N2183294"}, "LSVAU2180N2183294"},
            {7, -1, new int[]{R.id.fragment_card_name, R.id.fragment_card_tel}, new String[]{"Ann", "5551234"}, "MECARD:N:Ann;TEL:5551234;"},
            {8, -1, new int[]{R.id.fragment_sms_tel, R.id.fragment_sms}, new String[]{"5551234", "Hi"}, "SMSTO:5551234:Hi"},
            {9, -1, new int[]{R.id.fragment_wifi_account, R.id.fragment_wifi_password}, new String[]{"Home", "secret12"}, "WIFI:S:Home;P:secret12;T:WPA;"},
            {10, -1, new int[]{R.id.fragment_tel}, new String[]{"5551234"}, "TEL:5551234"},
            {11, -1, new int[]{R.id.fragment_email, R.id.fragment_email_subject}, new String[]{"a@example.com", "Hi"}, "MAILTO:a@example.com?subject=Hi"},
            {12, -1, new int[]{R.id.fragment_geo_latitude, R.id.fragment_geo_longitude}, new String[]{"31.2", "121.5"}, "geo:31.2,121.5"},
            {13, -1, new int[]{R.id.fragment_calendar_summary}, new String[]{"Meeting"}, "BEGIN:VEVENT\nSUMMARY:Meeting\nDTSTART:"},
    };

    /**
     * Goes through every KINDS row on one create screen: picks the format tab, sets the text tab's
     * format when there is one, types the fields, creates, then checks both the code's text and
     * the shown image.
     */
    @Test
    public void everyKindIsCreatedAndReadsBack() throws Exception
    {
        MainActivity main = AppLauncher.launch();
        main.findViewById(R.id.fragment_create).performClick();
        CreateActivity create = open(CreateActivity.class, AppLauncher.nextStarted(main));
        RecyclerView formats = create.findViewById(R.id.formats);
        for(Object[] kind : KINDS)
        {
            // Scrolling binds the tab's view holder; without it findViewHolderForAdapterPosition
            // can return null.
            formats.scrollToPosition((Integer) kind[0]);
            ShadowLooper.idleMainLooper();
            formats.findViewHolderForAdapterPosition((Integer) kind[0]).itemView.performClick();
            ShadowLooper.idleMainLooper();
            // -1 means the row is not on the text tab, so there is no format spinner to set.
            if((Integer) kind[1] >= 0)
            {
                ((Spinner) create.findViewById(R.id.fragment_code_type)).setSelection((Integer) kind[1]);
            }
            for(int i = 0; i < ((int[]) kind[2]).length; i++)
            {
                assertTrue(type(create.findViewById(((int[]) kind[2])[i]), ((String[]) kind[3])[i]));
            }
            create.findViewById(R.id.create).performClick();
            Intent next = AppLauncher.nextStarted(create);
            assertNotNull("no code for " + kind[4], next);
            String text = ((Code) next.getSerializableExtra("code")).result.getText();
            // Only a prefix is checked, since the calendar text goes on after DTSTART: with a
            // start time the row cannot fix.
            assertTrue(text, text.startsWith((String) kind[4]));
            ImageActivity image = open(ImageActivity.class, next);
            // Decoding the shown image must give the full text, not just the prefix.
            assertEquals(text, decode(shown(image.findViewById(R.id.image))));
        }
    }

    /** Opens the create screen on a format tab, types into the fields and returns the created code's text. */
    static String create(int tab, int[] fields, String... values) throws Exception
    {
        MainActivity main = AppLauncher.launch();
        main.findViewById(R.id.fragment_create).performClick();
        CreateActivity create = open(CreateActivity.class, AppLauncher.nextStarted(main));
        RecyclerView formats = create.findViewById(R.id.formats);
        formats.scrollToPosition(tab);
        ShadowLooper.idleMainLooper();
        formats.findViewHolderForAdapterPosition(tab).itemView.performClick();
        ShadowLooper.idleMainLooper();
        for(int i = 0; i < fields.length; i++)
        {
            assertTrue(type(create.findViewById(fields[i]), values[i]));
        }
        create.findViewById(R.id.create).performClick();
        Intent next = AppLauncher.nextStarted(create);
        assertNotNull(next);
        // The created code travels to the next screen as the serializable "code" extra.
        return ((Code) next.getSerializableExtra("code")).result.getText();
    }

    @Test
    public void anEmailWithOnlyABodyReadsBackAsTyped() throws Exception
    {
        // The body holds '&' and '%', which the created text must carry so that zxing's parser
        // returns them unchanged.
        String text = create(11, new int[]{R.id.fragment_email, R.id.fragment_email_body}, "a@example.com", "Tom & Jerry 50%");
        EmailAddressParsedResult email = (EmailAddressParsedResult) ResultParser.parseResult(new Result(text, BarcodeFormat.QR_CODE));
        assertEquals(text, "a@example.com", email.getTos()[0]);
        assertEquals(text, "Tom & Jerry 50%", email.getBody());
    }

    @Test
    public void aWifiPasswordWithASemicolonReadsBackAsTyped() throws Exception
    {
        // ';' ends a field in a WIFI: text, so the parser returns the whole password only if the
        // created text escapes it.
        String text = create(9, new int[]{R.id.fragment_wifi_account, R.id.fragment_wifi_password}, "Home", "pass;word");
        WifiParsedResult wifi = (WifiParsedResult) ResultParser.parseResult(new Result(text, BarcodeFormat.QR_CODE));
        assertEquals(text, "pass;word", wifi.getPassword());
    }

    @Test
    public void aGeoResultIsCreatedAgainAtItsPoint() throws Exception
    {
        MainActivity main = AppLauncher.launch();
        // the map the server's scanning setting may name: it draws the point once it is laid out
        ScanningSetting setting = OperatorInfo.getInstance().getScanningSetting();
        String platform = setting.MapPlatformName;
        // A map platform is set for this test and restored in finally, so later tests see the
        // server's setting again.
        setting.MapPlatformName = MapPlatform.Uquba.name();
        try
        {
            // as a result screen's 生成 button starts it
            Code geo = new Code(new Result("geo:31.2,121.5", BarcodeFormat.QR_CODE), "GEO", "Scan", new Date(), null);
            // A Code in the "code" extra opens CreateActivity filled from that result.
            CreateActivity create = open(CreateActivity.class, new Intent(main, CreateActivity.class).putExtra("code", geo));
            ShadowLooper.idleMainLooper();
            assertEquals("31.2", ((EditView) create.findViewById(R.id.fragment_geo_latitude)).getText().toString());
        }
        finally
        {
            setting.MapPlatformName = platform;
        }
    }

    @Test
    public void styledCodeIsSavedToAFile() throws Exception
    {
        MainActivity main = AppLauncher.launch();
        main.findViewById(R.id.fragment_create).performClick();
        CreateActivity create = open(CreateActivity.class, AppLauncher.nextStarted(main));
        type(create.findViewById(R.id.fragment_code_content), "Styled code");
        create.findViewById(R.id.create).performClick();
        ActivityController<ImageActivity> controller = Robolectric.buildActivity(ImageActivity.class, AppLauncher.nextStarted(create)).setup();
        ImageActivity image = controller.get();
        image.findViewById(R.id.style).performClick();
        ImagesActivity style = open(ImagesActivity.class, AppLauncher.nextStarted(image));
        // The colour 0000FF makes the code's dark modules blue.
        type(style.findViewById(R.id.color), "0000FF");
        style.findViewById(R.id.menu_logo).performClick();
        style.findViewById(R.id.url).performClick();
        style.findViewById(R.id.menu_param).performClick();
        ShadowLooper.idleMainLooper();
        View angle = style.findViewById(R.id.angle_view);
        // drag the corner style to its last stop: round corners (CodeAngleStyle.Circle)
        angle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, angle.getWidth(), 1, 0));
        angle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, angle.getWidth(), 1, 0));
        type(style.findViewById(R.id.width), "800");
        style.findViewById(R.id.label_show).performClick();
        style.findViewById(R.id.param_save).performClick();
        // Running the looper lets the saved style redraw the list before its first item is used.
        ShadowLooper.idleMainLooper();
        RecyclerView list = style.findViewById(R.id.code_images);
        list.getChildAt(0).findViewById(R.id.item_code_image_add_label).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog.findViewById(R.id.dialog_edittext), "My label");
        dialog.findViewById(R.id.dialog_edittext_sure).performClick();
        ImageView preview = list.getChildAt(0).findViewById(R.id.item_code_image);
        // the label goes under the code
        waitFor(() -> bitmapOf(preview) != null && bitmapOf(preview).getHeight() > bitmapOf(preview).getWidth());
        Bitmap styled = bitmapOf(preview);
        assertEquals("Styled code", decode(styled));
        // Both coordinates use the width, which gives the centre of the square code above the
        // label; neither blue nor white there means the logo covers it.
        int centre = styled.getPixel(styled.getWidth() / 2, styled.getWidth() / 2);
        assertTrue("the logo is drawn", centre != 0xFF0000FF && centre != 0xFFFFFFFF);

        style.finish();
        // Pausing and resuming the image screen makes it draw the code again with the saved style.
        controller.pause().resume();
        // the code is drawn again with the saved style
        ImageView shown = image.findViewById(R.id.image);
        // The typed width of 800 shows in the redrawn image.
        waitFor(() -> bitmapOf(shown).getWidth() >= 800);
        image.findViewById(R.id.save).performClick();
        File file = new File(image.getFilesDir(), "code.png");
        // Saving starts a document picker, which is answered with code.png in the files dir.
        answerPicker(image, new Intent().setData(Uri.fromFile(file)));
        Bitmap saved = read(new FileInputStream(file));
        assertEquals("Styled code", decode(saved));
        assertTrue("size", saved.getWidth() >= 800);
        // More than 40 pixels of extra height leaves room for the label.
        assertTrue("label under the code", saved.getHeight() > saved.getWidth() + 40);
        // The pixel at (26,26) falls on a blue module, while (20,20) stays white because the
        // corner is rounded.
        assertEquals(0xFF0000FF, saved.getPixel(26, 26));
        assertEquals("round corner", 0xFFFFFFFF, saved.getPixel(20, 20));
    }

    @Test
    public void batchOfThreeLinesGivesZipAndXls() throws Exception
    {
        CreateBatchCodeActivity batch = openBatch(CreateBatchCodeActivity.class, 0);
        // Each line of the content becomes one code.
        type(batch.findViewById(R.id.code_content), "first\nsecond\nthird");
        batch.findViewById(R.id.create).performClick();
        savesZipAndXls(open(ImagesActivity.class, AppLauncher.nextStarted(batch)), "first", "second", "third");
    }

    @Test
    public void importedXlsOfThreeRowsGivesZipAndXls() throws Exception
    {
        CreateFileCodeActivity file = openBatch(CreateFileCodeActivity.class, R.id.file_code);
        File xls = new File(file.getFilesDir(), "in.xls");
        // Writes "A-100", "A-101" and "A-102" into column 0, rows 0 to 2 of the sheet.
        WritableWorkbook book = Workbook.createWorkbook(xls);
        WritableSheet sheet = book.createSheet("Sheet1", 0);
        for(int r = 0; r < 3; r++)
        {
            sheet.addCell(new Label(0, r, "A-10" + r));
        }
        book.write();
        book.close();
        // Column 1 and row 1 point at the first cell, so all three rows are read.
        type(file.findViewById(R.id.column), "1");
        type(file.findViewById(R.id.row), "1");
        file.findViewById(R.id.select_file).performClick();
        answerPicker(file, new Intent().setData(Uri.fromFile(xls)));
        savesZipAndXls(open(ImagesActivity.class, AppLauncher.nextStarted(file)), "A-100", "A-101", "A-102");
    }

    @Test
    public void autoNumberedCodes() throws Exception
    {
        CreateAutoCodeActivity auto = openBatch(CreateAutoCodeActivity.class, R.id.auto_code);
        // From 8 to 10 with the prefix and zero filling, the numbers are padded to the width of
        // the end number: NO-08, NO-09, NO-10.
        type(auto.findViewById(R.id.number_start), "8");
        type(auto.findViewById(R.id.number_end), "10");
        type(auto.findViewById(R.id.number_prefix), "NO-");
        auto.findViewById(R.id.fill_zero).performClick();
        auto.findViewById(R.id.create).performClick();
        Intent next = AppLauncher.nextStarted(auto);
        assertNotNull(next);
        List<String> texts = new ArrayList<>();
        // The created codes are handed over in the static ImagesActivity.codeMaps, keyed by the
        // intent's "id" extra.
        for(Code code : ImagesActivity.codeMaps.get(next.getStringExtra("id")))
        {
            texts.add(code.result.getText());
        }
        assertEquals(Arrays.asList("NO-08", "NO-09", "NO-10"), texts);
    }

    static Uri picture(Activity activity, String name, int color) throws Exception
    {
        File file = new File(activity.getFilesDir(), name);
        // A 60x40 image of one colour, saved as PNG so its URI can be picked.
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try(FileOutputStream out = new FileOutputStream(file))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void imageSetWithACaption() throws Exception
    {
        MainActivity main = AppLauncher.launch();
        main.findViewById(R.id.fragment_dynamic_code).performClick();
        DynamicCodeActivity home = open(DynamicCodeActivity.class, AppLauncher.nextStarted(main));
        home.findViewById(R.id.add).performClick();
        DynamicCodeAddActivity add = open(DynamicCodeAddActivity.class, AppLauncher.nextStarted(home));
        add.findViewById(R.id.image_add).performClick();
        // The image set screen is started for a result, so its intent comes from that queue.
        Intent toImages = shadowOf(add).getNextStartedActivityForResult().intent;
        ImagesAddActivity images = open(ImagesAddActivity.class, toImages);
        RecyclerView grid = images.findViewById(R.id.images);
        grid.getChildAt(0).findViewById(R.id.item_dynamic_preimage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_select_picture_photo).performClick();
        // The ClipData holds two URIs, red first and green second, as a multiple pick returns
        // them.
        ClipData two = ClipData.newRawUri("", picture(images, "red.png", 0xFFFF0000));
        two.addItem(new ClipData.Item(picture(images, "green.png", 0xFF00FF00)));
        Intent picked = new Intent();
        picked.setClipData(two);
        answerPicker(images, picked);
        ShadowLooper.idleMainLooper();
        // The second cell is the green image, as the result below confirms.
        grid.getChildAt(1).findViewById(R.id.item_dynamic_preimage_edit).performClick();
        Intent toEdit = shadowOf(images).getNextStartedActivityForResult().intent;
        ImageEditActivity edit = open(ImageEditActivity.class, toEdit);
        type(edit.findViewById(R.id.text), "Green caption");
        edit.findViewById(R.id.add).performClick();
        // Robolectric does not route results between activities built by hand, so the edit
        // screen's result is passed back here.
        shadowOf(images).receiveResult(toEdit, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        type(images.findViewById(R.id.column), "2");
        images.findViewById(R.id.add).performClick();

        // The result intent carries the set as the serializable "images" extra.
        DynamicImages set = (DynamicImages) shadowOf(images).getResultIntent().getSerializableExtra("images");
        assertEquals(2, set.column);
        assertEquals(2, set.images.size());
        assertTrue(set.images.get(0).uri.endsWith("red.png"));
        // Only the edited image has a caption; the red one has none.
        assertEquals(null, set.images.get(0).desc);
        assertTrue(set.images.get(1).uri.endsWith("green.png"));
        assertEquals("Green caption", set.images.get(1).desc.text);
        // Gives the set to the add screen, which then lists codes.
        shadowOf(add).receiveResult(toImages, shadowOf(images).getResultCode(), shadowOf(images).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertNotEquals(0, ((RecyclerView) add.findViewById(R.id.codes)).getAdapter().getItemCount());
    }
}
