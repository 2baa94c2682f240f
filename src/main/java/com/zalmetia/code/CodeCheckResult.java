/*
 * Outcome of CodeHandler's input checks: a tip message and a validity flag.
 */
package com.zalmetia.code;

public class CodeCheckResult {

    public String tip;

    public boolean isValid;
}
