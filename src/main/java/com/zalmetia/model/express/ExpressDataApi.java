/*
 * Decides whether a tracking API applies to a given express record and supplies that API's web
 * scraping settings and key lists from its Config string. canLoad filters first on the barcode
 * pattern, then on the base class's rules, then on the company code. The web and key-list getters
 * both parse the same Config string, each into its own type, and each caches its result in a
 * field. For four known API codes, a blank or unparsable Config falls back to a built-in
 * ExpressWebConfig shared by every caller.
 */
package com.zalmetia.model.express;

import com.zalmetia.json.JsonManager;
import com.zalmetia.model.ApiData;
import com.zalmetia.model.DataApi;
import com.zalmetia.model.express.api.ExpressApiType;
import com.zalmetia.validation.Validation;

import java.util.regex.Pattern;

public class ExpressDataApi extends DataApi {

    /**
     * 条码匹配
     */
    public String BarcodeRegex;
    /**
     * Tested with find(), case-insensitive, against the company code that
     * ExpressCompany.getApiCompanyCode resolves for this API group.
     */
    public String CompanyCodeRegex;

    private ExpressTaoBaoConfig expressTaoBaoConfig;
    private ExpressWebConfig expressWebConfig;

    @Override
    public boolean canLoad(ApiData data) {
        Express express = (Express) data;
        // The pattern is compiled on every call. The cheap barcode test runs before the base class
        // check.
        if (!Validation.isBlank(BarcodeRegex) && !Pattern.compile(BarcodeRegex, Pattern.CASE_INSENSITIVE).matcher(express.Barcode).find()) {
            return false;
        }
        if (!super.canLoad(data)) {
            return false;
        }
        String companyCode = ExpressCompany.getApiCompanyCode(ApiGroupCode, express.CompanyType, express.company);
        return Validation.isBlank(companyCode) || Validation.isBlank(CompanyCodeRegex) || Pattern.compile(CompanyCodeRegex, Pattern.CASE_INSENSITIVE).matcher(companyCode).find();
    }

    /**
     * The API code selects the fallback config. A parsed Config is used as is and is not merged
     * with the built-in default, so fields missing from the JSON stay at their class defaults.
     */
    public ExpressWebConfig getExpressWebConfig() {
        if (expressWebConfig == null) {
            if (ExpressApiType.Track17Web2.name().equals(ApiCode)) {
                if (Validation.isBlank(Config)) {
                    expressWebConfig = ExpressWebConfig.getExpressTrack17WebConfig();
                } else {
                    expressWebConfig = JsonManager.fromJson(Config, ExpressWebConfig.class);
                    if (expressWebConfig == null) {
                        expressWebConfig = ExpressWebConfig.getExpressTrack17WebConfig();
                    }
                }
            } else if (ExpressApiType.TaoBaoWeb3.name().equals(ApiCode)) {
                if (Validation.isBlank(Config)) {
                    expressWebConfig = ExpressWebConfig.getExpressTaoBaoWebConfig();
                } else {
                    expressWebConfig = JsonManager.fromJson(Config, ExpressWebConfig.class);
                    if (expressWebConfig == null) {
                        expressWebConfig = ExpressWebConfig.getExpressTaoBaoWebConfig();
                    }
                }
            } else if (ExpressApiType.KuaiDi100Web2.name().equals(ApiCode)) {
                if (Validation.isBlank(Config)) {
                    expressWebConfig = ExpressWebConfig.getExpressKuaiDi100WebConfig();
                } else {
                    expressWebConfig = JsonManager.fromJson(Config, ExpressWebConfig.class);
                    if (expressWebConfig == null) {
                        expressWebConfig = ExpressWebConfig.getExpressKuaiDi100WebConfig();
                    }
                }
            } else if (ExpressApiType.Track123Web.name().equals(ApiCode)) {
                if (Validation.isBlank(Config)) {
                    expressWebConfig = ExpressWebConfig.getExpressTrack123WebConfig();
                } else {
                    expressWebConfig = JsonManager.fromJson(Config, ExpressWebConfig.class);
                    if (expressWebConfig == null) {
                        expressWebConfig = ExpressWebConfig.getExpressTrack123WebConfig();
                    }
                }
            } else {
                if (Validation.isBlank(Config)) {
                    expressWebConfig = null;
                } else {
                    expressWebConfig = JsonManager.fromJson(Config, ExpressWebConfig.class);
                }
            }
        }
        return expressWebConfig;
    }

    /**
     * Parses the same Config string as getExpressWebConfig, but into ExpressTaoBaoConfig. A blank
     * or unparsable Config gives the default key lists. The result is cached on first use.
     */
    public ExpressTaoBaoConfig getExpressTaoBaoConfig() {
        if (expressTaoBaoConfig == null) {
            if (Validation.isBlank(Config)) {
                expressTaoBaoConfig = new ExpressTaoBaoConfig();
            } else {
                expressTaoBaoConfig = JsonManager.fromJson(Config, ExpressTaoBaoConfig.class);
                if (expressTaoBaoConfig == null) {
                    expressTaoBaoConfig = new ExpressTaoBaoConfig();
                }
            }
        }
        return expressTaoBaoConfig;
    }
}
