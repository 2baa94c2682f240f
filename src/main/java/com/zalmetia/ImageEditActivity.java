/*
 * Lets the user pick one picture and an optional styled caption, and returns them to the caller as
 * a DynamicImage in the result intent. initView wires the buttons and field listeners. initData
 * then builds the ad manager, sizes the preview and creates the PictureHandler, whose
 * single-picture callback feeds setImage. It also restores any "image" extra or falls back to
 * initDefaultText. setImage and subtractOneUse keep a use count on the current FileUri: a replaced
 * or released uri loses one use and may have its temp file deleted, while confirming adds one more
 * use before the picture is handed back.
 */
package com.zalmetia;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zalmetia.colorpicker.ColorPickerView;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.dialog.PictureSelectDialog;
import com.zalmetia.file.FileManager;
import com.zalmetia.file.FileUri;
import com.zalmetia.image.PictureHandler;
import com.zalmetia.listener.OnPictureListener;
import com.zalmetia.listener.OnPictureSelectListener;
import com.zalmetia.model.ad.AdBorderType;
import com.zalmetia.model.ad.ExpressAdManager;
import com.zalmetia.model.ad.ExpressAdType;
import com.zalmetia.model.ad.cache.BiddingAdCachedManager;
import com.zalmetia.model.dynamic.DynamicImage;
import com.zalmetia.model.dynamic.DynamicText;
import com.zalmetia.model.dynamic.ImageType;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.EditLargeView;
import com.zalmetia.view.EditView;
import com.zalmetia.view.extend.ExtendColorPickerView;
import com.zalmetia.view.extend.ExtendScrollView;
import com.zalmetia.view.extend.ToastDialog;

import java.util.List;

public class ImageEditActivity extends BaseActivity {

    private ImageView image;
    private ImageView delete;
    private EditLargeView text;
    private EditView textSize;
    private CheckBox bold;
    private TextView alignLeft;
    private TextView alignCenter;
    private TextView alignRight;
    private ExtendColorPickerView color;
    private ExtendScrollView scroll;

