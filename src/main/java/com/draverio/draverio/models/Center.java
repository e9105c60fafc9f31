/*
 * Serializable bean for one center, filled and read only through its getters and setters. Each
 * scalar is kept as a String, counts and ids included, so callers parse any number they need.
 * Because the accessors keep the underscores, Jackson names each property after its field, such as
 * display_number.
 */
package com.draverio.draverio.models;

import java.io.Serializable;
import java.util.List;

/** A center (office, clinic or hospital) with its services, insurances and booking settings. */
public class Center implements Serializable {

    /**
     * Both id and server_id are kept side by side. Code that looks a center up must use the same
     * one of the two that was used to store it.
     */
    private String id;
    private String name;
    private String address;
    private String tell;
    private String image;
    private String desk;
    private String connection;
    private String display_number;
    private String user_center_id;
    private String center_type;
    private String server_id;
    /**
     * This is text like number_of_visits, so "12" must be parsed before any arithmetic.
     */
    private String number_of_doctors;
    private String number_of_visits;
    private String status;
    private String province;
    private String city;
    /**
     * This resolves to the same-package model class Map, not java.util.Map, because only
     * java.util.List is imported.
     */
    private Map map;
    /**
     * The lists have no initializer. They stay null until set or deserialized, so callers check
     * for null before iterating.
     */
    private List<Service> services;
    private List<CenterInsurance> insurances;
    /**
     * Java serialization of a Center walks into map, services, insurances and settings. Each of
     * those types must itself be Serializable, or writing the Center fails.
     */
    private Setting settings;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getTell() { return tell; }
    public void setTell(String tell) { this.tell = tell; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public String getDesk() { return desk; }
    public void setDesk(String desk) { this.desk = desk; }
    public String getConnection() { return connection; }
    public void setConnection(String connection) { this.connection = connection; }
    public String getDisplay_number() { return display_number; }
    public void setDisplay_number(String display_number) { this.display_number = display_number; }
    public String getUser_center_id() { return user_center_id; }
    public void setUser_center_id(String user_center_id) { this.user_center_id = user_center_id; }
    public String getCenter_type() { return center_type; }
    public void setCenter_type(String center_type) { this.center_type = center_type; }
    public String getServer_id() { return server_id; }
    public void setServer_id(String server_id) { this.server_id = server_id; }
    public String getNumber_of_doctors() { return number_of_doctors; }
    public void setNumber_of_doctors(String number_of_doctors) { this.number_of_doctors = number_of_doctors; }
    public String getNumber_of_visits() { return number_of_visits; }
    public void setNumber_of_visits(String number_of_visits) { this.number_of_visits = number_of_visits; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getProvince() { return province; }
    public void setProvince(String province) { this.province = province; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public Map getMap() { return map; }
    public void setMap(Map map) { this.map = map; }
    public List<Service> getServices() { return services; }
    public void setServices(List<Service> services) { this.services = services; }
    public List<CenterInsurance> getInsurances() { return insurances; }
    public void setInsurances(List<CenterInsurance> insurances) { this.insurances = insurances; }
    public Setting getSettings() { return settings; }
    public void setSettings(Setting settings) { this.settings = settings; }
}
