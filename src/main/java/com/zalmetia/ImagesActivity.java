/*
 * Shows a batch of Code objects, handed over through the static codeMaps table, as a list of
 * rendered code images and lets the user restyle all of them at once before exporting them as a
 * zip or a spreadsheet. isEnabled takes the list out of codeMaps using the intent's id. initView
 * binds views and click handlers. initData then loads saved styles from ConfigManager (many keyed
 * by the first code's barcode format), picks which option panels that format supports, and
 * registers the two export launchers. Each style change updates a field, usually stores it through
 * ConfigManager, and calls previewCodeImage, which builds a CodeCreateParam from the fields and
 * passes it to CodeImageAdapter. The save dialog starts document creation through a launcher, and
 * the returned Uri goes with the same kind of parameter set to CodeSaveZipTask or
 * CodeSaveExcelTask.
 */
package com.zalmetia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Size;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.zalmetia.adapter.CodeImageAdapter;
import com.zalmetia.code.Code;
import com.zalmetia.code.CodeAngleStyle;
import com.zalmetia.code.CodeCreateParam;
import com.zalmetia.code.CodeLogoType;
import com.zalmetia.code.database.CodeWordAlign;
import com.zalmetia.colorpicker.ColorPickerView;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.file.FileManager;
import com.zalmetia.file.FileUri;
import com.zalmetia.image.ImageHandler;
import com.zalmetia.image.PictureHandler;
import com.zalmetia.listener.OnCompleteListener;
import com.zalmetia.listener.OnItemClickListener;
import com.zalmetia.listener.OnPictureListener;
import com.zalmetia.listener.OnValueChangedListener;
import com.zalmetia.model.ad.AdBorderType;
import com.zalmetia.model.ad.BannerAdManager;
import com.zalmetia.model.ad.cache.BiddingAdCachedManager;
import com.zalmetia.task.CodeImageTask;
import com.zalmetia.task.CodeSaveExcelTask;
import com.zalmetia.task.CodeSaveZipTask;
import com.zalmetia.task.response.BaseResponse;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.AngleView;
import com.zalmetia.view.BarView;
import com.zalmetia.view.CommItemDecoration;
import com.zalmetia.view.EditView;
import com.zalmetia.view.ProgressView;
import com.zalmetia.view.extend.ExtendColorPickerView;
import com.zalmetia.view.extend.ToastDialog;
import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;
import java.util.List;

/**
 * Works as one batch editor. Each control writes a single field, and getCreateParam reads that
 * field for every item, so all codes in the list share one style.
 */
public class ImagesActivity extends BaseActivity {
    /**
     * Static handoff table. The caller stores a list under some id and passes that id as the "id"
     * extra. isEnabled removes the entry, so each list is taken once and does not stay in the map.
     */
    public static HashMap<String, List<Code>> codeMaps = new HashMap<>();

    private LinearLayout ad;
    private BannerAdManager bannerAdManager;
    private RelativeLayout saveDialog;
    private ImageView save;
    private LinearLayout colorLayout;
    private ExtendColorPickerView colorView;
    private ExtendColorPickerView color1View;
    private CheckBox color1Show;
    private TextView color1ShowText;
    private ExtendColorPickerView bgColorView;
    private LinearLayout bgLayout;
    private PictureHandler bgHandler;
    private PictureHandler logoHandler;
    private LinearLayout wordLayout;
    private CheckBox wordShow;
    private LinearLayout wordAlignLayout;
    private Spinner wordAlignView;
    private CheckBox wordBold;
    private Spinner wordTypefaceView;
    private EditView wordSizeView;
    private CheckBox labelShow;
    private EditView widthView;
    private EditView heightView;
    private EditView paddingView;
    private EditView wordPaddingView;
    private LinearLayout paramLayout;
    private LinearLayout logoLayout;
    private RadioGroup logoGroup;
    private LinearLayout levelLayout;
    private BarView levelView;
    private LinearLayout symbolShapeLayout;
    private RadioGroup symbolShapeGroup;
    private LinearLayout angleLayout;
    private AngleView angleView;
    /**
     * Drawable ids for the twelve built-in logos, indexed by the tag set on each logo button in
     * initView. Its order must match logoKeys.
     */
    private int[] logoRes;
    private CodeImageAdapter codeImageAdapter;
    private RecyclerView codeImages;
    private ImageView menuColorIcon;
    private ImageView menuBgIcon;
    private ImageView menuWordIcon;
    private ImageView menuLogoIcon;
    private ImageView menuParamIcon;
    private TextView menuColorTxt;
    private TextView menuBgTxt;
    private TextView menuWordTxt;
    private TextView menuLogoTxt;
    private TextView menuParamTxt;
    private ProgressView progress;
    private TextView title;
    /**
     * Both launchers are registered in initData and used only by the save dialog buttons in
     * initView, so registration has to happen before those buttons can be pressed.
     */
    private ActivityResultLauncher<Intent> excelLauncher;
    private ActivityResultLauncher<Intent> zipLauncher;

    /**
     * Format of the first code in the batch. It decides which panels show and keys the per-format
     * settings in ConfigManager, so the whole batch is styled as that one format.
     */
    private BarcodeFormat format;
    private List<Code> codes;
    /**
     * Main code color. It is opaque black until initData loads the stored value.
     */
    private int color = 0xFF000000;
    /**
     * Second color. It is the stroke color for QR_CODE and the word color for other formats.
     * getCreateParam uses it only while color1View is visible and otherwise falls back to color.
     */
    private int color1 = 0xFF000000;
    /**
     * Background color, opaque white by default. A picker change other than alpha also clears
     * bgImage.
     */
    private int bgColor = 0xFFFFFFFF;
    /**
     * Picked background picture. It is null when none is chosen, after delete_bg, or after a
     * non-alpha background color change.
     */
    private Bitmap bgImage;
    /**
     * Logo bitmap from a built-in drawable or a picked picture. It is null after delete_logo, and
     * a logo style change only re-renders while it is set.
     */
    private Bitmap logo;
    private CodeLogoType logoType = CodeLogoType.Source;
    private ErrorCorrectionLevel level = ErrorCorrectionLevel.M;
    private CodeAngleStyle angleStyle = CodeAngleStyle.Angle;
    /**
     * Changed only by the Data Matrix shape radio group, so other formats keep FORCE_SQUARE.
     */
    public SymbolShapeHint symbolShape = SymbolShapeHint.FORCE_SQUARE;

