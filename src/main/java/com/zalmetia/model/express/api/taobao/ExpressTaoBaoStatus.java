/*
 * Holds a single status string.
 */
package com.zalmetia.model.express.api.taobao;

public class ExpressTaoBaoStatus {
    public String status;
}
