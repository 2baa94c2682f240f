/*
 * Express tracking result: the carrier code, the tracking number, the matched carrier and tracking
 * entries with the newest first. toString(Context) builds a one-line summary of the carrier name
 * and the newest entry through Product.append, so empty parts are left out.
 */
package com.zalmetia.code.detail;

import android.content.Context;

import com.zalmetia.R;

import java.util.List;

/**
 * 快递查询结果：快递公司、单号与物流动态（最新的在前）
 */
public class Ems
{
    private String com;
    private String nu;
    private EmsCom emsCom;
    private List<EmsData> data;

    public String getCom()
    {
        return com;
    }

    public void setCom(String com)
    {
        this.com = com;
    }

    public String getNu()
    {
        return nu;
    }

    public void setNu(String nu)
    {
        this.nu = nu;
    }

    public EmsCom getEmsCom()
    {
        return emsCom;
    }

    public void setEmsCom(EmsCom emsCom)
    {
        this.emsCom = emsCom;
    }

    public List<EmsData> getData()
    {
        return data;
    }

    public void setData(List<EmsData> data)
    {
        this.data = data;
    }

    /**
     * 快递公司与最新的物流动态
     */
    public String toString(Context context)
    {
        StringBuilder text = new StringBuilder();
        if (emsCom != null)
        {
            Product.append(text, context.getString(R.string.ems_company), emsCom.getName());
        }
        if (data != null && !data.isEmpty())
        {
            // Entry 0 is the newest. Its time and description are joined with a space.
            Product.append(text, context.getString(R.string.ems_dynamic), data.get(0).getTime() + " " + data.get(0).getContext());
        }
        return text.toString();
    }
}
