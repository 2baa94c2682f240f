/*
 * A scan record that is stored in history and passed between screens as a Serializable extra.
 * ZXing's Result isn't serializable, so it is transient. writeObject and readObject write its text
 * and format after the default fields and rebuild a Result from those two alone; raw bytes, result
 * points and metadata don't survive. The id constructors rebuild a Code from stored columns, the
 * others from a fresh scan.
 */
package com.zalmetia.code;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

/**
 * 一条码记录：内容与格式、类别、来源操作、时间、标签与详情，存于历史记录，也作为 Intent 数据传递
 */
public class Code implements Serializable
{

    private static final long serialVersionUID = 1L;

    public long id; // 数据库 rowid

    /**
     * Result 不能序列化，只存内容与格式（见 writeObject/readObject）
     */
    public transient Result result;

    public String type; // 类别，ParsedResultType 的名称

    public String operation; // 来源操作，DecodeMethodType 的名称

    public Date time;

    public String label; // 标签

    public String detail; // 详情，查询结果等的 JSON

    public boolean isSelected; // 历史列表中是否选中

    public Code(Result result, String type, String operation, Date time)
    {
        this(result, type, operation, time, null);
    }

    public Code(Result result, String type, String operation, Date time, String detail)
    {
        this(result, type, operation, time, null, detail);
    }

    public Code(Result result, String type, String operation, Date time, String label, String detail)
    {
        this.result = result;
        this.type = type;
        this.operation = operation;
        this.time = time;
        this.label = label;
        this.detail = detail;
    }

    public Code(long id, String code, String format, String type, String operation, Date time, String detail)
    {
        this(id, code, format, type, operation, time, null, detail);
    }

    public Code(long id, String code, String format, String type, String operation, Date time, String label, String detail)
    {
        // BarcodeFormat.valueOf needs an exact enum name. Any other string throws
        // IllegalArgumentException, and null throws NullPointerException.
        this(new Result(code, BarcodeFormat.valueOf(format)), type, operation, time, label, detail);
        this.id = id;
    }

    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public Result getResult()
    {
        return result;
    }

    public String getType()
    {
        return type;
    }

    public String getOperation()
    {
        return operation;
    }

    public Date getTime()
    {
        return time;
    }

    public String getDetail()
    {
        return detail;
    }

    public void setDetail(String detail)
    {
        this.detail = detail;
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
        out.defaultWriteObject();
        // The writes come in the same order readObject reads them: text first, then format.
        out.writeObject(result.getText());
        out.writeObject(result.getBarcodeFormat());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
        // The rebuilt Result carries only the text and the format.
        result = new Result((String) in.readObject(), (BarcodeFormat) in.readObject());
    }
}
