/*
 * Turns scanner output into Code objects, sends each one to the screen that fits it, and validates
 * typed text for each linear barcode format. ML Kit barcodes first pass through convertToCode,
 * which picks a charset for the raw bytes and maps the format into a ZXing Result. They then pass
 * through getCode, which strips quotes around a Wi-Fi password. showCodes chooses between a single
 * display and a chooser screen, and showScanCode, showCodeAtFirst and showCode then handle
 * dynamic-code editing, optional saving through CodeDbManager, auto-opening of URLs or invoices,
 * or ShowActivity. check dispatches on BarcodeFormat to validators that each return a tip and a
 * validity flag.
 */
package com.zalmetia.code;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;

import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.DynamicCodeParsedResult;
import com.google.zxing.client.result.InvoiceParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.URIParsedResult;
import com.google.zxing.client.result.WifiParsedResult;
import com.zalmetia.DynamicCodeAddActivity;
import com.zalmetia.ImageActivity;
import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.ScanResultActivity;
import com.zalmetia.ShowActivity;
import com.zalmetia.code.database.CodeDbManager;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.http.NativeAppHandler;
import com.zalmetia.http.UrlHandler;
import com.zalmetia.model.invoice.InvoiceManager;
import com.zalmetia.validation.Validation;
import com.universalchardet.UniversalDetector;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;

// 二维码处理类
public class CodeHandler {

	// 获取二维码对象
	public Code getCode(Result result, String name) {
		// The type name stored in the Code comes from this parse of the original text; it is not
		// redone after the password rewrite below.
		ParsedResult parsedResult = ResultParser.parseResult(result);

		// WIFI 密码兼容性处理
		if (parsedResult instanceof WifiParsedResult) {
			WifiParsedResult wifiParsedResult = (WifiParsedResult) parsedResult;
			// Example: content WIFI:S:Home;T:WPA;P:"abc123";; gives the password "abc123" with its
			// quotes, substring(1, 7) gives abc123, and the text becomes ...;P:abc123;;. The
			// rewrite only takes effect when the text holds P:, the quoted password and a
			// semicolon in exactly that order.
			if (wifiParsedResult.getPassword() != null && wifiParsedResult.getPassword().startsWith("\"") && wifiParsedResult.getPassword().endsWith("\"")) {
				String password = wifiParsedResult.getPassword().substring(1, wifiParsedResult.getPassword().length() - 1);
				String newContent = result.getText().replace("P:\"" + password + "\";", "P:" + password + ";");

				// The new Result carries the rewritten text as UTF-8 bytes and keeps the bit
				// count, points, format and timestamp; the metadata is copied on the next line.
				Result newResult = new Result(newContent, newContent.getBytes(StandardCharsets.UTF_8), result.getNumBits(), result.getResultPoints(), result.getBarcodeFormat(), result.getTimestamp());
				newResult.putAllMetadata(result.getResultMetadata());
				result = newResult;
			}
		}

		// The caller's name and the current time are stored alongside the result, which may have
		// been rewritten above.
		return new Code(result, parsedResult.getType().name(), name, new Date());
	}

	// 将扫描结果转换为二维码结果，并记录每个码的中心点
	public CodeResult convertToCodeResult(List<Barcode> barcodes, String name) {
		CodeResult result = new CodeResult();
		for (int i = 0; i < barcodes.size(); i++) {
			Barcode barcode = barcodes.get(i);
			Code code = convertToCode(barcode, name);
			// Barcodes that convert to null are skipped entirely, so codes and points stay
			// index-aligned.
			if (code != null) {
				result.codes.add(code);

				Rect rect = barcode.getBoundingBox();
				CodePoint point;
				// A barcode without a bounding box still gets a slot, which holds null.
				if (rect == null) {
					point = null;
				} else {
					point = new CodePoint(rect.centerX(), rect.centerY());
				}
				result.points.add(point);
			}
		}
		return result;
	}