    private PictureHandler pictureHandler;
    /**
     * Current picture, or null when none is shown; setImage adds one use to it, and subtractOneUse
     * clears this field when the temp file behind it is deleted.
     */
    private FileUri imageUri;
    /**
     * Caption alignment as setAlign stores it: the buttons send 0 for left, 1 for centre and 2 for
     * right.
     */
    private int align = 0;
    /**
     * Alignment button that is currently highlighted; setAlign greys it out before highlighting
     * the new one, so it must be set (initData does so) before the first setAlign call.
     */
    private View oldAlign;
    private LinearLayout expressAd;
    private ExpressAdManager expressAdManager;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_image_edit);
        scroll = findViewById(R.id.scroll);
        expressAd = findViewById(R.id.express_ad);
        View backView = findViewById(R.id.back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View addView = findViewById(R.id.add);
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean hasText = !Validation.isBlank(text.getText());
                boolean hasImage = imageUri != null;
                // A picture is required, and the caption is optional. When caption text is
                // present, the size field must also pass checkTextSize. So "Hi" with size "abc"
                // fails, while an empty caption ignores the size field.
                boolean isOK = hasImage;
                if (hasText && !checkTextSize()) {
                    isOK = false;
                }
                if (isOK) {
                    // This use belongs to the returned image, so the count still holds it after
                    // destroyView subtracts this screen's own use when finish() tears the screen
                    // down.
                    imageUri.addOneUse();
                    // Only external uris take a persistable permission; temp files skip this step.
                    if (!imageUri.isTemp) {
                        FileManager.takePersistableUriPermission(imageUri.uri);
                    }
                    // type 1 marks a temporary file, 0 an external uri
                    DynamicImage image = new DynamicImage(imageUri.uri.toString(), imageUri.isTemp ? ImageType.TEMP : ImageType.URI);
                    if (hasText) {
                        DynamicText desc = new DynamicText();
                        desc.text = text.getText().toString();
                        // checkTextSize has just passed, and its limit of nine characters keeps an
                        // accepted digit string such as 999999999 below Integer.MAX_VALUE.
                        desc.textSize = Integer.parseInt(textSize.getText().toString());
                        desc.isBold = bold.isChecked();
                        desc.align = align;
                        desc.color = color.getColor();
                        image.desc = desc;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("image", image);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastDialog.show(R.string.create_where_failed, Toast.LENGTH_SHORT);
                }
            }
        });
        image = findViewById(R.id.image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the preview offers both sources in a dialog, while the separate photo
                // and camera buttons below go straight to one source.
                PictureSelectDialog dialog = new PictureSelectDialog(ImageEditActivity.this);
                dialog.setOnDialogListener(new OnPictureSelectListener() {
                    @Override
                    public void onPhoto() {
                        pictureHandler.selectPictureByPhoto(true);
                    }

                    @Override
                    public void onCamera() {
                        pictureHandler.selectPictureByCamera();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                dialog.show();
            }
        });
        View photoView = findViewById(R.id.photo);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pictureHandler.selectPictureByPhoto(true);
            }
        });
        View cameraView = findViewById(R.id.camera);
        cameraView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pictureHandler.selectPictureByCamera();
            }
        });
        delete = findViewById(R.id.delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setImage(null);
            }
        });
        text = findViewById(R.id.text);
        textSize = findViewById(R.id.text_size);
        // The size field is checked both on losing focus and on every keystroke, so its error
        // state follows the text as it is typed.
        textSize.setOnEditFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkTextSize();
                }
            }
        });
        textSize.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkTextSize();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        bold = findViewById(R.id.bold);
        alignLeft = findViewById(R.id.align_left);
        alignLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAlign(0);
            }
        });
        alignCenter = findViewById(R.id.align_center);
        alignCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAlign(1);
            }
        });
        alignRight = findViewById(R.id.align_right);
        alignRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAlign(2);
            }
        });
        color = findViewById(R.id.color);
        color.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
            @Override
            public void onColorChanged(int new_color, ColorPickerView.ColorChangedType changedType) {
                // The picked colour is previewed directly on the caption field, and the add button
                // reads it back from the picker.
                text.setTextColor(new_color);
            }
        });
        View headView = findViewById(R.id.head);
        setBackgroundView(headView);
    }

    @Override
    protected boolean isAdChanged() {
        return true;
    }

    @Override
    protected void initData() {
        expressAdManager = new ExpressAdManager(this, new BiddingAdCachedManager(this), ExpressAdType.large, AdBorderType.top, expressAd, scroll);
        expressAdManager.loadDelayAd();
        // The preview takes the configured image size before any picture is loaded into it.
        Size image_size = ConfigManager.getImageSize(this);
        ViewGroup.LayoutParams imageParams = image.getLayoutParams();
        imageParams.width = image_size.getWidth();
        imageParams.height = image_size.getHeight();
        image.setLayoutParams(imageParams);
        // Only the single-picture callback is used here, and it routes through setImage so the use
        // count is kept; the list callback does nothing on this screen.
        pictureHandler = new PictureHandler(this, true, new OnPictureListener() {
            @Override
            public void onPicture(FileUri uri) {
                setImage(uri);
            }

            @Override
            public void onPicture(List<FileUri> uris) {

            }
        });
        text.setHint(MainApplication.getResString(R.string.image_desc_hint));
        // Left is the highlighted button in the layout at start, and setAlign below needs this
        // reference in place.
        oldAlign = alignLeft;
        Intent intent = getIntent();
        if (intent.hasExtra("image")) {
            DynamicImage oldImage = (DynamicImage) intent.getSerializableExtra("image");
            // A null "image" extra is treated the same as no extra, and the defaults are used.
            if (oldImage == null) {
                initDefaultText();
            } else {
                // The FileUri is rebuilt from the stored string, with its temp flag taken from
                // ImageType.TEMP. A restored picture receives two uses: one added here and one
                // added inside setImage.
                FileUri oldImageUri = new FileUri(Uri.parse(oldImage.uri), oldImage.type == ImageType.TEMP);
                oldImageUri.addOneUse();
                setImage(oldImageUri);
                if (oldImage.desc == null) {
                    initDefaultText();
                } else {
                    text.setText(oldImage.desc.text);
                    textSize.setText(Integer.toString(oldImage.desc.textSize));
                    bold.setChecked(oldImage.desc.isBold);
                    setAlign(oldImage.desc.align);
                    color.setColor(oldImage.desc.color, true);
                }
            }
        } else {
            initDefaultText();
        }
        registerNetworkCallback();
    }

    /**
     * Defaults for a new caption are size 16, centre alignment and the colour resource text_black.
     */
    private void initDefaultText() {
        textSize.setText("16");
        setAlign(1);
        color.setColor(getColor(R.color.text_black), false);
    }

    @Override
    protected void destroyView() {
        // Releases this screen's use of the current picture; an imageUri of null is ignored.
        subtractOneUse(imageUri);
    }

    /**
     * Drops one use from the given uri. If deleteTempUri reports a deletion and the uri is the
     * current picture, imageUri is cleared so it no longer points at the removed file.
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
     * Releases the old picture before storing the new one. If the same FileUri is passed again,
     * its count drops by one and rises by one, leaving no net change. Passing null hides the
     * delete button and restores the default drawable.
     */
    private void setImage(FileUri newUri) {
        subtractOneUse(imageUri);
        imageUri = newUri;
        if (newUri == null) {
            delete.setVisibility(View.GONE);
            image.setImageResource(R.drawable.default_image_round);
        } else {
            newUri.addOneUse();
            delete.setVisibility(View.VISIBLE);
            // Disk caching is off, so each load reads the uri again rather than a cached copy.
            Glide.with(this)
                    .load(newUri.uri)
                    .apply(new RequestOptions()
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .placeholder(R.drawable.default_image_round)
                            .error(R.drawable.default_image_round))
                    .into(image);
        }
    }

    /**
     * Any value other than 1 or 2 highlights the left button. A restored align of 5, for example,
     * shows as left, while this.align keeps 5 and is returned unchanged.
     */
    private void setAlign(int align) {
        this.align = align;
        switch (align) {
            case 1:
                oldAlign.setBackgroundResource(R.drawable.button_gray);
                alignCenter.setBackgroundResource(R.drawable.button_link);
                oldAlign = alignCenter;
                break;
            case 2:
                oldAlign.setBackgroundResource(R.drawable.button_gray);
                alignRight.setBackgroundResource(R.drawable.button_link);
                oldAlign = alignRight;
                break;
            default:
                oldAlign.setBackgroundResource(R.drawable.button_gray);
                alignLeft.setBackgroundResource(R.drawable.button_link);
                oldAlign = alignLeft;
                break;
        }
    }

    /**
     * Marks the size field as in error and returns false when it is blank, longer than nine
     * characters or rejected by Validation.isNumber; otherwise it clears the error. The add button
     * uses the result, and the field listeners use it for the error display only.
     */
    private boolean checkTextSize() {
        CharSequence text = textSize.getText();
        if (Validation.isBlank(text) || text.length() > 9 || !Validation.isNumber(text)) {
            textSize.setError(true);
            return false;
        }
        textSize.setError(false);
        return true;
    }

    /**
     * expressAdManager is created in initData, so these ad callbacks depend on initData having run
     * first.
     */
    @Override
    protected void loadNetData() {
        expressAdManager.loadAd();
    }

    @Override
    protected void onNetworkAvailable() {
        expressAdManager.onNetworkAvailable();
    }

    @Override
    protected void onAdChanged(boolean isRemove) {
        // Ads are cleared only when they are removed; otherwise the current ones stay.
        if (isRemove) {
            expressAdManager.clear();
        }
    }
}
