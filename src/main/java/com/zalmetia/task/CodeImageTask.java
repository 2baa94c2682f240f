/*
 * Renders a decoded code (the text and BarcodeFormat in code.result) into an Android Bitmap and
 * returns it inside a DataResponse. The bitmap can carry a background colour or image, two
 * colours, a label line, human-readable digits and a centred logo. createCodeImage does the work
 * in a fixed order: pick an encoder for the format, derive an integer module scale from the
 * requested width, add up the image height from padding, text and label lines, allocate the
 * bitmap, then paint the background, label, code and logo. The public static helpers predict or
 * shrink the output size before rendering. As a ThreadTask, done renders the code and param
 * captured at construction, and onComplete passes the response to the listener.
 */
package com.zalmetia.task;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Size;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.datamatrix.DataMatrixWriter;
import com.google.zxing.oned.CodaBarWriter;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.oned.Code39Writer;
import com.google.zxing.oned.Code93Writer;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.oned.EAN8Writer;
import com.google.zxing.oned.ITFWriter;
import com.google.zxing.oned.UPCEWriter;
import com.google.zxing.pdf417.encoder.PDF417;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.code.Code;
import com.zalmetia.code.CodeAngleStyle;
import com.zalmetia.code.CodeBar;
import com.zalmetia.code.CodeCreateParam;
import com.zalmetia.code.CodeCreateResult;
import com.zalmetia.code.CodeLogoType;
import com.zalmetia.code.CodeText;
import com.zalmetia.code.database.CodeWordAlign;
import com.zalmetia.image.ImageHandler;
import com.zalmetia.listener.OnTaskCompleteListener;
import com.zalmetia.task.response.DataResponse;
import com.zalmetia.task.response.ResponseType;
import com.zalmetia.validation.Validation;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * All three fields are set once in the constructor and never reassigned, so one task instance
 * renders exactly one code with one parameter set.
 */
public class CodeImageTask extends ThreadTask<DataResponse<CodeCreateResult>> {
    private final Code code;
    private final CodeCreateParam param;
    /**
     * onComplete calls this without a null check, so the constructor must receive a non-null
     * listener.
     */
    private final OnTaskCompleteListener<DataResponse<CodeCreateResult>> onTaskCompleteListener;

    public CodeImageTask(Code code, CodeCreateParam param, OnTaskCompleteListener<DataResponse<CodeCreateResult>> onTaskCompleteListener) {
        this.code = code;
        this.param = param;
        this.onTaskCompleteListener = onTaskCompleteListener;
    }

    /**
     * Rounds width down to a whole multiple of codeWidth so every module gets the same integer
     * pixel count, but never below one multiple. For width 500 and codeWidth 95: 500 - 500 % 95 =
     * 475. Width 50 gives 0, which Math.max lifts to 95. A zero codeWidth makes the modulo throw
     * ArithmeticException.
     */
    private static int getRealWidth(int width, int codeWidth) {
        return Math.max(width - width % codeWidth, codeWidth);
    }

    /**
     * Predicts the drawing size of a code. QR, Data Matrix, MaxiCode and Aztec are forced square
     * on width, and any height is ignored. For the other formats a positive height is used as
     * given. Otherwise the width is snapped with getRealWidth and the height follows a fixed
     * aspect ratio per format. Example for EAN-13 at width 475: ceil(475 * 22.85 / 31.35) =
     * ceil(346.2) = 347.
     */
    public static Size getRealSize(Code code, int width, int height) {
        BarcodeFormat barcodeFormat = code.result.getBarcodeFormat();
        if (barcodeFormat == BarcodeFormat.QR_CODE || barcodeFormat == BarcodeFormat.DATA_MATRIX
                || barcodeFormat == BarcodeFormat.MAXICODE || barcodeFormat == BarcodeFormat.AZTEC) {
            return new Size(width, width);
        } else {
            if (height > 0) {
                return new Size(width, height);
            } else if (barcodeFormat == BarcodeFormat.EAN_13 || barcodeFormat == BarcodeFormat.UPC_A) {
                int newWidth = getRealWidth(width, new EAN13Writer().getCodeWidth());
                return new Size(newWidth, (int) Math.ceil(1.0 * newWidth * 22.85 / 31.35));
            } else if (barcodeFormat == BarcodeFormat.EAN_8) {
                int newWidth = getRealWidth(width, new EAN8Writer().getCodeWidth());
                return new Size(newWidth, (int) Math.ceil(1.0 * newWidth * 18.23 / 22.11));
            } else if (barcodeFormat == BarcodeFormat.UPC_E) {
                int newWidth = getRealWidth(width, new UPCEWriter().getCodeWidth());
                return new Size(newWidth, (int) Math.ceil(1.0 * newWidth * 22.85 / 16.83));
            } else if (barcodeFormat == BarcodeFormat.CODE_128) {
                // The Code 128 pattern length depends on the text, so the text is encoded to
                // measure it. Any failure is swallowed, the unsnapped width is kept, and the
                // height becomes a quarter of the width. The "" + prefix turns a null text into
                // the string "null" instead of passing null.
                int newWidth = width;
                try {
                    newWidth = getRealWidth(newWidth, new Code128Writer().encode("" + code.result.getText(), null).length);
                } catch (Throwable ex) {
                }
                return new Size(newWidth, (int) Math.ceil(1.0 * newWidth * 0.25));
            } else if (barcodeFormat == BarcodeFormat.CODE_93) {
                int newWidth = width;
                try {
                    newWidth = getRealWidth(newWidth, new Code93Writer().getCodeWidth("" + code.result.getText()));
                } catch (Throwable ex) {
                }
                // Float division before ceil: width 301 gives ceil(100.33) = 101.
                return new Size(newWidth, (int) Math.ceil(1.0F * newWidth / 3));
            } else if (barcodeFormat == BarcodeFormat.CODE_39) {
                int newWidth = width;
                try {
                    newWidth = getRealWidth(newWidth, new Code39Writer().getCodeWidth("" + code.result.getText()));
                } catch (Throwable ex) {
                }
                // Code 39 uses a 0.4 height ratio, the same value createCodeImage uses as its
                // barHeightVal for this format.
                return new Size(newWidth, (int) Math.ceil(1.0 * newWidth * 0.4));
            } else if (barcodeFormat == BarcodeFormat.ITF) {
                int newWidth = width;
                try {
                    newWidth = getRealWidth(newWidth, new ITFWriter().getCodeWidth("" + code.result.getText()));
                } catch (Throwable ex) {
                }
                return new Size(newWidth, (int) Math.ceil(1.0F * newWidth / 3));
            } else if (barcodeFormat == BarcodeFormat.CODABAR) {
                int newWidth = width;
                try {
                    newWidth = getRealWidth(newWidth, new CodaBarWriter().getCodeWidth("" + code.result.getText()));
                } catch (Throwable ex) {
                }
                return new Size(newWidth, (int) Math.ceil(1.0F * newWidth / 3));
            } else if (barcodeFormat == BarcodeFormat.PDF_417) {
                // PDF417 keeps the requested width unsnapped. Its 0.4 height ratio matches the
                // factor createCodeImage applies to its row height.
                return new Size(width, (int) Math.ceil(width * 0.4));
            } else {
                // Any remaining format falls back to a square, the same as the 2D branch.
                return new Size(width, width);
            }
        }
    }

