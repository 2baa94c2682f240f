/*
 * Lets the user build a styled text item from its content, integer size, bold flag, one of three
 * alignments and a color. It returns the item to the caller as a serializable DynamicText under
 * the "text" extra, with RESULT_OK. If the screen is opened with a non-null "text" extra, the form
 * is filled from it; otherwise the size is 16 and the color is text_black. The text and size
 * fields are checked again on every keystroke and whenever they lose focus, and the add button
 * runs both checks before it builds the result. An express ad is loaded into the scrolling layout
 * and loaded again when the network comes back.
 */
package com.zalmetia;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmetia.colorpicker.ColorPickerView;
import com.zalmetia.model.ad.AdBorderType;
import com.zalmetia.model.ad.ExpressAdManager;
import com.zalmetia.model.ad.ExpressAdType;
import com.zalmetia.model.ad.cache.BiddingAdCachedManager;
import com.zalmetia.model.dynamic.DynamicText;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.EditLargeView;
import com.zalmetia.view.EditView;
import com.zalmetia.view.extend.ExtendColorPickerView;
import com.zalmetia.view.extend.ExtendScrollView;
import com.zalmetia.view.extend.ToastDialog;

public class TextAddActivity extends BaseActivity {

    /**
     * Returning true signs this screen up for ad-change callbacks, which arrive in onAdChanged.
     */
    @Override
    protected boolean isAdChanged(){
        return true;
    }

    private ExtendScrollView scroll;
    private ExpressAdManager expressAdManager;
    private LinearLayout expressAd;

    private EditLargeView text;
    private EditView textSize;
    private CheckBox bold;
    private TextView alignLeft;
    private TextView alignCenter;
    private TextView alignRight;
    private ExtendColorPickerView color;
    /**
     * Alignment code copied into DynamicText: 1 is center, 2 is right, and any other value is
     * left. It starts at 0 to match the left button, which initData highlights first.
     */
    private int align = 0;
    /**
     * Button that is highlighted now, so setAlign can turn it gray before it highlights the new
     * one. It is null until initData sets it to alignLeft.
     */
    private View oldAlign;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_text_add);
        scroll = findViewById(R.id.scroll);
        expressAd = findViewById(R.id.express_ad);
        findViewById(R.id.back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.add).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean success = checkText();
                // Both checks always run, so each field shows its own error state. Putting
                // checkTextSize() on the left of && keeps it from being skipped when checkText
                // already failed.
                success = checkTextSize() && success;
                if (success) {
                    DynamicText dynamicText = new DynamicText();
                    dynamicText.text = text.getText().toString();
                    // checkTextSize allows at most 9 characters, so a plain digit string here is
                    // at most 999999999 and fits in an int.
                    dynamicText.textSize = Integer.parseInt(textSize.getText().toString());
                    dynamicText.isBold = bold.isChecked();
                    dynamicText.align = align;
                    // The picker color is the same color the listener below applies to the text
                    // field as a preview.
                    dynamicText.color = color.getColor();

                    Intent intent = new Intent();
                    intent.putExtra("text", dynamicText);

                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    ToastDialog.show(R.string.create_where_failed, Toast.LENGTH_SHORT);
                }
            }
        });
        text = findViewById(R.id.text);
        text.setOnEditFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Checking on focus loss marks an empty field even when the user never typed
                    // in it.
                    checkText();
                }
            }
        });
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkText();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        textSize = findViewById(R.id.text_size);
        textSize.setOnEditFocusChangeListener(new OnFocusChangeListener() {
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
        alignLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setAlign(0);
            }
        });
        alignCenter = findViewById(R.id.align_center);
        alignCenter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setAlign(1);
            }
        });
        alignRight = findViewById(R.id.align_right);
        alignRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setAlign(2);
            }
        });
        color = findViewById(R.id.color);
        // Shows the chosen color in the text field right away, so the user sees the result before
        // adding.
        color.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color, ColorPickerView.ColorChangedType type) {
                text.setTextColor(color);
            }
        });
        setBackgroundView(findViewById(R.id.head));
    }

    @Override
    protected void initData() {
        // The manager shows a large ad with a top border in expressAd inside scroll. loadDelayAd
        // starts the first load; later loads come from loadNetData and onNetworkAvailable.
        expressAdManager = new ExpressAdManager(this, new BiddingAdCachedManager(this), ExpressAdType.large, AdBorderType.top, expressAd, scroll);
        expressAdManager.loadDelayAd();

        // Must be set before the setAlign call below, because setAlign calls a method on oldAlign
        // without a null check.
        oldAlign = alignLeft;
        Intent intent = getIntent();
        if (intent.hasExtra("text")) {
            DynamicText dynamicText = (DynamicText) intent.getSerializableExtra("text");
            // hasExtra can be true while the value is null, and that case falls back to the
            // defaults.
            if (dynamicText == null) {
                initDefault();
            } else {
                text.setText(dynamicText.text);
                textSize.setText(Integer.toString(dynamicText.textSize));
                bold.setChecked(dynamicText.isBold);
                // Going through setAlign updates both the stored code and the button highlight.
                setAlign(dynamicText.align);
                color.setColor(dynamicText.color, true);
            }
        } else {
            initDefault();
        }

        // With the callback registered, onNetworkAvailable can retry the ad once the network is
        // back.
        registerNetworkCallback();
    }

    @Override
    protected void loadNetData() {
        expressAdManager.loadAd();
    }

    @Override
    protected void onNetworkAvailable() {
        expressAdManager.onNetworkAvailable();
    }

    @Override
    protected void onAdChanged(boolean changeCached) {
        // The ad manager is cleared only when the cached ad changed; other ad changes are ignored
        // here.
        if (changeCached) {
            expressAdManager.clear();
        }
    }

    private void initDefault() {
        // Only the size and color get defaults. The text stays empty, so checkText fails until the
        // user types something.
        textSize.setText("16");
        color.setColor(getColor(R.color.text_black), false);
    }

    /**
     * Any value other than 1 or 2 highlights the left button, but the value is stored as given;
     * for example, setAlign(5) stores 5 and shows left.
     */
    private void setAlign(int align) {
        this.align = align;

        switch (align) {
            case 1:
                // The old button is turned gray before the new one is highlighted. When the same
                // button is picked again, the second call puts the highlight back.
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

    private boolean checkText() {
        // Validation.isBlank decides whether the field is empty. The field's error state is set in
        // both branches, so it clears once the text becomes valid.
        if (Validation.isBlank(text.getText())) {
            text.setError(true);
            return false;
        } else {
            text.setError(false);
            return true;
        }
    }

    private boolean checkTextSize() {
        CharSequence text = textSize.getText();
        // The field fails if it is blank, longer than 9 characters, or not accepted by
        // Validation.isNumber. For example, "1234567890" fails on length alone.
        if (Validation.isBlank(text) || text.length() > 9 || !Validation.isNumber(text)) {
            textSize.setError(true);
            return false;
        } else {
            textSize.setError(false);
            return true;
        }
    }
}