	// 转换二维码，检测原始字节的编码以避免乱码
	public Code convertToCode(Barcode barcode, String name) {
		if (barcode == null) {
			return null;
		}

		String content = barcode.getRawValue();
		byte[] bytes = barcode.getRawBytes();

		// 解析文字
		try {
			// When the detector names a charset, the bytes decoded with it replace ML Kit's raw
			// value. When it names none, the raw value stays, and the bytes are decoded with the
			// platform default only if that value is blank.
			if (bytes != null && bytes.length > 0) {
				UniversalDetector detector = new UniversalDetector();
				detector.handleData(bytes, 0, bytes.length);
				detector.dataEnd();
				String encoding = detector.getDetectedCharset();
				if (Validation.isBlank(encoding)) {
					if (Validation.isBlank(content)) {
						content = new String(bytes);
					}
				} else {
					content = new String(bytes, encoding);
				}
			}
		} catch (Throwable e) {
			// Any failure, such as an unsupported charset name, falls back the same way:
			// platform-default decoding happens only when the raw value is blank.
			if (Validation.isBlank(content)) {
				content = new String(bytes);
			}
		}

		// 内容为空直接返回null
		if (Validation.isBlank(content)) {
			// A null return lets convertToCodeResult drop this barcode.
			return null;
		}

		BarcodeFormat type;
		// ML Kit format constants map onto ZXing's enum, and any format not listed here, QR
		// included, becomes QR_CODE.
		if (barcode.getFormat() == Barcode.FORMAT_EAN_13) {
			type = BarcodeFormat.EAN_13;
		} else if (barcode.getFormat() == Barcode.FORMAT_EAN_8) {
			type = BarcodeFormat.EAN_8;
		} else if (barcode.getFormat() == Barcode.FORMAT_UPC_A) {
			type = BarcodeFormat.UPC_A;
		} else if (barcode.getFormat() == Barcode.FORMAT_UPC_E) {
			type = BarcodeFormat.UPC_E;
		} else if (barcode.getFormat() == Barcode.FORMAT_CODE_128) {
			type = BarcodeFormat.CODE_128;
		} else if (barcode.getFormat() == Barcode.FORMAT_CODE_93) {
			type = BarcodeFormat.CODE_93;
		} else if (barcode.getFormat() == Barcode.FORMAT_CODE_39) {
			type = BarcodeFormat.CODE_39;
		} else if (barcode.getFormat() == Barcode.FORMAT_DATA_MATRIX) {
			type = BarcodeFormat.DATA_MATRIX;
		} else if (barcode.getFormat() == Barcode.FORMAT_PDF417) {
			type = BarcodeFormat.PDF_417;
		} else if (barcode.getFormat() == Barcode.FORMAT_AZTEC) {
			type = BarcodeFormat.AZTEC;
		} else if (barcode.getFormat() == Barcode.FORMAT_CODABAR) {
			type = BarcodeFormat.CODABAR;
		} else if (barcode.getFormat() == Barcode.FORMAT_ITF) {
			type = BarcodeFormat.ITF;
		} else {
			type = BarcodeFormat.QR_CODE;
		}

		// The rebuilt Result holds only the text and the format, with no raw bytes, points or
		// metadata.
		Result result = new Result(content, type);
		
		return getCode(result, name);
	}

	// 展示批量扫描的二维码
	public boolean showCodes(Context context, List<Barcode> list, boolean isDynamicCodeEdit, String name, Uri uri) {
		// Returns false for a null or empty list, and also when every barcode converted to null,
		// since size is then 0.
		if (list != null && !list.isEmpty()) {
			CodeResult codeResult = convertToCodeResult(list, name);
			int size = codeResult.codes.size();
			if (size == 1) {
				// 显示二维码
				showScanCode(context, codeResult.codes.get(0), isDynamicCodeEdit);
				return true;
			}
			if (size > 1) {
				// 扫描出多个二维码，导航到选择页
				Intent intent = new Intent(context, ScanResultActivity.class);
				// The whole CodeResult travels in the intent as a Serializable, and the image uri
				// goes with it; the read-permission flag lets the chooser open that uri. NEW_TASK
				// lets a non-Activity context start the screen.
				intent.putExtra("code", codeResult);
				// isDynamicCodeEdit 为 true 表示的是选择动态码
				intent.putExtra("isDynamicCodeEdit", isDynamicCodeEdit);
				intent.putExtra("uri", uri);
				// 授予读取图片 uri 的权限
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return true;
			}
		}
		return false;
	}

	// 展示二维码
	public void showScanCode(Context context, Code code, boolean isDynamicCodeEdit) {
		if (isDynamicCodeEdit) {
			// 选择动态码
			DynamicCodeParsedResult result = (DynamicCodeParsedResult) DynamicCodeParsedResult.parseResult(code.result);
			if (result == null) {
				// 不是动态码
				showCodeAtFirst(context, code);
				return;
			}

			// 进入编辑页面
			Intent intent = new Intent(context, DynamicCodeAddActivity.class);
			// Only the dynamic code's id is handed to the edit screen, and the scanned code is not
			// saved on this path.
			intent.putExtra("id", result.getId());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return;
		}

		// 首次展示
		showCodeAtFirst(context, code);
	}

