/*
 * A TaoBaoResponse whose data field carries the DrugUrl holding the result string.
 */
package com.zalmetia.model.drug;

import com.zalmetia.model.express.api.taobao.TaoBaoResponse;

/**
 * @className DrugUrlResponse
 * @Description 中药详情Url返回对象
 */
public class DrugUrlResponse extends TaoBaoResponse {
    public DrugUrl data;

}
