/*
 * Screen for entering a product record (barcode, name, price, brand, specification, packaging,
 * firm data and an optional picture), checking each field and sending it to the server through
 * ProductUserAddTask. initView wires every field so it is checked again on each text change and
 * when it loses focus. initData sizes the picture view, creates the PictureHandler that the
 * picture buttons depend on, and fills the form from an optional "product" extra. A locally chosen
 * picture file is use-counted: the activity holds one use while it is shown, and an upload holds
 * another until its callback runs. addProductUser checks every field, builds a ProductUser and
 * runs the task, with isSubmiting blocking a second submit meanwhile.
 */
package com.zalmetia;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.dialog.PictureSelectDialog;
import com.zalmetia.file.FileUri;
import com.zalmetia.http.response.HttpResponse;
import com.zalmetia.image.PictureHandler;
import com.zalmetia.listener.OnPictureListener;
import com.zalmetia.listener.OnPictureSelectListener;
import com.zalmetia.listener.OnTaskCompleteListener;
import com.zalmetia.model.product.Product;
import com.zalmetia.model.product.ProductUser;
import com.zalmetia.task.ProductUserAddTask;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.EditView;
import com.zalmetia.view.ProgressView;
import com.zalmetia.view.extend.ToastDialog;

import java.util.List;

public class SubmitProductActivity extends BaseActivity {
	private ImageView productPicture;
	private EditView barcode;
	private EditView productName;
	private EditView productPrice;
	private EditView productBrand;
	private EditView productSpecification;
	private EditView productPackaging;
	private EditView firmName;
	private EditView firmAddress;
	private EditView firmCode;

	private ProgressView progress;
	private PictureHandler pictureHandler;
	/**
	 * Picture chosen on the device through pictureHandler. While set, the activity holds one use
	 * of it; null when there is none or after delete.
	 */
	private FileUri imageUri;
	private ImageView delete;
	/**
	 * Remote picture address, set only from the incoming product and copied into ProductPicture on
	 * submit.
	 */
	private String pictureUrl;
	/**
	 * Set at the start of addProductUser and cleared on the network, validation, empty-form and
	 * server-rejection paths; while true, another tap on submit only shows a toast.
	 */
	private boolean isSubmiting;

	@Override
	protected boolean hasSoftBoard() {
		return true;
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_submit_product);

