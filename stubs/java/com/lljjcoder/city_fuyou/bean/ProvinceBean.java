// Small working replacement for the city picker (com.lljjcoder.city_fuyou), not served by the
// registry: only the members this app calls. A province with its cities, from the picker's data.
package com.lljjcoder.city_fuyou.bean;

import java.util.ArrayList;
import java.util.List;

public class ProvinceBean {

    private final String name;
    private final String code;
    private final List<CityBean> cityList = new ArrayList<CityBean>();

    public ProvinceBean(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getProvinceName() {
        return name;
    }

    public List<CityBean> getCityList() {
        return cityList;
    }
}
