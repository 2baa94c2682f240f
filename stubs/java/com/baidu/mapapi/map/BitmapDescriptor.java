// Stand-in for the Baidu Map SDK's BitmapDescriptor: the icon of a marker.
package com.baidu.mapapi.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapDescriptor
{
    private final int resourceId;
    private Bitmap bitmap;

    BitmapDescriptor(int resourceId)
    {
        this.resourceId = resourceId;
    }

    Bitmap getBitmap(Resources resources)
    {
        if (bitmap == null)
        {
            bitmap = BitmapFactory.decodeResource(resources, resourceId);
        }
        return bitmap;
    }
}