    /**
     * The logo limit is one eighth of the shorter side, using integer division: 400 x 300 gives
     * 300 / 8 = 37.
     */
    public static int getMaxIconSize(int codeWidth, int codeHeight) {
        return Math.min(codeWidth, codeHeight) / 8;
    }

    /**
     * Returns the factor that shrinks size so it fits widthMax, and never enlarges. widthMax 1000
     * with width 2000 gives 0.5, while width 800 gives 1. Only the width is compared; the height
     * plays no part.
     */
    public static double getSmallerSizeScale(int widthMax, Size size) {
        if (size.getWidth() > widthMax) {
            return 1.0D * widthMax / size.getWidth();
        } else {
            return 1;
        }
    }

    /**
     * Copies param with every pixel measure multiplied by scale and rounded. Colours, bitmaps,
     * typeface, style choices and flags are copied as references. A scale of exactly 1.0 returns
     * the same instance rather than a copy, so callers must not modify the result assuming it is
     * independent.
     */
    public static CodeCreateParam getScaledParam(CodeCreateParam param, double scale) {
        if (scale == 1.0D) {
            return param;
        } else {
            CodeCreateParam p = new CodeCreateParam();
            p.color = param.color;
            p.color1 = param.color1;
            p.bgColor = param.bgColor;
            p.bgImage = param.bgImage;
            p.logo = param.logo;
            p.logoType = param.logoType;
            p.level = param.level;
            p.angleStyle = param.angleStyle;
            p.symbolShape = param.symbolShape;
            p.isShowWord = param.isShowWord;
            p.wordTypeface = param.wordTypeface;
            p.wordAlign = param.wordAlign;
            // Math.round rounds halves up: scale 0.5 turns wordSize 25 into 13 and padding 15 into
            // 8.
            p.wordSize = (int) Math.round(param.wordSize * scale);
            p.isShowLabel = param.isShowLabel;
            p.width = (int) Math.round(param.width * scale);
            p.height = (int) Math.round(param.height * scale);
            p.padding = (int) Math.round(param.padding * scale);
            p.wordPadding = (int) Math.round(param.wordPadding * scale);
            return p;
        }
    }

