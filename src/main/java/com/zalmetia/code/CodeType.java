/*
 * Three constants, Circle, Liquefy and Angle, with no fields or methods.
 */
package com.zalmetia.code;

public enum CodeType {
  Circle, Liquefy, Angle
}
