/*
 * Express reply: inherited TaoBaoResponse status checks plus the ExpressTaoBaoData payload.
 */
package com.zalmetia.model.express.api.taobao;

public class ExpressTaoBaoResponse extends TaoBaoResponse{
    public ExpressTaoBaoData data;
}
