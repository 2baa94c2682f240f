/*
 * Read-only holder for the security-check score, kept as a string.
 */
package com.zalmetia.code.detail;

/**
 * 网址安全检测的评分
 */
public class UrlSecurityScore
{
    private String score;

    public String getScore()
    {
        return score;
    }
}
