/*
 * Holds one booking record as Gson maps it from JSON: each annotated field takes the value of the
 * snake_case key named in its @SerializedName, and the getters and setters only read and write
 * those fields, with no checks or conversion. Every scalar value, ids, times and status included,
 * stays a String, so callers must parse or compare them as text. The services list and the
 * DynamicButton are the only members that are not Strings. toString joins every field into one
 * line for logging.
 */
package com.draverio.draverio.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of a Book also writes its services list and its dynamicButton, so those
 * classes must stay Serializable for the whole object to be written.
 */
public class Book implements Serializable {

    @SerializedName("book_id")
    @Expose
    private String bookId;
    /**
     * A key missing from the JSON leaves the field null, and so does every other String field
     * here, so each getter may return null.
     */
    @SerializedName("book_type_id")
    @Expose
    private String bookTypeId;

    /**
     * This field reads the JSON key "type", which is separate from bookType ("book_type") below;
     * the two are stored and returned independently.
     */
    @SerializedName("type")
    @Expose
    private String type;

    /**
     * This setter and its getter stand ahead of the field they use. Java allows members in any
     * order, so they still work on the dynamicButton field declared near the end.
     */
    public void setDynamicButton(DynamicButton dynamicButton) {
        this.dynamicButton = dynamicButton;
    }

    public DynamicButton getDynamicButton() {
        return dynamicButton;
    }
    /**
     * toString labels this value "book_type" rather than "bookType", unlike the camelCase labels
     * it gives the other fields.
     */
    @SerializedName("book_type")
    @Expose
    private String bookType;

    /**
     * This getter reads patientTempFamily, which is declared further down; the pair sits apart
     * from the other patient accessors.
     */
    public String getPatientTempFamily() {
        return patientTempFamily;
    }

    public void setPatientTempFamily(String patientTempFamily) {
        this.patientTempFamily = patientTempFamily;
    }

    /**
     * The start and end of the booking are kept as the raw strings from the JSON, and no code here
     * parses them or checks their order.
     */
    @SerializedName("book_from")
    @Expose
    private String bookFrom;
    @SerializedName("book_to")
    @Expose
    private String bookTo;
    /**
     * The status is free text. Nothing here limits it to known values, so any comparison against
     * it is a string comparison made by the caller.
     */
    @SerializedName("book_status")
    @Expose
    private String bookStatus;
    @SerializedName("book_ref_id")
    @Expose
    private String bookRefId;
    @SerializedName("book_insert_at")
    @Expose
    private String bookInsertAt;
    /**
     * The deletion marker is kept as a String, not a boolean, so callers must test it against the
     * exact text the server sends.
     */
    @SerializedName("book_delete")
    @Expose
    private String bookDelete;
    @SerializedName("book_last_update")
    @Expose
    private String bookLastUpdate;
    /**
     * serverId is a separate key from bookId and bookRefId. No code here links the three ids to
     * one another.
     */
    @SerializedName("server_id")
    @Expose
    private String serverId;
    @SerializedName("center_id")
    @Expose
    private String centerId;
    @SerializedName("center_name")
    @Expose
    private String centerName;
    /**
     * The patient_temp_* fields are read flat from top-level JSON keys rather than from a nested
     * object.
     */
    @SerializedName("patient_temp_id")
    @Expose
    private String patientTempId;
    @SerializedName("patient_temp_name")
    @Expose
    private String patientTempName;
    @SerializedName("patient_temp_family")
    @Expose
    private String patientTempFamily;
    @SerializedName("patient_temp_cell")
    @Expose
    private String patientTempCell;
    @SerializedName("patient_temp_national_code")
    @Expose
    private String patientTempNationalCode;
    @SerializedName("patient_temp_gender")
    @Expose
    private String patientTempGender;
    @SerializedName("doctor_id")
    @Expose
    private String doctorId;
    @SerializedName("doctor_name")
    @Expose
    private String doctorName;
    @SerializedName("doctor_family")
    @Expose
    private String doctorFamily;
    @SerializedName("doctor_image")
    @Expose
    private String doctorImage;
    /**
     * Initialised to null, so getServices returns null rather than an empty list when the JSON has
     * no "services" key. Each element is a Service built from the matching JSON object.
     */
    @SerializedName("services")
    @Expose
    private List<Service> services = null;
    @SerializedName("center_address")
    @Expose
    private String centerAddress;
    @SerializedName("center_tell")
    @Expose
    private String centerTell;
    @SerializedName("center_display_number")
    @Expose
    private String centerDisplayNumber;
    /**
     * userCenterId comes from its own key and is not derived from centerId.
     */
    @SerializedName("user_center_id")
    @Expose
    private String userCenterId;
    private DynamicButton dynamicButton;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookTypeId() {
        return bookTypeId;
    }

    public void setBookTypeId(String bookTypeId) {
        this.bookTypeId = bookTypeId;
    }

    public String getBookFrom() {
        return bookFrom;
    }

    public void setBookFrom(String bookFrom) {
        this.bookFrom = bookFrom;
    }

    public String getBookTo() {
        return bookTo;
    }

    public void setBookTo(String bookTo) {
        this.bookTo = bookTo;
    }

    public String getBookStatus() {
        return bookStatus;
    }

    public void setBookStatus(String bookStatus) {
        this.bookStatus = bookStatus;
    }

