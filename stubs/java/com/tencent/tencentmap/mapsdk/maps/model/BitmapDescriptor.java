// Stand-in for the Tencent Map SDK's BitmapDescriptor: an image for a marker or overlay.
package com.tencent.tencentmap.mapsdk.maps.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapDescriptor
{
    private final int resourceId;
    private Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap)
    {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap(Resources resources)
    {
        if (bitmap == null)
        {
            bitmap = BitmapFactory.decodeResource(resources, resourceId);
        }
        return bitmap;
    }
}
