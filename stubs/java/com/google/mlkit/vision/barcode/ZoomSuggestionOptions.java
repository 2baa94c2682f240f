// Stand-in for ML Kit's ZoomSuggestionOptions: takes the zoom callback (the stand-in's scanner suggests no zoom).
package com.google.mlkit.vision.barcode;

public class ZoomSuggestionOptions
{
    private ZoomSuggestionOptions()
    {
    }

    public interface ZoomCallback
    {
        boolean setZoom(float zoomRatio);
    }

    public static class Builder
    {
        public Builder(ZoomCallback zoomCallback)
        {
        }

        public Builder setMaxSupportedZoomRatio(float ratio)
        {
            return this;
        }

        public ZoomSuggestionOptions build()
        {
            return new ZoomSuggestionOptions();
        }
    }
}
