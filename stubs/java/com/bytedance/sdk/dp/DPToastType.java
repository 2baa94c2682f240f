// Stand-in for the Pangle short video SDK (com.bytedance.sdk.dp): its widget is an empty page.
package com.bytedance.sdk.dp;

public enum DPToastType
{
}
