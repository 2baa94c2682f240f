/*
 * Holds one location result: two coordinate pairs, altitude, accuracy, and an administrative
 * address running from country down to street number and place names. Coordinates that have not
 * been set hold Double.MIN_VALUE, which hasLocation and hasWgs84Location test for. Once the fields
 * are filled, locationFinished joins them into the address field and stamps the time, so it should
 * run after the fields are set. getTitle derives a shorter display title from the same fields and
 * caches it on its first call. The signing key uses only city, district and the timestamp.
 */
package com.zalmetia.http.request;

import com.zalmetia.validation.Validation;

/**
 * 地址请求类
 */

public class LocationRequest implements BaseData {
    public String locationTool;//定位工具
    /**
     * Double.MIN_VALUE is the smallest positive double and marks "not set" here, so a real
     * coordinate of 0.0 still counts as set.
     */
    public double latitude = Double.MIN_VALUE;// 纬度，latitude、longitude或latitudeWgs84、longitudeWgs84必须有值
    public double longitude = Double.MIN_VALUE;// 经度
    public double latitudeWgs84 = Double.MIN_VALUE;// 原始纬度
    public double longitudeWgs84 = Double.MIN_VALUE;// 原始经度
    public double altitude;// 海拔
    public double accuracy;// 定位精度
    public String aoiName;// 地图amap专用
    public String poiName;// 地图amap专用
    public String province;// 省份
    public String city;// 城市，可空
    public String district;// 区/县，可空
    public String town;// 乡/镇
    public String village;// 村（社区）

    public String street;// 街道
    public String streetNum;// 街道号码

    public String locationDescribe;// 精确的定位描述
    public String name;// 地址名，地物名
    public String address;// 详细地址
    public String adcode;
    public String locationType;
    public String country;// 国家
    public long time;// 毫秒时间戳

    /**
     * Filled lazily by getTitle and never cleared, so changing fields after the first call does
     * not change the returned title.
     */
    private String title;// 精确title（详细地址），如：广东·深圳市南山区软件产业基地10幢a座

