/*
 * Public string fields describing one company entry from a company list reply.
 */
package com.zalmetia.model.express.api.taobao;

public class ExpressTaoBaoCompany {
    public String cpLogUrl;
    public String tpCode;
    public String tpContact;
    public String tpName;
    public String webUrl;
}