		progress = (ProgressView) findViewById(R.id.progress);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// The keyboard is hidden before the checks run, so the error marks and the progress view
		// are not covered.
		findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ConfigManager.hideSoftBoard(SubmitProductActivity.this);
				addProductUser();
			}
		});
		productPicture = (ImageView) findViewById(R.id.picture);
		// pictureHandler is only assigned in initData, so this listener and the photo and camera
		// buttons below rely on initData having run before the first tap. The result comes back
		// through the OnPictureListener built there.
		productPicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PictureSelectDialog dialog = new PictureSelectDialog(SubmitProductActivity.this);
				dialog.setOnDialogListener(new OnPictureSelectListener() {
					@Override
					public void onCamera() {
						pictureHandler.selectPictureByCamera();
					}

					@Override
					public void onPhoto() {
						pictureHandler.selectPictureByPhoto();
					}

					// Cancelling leaves the current picture and imageUri unchanged.
					@Override
					public void onCancel() {

					}
				});
				dialog.show();
			}
		});
		findViewById(R.id.photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pictureHandler.selectPictureByPhoto();
			}
		});
		findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pictureHandler.selectPictureByCamera();
			}
		});
		delete = (ImageView) findViewById(R.id.delete);
		// Releases the activity's use of the local picture, then restores the default image and
		// hides this button.
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				subtractOneUse(imageUri);
				// subtractOneUse may already have cleared imageUri; it is cleared here in every
				// case, so a later submit sends no file.
				imageUri = null;
				productPicture.setImageResource(R.drawable.default_image_round);
				delete.setVisibility(View.GONE);
			}
		});
		barcode = (EditView) findViewById(R.id.barcode);
		// The same pair of listeners is attached to each field below: its check runs on focus loss
		// and on every text change, so the error mark updates while typing, not only on leaving
		// the field.
		barcode.setOnEditFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (!hasFocus) {
					checkBarcode();
				}
			}
		});
		barcode.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				checkBarcode();
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
		productName = (EditView) findViewById(R.id.name);
		productName.setOnEditFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (!hasFocus) {
					checkName();
				}
			}
		});
		productName.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				checkName();
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
		productPrice = (EditView) findViewById(R.id.price);
		productPrice.setOnEditFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (!hasFocus) {
					checkPrice();
				}
			}
		});
		productPrice.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				checkPrice();
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
		productSpecification = (EditView) findViewById(R.id.specification);
		productSpecification.setOnEditFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (!hasFocus) {
					checkSpecification();
				}
			}
		});
		productSpecification.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				checkSpecification();
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
		productPackaging = (EditView) findViewById(R.id.packaging);
		productPackaging.setOnEditFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (!hasFocus) {
					checkPackaging();
				}
			}
		});
		productPackaging.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				checkPackaging();
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
		productBrand = (EditView) findViewById(R.id.brand);
		productBrand.setOnEditFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (!hasFocus) {
					checkBrand();
				}
			}
		});
		productBrand.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				checkBrand();
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
		firmName = (EditView) findViewById(R.id.firm_name);
		firmName.setOnEditFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (!hasFocus) {
					checkFirmName();
				}
			}
		});
		firmName.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				checkFirmName();
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
		firmAddress = (EditView) findViewById(R.id.firm_address);
		firmAddress.setOnEditFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (!hasFocus) {
					checkFirmAddress();
				}
			}
		});
		firmAddress.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				checkFirmAddress();
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
		firmCode = (EditView) findViewById(R.id.firm_code);
		firmCode.setOnEditFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (!hasFocus) {
					checkFirmCode();
				}
			}
		});
		firmCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				checkFirmCode();
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});

		setBackgroundView(findViewById(R.id.head));
	}

	@Override
	protected void initData() {
		// The picture view takes the configured image size before any picture is loaded into it.
		Size size = ConfigManager.getImageSize(this);
		ViewGroup.LayoutParams lp = productPicture.getLayoutParams();
		lp.width = size.getWidth();
		lp.height = size.getHeight();
		productPicture.setLayoutParams(lp);

		// The configured maximum is passed as both the width and height limit, so picked pictures
		// are bounded by a square of that side.
		int max = operatorInfo.getScanningSetting().ProductPictureMaxSize;
		pictureHandler = new PictureHandler(this, true, max, max, new OnPictureListener() {
			@Override
			public void onPicture(FileUri uri) {
				// The activity takes its own use of the new picture; delete, destroyView or a
				// finished upload release uses through subtractOneUse.
				uri.addOneUse();
				imageUri = uri;
				// Memory and disk caching are both turned off, so the preview is always decoded
				// from the file at uri, not from an earlier cached image.
				Glide.with(SubmitProductActivity.this)
						.load(uri.uri)
						.apply(new RequestOptions()
								.dontAnimate()
								.skipMemoryCache(true)
								.diskCacheStrategy(DiskCacheStrategy.NONE)
								.placeholder(R.drawable.default_image_round)
								.error(R.drawable.default_image_round))
						.into(productPicture);
				delete.setVisibility(View.VISIBLE);
			}

			// Only single pictures are handled; a list result is ignored.
			@Override
			public void onPicture(List<FileUri> list) {

			}
		});

		// Blank values are skipped so the empty field and its hint stay as they are.
		Intent intent = getIntent();
		if (intent.hasExtra("product")) {
			Product product = (Product) intent.getSerializableExtra("product");
			if (!Validation.isBlank(product.Barcode)) {
				barcode.setText(product.Barcode);
			}
			if (!Validation.isBlank(product.ProductName)) {
				productName.setText(product.ProductName);
			}
			// A price is shown only when present and positive; for example 12.0 appears as "12.0",
			// while 0 or null leaves the field empty.
			if (product.ProductPrice != null && product.ProductPrice > 0) {
				productPrice.setText(Double.toString(product.ProductPrice));
			}
			if (!Validation.isBlank(product.ProductSpecification)) {
				productSpecification.setText(product.ProductSpecification);
			}
			if (!Validation.isBlank(product.ProductPackaging)) {
				productPackaging.setText(product.ProductPackaging);
			}
			if (!Validation.isBlank(product.ProductBrand)) {
				productBrand.setText(product.ProductBrand);
			}
			if (!Validation.isBlank(product.FirmCode)) {
				firmCode.setText(product.FirmCode);
			}
			// Firm name and address come from the nested firm object and are skipped when it is
			// null, but the firm code is read from the product itself.
			if (product.firm != null) {
				if (!Validation.isBlank(product.firm.FirmName)) {
					firmName.setText(product.firm.FirmName);
				}
				if (!Validation.isBlank(product.firm.FirmAddress)) {
					firmAddress.setText(product.firm.FirmAddress);
				}
			}

			pictureUrl = product.ProductPicture;
			if (Validation.isBlank(pictureUrl)) {
				productPicture.setImageResource(R.drawable.default_image_round);
			} else {
				// A remote picture is shown through Glide without the memory cache.
				Glide.with(this)
						.load(pictureUrl)
						.apply(new RequestOptions()
								.dontAnimate()
								.placeholder(R.drawable.default_image_round)
								.error(R.drawable.default_image_round)
								.skipMemoryCache(true))
						.listener(new RequestListener<Drawable>() {
							@Override
							public boolean onLoadFailed(
									GlideException e, Object model,
									Target<Drawable> target, boolean isFirstResource) {
								return false;
							}

							// The delete button appears only after the remote picture has loaded,
							// so after a failed load it stays hidden behind the error drawable.
							// Returning false lets Glide still put the drawable into the view.
							@Override
							public boolean onResourceReady(Drawable resource,
														   Object model, Target<Drawable> target,
														   DataSource dataSource, boolean isFirstResource) {
								delete.setVisibility(View.VISIBLE);
								return false;
							}
						})
						.into(productPicture);
			}
		}
	}

	@Override
	protected void destroyView() {
		// Releases the activity's use of the current local picture when the screen is torn down; a
		// running upload keeps its own use.
		subtractOneUse(imageUri);
	}

	/**
	 * Decrements the file's use count, then asks it to delete its temporary file. If deletion is
	 * reported and this is the current picture, imageUri is cleared so the removed file is not
	 * sent or shown. For example, picking gives 1 use, a submit raises it to 2, and the task
	 * callback and destroyView each take one away.
	 */
	private void subtractOneUse(FileUri uri) {
		if (uri != null) {
			uri.subtractOneUse();
			if (uri.deleteTempUri()) {
				if (imageUri == uri) {
					imageUri = null;
				}
			}
		}
	}

	/**
	 * The barcode is required. It must be all digits with a length of 8, 12, 13 or 14; otherwise
	 * only the error flag is set. A code that passes isCheckCode is accepted. One that passes only
	 * isUPCECheckCode must also start with "0", else the upce_start_error message is shown.
	 * Anything else gets the check-code message.
	 */
	private boolean checkBarcode() {
		CharSequence value = barcode.getText();
		if (Validation.isBlank(value)
				|| !(value.length() == 8 || value.length() == 12 || value.length() == 13 || value.length() == 14)
				|| !Validation.isNumber(value)) {
			barcode.setError(true);
			return false;
		} else {
			String temp = value.toString();
			if (Validation.isCheckCode(temp)) {
				barcode.setError(false);
				return true;
			} else if (Validation.isUPCECheckCode(temp)) {
				if (temp.startsWith("0")) {
					barcode.setError(false);
					return true;
				} else {
					barcode.setError(MainApplication.getResString(R.string.upce_start_error));
					return false;
				}
			} else {
				barcode.setError(MainApplication.getResString(R.string.barcode_check_code_error));
				return false;
			}
		}
	}

	/**
	 * Optional: empty text passes. Other text must not be blank and may have at most 100
	 * characters, so a value of only spaces fails.
	 */
	private boolean checkName() {
		CharSequence value = productName.getText();
		if (Validation.isEmpty(value) || (!Validation.isBlank(value) && value.length() <= 100)) {
			productName.setError(false);
			return true;
		}
		productName.setError(true);
		return false;
	}

	/**
	 * Unlike the other optional fields, blank text passes here too. Otherwise the text may have at
	 * most 20 characters and must pass isDouble; the same test decides whether addProductUser
	 * parses it.
	 */
	private boolean checkPrice() {
		CharSequence value = productPrice.getText();
		if (Validation.isBlank(value) || (value.length() <= 20 && Validation.isDouble(value))) {
			productPrice.setError(false);
			return true;
		}
		productPrice.setError(true);
		return false;
	}

	/**
	 * Optional; non-blank text of at most 50 characters.
	 */
	private boolean checkSpecification() {
		CharSequence value = productSpecification.getText();
		if (Validation.isEmpty(value) || (!Validation.isBlank(value) && value.length() <= 50)) {
			productSpecification.setError(false);
			return true;
		}
		productSpecification.setError(true);
		return false;
	}

	/**
	 * Optional; non-blank text of at most 10 characters.
	 */
	private boolean checkFirmCode() {
		CharSequence value = firmCode.getText();
		if (Validation.isEmpty(value) || (!Validation.isBlank(value) && value.length() <= 10)) {
			firmCode.setError(false);
			return true;
		}
		firmCode.setError(true);
		return false;
	}

	/**
	 * Optional; non-blank text of at most 50 characters.
	 */
	private boolean checkPackaging() {
		CharSequence value = productPackaging.getText();
		if (Validation.isEmpty(value) || (!Validation.isBlank(value) && value.length() <= 50)) {
			productPackaging.setError(false);
			return true;
		}
		productPackaging.setError(true);
		return false;
	}

	/**
	 * Optional; non-blank text of at most 50 characters.
	 */
	private boolean checkBrand() {
		CharSequence value = productBrand.getText();
		if (Validation.isEmpty(value) || (!Validation.isBlank(value) && value.length() <= 50)) {
			productBrand.setError(false);
			return true;
		}
		productBrand.setError(true);
		return false;
	}

	/**
	 * Optional; non-blank text of at most 500 characters.
	 */
	private boolean checkFirmName() {
		CharSequence value = firmName.getText();
		if (Validation.isEmpty(value) || (!Validation.isBlank(value) && value.length() <= 500)) {
			firmName.setError(false);
			return true;
		}
		firmName.setError(true);
		return false;
	}

	/**
	 * Optional; non-blank text of at most 500 characters.
	 */
	private boolean checkFirmAddress() {
		CharSequence value = firmAddress.getText();
		if (Validation.isEmpty(value) || (!Validation.isBlank(value) && value.length() <= 500)) {
			firmAddress.setError(false);
			return true;
		}
		firmAddress.setError(true);
		return false;
	}

	/**
	 * The flag is set before the network check, and each failure path below clears it again before
	 * returning.
	 */
	private void addProductUser() {
		if (isSubmiting) {
			ToastDialog.show(R.string.submiting, Toast.LENGTH_SHORT);
			return;
		}
		isSubmiting = true;
		if (ConfigManager.isNetWork()) {
			// Each check is called on its own rather than chained with &&, so every invalid field
			// gets its error mark in one pass, not just the first.
			boolean valid = true;
			if (!checkBarcode()) {
				valid = false;
			}
			if (!checkName()) {
				valid = false;
			}
			if (!checkFirmCode()) {
				valid = false;
			}
			if (!checkPrice()) {
				valid = false;
			}
			if (!checkFirmAddress()) {
				valid = false;
			}
			if (!checkBrand()) {
				valid = false;
			}
			if (!checkSpecification()) {
				valid = false;
			}
			if (!checkPackaging()) {
				valid = false;
			}
			if (!checkFirmName()) {
				valid = false;
			}
			if (valid) {
				// A valid barcode alone is not enough. At least one other field or a local picture
				// is needed; pictureUrl from the incoming product does not count.
				if (imageUri == null
						&& Validation.isBlank(productName.getText())
						&& Validation.isBlank(productPrice.getText())
						&& Validation.isBlank(productBrand.getText())
						&& Validation.isBlank(productSpecification.getText())
						&& Validation.isBlank(productPackaging.getText())
						&& Validation.isBlank(firmAddress.getText())
						&& Validation.isBlank(firmCode.getText())
						&& Validation.isBlank(firmName.getText())) {
					ToastDialog.show(R.string.submit_product_empty, Toast.LENGTH_SHORT);
					isSubmiting = false;
					return;
				}
				progress.showProgress(MainApplication.getResString(R.string.progress_submiting));
				ProductUser product = new ProductUser();
				// The typed barcode goes through getValidProductBarcode before sending. The other
				// text fields are sent as typed, with empty strings for unfilled ones.
				product.Barcode = Validation.getValidProductBarcode(barcode.getText().toString());
				product.ProductName = productName.getText().toString();
				CharSequence price = productPrice.getText();
				// The price stays null when the field is blank.
				if (!Validation.isBlank(price) && Validation.isDouble(price)) {
					product.ProductPrice = Double.parseDouble(price.toString());
				}
				product.ProductPicture = pictureUrl;
				product.ProductBrand = productBrand.getText().toString();
				product.ProductSpecification = productSpecification.getText().toString();
				product.ProductPackaging = productPackaging.getText().toString();
				product.FirmName = firmName.getText().toString();
				product.FirmCode = firmCode.getText().toString();
				product.FirmAddress = firmAddress.getText().toString();
				// The current picture is captured in a final local, and the task gets its own use.
				// A later delete, destroyView or new pick then changes only imageUri, and the
				// callback releases the very object it was given.
				final Uri uri;
				final FileUri fileUri = imageUri;
				if (fileUri == null) {
					uri = null;
				} else {
					uri = fileUri.uri;
					fileUri.addOneUse();
				}
				new ProductUserAddTask(product, uri, new OnTaskCompleteListener<HttpResponse>() {
					@Override
					public void onComplete(boolean success, HttpResponse data) {
						subtractOneUse(fileUri);
						// Only a completed task on a still-running screen gets a reply. Server
						// success closes the screen, so isSubmiting is left set. A rejection hides
						// the progress, shows the server's message and allows another try.
						if (success && ConfigManager.isRunning(SubmitProductActivity.this)) {
							if (data.isSuccessful()) {
								ToastDialog.show(R.string.submit_product_successed, Toast.LENGTH_SHORT);
								finish();
							} else {
								progress.hideProgress();
								ToastDialog.show(data.message, Toast.LENGTH_SHORT);
								isSubmiting = false;
							}
						}
					}
				}).execute();
			} else {
				// At least one field failed its check; the failing fields already carry their
				// error marks.
				ToastDialog.show(R.string.create_where_failed, Toast.LENGTH_SHORT);
				isSubmiting = false;
			}
		} else {
			// Without a network nothing is checked or sent, and the flag is cleared so the user
			// can retry.
			ToastDialog.show(R.string.net_failed, Toast.LENGTH_SHORT);
			isSubmiting = false;
		}
	}
}
