/*
 * One timed step with a description and a status description.
 */
package com.zalmetia.model.express.api.taobao;

import java.util.Date;

public class ExpressTaoBaoStep {
    public Date time;
    public String desc;
    public String statusDesc;
}