	// 首次展示二维码
	public void showCodeAtFirst(Context context, Code code) {
		// Saving happens before display, and only when the scan-saving setting is on.
		if (ConfigManager.getSaveScanQr()) {
			new CodeDbManager().addCode(code);
		}
		showCode(context, code);
	}

	// 展示二维码
	public void showCode(Context context, Code code) {

		URIParsedResult uriParsedResult = (URIParsedResult) URIParsedResult.parseResult(code.result);
		// A URI opens straight away when it is an official URL or auto-open is enabled, and
		// ShowActivity is skipped; a blank URI or a disabled setting falls through.
		if (uriParsedResult != null) {
			// 跳转官方应用
			String url = uriParsedResult.getURI();
			if (!Validation.isBlank(url)) {
				if (NativeAppHandler.isOfficialUrl(url) || ConfigManager.getAutoOpenUrl()) {
					new UrlHandler().openUrl(context, url, true, false, false, true, true, true, true, false, false);
					return;
				}
			}
		}

		// This check runs only after the URI branch declines, and only when its setting is on.
		if (ConfigManager.getAutoOpenInvoice()) {
			// 发票跳转官方应用
			InvoiceParsedResult invoiceParsedResult = (InvoiceParsedResult) InvoiceParsedResult.parseResult(code.result);
			if (invoiceParsedResult != null) {
				InvoiceManager.openInvoiceUrl(context, invoiceParsedResult);
				return;
			}
		}

		// Every code not opened above ends in ShowActivity, with the Code passed as an extra.
		Intent intent = new Intent(context, ShowActivity.class);
		intent.putExtra("code", code);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	// 首次展示二维码图片
	public void showImageAtFirst(Context context, Result result, String createType, String content) {
		ParsedResult parsedResult = ResultParser.parseResult(result);
		// Created codes are saved under the separate create-saving setting and then shown in
		// ImageActivity rather than ShowActivity.
		Code code = new Code(result, parsedResult.getType().toString(), createType, new Date(), content);
		if (ConfigManager.getSaveCreateQr()) {
			new CodeDbManager().addCode(code);
		}
		Intent intent = new Intent(context, ImageActivity.class);
		intent.putExtra("code", code);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	// EAN13码验证
	public CodeCheckResult checkEan13(CharSequence text) {
		CodeCheckResult result = new CodeCheckResult();

		// The check has two stages. Blank text, a wrong length or non-digit text gives the format
		// tip, while thirteen digits that fail Validation.isCheckCode give the check-code error. A
		// valid result still carries the format tip.
		if (Validation.isBlank(text) || text.length() != 13 || !Validation.isNumber(text)) {
			result.tip = MainApplication.getResString(R.string.ean13_tip);
			result.isValid = false;
			return result;
		}

		if (!Validation.isCheckCode(text.toString())) {
			result.tip = MainApplication.getResString(R.string.barcode_check_code_error);
			result.isValid = false;
			return result;
		}

		result.tip = MainApplication.getResString(R.string.ean13_tip);
		result.isValid = true;
		return result;
	}

	// EAN8码验证
	public CodeCheckResult checkEan8(CharSequence text) {
		CodeCheckResult result = new CodeCheckResult();

		// Same two stages as EAN-13, with eight digits required.
		if (Validation.isBlank(text) || text.length() != 8 || !Validation.isNumber(text)) {
			result.tip = MainApplication.getResString(R.string.ean8_tip);
			result.isValid = false;
			return result;
		}

		if (!Validation.isCheckCode(text.toString())) {
			result.tip = MainApplication.getResString(R.string.barcode_check_code_error);
			result.isValid = false;
			return result;
		}

		result.tip = MainApplication.getResString(R.string.ean8_tip);
		result.isValid = true;
		return result;
	}

	// UPCA码验证
	public CodeCheckResult checkUpcA(CharSequence text) {
		CodeCheckResult result = new CodeCheckResult();

		// Same two stages, with twelve digits required.
		if (Validation.isBlank(text) || text.length() != 12 || !Validation.isNumber(text)) {
			result.tip = MainApplication.getResString(R.string.upca_tip);
			result.isValid = false;
			return result;
		}

		if (!Validation.isCheckCode(text.toString())) {
			result.tip = MainApplication.getResString(R.string.barcode_check_code_error);
			result.isValid = false;
			return result;
		}

		result.tip = MainApplication.getResString(R.string.upca_tip);
		result.isValid = true;
		return result;
	}

	// UPCE码验证
	public CodeCheckResult checkUpcE(CharSequence text) {
		CodeCheckResult result = new CodeCheckResult();

		if (Validation.isBlank(text) || text.length() != 8 || !Validation.isNumber(text)) {
			result.tip = MainApplication.getResString(R.string.upce_tip);
			result.isValid = false;
			return result;
		}

		String value = text.toString();
		// UPC-E also needs a leading 0 before its own check-code test: 01234565 passes the format
		// stages, while 11234565 gets the format tip.
		if (!value.startsWith("0")) {
			result.tip = MainApplication.getResString(R.string.upce_tip);
			result.isValid = false;
			return result;
		}

		if (!Validation.isUPCECheckCode(value)) {
			result.tip = MainApplication.getResString(R.string.barcode_check_code_error);
			result.isValid = false;
			return result;
		}

		result.tip = MainApplication.getResString(R.string.upce_tip);
		result.isValid = true;
		return result;
	}

	// ITF码验证
	public CodeCheckResult checkItf(CharSequence text) {
		CodeCheckResult result = new CodeCheckResult();

		// Accepts an even number of digits up to 1000, so 123 is rejected because its length is
		// odd.
		if (Validation.isBlank(text) || text.length() > 1000 || text.length() % 2 == 1 || !Validation.isNumber(text)) {
			result.tip = MainApplication.getResString(R.string.itf_tip);
			result.isValid = false;
			return result;
		}

		// Only 14-digit input goes through isCheckCode; any other even length, such as 1234, is
		// valid without that test.
		if (text.length() != 14) {
			result.tip = MainApplication.getResString(R.string.itf_tip);
			result.isValid = true;
			return result;
		}

		if (!Validation.isCheckCode(text.toString())) {
			result.tip = MainApplication.getResString(R.string.barcode_check_code_error);
			result.isValid = false;
			return result;
		}

		result.tip = MainApplication.getResString(R.string.itf_tip);
		result.isValid = true;
		return result;
	}

	// CODE128码验证
	public CodeCheckResult checkCode128(CharSequence text) {
		CodeCheckResult result = new CodeCheckResult();

		result.tip = MainApplication.getResString(R.string.code128_tip);
		// The tip is the same whether the text is valid or not. Validity needs non-blank text of
		// at most 1000 characters that isCode128 accepts.
		result.isValid = !Validation.isBlank(text) && text.length() <= 1000 && Validation.isCode128(text);

		return result;
	}

	// CODE39_93码验证
	public CodeCheckResult checkCode39_93(CharSequence text) {
		CodeCheckResult result = new CodeCheckResult();

		result.tip = MainApplication.getResString(R.string.code39_93_tip);
		// Code 39 and Code 93 share this single rule.
		result.isValid = !Validation.isBlank(text) && text.length() <= 1000 && Validation.isCode39_93(text);

		return result;
	}

	// CODEBAR码验证
	public CodeCheckResult checkCodebar(CharSequence text) {
		CodeCheckResult result = new CodeCheckResult();

		result.tip = MainApplication.getResString(R.string.codebar_tip);
		result.isValid = !Validation.isBlank(text) && text.length() <= 1000 && Validation.isCodebar(text);

		return result;
	}

	/**
	 * Dispatches by format; any other format, such as QR_CODE, is only checked for non-blank text
	 * of at most 1000 characters.
	 */
	public CodeCheckResult check(CharSequence text, BarcodeFormat type) {
		if (type == BarcodeFormat.EAN_13) {
			return checkEan13(text);
		}
		if (type == BarcodeFormat.EAN_8) {
			return checkEan8(text);
		}
		if (type == BarcodeFormat.UPC_A) {
			return checkUpcA(text);
		}
		if (type == BarcodeFormat.UPC_E) {
			return checkUpcE(text);
		}
		if (type == BarcodeFormat.ITF) {
			return checkItf(text);
		}
		if (type == BarcodeFormat.CODE_128) {
			return checkCode128(text);
		}
		if (type == BarcodeFormat.CODE_39 || type == BarcodeFormat.CODE_93) {
			return checkCode39_93(text);
		}
		if (type == BarcodeFormat.CODABAR) {
			return checkCodebar(text);
		}

		CodeCheckResult result = new CodeCheckResult();

		result.tip = MainApplication.getResString(R.string.code_tip);
		result.isValid = !Validation.isBlank(text) && text.length() <= 1000;

		return result;
	}

	public String spliceBatchCreateTip(String text, int row) {
		// row is zero-based and shown one-based, so row 0 formats as row 1, followed by a
		// full-width colon, the code tip and the text.
		return String.format(MainApplication.getResString(R.string.code_create_row_error), row + 1) + "：" + MainApplication.getResString(R.string.code_create_code_tip) + text;
	}
}
