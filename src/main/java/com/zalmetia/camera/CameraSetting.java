/*
 * Computes a centred square framing rectangle on the screen, scales it into preview coordinates,
 * and turns it into a zero-centred area clamped to -1000..1000. calculateTapArea runs these steps
 * in order: framing rect, copy, preview scaling, an optional axis swap, then sizing against a
 * 2000-unit span.
 */
package com.zalmetia.camera;

import android.graphics.Point;
import android.graphics.Rect;

public class CameraSetting {
  private static final int MAX_FRAME_WIDTH = 960;
  private static final int MAX_FRAME_HEIGHT = 960;
  private static final int MIN_FRAME_WIDTH = 240;
  private static final int MIN_FRAME_HEIGHT = 240;

  /**
   * Takes five eighths of the resolution with integer math, then pins it to the bounds: 1080 gives
   * 675, and 1920 gives 1200, which is capped to 960.
   */
  private static int findDesiredDimensionInRange(int resolution, int hardMin, int hardMax) {
    int dim = 5 * resolution / 8; // Target ~62% of screen/预览区域
    if (dim < hardMin) {
      return hardMin;
    }
    if (dim > hardMax) {
      return hardMax;
    }
    return dim;
  }

  public static Rect calculateFramingRect(Point screenResolution) {
    if (screenResolution == null) {
      return null;
    }
    int widthDimension = findDesiredDimensionInRange(screenResolution.x, MIN_FRAME_WIDTH, MAX_FRAME_WIDTH);
    int heightDimension = findDesiredDimensionInRange(screenResolution.y, MIN_FRAME_HEIGHT, MAX_FRAME_HEIGHT);
    // The smaller side keeps the frame square; a 1080x1920 screen gets 675 per side at left 202,
    // top 622.
    int size = Math.min(widthDimension, heightDimension);
    widthDimension = heightDimension = size;
    int leftOffset = (screenResolution.x - widthDimension) / 2;
    int topOffset = (screenResolution.y - heightDimension) / 2;
    return new Rect(leftOffset, topOffset, leftOffset + widthDimension, topOffset + heightDimension);
  }

  /**
   * Scales the given rect in place, per axis, by preview over screen, and returns that same
   * object. Multiplying before dividing delays integer truncation until the end.
   */
  public static Rect calculateFramingRectInPreview(Rect rect, Point previewResolution, Point screenResolution) {
    if (rect == null || previewResolution == null || screenResolution == null) {
      return null;
    }
    rect.left = rect.left * previewResolution.x / screenResolution.x;
    rect.right = rect.right * previewResolution.x / screenResolution.x;
    rect.top = rect.top * previewResolution.y / screenResolution.y;
    rect.bottom = rect.bottom * previewResolution.y / screenResolution.y;

    return rect;
  }

  private static int clamp(int x) {
    if (x > 1000) {
      x = 1000;
    } else if (x < -1000) {
      x = -1000;
    }
    return x;
  }

  public static Rect calculateTapArea(Point previewResolution, Point screenResolution, boolean isEqualPortrait, float areaMultiple) {
    Rect framingRect = calculateFramingRect(screenResolution);
    if (framingRect == null) {
      return null;
    }
    // The copy keeps the in-place scaling below from changing the first result.
    framingRect = new Rect(framingRect);
    // 获取焦点框在预览中的实际矩形
    framingRect = calculateFramingRectInPreview(framingRect, previewResolution, screenResolution);
    if (framingRect == null) {
      return null;
    }
    // 获取camera分辨率和焦点矩形
    Point cameraResolution;
    Rect renewRectangle;
    if (isEqualPortrait) {
      cameraResolution = previewResolution;
      renewRectangle = framingRect;
    } else {
      // When orientations differ, the resolution and the rect both swap x and y, so each side is
      // measured against the matching axis.
      cameraResolution = new Point(previewResolution.y, previewResolution.x);
      renewRectangle = new Rect(framingRect.top, framingRect.left, framingRect.bottom, framingRect.right);
    }
    // 计算点击区域的坐标
    int areaX = Float.valueOf(renewRectangle.width() * 2000 * areaMultiple / cameraResolution.x).intValue();
    int areaY = Float.valueOf(renewRectangle.height() * 2000 * areaMultiple / cameraResolution.y).intValue();
    if (areaX <= 0 || areaY <= 0) {
      return null;
    }
    // 1250 gives -625..625, and 703 gives -351..351 because integer division truncates toward
    // zero; a multiple of 2 gives 2500, which clamps to -1000..1000.
    int left = -areaX / 2;
    int top = -areaY / 2;
    int right = -left;
    int bottom = -top;
    left = clamp(left);
    top = clamp(top);
    right = clamp(right);
    bottom = clamp(bottom);
    return new Rect(left, top, right, bottom);
  }
}
