/*
 * Shows the fields of a scanned invoice code as a table of rows and lets the user open the invoice
 * through InvoiceManager. onCreateView inflates the layout and caches every row, separator, value
 * and label view in fields. initData reads those fields, so it must run after onCreateView; it
 * parses the scan result and shows or hides each row in a fixed order. operation, which both
 * search views trigger, needs the parsedResult that initData stores. Two locals carry state
 * through initData: index gives each shown row the next list icon, and first hides the separator
 * above the first visible row.
 */
package com.zalmetia.fragment.show;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.google.zxing.client.result.InvoiceParsedResult;
import com.zalmetia.R;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.convert.DataConvert;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.model.invoice.InvoiceManager;
import com.zalmetia.model.social.SocialManager;
import com.zalmetia.validation.Validation;

public class ShowInvoiceFragment extends ShowFragment
{
    /**
     * Each row holds one field's label and value. A row is hidden when its field is blank or its
     * lookup yields a blank name.
     */
    private TableRow codeRow;
    private TableRow numberRow;
    private TableRow typeRow;
    private TableRow feeRow;
    private TableRow timeRow;
    private TableRow taxNumberRow;
    private TableRow check_codeRow;
    private TableRow addressRow;
    private TableRow govRow;
    private TableRow industryRow;
    
    /**
     * Separator rows sit above each field row. The code row comes first in display order, so it
     * has no separator.
     */
    private TableRow numberLine;
    private TableRow typeLine;
    private TableRow feeLine;
    private TableRow timeLine;
    private TableRow taxNumberLine;
    private TableRow check_codeLine;
    private TableRow addressLine;
    private TableRow govLine;
    private TableRow industryLine;
    
    /**
     * Value views that receive the parsed text or the looked-up names.
     */
    private TextView codeTv;
    private TextView number;
    private TextView type;
    private TextView fee;
    private TextView time;
    private TextView taxNumber;
    private TextView check_code;
    private TextView address;
    private TextView gov;
    private TextView industry;
    
    /**
     * Label views whose left compound drawable is set to a list icon chosen by display position,
     * not by field.
     */
    private TextView codeLbl;
    private TextView numberLbl;
    private TextView typeLbl;
    private TextView feeLbl;
    private TextView timeLbl;
    private TextView taxNumberLbl;
    private TextView check_codeLbl;
    private TextView addressLbl;
    private TextView govLbl;
    private TextView industryLbl;
    
    /**
     * Set by initData and read by operation. Before initData runs it is null, and operation would
     * pass that null to InvoiceManager.
     */
    private InvoiceParsedResult parsedResult;
    
    /**
     * Does nothing here, because all content is filled once by initData.
     */
    @Override
    public void refresh()
    {
    
    }
    
    @Override
    protected SocialManager getSocialManager()
    {
        return null;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_show_invoice, container, false);
        
        // ad is assigned only when IsShowBanner equals 1. Any other value leaves it as it was.
        if(OperatorInfo.getInstance().getScanningSetting().IsShowBanner == 1)
        {
            ad = view.findViewById(R.id.fragment_invoice_ad);
        }
        
        expressAd = view.findViewById(R.id.fragment_invoice_express_ad);
        
        scroll = view.findViewById(R.id.fragment_invoice_scroll);
        
