/*
 * One parsed tracking event: its time, text and state.
 */
package com.zalmetia.model.express;

import java.util.Date;

public class ExpressStep {
    public Date ExpressDate;
    public String ExpressContent;
    public String State;
}
