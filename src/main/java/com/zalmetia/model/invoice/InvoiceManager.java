/*
 * Turns invoice codes into Chinese display names and opens a configured web page for a scanned
 * invoice. The lookups are static: unknown industry and authority codes give an empty string,
 * while unknown invoice type and area codes give null. openInvoiceUrl reads the operator's
 * InvoiceSetting and fills its script template from the parsed invoice's fields. It then hands the
 * page address and the script to UrlHandler.
 */
package com.zalmetia.model.invoice;

import android.content.Context;

import com.google.zxing.client.result.InvoiceParsedResult;
import com.zalmetia.http.UrlHandler;
import com.zalmetia.model.Field;
import com.zalmetia.model.OperatorInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InvoiceManager {
    /**
     * The name depends on both codes: indType "2" with ind "7" returns 服务业, and any pair outside
     * the two groups gives an empty string. A null argument throws NullPointerException, as any
     * Java switch on a null String does.
     */
    public static String getIndustry(String indType, String ind){
        switch (indType){
            case "1":
                switch (ind){
                    case "1": return "工业";
                    case "2": return "商业";
                    case "3": return "加工修理修配业";
                    case "4": return "收购业";
                    case "5": return "水电业";
                    default: return "";
                }
            case "2":
                switch (ind){
                    case "1": return "交通运输业";
                    case "2": return "建筑业";
                    case "3": return "金融保险业";
                    case "4": return "邮电通信业";
                    case "5": return "文化体育业";
                    case "6": return "娱乐业";
                    case "7": return "服务业";
                    case "8": return "转让无形资产";
                    case "9": return "销售不动产";
                    default: return "";
                }
            default:
                return "";
        }
    }

    /**
     * Unknown codes give an empty string; a null code throws NullPointerException from the switch.
     */
    public static String getGov(String gov){
        switch (gov){
            case "0": return "总局";
            case "1": return "国税";
            case "2": return "地税";
            default: return "";
        }
    }

    /**
     * Unlike the other lookups, an unknown code returns null, so callers must check before
     * display; matching is exact, so "1" does not match "01".
     */
    public static String getInvoiceType(String type){
        switch (type){
            case "01": return "增值税专用发票";
            case "04": return "增值税普通发票";
            case "08": return "增值税电子专用发票";
            case "10": return "增值税电子普通发票";
            case "31": return "数电票(增值税专用发票)";
            case "32": return "数电票(增值税普通发票)";
            default: return null;
        }
    }

    /**
     * Built on the first getArea call and never changed afterwards.
     */
    private static Map<String, String> areas;
    /**
     * Returns null for any code not in the table, e.g. "1101" or a null code.
     */
    public static String getArea(String code){
        initAreas();
        return areas.get(code);
    }

    /**
     * Fills a local map and assigns the static field only after every entry is added, so the field
     * is either null or the complete table.
     */
    private static void initAreas(){
        if(areas == null) {
            HashMap<String, String> areas = new HashMap<>();
            areas.put("1100", "北京市");
            areas.put("1200", "天津市");
            areas.put("1300", "河北省");
            areas.put("1400", "山西省");
            areas.put("1500", "内蒙古自治区");
            areas.put("2100", "辽宁省");
            areas.put("2200", "吉林省");
            areas.put("2300", "黑龙江省");
            areas.put("3100", "上海市");
            areas.put("3200", "江苏省");
            areas.put("3300", "浙江省");
            areas.put("3400", "安徽省");
            areas.put("3500", "福建省");
            areas.put("3600", "江西省");
            areas.put("3700", "山东省");
            areas.put("4100", "河南省");
            areas.put("4200", "湖北省");
            areas.put("4300", "湖南省");
            areas.put("4400", "广东省");
            areas.put("4500", "广西壮族自治区");
            areas.put("4600", "海南省");
            areas.put("5000", "重庆市");
            areas.put("5100", "四川省");
            areas.put("5200", "贵州省");
            areas.put("5300", "云南省");
            areas.put("5400", "西藏自治区");
            areas.put("6100", "陕西省");
            areas.put("6200", "甘肃省");
            areas.put("6300", "青海省");
            areas.put("6400", "宁夏回族自治区");
            areas.put("6500", "新疆维吾尔自治区");
            areas.put("7100", "台湾省");
            areas.put("8100", "香港特别行政区");
            areas.put("9100", "澳门特别行政区");
            InvoiceManager.areas = areas;
        }
    }

    /**
     * Expects a non-null setting from OperatorInfo; each listed field is read from the invoice in
     * list order and becomes one format argument.
     */
    public static void openInvoiceUrl(Context context, InvoiceParsedResult invoice) {
        InvoiceSetting invoiceSetting = OperatorInfo.getInstance().getInvoiceSetting();
        List<Field> jsFields = invoiceSetting.getJsFields();
        String jsFormatFormatted = null;
        int length = jsFields.size();
        // With no fields the script stays null and the page opens without one.
        if(length > 0) {
            List<Object> fieldValues = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                String field = invoice.getFieldValue(jsFields.get(i));
                // Missing values become empty strings, so the template never shows the text null.
                fieldValues.add(field == null ? "" : field);
            }
            // Arguments fill JsFormat by position: template "f('%s','%s')" with values "123" and
            // "" becomes "f('123','')". Fewer values than specifiers throws
            // MissingFormatArgumentException, and extra values are ignored.
            jsFormatFormatted = String.format(invoiceSetting.JsFormat, fieldValues.toArray());
        }
        // The flag pattern is fixed; only the address and the script vary with the setting.
        new UrlHandler().openUrl(context, invoiceSetting.Url, true, false, false,
                true, false, false, true,
                false, true, jsFormatFormatted);
    }
}
