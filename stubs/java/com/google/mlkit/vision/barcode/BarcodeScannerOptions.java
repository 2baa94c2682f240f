// Stand-in for ML Kit's BarcodeScannerOptions: the formats to look for.
package com.google.mlkit.vision.barcode;

public class BarcodeScannerOptions
{
    final int formats;
    final ZoomSuggestionOptions zoomSuggestionOptions;

    private BarcodeScannerOptions(int formats, ZoomSuggestionOptions zoomSuggestionOptions)
    {
        this.formats = formats;
        this.zoomSuggestionOptions = zoomSuggestionOptions;
    }

    public static class Builder
    {
        private int formats;
        private ZoomSuggestionOptions zoomSuggestionOptions;

        public Builder setBarcodeFormats(int format, int... moreFormats)
        {
            formats = format;
            for (int f : moreFormats)
            {
                formats |= f;
            }
            return this;
        }

        public Builder setZoomSuggestionOptions(ZoomSuggestionOptions options)
        {
            this.zoomSuggestionOptions = options;
            return this;
        }

        public BarcodeScannerOptions build()
        {
            return new BarcodeScannerOptions(formats, zoomSuggestionOptions);
        }
    }
}
