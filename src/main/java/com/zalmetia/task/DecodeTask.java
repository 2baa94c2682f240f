/*
 * Reports one scan to a server as a form post, started as soon as a DecodeTask is built. The
 * constructor launches LoadTask when the statistics setting is on and a network is available, then
 * logs an analytics event named after the scan's source. The task fills the shared Decode with
 * device, OS and location fields, shortens the content, renders the luminance pixels as a scaled
 * grayscale thumbnail string, and posts every field URL-encoded. Errors are swallowed and nothing
 * is reported back to the caller.
 */
package com.zalmetia.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;

import com.zalmetia.code.detail.Decode;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.http.HttpHelper;
import com.zalmetia.image.ImageHandler;
import com.zalmetia.social.user.User;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.concurrent.Executors;

public class DecodeTask {
	private Context context;
	/**
	 * LoadTask writes device and location fields into this same object on a background thread, so
	 * the caller's Decode changes after construction.
	 */
	private Decode decode;

	public DecodeTask(Context context, Decode decode) {
		this.context = context;
		this.decode = decode;
        // A null decode means no upload and no analytics event.
        if (this.decode != null){
		   this.loadDecode();
            try {
                // The event id is decode.source; any failure from the analytics call is ignored.
                MobclickAgent.onEvent(context, this.decode.source);
            } catch (Throwable e) {}
	    }
	}

	private void loadDecode() {
		// Both the statistics setting and network availability are checked once, at construction.
		if (this.decode != null && ConfigManager.getStatistics(this.context)&& ConfigManager.isNetWork(this.context)) {
			LoadTask decodeTask = new LoadTask();
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
				decodeTask.execute();
			else
				decodeTask.executeOnExecutor(Executors.newCachedThreadPool());
		}
	}
	
	/**
	 * Returns "" when there is no pixel data, the image size setting is zero or less, or anything
	 * throws.
	 */
	public String renderThumbnail(Context context, Decode decodeInfo) {
		String res = "";
		try {
	        if (this.decode != null&& this.decode.pixels != null&& this.decode.pixels.length > 0&& 
	        		this.decode.dataWidth > 0&& this.decode.dataHeight > 0) {
	            // size is the longest edge the thumbnail may have.
	            int size = ConfigManager.getScanImageSize(context);
	            if (size > 0) {
	                // Build a grayscale bitmap from the luminance data
	                Bitmap img = Bitmap.createBitmap(this.decode.dataWidth,
							this.decode.dataHeight, Bitmap.Config.RGB_565);
	                int pixel = 0;
	                for (int y = 0; y < img.getHeight(); y++) {
	                    for (int x = 0; x < img.getWidth(); x++) {
	                        // pixels holds one luminance byte per pixel in row-major order; & 0xff
	                        // turns the signed byte into a 0–255 grey level. Fewer than
	                        // dataWidth*dataHeight entries make the index throw, which ends in "".
	                        int value = this.decode.pixels[pixel] & 0xff;
	                        img.setPixel(x, y, Color.rgb(value, value, value));
	                        pixel++;
	                    }
	                }
	                Bitmap bitmapNew = img;
	                if (size < this.decode.dataWidth || size < this.decode.dataHeight) {
	                    // Scaling keeps the aspect ratio and fits the longer edge to size: 640x480
	                    // with size 320 gives scale 2.0 and a 320x240 bitmap; the casts truncate.
	                    double scale = Math.max(this.decode.dataHeight, this.decode.dataWidth) * 1.0 / size;
	                    bitmapNew = Bitmap.createScaledBitmap(
	                            img,
								(int) (this.decode.dataWidth / scale),
								(int) (this.decode.dataHeight / scale), true);
	                    // createScaledBitmap can return the same bitmap, so the original is
	                    // recycled only when a new one was made.
	                    if (bitmapNew != img)
	                        img.recycle();
	                }
	                byte[] bitmapBytes = ImageHandler.bitmapToBytes(bitmapNew);
	                res = ImageHandler.bytesToString(bitmapBytes);
	                // Only the string is needed afterwards, so the bitmap's memory is released
	                // here.
	                bitmapNew.recycle();
	            }
	        }
		} catch (Throwable e) {
		}
		return res;
	}