        // The search view and its operation button run the same operation, so a tap on either
        // opens the invoice.
        view.findViewById(R.id.fragment_invoice_search).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                operation();
            }
        });
        
        view.findViewById(R.id.fragment_invoice_search_operation).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                operation();
            }
        });
        
        codeTv = view.findViewById(R.id.fragment_invoice_code);
        number = view.findViewById(R.id.fragment_invoice_number);
        type = view.findViewById(R.id.fragment_invoice_type);
        fee = view.findViewById(R.id.fragment_invoice_fee);
        time = view.findViewById(R.id.fragment_invoice_time);
        taxNumber = view.findViewById(R.id.fragment_invoice_tax_number);
        check_code = view.findViewById(R.id.fragment_invoice_check_code);
        address = view.findViewById(R.id.fragment_invoice_address);
        gov = view.findViewById(R.id.fragment_invoice_gov);
        industry = view.findViewById(R.id.fragment_invoice_industry);
        
        codeLbl = view.findViewById(R.id.fragment_invoice_code_lbl);
        numberLbl = view.findViewById(R.id.fragment_invoice_number_lbl);
        typeLbl = view.findViewById(R.id.fragment_invoice_type_lbl);
        feeLbl = view.findViewById(R.id.fragment_invoice_fee_lbl);
        timeLbl = view.findViewById(R.id.fragment_invoice_time_lbl);
        taxNumberLbl = view.findViewById(R.id.fragment_invoice_tax_number_lbl);
        check_codeLbl = view.findViewById(R.id.fragment_invoice_check_code_lbl);
        addressLbl = view.findViewById(R.id.fragment_invoice_address_lbl);
        govLbl = view.findViewById(R.id.fragment_invoice_gov_lbl);
        industryLbl = view.findViewById(R.id.fragment_invoice_industry_lbl);
        
        codeRow = view.findViewById(R.id.fragment_invoice_code_row);
        numberRow = view.findViewById(R.id.fragment_invoice_number_row);
        typeRow = view.findViewById(R.id.fragment_invoice_type_row);
        feeRow = view.findViewById(R.id.fragment_invoice_fee_row);
        timeRow = view.findViewById(R.id.fragment_invoice_time_row);
        taxNumberRow = view.findViewById(R.id.fragment_invoice_tax_number_row);
        check_codeRow = view.findViewById(R.id.fragment_invoice_check_code_row);
        addressRow = view.findViewById(R.id.fragment_invoice_address_row);
        govRow = view.findViewById(R.id.fragment_invoice_gov_row);
        industryRow = view.findViewById(R.id.fragment_invoice_industry_row);
        
        numberLine = view.findViewById(R.id.fragment_invoice_number_line);
        typeLine = view.findViewById(R.id.fragment_invoice_type_line);
        feeLine = view.findViewById(R.id.fragment_invoice_fee_line);
        timeLine = view.findViewById(R.id.fragment_invoice_time_line);
        taxNumberLine = view.findViewById(R.id.fragment_invoice_tax_number_line);
        check_codeLine = view.findViewById(R.id.fragment_invoice_check_code_line);
        addressLine = view.findViewById(R.id.fragment_invoice_address_line);
        govLine = view.findViewById(R.id.fragment_invoice_gov_line);
        industryLine = view.findViewById(R.id.fragment_invoice_industry_line);
        
        return view;
    }
    
    @Override
    protected void initData()
    {
        // first stays true until a row is shown, and it decides whether the next shown row gets a
        // separator. index counts shown rows, so icons follow screen position. For example, with a
        // blank code and a present number, the number row gets icon 0 and no separator, and the
        // next shown row gets icon 1 with a separator.
        boolean first = true;
        int index = 0;
        
        // The cast throws ClassCastException unless the parser returns an InvoiceParsedResult, so
        // this fragment must only receive invoice scans.
        parsedResult = (InvoiceParsedResult)InvoiceParsedResult.parseResult(code.result);
        
        // The code row has no separator, so this branch changes only its visibility and the first
        // flag.
        if(Validation.isBlank(parsedResult.getCode()))
        {
            codeRow.setVisibility(View.GONE);
            
            first = true;
        }
        else
        {
            codeRow.setVisibility(View.VISIBLE);
            codeTv.setText(parsedResult.getCode());
            codeLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), ConfigManager.getListIcon(index++), null), null, null, null);
            
            first = false;
        }
        
        if(Validation.isBlank(parsedResult.getNumber()))
        {
            numberRow.setVisibility(View.GONE);
            numberLine.setVisibility(View.GONE);
        }
        else
        {
            numberRow.setVisibility(View.VISIBLE);
            // The separator is drawn only when some earlier row is already visible.
            numberLine.setVisibility(first == true ? View.GONE : View.VISIBLE);
            number.setText(parsedResult.getNumber());
            numberLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), ConfigManager.getListIcon(index++), null), null, null, null);
            
            first = false;
        }
        
        // The type row needs both a type and a non-blank type name. A type with a blank name is
        // hidden just like a missing type.
        if(Validation.isBlank(parsedResult.getInvoiceType()))
        {
            typeRow.setVisibility(View.GONE);
            typeLine.setVisibility(View.GONE);
        }
        else
        {
            if(Validation.isBlank(parsedResult.getInvoiceTypeName()))
            {
                typeRow.setVisibility(View.GONE);
                typeLine.setVisibility(View.GONE);
            }
            else
            {
                typeRow.setVisibility(View.VISIBLE);
                typeLine.setVisibility(first == true ? View.GONE : View.VISIBLE);
                type.setText(parsedResult.getInvoiceTypeName());
                typeLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), ConfigManager.getListIcon(index++), null), null, null, null);
                
                first = false;
            }
        }
        
        // A null, zero or negative fee hides the row. A positive fee is shown as the yuan sign
        // followed by the fee's string form.
        if(parsedResult.getFee() == null || parsedResult.getFee() <= 0)
        {
            feeRow.setVisibility(View.GONE);
            feeLine.setVisibility(View.GONE);
        }
        else
        {
            feeRow.setVisibility(View.VISIBLE);
            feeLine.setVisibility(first == true ? View.GONE : View.VISIBLE);
            fee.setText("￥" + parsedResult.getFee());
            feeLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), ConfigManager.getListIcon(index++), null), null, null, null);
            
            first = false;
        }
        
        // Only a null time hides this row. Any non-null time is formatted by
        // DataConvert.convertToSplitDate.
        if(parsedResult.getTime() == null)
        {
            timeRow.setVisibility(View.GONE);
            timeLine.setVisibility(View.GONE);
        }
        else
        {
            timeRow.setVisibility(View.VISIBLE);
            timeLine.setVisibility(first == true ? View.GONE : View.VISIBLE);
            time.setText(DataConvert.convertToSplitDate(parsedResult.getTime()));
            timeLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), ConfigManager.getListIcon(index++), null), null, null, null);
            
            first = false;
        }
        
        if(Validation.isBlank(parsedResult.getTaxNumber()))
        {
            taxNumberRow.setVisibility(View.GONE);
            taxNumberLine.setVisibility(View.GONE);
        }
        else
        {
            taxNumberRow.setVisibility(View.VISIBLE);
            taxNumberLine.setVisibility(first == true ? View.GONE : View.VISIBLE);
            taxNumber.setText(parsedResult.getTaxNumber());
            taxNumberLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), ConfigManager.getListIcon(index++), null), null, null, null);
            
            first = false;
        }
        
        if(Validation.isBlank(parsedResult.getCheckCode()))
        {
            check_codeRow.setVisibility(View.GONE);
            check_codeLine.setVisibility(View.GONE);
        }
        else
        {
            check_codeRow.setVisibility(View.VISIBLE);
            check_codeLine.setVisibility(first == true ? View.GONE : View.VISIBLE);
            check_code.setText(parsedResult.getCheckCode());
            check_codeLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), ConfigManager.getListIcon(index++), null), null, null, null);
            
            first = false;
        }
        
        // The row shows the area name looked up from the address code, not the code itself. It
        // stays hidden when the code is blank or the lookup returns a blank name.
        if(Validation.isBlank(parsedResult.getAddressCode()))
        {
            addressRow.setVisibility(View.GONE);
            addressLine.setVisibility(View.GONE);
        }
        else
        {
            String addStr = InvoiceManager.getArea(parsedResult.getAddressCode());
            
            if(Validation.isBlank(addStr))
            {
                addressRow.setVisibility(View.GONE);
                addressLine.setVisibility(View.GONE);
            }
            else
            {
                addressRow.setVisibility(View.VISIBLE);
                addressLine.setVisibility(first == true ? View.GONE : View.VISIBLE);
                address.setText(addStr);
                addressLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), ConfigManager.getListIcon(index++), null), null, null, null);
                
                first = false;
            }
        }
        
        // The industry row depends on the gov row. Industry names are looked up by gov code and
        // industry code together, so when the gov code is blank or unknown, both rows and both
        // separators are hidden.
        if(Validation.isBlank(parsedResult.getGovCode()))
        {
            govRow.setVisibility(View.GONE);
            govLine.setVisibility(View.GONE);
            industryRow.setVisibility(View.GONE);
            industryLine.setVisibility(View.GONE);
        }
        else
        {
            String govStr = InvoiceManager.getGov(parsedResult.getGovCode());
            
            if(Validation.isBlank(govStr))
            {
                govRow.setVisibility(View.GONE);
                govLine.setVisibility(View.GONE);
                industryRow.setVisibility(View.GONE);
                industryLine.setVisibility(View.GONE);
            }
            else
            {
                govRow.setVisibility(View.VISIBLE);
                govLine.setVisibility(first == true ? View.GONE : View.VISIBLE);
                gov.setText(govStr);
                govLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), ConfigManager.getListIcon(index++), null), null, null, null);
                
                if(Validation.isBlank(parsedResult.getIndustryCode()))
                {
                    industryRow.setVisibility(View.GONE);
                    industryLine.setVisibility(View.GONE);
                }
                else
                {
                    // Both codes go into the lookup, so the same industry code can map to
                    // different names under different gov codes.
                    String value = InvoiceManager.getIndustry(parsedResult.getGovCode(), parsedResult.getIndustryCode());
                    
                    if(Validation.isBlank(value))
                    {
                        industryRow.setVisibility(View.GONE);
                        industryLine.setVisibility(View.GONE);
                    }
                    else
                    {
                        industryRow.setVisibility(View.VISIBLE);
                        // This separator is shown unconditionally, because the gov row directly
                        // above it is visible whenever this branch runs.
                        industryLine.setVisibility(View.VISIBLE);
                        industry.setText(value);
                        
                        industryLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), ConfigManager.getListIcon(index++), null), null, null, null);
                    }
                }
            }
        }
        
        // Runs last, after every row's visibility and icon are settled.
        loadDelayExpressAd();
    }
    
    @Override
    public void operation()
    {
        // Returns early when the fragment is detached, since getActivity then yields no activity
        // to open the invoice from.
        if(!isAdded())
        {
            return;
        }
        
        InvoiceManager.openInvoiceUrl(getActivity(), parsedResult);
    }
    
    @Override
    public boolean canBackPress()
    {
        return true;
    }
    
}
