/*
 * Holds per-API configuration: flags, version bounds, timeouts and a JSON list of field names that
 * decides whether loading may go ahead. getMustLoadFields parses MustLoadFieldJson on first use
 * and caches the list. canLoad then checks each listed field against an ApiData record.
 */
package com.zalmetia.model;

import com.google.gson.reflect.TypeToken;
import com.zalmetia.json.JsonManager;
import com.zalmetia.validation.Validation;

import java.util.ArrayList;
import java.util.List;

public class DataApi {
    public String ApiCode;
    public String ApiGroupCode;
    public int IsWeb = 0;
    public int CanRepeatRequest = 1;
    public Integer AppMinVersion;
    public Integer AppMaxVersion;
    public long DisableTime = 0;
    public long ConnectTimeout = 0;
    public long ReadTimeout = 0;
    public int IsUpload = 0;
    public int IsSave = 0;
    public int SaveIndex = 0;
    public String Config;
    public String MustLoadFieldJson;

    /**
     * Cache for the parsed list. It is null until getMustLoadFields first runs, so later changes
     * to MustLoadFieldJson are not picked up.
     */
    private List<String> MustLoadFields;

    //必须加载的字段,多个字段之间or
    public List<String> getMustLoadFields() {
        if (MustLoadFields == null) {
            if (Validation.isBlank(MustLoadFieldJson)) {
                MustLoadFields = new ArrayList<>();
            } else {
                MustLoadFields = JsonManager.fromJson(MustLoadFieldJson, new TypeToken<List<String>>() {
                });
                // A null parse result becomes an empty list, so the getter never returns null.
                if (MustLoadFields == null) {
                    MustLoadFields = new ArrayList<>();
                }
            }
        }
        return MustLoadFields;
    }

    //能否加载
    public boolean canLoad(ApiData itemData) {
        List<String> fields = getMustLoadFields();
        if (fields.isEmpty()) {
            return true;
        }
        boolean canLoad = false;
        for (String item : fields) {
            // A field is satisfied when hasFieldValue returns 0, and one such field is enough. For
            // example, fields [a, b] returning 1 and 0 give true.
            if (itemData.hasFieldValue(item) == 0) {
                canLoad = true;
                break;
            }
        }
        return canLoad;
    }
}
