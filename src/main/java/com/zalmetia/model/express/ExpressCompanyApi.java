/*
 * Holds one configured tracking API entry: group and API codes, timeouts, upload and save flags,
 * and a JSON Config string that is lazily parsed into key lists.
 */
package com.zalmetia.model.express;

import com.zalmetia.json.JsonManager;
import com.zalmetia.validation.Validation;

public class ExpressCompanyApi {
    // 接口组编码
    public String ApiGroupCode;
    // 接口编码
    public String ApiCode;
    public long ConnectTimeout = 0;
    public long ReadTimeout = 0;
    public int IsUpload = 0;//是否要上传
    public int IsSave = 0;//是否记录每次查询结果
    /**
     * Starts at 0; nothing here changes it.
     */
    public int SaveIndex = 0;
    public String Config;

    private ExpressTaoBaoConfig expressTaoBaoConfig;

    /**
     * Parses Config once and caches the result, so changing Config after the first call has no
     * effect. A blank or unparsable Config yields the default key lists.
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
