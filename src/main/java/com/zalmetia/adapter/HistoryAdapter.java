/*
 * Backs a RecyclerView list of saved barcode history entries (Code objects) and adds an edit mode
 * for selecting and deleting several entries at once. Callers append entries with addItems and
 * read getEarliestDate for the time of the last one shown. Selection state lives in two places
 * kept in step by selectItem: the isSelected flag on each Code, and the selectedCodes list that
 * the query and delete methods read. changeEdit toggles the mode, and binding and the click
 * handlers read the same isEdit flag to decide whether a tap selects a row or opens it.
 * ViewHolder.init parses each entry's stored result with ZXing's ResultParser and builds the row's
 * icon, type label and one-line summary, adding details from the JSON held in the entry's detail
 * field.
 */
package com.zalmetia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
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
import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.code.Code;
import com.zalmetia.code.CodeHandler;
import com.zalmetia.code.database.CodeDbManager;
import com.zalmetia.convert.DataConvert;
import com.zalmetia.json.JsonManager;
import com.zalmetia.listener.OnActionListener;
import com.zalmetia.model.car.Car;
import com.zalmetia.model.drug.Drug;
import com.zalmetia.model.express.Express;
import com.zalmetia.model.express.ExpressManager;
import com.zalmetia.model.invoice.InvoiceManager;
import com.zalmetia.model.product.Product;
import com.zalmetia.model.scan.DecodeMethodType;
import com.zalmetia.model.trace.Trace;
import com.zalmetia.model.url.Url;
import com.zalmetia.validation.Validation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {
    /**
     * Used only by deleteSelectedItems, to remove the selected entries from storage before they
     * leave the list.
     */
    private final CodeDbManager codeDbManager = new CodeDbManager();
    /**
     * Opens an entry when a row is tapped outside edit mode.
     */
    private final CodeHandler codeHandler = new CodeHandler();
    /**
     * Called after every edit mode toggle. It may be left null, and changeEdit checks for that.
     */
    private OnActionListener onEditChangedListener;
    /**
     * Backing list in display order. An index here is the adapter position, which updateItem and
     * the notify calls depend on.
     */
    private final List<Code> codes = new ArrayList<>();
    /**
     * Entries whose isSelected flag is true, in the order they were selected. getSelectedFirst and
     * hasSingleSelected read this list, not the flags.
     */
    private final List<Code> selectedCodes = new ArrayList<>();
    private final FragmentActivity activity;
    /**
     * In edit mode rows show checkboxes and a tap toggles selection instead of opening the entry.
     */
    private boolean isEdit;
    /**
     * Only stored and returned by its accessors. Nothing in this adapter reads it to change
     * behaviour.
     */
    private boolean isInit;

    public HistoryAdapter(FragmentActivity activity) {
        this.activity = activity;
    }

    public void setOnEditChangedListener(OnActionListener onEditChangedListener) {
        this.onEditChangedListener = onEditChangedListener;
    }

    /**
     * Finds the first entry with the same id, swaps in the new object and redraws only that row.
     * If no id matches, the list is left unchanged and nothing is redrawn.
     */
    public void updateItem(Code code) {
        for (int i = 0; i < codes.size(); i++) {
            if (codes.get(i).id == code.id) {
                this.codes.set(i, code);
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Empties both lists and redraws everything. It does not leave edit mode or clear isSelected
     * on the removed Code objects.
     */
    public void reset() {
        codes.clear();
        selectedCodes.clear();
        notifyDataSetChanged();
    }

    /**
     * The parameter shadows the field, so index is the old size and codes.size() below is the
     * number added. For example, with 20 rows present and 10 added, positions 20 to 29 are
     * reported as inserted.
     */
    public void addItems(List<Code> codes) {
        int index = this.codes.size();
        this.codes.addAll(codes);
        notifyItemRangeInserted(index, codes.size());
    }

    /**
     * Returns the time of the last entry, or null when the list is empty. That is the earliest
     * time only if entries are appended newest first, and this adapter does not check that order.
     */
    public Date getEarliestDate() {
        Date earliestDate = null;
        if (!codes.isEmpty()) {
            earliestDate = codes.get(codes.size() - 1).time;
        }
        return earliestDate;
    }

    /**
     * Does nothing if the flag already has the requested value. The contains checks stop
     * duplicates in selectedCodes even if the flag and list fall out of step. No redraw happens
     * here, so each caller must refresh the row or set the checkbox itself.
     */
    private void selectItem(Code code, boolean isSelected) {
        if (code.isSelected == isSelected) {
            return;
        }
        code.isSelected = isSelected;

        boolean isSelectedCode = selectedCodes.contains(code);
        if (code.isSelected) {
            if (!isSelectedCode) {
                selectedCodes.add(code);
            }
        } else {
            if (isSelectedCode) {
                selectedCodes.remove(code);
            }
        }
    }

    /**
     * Ignored outside edit mode. It applies to every loaded entry and then redraws all rows so
     * each checkbox matches its flag.
     */
    public void selectAll(boolean isSelected) {
        if (isEdit) {
            for (int i = 0; i < codes.size(); i++) {
                selectItem(codes.get(i), isSelected);
            }
            notifyDataSetChanged();
        }
    }

    public boolean hasSelected() {
        return !selectedCodes.isEmpty();
    }

    /**
     * True only when exactly one entry is selected, for example when one entry is needed to act
     * on.
     */
    public boolean hasSingleSelected() {
        return selectedCodes.size() == 1;
    }

    /**
     * Returns the entry selected first among those still selected, or null when none are.
     */
    public Code getSelectedFirst() {
        Code selected = null;
        if (hasSelected()) {
            selected = selectedCodes.get(0);
        }
        return selected;
    }

    /**
     * Removes the selection from storage first and then from the list by object equality, then
     * clears the selection and redraws all rows. It does not check edit mode. With an empty
     * selection the storage call still runs, but no rows change.
     */
    public void deleteSelectedItems() {
        this.codeDbManager.removeCodes(selectedCodes);
        for (int i = 0; i < selectedCodes.size(); i++) {
            codes.remove(selectedCodes.get(i));
        }
        selectedCodes.clear();
        notifyDataSetChanged();
    }

    public boolean isEdit() {
        return this.isEdit;
    }

    /**
     * The ^= true expression flips isEdit and evaluates to the new value, so the block runs only
     * on entering edit mode. Leaving edit mode keeps the selection. The listener runs after the
     * redraw, so it already sees the new isEdit value.
     */
    public void changeEdit() {
        // entering edit mode starts with an empty selection
        if (this.isEdit ^= true) {
            // The flags are cleared one by one because emptying the list alone would leave rebound
            // rows showing stale ticks.
            for (int i = 0; i < selectedCodes.size(); i++) {
                selectedCodes.get(i).isSelected = false;
            }
            selectedCodes.clear();
        }
        // A full redraw is needed because every row shows or hides its checkbox depending on the
        // mode.
        notifyDataSetChanged();
        if (this.onEditChangedListener != null) {
            this.onEditChangedListener.onAction();
        }
    }

    public boolean isInit() {
        return this.isInit;
    }

    public void setInit(boolean isInit) {
        this.isInit = isInit;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent so layout parameters resolve, but does not attach the view,
        // because RecyclerView attaches it itself.
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_history, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Rebinds all content and listeners on every bind because holders are reused for different
        // entries.
        holder.init(codes.get(position));
    }

    @Override
    public int getItemCount() {
        return codes.size();
    }

    /**
     * An id equals the item's position, so an entry's id changes whenever rows before it are
     * inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds one row's views, looked up once when the holder is created, and fills them in init.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        ImageView icon;
        TextView text;
        TextView format;
        TextView code;
        TextView type;
        TextView date;
        CheckBox selected;

        ViewHolder(View view) {
            super(view);
            this.view = view;
            this.icon = view.findViewById(R.id.item_history_icon);
            this.text = view.findViewById(R.id.item_history_text);
            this.format = view.findViewById(R.id.item_history_format);
            this.code = view.findViewById(R.id.item_history_code);
            this.type = view.findViewById(R.id.item_history_type);
            this.date = view.findViewById(R.id.item_history_date);
            this.selected = view.findViewById(R.id.item_history_selected);
        }

        /**
         * Each branch sets a drawable resource, a type label and the summary, and may set a remote
         * logo URL. The first instanceof test that matches wins, so a result that is an instance
         * of more than one listed class takes the earlier branch.
         */
        void init(final Code item) {
            int icon = 0;
            StringBuilder content = new StringBuilder();
            String logo = null;
            String format = null;
            // The stored result is parsed again on every bind. Nothing is cached between binds.
            ParsedResult parsedResult = ResultParser.parseResult(item.result);
            if (parsedResult instanceof DynamicCodeParsedResult) {
                icon = R.drawable.url;
                format = MainApplication.getResString(R.string.dynamic_code);
                content.append(((DynamicCodeParsedResult) parsedResult).getUrl());
            } else if (parsedResult instanceof URIParsedResult) {
                icon = R.drawable.url;
                format = MainApplication.getResString(R.string.url);
                content.append(((URIParsedResult) parsedResult).getURI());
                if (!Validation.isBlank(item.detail)) {
                    Url url = JsonManager.fromJson(item.detail, Url.class);
                    if (url != null) {
                        if (!Validation.isBlank(url.logo)) {
                            logo = url.logo;
                        }
                        if (!Validation.isBlank(url.name)) {
                            content.append(",");
                            content.append(url.name);
                        }
                    }
                }
            } else if (parsedResult instanceof ProductParsedResult) {
                icon = R.drawable.product;
                format = MainApplication.getResString(R.string.product);
                content.append(((ProductParsedResult) parsedResult).getProductID());
                // Product details add the picture as the logo, then the name, then the price. The
                // price appears only when it is above zero, with the currency written first, so ID
                // 123, name "Tea", currency "USD" and price 3.5 give "123,Tea,USD3.5".
                if (!Validation.isBlank(item.detail)) {
                    Product product = JsonManager.fromJson(item.detail, Product.class);
                    if (product != null) {
                        if (!Validation.isBlank(product.ProductPicture)) {
                            logo = product.ProductPicture;
                        }
                        if (!Validation.isBlank(product.ProductName)) {
                            content.append(",");
                            content.append(product.ProductName);
                        }
                        if (product.ProductPrice != null && product.ProductPrice > 0) {
                            content.append(",");
                            if (!Validation.isBlank(product.ProductPriceCurrency)) {
                                content.append(product.ProductPriceCurrency);
                            }
                            content.append(product.ProductPrice);
                        }
                    }
                }
            } else if (parsedResult instanceof ISBNParsedResult) {
                icon = R.drawable.isbn;
                format = MainApplication.getResString(R.string.isbn);
                content.append(((ISBNParsedResult) parsedResult).getISBN());
                // ISBN entries read the same Product JSON and build the summary in the same way as
                // product codes.
                if (!Validation.isBlank(item.detail)) {
                    Product product = JsonManager.fromJson(item.detail, Product.class);
                    if (product != null) {
                        if (!Validation.isBlank(product.ProductPicture)) {
                            logo = product.ProductPicture;
                        }
                        if (!Validation.isBlank(product.ProductName)) {
                            content.append(",");
                            content.append(product.ProductName);
                        }
                        if (product.ProductPrice != null && product.ProductPrice > 0) {
                            content.append(",");
                            if (!Validation.isBlank(product.ProductPriceCurrency)) {
                                content.append(product.ProductPriceCurrency);
                            }
                            content.append(product.ProductPrice);
                        }
                    }
                }
            } else if (parsedResult instanceof EmsParsedResult) {
                EmsParsedResult emsParsedResult = (EmsParsedResult) parsedResult;
                // With no details stored, the number alone decides between the parcel icon and
                // plain text. The same fallback is used below when the JSON cannot be parsed.
                if (Validation.isBlank(item.detail)) {
                    if (ExpressManager.isExpress(emsParsedResult.getNu())) {
                        icon = R.drawable.ems;
                        format = MainApplication.getResString(R.string.ems);
                    } else {
                        icon = R.drawable.text;
                        format = MainApplication.getResString(R.string.text);
                    }
                    content.append(emsParsedResult.getNu());
                } else {
                    Express express = JsonManager.fromJson(item.detail, Express.class);
                    if (express == null) {
                        if (ExpressManager.isExpress(emsParsedResult.getNu())) {
                            icon = R.drawable.ems;
                            format = MainApplication.getResString(R.string.ems);
                        } else {
                            icon = R.drawable.text;
                            format = MainApplication.getResString(R.string.text);
                        }
                        content.append(emsParsedResult.getNu());
                    } else {
                        // Stored tracking items count as proof of a parcel. So does the isExpress
                        // flag in the JSON or a recognised number. Any one of the three is enough.
                        boolean isCache = express.items != null && !express.items.isEmpty();
                        if (express.isExpress || isCache || ExpressManager.isExpress(emsParsedResult.getNu())) {
                            icon = R.drawable.ems;
                            format = MainApplication.getResString(R.string.ems);
                            content.append(emsParsedResult.getNu());
                            if (express.company != null) {
                                if (!Validation.isBlank(express.company.Logo)) {
                                    logo = express.company.Logo;
                                }
                                if (!Validation.isBlank(express.company.Name)) {
                                    content.append(",");
                                    content.append(express.company.Name);
                                }
                            }
                            // isCache has already confirmed that the list is non-empty, so reading
                            // index 0 here is guarded. Only the first tracking item's text is
                            // shown.
                            if (isCache && !Validation.isBlank(express.items.get(0).ExpressContent)) {
                                content.append(",");
                                content.append(express.items.get(0).ExpressContent);
                            }
                        } else {
                            icon = R.drawable.text;
                            format = MainApplication.getResString(R.string.text);
                            content.append(emsParsedResult.getNu());
                        }
                    }
                }
            } else if (parsedResult instanceof DrugParsedResult) {
                icon = R.drawable.drug;
                format = MainApplication.getResString(R.string.drug);
                content.append(((DrugParsedResult) parsedResult).getNu());
                if (!Validation.isBlank(item.detail)) {
                    Drug drug = JsonManager.fromJson(item.detail, Drug.class);
                    if (drug != null) {
                        if (!Validation.isBlank(drug.DrugName)) {
                            content.append(",");
                            content.append(drug.DrugName);
                        }
                        if (!Validation.isBlank(drug.DrugSpecification)) {
                            content.append(",");
                            content.append(drug.DrugSpecification);
                        }
                        if (drug.ExpiryDate != null) {
                            content.append(",");
                            content.append(new SimpleDateFormat("yyyy-MM-dd").format(drug.ExpiryDate));
                        }
                    }
                }
            } else if (parsedResult instanceof InvoiceParsedResult) {
                icon = R.drawable.invoice;
                format = MainApplication.getResString(R.string.invoice);
                InvoiceParsedResult invoiceParsedResult = (InvoiceParsedResult) parsedResult;
                // The area comes from the invoice's address code. A blank area is simply skipped
                // below.
                String area = InvoiceManager.getArea(invoiceParsedResult.getAddressCode());
                // Parts are joined in a fixed order: fee with a yuan sign, area, type name, code,
                // number, date. Each optional part brings its own trailing comma, so code and
                // number always appear, joined by a comma.
                if (invoiceParsedResult.getFee() != null && invoiceParsedResult.getFee() > 0) {
                    content.append("￥");
                    content.append(invoiceParsedResult.getFee());
                    content.append(",");
                }
                if (!Validation.isBlank(area)) {
                    content.append(area);
                    content.append(",");
                }
                if (!Validation.isBlank(invoiceParsedResult.getInvoiceTypeName())) {
                    content.append(invoiceParsedResult.getInvoiceTypeName());
                    content.append(",");
                }
                content.append(invoiceParsedResult.getCode());
                content.append(",");
                content.append(invoiceParsedResult.getNumber());
                if (invoiceParsedResult.getTime() != null) {
                    content.append(",");
                    content.append(DataConvert.convertToSplitDate(invoiceParsedResult.getTime()));
                }
            } else if (parsedResult instanceof TraceParsedResult) {
                icon = R.drawable.trace;
                format = MainApplication.getResString(R.string.trace);
                content.append(((TraceParsedResult) parsedResult).getProductCode());
                // Only the first trace entry's value is added, and only when the details parse and
                // contain at least one entry.
                if (!Validation.isBlank(item.detail)) {
                    Trace trace = JsonManager.fromJson(item.detail, Trace.class);
                    if (trace != null && trace.traces != null && !trace.traces.isEmpty()) {
                        if (!Validation.isBlank(trace.traces.get(0).value)) {
                            content.append(",");
                            content.append(trace.traces.get(0).value);
                        }
                    }
                }
            } else if (parsedResult instanceof AddressBookParsedResult) {
                // Contact cards, SMS, Wi-Fi, phone, email, geo and calendar results use ZXing's
                // own display text. Any line breaks in it are turned into commas at the end.
                icon = R.drawable.card;
                format = MainApplication.getResString(R.string.card);
                content.append(parsedResult.getDisplayResult());
            } else if (parsedResult instanceof SMSParsedResult) {
                icon = R.drawable.sms;
                format = MainApplication.getResString(R.string.sms);
                content.append(parsedResult.getDisplayResult());
            } else if (parsedResult instanceof WifiParsedResult) {
                icon = R.drawable.wifi;
                format = MainApplication.getResString(R.string.wifi);
                content.append(parsedResult.getDisplayResult());
            } else if (parsedResult instanceof TelParsedResult) {
                icon = R.drawable.tel;
                format = MainApplication.getResString(R.string.tel);
                content.append(parsedResult.getDisplayResult());
            } else if (parsedResult instanceof EmailAddressParsedResult) {
                icon = R.drawable.email;
                format = MainApplication.getResString(R.string.email);
                content.append(parsedResult.getDisplayResult());
            } else if (parsedResult instanceof GeoParsedResult) {
                icon = R.drawable.geo;
                format = MainApplication.getResString(R.string.geo);
                content.append(parsedResult.getDisplayResult());
                // For geo results the detail text is put in front rather than after: insert at 0
                // goes in reverse, adding the comma first and then the detail. Detail "Park" with
                // display text "X" gives "Park,X".
                if (!Validation.isBlank(item.detail)) {
                    content.insert(0, ",");
                    content.insert(0, item.detail);
                }
            } else if (parsedResult instanceof CalendarParsedResult) {
                icon = R.drawable.calendar;
                format = MainApplication.getResString(R.string.calendar);
                content.append(parsedResult.getDisplayResult());
            } else if (parsedResult instanceof VINParsedResult) {
                icon = R.drawable.car;
                format = MainApplication.getResString(R.string.car);
                // Car details add the name and the price after the VIN, each after a comma, when
                // they are not blank.
                content.append(((VINParsedResult) parsedResult).getVIN());
                if (!Validation.isBlank(item.detail)) {
                    Car car = JsonManager.fromJson(item.detail, Car.class);
                    if (car != null) {
                        if (!Validation.isBlank(car.Name)) {
                            content.append(",");
                            content.append(car.Name);
                        }
                        if (!Validation.isBlank(car.Price)) {
                            content.append(",");
                            content.append(car.Price);
                        }
                    }
                }
            } else if (parsedResult instanceof Gs1ParsedResult) {
                icon = R.drawable.text;
                format = MainApplication.getResString(R.string.gs1);
                Gs1ParsedResult gs1ParsedResult = (Gs1ParsedResult) parsedResult;
                // GS1 fields are written as label, full-width colon, value, and joined with a
                // full-width comma. The length check before each field avoids a leading separator,
                // so a code with only a price and a lot number gives "price：USD9，lot：L1" (labels
                // come from string resources).
                if (!Validation.isBlank(gs1ParsedResult.getGtin())) {
                    content.append(MainApplication.getResString(R.string.gs1_gtin));
                    content.append("：");
                    content.append(gs1ParsedResult.getGtin());
                }
                if (!Validation.isBlank(gs1ParsedResult.getPrice())) {
                    if (content.length() > 0) {
                        content.append("，");
                    }
                    content.append(MainApplication.getResString(R.string.gs1_price));
                    content.append("：");
                    if (gs1ParsedResult.getPriceCurrency() != null) {
                        content.append(gs1ParsedResult.getPriceCurrency());
                    }
                    content.append(gs1ParsedResult.getPrice());
                }
                if (!Validation.isBlank(gs1ParsedResult.getSerialNumber())) {
                    if (content.length() > 0) {
                        content.append("，");
                    }
                    content.append(MainApplication.getResString(R.string.gs1_serial_number));
                    content.append("：");
                    content.append(gs1ParsedResult.getSerialNumber());
                }

                if (!Validation.isBlank(gs1ParsedResult.getSscc())) {
                    if (content.length() > 0) {
                        content.append("，");
                    }
                    content.append(MainApplication.getResString(R.string.gs1_sscc));
                    content.append("：");
                    content.append(gs1ParsedResult.getSscc());
                }

                if (!Validation.isBlank(gs1ParsedResult.getLotNumber())) {
                    if (content.length() > 0) {
                        content.append("，");
                    }
                    content.append(MainApplication.getResString(R.string.gs1_lot_number));
                    content.append("：");
                    content.append(gs1ParsedResult.getLotNumber());
                }

                if (gs1ParsedResult.getProductionDate() != null) {
                    if (content.length() > 0) {
                        content.append("，");
                    }
                    content.append(MainApplication.getResString(R.string.gs1_production_date));
                    content.append("：");
                    // Dates go through DataConvert.convertToSplitDate, like the invoice date
                    // above.
                    content.append(DataConvert.convertToSplitDate(gs1ParsedResult.getProductionDate()));
                }
                if (gs1ParsedResult.getPackagingDate() != null) {
                    if (content.length() > 0) {
                        content.append("，");
                    }
                    content.append(MainApplication.getResString(R.string.gs1_packaging_date));
                    content.append("：");
                    content.append(DataConvert.convertToSplitDate(gs1ParsedResult.getPackagingDate()));
                }
                if (gs1ParsedResult.getBestBeforeDate() != null) {
                    if (content.length() > 0) {
                        content.append("，");
                    }
                    content.append(MainApplication.getResString(R.string.gs1_best_before_date));
                    content.append("：");
                    content.append(DataConvert.convertToSplitDate(gs1ParsedResult.getBestBeforeDate()));
                }
                if (gs1ParsedResult.getExpirationDate() != null) {
                    if (content.length() > 0) {
                        content.append("，");
                    }
                    content.append(MainApplication.getResString(R.string.gs1_expiration_date));
                    content.append("：");
                    content.append(DataConvert.convertToSplitDate(gs1ParsedResult.getExpirationDate()));
                }

                if (!Validation.isBlank(gs1ParsedResult.getWeight())) {
                    if (content.length() > 0) {
                        content.append("，");
                    }
                    content.append(MainApplication.getResString(R.string.gs1_weight));
                    content.append("：");
                    content.append(gs1ParsedResult.getWeight());
                    // Units are added straight after the value with no space, and only when
                    // present.
                    if (gs1ParsedResult.getWeightUnit() != null) {
                        content.append(gs1ParsedResult.getWeightUnit());
                    }
                }
                if (!Validation.isBlank(gs1ParsedResult.getVolume())) {
                    if (content.length() > 0) {
                        content.append("，");
                    }
                    content.append(MainApplication.getResString(R.string.gs1_volume));
                    content.append("：");
                    content.append(gs1ParsedResult.getVolume());
                    if (gs1ParsedResult.getVolumeUnit() != null) {
                        content.append(gs1ParsedResult.getVolumeUnit());
                    }
                }
            } else {
                // Any other parse result shows the raw decoded text under the plain text label.
                icon = R.drawable.text;
                format = MainApplication.getResString(R.string.text);
                content.append(item.result.getText());
            }

            // Without a logo the built-in drawable is loaded with disk caching turned off. With a
            // logo the remote image loads, and the type icon shows while it loads and if it fails.
            if (Validation.isBlank(logo)) {
                Glide.with(activity).load(icon)
                        .apply(new RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE))
                        .into(this.icon);
            } else {
                Glide.with(activity).load(logo)
                        .apply(new RequestOptions().dontAnimate().placeholder(icon).error(icon))
                        .into(this.icon);
            }

            // Line breaks become commas, so "A\nB" is shown as "A,B".
            text.setText(content.toString().replace("\n", ","));
            this.format.setText(format);
            // Shows the barcode symbology as its enum constant name.
            code.setText(item.result.getBarcodeFormat().name());
            // A null or unrecognised operation gets the create label. Known values are compared
            // with the DecodeMethodType constant names.
            if (item.operation == null) {
                type.setText(MainApplication.getResString(R.string.operation_create));
            } else if (DecodeMethodType.Scan.name().equals(item.operation)) {
                type.setText(MainApplication.getResString(R.string.operation_scan));
            } else if (DecodeMethodType.Barcode.name().equals(item.operation)) {
                type.setText(MainApplication.getResString(R.string.operation_barcode));
            } else if (DecodeMethodType.Image.name().equals(item.operation)) {
                type.setText(MainApplication.getResString(R.string.operation_image));
            } else {
                type.setText(MainApplication.getResString(R.string.operation_create));
            }
            this.date.setText(DataConvert.convertToTime(item.time));
            // The checked state is set on every bind because a reused holder may still show the
            // previous entry's tick.
            if (isEdit()) {
                selected.setVisibility(View.VISIBLE);
                selected.setChecked(item.isSelected);
            } else {
                selected.setVisibility(View.GONE);
            }

            // The listener captures this entry, so it must be set again on each bind. In edit mode
            // the checkbox is updated directly instead of redrawing the row.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isEdit) {
                        selectItem(item, !item.isSelected);
                        selected.setChecked(item.isSelected);
                    } else {
                        codeHandler.showCode(activity, item);
                    }
                }
            });

            // A long press toggles edit mode in either direction. On entry the pressed row is
            // selected after changeEdit's redraw and its checkbox is set by hand. Returning true
            // consumes the press, so no click follows.
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    changeEdit();
                    if (isEdit) {
                        selectItem(item, true);
                        selected.setChecked(true);
                    }
                    return true;
                }
            });
        }
    }
}
