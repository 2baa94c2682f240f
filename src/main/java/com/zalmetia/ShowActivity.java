/*
 * Displays one scanned code. It parses the stored ZXing Result into a typed ParsedResult, picks
 * the matching detail fragment and header text, and routes the header and footer buttons to that
 * fragment. The fragment-bound click handlers call showFragment, which initData assigns, so
 * initData must run before any of them is pressed. Header text goes through updateActionBar, which
 * this activity also exposes as UpdateActionBarListener. Back navigation is gated on the fragment,
 * hidden ads are cleared through it, and activity results are passed on to the share SDK.
 */
package com.zalmetia;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.CalendarParsedResult;
import com.google.zxing.client.result.DrugParsedResult;
import com.google.zxing.client.result.DynamicCodeParsedResult;
import com.google.zxing.client.result.EmailAddressParsedResult;
import com.google.zxing.client.result.EmsParsedResult;
import com.google.zxing.client.result.GeoParsedResult;
import com.google.zxing.client.result.Gs1ParsedResult;
import com.google.zxing.client.result.ISBNParsedResult;
import com.google.zxing.client.result.InvoiceParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ProductParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.SMSParsedResult;
import com.google.zxing.client.result.TelParsedResult;
import com.google.zxing.client.result.TraceParsedResult;
import com.google.zxing.client.result.URIParsedResult;
import com.google.zxing.client.result.VINParsedResult;
import com.google.zxing.client.result.WifiParsedResult;
import com.zalmetia.code.Code;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.fragment.show.ShowCalendarFragment;
import com.zalmetia.fragment.show.ShowCarFragment;
import com.zalmetia.fragment.show.ShowCardFragment;
import com.zalmetia.fragment.show.ShowDrugFragment;
import com.zalmetia.fragment.show.ShowDynamicCodeFragment;
import com.zalmetia.fragment.show.ShowEmailFragment;
import com.zalmetia.fragment.show.ShowEmsFragment;
import com.zalmetia.fragment.show.ShowFragment;
import com.zalmetia.fragment.show.ShowGeoFragment;
import com.zalmetia.fragment.show.ShowGs1Fragment;
import com.zalmetia.fragment.show.ShowInvoiceFragment;
import com.zalmetia.fragment.show.ShowProductFragment;
import com.zalmetia.fragment.show.ShowSmsFragment;
import com.zalmetia.fragment.show.ShowTelFragment;
import com.zalmetia.fragment.show.ShowTextFragment;
import com.zalmetia.fragment.show.ShowTraceFragment;
import com.zalmetia.fragment.show.ShowUrlFragment;
import com.zalmetia.fragment.show.ShowWifiFragment;
import com.zalmetia.listener.UpdateActionBarListener;
import com.zalmetia.model.ad.cache.BiddingAdCachedManager;
import com.umeng.socialize.UMShareAPI;

/**
 * 码内容
 */
public class ShowActivity extends BaseActivity implements UpdateActionBarListener {

    /**
     * Deserialized from the "code" extra in isEnabled; its result field is the ZXing Result parsed
     * in initData.
     */
    private Code code;

    private TextView title;

    /**
     * Visible only for types whose updateActionBar call passes isRefresh true; its click asks the
     * fragment to refresh.
     */
    private ImageView refresh;

    /**
     * Label of the main operation button, shown with a leading icon; text and icon are always set
     * together in updateActionBar.
     */
    private TextView operationTxt;

    /**
     * Chosen in initData from the parsed result type; the refresh, create, edit, share and
     * operation buttons, back handling and ad clearing all call into it.
     */
    private ShowFragment showFragment;

    @Override
    protected boolean isEnabled() {
        Intent intent = getIntent();
        // A missing "code" extra yields null and makes this return false, so later steps can
        // assume code is set.
        code = (Code) intent.getSerializableExtra("code");
        return code != null;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_show);

        title = findViewById(R.id.title);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refresh = findViewById(R.id.refresh);

