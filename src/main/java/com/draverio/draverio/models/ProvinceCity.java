/*
 * Serializable bean for one place entry. Provinces and cities share this class and are told apart
 * by provinceCityType.
 */
package com.draverio.draverio.models;

import java.io.Serializable;

/** A province or a city of the place list (provinces each followed by their cities). */
public class ProvinceCity implements Serializable {

    private String id;
    private String name;
    /**
     * Unlike the snake_case models, this field is camelCase, so its JSON key is serverId.
     */
    private String serverId;
    private String image;
    private ProvinceCityType provinceCityType;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getServerId() { return serverId; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public ProvinceCityType getProvinceCityType() { return provinceCityType; }
    public void setProvinceCityType(ProvinceCityType provinceCityType) { this.provinceCityType = provinceCityType; }

    /**
     * The constants are lowercase, so name() and the default enum handling of Jackson and Gson
     * give exactly "province" and "city". Renaming a constant changes that text.
     */
    public enum ProvinceCityType {
        province, city
    }
}
