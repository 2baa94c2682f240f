/*
 * Owns the one Camera and its lifecycle. openDriver opens and configures it, and startPreview
 * starts the preview and a repeating auto focus. requestPreviewFrame hands a single frame to a
 * Handler, and buildLuminanceSource cuts the scan frame out of that frame for ZXing. stopPreview
 * and closeDriver undo these steps. The camera, the previewing flag and the cached framing
 * rectangles are shared state guarded by the manager's lock; closeDriver clears them together, so
 * the rectangles are computed again after the next open.
 */
package com.zalmetia.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.zalmetia.camera.open.CameraFacing;

import java.io.IOException;

/**
 * Opens the back camera, runs the preview with auto focus, hands single preview frames to the
 * decoder and switches the torch. The scan frame is CameraSetting's centered square.
 */
public final class CameraManager {

  /**
   * Delay between focus runs, and before a retry after a failed focus call.
   */
  private static final long AUTO_FOCUS_INTERVAL_MS = 2000L;

  private final CameraConfigurationManager configManager;
  /**
   * Focus runnables are posted on the main looper through this handler, so stopPreview and
   * closeDriver can cancel them with removeCallbacks.
   */
  private final Handler focusHandler = new Handler(Looper.getMainLooper());
  private Camera camera;
  private boolean previewing;
  private Rect framingRect;
  private Rect framingRectInPreview;

