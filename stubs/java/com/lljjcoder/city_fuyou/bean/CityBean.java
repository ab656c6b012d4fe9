// Small working replacement for the city picker (com.lljjcoder.city_fuyou), not served by the
// registry: only the members this app calls. A city with its districts, from the picker's data.
package com.lljjcoder.city_fuyou.bean;

import java.util.ArrayList;
import java.util.List;

public class CityBean {

    private final String name;
    private final String code;
    private final List<DistrictBean> districtList = new ArrayList<DistrictBean>();

    public CityBean(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getCityName() {
        return name;
    }

    /** The region code (e.g. 440300), sent to the server as the bank city. */
    public String getCityCode() {
        return code;
    }

    public List<DistrictBean> getDistrictList() {
        return districtList;
    }
}