    private Typeface wordTypeface = Typeface.DEFAULT;
    private CodeWordAlign wordAlign = CodeWordAlign.Default;
    /**
     * Set to 0 when the word size field is blank. initData leaves the field empty for a stored 0.
     */
    private int wordSize = 0;

    private int width = 600;
    /**
     * Read by getCreateParam only while heightView is visible, which happens only for the
     * one-dimensional formats. A blank height field gives 0.
     */
    private int height = 0;
    private int padding = 20;
    private int wordPadding = 2;

    /**
     * Index of the option panel currently shown, 0 to 4 as used by showLayout. It starts at 0, the
     * color panel.
     */
    private int selectIndex;

    @Override
    protected boolean isEnabled() {
        // The screen is refused when the id extra is blank, when nothing is stored under it, or
        // when the stored list is empty. The entry is removed even in the empty case, so a second
        // call with the same id finds nothing.
        String id = getIntent().getStringExtra("id");
        if (Validation.isBlank(id)) {
            return false;
        }
        codes = codeMaps.get(id);
        codeMaps.remove(id);
        return codes != null && !codes.isEmpty();
    }

    /**
     * Binds every view and wires the click, focus, text and editor listeners. The handlers read
     * bgHandler, logoHandler and the launchers only when they fire, which lets initData create
     * those objects later.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_images);

        ad = (LinearLayout) findViewById(R.id.ad);
        progress = (ProgressView) findViewById(R.id.progress);

        title = (TextView) findViewById(R.id.title);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        saveDialog = (RelativeLayout) findViewById(R.id.save_dialog);
        saveDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDialog.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.save_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDialog.setVisibility(View.GONE);
                // Starts document creation through zipLauncher with a default file name, the zip
                // MIME type and an initial location Uri. The outcome arrives in the zipLauncher
                // callback registered in initData.
                FileManager.createDocument(zipLauncher,
                        "code.zip", "application/zip",
                        Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADocuments"));
            }
        });
        findViewById(R.id.save_excel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDialog.setVisibility(View.GONE);
                // Same flow as the zip button, using a spreadsheet name and MIME type, with the
                // result going to the excelLauncher callback.
                FileManager.createDocument(excelLauncher,
                        "code.xls", "application/vnd.ms-excel",
                        Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADocuments"));
            }
        });

        save = (ImageView) findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only opens the choice dialog. Tapping the dialog background closes it again, and
                // so does back in onBackPressed.
                saveDialog.setVisibility(View.VISIBLE);
            }
        });

        codeImages = (RecyclerView) findViewById(R.id.code_images);

        colorLayout = (LinearLayout) findViewById(R.id.color_layout);
        bgLayout = (LinearLayout) findViewById(R.id.bg_layout);
        wordLayout = (LinearLayout) findViewById(R.id.word_layout);
        logoLayout = (LinearLayout) findViewById(R.id.logo_layout);
        paramLayout = (LinearLayout) findViewById(R.id.param_layout);

        colorView = (ExtendColorPickerView) findViewById(R.id.color);
        color1View = (ExtendColorPickerView) findViewById(R.id.color1);
        color1Show = (CheckBox) findViewById(R.id.color1_show);
        color1ShowText = (TextView) findViewById(R.id.color1_show_text);

        bgColorView = (ExtendColorPickerView) findViewById(R.id.bg_color);

        findViewById(R.id.photo_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bgHandler is created in initData using the computed image size. The picked
                // picture arrives in its onPicture callback.
                bgHandler.selectPictureByPhoto();
            }
        });
        findViewById(R.id.camera_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bgHandler.selectPictureByCamera();
            }
        });
        findViewById(R.id.delete_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-renders only when a background actually existed, so a delete with nothing set
                // does no work.
                if (bgImage != null) {
                    bgImage = null;
                    previewCodeImage();
                }
            }
        });

        logoGroup = (RadioGroup) findViewById(R.id.logo_group);
        // logoKeys and logoRes are parallel arrays: entry i of one pairs with entry i of the
        // other. The loop below walks exactly twelve entries, so adding a logo means extending
        // both arrays and the loop bound.
        int[] logoKeys = new int[]{R.id.text, R.id.url, R.id.product
                , R.id.isbn, R.id.card, R.id.sms
                , R.id.tel, R.id.wifi, R.id.email
                , R.id.geo, R.id.calendar, R.id.drug};
        logoRes = new int[]{R.drawable.text, R.drawable.url, R.drawable.product
                , R.drawable.isbn, R.drawable.card, R.drawable.sms
                , R.drawable.tel, R.drawable.wifi, R.drawable.email
                , R.drawable.geo, R.drawable.calendar, R.drawable.drug};
        for (int i = 0; i < 12; i++) {
            View logoView = findViewById(logoKeys[i]);
            // Stores the index as the tag so the shared click code can find its drawable. For
            // example, tag 4 picks the fifth drawable in logoRes.
            logoView.setTag(i);
            logoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Decodes the resource on each click and replaces any picked or earlier logo.
                    // The current logo style still applies to it.
                    logo = BitmapFactory.decodeResource(getResources(), logoRes[Integer.parseInt(v.getTag().toString())]);
                    previewCodeImage();
                }
            });
        }
        findViewById(R.id.photo_logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoHandler.selectPictureByPhoto();
            }
        });
        findViewById(R.id.camera_logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoHandler.selectPictureByCamera();
            }
        });
        findViewById(R.id.delete_logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (logo != null) {
                    logo = null;
                    previewCodeImage();
                }
            }
        });

        levelLayout = (LinearLayout) findViewById(R.id.level_layout);
        levelView = (BarView) findViewById(R.id.level_view);

        angleLayout = (LinearLayout) findViewById(R.id.angle_layout);
        angleView = (AngleView) findViewById(R.id.angle_view);

        symbolShapeLayout = (LinearLayout) findViewById(R.id.symbol_shape_layout);
        symbolShapeGroup = (RadioGroup) findViewById(R.id.symbol_shape_group);

        wordShow = (CheckBox) findViewById(R.id.word_show);
        wordBold = (CheckBox) findViewById(R.id.word_bold);
        wordTypefaceView = (Spinner) findViewById(R.id.word_typeface);
        wordAlignLayout = (LinearLayout) findViewById(R.id.word_align_layout);
        wordAlignView = (Spinner) findViewById(R.id.word_align);
        wordSizeView = (EditView) findViewById(R.id.word_size);
        // Losing focus only validates, marking the field as in error or clear. It does not store
        // the value.
        wordSizeView.setOnEditFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkWordSize();
                }
            }
        });
        // Validates on every keystroke so the error mark follows the typing. Nothing is stored
        // until the Done action or the word save button.
        wordSizeView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkWordSize();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Done commits the word settings and returns false so the default Done handling still
        // runs. Any other action returns true, which marks it as consumed.
        wordSizeView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    saveWordParam();
                    return false;
                } else {
                    return true;
                }
            }
        });
        labelShow = (CheckBox) findViewById(R.id.label_show);
        widthView = (EditView) findViewById(R.id.width);
        // Width, height, padding and word padding follow the same pattern as word size. Their Done
        // action and param_save commit the whole group through saveOtherParam, not a single field.
        widthView.setOnEditFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkWidth();
                }
            }
        });
        widthView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkWidth();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        widthView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    saveOtherParam();
                    return false;
                } else {
                    return true;
                }
            }
        });
        // initData hides this field for formats that are not one-dimensional, and saveOtherParam
        // then skips its check entirely.
        heightView = (EditView) findViewById(R.id.height);
        heightView.setOnEditFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkHeight();
                }
            }
        });
        heightView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkHeight();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        heightView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    saveOtherParam();
                    return false;
                } else {
                    return true;
                }
            }
        });
        // Padding accepts 0, unlike width, which needs at least 100.
        paddingView = (EditView) findViewById(R.id.padding);
        paddingView.setOnEditFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkPadding();
                }
            }
        });
        paddingView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkPadding();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        paddingView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    saveOtherParam();
                    return false;
                } else {
                    return true;
                }
            }
        });
        // Word padding uses the same 0 to 10000 range as padding.
        wordPaddingView = (EditView) findViewById(R.id.word_padding);
        wordPaddingView.setOnEditFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkWordPadding();
                }
            }
        });
        wordPaddingView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkWordPadding();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        wordPaddingView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    saveOtherParam();
                    return false;
                } else {
                    return true;
                }
            }
        });

        findViewById(R.id.word_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the soft keyboard first, then validates and commits the word size.
                ConfigManager.hideSoftBoard(ImagesActivity.this);
                saveWordParam();
            }
        });
        findViewById(R.id.param_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConfigManager.hideSoftBoard(ImagesActivity.this);
                saveOtherParam();
            }
        });

        menuColorIcon = (ImageView) findViewById(R.id.menu_color_icon);
        menuBgIcon = (ImageView) findViewById(R.id.menu_bg_icon);
        menuWordIcon = (ImageView) findViewById(R.id.menu_word_icon);
        menuLogoIcon = (ImageView) findViewById(R.id.menu_logo_icon);
        menuParamIcon = (ImageView) findViewById(R.id.menu_param_icon);

        menuColorTxt = (TextView) findViewById(R.id.menu_color_txt);
        menuBgTxt = (TextView) findViewById(R.id.menu_bg_txt);
        menuWordTxt = (TextView) findViewById(R.id.menu_word_txt);
        menuLogoTxt = (TextView) findViewById(R.id.menu_logo_txt);
        menuParamTxt = (TextView) findViewById(R.id.menu_param_txt);

        // Menu items map to panel indexes 0 to 4: color, background, word, logo and parameters,
        // matching the cases in showLayout.
        findViewById(R.id.menu_color).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLayout(0);
            }
        });
        findViewById(R.id.menu_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLayout(1);
            }
        });
        findViewById(R.id.menu_word).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLayout(2);
            }
        });
        findViewById(R.id.menu_logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLayout(3);
            }
        });
        findViewById(R.id.menu_param).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLayout(4);
            }
        });

        setBackgroundView(findViewById(R.id.head));
    }

    /**
     * Loads the saved styles and attaches the value listeners after initView has found the views.
     * It reads codes.get(0), so it relies on isEnabled having loaded a non-empty list. Color
     * pickers, check boxes and spinners get their restored values before their listeners are
     * attached, so restoring does not write back to ConfigManager or trigger extra previews.
     */
    @Override
    protected void initData() {
        // The banner loads into the ad container found in initView. onNetworkAvailable and
        // onAdChanged forward later events to this manager.
        bannerAdManager = new BannerAdManager(this, new BiddingAdCachedManager(this), AdBorderType.bottom, ad);
        bannerAdManager.loadAd();

        Code code = codes.get(0);
        format = code.result.getBarcodeFormat();

        color = ConfigManager.getCodeImageColor();
        // The listener is attached only after the stored color is set.
        colorView.setColor(color, false);
        colorView.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color, ColorPickerView.ColorChangedType colorChangedType) {
                // ImagesActivity.this is needed because the callback parameter named color shadows
                // the field.
                ImagesActivity.this.color = color;
                ConfigManager.setCodeImageColor(ImagesActivity.this.color);
                previewCodeImage();
            }
        });

        bgColor = ConfigManager.getCodeImageBgColor();
        bgColorView.setColor(bgColor, false);
        bgColorView.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color, ColorPickerView.ColorChangedType colorChangedType) {
                // A change to the alpha channel alone keeps a chosen background picture. Any other
                // change drops the picture so the new color shows. In both cases bgColor is
                // stored.
                if (colorChangedType != ColorPickerView.ColorChangedType.Alpha) {
                    bgImage = null;
                }
                bgColor = color;
                ConfigManager.setCodeImageBgColor(bgColor);
                previewCodeImage();
            }
        });

        labelShow.setChecked(ConfigManager.getCodeImageShowLabel());
        labelShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ConfigManager.setCodeImageShowLabel(isChecked);
                previewCodeImage();
            }
        });

        wordBold.setChecked(ConfigManager.getCodeImageWordBold());
        wordBold.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ConfigManager.setCodeImageWordBold(isChecked);
                previewCodeImage();
            }
        });

        // The adapter shows R.array.word_typefaces. The startup switch and the listener below
        // assume the order DEFAULT, SANS_SERIF, SERIF, MONOSPACE at indexes 0 to 3.
        ArrayAdapter<CharSequence> wordTypefaceAdapter = new ArrayAdapter<>(this
                , R.layout.item_spinner, MainApplication.getStringArray(R.array.word_typefaces));
        wordTypefaceAdapter.setDropDownViewResource(R.layout.item_spinner_dropdown);
        wordTypefaceView.setAdapter(wordTypefaceAdapter);
        String typeface = ConfigManager.getCodeImageWordTypeface();
        int typefaceIndex;
        // Maps the stored name to a Typeface and a spinner index. Any name not matched falls to
        // DEFAULT at index 0. For example, "SERIF" gives Typeface.SERIF and index 2.
        switch (typeface) {
            case "MONOSPACE":
                wordTypeface = Typeface.MONOSPACE;
                typefaceIndex = 3;
                break;
            case "SANS_SERIF":
                wordTypeface = Typeface.SANS_SERIF;
                typefaceIndex = 1;
                break;
            case "SERIF":
                wordTypeface = Typeface.SERIF;
                typefaceIndex = 2;
                break;
            default:
                wordTypeface = Typeface.DEFAULT;
                typefaceIndex = 0;
                break;
        }
        wordTypefaceView.setSelection(typefaceIndex);
        wordTypefaceView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Reverse of the startup mapping. It stores the exact names that the startup
                // switch recognizes.
                switch (i) {
                    case 3:
                        wordTypeface = Typeface.MONOSPACE;
                        ConfigManager.setCodeImageWordTypeface("MONOSPACE");
                        break;
                    case 1:
                        wordTypeface = Typeface.SANS_SERIF;
                        ConfigManager.setCodeImageWordTypeface("SANS_SERIF");
                        break;
                    case 2:
                        wordTypeface = Typeface.SERIF;
                        ConfigManager.setCodeImageWordTypeface("SERIF");
                        break;
                    default:
                        wordTypeface = Typeface.DEFAULT;
                        ConfigManager.setCodeImageWordTypeface("DEFAULT");
                        break;
                }
                previewCodeImage();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        ArrayAdapter<CharSequence> wordAlignAdapter = new ArrayAdapter<>(this
                , R.layout.item_spinner, MainApplication.getStringArray(R.array.word_aligns));
        wordAlignAdapter.setDropDownViewResource(R.layout.item_spinner_dropdown);
        wordAlignView.setAdapter(wordAlignAdapter);
        // valueOf throws IllegalArgumentException if the stored text is not a CodeWordAlign
        // constant name. The listener stores name(), which keeps the round trip valid.
        wordAlign = CodeWordAlign.valueOf(ConfigManager.getCodeImageWordAlign());
        // Spinner index order is Default 0, Both 1, Center 2. Any other constant shows as index 0.
        switch (wordAlign) {
            case Center:
                wordAlignView.setSelection(2);
                break;
            case Both:
                wordAlignView.setSelection(1);
                break;
            default:
                wordAlignView.setSelection(0);
                break;
        }
        wordAlignView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 2:
                        wordAlign = CodeWordAlign.Center;
                        break;
                    case 1:
                        wordAlign = CodeWordAlign.Both;
                        break;
                    default:
                        wordAlign = CodeWordAlign.Default;
                        break;
                }
                ConfigManager.setCodeImageWordAlign(wordAlign.name());
                previewCodeImage();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Word size is stored per format. A stored 0 leaves the field empty, which checkWordSize
        // turns back into 0.
        wordSize = ConfigManager.getCodeImageWordSize(format);
        if (wordSize > 0) {
            wordSizeView.setText(Integer.toString(wordSize));
        }

        // The listener stores style names with name(), so valueOf maps them back. Any style other
        // than Circle or Round checks the source option.
        logoType = CodeLogoType.valueOf(ConfigManager.getCodeImageIconStyle());
        if (logoType == CodeLogoType.Circle) {
            logoGroup.check(R.id.logo_circle);
        } else if (logoType == CodeLogoType.Round) {
            logoGroup.check(R.id.logo_round);
        } else {
            logoGroup.check(R.id.logo_source);
        }
        logoGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.logo_circle) {
                    logoType = CodeLogoType.Circle;
                } else if (i == R.id.logo_round) {
                    logoType = CodeLogoType.Round;
                } else {
                    logoType = CodeLogoType.Source;
                }
                ConfigManager.setCodeImageIconStyle(logoType.name());
                // The style only changes how a logo is drawn, so the preview is skipped when there
                // is no logo. The choice is still stored.
                if (logo != null) {
                    previewCodeImage();
                }
            }
        });

        // Width, padding and word padding are shown for every format and loaded per format. Height
        // is loaded only in the one-dimensional branch below, so other formats keep the field
        // default of 0.
        width = ConfigManager.getCodeImageWidth(format);
        widthView.setText(Integer.toString(width));
        padding = ConfigManager.getCodeImagePadding(format);
        paddingView.setText(Integer.toString(padding));
        wordPadding = ConfigManager.getCodeImageWordPadding(format);
        wordPaddingView.setText(Integer.toString(wordPadding));

        // QR_CODE hides the text line, alignment and height (getCreateParam then uses width as
        // height), shows error level and corner style, and uses the second color as a stroke
        // color.
        if (format == BarcodeFormat.QR_CODE) {
            wordShow.setVisibility(View.GONE);
            wordAlignLayout.setVisibility(View.GONE);
            levelLayout.setVisibility(View.VISIBLE);
            angleLayout.setVisibility(View.VISIBLE);
            symbolShapeLayout.setVisibility(View.GONE);
            heightView.setVisibility(View.GONE);

            color1Show.setChecked(ConfigManager.getCodeImageShowStokeColor());
            color1ShowText.setText(MainApplication.getResString(R.string.stoke_color));
            color1Show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ConfigManager.setCodeImageShowStokeColor(isChecked);
                    if (isChecked) {
                        color1View.setVisibility(View.VISIBLE);
                    } else {
                        color1View.setVisibility(View.GONE);
                    }
                    previewCodeImage();
                }
            });
            // Visibility follows the restored check state, because the listener above runs only on
            // later changes.
            color1View.setVisibility(color1Show.isChecked() ? View.VISIBLE : View.GONE);
            color1 = ConfigManager.getCodeImageStokeColor();
            color1View.setColor(color1, false);
            color1View.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
                @Override
                public void onColorChanged(int color, ColorPickerView.ColorChangedType colorChangedType) {
                    color1 = color;
                    ConfigManager.setCodeImageStokeColor(color1);
                    previewCodeImage();
                }
            });

            // Four labels for the four level indexes, which initLevel maps to L, M, Q and H.
            levelView.setLbls(new String[]{"7%", "15%", "25%", "30%"});
            initLevel();

            // Angle indexes are 0 Liquefy, 1 LiquefyAngle, 2 Angle, 3 CircleAngle and 4 Circle. A
            // stored style not matched shows index 2, and any other click index becomes Angle.
            angleStyle = CodeAngleStyle.valueOf(ConfigManager.getCodeImageAngleStyle());
            if (angleStyle == CodeAngleStyle.Liquefy) {
                angleView.setSelectedIndex(0);
            } else if (angleStyle == CodeAngleStyle.LiquefyAngle) {
                angleView.setSelectedIndex(1);
            } else if (angleStyle == CodeAngleStyle.CircleAngle) {
                angleView.setSelectedIndex(3);
            } else if (angleStyle == CodeAngleStyle.Circle) {
                angleView.setSelectedIndex(4);
            } else {
                angleView.setSelectedIndex(2);
            }
            angleView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int index) {
                    if (index == 0) {
                        angleStyle = CodeAngleStyle.Liquefy;
                    } else if (index == 1) {
                        angleStyle = CodeAngleStyle.LiquefyAngle;
                    } else if (index == 3) {
                        angleStyle = CodeAngleStyle.CircleAngle;
                    } else if (index == 4) {
                        angleStyle = CodeAngleStyle.Circle;
                    } else {
                        angleStyle = CodeAngleStyle.Angle;
                    }
                    ConfigManager.setCodeImageAngleStyle(angleStyle.name());
                    previewCodeImage();
                }
            });
        } else {
            // Every format other than QR_CODE hides the corner style and uses the second color as
            // the word color. That color is stored under different ConfigManager calls from the QR
            // stroke color.
            angleLayout.setVisibility(View.GONE);

            color1Show.setChecked(ConfigManager.getCodeImageShowWordColor());
            color1ShowText.setText(MainApplication.getResString(R.string.word_color));
            color1Show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ConfigManager.setCodeImageShowWordColor(isChecked);
                    if (isChecked) {
                        color1View.setVisibility(View.VISIBLE);
                    } else {
                        color1View.setVisibility(View.GONE);
                    }
                    previewCodeImage();
                }
            });
            // Same restore order as the QR branch: visibility is set from the restored check state
            // because the listener fires only on later changes.
            color1View.setVisibility(color1Show.isChecked() ? View.VISIBLE : View.GONE);
            color1 = ConfigManager.getCodeImageWordColor();
            color1View.setColor(color1, false);
            color1View.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
                @Override
                public void onColorChanged(int color, ColorPickerView.ColorChangedType colorChangedType) {
                    color1 = color;
                    ConfigManager.setCodeImageWordColor(color1);
                    previewCodeImage();
                }
            });

            // The eleven listed formats get a text line, alignment and height. Any format outside
            // the list, such as PDF_417, AZTEC or DATA_MATRIX, takes the first branch.
            if (!(format == BarcodeFormat.EAN_13
                    || format == BarcodeFormat.EAN_8
                    || format == BarcodeFormat.UPC_A
                    || format == BarcodeFormat.UPC_E
                    || format == BarcodeFormat.CODE_128
                    || format == BarcodeFormat.CODE_39
                    || format == BarcodeFormat.CODE_93
                    || format == BarcodeFormat.RSS_14
                    || format == BarcodeFormat.RSS_EXPANDED
                    || format == BarcodeFormat.CODABAR
                    || format == BarcodeFormat.ITF)) {
                wordShow.setVisibility(View.GONE);
                wordAlignLayout.setVisibility(View.GONE);
                heightView.setVisibility(View.GONE);

                // PDF_417 and AZTEC reuse the four-step level bar with their own labels. The level
                // is stored per format, so each format keeps its own choice.
                if (format == BarcodeFormat.PDF_417) {
                    levelLayout.setVisibility(View.VISIBLE);
                    symbolShapeLayout.setVisibility(View.GONE);

                    levelView.setLbls(new String[]{"25%", "36%", "48%", "60%"});
                    initLevel();
                } else if (format == BarcodeFormat.AZTEC) {
                    levelLayout.setVisibility(View.VISIBLE);
                    symbolShapeLayout.setVisibility(View.GONE);

                    levelView.setLbls(new String[]{"10%", "35%", "65%", "90%"});
                    initLevel();
                } else {
                    levelLayout.setVisibility(View.GONE);

                    // The shape choice lives only in the symbolShape field and, unlike the other
                    // settings, is not passed to ConfigManager.
                    if (format == BarcodeFormat.DATA_MATRIX) {
                        symbolShapeLayout.setVisibility(View.VISIBLE);
                        symbolShapeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                                // Square and rectangle force that shape. Any other checked id
                                // gives FORCE_NONE.
                                if (i == R.id.symbol_shape_square) {
                                    symbolShape = SymbolShapeHint.FORCE_SQUARE;
                                } else if (i == R.id.symbol_shape_rectangle) {
                                    symbolShape = SymbolShapeHint.FORCE_RECTANGLE;
                                } else {
                                    symbolShape = SymbolShapeHint.FORCE_NONE;
                                }
                                previewCodeImage();
                            }
                        });
                    } else {
                        symbolShapeLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                // One-dimensional formats show the text line, alignment and height, and hide error
                // level and symbol shape.
                wordShow.setVisibility(View.VISIBLE);
                wordAlignLayout.setVisibility(View.VISIBLE);
                levelLayout.setVisibility(View.GONE);
                symbolShapeLayout.setVisibility(View.GONE);
                heightView.setVisibility(View.VISIBLE);

                wordShow.setChecked(ConfigManager.getCodeImageShowWord());
                wordShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        ConfigManager.setCodeImageShowWord(isChecked);
                        previewCodeImage();
                    }
                });

                // A stored height of 0 leaves the field blank, which matches what checkHeight
                // returns for a blank field.
                height = ConfigManager.getCodeImageHeight(format);
                if (height > 0) {
                    heightView.setText(Integer.toString(height));
                }
            }
        }

        // The title is the batch-create string followed by the format name in full-width
        // parentheses.
        title.setText(MainApplication.getResString(R.string.code_batch_create)
                + "（" + format + "）");

        // The size is computed once from the first code and the loaded width and height. It bounds
        // the pictures the two handlers accept, so later width changes do not update these limits.
        Size imageSize = CodeImageTask.getRealSize(code, width, height);
        int maxIconSize = CodeImageTask.getMaxIconSize(imageSize.getWidth(), imageSize.getHeight());
        // Clamped to 1 so the logo handler never receives a zero or negative size. For example, a
        // computed 0 becomes 1.
        if (maxIconSize < 1) {
            maxIconSize = 1;
        }
        // The logo handler gets maxIconSize for both of its first two sizes and 1 for the next
        // two. A picked file is decoded. On failure a toast is shown and the current logo is kept.
        logoHandler = new PictureHandler(this, false, maxIconSize, maxIconSize, 1, 1
                , new OnPictureListener() {
            @Override
            public void onPicture(FileUri fileUri) {
                Bitmap bitmap = ImageHandler.getBitmap(fileUri.uri);
                if (bitmap == null) {
                    ToastDialog.show(R.string.picture_read_fail, Toast.LENGTH_SHORT);
                } else {
                    logo = bitmap;
                    previewCodeImage();
                }
                // The temporary file is deleted whether or not decoding succeeded.
                fileUri.deleteTempUri();
            }

            @Override
            public void onPicture(List<FileUri> fileUris) {

            }
        });

        // The background handler gets the computed image size for both size pairs. It follows the
        // same decode, toast and cleanup steps as the logo handler.
        bgHandler = new PictureHandler(this, false
                , imageSize.getWidth(), imageSize.getHeight()
                , imageSize.getWidth(), imageSize.getHeight()
                , new OnPictureListener() {
            @Override
            public void onPicture(FileUri fileUri) {
                Bitmap bitmap = ImageHandler.getBitmap(fileUri.uri);
                if (bitmap == null) {
                    ToastDialog.show(R.string.picture_read_fail, Toast.LENGTH_SHORT);
                } else {
                    bgImage = bitmap;
                    previewCodeImage();
                }
                fileUri.deleteTempUri();
            }

            @Override
            public void onPicture(List<FileUri> fileUris) {

            }
        });

        // registerForActivityResult must be called before the activity reaches the STARTED state,
        // so these launchers have to be registered during creation, as is done here.
        excelLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // Any result code other than RESULT_OK, such as the user cancelling, does nothing.
                // RESULT_OK without a Uri counts as a failed save.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    if (result.getData() == null || result.getData().getData() == null) {
                        ToastDialog.show(R.string.save_failed, Toast.LENGTH_SHORT);
                    } else {
                        // Disabling the save button prevents a second export from starting while
                        // this one runs.
                        save.setEnabled(false);
                        // getCreateParam builds a new parameter object from the current fields, so
                        // later style edits do not change which values this export was given.
                        CodeSaveExcelTask task = new CodeSaveExcelTask(result.getData().getData(), codes, getCreateParam(), new OnCompleteListener<BaseResponse>() {
                            @Override
                            public void onComplete(BaseResponse baseResponse) {
                                // The task may finish after the screen is gone, so the progress
                                // view and button are touched only while the activity is still
                                // running. The result toast is shown either way.
                                if (ConfigManager.isRunning(ImagesActivity.this)) {
                                    progress.hideProgress();
                                    save.setEnabled(true);
                                }
                                ToastDialog.show(baseResponse.message, Toast.LENGTH_SHORT);
                            }
                        });
                        task.setOnProgressChangedListener(new OnValueChangedListener<Integer>() {
                            @Override
                            public void onChanged(Integer value) {
                                // Progress updates use the same running check before touching the
                                // view.
                                if (ConfigManager.isRunning(ImagesActivity.this)) {
                                    progress.setProgressValue(value);
                                }
                            }
                        });
                        progress.showProgress(MainApplication.getResString(R.string.progress_saving), true);
                        task.execute();
                    }
                }
            }
        });
        // Same flow as the spreadsheet export, writing through CodeSaveZipTask instead.
        zipLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    if (result.getData() == null || result.getData().getData() == null) {
                        ToastDialog.show(R.string.save_failed, Toast.LENGTH_SHORT);
                    } else {
                        save.setEnabled(false);
                        CodeSaveZipTask task = new CodeSaveZipTask(result.getData().getData(), codes, getCreateParam(), new OnCompleteListener<BaseResponse>() {
                            @Override
                            public void onComplete(BaseResponse baseResponse) {
                                if (ConfigManager.isRunning(ImagesActivity.this)) {
                                    progress.hideProgress();
                                    save.setEnabled(true);
                                }
                                ToastDialog.show(baseResponse.message, Toast.LENGTH_SHORT);
                            }
                        });
                        task.setOnProgressChangedListener(new OnValueChangedListener<Integer>() {
                            @Override
                            public void onChanged(Integer value) {
                                if (ConfigManager.isRunning(ImagesActivity.this)) {
                                    progress.setProgressValue(value);
                                }
                            }
                        });
                        progress.showProgress(MainApplication.getResString(R.string.progress_saving), true);
                        task.execute();
                    }
                }
            }
        });

        // The item animator is removed, so re-rendered items are swapped in without change
        // animations.
        codeImages.setLayoutManager(new LinearLayoutManager(this));
        codeImages.setItemAnimator(null);
        codeImages.addItemDecoration(new CommItemDecoration(getResources().getDimensionPixelSize(R.dimen.padding8)));
        // The adapter shares the same codes list that the export tasks receive.
        codeImageAdapter = new CodeImageAdapter(this, codes);
        codeImages.setAdapter(codeImageAdapter);

        // The first preview uses the restored settings, after all views, handlers and listeners
        // are set.
        previewCodeImage();

        registerNetworkCallback();
    }

    /**
     * Launcher results go to the callbacks registered in initData. This override passes the older
     * request-code path on to UMShareAPI.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while ConfigManager.isRunning reports false. Otherwise it first closes
        // the save dialog and only leaves the screen when the dialog is hidden.
        if (ConfigManager.isRunning(ImagesActivity.this)) {
            if (saveDialog.getVisibility() == View.VISIBLE) {
                saveDialog.setVisibility(View.GONE);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onNetworkAvailable() {
        bannerAdManager.onNetworkAvailable();
    }

    @Override
    protected boolean isAdChanged() {
        return true;
    }

    @Override
    protected void onAdChanged(boolean startApp) {
        // When startApp is true the banner is cleared. Otherwise the current banner stays.
        if (startApp) {
            bannerAdManager.clear();
        }
    }

    @Override
    protected boolean hasSoftBoard() {
        return true;
    }

    /**
     * Restores the error level for the current format and binds the level bar. It is called for
     * QR_CODE, PDF_417 and AZTEC after their labels are set. Index order is L 0, M 1, Q 2, H 3,
     * with M as the fallback both when restoring and when clicking. valueOf throws if the stored
     * text is not a level name.
     */
    private void initLevel() {
        level = ErrorCorrectionLevel.valueOf(ConfigManager.getCodeImageErrorLevel(format));
        if (level == ErrorCorrectionLevel.L) {
            levelView.setSelectedIndex(0);
        } else if (level == ErrorCorrectionLevel.Q) {
            levelView.setSelectedIndex(2);
        } else if (level == ErrorCorrectionLevel.H) {
            levelView.setSelectedIndex(3);
        } else {
            levelView.setSelectedIndex(1);
        }
        levelView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                if (index == 0) {
                    level = ErrorCorrectionLevel.L;
                } else if (index == 2) {
                    level = ErrorCorrectionLevel.Q;
                } else if (index == 3) {
                    level = ErrorCorrectionLevel.H;
                } else {
                    level = ErrorCorrectionLevel.M;
                }
                ConfigManager.setCodeImageErrorLevel(format, level.name());
                previewCodeImage();
            }
        });
    }

    /**
     * Returns 0 for blank, the number for 2 to 10000, and null for anything else, setting the
     * field's error mark to match. Text over nine characters is rejected before parseInt, and nine
     * digits reach at most 999999999, below Integer.MAX_VALUE. For example, "1" gives null and
     * "12" gives 12.
     */
    private Integer checkWordSize() {
        CharSequence value = wordSizeView.getText();
        if (Validation.isBlank(value)) {
            wordSizeView.setError(false);
            return 0;
        } else if (value.length() > 9 || !Validation.isNumber(value)) {
            wordSizeView.setError(true);
            return null;
        } else {
            Integer size = Integer.parseInt(value.toString());
            if (size >= 2 && size <= 10000) {
                wordSizeView.setError(false);
                return size;
            } else {
                wordSizeView.setError(true);
                return null;
            }
        }
    }

    /**
     * Unlike word size, a blank width is an error. The accepted range is 100 to 10000, so "99"
     * gives null and "600" gives 600.
     */
    private Integer checkWidth() {
        CharSequence value = widthView.getText();
        if (Validation.isBlank(value)
                || value.length() > 9 || !Validation.isNumber(value)) {
            widthView.setError(true);
            return null;
        } else {
            Integer size = Integer.parseInt(value.toString());
            if (size >= 100 && size <= 10000) {
                widthView.setError(false);
                return size;
            } else {
                widthView.setError(true);
                return null;
            }
        }
    }

    /**
     * A blank height gives 0 with no error. Otherwise 15 to 10000 is accepted, so "14" gives null
     * and "80" gives 80.
     */
    private Integer checkHeight() {
        CharSequence value = heightView.getText();
        if (Validation.isBlank(value)) {
            heightView.setError(false);
            return 0;
        } else if (value.length() > 9 || !Validation.isNumber(value)) {
            heightView.setError(true);
            return null;
        } else {
            Integer size = Integer.parseInt(value.toString());
            if (size >= 15 && size <= 10000) {
                heightView.setError(false);
                return size;
            } else {
                heightView.setError(true);
                return null;
            }
        }
    }

    /**
     * A blank padding is an error. The accepted range is 0 to 10000, so "0" gives 0.
     */
    private Integer checkPadding() {
        CharSequence value = paddingView.getText();
        if (Validation.isBlank(value)
                || value.length() > 9 || !Validation.isNumber(value)) {
            paddingView.setError(true);
            return null;
        } else {
            Integer size = Integer.parseInt(value.toString());
            if (size >= 0 && size <= 10000) {
                paddingView.setError(false);
                return size;
            } else {
                paddingView.setError(true);
                return null;
            }
        }
    }

    /**
     * Same rules as checkPadding, applied to the word padding field.
     */
    private Integer checkWordPadding() {
        CharSequence value = wordPaddingView.getText();
        if (Validation.isBlank(value)
                || value.length() > 9 || !Validation.isNumber(value)) {
            wordPaddingView.setError(true);
            return null;
        } else {
            Integer size = Integer.parseInt(value.toString());
            if (size >= 0 && size <= 10000) {
                wordPaddingView.setError(false);
                return size;
            } else {
                wordPaddingView.setError(true);
                return null;
            }
        }
    }

    /**
     * Stores the word size only when it is valid and then re-renders. An invalid size keeps the
     * old value and shows a toast instead.
     */
    private void saveWordParam() {
        boolean isCreate = true;
        Integer wordSize = checkWordSize();
        if (wordSize == null) {
            isCreate = false;
        } else {
            this.wordSize = wordSize;
            ConfigManager.setCodeImageWordSize(format, this.wordSize);
        }
        if (isCreate) {
            previewCodeImage();
        } else {
            ToastDialog.show(R.string.create_where_failed, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Validates each field on its own and stores every valid one even when another fails, but
     * re-renders only if all pass. For example, width "50" with padding "10" stores padding 10,
     * keeps the old width, and shows the toast without a preview.
     */
    private void saveOtherParam() {
        boolean isCreate = true;
        Integer width = checkWidth();
        if (width == null) {
            isCreate = false;
        } else {
            this.width = width;
            ConfigManager.setCodeImageWidth(format, this.width);
        }
        // Height is checked only while its field is visible, so a hidden field never blocks
        // saving.
        if (heightView.getVisibility() == View.VISIBLE) {
            Integer height = checkHeight();
            if (height == null) {
                isCreate = false;
            } else {
                this.height = height;
                ConfigManager.setCodeImageHeight(format, this.height);
            }
        }
        Integer padding = checkPadding();
        if (padding == null) {
            isCreate = false;
        } else {
            this.padding = padding;
            ConfigManager.setCodeImagePadding(format, this.padding);
        }
        Integer wordPadding = checkWordPadding();
        if (wordPadding == null) {
            isCreate = false;
        } else {
            this.wordPadding = wordPadding;
            ConfigManager.setCodeImageWordPadding(format, this.wordPadding);
        }
        if (isCreate) {
            previewCodeImage();
        } else {
            ToastDialog.show(R.string.create_where_failed, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Builds a new parameter object from the current fields and widget states. previewCodeImage
     * and both exports use it.
     */
    private CodeCreateParam getCreateParam() {
        CodeCreateParam codeCreateParam = new CodeCreateParam();
        codeCreateParam.color = color;
        // The second color applies only while its picker is shown. Otherwise the main color is
        // reused, so with the check box cleared color1 equals color.
        codeCreateParam.color1 = color1View.getVisibility() == View.VISIBLE ? color1 : color;
        codeCreateParam.bgColor = bgColor;
        codeCreateParam.bgImage = bgImage;
        codeCreateParam.logo = logo;
        codeCreateParam.logoType = logoType;
        codeCreateParam.level = level;
        codeCreateParam.angleStyle = angleStyle;
        codeCreateParam.symbolShape = symbolShape;
        codeCreateParam.isShowWord = wordShow.isChecked();
        // Bold comes from the check box and is applied here on top of the chosen family.
        codeCreateParam.wordTypeface = Typeface.create(wordTypeface, wordBold.isChecked() ? Typeface.BOLD : Typeface.NORMAL);
        codeCreateParam.wordAlign = wordAlign;
        codeCreateParam.wordSize = wordSize;
        codeCreateParam.isShowLabel = labelShow.isChecked();
        codeCreateParam.width = width;
        // Without a visible height field the height is set to width. For example, width 600 gives
        // height 600.
        codeCreateParam.height = heightView.getVisibility() == View.VISIBLE ? height : width;
        codeCreateParam.padding = padding;
        codeCreateParam.wordPadding = wordPadding;
        return codeCreateParam;
    }

    /**
     * Every style change ends here. A fresh parameter set is passed to the adapter's createImage.
     */
    private void previewCodeImage() {
        codeImageAdapter.createImage(getCreateParam());
    }

    /**
     * Hides the panel for selectIndex and resets its icon and text color, then shows the panel for
     * toIndex with the pressed icon and selected color. Indexes above 3 all mean the parameter
     * panel, and choosing the current index does nothing. For example, moving from 0 to 2 hides
     * the color panel, shows the word panel and leaves selectIndex at 2.
     */
    private void showLayout(int toIndex) {
        int index = toIndex;
        if (index != selectIndex) {
            switch (selectIndex) {
                case 0: {
                    colorLayout.setVisibility(View.GONE);
                    menuColorIcon.setImageResource(R.drawable.menu_color);
                    menuColorTxt.setTextColor(getColor(R.color.text_fixed_white));
                    break;
                }
                case 1: {
                    bgLayout.setVisibility(View.GONE);
                    menuBgIcon.setImageResource(R.drawable.menu_bg);
                    menuBgTxt.setTextColor(getColor(R.color.text_fixed_white));
                    break;
                }
                case 2: {
                    wordLayout.setVisibility(View.GONE);
                    menuWordIcon.setImageResource(R.drawable.menu_word);
                    menuWordTxt.setTextColor(getColor(R.color.text_fixed_white));
                    break;
                }
                case 3: {
                    logoLayout.setVisibility(View.GONE);
                    menuLogoIcon.setImageResource(R.drawable.menu_logo);
                    menuLogoTxt.setTextColor(getColor(R.color.text_fixed_white));
                    break;
                }
                default: {
                    paramLayout.setVisibility(View.GONE);
                    menuParamIcon.setImageResource(R.drawable.menu_param);
                    menuParamTxt.setTextColor(getColor(R.color.text_fixed_white));
                    break;
                }
            }
            // selectIndex is updated between the two switches, so the first switch clears the old
            // panel and the second shows the new one.
            selectIndex = index;
            switch (selectIndex) {
                case 0: {
                    colorLayout.setVisibility(View.VISIBLE);
                    menuColorIcon.setImageResource(R.drawable.menu_color_pressed);
                    menuColorTxt.setTextColor(getColor(R.color.menu_selected));
                    break;
                }
                case 1: {
                    bgLayout.setVisibility(View.VISIBLE);
                    menuBgIcon.setImageResource(R.drawable.menu_bg_pressed);
                    menuBgTxt.setTextColor(getColor(R.color.menu_selected));
                    break;
                }
                case 2: {
                    wordLayout.setVisibility(View.VISIBLE);
                    menuWordIcon.setImageResource(R.drawable.menu_word_pressed);
                    menuWordTxt.setTextColor(getColor(R.color.menu_selected));
                    break;
                }
                case 3: {
                    logoLayout.setVisibility(View.VISIBLE);
                    menuLogoIcon.setImageResource(R.drawable.menu_logo_pressed);
                    menuLogoTxt.setTextColor(getColor(R.color.menu_selected));
                    break;
                }
                default: {
                    paramLayout.setVisibility(View.VISIBLE);
                    menuParamIcon.setImageResource(R.drawable.menu_param_pressed);
                    menuParamTxt.setTextColor(getColor(R.color.menu_selected));
                    break;
                }
            }
        }
    }
}