  /**
   * Each finished focus schedules the next one, giving a focus about every 2 s while previewing.
   * autoFocus ends the loop once previewing is false or the camera is gone.
   */
  private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
    @Override
    public void onAutoFocus(boolean success, Camera theCamera) {
      focusHandler.postDelayed(autoFocusRunnable, AUTO_FOCUS_INTERVAL_MS);
    }
  };

  private final Runnable autoFocusRunnable = new Runnable() {
    @Override
    public void run() {
      autoFocus();
    }
  };

  public CameraManager(Context context) {
    configManager = new CameraConfigurationManager(context);
  }

  public CameraConfigurationManager getCameraConfigurationManager() {
    return configManager;
  }

  public synchronized boolean isOpen() {
    return camera != null;
  }

  /**
   * A camera that fails to open or to take the surface is released again, and the error is thrown.
   */
  public synchronized void openDriver(SurfaceHolder holder) throws IOException {
    // An already open camera is kept and only gets the surface and parameters again.
    if (camera == null) {
      camera = open(CameraFacing.BACK);
      if (camera == null) {
        throw new IOException("No camera");
      }
    }
    try {
      camera.setPreviewDisplay(holder);
      configManager.initFromCameraParameters(camera);
      configManager.setDesiredCameraParameters(camera);
    } catch (IOException | RuntimeException e) {
      // Releasing the camera here leaves the manager closed, so isOpen is false after a failure.
      closeDriver();
      throw e;
    }
  }

  private static Camera open(CameraFacing facing) {
    int wanted = facing == CameraFacing.BACK ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
    Camera.CameraInfo info = new Camera.CameraInfo();
    for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
      Camera.getCameraInfo(i, info);
      if (info.facing == wanted) {
        return Camera.open(i);
      }
    }
    // With no camera of the wanted facing, Camera.open() is tried. It returns null when there is
    // no back-facing camera, which openDriver turns into an IOException.
    return Camera.open();
  }

  public synchronized void closeDriver() {
    // Pending focus runs are cancelled before release, so none runs against a released camera.
    focusHandler.removeCallbacks(autoFocusRunnable);
    if (camera != null) {
      camera.release();
      camera = null;
    }
    previewing = false;
    framingRect = null;
    framingRectInPreview = null;
  }

  public synchronized void startPreview() {
    if (camera != null && !previewing) {
      camera.startPreview();
      previewing = true;
      // Starts the focus loop that autoFocusCallback keeps going.
      autoFocus();
    }
  }

  public synchronized void stopPreview() {
    focusHandler.removeCallbacks(autoFocusRunnable);
    if (camera != null && previewing) {
      camera.stopPreview();
      previewing = false;
    }
  }

  private synchronized void autoFocus() {
    // The focus mode is read from the camera each time. Without auto focus the call is skipped and
    // nothing is rescheduled.
    if (camera != null && previewing && Camera.Parameters.FOCUS_MODE_AUTO.equals(camera.getParameters().getFocusMode())) {
      try {
        camera.autoFocus(autoFocusCallback);
      } catch (RuntimeException e) {
        // 对焦失败时稍后再试
        focusHandler.postDelayed(autoFocusRunnable, AUTO_FOCUS_INTERVAL_MS);
      }
    }
  }

  /**
   * Switches the torch to the other state.
   */
  public synchronized void setTorch() {
    if (camera != null) {
      configManager.setTorch(camera, !configManager.getTorchState(camera));
    }
  }

  public synchronized void setTorch(boolean newSetting) {
    if (camera != null && newSetting != configManager.getTorchState(camera)) {
      configManager.setTorch(camera, newSetting);
    }
  }

  /**
   * Steps the zoom one level in or out where the camera can zoom.
   */
  public synchronized void zoom(boolean in) {
    if (camera != null) {
      Camera.Parameters parameters = camera.getParameters();
      if (parameters.isZoomSupported()) {
        // Clamped to 0..getMaxZoom. For example, at max zoom 30 another step in stays at 30, and
        // at 0 a step out stays at 0.
        int zoom = Math.max(0, Math.min(parameters.getMaxZoom(), parameters.getZoom() + (in ? 1 : -1)));
        parameters.setZoom(zoom);
        camera.setParameters(parameters);
      }
    }
  }

  /**
   * The next preview frame arrives at the handler as message.obj, with its width and height as
   * arg1 and arg2.
   */
  public synchronized void requestPreviewFrame(final Handler handler, final int message) {
    if (camera != null && previewing) {
      // One-shot: each decode has to request its own next frame.
      camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera theCamera) {
          Point resolution = configManager.getCameraResolution();
          // Width and height come from the stored preview size, not from the frame itself.
          // message.obj is the raw preview byte array.
          handler.obtainMessage(message, resolution.x, resolution.y, data).sendToTarget();
        }
      });
    }
  }

  /**
   * The scan frame on screen, null while no camera is open.
   */
  public synchronized Rect getFramingRect() {
    if (framingRect == null && camera != null) {
      framingRect = CameraSetting.calculateFramingRect(configManager.getScreenResolution());
    }
    return framingRect;
  }

  /**
   * The scan frame in preview frames turned upright like the screen.
   */
  public synchronized Rect getFramingRectInPreview() {
    if (framingRectInPreview == null) {
      Rect rect = getFramingRect();
      if (rect == null) {
        return null;
      }
      Point cameraResolution = configManager.getCameraResolution();
      // In portrait the frame is turned a quarter before cropping, so the preview's sides are
      // swapped to match the upright screen.
      Point preview = isPortrait() ? new Point(cameraResolution.y, cameraResolution.x) : cameraResolution;
      // A copy is passed, so the cached framingRect stays as it is whatever the calculation does
      // with its argument.
      framingRectInPreview = CameraSetting.calculateFramingRectInPreview(new Rect(rect), preview, configManager.getScreenResolution());
    }
    return framingRectInPreview;
  }

  private boolean isPortrait() {
    Point screen = configManager.getScreenResolution();
    return screen.x < screen.y;
  }

  /**
   * The scan frame's part of a preview frame; in portrait the frame is first turned a quarter
   * clockwise, as the preview is shown.
   */
  public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
    // Null while no camera is open, since the framing rectangle can't be computed then.
    Rect rect = getFramingRectInPreview();
    if (rect == null) {
      return null;
    }
    if (isPortrait()) {
      // Only the first width*height bytes, the luminance plane, are rotated. Pixel (x,y) moves to
      // row x, column height-1-y. Example: for width 4 and height 2, (0,0) goes to index 1 and
      // (3,1) goes to index 6, giving a frame 2 wide and 4 tall.
      byte[] rotated = new byte[width * height];
      for (int y = 0; y < height; y++) {
        for (int x = 0; x < width; x++) {
          rotated[x * height + height - y - 1] = data[y * width + x];
        }
      }
      data = rotated;
      int tmp = width;
      width = height;
      height = tmp;
    }
    // The crop rectangle is in the upright frame's coordinates. The source is not mirrored.
    return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height(), false);
  }
}
