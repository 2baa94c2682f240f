/*
 * A nearby place in a reverse-geocode result: its title, _distance and _dir_desc.
 */
package com.zalmetia.location.tencent;

public class RegeocodePoi {
    public String title;
    public double _distance;
    public String _dir_desc;
}
