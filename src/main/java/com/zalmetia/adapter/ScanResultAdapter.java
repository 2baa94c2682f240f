/*
 * Lists decoded scan results, one row per Code. Each row has an icon chosen by position, a
 * readable summary, a type label and the barcode format name. Each bind runs the item's result
 * through ResultParser and, by the class of the parsed result, picks the label and which fields to
 * join into the summary. Tapping a row passes its Code to one shared CodeHandler, along with the
 * isDynamicCodeEdit flag given at construction. The codes list is held by reference and this
 * adapter never notifies on its own, so the caller must notify after changing it.
 */
package com.zalmetia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.zalmetia.config.ConfigManager;
import com.zalmetia.convert.DataConvert;
import com.zalmetia.model.express.ExpressManager;
import com.zalmetia.model.invoice.InvoiceManager;
import com.zalmetia.validation.Validation;

import java.util.List;

public class ScanResultAdapter extends RecyclerView.Adapter<ScanResultAdapter.ViewHolder> {
    private final FragmentActivity activity;
    private final List<Code> codes;
    /**
     * One handler instance serves every row's click.
     */
    private final CodeHandler codeHandler = new CodeHandler();
    /**
     * Fixed at construction and passed unchanged to showScanCode for every row.
     */
    private final boolean isDynamicCodeEdit;

    public ScanResultAdapter(FragmentActivity activity, List<Code> codes, boolean isDynamicCodeEdit) {
        this.activity = activity;
        this.codes = codes;
        this.isDynamicCodeEdit = isDynamicCodeEdit;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_scan_result, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.init(codes.get(position), position);
    }

