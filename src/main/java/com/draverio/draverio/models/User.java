package com.draverio.draverio.models;

import java.io.Serializable;

/** The signed-in user or a sub-user; Gson reads the server keys, Jackson round-trips it through the getters. */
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
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getFamily() { return family; }
    public void setFamily(String family) { this.family = family; }
    public String getNationalCode() { return national_code; }
    public void setNationalCode(String national_code) { this.national_code = national_code; }
    public String getCell() { return cell; }
    public void setCell(String cell) { this.cell = cell; }
    public String getGender() { return gender; }
    public void setGender(String gender) { this.gender = gender; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getIs_foreigner() { return is_foreigner; }
    public void setIs_foreigner(String is_foreigner) { this.is_foreigner = is_foreigner; }
    public String getDate_birth() { return date_birth; }
    public void setDate_birth(String date_birth) { this.date_birth = date_birth; }
    public String getProvinceId() { return province_id; }
    public void setProvinceId(String province_id) { this.province_id = province_id; }
    public String getCityId() { return city_id; }
    public void setCityId(String city_id) { this.city_id = city_id; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getCertificate() { return certificate; }
    public void setCertificate(String certificate) { this.certificate = certificate; }
}