	class LoadTask extends AsyncTask<Void, Integer, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			try {
				// Content longer than 30 characters is cut to its first 29, and both p and the
				// content field below carry the shortened value.
				if (decode.content != null&& decode.content.length() > 30)
					decode.content = decode.content.substring(0, 29);
				// Without a location, x, y, city and address keep whatever the Decode already
				// held; the address falls back to country, province, city, district and street
				// joined by spaces.
				if (User.location != null) {
					decode.x = User.location.getLatitude();
					decode.y = User.location.getLongitude();
					decode.city = User.location.getCity();
					if (User.location.getAddrStr() != null
							&& User.location.getAddrStr().length() > 0)
						decode.address = User.location.getAddrStr();
					else
						decode.address = User.location.getCountry() + " "
								+ User.location.getProvince() + " "
								+ User.location.getCity() + " "
								+ User.location.getDistrict() + " "
								+ User.location.getStreet();
				}
				decode.phoneBrand = android.os.Build.BRAND;
				decode.phoneManu = android.os.Build.MANUFACTURER;
				decode.phoneModel = android.os.Build.MODEL;
				decode.phoneName = android.os.Build.PRODUCT;
				decode.systemVersion = android.os.Build.VERSION.RELEASE;
				decode.systemSdk = android.os.Build.VERSION.SDK_INT;

				// This call is not guarded on its own, so if encryption or encoding throws, the
				// whole upload is skipped.
				String p = URLEncoder.encode(ConfigManager
						.encrypt(decode.content), "utf-8");
				String image = renderThumbnail(context, decode);
				// Text fields are URL-encoded and sent empty when null or blank; numeric fields
				// are appended as they are.
				String data = "p="
						+ p
						+ "&source="
						+ (decode.source != null
								&& decode.source.trim().length() > 0 ? URLEncoder
								.encode(decode.source, "utf-8") : "")
						+ "&type="
						+ (decode.type != null && decode.type.trim().length() > 0 ? URLEncoder
								.encode(decode.type, "utf-8") : "")
						+ "&decode="
						+ (decode.decode != null
								&& decode.decode.trim().length() > 0 ? URLEncoder
								.encode(decode.decode, "utf-8") : "")
						+ "&time="
						+ decode.time
						+ "&content="
						+ ((decode.content != null && decode.content.trim()
								.length() > 0) ? URLEncoder.encode(
								decode.content, "utf-8") : "")
						+ "&format="
						+ (decode.format != null && decode.format.trim().length() > 0 ? URLEncoder
								.encode(decode.format, "utf-8") : "")
						+ "&totalTime="
						+ decode.totalTime
						+ "&version="
						+ (decode.version != null
								&& decode.version.trim().length() > 0 ? URLEncoder
								.encode(decode.version, "utf-8") : "")
						+ "&note="
						+ (decode.note != null && decode.note.trim().length() > 0 ? URLEncoder
								.encode(decode.note, "utf-8") : "")
						+ "&x="
						+ decode.x
						+ "&y="
						+ decode.y
						+ "&city="
						+ (decode.city != null && decode.city.trim().length() > 0 ? URLEncoder
								.encode(decode.city, "utf-8") : "")
						+ "&address="
						+ (decode.address != null
								&& decode.address.trim().length() > 0 ? URLEncoder
								.encode(decode.address, "utf-8") : "")
						+ "&image="
						+ (image != null && image.trim().length() > 0 ? URLEncoder
								.encode(image, "utf-8") : "")
						+ "&dataWidth="
						+ decode.dataWidth
						+ "&dataHeight="
						+ decode.dataHeight
						+ "&screenWidth="
						+ decode.screenWidth
						+ "&screenHeight="
						+ decode.screenHeight
						+ "&cameraWidth="
						+ decode.cameraWidth
						+ "&cameraHeight="
						+ decode.cameraHeight
						+ "&captureTime="
						+ decode.captureTime
						+ "&decodeCount="
						+ decode.decodeCount
						+ "&phoneBrand="
						+ (decode.phoneBrand != null
								&& decode.phoneBrand.trim().length() > 0 ? URLEncoder
								.encode(decode.phoneBrand, "utf-8") : "")
						+ "&phoneModel="
						+ (decode.phoneModel != null
								&& decode.phoneModel.trim().length() > 0 ? URLEncoder
								.encode(decode.phoneModel, "utf-8") : "")
						+ "&phoneManu="
						+ (decode.phoneManu != null
								&& decode.phoneManu.trim().length() > 0 ? URLEncoder
								.encode(decode.phoneManu, "utf-8") : "")
						+ "&phoneName="
						+ (decode.phoneName != null
								&& decode.phoneName.trim().length() > 0 ? URLEncoder
								.encode(decode.phoneName, "utf-8") : "")
						+ "&systemVersion="
						+ (decode.systemVersion != null
								&& decode.systemVersion.trim().length() > 0 ? URLEncoder
								.encode(decode.systemVersion, "utf-8") : "")
						+ "&systemSdk=" + decode.systemSdk;
				// The server's response is not read.
				HttpHelper
						.downloadPostHttp(
								"http://www.productscan.example/ProductService.svc/addPostDecode",
								data);
			} catch (Throwable e1) {
			}
			// Always 1, whether or not the post succeeded.
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
		}
	}
}
