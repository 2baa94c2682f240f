/*
 * Lazily parses a DrugWebConfig from the inherited Config JSON, falling back to a built-in config
 * for one API type.
 */
package com.zalmetia.model.drug;

import com.zalmetia.json.JsonManager;
import com.zalmetia.model.DataApi;
import com.zalmetia.model.drug.api.DrugApiType;
import com.zalmetia.validation.Validation;

/**
 * 药品Api配置
 *
 */
public class DrugDataApi extends DataApi {
    private DrugWebConfig drugWebConfig;

    public DrugWebConfig getDrugWebConfig() {
        if (drugWebConfig == null) {
            // For the one DrugApiType constant checked here, a blank or unparsable Config falls
            // back to DrugWebConfig's built-in factory config.
            if (DrugApiType.TaoBaoWeb.name().equals(this.ApiCode)) {
                if (Validation.isBlank(this.Config)) {
                    this.drugWebConfig = DrugWebConfig.getDrugTaoBaoWebConfig();
                } else {
                    this.drugWebConfig = JsonManager.fromJson(this.Config, DrugWebConfig.class);
                    if (this.drugWebConfig == null) {
                        this.drugWebConfig = DrugWebConfig.getDrugTaoBaoWebConfig();
                    }
                }
            } else {
                // Other types give null on a blank Config; null is not cached, so each call checks
                // again.
                if (Validation.isBlank(this.Config)) {
                    this.drugWebConfig = null;
                } else {
                    this.drugWebConfig = JsonManager.fromJson(this.Config, DrugWebConfig.class);
                }
            }
        }
        return drugWebConfig;
    }
}
