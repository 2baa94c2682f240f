/*
 * Address parts of a reverse-geocode result: nation, province, city and district down to street
 * and street_number, plus ad_level_1 to ad_level_3.
 */
package com.zalmetia.location.tencent;

public class RegeocodeComponent {
    public String street;
    public String street_number;
    public String nation;
    public String province;
    public String city;
    public String ad_level_1;
    public String ad_level_2;
    public String ad_level_3;
    public String district;
}
