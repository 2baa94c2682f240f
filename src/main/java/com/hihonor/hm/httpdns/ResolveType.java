/*
 * Record types the local DNS lookup can request, each paired with a lowercase text value used to
 * convert to and from strings.
 */
package com.hihonor.hm.httpdns;

public enum ResolveType {
    A("a"),
    AAAA("aaaa"),
    ADDR("addr");

    private final String value;

    ResolveType(String value) {
        this.value = value;
    }

    /**
     * Matching ignores case, so AAAA and aaaa both give AAAA; null or unknown text returns
     * defaultValue.
     */
    public static ResolveType fromValue(String value, ResolveType defaultValue) {
        if (value != null) {
            for (ResolveType type : values()) {
                if (type.value.equalsIgnoreCase(value)) {
                    return type;
                }
            }
        }

        return defaultValue;
    }

    public String getValue() {
        return value;
    }
}
