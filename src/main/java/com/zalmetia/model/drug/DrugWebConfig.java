/*
 * Builds the page configuration for drug detail lookups on the first call and returns that same
 * object on every later call. All fields are set on a local object before it is stored in the
 * static field.
 */
package com.zalmetia.model.drug;

import com.zalmetia.model.RegexField;
import com.zalmetia.model.WebConfig;

/**
 * @className DrugWebConfig
 * @Description 中药详情网页配置文件
 */
public class DrugWebConfig extends WebConfig{
    private static DrugWebConfig drugTaoBaoWebConfig;

    public String[] HttpSuccessKeys;

    public static DrugWebConfig getDrugTaoBaoWebConfig() {
        if (drugTaoBaoWebConfig == null) {
            DrugWebConfig config = new DrugWebConfig();
            config.UrlFormat = "https://h5api.m.taobao.com/h5/mtop.alijk.code.search.getshowurl/1.0/";
            // Matches a captcha action in an href or attribute, with &amp; as the query separator
            // as it appears in raw HTML.
            config.VerifyRegex = "(?:&amp;|\\?)\\s*action\\s*=\\s*captcha\\s*(?:&amp;|\")";
            // Each class pattern needs whitespace or a quote right after the class name, so
            // error-content matches but error-content2 does not.
            config.NullRegex = "\\sclass\\s*=\\s*\"error-content[\\s\"]";
            config.SuccessRegex = "\\sclass\\s*=\\s*\"TcProductInfo_content[\\s\"]";
            config.HttpSuccessKeys = new String[]{ "SUCCESS::",  "S42::" };
            // Each field pattern captures group 1, and [\s\S]*? skips lazily from a label to the
            // nearest item value after it.
            config.RegexFields = new RegexField[]{
                    new RegexField("DrugName", "\\sclass\\s*=\\s*\"TcProductInfo_name[\\s\"][^>]*>([^<]+)<", 1),
                    new RegexField("DrugSpecification", "药品规格[\\s\\S]*?\\sclass\\s*=\\s*\"TcProductInfo_item-value[\\s\"][^>]*>([^<]+)<", 1),
                    new RegexField("QueryCount", "\\sclass\\s*=\\s*\"queryTotalCount[\\s\"][^>]*>[^<]*?(\\d+)", 1),
                    new RegexField("ExpiryDate", "yyyy-MM-dd", "有效期至[\\s\\S]*?\\sclass\\s*=\\s*\"TcProductInfo_item-value[\\s\"][^>]*>[^<]*?(\\d{4}-\\d{2}-\\d{2})", 1),
            };
            drugTaoBaoWebConfig = config;
        }
        return drugTaoBaoWebConfig;
    }
}
