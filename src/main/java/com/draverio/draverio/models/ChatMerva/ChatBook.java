/*
 * Plain data object that Gson fills from a JSON record, mapping each snake_case key named in a
 * SerializedName onto a camelCase field; the object can also travel through Java serialization.
 * Every field goes through EmptyStringAsNullTypeAdapter, and a key missing from the JSON leaves
 * its field null, so callers must null-check each getter. Getters and setters only read and write
 * the stored references, and toString prints all thirty-five fields.
 */
package com.draverio.draverio.models.ChatMerva;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.draverio.draverio.helper.EmptyStringAsNullTypeAdapter;
import com.draverio.draverio.models.DynamicButton;
import com.draverio.draverio.models.Setting;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance also writes the nested Setting, BookParams, DynamicButton,
 * ChatBookService and ChatBookExpertise objects. Each of these must be Serializable or null, or
 * writing fails with NotSerializableException.
 */
public class ChatBook implements Serializable {
    /**
     * Every field carries the same JsonAdapter annotation, which makes Gson read and write it with
     * EmptyStringAsNullTypeAdapter instead of the default adapter for its declared type. A new
     * field needs this annotation too if it is to be handled the same way.
     */
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("book_id")
    private String bookId;
    /**
     * The JSON key, not the Java name, decides matching: renaming bookTypeId is harmless, but
     * changing book_type_id stops the value from being read.
     */
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("book_type_id")
    private String bookTypeId;
    /**
     * type and bookType come from separate keys (type and book_type) with no link in this class;
     * neither is derived from the other or from bookTypeId.
     */
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("type")
    private String type;
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("book_type")
    private String bookType;
    /**
     * bookFrom and bookTo are kept as raw strings, so no parsing or range check happens here and
     * any format the server sends is stored unchanged.
     */
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("book_from")
    private String bookFrom;
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("book_to")
    private String bookTo;
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("book_status")
    private String bookStatus;
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("book_ref_id")
    private String bookRefId;
    /**
     * bookInsertAt, bookDelete and bookLastUpdate are strings too; bookDelete is not a boolean, so
     * a caller comparing it must handle both arbitrary text and null.
     */
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("book_insert_at")
    private String bookInsertAt;
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("book_delete")
    private String bookDelete;
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("book_last_update")
    private String bookLastUpdate;
    /**
     * serverId, centerId and userCenterId come from three distinct keys; nothing here checks that
     * they agree with each other.
     */
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("server_id")
    private String serverId;
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("center_id")
    private String centerId;
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("user_center_id")
    private String userCenterId;
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("center_name")
    private String centerName;
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("center_address")
    private String centerAddress;
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("center_tell")
    private String centerTell;
    /**
     * centerDisplayNumber is separate from centerTell, and both are strings, so any formatting in
     * either survives parsing.
     */
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("center_display_number")
    private String centerDisplayNumber;
    /**
     * The six patient_temp_ keys are flat fields rather than a nested object, so they are read
     * only when they sit at the same level as book_id in the JSON.
     */
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("patient_temp_id")
    private String patientTempId;
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("patient_temp_name")
    private String patientTempName;
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("patient_temp_family")
    private String patientTempFamily;
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("patient_temp_cell")
    private String patientTempCell;
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("patient_temp_national_code")
    private String patientTempNationalCode;
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("patient_temp_gender")
    private String patientTempGender;
    /**
     * Doctor details are flat as well, with doctorSlug and doctorDisplayName declared further
     * down. doctorDisplayName has its own key and is not built here from doctorName and
     * doctorFamily.
     */
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("doctor_id")
    private String doctorId;
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("doctor_name")
    private String doctorName;
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("doctor_family")
    private String doctorFamily;
    /**
     * doctorImage is stored as text; nothing here loads or checks it.
     */
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("doctor_image")
    private String doctorImage;
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("doctor_slug")
    private String doctorSlug;
    /**
     * services, expertises and dynamicButtons hold whatever List instance Gson creates; an absent
     * key leaves null rather than an empty list, so iterate only after a null check.
     */
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("services")
    private List<ChatBookService> services;
    /**
     * The JSON key is settings (plural), while the type is a single Setting object.
     */
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("settings")
    private Setting settings;
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("expertises")
    private List<ChatBookExpertise> expertises;
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("dynamic_buttons")
    private List<DynamicButton> dynamicButtons;
    /**
     * bookParams nests a BookParams, whose only content is the bill2 list.
     */
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("book_params")
    private BookParams bookParams;
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("doctor_display_name")
    private String doctorDisplayName;

