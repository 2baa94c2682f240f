/*
 * Reads a barcode from an image that another app shares with or opens in this activity, shows the
 * result, then closes. onCreate reads only the image's dimensions. Images over 640000 pixels first
 * go through a uCrop screen whose output comes back in onActivityResult, while smaller ones go
 * straight to readerCode. readerCode stores either a Uri or a Bitmap in fields and starts a
 * ReaderTask, which decodes the image in the background and passes it to CodeHandler.
 * onPostExecute unquotes Wi-Fi passwords, shows the result or a failure toast, and finishes the
 * activity either way. Starting a new task or destroying the activity cancels the previous task.
 */
package com.zalmetia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.WifiParsedResult;
import com.zalmetia.code.handler.CodeHandler;
import com.zalmetia.view.extend.ToastDialog;
import com.umeng.analytics.MobclickAgent;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.util.concurrent.Executors;

public class ImageFileActivity extends Activity {

    /**
     * Reads the uri and img fields set by readerCode, so those must be assigned before the task is
     * executed.
     */
    class ReaderTask extends AsyncTask<Void, Integer, Result> {

        @Override
        protected Result doInBackground(Void... params) {
            try {
                // A Uri takes priority; the bitmap field is used only when no Uri was given, which
                // is the cropped-image path.
                if(uri != null) {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // A bounds-only decode fills outWidth and outHeight without allocating pixels.
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(getContentResolver().openInputStream(uri), null, opts);

                    if(opts.outWidth > size || opts.outHeight > size){
                        // Example: 2000x1500 gives 2000 / 800 = 2. A 900x700 image gives 900 / 800
                        // = 1, because integer division leaves it at full size.
                        opts.inSampleSize	= Math.max(opts.outWidth , opts.outHeight) / size;
                    }

                    opts.inJustDecodeBounds = false;
                    // A second stream is opened because the bounds pass has already consumed the
                    // first one.
                    Bitmap img = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri), null, opts);

                    if(img != null){
                        CodeHandler codeHandler = new CodeHandler();
                        Result result = codeHandler.createCodeByImage(ImageFileActivity.this, img);

                        // The bitmap is recycled only when a code was found; otherwise execution
                        // falls through to the null return.
                        if (result != null) {
                            img.recycle();
                            return result;
                        }
                    }

                }else if(img != null){
                    CodeHandler codeHandler = new CodeHandler();
                    Result result = codeHandler.createCodeByImage(ImageFileActivity.this, img);

                    if (result != null) {
                        img.recycle();
                        // Clearing the field drops the reference to the recycled bitmap.
                        img = null;
                        return result;
                    }
                }
            }catch (Throwable e){

            }

