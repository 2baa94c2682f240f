/*
 * Read-only holder for the message text of one security-check problem.
 */
package com.zalmetia.code.detail;

/**
 * 网址安全检测的一项问题（挂马、虚假、篡改、旁注、违规等）
 */
public class UrlSecurityProblem
{
    private String msg;

    public String getMsg()
    {
        return msg;
    }
}
