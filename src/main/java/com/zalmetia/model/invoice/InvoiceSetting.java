/*
 * Web page configuration for invoices: an address, a script template, the fields that fill it, and
 * app version bounds.
 */
package com.zalmetia.model.invoice;

import com.google.gson.reflect.TypeToken;
import com.zalmetia.json.JsonManager;
import com.zalmetia.model.Field;
import com.zalmetia.validation.Validation;

import java.util.ArrayList;
import java.util.List;

public class InvoiceSetting {
    public String JsFormat;
    public String JsFieldJson;
    private List<Field> JsFields;
    /**
     * Parsed once from JsFieldJson and cached; blank or unparsable text gives an empty list, so
     * InvoiceManager builds no script.
     */
    public List<Field> getJsFields(){
        if(JsFields == null){
            if(Validation.isBlank(JsFieldJson))
                JsFields = new ArrayList<>();
            else {
                JsFields = JsonManager.fromJson(JsFieldJson, new TypeToken<List<Field>>(){});
                if(JsFields == null)
                    JsFields = new ArrayList<>();
            }
        }
        return JsFields;
    }

    public String Url;
    public Integer AppMinVersion;
    public Integer AppMaxVersion;
}
