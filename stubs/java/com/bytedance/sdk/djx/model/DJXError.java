// Stand-in for the Pangle short drama SDK (com.bytedance.sdk.djx): its widget is an empty page.
package com.bytedance.sdk.djx.model;

public class DJXError
{
}
