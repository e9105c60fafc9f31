package com.draverio.draverio.models;

import java.io.Serializable;

/**
 * The signed-in user or a sub-user; Gson reads the server keys, Jackson round-trips it through the getters
 * (and fills nationalCode, provinceId and cityId through their setters, whose names differ from the fields).
 */
public class User implements Serializable {

    private String id;
    private String name;
    private String family;
    private String national_code;
    private String cell;
    private String gender;
    private String email;
    private String is_foreigner;
    private String date_birth;
    private String province_id;
    private String city_id;
    private String username;
    private String certificate;

    public String getId() { return id; }
    public String getName() { return name; }
    public String getFamily() { return family; }
    public String getNationalCode() { return national_code; }
    public void setNationalCode(String national_code) { this.national_code = national_code; }
    public String getCell() { return cell; }
    public String getGender() { return gender; }
    public String getEmail() { return email; }
    public String getIs_foreigner() { return is_foreigner; }
    public String getDate_birth() { return date_birth; }
    public String getProvinceId() { return province_id; }
    public void setProvinceId(String province_id) { this.province_id = province_id; }
    public String getCityId() { return city_id; }
    public void setCityId(String city_id) { this.city_id = city_id; }
    public String getUsername() { return username; }
    public String getCertificate() { return certificate; }
    public void setCertificate(String certificate) { this.certificate = certificate; }
}
