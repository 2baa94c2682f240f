/*
 * Default busy and success key lists, used when Config is blank or unparsable.
 */
package com.zalmetia.model.express;

public class ExpressTaoBaoConfig {
    public String[] BusyKeys = new String[]{"RGV587_ERROR::SM::"};
    public String[] SuccessKeys = new String[]{"SUCCESS::", "S42::"};
}
