/*
 * Data holder for one branch: code, name, city, address, fax, phone and coordinates as strings,
 * plus a list of StringLists sub-items. Every field starts null except subItems, which the
 * constructor sets to an empty list, so getSubItems returns non-null until setSubItems replaces
 * it. Setters store what they are given with no checks or parsing.
 */
package com.lorredex.citybanktablet.helper;

import java.util.ArrayList;

public class BranchInfo {
    private String code;
    private ArrayList<StringLists> subItems;
    private String name;
    private String city;
    private String address;
    private String fax;
    private String phone;
    /**
     * Kept as text, like longitude; callers parse it if they need a number.
     */
    private String latitude;
    private String longitude;

    public BranchInfo() {
        subItems = new ArrayList<StringLists>();
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Replaces the list reference; passing null makes getSubItems return null.
     */
    public void setSubItems(ArrayList<StringLists> item) {
        subItems = item;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public ArrayList<StringLists> getSubItems() {
        return subItems;
    }
}
