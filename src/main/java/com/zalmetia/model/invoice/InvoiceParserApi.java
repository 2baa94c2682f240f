/*
 * Holds one parser configuration whose JSON text fields are parsed on first access into a field
 * list and a string map, then cached.
 */
package com.zalmetia.model.invoice;

import com.google.gson.reflect.TypeToken;
import com.zalmetia.json.JsonManager;
import com.zalmetia.validation.Validation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InvoiceParserApi {
    public String Code;
    public String Regex;
    public String RegexFieldJson;
    private List<InvoiceRegexField> RegexFields;
    /**
     * Blank or unparsable JSON yields an empty list, never null; the list is cached, so later
     * changes to RegexFieldJson are not seen.
     */
    public List<InvoiceRegexField> getRegexFields(){
        if(RegexFields == null){
            if(Validation.isBlank(RegexFieldJson))
                RegexFields = new ArrayList<>();
            else {
                RegexFields = JsonManager.fromJson(RegexFieldJson, new TypeToken<List<InvoiceRegexField>>(){});
                if(RegexFields == null)
                    RegexFields = new ArrayList<>();
            }
        }
        return RegexFields;
    }

    public String TypeMapJson;
    private HashMap<String, String> TypeMaps;
    /**
     * Same lazy rule as getRegexFields: blank text or a null parse gives an empty map, and the
     * first result is kept.
     */
    public HashMap<String, String> getTypeMaps(){
        if(TypeMaps == null){
            if(Validation.isBlank(TypeMapJson))
                TypeMaps = new HashMap<>();
            else {
                TypeMaps = JsonManager.fromJson(TypeMapJson, new TypeToken<HashMap<String, String>>(){});
                if(TypeMaps == null)
                    TypeMaps = new HashMap<>();
            }
        }
        return TypeMaps;
    }
}
