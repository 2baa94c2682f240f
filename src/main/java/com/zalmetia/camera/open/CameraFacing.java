/*
 * Two constants, BACK and FRONT, with no fields or methods.
 */
package com.zalmetia.camera.open;

public enum CameraFacing {
  BACK,
  FRONT
}
