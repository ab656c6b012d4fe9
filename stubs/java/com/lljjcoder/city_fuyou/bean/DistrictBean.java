// Small working replacement for the city picker (com.lljjcoder.city_fuyou), not served by the
// registry: only the members this app calls. A district, from the picker's data.
package com.lljjcoder.city_fuyou.bean;

public class DistrictBean {

    private final String name;
    private final String code;

    public DistrictBean(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getDistrictName() {
        return name;
    }

}