    /**
     * Gson can use this no-argument constructor; since no field has an initializer, a fresh
     * ChatBook has every field null until it is parsed or set.
     */
    public ChatBook() {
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBookType() {
        return bookType;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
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

    public String getUserCenterId() {
        return userCenterId;
    }

    public void setUserCenterId(String userCenterId) {
        this.userCenterId = userCenterId;
    }

    public String getCenterName() {
        return centerName;
    }

    public void setCenterName(String centerName) {
        this.centerName = centerName;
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

    public String getPatientTempFamily() {
        return patientTempFamily;
    }

    public void setPatientTempFamily(String patientTempFamily) {
        this.patientTempFamily = patientTempFamily;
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
     * Returns the stored list itself, not a copy, so edits made through it change this object's
     * data.
     */
    public List<ChatBookService> getServices() {
        return services;
    }

    /**
     * Stores the caller's list reference as is; later changes to that list show through
     * getServices and toString.
     */
    public void setServices(List<ChatBookService> services) {
        this.services = services;
    }

    public Setting getSettings() {
        return settings;
    }

    public void setSettings(Setting settings) {
        this.settings = settings;
    }

    public List<DynamicButton> getDynamicButtons() {
        return dynamicButtons;
    }

    public void setDynamicButtons(List<DynamicButton> dynamicButtons) {
        this.dynamicButtons = dynamicButtons;
    }

    /**
     * May return null when book_params was missing, so check the result before reaching bill2
     * through it.
     */
    public BookParams getBookParams() {
        return bookParams;
    }

    public void setBookParams(BookParams bookParams) {
        this.bookParams = bookParams;
    }

    public String getDoctorDisplayName() {
        return doctorDisplayName;
    }

    public void setDoctorDisplayName(String doctorDisplayName) {
        this.doctorDisplayName = doctorDisplayName;
    }

    /**
     * Each element is a ChatBookExpertise carrying its own nested SubExpertise, Degree and
     * expertise_groups list.
     */
    public List<ChatBookExpertise> getExpertises() {
        return expertises;
    }

    public void setExpertises(List<ChatBookExpertise> expertises) {
        this.expertises = expertises;
    }

    /**
     * Prints every field, quoting the string ones and calling toString on nested objects and
     * lists, in an order that ends with bookParams, doctorDisplayName and doctorSlug. A null
     * string shows as 'null' in quotes (for example bookId='null'), which reads the same as the
     * literal text null.
     */
    @Override
    public String toString() {
        return "ChatBook{" +
                "bookId='" + bookId + '\'' +
                ", bookTypeId='" + bookTypeId + '\'' +
                ", type='" + type + '\'' +
                ", bookType='" + bookType + '\'' +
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
                ", settings=" + settings +
                ", expertises=" + expertises +
                ", dynamicButtons=" + dynamicButtons +
                ", bookParams=" + bookParams +
                ", doctorDisplayName='" + doctorDisplayName + '\'' +
                ", doctorSlug='" + doctorSlug + '\'' +
                '}';
    }

    /**
     * These accessors sit after toString but serve the same doctor_slug field declared with the
     * other doctor keys.
     */
    public String getDoctorSlug() {
        return doctorSlug;
    }

    public void setDoctorSlug(String doctorSlug) {
        this.doctorSlug = doctorSlug;
    }
}
