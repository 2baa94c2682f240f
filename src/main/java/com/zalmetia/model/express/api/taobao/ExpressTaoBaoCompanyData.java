/*
 * Wraps the result list of companies in a company reply.
 */
package com.zalmetia.model.express.api.taobao;

import java.util.List;

public class ExpressTaoBaoCompanyData {
    public List<ExpressTaoBaoCompany> result;
}
