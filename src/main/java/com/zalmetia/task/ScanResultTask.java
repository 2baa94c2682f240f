/*
 * Turns a camera frame into a Bitmap that fits within a maximum size, on a worker thread. The
 * frame's three YUV planes are repacked into a single NV21 byte array, compressed to JPEG at
 * quality 80, decoded and rotated. done() then shrinks the bitmap if needed and reports the scale
 * ratio it used. If conversion fails anywhere, the task returns an Error response instead of a
 * bitmap.
 */
package com.zalmetia.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.Image;

import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.image.ImageHandler;
import com.zalmetia.listener.OnTaskCompleteListener;
import com.zalmetia.task.response.ResponseType;
import com.zalmetia.task.response.ScanResultResponse;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public class ScanResultTask extends ThreadTask<ScanResultResponse> {
    private final Image mediaImage;
    private final int degrees;
    /**
     * Together with maxHeight, this sets the box the result must fit in; it is compared against
     * the rotated size.
     */
    private final int maxWidth;
    private final int maxHeight;
    private final OnTaskCompleteListener<ScanResultResponse> onTaskCompleteListener;

    public ScanResultTask(Image mediaImage, int degrees, int maxWidth, int maxHeight, OnTaskCompleteListener<ScanResultResponse> onTaskCompleteListener) {
        this.mediaImage = mediaImage;
        this.degrees = degrees;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.onTaskCompleteListener = onTaskCompleteListener;
    }

    /**
     * Any Throwable, including out-of-memory during decoding, is swallowed and turned into null,
     * which done() reports as a read failure. The stream is closed by try-with-resources on every
     * path.
     */
    public Bitmap getBitmap(Image mediaImage, int degrees) {
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
            int width = mediaImage.getWidth();
            int height = mediaImage.getHeight();

            ByteBuffer buffer = yuv420ThreePlanesToNV21(mediaImage.getPlanes(), width, height);

            // Reads from index 0 so that every byte of the NV21 array is copied into imageBytes.
            buffer.rewind();
            int size = buffer.limit();
            byte[] imageBytes = new byte[size];
            buffer.get(imageBytes, 0, imageBytes.length);

            YuvImage yuvImage = new YuvImage(imageBytes, ImageFormat.NV21, width, height, null);
            // The JPEG round trip exists only because YuvImage can encode NV21 but BitmapFactory
            // cannot decode raw YUV.
            yuvImage.compressToJpeg(new Rect(0, 0, width, height), 80, baos);

            byte[] bytes = baos.toByteArray();
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            // Rotation happens after decoding, so the result's width and height may be swapped
            // relative to the frame.
            return ImageHandler.rotateImg(degrees, bitmap);
        } catch (Throwable ignored) {}
        return null;
    }

    private ByteBuffer yuv420ThreePlanesToNV21(
        Image.Plane[] yuv420ThreePlanes, int width, int height) {
        int imageSize = width * height;
        // NV21 stores a full-size Y plane and then V and U at quarter resolution each, so a
        // 640x480 frame needs 307200 + 153600 = 460800 bytes.
        byte[] out = new byte[imageSize + 2 * (imageSize / 4)];

        // When U and V share interleaved memory, the V buffer already holds V,U,V,U… and a bulk
        // copy is enough.
        if (areUVPlanesNV21(yuv420ThreePlanes, width, height)) {
            // 已经是nv21了, 只需要从缓冲流复制到字节数组
            yuv420ThreePlanes[0].getBuffer().get(out, 0, imageSize);
            ByteBuffer uBuffer = yuv420ThreePlanes[1].getBuffer();
            ByteBuffer vBuffer = yuv420ThreePlanes[2].getBuffer();
            //公用字节数组
            vBuffer.get(out, imageSize, 1);
            // Copying V0 first and then the U buffer, which reads U0,V1,U1,V2…, produces the V,U
            // order NV21 needs; the length is one short because V0 is already placed.
            uBuffer.get(out, imageSize + 1, 2 * imageSize / 4 - 1);
        } else {
            // 不是nv21时, 逐个平面解包到字节数组
            unpackPlane(yuv420ThreePlanes[0], width, height, out, 0, 1);
            // U goes to odd offsets after the Y block and V to even ones, giving NV21's V-first
            // interleaving.
            unpackPlane(yuv420ThreePlanes[1], width, height, out, imageSize + 1, 2);
            unpackPlane(yuv420ThreePlanes[2], width, height, out, imageSize, 2);
        }

        return ByteBuffer.wrap(out);
    }

    // 是两个平面, 由单个交替U / V字节缓冲区表示, 即NV21.
    private boolean areUVPlanesNV21(Image.Plane[] planes, int width, int height) {
        // Reads only buffer positions and limits, so the planes are left as they were when the
        // method returns.
        int imageSize = width * height;

        ByteBuffer uBuffer = planes[1].getBuffer();
        ByteBuffer vBuffer = planes[2].getBuffer();

        //检查V平面从第二个字节起是否与U平面(去掉最后一个字节)一致, 若一致则U/V交错存放, 整个块可以表示为NV21.
        int vBufferPosition = vBuffer.position();
        int uBufferLimit = uBuffer.limit();
        vBuffer.position(vBufferPosition + 1);
        uBuffer.limit(uBufferLimit - 1);

        //在两个缓冲区调整之后进行检查.
        boolean areNV21 =
                (vBuffer.remaining() == (2 * imageSize / 4 - 2))
                        && (vBuffer.compareTo(uBuffer) == 0);

        //无论如何，都要恢复缓冲区原状
        vBuffer.position(vBufferPosition);
        uBuffer.limit(uBufferLimit);

        return areNV21;
    }

    private void unpackPlane(
            Image.Plane plane, int width, int height, byte[] out, int offset, int pixelStride) {
        ByteBuffer buffer = plane.getBuffer();
        // Reading starts at the plane's beginning, because rows are indexed from zero using
        // rowStride.
        buffer.rewind();

        //计算我们需要读取的行数(包括行间填充)
        int numRow = (buffer.limit() + plane.getRowStride() - 1) / plane.getRowStride();
        // Returning here guards the division by numRow on the next line when the buffer is empty.
        if (numRow == 0) {return;}
        int scaleFactor = height / numRow;
        // Chroma planes have half as many rows as the frame, so scaleFactor 2 halves the column
        // count; for 480 rows and 240 plane rows, 640 columns become 320.
        int numCol = width / scaleFactor;

        //从缓冲区提取数据并复制到交叉数据
        int outputPos = offset;
        int rowStart = 0;
        for (int row = 0; row < numRow; row++) {
            int inputPos = rowStart;
            for (int col = 0; col < numCol; col++) {
                out[outputPos] = buffer.get(inputPos);
                outputPos += pixelStride;//可能跳过填充
                // The plane's own pixel stride steps over interleaved bytes that belong to the
                // other chroma channel.
                inputPos += plane.getPixelStride();//可能跳过像素
            }
            // Each row starts at a multiple of rowStride, so padding bytes at the end of a row are
            // skipped.
            rowStart += plane.getRowStride();
        }
    }

    @Override
    protected ScanResultResponse done() {
        ScanResultResponse response = new ScanResultResponse();
        Bitmap bitmap = getBitmap(mediaImage, degrees);
        if (bitmap == null) {
            response.status = ResponseType.Error;
            response.message = MainApplication.getResString(R.string.picture_read_fail);
        } else {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // The image is only ever shrunk, never enlarged, and the aspect ratio is kept.
            if (width > maxWidth || height > maxHeight) {
                // For a 1920x1080 bitmap in a 960x960 box, min(0.5, 0.889) gives a ratio of 0.5
                // and a size of 960x540.
                response.ratio = Math.min((maxWidth * 1.00) / width, (maxHeight * 1.00) / height);
                response.bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * response.ratio), (int) (bitmap.getHeight() * response.ratio), true);
                // The full-size bitmap is recycled only when a scaled copy replaced it; otherwise
                // that same object is returned.
                bitmap.recycle();
            } else {
                // A ratio of 1 means the bitmap is returned at its decoded size.
                response.ratio = 1;
                response.bitmap = bitmap;
            }
            response.status = ResponseType.Success;
            response.message = MainApplication.getResString(R.string.picture_read_successed);
        }
        return response;
    }

    @Override
    protected void onComplete(boolean isForeground, ScanResultResponse response) {
        onTaskCompleteListener.onComplete(isForeground, response);
    }
}
