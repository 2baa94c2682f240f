/*
 * Wraps the result list of ExpressTaoBao entries in a reply.
 */
package com.zalmetia.model.express.api.taobao;

import java.util.List;

public class ExpressTaoBaoData {
    public List<ExpressTaoBao> result;
}
