/*
 * Share count for code; ShareTask parses count from a bare integer reply.
 */
package com.zalmetia.social;

public class ShareEntity {
    public String code;
    public int count;
}
