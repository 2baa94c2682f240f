/*
 * Screen for composing a barcode or QR code from one of fourteen content formats, picked in a
 * horizontal list, each with its own editing fragment that is built on first use. initData builds
 * the format list and may seed a Code from the launching intent. It then chooses the starting
 * format by parsing that content with ZXing's ResultParser and calls initFormat. initFormat swaps
 * the visible fragment in one transaction and stores it in createFragment, which the create and
 * clear buttons and the ad-purchase callback act on. fragments and fragmentAdded are indexed by
 * the adapter's selected position, so they must match the format list's length and order.
 */
package com.zalmetia;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.CalendarParsedResult;
import com.google.zxing.client.result.DrugParsedResult;
import com.google.zxing.client.result.EmailAddressParsedResult;
import com.google.zxing.client.result.EmsParsedResult;
import com.google.zxing.client.result.GeoParsedResult;
import com.google.zxing.client.result.ISBNParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ProductParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.SMSParsedResult;
import com.google.zxing.client.result.TelParsedResult;
import com.google.zxing.client.result.URIParsedResult;
import com.google.zxing.client.result.WifiParsedResult;
import com.zalmetia.adapter.FormatAdapter;
import com.zalmetia.code.Code;
import com.zalmetia.code.Format;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.dialog.CommonDialog;
import com.zalmetia.fragment.create.CreateCalendarFragment;
import com.zalmetia.fragment.create.CreateCarFragment;
import com.zalmetia.fragment.create.CreateCardFragment;
import com.zalmetia.fragment.create.CreateCodeFragment;
import com.zalmetia.fragment.create.CreateDrugFragment;
import com.zalmetia.fragment.create.CreateEmailFragment;
import com.zalmetia.fragment.create.CreateEmsFragment;
import com.zalmetia.fragment.create.CreateFragment;
import com.zalmetia.fragment.create.CreateGeoFragment;
import com.zalmetia.fragment.create.CreateIsbnFragment;
import com.zalmetia.fragment.create.CreateProductFragment;
import com.zalmetia.fragment.create.CreateSmsFragment;
import com.zalmetia.fragment.create.CreateTelFragment;
import com.zalmetia.fragment.create.CreateUrlFragment;
import com.zalmetia.fragment.create.CreateWifiFragment;
import com.zalmetia.listener.OnDialogListener;
import com.zalmetia.listener.OnItemValueClickListener;
import com.zalmetia.model.ad.cache.BiddingAdCachedManager;
import com.zalmetia.model.scan.DecodeMethodType;
import com.zalmetia.validation.Validation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CreateActivity extends BaseActivity {

    /**
     * Created in initData and handed to a fragment only through init, which runs only when a Code
     * is supplied.
     */
    private BiddingAdCachedManager expressBiddingAdCachedManager;

    private TextView title;
    private RecyclerView formats;

    private FormatAdapter formatAdapter;

    /**
     * One slot per format position, filled on first selection and reused afterwards, so a fragment
     * and whatever it holds survive switching to another format and back.
     */
    private CreateFragment[] fragments;
    /**
     * Set to true once a transaction showing or adding that slot's fragment has been committed.
     * commitAllowingStateLoss runs later, so isAdded() can still be false right after it, and this
     * flag stops the same fragment being added twice.
     */
    private boolean[] fragmentAdded;

    /**
     * The fragment currently shown. It stays null until the first initFormat call, which is why
     * the button handlers and onAdChanged check it.
     */
    private CreateFragment createFragment;

    @Override
    protected boolean hasSoftBoard() {
        return true;
    }

    @Override
    protected boolean isAdChanged() {
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_create);
        title = findViewById(R.id.title);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Hides the soft keyboard before asking the visible fragment to build its code.
        findViewById(R.id.create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfigManager.hideSoftBoard(CreateActivity.this);
                if (createFragment != null) {
                    createFragment.create();
                }
            }
        });
        // Clearing needs confirmation: the fragment is reset only from onSure, and cancelling
        // leaves its input untouched.
        findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonDialog dialog = new CommonDialog(CreateActivity.this, MainApplication.getResString(R.string.create_code_clear), true);
                dialog.setOnDialogListener(new OnDialogListener() {
                    @Override
                    public void onSure() {
                        if (createFragment != null) {
                            createFragment.reset();
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                dialog.show();
            }
        });
        formats = findViewById(R.id.formats);
        setBackgroundView(findViewById(R.id.head));
    }

    /**
     * Only a purchase (isBought true) does anything, and only the visible fragment gets clearAd;
     * fragments cached in other slots are not called here.
     */
    @Override
    protected void onAdChanged(boolean isBought) {
        if (isBought) {
            if (createFragment != null) {
                createFragment.clearAd();
            }
        }
    }

    @Override
    protected void initData() {
        expressBiddingAdCachedManager = new BiddingAdCachedManager(this);
        title.setText(MainApplication.getResString(R.string.main_create));
        // The Code comes from one of two sources, with the "code" extra taking priority. Otherwise
        // an ACTION_SEND intent with non-blank EXTRA_TEXT becomes a QR_CODE TEXT entry with id 0,
        // method Create and the current date. Missing or blank text leaves code null, and the
        // screen starts on the text format.
        Code code = null;
        Intent intent = getIntent();
        if (intent.hasExtra("code")) {
            code = (Code) intent.getSerializableExtra("code");
        } else {
            if (Intent.ACTION_SEND.equals(intent.getAction())) {
                String text = intent.getStringExtra(Intent.EXTRA_TEXT);
                if (!Validation.isBlank(text)) {
                    code = new Code(0L, text, BarcodeFormat.QR_CODE.toString(), ParsedResultType.TEXT.name(), DecodeMethodType.Create.name(), new Date(), "");
                }
            }
        }
        // The position of each entry is a contract: it is the index the instanceof chain below
        // assigns and the index initFormat switches on, e.g. the URL entry is position 1. The text
        // entry carries an empty type string.
        List<Format> list = new ArrayList<>();
        list.add(new Format(MainApplication.getResString(R.string.text), ""));
        list.add(new Format(MainApplication.getResString(R.string.url), ParsedResultType.URI.name()));
        list.add(new Format(MainApplication.getResString(R.string.product), ParsedResultType.PRODUCT.name()));
        list.add(new Format(MainApplication.getResString(R.string.isbn), ParsedResultType.ISBN.name()));
        list.add(new Format(MainApplication.getResString(R.string.ems), ParsedResultType.EMS.name()));
        list.add(new Format(MainApplication.getResString(R.string.drug), ParsedResultType.DRUG.name()));
        list.add(new Format(MainApplication.getResString(R.string.car), ParsedResultType.VIN.name()));
        list.add(new Format(MainApplication.getResString(R.string.card), ParsedResultType.ADDRESSBOOK.name()));
        list.add(new Format(MainApplication.getResString(R.string.sms), ParsedResultType.SMS.name()));
        list.add(new Format(MainApplication.getResString(R.string.wifi), ParsedResultType.WIFI.name()));
        list.add(new Format(MainApplication.getResString(R.string.tel), ParsedResultType.TEL.name()));
        list.add(new Format(MainApplication.getResString(R.string.email), ParsedResultType.EMAIL_ADDRESS.name()));
        list.add(new Format(MainApplication.getResString(R.string.geo), ParsedResultType.GEO.name()));
        list.add(new Format(MainApplication.getResString(R.string.calendar), ParsedResultType.CALENDAR.name()));
        // Defaults to 0, the text format. There is no branch for the car entry at position 6, so
        // content never preselects it, and any result type not listed, plain text included, stays
        // at 0. For example, a TelParsedResult sets index 10, the Tel entry.
        int index = 0;
        if (code != null) {
            ParsedResult result = ResultParser.parseResult(code.result);
            if (result instanceof URIParsedResult) {
                index = 1;
            } else if (result instanceof ProductParsedResult) {
                index = 2;
            } else if (result instanceof ISBNParsedResult) {
                index = 3;
            } else if (result instanceof EmsParsedResult) {
                index = 4;
            } else if (result instanceof DrugParsedResult) {
                index = 5;
            } else if (result instanceof AddressBookParsedResult) {
                index = 7;
            } else if (result instanceof SMSParsedResult) {
                index = 8;
            } else if (result instanceof WifiParsedResult) {
                index = 9;
            } else if (result instanceof TelParsedResult) {
                index = 10;
            } else if (result instanceof EmailAddressParsedResult) {
                index = 11;
            } else if (result instanceof GeoParsedResult) {
                index = 12;
            } else if (result instanceof CalendarParsedResult) {
                index = 13;
            }
        }
        // Horizontal, non-reversed list. With the item animator removed, selection changes redraw
        // immediately without change animations.
        formats.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        formats.setItemAnimator(null);
        // The adapter owns the selected index, which initFormat reads back. The adapter must
        // therefore be attached, and the arrays below sized, before the first initFormat call.
        formatAdapter = new FormatAdapter(CreateActivity.this, list, index);
        formats.setAdapter(formatAdapter);
        // Switching formats passes null, so only the first call can feed the intent's Code into a
        // fragment. A fragment reached by clicking keeps its own state.
        formatAdapter.setOnItemClickListener(new OnItemValueClickListener<Format>() {
            @Override
            public void onItemClick(Format format) {
                initFormat(null);
            }
        });
        // Both arrays are sized from the list, so adding a format only requires a list entry and a
        // matching branch in initFormat.
        fragmentAdded = new boolean[list.size()];
        fragments = new CreateFragment[list.size()];
        initFormat(code);
    }

    /**
     * Uses the adapter's selection to pick or create the slot's fragment and sets the title. It
     * then hides the old fragment and shows or adds the new one in a single transaction. The title
     * is create_blank, the format name and a qr or bar suffix, e.g. index 2 gives create_blank +
     * product + bar.
     */
    private void initFormat(Code code) {
        int index = formatAdapter.getSelectedIndex();
        // Kept so the fragment shown before this call can be hidden once the new one is chosen.
        CreateFragment preFragment = createFragment;
        String fragmentTag;
        if (index == 1) {
            title.setText(MainApplication.getResString(R.string.create_blank) + MainApplication.getResString(R.string.url) + MainApplication.getResString(R.string.qr));
            if (fragments[index] == null) {
                fragments[index] = new CreateUrlFragment();
            }
            createFragment = fragments[index];
            fragmentTag = "CreateUrlFragment";
        } else if (index == 2) {
            title.setText(MainApplication.getResString(R.string.create_blank) + MainApplication.getResString(R.string.product) + MainApplication.getResString(R.string.bar));
            if (fragments[index] == null) {
                fragments[index] = new CreateProductFragment();
            }
            createFragment = fragments[index];
            fragmentTag = "CreateProductFragment";
        } else if (index == 3) {
            title.setText(MainApplication.getResString(R.string.create_blank) + MainApplication.getResString(R.string.isbn) + MainApplication.getResString(R.string.bar));
            if (fragments[index] == null) {
                fragments[index] = new CreateIsbnFragment();
            }
            createFragment = fragments[index];
            fragmentTag = "CreateIsbnFragment";
        } else if (index == 4) {
            title.setText(MainApplication.getResString(R.string.create_blank) + MainApplication.getResString(R.string.ems) + MainApplication.getResString(R.string.bar));
            if (fragments[index] == null) {
                fragments[index] = new CreateEmsFragment();
            }
            createFragment = fragments[index];
            fragmentTag = "CreateEmsFragment";
        } else if (index == 5) {
            title.setText(MainApplication.getResString(R.string.create_blank) + MainApplication.getResString(R.string.drug) + MainApplication.getResString(R.string.bar));
            if (fragments[index] == null) {
                fragments[index] = new CreateDrugFragment();
            }
            createFragment = fragments[index];
            fragmentTag = "CreateDrugFragment";
        } else if (index == 6) {
            title.setText(MainApplication.getResString(R.string.create_blank) + MainApplication.getResString(R.string.car) + MainApplication.getResString(R.string.bar));
            if (fragments[index] == null) {
                fragments[index] = new CreateCarFragment();
            }
            createFragment = fragments[index];
            fragmentTag = "CreateCarFragment";
        } else if (index == 7) {
            title.setText(MainApplication.getResString(R.string.create_blank) + MainApplication.getResString(R.string.card) + MainApplication.getResString(R.string.qr));
            if (fragments[index] == null) {
                fragments[index] = new CreateCardFragment();
            }
            createFragment = fragments[index];
            fragmentTag = "CreateCardFragment";
        } else if (index == 8) {
            title.setText(MainApplication.getResString(R.string.create_blank) + MainApplication.getResString(R.string.sms) + MainApplication.getResString(R.string.qr));
            if (fragments[index] == null) {
                fragments[index] = new CreateSmsFragment();
            }
            createFragment = fragments[index];
            fragmentTag = "CreateSmsFragment";
        } else if (index == 9) {
            title.setText(MainApplication.getResString(R.string.create_blank) + MainApplication.getResString(R.string.wifi) + MainApplication.getResString(R.string.qr));
            if (fragments[index] == null) {
                fragments[index] = new CreateWifiFragment();
            }
            createFragment = fragments[index];
            fragmentTag = "CreateWifiFragment";
        } else if (index == 10) {
            title.setText(MainApplication.getResString(R.string.create_blank) + MainApplication.getResString(R.string.tel) + MainApplication.getResString(R.string.qr));
            if (fragments[index] == null) {
                fragments[index] = new CreateTelFragment();
            }
            createFragment = fragments[index];
            fragmentTag = "CreateTelFragment";
        } else if (index == 11) {
            title.setText(MainApplication.getResString(R.string.create_blank) + MainApplication.getResString(R.string.email) + MainApplication.getResString(R.string.qr));
            if (fragments[index] == null) {
                fragments[index] = new CreateEmailFragment();
            }
            createFragment = fragments[index];
            fragmentTag = "CreateEmailFragment";
        } else if (index == 12) {
            title.setText(MainApplication.getResString(R.string.create_blank) + MainApplication.getResString(R.string.geo) + MainApplication.getResString(R.string.qr));
            if (fragments[index] == null) {
                fragments[index] = new CreateGeoFragment();
            }
            createFragment = fragments[index];
            fragmentTag = "CreateGeoFragment";
        } else if (index == 13) {
            title.setText(MainApplication.getResString(R.string.create_blank) + MainApplication.getResString(R.string.calendar) + MainApplication.getResString(R.string.qr));
            if (fragments[index] == null) {
                fragments[index] = new CreateCalendarFragment();
            }
            createFragment = fragments[index];
            fragmentTag = "CreateCalendarFragment";
        } else {
            title.setText(MainApplication.getResString(R.string.main_create));
            if (fragments[index] == null) {
                fragments[index] = new CreateCodeFragment();
            }
            createFragment = fragments[index];
            fragmentTag = "CreateCodeFragment";
        }
        // Runs only when a Code was passed, which happens on the call from initData. It runs
        // before the transaction below attaches the fragment.
        if (code != null) {
            createFragment.init(code, expressBiddingAdCachedManager);
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Reselecting the format already shown skips the hide, so the transaction only shows the
        // same fragment again.
        if (preFragment != null && preFragment != createFragment) {
            fragmentTransaction.hide(preFragment);
        }
        // Either check is enough to show instead of add. fragmentAdded covers the moment when an
        // earlier commit has not yet executed and isAdded() is still false.
        if (createFragment.isAdded() || fragmentAdded[index]) {
            fragmentTransaction.show(createFragment);
        } else {
            // After the activity is recreated, the FragmentManager can restore a fragment under
            // this tag while the arrays here start empty. The restored instance replaces the slot
            // and becomes the current fragment instead of a duplicate being added.
            Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
            if (fragment == null) {
                fragmentTransaction.add(R.id.layout, createFragment, fragmentTag);
            } else {
                fragments[index] = (CreateFragment) fragment;
                createFragment = fragments[index];
                fragmentTransaction.show(fragment);
            }
        }
        // Unlike commit(), this does not throw when called after the activity's state has been
        // saved, though the change may then be missing from the restored state.
        fragmentTransaction.commitAllowingStateLoss();
        // Marked after every commit, whether the fragment was added, found by tag or just shown
        // again.
        fragmentAdded[index] = true;
    }
}