    public String getBookRefId() {
        return bookRefId;
    }

    public void setBookRefId(String bookRefId) {
        this.bookRefId = bookRefId;
    }

    public String getBookInsertAt() {
        return bookInsertAt;
    }

    public void setBookInsertAt(String bookInsertAt) {
        this.bookInsertAt = bookInsertAt;
    }

    public String getBookDelete() {
        return bookDelete;
    }

    public void setBookDelete(String bookDelete) {
        this.bookDelete = bookDelete;
    }

    public String getBookLastUpdate() {
        return bookLastUpdate;
    }

    public void setBookLastUpdate(String bookLastUpdate) {
        this.bookLastUpdate = bookLastUpdate;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getCenterId() {
        return centerId;
    }

    public void setCenterId(String centerId) {
        this.centerId = centerId;
    }

    public String getCenterName() {
        return centerName;
    }

    public void setCenterName(String centerName) {
        this.centerName = centerName;
    }

    public String getPatientTempId() {
        return patientTempId;
    }

    public void setPatientTempId(String patientTempId) {
        this.patientTempId = patientTempId;
    }

    public String getPatientTempName() {
        return patientTempName;
    }

    public void setPatientTempName(String patientTempName) {
        this.patientTempName = patientTempName;
    }

    public String getPatientTempCell() {
        return patientTempCell;
    }

    public void setPatientTempCell(String patientTempCell) {
        this.patientTempCell = patientTempCell;
    }

    public String getPatientTempNationalCode() {
        return patientTempNationalCode;
    }

    public void setPatientTempNationalCode(String patientTempNationalCode) {
        this.patientTempNationalCode = patientTempNationalCode;
    }

    public String getPatientTempGender() {
        return patientTempGender;
    }

    public void setPatientTempGender(String patientTempGender) {
        this.patientTempGender = patientTempGender;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDoctorFamily() {
        return doctorFamily;
    }

    public void setDoctorFamily(String doctorFamily) {
        this.doctorFamily = doctorFamily;
    }

    public String getDoctorImage() {
        return doctorImage;
    }

    public void setDoctorImage(String doctorImage) {
        this.doctorImage = doctorImage;
    }

    /**
     * Returns the stored list reference itself, so changes the caller makes to it change this
     * Book's services.
     */
    public List<Service> getServices() {
        return services;
    }

    /**
     * Stores the given reference as-is; a null argument puts back the null state described at the
     * field.
     */
    public void setServices(List<Service> services) {
        this.services = services;
    }

    public String getCenterAddress() {
        return centerAddress;
    }

    public void setCenterAddress(String centerAddress) {
        this.centerAddress = centerAddress;
    }

    public String getCenterTell() {
        return centerTell;
    }

    public void setCenterTell(String centerTell) {
        this.centerTell = centerTell;
    }

    public String getCenterDisplayNumber() {
        return centerDisplayNumber;
    }

    public void setCenterDisplayNumber(String centerDisplayNumber) {
        this.centerDisplayNumber = centerDisplayNumber;
    }

    public String getUserCenterId() {
        return userCenterId;
    }

    public void setUserCenterId(String userCenterId) {
        this.userCenterId = userCenterId;
    }

    /**
     * The string lists all the fields, with the button's own toString last under the label
     * "button".
     */
    @Override
    public String toString() {
        // services is printed through List.toString. Service does not override toString, so each
        // entry shows as its class name and hash code rather than its field values.
        return "Book{" +
                "bookId='" + bookId + '\'' +
                ", bookTypeId='" + bookTypeId + '\'' +
                ", type='" + type + '\'' +
                ", book_type='" + bookType + '\'' +
                ", bookFrom='" + bookFrom + '\'' +
                ", bookTo='" + bookTo + '\'' +
                ", bookStatus='" + bookStatus + '\'' +
                ", bookRefId='" + bookRefId + '\'' +
                ", bookInsertAt='" + bookInsertAt + '\'' +
                ", bookDelete='" + bookDelete + '\'' +
                ", bookLastUpdate='" + bookLastUpdate + '\'' +
                ", serverId='" + serverId + '\'' +
                ", centerId='" + centerId + '\'' +
                ", userCenterId='" + userCenterId + '\'' +
                ", centerName='" + centerName + '\'' +
                ", centerAddress='" + centerAddress + '\'' +
                ", centerTell='" + centerTell + '\'' +
                ", centerDisplayNumber='" + centerDisplayNumber + '\'' +
                ", patientTempId='" + patientTempId + '\'' +
                ", patientTempName='" + patientTempName + '\'' +
                ", patientTempFamily='" + patientTempFamily + '\'' +
                ", patientTempCell='" + patientTempCell + '\'' +
                ", patientTempNationalCode='" + patientTempNationalCode + '\'' +
                ", patientTempGender='" + patientTempGender + '\'' +
                ", doctorId='" + doctorId + '\'' +
                ", doctorName='" + doctorName + '\'' +
                ", doctorFamily='" + doctorFamily + '\'' +
                ", doctorImage='" + doctorImage + '\'' +
                ", services=" + services +
                ", button=" + dynamicButton +
                '}';
    }

    /**
     * getBookType and setBookType sit after toString but work on the bookType field declared at
     * the top, like any other accessor.
     */
    public String getBookType() {
        return bookType;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }
}
