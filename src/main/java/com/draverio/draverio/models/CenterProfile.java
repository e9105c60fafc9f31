package com.draverio.draverio.models;

import com.draverio.draverio.models.consult_expertise.CommentItemData;
import java.io.Serializable;
import java.util.List;

/** The centerProfile result: the center, its services and its doctors. */
public class CenterProfile implements Serializable {

    private String id;
    private String name;
    private String tell;
    private String address;
    private String display_number;
    private String image;
    private String province;
    private String city;
    private String desk;
    private String connection;
    private String center_type;
    private String slug;
    private String number_of_visits;
    private List<Doctor> doctors;
    private List<Service> services;
    private Map map;
    private List<CommentItemData> comments;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getTell() { return tell; }
    public void setTell(String tell) { this.tell = tell; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getDisplay_number() { return display_number; }
    public void setDisplay_number(String display_number) { this.display_number = display_number; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public String getProvince() { return province; }
    public void setProvince(String province) { this.province = province; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getDesk() { return desk; }
    public void setDesk(String desk) { this.desk = desk; }
    public String getConnection() { return connection; }
    public void setConnection(String connection) { this.connection = connection; }
    public String getCenter_type() { return center_type; }
    public void setCenter_type(String center_type) { this.center_type = center_type; }
    public String getSlug() { return slug; }
    public void setSlug(String slug) { this.slug = slug; }
    public String getNumber_of_visits() { return number_of_visits; }
    public void setNumber_of_visits(String number_of_visits) { this.number_of_visits = number_of_visits; }
    public List<Doctor> getDoctors() { return doctors; }
    public void setDoctors(List<Doctor> doctors) { this.doctors = doctors; }
    public List<Service> getServices() { return services; }
    public void setServices(List<Service> services) { this.services = services; }
    public Map getMap() { return map; }
    public void setMap(Map map) { this.map = map; }
    public List<CommentItemData> getComments() { return comments; }
    public void setComments(List<CommentItemData> comments) { this.comments = comments; }
}