    /**
     * Estimates the final image height. It starts from the code height plus top and bottom
     * padding. It adds one text line (descent minus ascent plus wordPadding) for the listed 1D
     * formats when digits are shown, and a label line when a non-blank label is shown. Metrics
     * come from a Paint with the default typeface, because no typeface is set here.
     */
    public static int getCodeImageHeight(Code code, CodeCreateParam param, Size realSize) {
        int codeImageHeight = realSize.getHeight() + param.padding * 2;
        BarcodeFormat barcodeFormat = code.result.getBarcodeFormat();
        Float wordSize = null;
        Paint paint = new Paint();
        if (param.isShowWord && (barcodeFormat == BarcodeFormat.EAN_13 || barcodeFormat == BarcodeFormat.EAN_8 ||
                barcodeFormat == BarcodeFormat.UPC_A || barcodeFormat == BarcodeFormat.UPC_E ||
                barcodeFormat == BarcodeFormat.CODE_128 || barcodeFormat == BarcodeFormat.CODE_93 ||
                barcodeFormat == BarcodeFormat.CODE_39 || barcodeFormat == BarcodeFormat.RSS_14 ||
                barcodeFormat == BarcodeFormat.RSS_EXPANDED || barcodeFormat == BarcodeFormat.ITF ||
                barcodeFormat == BarcodeFormat.CODABAR)) {
            // The digit size is the smaller of the width per character and param.wordSize, or a
            // fifth of the width when wordSize is not positive. Width 400, 10 characters and
            // wordSize 0 give min(40, 80) = 40. An empty text divides a float by zero and gives
            // Infinity, so the other bound wins.
            wordSize = Math.min(realSize.getWidth() * 1.0F / code.result.getText().length(),
                    param.wordSize > 0 ? param.wordSize : realSize.getWidth() / 5F);
            paint.setTextSize(wordSize);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            codeImageHeight += (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent + param.wordPadding);
        }

        // When digits were measured, their size also caps the label, so the label is never set
        // larger than the digits.
        if (param.isShowLabel && !Validation.isBlank(code.label)) {
            float labelWordSize = realSize.getWidth() * 1.0F / code.label.length();
            if (wordSize == null) {
                paint.setTextSize(Math.min(labelWordSize,
                        param.wordSize > 0 ? param.wordSize : realSize.getWidth() / 5F));
            } else {
                paint.setTextSize(Math.min(labelWordSize, wordSize));
            }
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            int labelHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent + param.wordPadding);
            codeImageHeight += labelHeight;
        }
        return codeImageHeight;
    }

    /**
     * Paints the whole canvas. Without an image it fills a bgColor rectangle. With an image it
     * stretches the image to the exact canvas size and draws it using only bgColor's alpha as
     * opacity, so bgColor's RGB has no effect in that case. A scaled temporary copy is recycled
     * straight after drawing; param.bgImage itself is never recycled here.
     */
    private static void drawBgImage(Canvas canvas, CodeCreateParam param, int codeImageWidth, int codeImageHeight) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        if (param.bgImage == null) {
            paint.setColor(param.bgColor);
            canvas.drawRect(new RectF(0, 0, codeImageWidth, codeImageHeight), paint);
        } else {
            Bitmap bgBitmap;
            if (param.bgImage.getWidth() != codeImageWidth || param.bgImage.getHeight() != codeImageHeight) {
                bgBitmap = Bitmap.createScaledBitmap(param.bgImage, codeImageWidth, codeImageHeight, true);
            } else {
                bgBitmap = param.bgImage;
            }
            paint.setAlpha(Color.alpha(param.bgColor));
            canvas.drawBitmap(bgBitmap, 0, 0, paint);
            if (bgBitmap != param.bgImage) {
                bgBitmap.recycle();
            }
        }
    }

    /**
     * Builds a centred, anti-aliased label paint in color1 with the word typeface. The size is the
     * width per label character, capped by wordSize when digits were sized, else by a positive
     * param.wordSize, else by a fifth of codeWidth. Example: codeWidth 300 and a 10-character
     * label give 30, and min(30, 60) = 30. Every caller reaches this only after showLabel has
     * rejected a blank label.
     */
    private static Paint getLabelPaint(Code code, CodeCreateParam param, int codeWidth, Float wordSize) {
        Paint labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(param.color1);
        labelPaint.setTypeface(param.wordTypeface);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        float labelWordSize = 1.0F * codeWidth / code.label.length();
        if (wordSize == null) {
            labelPaint.setTextSize(param.wordSize > 0 ? Math.min(labelWordSize, param.wordSize) : Math.min(labelWordSize, codeWidth / 5F));
        } else {
            labelPaint.setTextSize(Math.min(labelWordSize, wordSize));
        }
        return labelPaint;
    }

    /**
     * Every branch follows the same order: encode, derive the scale, add up codeImageHeight,
     * create an ARGB_8888 bitmap, run drawBgImage, draw the label, then draw the code so it sits
     * on top of the background. Any Throwable, including an OutOfMemoryError from bitmap
     * allocation, becomes an Error response instead of propagating to the caller.
     */
    public static DataResponse<CodeCreateResult> createCodeImage(Code code, CodeCreateParam param) {
        DataResponse<CodeCreateResult> result = new DataResponse<>();
        try {
            int codeImageWidth;
            int codeImageHeight;

            //QRCODE 大小
            int codeWidth = param.width;
            // Only the 1D bar branch keeps a positive param.height. The matrix branches and the
            // MultiFormatWriter branch overwrite codeHeight from the symbol or crop size.
            int codeHeight = param.height;

            //边距
            int padding = param.padding;
            // Width takes padding on both sides at once. Vertical padding is added in two steps,
            // top first and bottom after the optional label.
            int paddingDouble = 2 * param.padding;

            Paint paint = new Paint();
            Paint labelPaint = null;
            Canvas canvas;
            Bitmap bitmap;
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);

            String contents = code.result.getText();
            BarcodeFormat barcodeFormat = code.result.getBarcodeFormat();
            // This flag gates every later label step, so getLabelPaint and drawText never see a
            // blank label.
            boolean showLabel = param.isShowLabel && !Validation.isBlank(code.label);
            if (barcodeFormat == BarcodeFormat.QR_CODE) {
                Map<EncodeHintType, Object> hsp = new EnumMap<>(EncodeHintType.class);
                hsp.put(EncodeHintType.CHARACTER_SET, "UTF-8");
                // The QR matrix is encoded with a UTF-8 character set hint and the requested error
                // correction level. The loops below treat a cell value of 1 as a dark module.
                ByteMatrix source = Encoder.encode(contents, param.level, hsp).getMatrix();
                int sourceWidth = source.getWidth();
                int sourceHeight = source.getHeight();
                // The module size is the largest whole number of pixels that fits the requested
                // width, and at least 1. Width 500 with 25 modules gives 20, exactly 500 px. Width
                // 510 with 29 modules gives 17, shrinking the code to 493. A width below the
                // module count still draws 1 px per module, so the code ends up wider than
                // requested.
                int scale = Math.max(codeWidth / Math.max(sourceWidth, sourceHeight), 1);
                codeWidth = sourceWidth * scale;
                codeHeight = sourceHeight * scale;
                codeImageWidth = codeWidth + paddingDouble;
                // Only the top padding is added here. Bottom padding is added after the label, so
                // the label sits between the code and the bottom padding.
                codeImageHeight = codeHeight + padding;
                float labelY = 0;
                if (showLabel) {
                    codeImageHeight += param.wordPadding;
                    labelPaint = getLabelPaint(code, param, codeWidth, null);
                    Paint.FontMetrics fontMetrics = labelPaint.getFontMetrics();
                    // Label baseline: the current bottom plus leading minus ascent. Ascent is
                    // negative, so the glyph tops start just below the code plus wordPadding.
                    labelY = codeImageHeight + fontMetrics.leading - fontMetrics.ascent;
                    codeImageHeight += (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
                }
                codeImageHeight = codeImageHeight + param.padding;
                bitmap = Bitmap.createBitmap(codeImageWidth, codeImageHeight, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
                drawBgImage(canvas, param, codeImageWidth, codeImageHeight);
                if (showLabel) {
                    labelPaint.setColor(param.color);
                    canvas.drawText(code.label, codeImageWidth / 2F, labelY, labelPaint);
                }
                // 定位图案的范围：第一行、第一列开头连续的深色模块数
                int strokeLeft;
                for (strokeLeft = 0; strokeLeft < sourceWidth && source.get(strokeLeft, 0) == 1; strokeLeft++) {
                }
                int strokeTop;
                for (strokeTop = 0; strokeTop < sourceHeight && source.get(0, strokeTop) == 1; strokeTop++) {
                }
                // For a 25 x 25 symbol both scans stop at 7, so strokeRight and strokeBottom
                // become 18. These four bounds are what isStoke tests against.
                int strokeRight = sourceWidth - strokeLeft;
                int strokeBottom = sourceHeight - strokeTop;
                // paint draws ordinary modules in color. strokePaint draws finder-pattern modules
                // in color1, so the three corner squares can take a different colour.
                paint.setColor(param.color);
                Paint strokePaint = new Paint();
                strokePaint.setAntiAlias(true);
                strokePaint.setStyle(Paint.Style.FILL);
                strokePaint.setColor(param.color1);
                int codeTop = param.padding;
                int left;
                int right;
                int top;
                int bottom;
                // The grid walk shared by all styles: cell (col, row) covers padding + col*scale
                // to padding + (col+1)*scale on each axis. left and top advance by scale after
                // each cell, and top resets for every column.
                if (param.angleStyle == CodeAngleStyle.Angle) {
                    left = param.padding;
                    for (int col = 0; col < sourceWidth; col++) {
                        right = left + scale;
                        top = codeTop;
                        for (int row = 0; row < sourceHeight; row++) {
                            bottom = top + scale;
                            if (source.get(col, row) == 1) {
                                canvas.drawRect(left, top, right, bottom,
                                        isStoke(col, row, strokeLeft, strokeTop, strokeRight, strokeBottom) ? strokePaint : paint);
                            }
                            top += scale;
                        }
                        left += scale;
                    }
                } else if (param.angleStyle == CodeAngleStyle.Circle) {
                    left = param.padding;
                    for (int col = 0; col < sourceWidth; col++) {
                        right = left + scale;
                        top = codeTop;
                        for (int row = 0; row < sourceHeight; row++) {
                            bottom = top + scale;
                            if (source.get(col, row) == 1) {
                                canvas.drawOval(left, top, right, bottom,
                                        isStoke(col, row, strokeLeft, strokeTop, strokeRight, strokeBottom) ? strokePaint : paint);
                            }
                            top += scale;
                        }
                        left += scale;
                    }
                } else if (param.angleStyle == CodeAngleStyle.CircleAngle) {
                    // Rounded squares with a corner radius of a third of a module: scale 9 gives
                    // radius 3.
                    float radium = scale / 3.0F;
                    left = param.padding;
                    for (int col = 0; col < sourceWidth; col++) {
                        right = left + scale;
                        top = codeTop;
                        for (int row = 0; row < sourceHeight; row++) {
                            bottom = top + scale;
                            if (source.get(col, row) == 1) {
                                canvas.drawRoundRect(left, top, right, bottom, radium, radium,
                                        isStoke(col, row, strokeLeft, strokeTop, strokeRight, strokeBottom) ? strokePaint : paint);
                            }
                            top += scale;
                        }
                        left += scale;
                    }
                } else {
                    // Any other style merges neighbouring modules into smooth shapes. Each arc is
                    // drawn inside a radium x radium box, so the real corner radius is space =
                    // radium / 2. LiquefyAngle with scale 20 gives radius 5. The other value, a
                    // full module, gives radius 10, which turns an isolated module into a circle.
                    float radium = param.angleStyle == CodeAngleStyle.LiquefyAngle ? scale / 2.0F : scale;
                    float space = radium / 2.0F;
                    left = param.padding;
                    for (int col = 0; col < sourceWidth; col++) {
                        right = left + scale;
                        top = codeTop;
                        for (int row = 0; row < sourceHeight; row++) {
                            bottom = top + scale;
                            float topTo = top + space;
                            float topAnchor = top + radium;
                            float leftTo = left + space;
                            float leftAnchor = left + radium;
                            float rightTo = right - space;
                            float rightAnchor = right - radium;
                            float bottomTo = bottom - space;
                            float bottomAnchor = bottom - radium;
                            int preCol = col - 1;
                            int preRow = row - 1;
                            int nextCol = col + 1;
                            int nextRow = row + 1;
                            // Each neighbour flag is bounds-checked before source.get, so cells
                            // outside the matrix count as light and edge modules keep their outer
                            // corners rounded.
                            boolean isStartCol = preCol >= 0;
                            boolean isStartRow = preRow >= 0;
                            boolean isEndCol = nextCol < sourceWidth;
                            boolean isEndRow = nextRow < sourceHeight;
                            boolean iPreLeft = isStartCol && source.get(preCol, row) == 1;
                            boolean iPreTop = isStartRow && source.get(col, preRow) == 1;
                            boolean iNextRight = isEndCol && source.get(nextCol, row) == 1;
                            boolean iNextBottom = isEndRow && source.get(col, nextRow) == 1;
                            // The paint is chosen per cell before the dark/light split, so fillets
                            // drawn on light cells inside a finder area also use strokePaint.
                            Paint drawPaint = isStoke(col, row, strokeLeft, strokeTop, strokeRight, strokeBottom) ? strokePaint : paint;
                            // Traces a dark cell clockwise from its top-left corner. A corner
                            // stays square when any cell touching it horizontally, vertically or
                            // diagonally is dark. Otherwise a quarter arc replaces it, so only
                            // exposed corners are rounded and joined modules fuse without gaps.
                            if (source.get(col, row) == 1) {
                                boolean iPreLeftPreTop = false;
                                boolean iPreRightPreTop = false;
                                boolean iPreLeftNextBottom = false;
                                boolean iPreRightNextBottom = false;
                                if (isStartRow) {
                                    iPreLeftPreTop = isStartCol && source.get(preCol, preRow) == 1;
                                    iPreRightPreTop = isEndCol && source.get(nextCol, preRow) == 1;
                                }
                                if (isEndRow) {
                                    iPreRightNextBottom = isEndCol && source.get(nextCol, nextRow) == 1;
                                    iPreLeftNextBottom = isStartCol && source.get(preCol, nextRow) == 1;
                                }
                                Path path = new Path();
                                // The top-left corner checks the left, upper and upper-left
                                // neighbours. The other three corners check their own side,
                                // vertical and diagonal neighbours in the same way.
                                if (iPreLeftPreTop || iPreLeft || iPreTop) {
                                    path.moveTo(left, top);
                                } else {
                                    path.moveTo(left, topTo);
                                    path.arcTo(new RectF(left, top, leftAnchor, topAnchor), -180, 90, false);
                                }

                                if (iPreRightPreTop || iNextRight || iPreTop) {
                                    path.lineTo(right, top);
                                } else {
                                    path.lineTo(rightTo, top);
                                    path.arcTo(new RectF(rightAnchor, top, right, topAnchor), -90, 90, false);
                                }

                                if (iPreRightNextBottom || iNextRight || iNextBottom) {
                                    path.lineTo(right, bottom);
                                } else {
                                    path.lineTo(right, bottomTo);
                                    path.arcTo(new RectF(rightAnchor, bottomAnchor, right, bottom), 0, 90, false);
                                }

                                if (iPreLeftNextBottom || iPreLeft || iNextBottom) {
                                    path.lineTo(left, bottom);
                                } else {
                                    path.lineTo(leftTo, bottom);
                                    path.arcTo(new RectF(left, bottomAnchor, leftAnchor, bottom), 90, 90, false);
                                }
                                path.close();
                                canvas.drawPath(path, drawPaint);
                            } else {
                                if (iPreTop && iPreLeft) {
                                    Path path = new Path();
                                    path.moveTo(left, topTo);
                                    path.lineTo(left, top);
                                    path.lineTo(leftTo, top);
                                    // The negative sweep runs from the oval's top point (-90) back
                                    // to its left point (-180) and ends at (left, topTo), where
                                    // the path began, so close() seals the fillet.
                                    path.arcTo(new RectF(left, top, leftAnchor, topAnchor), -90, -90, false);
                                    path.close();
                                    canvas.drawPath(path, drawPaint);
                                }

                                if (iPreTop && iNextRight) {
                                    Path path = new Path();
                                    path.moveTo(rightTo, top);
                                    path.lineTo(right, top);
                                    path.lineTo(right, topTo);
                                    path.arcTo(new RectF(rightAnchor, top, right, topAnchor), 0, -90, false);
                                    path.close();
                                    canvas.drawPath(path, drawPaint);
                                }

                                if (iNextBottom && iNextRight) {
                                    Path path = new Path();
                                    path.moveTo(right, bottomTo);
                                    path.lineTo(right, bottom);
                                    path.lineTo(rightTo, bottom);
                                    path.arcTo(new RectF(rightAnchor, bottomAnchor, right, bottom), 90, -90, false);
                                    path.close();
                                    canvas.drawPath(path, drawPaint);
                                }

                                if (iNextBottom && iPreLeft) {
                                    Path path = new Path();
                                    path.moveTo(leftTo, bottom);
                                    path.lineTo(left, bottom);
                                    path.lineTo(left, bottomTo);
                                    path.arcTo(new RectF(left, bottomAnchor, leftAnchor, bottom), 180, -90, false);
                                    path.close();
                                    canvas.drawPath(path, drawPaint);
                                }
                            }
                            top += scale;
                        }
                        left += scale;
                    }
                }
            } else if (barcodeFormat == BarcodeFormat.DATA_MATRIX) {
                Map<EncodeHintType, Object> hsp = new EnumMap<>(EncodeHintType.class);
                hsp.put(EncodeHintType.CHARACTER_SET, "UTF-8");
                // Data Matrix passes param.symbolShape to the writer as a shape hint. It is drawn
                // as plain squares in color, with the same integer scale rule as QR and no
                // separate finder colouring.
                hsp.put(EncodeHintType.DATA_MATRIX_SHAPE, param.symbolShape);
                ByteMatrix source = new DataMatrixWriter().encode(contents, hsp);
                int sourceWidth = source.getWidth();
                int sourceHeight = source.getHeight();
                int scale = Math.max(codeWidth / Math.max(sourceWidth, sourceHeight), 1);
                codeWidth = sourceWidth * scale;
                codeHeight = sourceHeight * scale;
                codeImageWidth = codeWidth + paddingDouble;
                codeImageHeight = codeHeight + padding;
                float labelY = 0;
                if (showLabel) {
                    codeImageHeight += param.wordPadding;
                    labelPaint = getLabelPaint(code, param, codeWidth, null);
                    Paint.FontMetrics fontMetrics = labelPaint.getFontMetrics();
                    labelY = codeImageHeight + fontMetrics.leading - fontMetrics.ascent;
                    codeImageHeight += (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
                }
                codeImageHeight = codeImageHeight + param.padding;
                bitmap = Bitmap.createBitmap(codeImageWidth, codeImageHeight, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
                drawBgImage(canvas, param, codeImageWidth, codeImageHeight);
                if (showLabel) {
                    canvas.drawText(code.label, codeImageWidth / 2F, labelY, labelPaint);
                }
                paint.setColor(param.color);
                int codeLeft = param.padding;
                int codeTop = param.padding;
                int left;
                int right;
                int top;
                int bottom;
                int col, row;
                left = codeLeft;
                for (col = 0; col < sourceWidth; col++) {
                    right = left + scale;
                    top = codeTop;
                    for (row = 0; row < sourceHeight; row++) {
                        bottom = top + scale;
                        if (source.get(col, row) == 1) {
                            canvas.drawRect(left, top, right, bottom, paint);
                        }
                        top += scale;
                    }
                    left += scale;
                }
            } else if (barcodeFormat == BarcodeFormat.AZTEC) {
                // Maps the QR-style level to a minimum error correction percentage: L 10, M 35, Q
                // 65, and anything else, including H, 90.
                int errorCorrectionPercent = 90;
                if (param.level == ErrorCorrectionLevel.L) {
                    errorCorrectionPercent = 10;
                } else if (param.level == ErrorCorrectionLevel.M) {
                    errorCorrectionPercent = 35;
                } else if (param.level == ErrorCorrectionLevel.Q) {
                    errorCorrectionPercent = 65;
                }

                // Aztec returns a BitMatrix, so cells are tested as booleans below rather than
                // compared with 1.
                BitMatrix source = com.google.zxing.aztec.encoder.Encoder.encode(contents, errorCorrectionPercent, 0, StandardCharsets.UTF_8).getMatrix();
                int sourceWidth = source.getWidth();
                int sourceHeight = source.getHeight();
                int scale = Math.max(codeWidth / Math.max(sourceWidth, sourceHeight), 1);
                codeWidth = sourceWidth * scale;
                codeHeight = sourceHeight * scale;
                codeImageWidth = codeWidth + paddingDouble;
                codeImageHeight = codeHeight + padding;
                float labelY = 0;
                if (showLabel) {
                    codeImageHeight += param.wordPadding;
                    labelPaint = getLabelPaint(code, param, codeWidth, null);
                    Paint.FontMetrics fontMetrics = labelPaint.getFontMetrics();
                    labelY = codeImageHeight + fontMetrics.leading - fontMetrics.ascent;
                    codeImageHeight += (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
                }
                codeImageHeight = codeImageHeight + param.padding;
                bitmap = Bitmap.createBitmap(codeImageWidth, codeImageHeight, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
                drawBgImage(canvas, param, codeImageWidth, codeImageHeight);
                if (showLabel) {
                    canvas.drawText(code.label, codeImageWidth / 2F, labelY, labelPaint);
                }
                paint.setColor(param.color);
                int codeLeft = param.padding;
                int codeTop = param.padding;
                int left;
                int right;
                int top;
                int bottom;
                int col, row;
                left = codeLeft;
                for (col = 0; col < sourceWidth; col++) {
                    right = left + scale;
                    top = codeTop;
                    for (row = 0; row < sourceHeight; row++) {
                        bottom = top + scale;
                        if (source.get(col, row)) {
                            canvas.drawRect(left, top, right, bottom, paint);
                        }
                        top += scale;
                    }
                    left += scale;
                }
            } else if (barcodeFormat == BarcodeFormat.PDF_417) {
                // PDF417 error correction: L 2, M 4, Q 6, and anything else 8.
                int errorCorrectionLevel = 8;
                if (param.level == ErrorCorrectionLevel.L) {
                    errorCorrectionLevel = 2;
                } else if (param.level == ErrorCorrectionLevel.M) {
                    errorCorrectionLevel = 4;
                } else if (param.level == ErrorCorrectionLevel.Q) {
                    errorCorrectionLevel = 6;
                }
                PDF417 pdf417 = new PDF417();
                pdf417.setEncoding(StandardCharsets.UTF_8);
                pdf417.generateBarcodeLogic(contents, errorCorrectionLevel, false);
                byte[][] source = pdf417.getBarcodeMatrix().getMatrix();
                int sourceWidth = source[0].length;
                int sourceHeight = source.length;
                // Only the width sets the horizontal scale. Rows get their own height so the
                // symbol is about 0.4 times as tall as it is wide, whatever param.height is.
                // Example: 120 columns at width 500 give scale 4 and codeWidth 480. With 30 rows,
                // ceil(480 * 0.4 / 30) = ceil(6.4) = 7, so codeHeight is 210.
                int scale = Math.max(codeWidth / sourceWidth, 1);
                codeWidth = sourceWidth * scale;
                int codeHeightScale = Math.max((int) (Math.ceil(codeWidth * 0.4 / sourceHeight)), 1);
                codeHeight = sourceHeight * codeHeightScale;
                codeImageWidth = codeWidth + paddingDouble;
                codeImageHeight = codeHeight + padding;
                float labelY = 0;
                if (showLabel) {
                    codeImageHeight += param.wordPadding;
                    labelPaint = getLabelPaint(code, param, codeWidth, null);
                    Paint.FontMetrics fontMetrics = labelPaint.getFontMetrics();
                    labelY = codeImageHeight + fontMetrics.leading - fontMetrics.ascent;
                    codeImageHeight += (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
                }
                codeImageHeight = codeImageHeight + param.padding;
                bitmap = Bitmap.createBitmap(codeImageWidth, codeImageHeight, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
                drawBgImage(canvas, param, codeImageWidth, codeImageHeight);
                if (showLabel) {
                    canvas.drawText(code.label, codeImageWidth / 2F, labelY, labelPaint);
                }
                paint.setColor(param.color);
                int codeLeft = param.padding;
                int codeTop = param.padding;
                int left;
                int right;
                int top;
                int bottom;
                int col, row;
                left = codeLeft;
                for (col = 0; col < sourceWidth; col++) {
                    right = left + scale;
                    top = codeTop;
                    for (row = 0; row < sourceHeight; row++) {
                        bottom = top + codeHeightScale;
                        // The PDF417 matrix is indexed [row][col], unlike the ByteMatrix and
                        // BitMatrix get(col, row) calls above, and holds its rows bottom-up.
                        if (source[sourceHeight - 1 - row][col] == 1) {
                            canvas.drawRect(left, top, right, bottom, paint);
                        }
                        top += codeHeightScale;
                    }
                    // Equivalent to left += scale, since right is left + scale.
                    left = right;
                }
            } else {
                // These formats have writers that return a boolean module array. They are drawn
                // from bar runs so bar widths stay exact multiples of scale and the digits can be
                // placed against bar edges. RSS and the remaining formats go to the
                // MultiFormatWriter branch.
                if (barcodeFormat == BarcodeFormat.EAN_13 || barcodeFormat == BarcodeFormat.EAN_8 ||
                        barcodeFormat == BarcodeFormat.UPC_A || barcodeFormat == BarcodeFormat.UPC_E ||
                        barcodeFormat == BarcodeFormat.CODE_128 || barcodeFormat == BarcodeFormat.CODE_93 ||
                        barcodeFormat == BarcodeFormat.CODE_39 || barcodeFormat == BarcodeFormat.ITF ||
                        barcodeFormat == BarcodeFormat.CODABAR) {
                    boolean[] bars;
                    double barHeightVal;
                    if (barcodeFormat == BarcodeFormat.EAN_13) {
                        bars = new EAN13Writer().encode(contents);
                        // Each barHeightVal equals the matching ratio in getRealSize, here 22.85 /
                        // 31.35, so predicted and drawn default heights agree.
                        barHeightVal = 0.7288676236044658;
                    } else if (barcodeFormat == BarcodeFormat.EAN_8) {
                        bars = new EAN8Writer().encode(contents);
                        barHeightVal = 0.8245137946630484;
                    } else if (barcodeFormat == BarcodeFormat.UPC_A) {
                        // UPC-A is encoded as EAN-13 with a leading 0, which gives the same bar
                        // pattern. contents itself keeps its 12 characters for the printed digits.
                        bars = new EAN13Writer().encode("0" + contents);
                        barHeightVal = 0.7288676236044658;
                    } else if (barcodeFormat == BarcodeFormat.UPC_E) {
                        bars = new UPCEWriter().encode(contents);
                        barHeightVal = 1.3576945929887108;
                    } else if (barcodeFormat == BarcodeFormat.CODE_128) {
                        bars = new Code128Writer().encode(contents);
                        barHeightVal = 0.25;
                    } else if (barcodeFormat == BarcodeFormat.CODE_93) {
                        bars = new Code93Writer().encode(contents);
                        barHeightVal = 1 / 3F;
                    } else if (barcodeFormat == BarcodeFormat.CODE_39) {
                        bars = new Code39Writer().encode(contents);
                        barHeightVal = 0.4;
                    } else if (barcodeFormat == BarcodeFormat.ITF) {
                        bars = new ITFWriter().encode(contents);
                        barHeightVal = 1 / 3F;
                    } else {
                        bars = new CodaBarWriter().encode(contents);
                        barHeightVal = 1 / 3F;
                    }
                    // With 95 modules and width 500, scale is 5 and codeWidth becomes 475.
                    int scale = Math.max(codeWidth / bars.length, 1);
                    codeWidth = bars.length * scale;
                    if (codeHeight <= 0) {
                        // Without a positive height, the height is the width times the format
                        // ratio, at least 1 px: 475 * 0.7289 = 346.2, which gives 347.
                        codeHeight = Math.max((int) Math.ceil(codeWidth * barHeightVal), 1);
                    }
                    codeImageWidth = codeWidth + paddingDouble;
                    // codeBottom is the y coordinate just below the bars. Digit, label and
                    // guard-bar positions are all measured from it.
                    int codeBottom = padding + codeHeight;

                    // Collapses the module array into runs of consecutive dark modules. Each run
                    // is a CodeBar holding a pixel x-range relative to the code's left edge.
                    // status is true at the start and after a light module, so the next dark
                    // module opens a new bar and further dark modules widen it. With scale 2,
                    // modules 1,1,0,1 give bars [0,4) and [6,8).
                    List<CodeBar> realBars = new ArrayList<>();
                    int left = 0;
                    boolean status = true;
                    CodeBar point = null;
                    for (int i = 0; i < bars.length; ++i) {
                        if (bars[i]) {
                            if (status) {
                                point = new CodeBar(left, left + scale);
                                realBars.add(point);
                            } else {
                                point.right += scale;
                            }
                            status = false;
                        } else {
                            status = true;
                        }
                        left += scale;
                    }

                    int codeLeft;
                    if (param.isShowWord) {
                        paint.setTypeface(param.wordTypeface);
                        paint.setTextAlign(Paint.Align.CENTER);
                        // The free text layout covers every 1D format except EAN/UPC with Default
                        // alignment; those four use the split-digit layout in the else branch.
                        if ((barcodeFormat != BarcodeFormat.EAN_13 && barcodeFormat != BarcodeFormat.EAN_8
                                && barcodeFormat != BarcodeFormat.UPC_A && barcodeFormat != BarcodeFormat.UPC_E)
                                || param.wordAlign != CodeWordAlign.Default) {
                            codeLeft = param.padding;
                            int wordTop = param.wordPadding + codeBottom;
                            // Each character gets an equal slot across the code width. codeWidth
                            // 400 with 10 characters gives 40 px slots, and with wordSize 0 the
                            // size is min(40, 80) = 40.
                            float wordWidth = 1.0F * codeWidth / contents.length();
                            float wordSize;
                            if (param.wordSize > 0) {
                                wordSize = Math.min(wordWidth, param.wordSize);
                            } else {
                                wordSize = Math.min(wordWidth, codeWidth / 5.0F);
                            }
                            paint.setTextSize(wordSize);
                            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                            float wordY = wordTop + fontMetrics.leading - fontMetrics.ascent;
                            // Height is rebuilt from codeBottom (top padding plus bars),
                            // wordPadding and the text line, replacing any earlier value.
                            codeImageHeight = wordTop + (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
                            float labelY = 0;
                            if (showLabel) {
                                codeImageHeight += param.wordPadding;
                                labelPaint = getLabelPaint(code, param, codeWidth, wordSize);
                                Paint.FontMetrics fontMetrics1 = labelPaint.getFontMetrics();
                                labelY = codeImageHeight + fontMetrics1.leading - fontMetrics1.ascent;
                                codeImageHeight += (int) Math.ceil(fontMetrics1.descent - fontMetrics1.ascent);
                            }
                            codeImageHeight += param.padding;
                            bitmap = Bitmap.createBitmap(codeImageWidth, codeImageHeight, Bitmap.Config.ARGB_8888);
                            canvas = new Canvas(bitmap);
                            drawBgImage(canvas, param, codeImageWidth, codeImageHeight);
                            if (showLabel) {
                                canvas.drawText(code.label, codeImageWidth / 2F, labelY, labelPaint);
                            }

                            paint.setColor(param.color1);
                            // Center draws the whole string centred on the image. Any other
                            // alignment puts one character in each slot, starting half a slot
                            // right of the padding, so the text spans exactly the width of the
                            // bars.
                            if (param.wordAlign == CodeWordAlign.Center) {
                                canvas.drawText(contents, codeImageWidth / 2F, wordY, paint);
                            } else {
                                char[] chars = contents.toCharArray();
                                float wordX = param.padding + wordWidth / 2F;
                                for (char aChar : chars) {
                                    canvas.drawText(String.valueOf(aChar), wordX, wordY, paint);
                                    wordX += wordWidth;
                                }
                            }
                        } else {
                            // Split-digit layout. realBars indexes count dark runs, so the guard
                            // bars sit at fixed indexes. avgWidth is the pitch of one digit,
                            // measured between the guard runs of the left half. For example, bar 1
                            // ending at 15 and bar 14 starting at 230 give 215 / 6 ≈ 35.8.
                            char[] chars = contents.toCharArray();
                            float avgWidth;
                            int avgWidthInt;
                            CodeText[] texts;
                            int[] defColorIndexes;
                            if (barcodeFormat == BarcodeFormat.EAN_13) {
                                // EAN-13: runs 0-1, 14-15 and 28-29 are the start, middle and end
                                // guards. Digit 0 prints one slot left of the start guard, digits
                                // 1-6 after the start guard, and digits 7-12 after the middle
                                // guard.
                                defColorIndexes = new int[]{0, 1, 14, 15, 28, 29};
                                avgWidth = (realBars.get(14).left - realBars.get(1).right) / 6.0F;
                                texts = new CodeText[]{
                                        new CodeText(realBars.get(0).left - avgWidth, 0, 0),
                                        new CodeText(realBars.get(1).right, 1, 6),
                                        new CodeText(realBars.get(15).right, 7, 12)
                                };
                                avgWidthInt = (int) Math.ceil(avgWidth);
                            } else if (barcodeFormat == BarcodeFormat.EAN_8) {
                                // EAN-8 prints no digit outside the guards, so avgWidthInt stays 0
                                // and the image is not widened.
                                defColorIndexes = new int[]{0, 1, 10, 11, 20, 21};
                                avgWidth = (realBars.get(10).left - realBars.get(1).right) / 4.0F;
                                texts = new CodeText[]{
                                        new CodeText(realBars.get(1).right, 0, 3),
                                        new CodeText(realBars.get(11).right, 4, 7)
                                };
                                avgWidthInt = 0;
                            } else if (barcodeFormat == BarcodeFormat.UPC_A) {
                                // UPC-A also lengthens the runs of the first and last digits (2-3
                                // and 26-27) and prints those two digits outside the bars. The
                                // inner digits step by a fifth of the span between runs 3 and 14.
                                avgWidth = (realBars.get(14).left - realBars.get(3).right) / 5.0F;
                                defColorIndexes = new int[]{0, 1, 2, 3, 14, 15, 26, 27, 28, 29};
                                texts = new CodeText[]{
                                        new CodeText(realBars.get(0).left - avgWidth, 0, 0),
                                        new CodeText(realBars.get(3).right, 1, 5),
                                        new CodeText(realBars.get(15).right, 6, 10),
                                        new CodeText(realBars.get(realBars.size() - 1).right, 11, 11)
                                };
                                avgWidthInt = (int) Math.ceil(avgWidth);
                            } else {
                                // The remaining case is UPC-E: six digits between a two-run start
                                // guard and a three-run end guard (14-16), with the first and last
                                // characters printed outside.
                                avgWidth = (realBars.get(14).left - realBars.get(1).right) / 6.0F;
                                defColorIndexes = new int[]{0, 1, 14, 15, 16};
                                texts = new CodeText[]{
                                        new CodeText(realBars.get(0).left - avgWidth, 0, 0),
                                        new CodeText(realBars.get(1).right, 1, 6),
                                        new CodeText(realBars.get(realBars.size() - 1).right, 7, 7)
                                };
                                avgWidthInt = (int) Math.ceil(avgWidth);
                            }

                            // Makes room for the outside digits, avgWidthInt on each side: a 35.8
                            // pitch gives 36 px each, 72 in total. codeLeft later shifts the bars
                            // by the same amount.
                            codeImageWidth += 2 * avgWidthInt;
                            int wordTop = param.wordPadding + codeBottom;
                            // Digits are sized to their pitch, capped by a positive
                            // param.wordSize. Unlike the free layout, there is no fifth-of-width
                            // cap here.
                            float wordSize = avgWidth;
                            if (param.wordSize > 0) {
                                wordSize = Math.min(avgWidth, param.wordSize);
                            }
                            paint.setTextSize(wordSize);
                            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                            int wordHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
                            float wordY = wordTop + fontMetrics.leading - fontMetrics.ascent;
                            codeImageHeight = wordTop + wordHeight;
                            float labelY = 0;
                            if (showLabel) {
                                codeImageHeight += param.wordPadding;
                                labelPaint = getLabelPaint(code, param, codeWidth, wordSize);
                                Paint.FontMetrics fontMetrics1 = labelPaint.getFontMetrics();
                                labelY = codeImageHeight + fontMetrics1.leading - fontMetrics1.ascent;
                                codeImageHeight += (int) Math.ceil(fontMetrics1.descent - fontMetrics1.ascent);
                            }
                            codeImageHeight = codeImageHeight + param.padding;
                            bitmap = Bitmap.createBitmap(codeImageWidth, codeImageHeight, Bitmap.Config.ARGB_8888);
                            canvas = new Canvas(bitmap);
                            drawBgImage(canvas, param, codeImageWidth, codeImageHeight);
                            if (showLabel) {
                                canvas.drawText(code.label, codeImageWidth / 2F, labelY, labelPaint);
                            }
                            codeLeft = param.padding + avgWidthInt;

                            // Each CodeText holds a start x relative to the code edge and an
                            // inclusive character range. Characters are centred in successive
                            // avgWidth slots, so text at bar0.left - avgWidth lands one slot left
                            // of the start guard.
                            float wordX = codeLeft + avgWidth / 2F;
                            paint.setColor(param.color1);
                            for (CodeText text : texts) {
                                float x = text.x + wordX;
                                for (int i = text.start; i <= text.end; ++i) {
                                    canvas.drawText(String.valueOf(chars[i]), x, wordY, paint);
                                    x += avgWidth;
                                }
                            }

                            // 保护条向下延伸到数字中间
                            float guardTop = codeBottom;
                            // The guard extensions are painted before the full bars are drawn
                            // above them. Each guard run therefore looks taller by half the digit
                            // line height.
                            float guardBottom = wordHeight / 2.0F + guardTop;
                            paint.setColor(param.color);
                            for (int i : defColorIndexes) {
                                CodeBar bar = realBars.get(i);
                                canvas.drawRect(bar.left + codeLeft, guardTop, bar.right + codeLeft, guardBottom, paint);
                            }
                        }
                    } else {
                        // Without digits the image is padding, bars, an optional label line and
                        // bottom padding.
                        codeLeft = param.padding;
                        codeImageHeight = codeBottom;
                        float labelY = 0;
                        if (showLabel) {
                            codeImageHeight += param.wordPadding;
                            labelPaint = getLabelPaint(code, param, codeWidth, null);
                            Paint.FontMetrics fontMetrics = labelPaint.getFontMetrics();
                            labelY = codeImageHeight + fontMetrics.leading - fontMetrics.ascent;
                            codeImageHeight += (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
                        }
                        codeImageHeight = codeImageHeight + param.padding;
                        bitmap = Bitmap.createBitmap(codeImageWidth, codeImageHeight, Bitmap.Config.ARGB_8888);
                        canvas = new Canvas(bitmap);
                        drawBgImage(canvas, param, codeImageWidth, codeImageHeight);
                        if (showLabel) {
                            canvas.drawText(code.label, codeImageWidth / 2F, labelY, labelPaint);
                        }
                    }
                    // Every run is offset by codeLeft, which includes the extra outside-digit
                    // space in the split layout, so bars and digits stay aligned.
                    paint.setColor(param.color);
                    for (CodeBar point1 : realBars) {
                        canvas.drawRect(point1.left + codeLeft, param.padding, point1.right + codeLeft, codeBottom, paint);
                    }
                } else {
                    // Other formats go through MultiFormatWriter at the size predicted by
                    // getRealSize, with a zero margin. Each set cell is then copied to exactly one
                    // bitmap pixel.
                    Map<EncodeHintType, Object> hsp = new EnumMap<>(EncodeHintType.class);
                    hsp.put(EncodeHintType.CHARACTER_SET, "UTF-8");
                    hsp.put(EncodeHintType.MARGIN, 0);
                    Size realSize = getRealSize(code, codeWidth, codeHeight);
                    BitMatrix source = new MultiFormatWriter().encode(contents, barcodeFormat, realSize.getWidth(), realSize.getHeight(), hsp);
                    // getEnclosingRectangle returns left, top, width and height of the set cells,
                    // or null when no cell is set; in that case the whole matrix is used.
                    int[] rec = source.getEnclosingRectangle();
                    Rect resRect;
                    if (rec == null) {
                        codeWidth = source.getWidth();
                        codeHeight = source.getHeight();
                        resRect = new Rect(0, 0, codeWidth, codeHeight);
                    } else {
                        int left = rec[0];
                        int top = rec[1];
                        codeWidth = rec[2];
                        codeHeight = rec[3];
                        // 围绕条形码主要部分的矩形（通过修剪和移除输入的白边或插入空边来获取）。
                        resRect = new Rect(left, top, left + codeWidth, top + codeHeight);
                    }
                    codeImageWidth = codeWidth + paddingDouble;
                    codeImageHeight = codeHeight + padding;
                    float labelY = 0;
                    if (showLabel) {
                        codeImageHeight += param.wordPadding;
                        labelPaint = getLabelPaint(code, param, codeWidth, null);
                        Paint.FontMetrics fontMetrics = labelPaint.getFontMetrics();
                        labelY = codeImageHeight + fontMetrics.leading - fontMetrics.ascent;
                        codeImageHeight += (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
                    }
                    codeImageHeight = codeImageHeight + param.padding;
                    bitmap = Bitmap.createBitmap(codeImageWidth, codeImageHeight, Bitmap.Config.ARGB_8888);
                    canvas = new Canvas(bitmap);
                    drawBgImage(canvas, param, codeImageWidth, codeImageHeight);
                    if (showLabel) {
                        canvas.drawText(code.label, codeImageWidth / 2F, labelY, labelPaint);
                    }
                    // These offsets map matrix coordinates into the bitmap so the crop's top-left
                    // corner lands at (padding, padding).
                    int codeLeft = param.padding - resRect.left;
                    int codeTop = param.padding - resRect.top;
                    for (int col = resRect.left; col < resRect.right; col++) {
                        for (int row = resRect.top; row < resRect.bottom; row++) {
                            if (source.get(col, row)) {
                                // setPixel replaces the pixel with color and does no blending, so
                                // the background under dark cells is overwritten, alpha included.
                                bitmap.setPixel(col + codeLeft, row + codeTop, param.color);
                            }
                        }
                    }
                }
            }

            Bitmap logo;
            if (param.logo != null) {
                // The logo is limited by getMaxIconSize of the final code size. A larger logo is
                // scaled so its longer side equals the limit, keeping its aspect ratio: 200 x 100
                // with a 50 px limit becomes 50 x 25. If integer rounding makes a side 0, the logo
                // is dropped.
                int maxIconSize = getMaxIconSize(codeWidth, codeHeight);
                int size = Math.max(param.logo.getWidth(), param.logo.getHeight());
                if (size > maxIconSize) {
                    int width = param.logo.getWidth() * maxIconSize / size;
                    int height = param.logo.getHeight() * maxIconSize / size;
                    if (width > 0 && height > 0) {
                        logo = Bitmap.createScaledBitmap(param.logo, width, height, true);
                    } else {
                        logo = null;
                    }
                } else {
                    logo = param.logo;
                }
                // Every intermediate bitmap made here is recycled once it has been replaced or
                // drawn. param.logo itself is never recycled.
                if (logo != null) {
                    if (param.logoType == CodeLogoType.Circle) {
                        Bitmap circle = ImageHandler.makeCircle(logo);
                        if (logo != param.logo) {
                            logo.recycle();
                        }
                        logo = circle;
                    }
                    //Round
                    else if (param.logoType == CodeLogoType.Round) {
                        Bitmap circle = ImageHandler.makeRound(logo);
                        if (logo != param.logo) {
                            logo.recycle();
                        }
                        logo = circle;
                    }
                    // The logo is centred horizontally on the whole image but vertically on the
                    // code area only (codeHeight below the top padding), so label and digit lines
                    // do not move it.
                    canvas.drawBitmap(logo, (codeImageWidth - logo.getWidth()) / 2F, (codeHeight - logo.getHeight()) / 2F + param.padding, paint);
                    if (logo != param.logo) {
                        logo.recycle();
                    }
                }
            }

            // The returned codeWidth and codeHeight are the drawn code size after scaling or
            // cropping, not the full image size with padding and text.
            canvas.save();
            result.result = new CodeCreateResult();
            result.result.image = bitmap;
            result.result.codeWidth = codeWidth;
            result.result.codeHeight = codeHeight;
            result.status = ResponseType.Success;
            result.message = MainApplication.getResString(R.string.create_successed);
        } catch (Throwable ex) {
            result.status = ResponseType.Error;
            // IllegalArgumentException, such as a writer rejecting the contents, maps to the
            // unsupported message; OutOfMemoryError maps to the memory message; anything else gets
            // the generic error message.
            if (ex instanceof IllegalArgumentException) {
                result.message = MainApplication.getResString(R.string.create_unsupport);
            } else if (ex instanceof OutOfMemoryError) {
                result.message = MainApplication.getResString(R.string.create_memory_error);
            } else {
                result.message = MainApplication.getResString(R.string.create_error);
            }
        }
        return result;
    }

    /**
     * True when (x, y) lies in one of the three corner squares. If x < left, the cell counts
     * unless y is in [top, bottom), which covers the top-left and bottom-left squares. Otherwise
     * it needs x >= right and y < top, the top-right square. With bounds 7, 7, 18, 18: (3, 20) and
     * (20, 3) are true; (20, 20) and (10, 3) are false.
     */
    private static boolean isStoke(int x, int y, int left, int top, int right, int bottom) {
        if (x < left) {
            return !(y >= top && y < bottom);
        } else {
            return !(x < right || y >= top);
        }
    }

    /**
     * Renders with the constructor's code and param. Failures are already folded into the
     * DataResponse, so the call returns normally.
     */
    @Override
    protected DataResponse<CodeCreateResult> done() {
        return createCodeImage(code, param);
    }

    @Override
    protected void onComplete(boolean state, DataResponse<CodeCreateResult> result) {
        this.onTaskCompleteListener.onComplete(state, result);
    }
}
