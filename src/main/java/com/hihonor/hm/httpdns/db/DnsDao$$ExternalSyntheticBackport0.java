/*
 * Declares an empty final class with no fields or methods.
 */
package com.hihonor.hm.httpdns.db;

public final class DnsDao$$ExternalSyntheticBackport0 {
}