    @Override
    public int getItemCount() {
        return codes.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        ImageView icon;
        TextView text;
        TextView format;
        TextView code;

        ViewHolder(View view) {
            super(view);
            this.view = view;
            icon = view.findViewById(R.id.item_scan_result_icon);
            text = view.findViewById(R.id.item_scan_result_text);
            format = view.findViewById(R.id.item_scan_result_format);
            code = view.findViewById(R.id.item_scan_result_code);
        }

        void init(Code item, int position) {
            // The icon depends only on the row position, via ConfigManager.getListIcon, and is
            // loaded with Glide's disk cache turned off.
            Glide.with(activity).load(ConfigManager.getListIcon(position)).apply(new RequestOptions()
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)).into(icon);
            StringBuilder builder = new StringBuilder();
            String codeFormat;
            // The branches are tried in order, and the first class that matches decides the row.
            // Each branch assigns codeFormat exactly once, as the compiler requires for a local
            // declared without a value.
            ParsedResult parsedResult = ResultParser.parseResult(item.result);
            if (parsedResult instanceof DynamicCodeParsedResult) {
                DynamicCodeParsedResult result = (DynamicCodeParsedResult) parsedResult;
                codeFormat = MainApplication.getResString(R.string.dynamic_code);
                builder.append(result.getUrl());
            } else if (parsedResult instanceof URIParsedResult) {
                URIParsedResult result = (URIParsedResult) parsedResult;
                codeFormat = MainApplication.getResString(R.string.url);
                builder.append(result.getURI());
            } else if (parsedResult instanceof ProductParsedResult) {
                ProductParsedResult result = (ProductParsedResult) parsedResult;
                codeFormat = MainApplication.getResString(R.string.product);
                builder.append(result.getProductID());
            } else if (parsedResult instanceof ISBNParsedResult) {
                ISBNParsedResult result = (ISBNParsedResult) parsedResult;
                codeFormat = MainApplication.getResString(R.string.isbn);
                builder.append(result.getISBN());
            } else if (parsedResult instanceof EmsParsedResult) {
                EmsParsedResult result = (EmsParsedResult) parsedResult;
                // The ems label is used only when ExpressManager accepts the number. Otherwise the
                // barcode format is the label, as for unknown types. The number is shown in either
                // case.
                if (ExpressManager.isExpress(result.getNu())) {
                    codeFormat = MainApplication.getResString(R.string.ems);
                } else {
                    codeFormat = String.valueOf(item.result.getBarcodeFormat());
                }
                builder.append(result.getNu());
            } else if (parsedResult instanceof DrugParsedResult) {
                DrugParsedResult result = (DrugParsedResult) parsedResult;
                codeFormat = MainApplication.getResString(R.string.drug);
                builder.append(result.getNu());
            } else if (parsedResult instanceof InvoiceParsedResult) {
                InvoiceParsedResult result = (InvoiceParsedResult) parsedResult;
                codeFormat = MainApplication.getResString(R.string.invoice);
                String area = InvoiceManager.getArea(result.getAddressCode());
                // The invoice summary is built from comma-separated parts: the fee with the ￥ sign
                // when it is positive, the area when the lookup gives a non-blank one, and the
                // type name when it is non-blank. Code and number always follow, then the date
                // when present. If getFee gives 12.5, the area is blank, the type is T and there
                // is no time, the text is ￥12.5,T,C,N for code C and number N.
                if (result.getFee() != null && result.getFee() > 0) {
                    builder.append("￥").append(result.getFee()).append(",");
                }
                if (!Validation.isBlank(area)) {
                    builder.append(area).append(",");
                }
                if (!Validation.isBlank(result.getInvoiceTypeName())) {
                    builder.append(result.getInvoiceTypeName()).append(",");
                }
                builder.append(result.getCode()).append(",").append(result.getNumber());
                if (result.getTime() != null) {
                    builder.append(",").append(DataConvert.convertToSplitDate(result.getTime()));
                }
            } else if (parsedResult instanceof TraceParsedResult) {
                TraceParsedResult result = (TraceParsedResult) parsedResult;
                codeFormat = MainApplication.getResString(R.string.trace);
                builder.append(result.getProductCode());
            } else if (parsedResult instanceof AddressBookParsedResult) {
                // For address book, SMS, Wi-Fi, phone, email, geo and calendar results, the
                // parser's display text is used as is. Any line breaks in it become commas further
                // down.
                codeFormat = MainApplication.getResString(R.string.card);
                builder.append(parsedResult.getDisplayResult());
            } else if (parsedResult instanceof SMSParsedResult) {
                codeFormat = MainApplication.getResString(R.string.sms);
                builder.append(parsedResult.getDisplayResult());
            } else if (parsedResult instanceof WifiParsedResult) {
                codeFormat = MainApplication.getResString(R.string.wifi);
                builder.append(parsedResult.getDisplayResult());
            } else if (parsedResult instanceof TelParsedResult) {
                codeFormat = MainApplication.getResString(R.string.tel);
                builder.append(parsedResult.getDisplayResult());
            } else if (parsedResult instanceof EmailAddressParsedResult) {
                codeFormat = MainApplication.getResString(R.string.email);
                builder.append(parsedResult.getDisplayResult());
            } else if (parsedResult instanceof GeoParsedResult) {
                codeFormat = MainApplication.getResString(R.string.geo);
                builder.append(parsedResult.getDisplayResult());
            } else if (parsedResult instanceof CalendarParsedResult) {
                codeFormat = MainApplication.getResString(R.string.calendar);
                builder.append(parsedResult.getDisplayResult());
            } else if (parsedResult instanceof VINParsedResult) {
                VINParsedResult result = (VINParsedResult) parsedResult;
                codeFormat = MainApplication.getResString(R.string.car);
                builder.append(result.getVIN());
            } else if (parsedResult instanceof Gs1ParsedResult) {
                // A GS1 summary is the barcode format, a space, and then the raw text.
                codeFormat = MainApplication.getResString(R.string.gs1);
                builder.append(item.result.getBarcodeFormat()).append(" ").append(item.result.getText());
            } else {
                // Fallback for any other parsed type: the barcode format is the label and the raw
                // text is the summary.
                codeFormat = String.valueOf(item.result.getBarcodeFormat());
                builder.append(item.result.getText());
            }
            // Turning newlines into commas keeps a multi-line summary on one line; for example, a
            // line break between a and b gives a,b.
            text.setText(builder.toString().replace("\n", ","));
            format.setText(codeFormat);
            // The code view always shows the enum constant's name, whatever label the branches
            // chose.
            code.setText(item.result.getBarcodeFormat().name());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    codeHandler.showScanCode(activity, item, isDynamicCodeEdit);
                }
            });
        }
    }
}
