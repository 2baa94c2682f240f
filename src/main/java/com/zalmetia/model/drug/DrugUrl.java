package com.zalmetia.model.drug;

/**
 * @className DrugUrl
 * @Description 中药单品详情Url对象
 */
public class DrugUrl {
    /**
     * The result field of the response data, read as a string.
     */
    public String result;
}
