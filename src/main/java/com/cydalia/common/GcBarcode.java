/*
 * Wraps a native barcode decoder: a static block loads the library, first by name and then from a
 * fixed file path, and records success in isLibOk. getInstance lazily builds one shared instance,
 * and the first construction calls the native gcinit. decode then passes the image bytes and the
 * stored rotate mode to the native gcin, and filters its reply.
 */
package com.cydalia.common;

import android.content.Context;

import java.io.File;

/**
 * @ClassName: GcBarcode
 *
 */
public class GcBarcode {

	public native GcResult gcin(int imageWidth, int imageHeight, int pixOrigX, int pixOrigY,
			int pixXSize, int pixYSize, int rotateMode, int codeType,
 byte[] imageData);

	public native void gcinit() throws Exception;

	public static boolean isLibOk = false; // 库加载情况,true 加载成功,false加载失败
	private Context context;
	private int rotateMode = 0;
	private static boolean libInited = false; // 引擎是否被初始化。
	static {
		try {
			System.loadLibrary("gcbarcode_j");
			isLibOk = true;
		} catch (Throwable e) {
			try {
				String soFile = "/data/data/com.zalmetia/lib/libgcbarcode_j.so";
				File file = new File(soFile);

				if (file.exists()) {
					System.load(soFile);
					isLibOk = true;
				} else {
					isLibOk = false;
				}
			} catch (Throwable e1) {
				isLibOk = false;
				
			}
		}
		libInited = false;

	}

	GcBarcode(Context con) {
		context = con;
		// libInited is set before gcinit runs, so a failed init is swallowed and never retried.
		if (!libInited) {
			libInited = true;
			try {
				gcinit();
			} catch (Throwable e) {
			
			}
		}
	}

	private static volatile GcBarcode gcBarcode = null;

	public static GcBarcode getInstance(Context con) {
		if (gcBarcode == null) {
			synchronized (GcBarcode.class) {
				if (gcBarcode == null) {
					gcBarcode = new GcBarcode(con);
				}
			}
		}
		return gcBarcode;
	}

	public void setRoteMode(int roteMode) {
		this.rotateMode = roteMode;
	}

	/*
	 * 返回结果: GcResult 解码成功(flag为2)且有数据时返回结果，否则返回null。
	 */
	public GcResult decode(byte[] underpix, int imgWidth, int imgHeight,
			int requestIdClass) {
		GcResult gcResult = null;

		try {
			// An origin of 0,0 and a size equal to the image make the whole frame the scan region;
			// for example, a 640x480 frame passes 640,480 twice.
			gcResult = gcin(imgWidth, imgHeight, 0, 0, imgWidth, imgHeight,
					rotateMode, requestIdClass, underpix);
			if (gcResult != null&&gcResult.flag==2) {
				
				if (gcResult.result != null) {
					if (gcResult.result.length > 0) {
						return gcResult;
					}
				}
			}

		} catch (Throwable t) {
		
			if (t != null) {
				return null;
			}
		}
		return null;
	}

}
