/*
 * Company list reply: inherited ret status checks plus the data payload.
 */
package com.zalmetia.model.express.api.taobao;

public class ExpressTaoBaoCompanyResponse extends TaoBaoResponse{
    public ExpressTaoBaoCompanyData data;
}