        // This and the following fragment-bound handlers dereference showFragment, which stays
        // null until initData runs.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment.refresh();
            }
        });

        findViewById(R.id.create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment.create();
            }
        });

        findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment.edit();
            }
        });

        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment.share();
            }
        });

        // Unlike the other actions, the VIP button opens VipActivity directly instead of calling
        // the fragment.
        findViewById(R.id.vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ShowActivity.this, VipActivity.class));
            }
        });

        findViewById(R.id.operation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment.operation();
            }
        });

        operationTxt = findViewById(R.id.operation_txt);

        setBackgroundView(findViewById(R.id.head), findViewById(R.id.foot));
    }

    @Override
    protected void initData() {
        // The format name is appended to each title below in full-width parentheses; for a QR code
        // holding a URL the title becomes the url string followed by （QR_CODE）.
        BarcodeFormat barcodeFormat = code.result.getBarcodeFormat();
        // ResultParser turns the raw ZXing result into a typed ParsedResult; the instanceof chain
        // below dispatches on its concrete class.
        ParsedResult parsedResult = ResultParser.parseResult(code.result);
        // The chain is checked top to bottom and the first match wins, so a new type must be
        // placed above any class it extends; anything unmatched falls through to the text
        // fragment. In each branch the boolean sets refresh visibility, and the string and
        // drawable set the operation button.
        if (parsedResult instanceof DynamicCodeParsedResult) {
            //动态码
            showFragment = new ShowDynamicCodeFragment();
            updateActionBar(MainApplication.getResString(R.string.dynamic_code) + "（" + barcodeFormat + "）", false, MainApplication.getResString(R.string.access), R.drawable.title_web_style);
        } else if (parsedResult instanceof URIParsedResult) {
            //url
            showFragment = new ShowUrlFragment();
            updateActionBar(MainApplication.getResString(R.string.url) + "（" + barcodeFormat + "）", true, MainApplication.getResString(R.string.access), R.drawable.title_web_style);
        } else if (parsedResult instanceof ProductParsedResult) {
            //商品
            showFragment = new ShowProductFragment();
            updateActionBar(MainApplication.getResString(R.string.product) + "（" + barcodeFormat + "）", true, MainApplication.getResString(R.string.search), R.drawable.title_search_style);
        } else if (parsedResult instanceof ISBNParsedResult) {
            //图书
            showFragment = new ShowProductFragment();
            // ISBN results reuse the product fragment; only the title string differs from the
            // product branch.
            updateActionBar(MainApplication.getResString(R.string.isbn) + "（" + barcodeFormat + "）", true, MainApplication.getResString(R.string.search), R.drawable.title_search_style);
        } else if (parsedResult instanceof EmsParsedResult) {
            //EMS
            showFragment = new ShowEmsFragment();
        } else if (parsedResult instanceof DrugParsedResult) {
            //药品
            showFragment = new ShowDrugFragment();
            updateActionBar(MainApplication.getResString(R.string.drug) + "（" + barcodeFormat + "）", true, MainApplication.getResString(R.string.search), R.drawable.title_search_style);
        } else if (parsedResult instanceof InvoiceParsedResult) {
            //发票
            showFragment = new ShowInvoiceFragment();
            // Invoices hide refresh and use their own invoice_search label instead of the generic
            // search label.
            updateActionBar(MainApplication.getResString(R.string.invoice) + "（" + barcodeFormat + "）", false, MainApplication.getResString(R.string.invoice_search), R.drawable.title_search_style);
        } else if (parsedResult instanceof TraceParsedResult) {
            //产品追溯
            showFragment = new ShowTraceFragment();
            updateActionBar(MainApplication.getResString(R.string.trace) + "（" + barcodeFormat + "）", true, MainApplication.getResString(R.string.search), R.drawable.title_search_style);
        } else if (parsedResult instanceof AddressBookParsedResult) {
            //名片
            showFragment = new ShowCardFragment();
            updateActionBar(MainApplication.getResString(R.string.card) + "（" + barcodeFormat + "）", false, MainApplication.getResString(R.string.save), R.drawable.title_save_style);
        } else if (parsedResult instanceof SMSParsedResult) {
            //短信
            showFragment = new ShowSmsFragment();
            updateActionBar(MainApplication.getResString(R.string.sms) + "（" + barcodeFormat + "）", false, MainApplication.getResString(R.string.send), R.drawable.title_send_style);
        } else if (parsedResult instanceof WifiParsedResult) {
            //wifi
            showFragment = new ShowWifiFragment();
            updateActionBar(MainApplication.getResString(R.string.wifi) + "（" + barcodeFormat + "）", false, MainApplication.getResString(R.string.connection), R.drawable.title_wifi_style);
        } else if (parsedResult instanceof TelParsedResult) {
            //电话
            showFragment = new ShowTelFragment();
            updateActionBar(MainApplication.getResString(R.string.tel) + "（" + barcodeFormat + "）", false, MainApplication.getResString(R.string.call), R.drawable.title_call_style);
        } else if (parsedResult instanceof EmailAddressParsedResult) {
            //邮箱
            showFragment = new ShowEmailFragment();
            updateActionBar(MainApplication.getResString(R.string.email) + "（" + barcodeFormat + "）", false, MainApplication.getResString(R.string.send), R.drawable.title_send_style);
        } else if (parsedResult instanceof GeoParsedResult) {
            //地理位置
            showFragment = new ShowGeoFragment();
            updateActionBar(MainApplication.getResString(R.string.geo) + "（" + barcodeFormat + "）", false, MainApplication.getResString(R.string.search), R.drawable.title_search_style);
        } else if (parsedResult instanceof CalendarParsedResult) {
            //日历
            showFragment = new ShowCalendarFragment();
            updateActionBar(MainApplication.getResString(R.string.calendar) + "（" + barcodeFormat + "）", false, MainApplication.getResString(R.string.save), R.drawable.title_save_style);
        } else if (parsedResult instanceof VINParsedResult) {
            //车辆
            showFragment = new ShowCarFragment();
            updateActionBar(MainApplication.getResString(R.string.car) + "（" + barcodeFormat + "）", true, MainApplication.getResString(R.string.search), R.drawable.title_search_style);
        } else if (parsedResult instanceof Gs1ParsedResult) {
            //GS1
            showFragment = new ShowGs1Fragment();
            updateActionBar(MainApplication.getResString(R.string.gs1) + "（" + barcodeFormat + "）", false, MainApplication.getResString(R.string.search), R.drawable.title_search_style);
        } else {
            //文本
            showFragment = new ShowTextFragment();
            // Fallback for any result type not matched above: refresh hidden, save as the
            // operation.
            updateActionBar(MainApplication.getResString(R.string.text) + "（" + barcodeFormat + "）", false, MainApplication.getResString(R.string.save), R.drawable.title_save_style);
        }
        // Called before the fragment is attached, so the code and two separate ad cache managers,
        // each bound to this activity, are in place when the fragment's lifecycle starts.
        showFragment.init(code, new BiddingAdCachedManager(this), new BiddingAdCachedManager(this));

        // commitAllowingStateLoss does not throw if the activity state has already been saved; in
        // that case the replacement may be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.layout, showFragment).commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // Back only proceeds when both ConfigManager.isRunning and the fragment's canBackPress
        // return true; otherwise the press is consumed with no effect.
        if (ConfigManager.isRunning(this) && showFragment.canBackPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected boolean hasSoftBoard() {
        return true;
    }

    @Override
    protected boolean isAdChanged() {
        return true;
    }

    @Override
    protected void onAdChanged(boolean isGone) {
        // Only the hidden case is forwarded; a false isGone leaves the fragment's ad untouched.
        if (isGone) {
            showFragment.clearAd();
        }
    }

    @Override
    public void updateActionBar(String titleStr, boolean isRefresh, String operationStr, int drawableId) {
        // GONE rather than INVISIBLE, so a hidden refresh button takes no header space.
        refresh.setVisibility(isRefresh ? View.VISIBLE : View.GONE);

        this.title.setText(titleStr);
        this.operationTxt.setText(operationStr);
        // The drawable is placed to the left of the operation text; passing a null theme makes
        // ResourcesCompat load it without resolving theme attributes.
        this.operationTxt.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), drawableId, null), null, null, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to UMShareAPI so that share flows it launched can receive
        // their callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
