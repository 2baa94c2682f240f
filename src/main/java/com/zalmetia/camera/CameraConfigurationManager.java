/*
 * Holds the screen size and the chosen preview size for CameraManager, and applies focus,
 * orientation and flash settings to the camera. initFromCameraParameters must run before
 * setDesiredCameraParameters and before getCameraResolution is read, since both use the size it
 * stores. setTorch reports the new state to an optional listener after applying it.
 */
package com.zalmetia.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import java.util.List;

/**
 * Reads the screen size, picks the preview size nearest to it and sets focus and torch on the
 * camera.
 */
public final class CameraConfigurationManager {

  public interface OnLightChangedListener {
    void Changed(boolean light);
  }

  private final Context context;
  private Point screenResolution;
  private Point cameraResolution;
  private OnLightChangedListener onLightChangedListener;

  public CameraConfigurationManager(Context context) {
    this.context = context;
  }

  public void setOnLightChangedListener(OnLightChangedListener onLightChangedListener) {
    this.onLightChangedListener = onLightChangedListener;
  }

  /**
   * The preview size with the fewest pixels differing from the screen, in landscape as the camera
   * reports it.
   */
  void initFromCameraParameters(Camera camera) {
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
    Camera.Parameters parameters = camera.getParameters();
    // The screen's sides are ordered long then short, so the match is made against the camera's
    // landscape sizes however the device is held.
    int width = Math.max(screenResolution.x, screenResolution.y);
    int height = Math.min(screenResolution.x, screenResolution.y);
    // If the camera lists no supported sizes, its current preview size is kept.
    Camera.Size best = parameters.getPreviewSize();
    List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
    if (sizes != null) {
      int bestDiff = Integer.MAX_VALUE;
      for (Camera.Size size : sizes) {
        // Example: for a 1920x1080 screen, 1920x1080 scores 0 and 1280x720 scores 640+360=1000. On
        // a tie the earlier size stays, because only a strictly smaller diff replaces it.
        int diff = Math.abs(size.width - width) + Math.abs(size.height - height);
        if (diff < bestDiff) {
          bestDiff = diff;
          best = size;
        }
      }
    }
    cameraResolution = new Point(best.width, best.height);
  }

  void setDesiredCameraParameters(Camera camera) {
    Camera.Parameters parameters = camera.getParameters();
    parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
    List<String> focusModes = parameters.getSupportedFocusModes();
    // Auto focus is set only where supported. CameraManager's focus loop reads this mode and never
    // starts without it.
    if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
      parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
    }
    camera.setParameters(parameters);
    // The preview is shown in portrait.
    camera.setDisplayOrientation(90);
  }

  Point getScreenResolution() {
    return screenResolution;
  }

  Point getCameraResolution() {
    return cameraResolution;
  }

  boolean getTorchState(Camera camera) {
    String flashMode = camera.getParameters().getFlashMode();
    // FLASH_MODE_ON counts as lit, as well as torch.
    return Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode) || Camera.Parameters.FLASH_MODE_ON.equals(flashMode);
  }

  void setTorch(Camera camera, boolean newSetting) {
    Camera.Parameters parameters = camera.getParameters();
    String flashMode = newSetting ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
    List<String> flashModes = parameters.getSupportedFlashModes();
    // For an unsupported mode the parameters are left as they are and the listener isn't called,
    // so a call alone doesn't prove the torch changed.
    if (flashModes == null || !flashModes.contains(flashMode)) {
      return;
    }
    parameters.setFlashMode(flashMode);
    camera.setParameters(parameters);
    if (onLightChangedListener != null) {
      onLightChangedListener.Changed(newSetting);
    }
  }
}
