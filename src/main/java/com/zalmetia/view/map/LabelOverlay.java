/*
 * Draws a text label, and optionally an icon, at a fixed geographic point on an osmdroid map. Each
 * draw projects the point to screen pixels and then picks the text origin from the alignment.
 * Without an icon, the text is placed around the point itself. With an icon, it is placed around
 * the icon's bounds.
 */
package com.zalmetia.view.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;

public class LabelOverlay extends Overlay {

    private final String name;
    private final GeoPoint geoPoint;
    private final Drawable icon;
    private final Integer align;
    private final Paint paint = new Paint();
    private final float iconPadding;

    public LabelOverlay( String name, double latitude, double longitude, int color, int size, Drawable icon, Integer align) {
        this.name = name;
        this.icon = icon;
        this.align = align;
        geoPoint = new GeoPoint(latitude, longitude);
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setTextSize(size);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Half the gap between the font's full line height and the text size, used as the space
        // between icon and text. For example, size 28 with ascent -28 and descent 7 gives (35 -
        // 28) / 2 = 3.5.
        iconPadding = (fontMetrics.descent - fontMetrics.ascent - size) / 2;
    }

    @Override
    public void draw( Canvas canvas, MapView osmap, boolean shadow) {
        super.draw(canvas, osmap, shadow);
        Point point = new Point();
        osmap.getProjection().toPixels(geoPoint, point);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        if( icon == null){
            // align is compared with int constants, so it is unboxed and compared by value. A null
            // or unknown value centers the text on the point.
            if(align == null) {
                // Ascent is negative, so subtracting (descent + ascent) / 2 centers the text
                // vertically. With ascent -28 and descent 7, the baseline lands 10.5 pixels below
                // the point.
                canvas.drawText(name, point.x - paint.measureText(name) / 2, point.y - (fontMetrics.descent + fontMetrics.ascent) / 2, paint);
            } else if(align == LabelAlign.Bottom) {
                // Placing the baseline at y minus ascent puts the top of the text at the point, so
                // the text hangs below it.
                canvas.drawText(name, point.x - paint.measureText(name) / 2, point.y - fontMetrics.ascent, paint);
            } else if(align == LabelAlign.Top) {
                // Placing the baseline at y minus descent puts the bottom of the text at the
                // point, so the text sits above it.
                canvas.drawText(name, point.x - paint.measureText(name) / 2, point.y - fontMetrics.descent, paint);
            } else if(align == LabelAlign.Right) {
                canvas.drawText(name, point.x, point.y - (fontMetrics.descent + fontMetrics.ascent) / 2, paint);
            } else if(align == LabelAlign.Left) {
                canvas.drawText(name, point.x - paint.measureText(name), point.y - (fontMetrics.descent + fontMetrics.ascent) / 2, paint);
            } else {
                canvas.drawText(name, point.x - paint.measureText(name) / 2, point.y - (fontMetrics.descent + fontMetrics.ascent) / 2, paint);
            }
        } else {
            // The half-extents use integer division. An odd width such as 15 gives 7, which makes
            // a 14-pixel-wide box centered on the point.
            int width = icon.getIntrinsicWidth() / 2;
            int height = icon.getIntrinsicHeight() / 2;
            icon.setBounds(new Rect(point.x - width, point.y - height, point.x + width, point.y + height));
            icon.draw(canvas);
            // With an icon, null, Bottom, Center and unknown values all put the text just below
            // the icon.
            if(align == null) {
                canvas.drawText(name, point.x - paint.measureText(name) / 2, point.y + height - fontMetrics.ascent, paint);
            } else if(align == LabelAlign.Top) {
                canvas.drawText(name, point.x - paint.measureText(name) / 2, point.y - height - fontMetrics.descent, paint);
            } else if(align == LabelAlign.Right) {
                canvas.drawText(name, point.x + width + iconPadding, point.y - (fontMetrics.descent + fontMetrics.ascent) / 2, paint);
            } else if(align == LabelAlign.Left) {
                canvas.drawText(name, point.x - paint.measureText(name) - width - iconPadding, point.y - (fontMetrics.descent + fontMetrics.ascent) / 2, paint);
            } else {
                canvas.drawText(name, point.x - paint.measureText(name) / 2, point.y + height - fontMetrics.ascent, paint);
            }
        }
    }
}
