package com.zalmetia.model.drug.api;

/**
 * @className DrugApiType
 * @Description 中药API类型
 */
public enum DrugApiType {
    /// <summary>Uquba</summary>
    Uquba,

    /// <summary>TaoBao</summary>
    TaoBao,

    /// <summary>TaoBaoWeb</summary>
    TaoBaoWeb,
}