    /**
     * Builds the title from a region part plus at most one detail part, and computes it only once.
     */
    public String getTitle() {
        if (title == null) {
            String validTitle;
            if (!Validation.isBlank(district)) {
                // The generic district names 城区, 郊区 and 矿区 get the city prefixed, e.g. city 深圳市
                // with district 城区 gives 深圳市城区.
                if (("城区".equals(district) || "郊区".equals(district) || "矿区".equals(district)) && !Validation.isBlank(city)) {
                    validTitle = city + district;
                } else {
                    validTitle = district;
                }
            } else {
                if (!Validation.isBlank(city)) {
                    validTitle = city;
                } else {
                    if (!Validation.isBlank(province)) {
                        validTitle = province;
                    } else {
                        if (!Validation.isBlank(country)) {
                            validTitle = country;
                        } else {
                            validTitle = "";
                        }
                    }
                }
            }
            // The first non-blank detail wins, in the order name, village, locationDescribe,
            // poiName, aoiName, street, town. A detail that already contains the region replaces
            // it; otherwise the two are joined by a space. E.g. region 南山区 with name 软件产业基地 gives
            // "南山区 软件产业基地", but name 深圳市南山区软件产业基地 is used alone. An empty region is contained in
            // any string, so the detail then stands alone.
            if (!Validation.isBlank(name)) {
                validTitle = name.contains(validTitle) ? name : (validTitle + " " + name);
            } else {
                if (!Validation.isBlank(village)) {
                    validTitle = village.contains(validTitle) ? village : (validTitle + " " + village);
                } else {
                    if (!Validation.isBlank(locationDescribe)) {
                        validTitle = locationDescribe.contains(validTitle) ? locationDescribe : (validTitle + " " + locationDescribe);
                    } else {
                        if (!Validation.isBlank(poiName)) {
                            validTitle = poiName.contains(validTitle) ? poiName : (validTitle + " " + poiName);
                        } else {
                            if (!Validation.isBlank(aoiName)) {
                                validTitle = aoiName.contains(validTitle) ? aoiName : (validTitle + " " + aoiName);
                            } else {
                                if (!Validation.isBlank(street)) {
                                    validTitle = street.contains(validTitle) ? street : (validTitle + " " + street);
                                    if (!Validation.isBlank(streetNum)) {
                                        // The street number is appended with no space, e.g. "南山区
                                        // 科技路" plus 12 gives "南山区 科技路12".
                                        validTitle += streetNum;
                                    }
                                } else {
                                    if (!Validation.isBlank(town)) {
                                        validTitle = town.contains(validTitle) ? town : (validTitle + " " + town);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // With no detail set, the title is just the region, or "" when every region field is
            // blank too.
            title = validTitle;
        }
        return title;
    }

    /**
     * Removes every occurrence of streetName from streetNum and adds 号 when Validation.isNumberEnd
     * holds, e.g. 科技路 and 科技路12 give 12号. If either argument is blank, streetNum is returned
     * unchanged.
     */
    public String getValidStreetNum(String streetName, String streetNum) {// 防重复
        if (!Validation.isBlank(streetName) && !Validation.isBlank(streetNum)) {
            String validStreetNum = streetNum.replace(streetName, "");
            return Validation.isNumberEnd(validStreetNum) ? (validStreetNum + "号") : validStreetNum;
        }
        return streetNum;
    }

    /**
     * Appends the parts from country down to village, then one place name, and skips each part
     * that is blank.
     */
    public void splicingAddress() {
        // This local variable shadows the address field, which is only written at the end.
        String address = "";
        if (!Validation.isBlank(country)) {
            address += getAddressEnd(address, country);
        }
        // The endsWith check drops a part that repeats the current tail, e.g. province 北京市
        // followed by city 北京市 yields 北京市 once.
        if (!Validation.isBlank(province) && !address.endsWith(province)) {
            address += getAddressEnd(address, province);
        }
        if (!Validation.isBlank(city) && !address.endsWith(city)) {
            address += getAddressEnd(address, city);
        }
        if (!Validation.isBlank(district) && !address.endsWith(district)) {
            address += getAddressEnd(address, district);
        }
        if (!Validation.isBlank(town) && !address.endsWith(town)) {
            address += getAddressEnd(address, town);
        }
        if (!Validation.isBlank(street) && !address.endsWith(street)) {
            address += getAddressEnd(address, street);
        }
        if (!Validation.isBlank(streetNum) && !address.endsWith(streetNum)) {
            address += getAddressEnd(address, streetNum);
        }
        if (!Validation.isBlank(village) && !address.endsWith(village)) {
            address += getAddressEnd(address, village);
        }
        // Only one place name is added. The chain falls through to the next candidate when a name
        // is blank or already ends the address.
        if (!Validation.isBlank(name) && !address.endsWith(name)) {
            address += getAddressEnd(address, name);
        } else {
            if (!Validation.isBlank(locationDescribe) && !address.endsWith(locationDescribe)) {
                address += getAddressEnd(address, locationDescribe);
            } else {
                if (!Validation.isBlank(poiName) && !address.endsWith(poiName)) {
                    address += getAddressEnd(address, poiName);
                } else {
                    if (!Validation.isBlank(aoiName) && !address.endsWith(aoiName)) {
                        address += getAddressEnd(address, aoiName);
                    }
                }
            }
        }
        // A blank result leaves any earlier address value untouched.
        if (!Validation.isBlank(address)) {
            this.address = address;
        }
    }

    /**
     * Adds a leading space when address starts, and the text so far ends, with a number or letter
     * as Validation judges them. E.g. if both checks hold for "China" and "Beijing", the result is
     * "China Beijing" rather than "ChinaBeijing".
     */
    private String getAddressEnd(String parntAddress, String address) {
        return Validation.isNumberOrCharStart(address) && Validation.isNumberOrCharEnd(parntAddress) ? (" " + address) : address;
    }

    /**
     * The address is joined before the timestamp is taken.
     */
    public void locationFinished() {
        splicingAddress();
        time = System.currentTimeMillis();
    }

    public boolean hasLocation() {
        return latitude != Double.MIN_VALUE && longitude != Double.MIN_VALUE;
    }

    public boolean hasWgs84Location() {
        return latitudeWgs84 != Double.MIN_VALUE && longitudeWgs84 != Double.MIN_VALUE;
    }

    /**
     * An altitude of exactly 0 reads as missing.
     */
    public boolean hasAltitude() {
        return altitude != 0;
    }

    /**
     * True when country is blank, or when country is one of the China spellings and province or
     * city is blank. Only "china" is compared ignoring case. Any other non-blank country gives
     * false.
     */
    public boolean isAddressEmpty() {
        return Validation.isBlank(country) ||
                (("中国".equals(country) || "中华人民共和国".equals(country) ||
                        "中國".equals(country) || "中華人民共和國".equals(country) || "china".equalsIgnoreCase(country)) &&
                        (Validation.isBlank(province) || Validation.isBlank(city)));
    }

    /**
     * Builds a comma-joined list of every value passed in, e.g. "gps,network", and keeps
     * duplicates. The argument goes into locationTool, not into the locationType field.
     */
    public void addLocationTool(String locationType) {
        if (Validation.isBlank(locationTool)) {
            locationTool = locationType;
        } else {
            locationTool += "," + locationType;
        }
    }

    @Override
    public String getSignKey(long timestamp) {
        // Blank parts are left out, e.g. 深圳市 and 南山区 at 1000 give "深圳市-南山区-1000", and with both
        // blank the key is "1000".
        return (Validation.isBlank(city) ? "" : city + "-") +
                (Validation.isBlank(district) ? "" : district + "-") +
                timestamp;
    }
}
