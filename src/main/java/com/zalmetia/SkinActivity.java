/*
 * Lets the user choose a background colour with a colour picker, previews it live on the header
 * and status bar, and returns the chosen colour as the "color" result extra when the add button is
 * pressed. When launched with a "color" extra it starts from that colour and shows the edit title;
 * otherwise it starts from the selected skin's background.
 */
package com.zalmetia;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmetia.colorpicker.ColorPickerView;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.statusbar.StatusBarCompat;
import com.zalmetia.view.extend.ExtendColorPickerView;

/**
 * 皮肤编辑
 */
public class SkinActivity extends BaseActivity {

    private TextView title;

    private ExtendColorPickerView bgColor;

    private RelativeLayout head;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_skin);

        head = findViewById(R.id.head);
        title = findViewById(R.id.title);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Only this button sets RESULT_OK; leaving through back finishes without a result,
                // so the caller receives RESULT_CANCELED.
                intent.putExtra("color", bgColor.getColor());
                setResult(RESULT_OK, intent);

                finish();
            }
        });

        bgColor = findViewById(R.id.bg_color);
        bgColor.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color, ColorPickerView.ColorChangedType from) {
                head.setBackgroundColor(color);

                StatusBarCompat.setStatusBarColor(SkinActivity.this, color);
            }
        });

        setBackgroundView(head);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent.hasExtra("color")) {
            // Because hasExtra was checked above, the selected skin's bg is used here only if the
            // extra is not stored as an int.
            bgColor.setColor(intent.getIntExtra("color", ConfigManager.getSelectedSkin(this).bg), true);

            title.setText(MainApplication.getResString(R.string.skin_edit));
        } else {
            bgColor.setColor(ConfigManager.getSelectedSkin(this).bg, false);
        }
    }
}
