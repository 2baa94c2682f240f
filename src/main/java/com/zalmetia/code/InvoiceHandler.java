/*
 * Turns code fields read from an invoice QR code into readable names for the industry, the issuing
 * tax authority, the invoice type and the area. The first three map fixed codes through switch
 * statements and return an empty string for unknown codes. Invoice type names come from string
 * resources via MainApplication. Area names come from a map that getArea builds once, on first
 * use.
 */
package com.zalmetia.code;

import com.zalmetia.MainApplication;
import com.zalmetia.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 发票二维码详解
 */
public class InvoiceHandler {

    private static Map<String, String> areas;

    /**
     * 返回所属行业
     *
     * @param category 行业大类（1 或 2）
     * @param code     行业编号
     * @return 行业名称，未知时为空字符串
     */
    public static String getIndustry(String category, String code) {
        // Both arguments must be non-null, since switching on a null String throws
        // NullPointerException. A code is looked up only within its category: category "2" with
        // code "3" gives 金融保险业, while category "1" with code "6" falls out of the inner switch and
        // returns an empty string.
        switch (category) {
            case "1":
                switch (code) {
                    case "1":
                        return "工业";
                    case "2":
                        return "商业";
                    case "3":
                        return "加工修理修配业";
                    case "4":
                        return "收购业";
                    case "5":
                        return "水电业";
                }
                break;
            case "2":
                switch (code) {
                    case "1":
                        return "交通运输业";
                    case "2":
                        return "建筑业";
                    case "3":
                        return "金融保险业";
                    case "4":
                        return "邮电通信业";
                    case "5":
                        return "文化体育业";
                    case "6":
                        return "娱乐业";
                    case "7":
                        return "服务业";
                    case "8":
                        return "转让无形资产";
                    case "9":
                        return "销售不动产";
                }
                break;
        }
        return "";
    }

    /**
     * 返回所属政府
     *
     * @param code 发票所属政府，0 总局、1 国税、2 地税
     * @return 政府名称，未知时为空字符串
     */
    public static String getGov(String code) {
        // An unmatched code such as "3" returns an empty string, and a null code throws
        // NullPointerException.
        switch (code) {
            case "0":
                return "总局";
            case "1":
                return "国税";
            case "2":
                return "地税";
        }
        return "";
    }

    /**
     * 返回发票类型
     *
     * @param type 发票类型编号
     * @return 发票类型名称，未知时为空字符串
     */
    public static String getInvoiceType(String type) {
        // Codes must match exactly, leading zero included, so "1" does not match "01" and gives an
        // empty string.
        switch (type) {
            case "01":
                return MainApplication.getResString(R.string.invoice01);
            case "04":
                return MainApplication.getResString(R.string.invoice04);
            case "08":
                return MainApplication.getResString(R.string.invoice08);
            case "10":
                return MainApplication.getResString(R.string.invoice10);
        }
        return "";
    }

    /**
     * Unlike the other lookups, an unknown code returns null rather than an empty string, because
     * HashMap.get returns null for a missing key; "1100" gives 北京市.
     */
    public static String getArea(String code) {
        initAreas();
        return areas.get(code);
    }

    private static void initAreas() {
        if (areas == null) {
            // Filled as a local map and only then assigned, so areas is either null or complete.
            Map<String, String> map = new HashMap<>();
            map.put("1100", "北京市");
            map.put("1200", "天津市");
            map.put("1300", "河北省");
            map.put("1400", "山西省");
            map.put("1500", "内蒙古自治区");
            map.put("2100", "辽宁省");
            map.put("2200", "吉林省");
            map.put("2300", "黑龙江省");
            map.put("3100", "上海市");
            map.put("3200", "江苏省");
            map.put("3300", "浙江省");
            map.put("3400", "安徽省");
            map.put("3500", "福建省");
            map.put("3600", "江西省");
            map.put("3700", "山东省");
            map.put("4100", "河南省");
            map.put("4200", "湖北省");
            map.put("4300", "湖南省");
            map.put("4400", "广东省");
            map.put("4500", "广西壮族自治区");
            map.put("4600", "海南省");
            map.put("5000", "重庆市");
            map.put("5100", "四川省");
            map.put("5200", "贵州省");
            map.put("5300", "云南省");
            map.put("5400", "西藏自治区");
            map.put("6100", "陕西省");
            map.put("6200", "甘肃省");
            map.put("6300", "青海省");
            map.put("6400", "宁夏回族自治区");
            map.put("6500", "新疆维吾尔自治区");
            map.put("7100", "台湾省");
            map.put("8100", "香港特别行政区");
            map.put("9100", "澳门特别行政区");
            areas = map;
        }
    }
}
