/*
 * Plain data holder for a regular expression, its index, a name and a code.
 */
package com.zalmetia.model.trace;

public class TraceApi {
    public Integer RegularIndex;
    public String RegularExpression;
    public String Name;
    public String Code;
}
