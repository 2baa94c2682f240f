// Stand-in for ML Kit's BarcodeScannerOptions: the formats to look for.
package com.google.mlkit.vision.barcode;

public class BarcodeScannerOptions
{
    final int formats;

    private BarcodeScannerOptions(int formats)
    {
        this.formats = formats;
    }

    public static class Builder
    {
        private int formats;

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
            // The options are dropped here, unlike ML Kit, which keeps them for the scanner.
            return this;
        }

        public BarcodeScannerOptions build()
        {
            return new BarcodeScannerOptions(formats);
        }
    }
}
