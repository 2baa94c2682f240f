/*
 * Runs the capture loop between the main thread and a dedicated decode thread. The main-thread
 * handler asks the camera for one preview frame, which goes to the decode handler. That handler
 * builds a luminance source, tries one decode and posts success or failure back. Failure requests
 * the next frame; success hands the result to the activity and requests nothing more. The state
 * field keeps at most one frame request pending and makes restarts do nothing after
 * quitSynchronously.
 */
package com.zalmetia;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zalmetia.camera.CameraManager;
import com.zalmetia.code.DecodeType;

/**
 * Runs the scan of CaptureActivity: a decode thread reads preview frames one at a time, and the
 * result goes back to the activity on the main thread. After a result the preview keeps running
 * but no frame is decoded until restart_preview.
 */
public final class CaptureActivityHandler extends Handler {

    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    private final CaptureActivity activity;
    private final CameraManager cameraManager;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    private State state;

    public CaptureActivityHandler(CaptureActivity activity, CameraManager cameraManager) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new DecodeHandler(decodeThread.getLooper());
        // Starting in SUCCESS lets restartPreviewAndDecode pass its check and request the first
        // frame.
        state = State.SUCCESS;
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.restart_preview) {
            restartPreviewAndDecode();
        } else if (message.what == R.id.decode_succeeded) {
            state = State.SUCCESS;
            // State stays SUCCESS, so no further frame is requested until restart_preview arrives.
            activity.handleDecode((Result) message.obj);
        } else if (message.what == R.id.decode_failed) {
            // 没有识别出码时解码下一帧
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(decodeHandler, R.id.decode);
        }
    }

    public void quitSynchronously() {
        // DONE is set first, so a later restart_preview does nothing.
        state = State.DONE;
        cameraManager.stopPreview();
        decodeHandler.obtainMessage(R.id.quit).sendToTarget();
        try {
            // Waits at most 500 ms for the decode thread; an interruption is ignored.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
        }
        // Drops results the decode thread has already posted, so the activity gets none after
        // shutdown.
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    private void restartPreviewAndDecode() {
        // Does nothing while a frame is in flight (PREVIEW) or after quit (DONE).
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(decodeHandler, R.id.decode);
            activity.drawViewfinder();
        }
    }

    private final class DecodeHandler extends Handler {
        private final MultiFormatReader reader = new MultiFormatReader();

        DecodeHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            if (message.what == R.id.decode) {
                decode((byte[]) message.obj, message.arg1, message.arg2);
            } else if (message.what == R.id.quit) {
                Looper.myLooper().quit();
            }
        }

        /**
         * Decodes the scan frame's part of one preview frame and records the decode time, the time
         * since the camera opened and the frames tried.
         */
        private void decode(byte[] data, int width, int height) {
            long start = SystemClock.elapsedRealtime();
            // decodeCount and captureTime are activity fields, read and written here on the decode
            // thread.
            activity.decodeCount++;
            Result result = null;
            LuminanceSource source = cameraManager.buildLuminanceSource(data, width, height);
            // A null source is reported as decode_failed, which makes the main thread request the
            // next frame.
            if (source != null) {
                try {
                    result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
                } catch (ReaderException e) {
                } finally {
                    // Resets the reader in finally, so its state never carries over from one frame
                    // to the next.
                    reader.reset();
                }
            }
            if (result != null) {
                result.decode = DecodeType.hybrid.name();
                // time measures only this decode, using elapsedRealtime. totalTime uses wall-clock
                // time measured from the activity's captureTime.
                result.time = SystemClock.elapsedRealtime() - start;
                result.totalTime = System.currentTimeMillis() - activity.captureTime;
                Message.obtain(CaptureActivityHandler.this, R.id.decode_succeeded, result).sendToTarget();
            } else {
                Message.obtain(CaptureActivityHandler.this, R.id.decode_failed).sendToTarget();
            }
        }
    }
}
