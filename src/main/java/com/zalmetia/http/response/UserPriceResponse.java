/*
 * Serializable tallies of cheap, correct and expensive votes; every count starts at zero.
 */
package com.zalmetia.http.response;

import java.io.Serializable;

public class UserPriceResponse implements Serializable {

    public int cheapCount = 0;
    public int correctCount = 0;
    public int expensiveCount = 0;
}
