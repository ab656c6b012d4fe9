package com.lannolor.android.api;

/**
 * Holder for the pre-login reply: name is the mobile, phone the display name, address the type.
 */
public class ContactInfo {

    /**
     * The field names do not match their content. name holds the mobile number, so read it for the
     * phone.
     */
    private String name;
    private String phone;
    /**
     * address carries the type value.
     */
    private String address;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
