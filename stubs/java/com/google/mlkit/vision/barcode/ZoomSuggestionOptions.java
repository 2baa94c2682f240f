// Stand-in for ML Kit's ZoomSuggestionOptions: holds the zoom callback (the stand-in's scanner suggests no zoom).
package com.google.mlkit.vision.barcode;

public class ZoomSuggestionOptions
{
    private final ZoomCallback zoomCallback;
    private final float maxSupportedZoomRatio;

    private ZoomSuggestionOptions(ZoomCallback zoomCallback, float maxSupportedZoomRatio)
    {
        this.zoomCallback = zoomCallback;
        this.maxSupportedZoomRatio = maxSupportedZoomRatio;
    }

    public interface ZoomCallback
    {
        boolean setZoom(float zoomRatio);
    }

    public static class Builder
    {
        private final ZoomCallback zoomCallback;
        private float maxSupportedZoomRatio = 1;

        public Builder(ZoomCallback zoomCallback)
        {
            this.zoomCallback = zoomCallback;
        }

        public Builder setMaxSupportedZoomRatio(float ratio)
        {
            this.maxSupportedZoomRatio = ratio;
            return this;
        }

        public ZoomSuggestionOptions build()
        {
            return new ZoomSuggestionOptions(zoomCallback, maxSupportedZoomRatio);
        }
    }
}