            // Every unsuccessful path and every thrown error ends here, and onPostExecute reports
            // it with the failure toast.
            return null;
        }

        @Override
        protected void onPostExecute(Result result) {

            if (result != null) {
                try{
                    ParsedResult parsedResult = ResultParser.parseResult(result);

                    // Only Wi-Fi results are rewritten; all other types pass through unchanged.
                    if(parsedResult.getType() == ParsedResultType.WIFI){
                        WifiParsedResult wifiResult = (WifiParsedResult)parsedResult;

                        // Strip surrounding quotes from the Wi-Fi password
                        if(wifiResult != null && wifiResult.getPassword() != null &&
                                wifiResult.getPassword().startsWith("\"") &&
                                wifiResult.getPassword().endsWith("\"")) {

                            // Example: the password "\"secret\"" becomes "secret". A password
                            // without quotes at both ends is left as it is.
                            String password = wifiResult.getPassword().substring(1, wifiResult.getPassword().length() - 1);

                            // Rebuilt in the WIFI: text form with the unquoted password, for
                            // example "WIFI:S:home;P:secret;T:WPA;".
                            String res = "WIFI:S:" + wifiResult.getSsid() + ";P:" + password + ";T:" + wifiResult.getNetworkEncryption() + ";";

                            // The replacement result carries only the text and the QR format, with
                            // no raw bytes or result points.
                            result = new Result(res, null, null, BarcodeFormat.QR_CODE);
                        }
                    }
                }catch (Throwable e){

                }

                // Uses the activity's CodeHandler field; the background step creates its own
                // instances.
                codeHandler.showCodeAtFrist(ImageFileActivity.this, result, "image", false);
            } else {
                ToastDialog.show(ImageFileActivity.this, getString(R.string.image_reader_failed), Toast.LENGTH_SHORT);
            }

            // The activity closes after every outcome, success or failure.
            finish();

            super.onPostExecute(result);
        }
    }

    private CodeHandler codeHandler = new CodeHandler();
    private AnimationDrawable progress;

    /**
     * The most recently started task, kept so it can be cancelled by the next readerCode call or
     * by onDestroy.
     */
    private ReaderTask readerTask;
    /**
     * img and uri are the hand-off from readerCode to the background task; exactly one of the two
     * is normally set.
     */
    private Bitmap img;
    private Uri uri;
    /**
     * Maximum side length for decoding. The pixel threshold in onCreate is 800 x 800 = 640000.
     */
    private final int size = 800;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_file);

        // The progress animation runs for the whole life of this short-lived activity.
        progress = (AnimationDrawable) findViewById(R.id.progress).getBackground();
        progress.start();

        Intent intent = getIntent();

        if(intent != null){
            // This local is separate from the uri field, which is set only through readerCode.
            Uri uri;

            // A share intent carries the image in EXTRA_STREAM; any other action is read from the
            // intent data.
            if (Intent.ACTION_SEND.equals(intent.getAction())) {
                uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            }else{
                uri = intent.getData();
            }

            if(uri != null){
                try {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = true;

                    BitmapFactory.decodeStream(getContentResolver().openInputStream(uri), null, opts);

                    if(opts != null){
                        // Example: 1000x700 = 700000 pixels goes to cropping, while 800x800 =
                        // 640000 is read directly.
                        if(opts.outWidth * opts.outHeight > 640000){
                            ToastDialog.show(ImageFileActivity.this, getString(R.string.image_too_large), Toast.LENGTH_SHORT);

                            // The crop result is written to file.jpg in the app cache directory.
                            UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), "file.jpg")));

                            UCrop.Options options = new UCrop.Options();
                            options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                            options.setAllowedGestures(UCropActivity.ALL, UCropActivity.ALL, UCropActivity.ALL);
                            options.setCompressionQuality(100);
                            uCrop.withOptions(options);

                            // Caps the square result size at the shorter side or 800, whichever is
                            // smaller. For example, 3000x2000 gives 800 and 1000x700 gives 700.
                            int min = Math.min(800, Math.min(opts.outWidth, opts.outHeight));
                            uCrop.withMaxResultSize(min, min);

                            // The cropped image returns through onActivityResult with
                            // UCrop.REQUEST_CROP.
                            uCrop.start(this);
                        }else{
                            readerCode(uri, null);
                        }
                    }else{
                        readerCode(uri, null);
                    }
                }catch (Throwable e){
                    // If the size check fails, the image is still handed directly to the reader.
                    readerCode(uri, null);
                }
            }else{
                finish();
            }
        }else{
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled crop closes the activity; a failed crop reports the failure and then closes
        // it.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == UCrop.REQUEST_CROP) {
                if(data != null) {
                    Uri uri = UCrop.getOutput(data);
                    // Decodes the whole cropped file; its size is bounded by the maximum result
                    // size set before cropping.
                    Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath());

                    // No Uri is passed, so ReaderTask takes its bitmap branch.
                    readerCode(null, bitmap);
                }
            }
        } else if (requestCode == UCrop.REQUEST_CROP) {
            // Only an explicit crop error shows the toast; a plain cancel closes the activity
            // silently.
            if (resultCode == UCrop.RESULT_ERROR) {
                ToastDialog.show(ImageFileActivity.this, getString(R.string.image_reader_failed), Toast.LENGTH_SHORT);
            }
            finish();
        }
    }

    /**
     * Cancels any running task before replacing the fields it reads, then starts a fresh task.
     */
    private void readerCode(Uri uri, Bitmap img){
        if(readerTask != null){
            readerTask.cancel(true);
        }

        this.img = img;
        this.uri = uri;

        readerTask = new ReaderTask();

        // Before Honeycomb, execute already runs tasks in parallel. From Honeycomb on, a new
        // cached pool keeps this task off the default serial executor.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            readerTask.execute();
        } else {
            readerTask.executeOnExecutor(Executors.newCachedThreadPool());
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops a running task from delivering its result to a destroyed activity.
        if(readerTask != null){
            readerTask.cancel(true);
            readerTask = null;
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics failures are swallowed so they cannot interrupt the lifecycle.
        try {
            MobclickAgent.onResume(this);
        }catch (Throwable e){

        }
    }

    @Override
    public void onPause() {
        try {
            // The analytics pause is recorded before the framework pause runs.
            MobclickAgent.onPause(this);
        }catch (Throwable e){

        }
        super.onPause();
    }

}
