/*
 * Read-only bean for a center profile: it declares getters and no setters, so no code can change a
 * profile once it is built. It nests the center's doctors, services, map position and comments.
 */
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
    /**
     * The slug is text with no parsing; it is kept beside the id.
     */
    private String slug;
    private String number_of_visits;
    /**
     * Each Doctor here carries its own centers list, so a profile can hold centers nested inside
     * doctors. The list is null when absent.
     */
    private List<Doctor> doctors;
    private List<Service> services;
    /**
     * This is the package's own Map model, with lat and lon as strings.
     */
    private Map map;
    /**
     * The comments come from the consult_expertise package's CommentItemData type.
     */
    private List<CommentItemData> comments;

    public String getId() { return id; }
    public String getName() { return name; }
    public String getTell() { return tell; }
    public String getAddress() { return address; }
    public String getDisplay_number() { return display_number; }
    public String getImage() { return image; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getDesk() { return desk; }
    public String getConnection() { return connection; }
    public String getCenter_type() { return center_type; }
    public String getSlug() { return slug; }
    public String getNumber_of_visits() { return number_of_visits; }
    public List<Doctor> getDoctors() { return doctors; }
    public List<Service> getServices() { return services; }
    public Map getMap() { return map; }
    public List<CommentItemData> getComments() { return comments; }
}
