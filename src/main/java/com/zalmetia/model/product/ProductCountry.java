/*
 * Serializable holder pairing a country code with its display name.
 */
package com.zalmetia.model.product;

import java.io.Serializable;

public class ProductCountry implements Serializable {
    public String CountryCode;
    public String CountryName;
}
