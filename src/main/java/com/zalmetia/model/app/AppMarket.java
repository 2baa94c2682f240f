/*
 * Serializable holder for one app market's logo string.
 */
package com.zalmetia.model.app;

import java.io.Serializable;

/**
 * 应用市场
 *
 */
public class AppMarket implements Serializable {
    public String MarketLogo;
}
