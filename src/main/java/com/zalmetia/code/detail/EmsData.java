/*
 * One tracking entry, with time, ftime and a description field named context, all strings filled
 * through setters. Ems.toString reads time and context.
 */
package com.zalmetia.code.detail;

/**
 * 一条物流动态
 */
public class EmsData
{
    private String time;
    private String ftime;
    private String context;

    public String getTime()
    {
        return time;
    }

    public void setTime(String time)
    {
        this.time = time;
    }

    public String getFtime()
    {
        return ftime;
    }

    public void setFtime(String ftime)
    {
        this.ftime = ftime;
    }

    public String getContext()
    {
        return context;
    }

    public void setContext(String context)
    {
        this.context = context;
    }
}
