/*
 * Holds one booked-service record as Gson reads it from JSON. Every private field is bound to a
 * snake_case key by @SerializedName and passed through EmptyStringAsNullTypeAdapter by
 * @JsonAdapter, while the public getters and setters only copy values in and out. Gson fills the
 * fields by reflection, not through the setters, so the setters serve code that builds or edits a
 * record by hand. Nothing here converts or checks values: ids, flags, dates and scores stay as the
 * String or Object values the adapter produced, and toString writes them all out in declaration
 * order.
 */
package com.draverio.draverio.models.ChatMerva;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.draverio.draverio.helper.EmptyStringAsNullTypeAdapter;

/**
 * With no explicit constructor the class has the implicit no-argument one, which Gson uses to
 * create instances. Every field therefore starts as null and stays null when its key is missing
 * from the JSON.
 */
public class ChatBookService {
    /**
     * The JSON key service_id lands here. Like every id in this class it is a String, so ids must
     * be compared with equals, and ordering them numerically means parsing them first.
     */
    @SerializedName("service_id")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private String serviceId;
    /**
     * A flag held as text rather than boolean, kept exactly as the payload sends it. No method
     * maps it to true or false, so a check must compare against the exact string sent and treat
     * null as absent.
     */
    @SerializedName("is_default")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private String isDefault;
    @SerializedName("alias_title")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private String aliasTitle;
    @SerializedName("service_type_id")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private String serviceTypeId;
    /**
     * Declared as Object, so the class fixes no shape for this value. Its runtime type is whatever
     * Gson and the adapter produce from the JSON, and a reader must test it with instanceof before
     * casting or risk ClassCastException.
     */
    @SerializedName("start_session_after_book_time")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private Object startSessionAfterBookTime;
    /**
     * Independent of startSessionAfterBookTime; nothing here checks that the two are consistent or
     * that either is present.
     */
    @SerializedName("end_session_after_book_time")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private Object endSessionAfterBookTime;
    /**
     * This class applies no limit; code that uses the value has to turn the Object into a number
     * itself.
     */
    @SerializedName("max_message_per_session")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private Object maxMessagePerSession;
    @SerializedName("book_id")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private String bookId;
    @SerializedName("center_id")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private String centerId;
    @SerializedName("server_id")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private String serverId;
    /**
     * Mapped from the plain key id and kept separate from serviceId, bookId, centerId, serverId
     * and userId. All are free-form strings with no link between them in this class, so matching
     * code must choose the one it means.
     */
    @SerializedName("id")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private String id;
    @SerializedName("user_id")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private String userId;
    /**
     * Here owner is plain text, whereas in ChatMessage the same JSON key owner is read into a
     * nested ChatUser, so values of the two cannot be swapped.
     */
    @SerializedName("owner")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private String owner;
    @SerializedName("owner_role_id")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private Object ownerRoleId;
    @SerializedName("verify_code")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private Object verifyCode;
    @SerializedName("state")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private String state;
    @SerializedName("desk")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private Object desk;
    /**
     * Kept as text only. A record carrying any value here is still deserialized and returned like
     * any other, because nothing in the class filters on it.
     */
    @SerializedName("delete")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private String delete;
    @SerializedName("priority")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private Object priority;
    @SerializedName("image")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private Object image;
    /**
     * Raw text. If it carries structured content the caller must parse it, since this class does
     * not.
     */
    @SerializedName("params")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private String params;
    @SerializedName("file")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private Object file;
    @SerializedName("tell_booking_queue")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private Object tellBookingQueue;
    /**
     * Stored apart from dynamicPriority and priority. The class never reads one to decide another,
     * so each can be null or set regardless of the rest.
     */
    @SerializedName("is_dynamic_priority")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private String isDynamicPriority;
    @SerializedName("dynamic_priority")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private Object dynamicPriority;
    /**
     * insertAt, lastUpdate and setAt are dates held as strings with no parsing, so sorting them
     * compares characters. That matches time order only when all values share one fixed-width
     * format: "09:00" sorts before "10:00", but "9:00" sorts after it.
     */
    @SerializedName("insert_at")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private String insertAt;
    @SerializedName("last_update")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private String lastUpdate;
    @SerializedName("email")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private Object email;
    /**
     * name, family, nationalCode, cell and gender are plain strings copied as received, with no
     * format or length check.
     */
    @SerializedName("name")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private String name;
    @SerializedName("family")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private String family;
    @SerializedName("national_code")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private String nationalCode;
    @SerializedName("cell")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private String cell;
    @SerializedName("gender")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private String gender;
    @SerializedName("set_at")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private String setAt;
    /**
     * From here through specifiedField every profile and link field is Object. Each may come
     * through as any value the adapter yields and needs a type check before use.
     */
    @SerializedName("biography")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private Object biography;
    @SerializedName("awards")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private Object awards;
    @SerializedName("scientific")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private Object scientific;
    @SerializedName("hashtag")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private Object hashtag;
    @SerializedName("instagram")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private Object instagram;
    @SerializedName("telegram")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private Object telegram;
    @SerializedName("linkedin")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private Object linkedin;
    @SerializedName("youtube")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private Object youtube;
    @SerializedName("twitter")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private Object twitter;
    @SerializedName("google_plus")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private Object googlePlus;
    @SerializedName("facebook")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private Object facebook;
    @SerializedName("aparat")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private Object aparat;
    @SerializedName("specified_field")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private Object specifiedField;
    @SerializedName("search_priority")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private Object searchPriority;
    @SerializedName("is_master")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private String isMaster;
    @SerializedName("master_id")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private Object masterId;
    @SerializedName("aparat_video_code")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private String aparatVideoCode;
    /**
     * A score kept as text, so comparing two scores as strings gives lexical order: "10" sorts
     * before "9". For numeric order, parse with Integer or Double first, which throws on null or
     * non-numeric text.
     */
    @SerializedName("score")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private String score;
    @SerializedName("experience")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private Object experience;

    /**
     * Returns the field as stored. Null here means the key was absent or null in the JSON, or the
     * adapter produced null.
     */
    public String getServiceId() {
        return serviceId;
    }

    /**
     * Stores the argument exactly as given, null or empty string included. The field's adapter
     * only runs when Gson reads or writes JSON, so a value set here is not passed through it.
     */
    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public String getAliasTitle() {
        return aliasTitle;
    }

    public void setAliasTitle(String aliasTitle) {
        this.aliasTitle = aliasTitle;
    }

    public String getServiceTypeId() {
        return serviceTypeId;
    }

    public void setServiceTypeId(String serviceTypeId) {
        this.serviceTypeId = serviceTypeId;
    }

    /**
     * Hands back the stored reference, not a copy. If it is a mutable map or list, changes made
     * through it alter this record.
     */
    public Object getStartSessionAfterBookTime() {
        return startSessionAfterBookTime;
    }

    /**
     * Accepts any Object without a type check, so a later reader cannot assume the type Gson would
     * have produced.
     */
    public void setStartSessionAfterBookTime(Object startSessionAfterBookTime) {
        this.startSessionAfterBookTime = startSessionAfterBookTime;
    }

    public Object getEndSessionAfterBookTime() {
        return endSessionAfterBookTime;
    }

    public void setEndSessionAfterBookTime(Object endSessionAfterBookTime) {
        this.endSessionAfterBookTime = endSessionAfterBookTime;
    }

    public Object getMaxMessagePerSession() {
        return maxMessagePerSession;
    }

    public void setMaxMessagePerSession(Object maxMessagePerSession) {
        this.maxMessagePerSession = maxMessagePerSession;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getCenterId() {
        return centerId;
    }

    public void setCenterId(String centerId) {
        this.centerId = centerId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public Object getOwnerRoleId() {
        return ownerRoleId;
    }

    public void setOwnerRoleId(Object ownerRoleId) {
        this.ownerRoleId = ownerRoleId;
    }

    public Object getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(Object verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public Object getDesk() {
        return desk;
    }

    public void setDesk(Object desk) {
        this.desk = desk;
    }

    public String getDelete() {
        return delete;
    }

    public void setDelete(String delete) {
        this.delete = delete;
    }

    public Object getPriority() {
        return priority;
    }

    public void setPriority(Object priority) {
        this.priority = priority;
    }

    public Object getImage() {
        return image;
    }

    public void setImage(Object image) {
        this.image = image;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public Object getFile() {
        return file;
    }

    public void setFile(Object file) {
        this.file = file;
    }

    public Object getTellBookingQueue() {
        return tellBookingQueue;
    }

    public void setTellBookingQueue(Object tellBookingQueue) {
        this.tellBookingQueue = tellBookingQueue;
    }

    /**
     * Despite the is prefix this returns a String, not a boolean, so it cannot be used directly in
     * a condition.
     */
    public String getIsDynamicPriority() {
        return isDynamicPriority;
    }

    public void setIsDynamicPriority(String isDynamicPriority) {
        this.isDynamicPriority = isDynamicPriority;
    }

    public Object getDynamicPriority() {
        return dynamicPriority;
    }

    public void setDynamicPriority(Object dynamicPriority) {
        this.dynamicPriority = dynamicPriority;
    }

    public String getInsertAt() {
        return insertAt;
    }

    public void setInsertAt(String insertAt) {
        this.insertAt = insertAt;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public Object getEmail() {
        return email;
    }

    public void setEmail(Object email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFamily() {
        return family;
    }

    public void setFamily(String family) {
        this.family = family;
    }

    public String getNationalCode() {
        return nationalCode;
    }

    public void setNationalCode(String nationalCode) {
        this.nationalCode = nationalCode;
    }

    public String getCell() {
        return cell;
    }

    public void setCell(String cell) {
        this.cell = cell;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getSetAt() {
        return setAt;
    }

    public void setSetAt(String setAt) {
        this.setAt = setAt;
    }

    public Object getBiography() {
        return biography;
    }

    public void setBiography(Object biography) {
        this.biography = biography;
    }

    public Object getAwards() {
        return awards;
    }

    public void setAwards(Object awards) {
        this.awards = awards;
    }

    public Object getScientific() {
        return scientific;
    }

    public void setScientific(Object scientific) {
        this.scientific = scientific;
    }

    public Object getHashtag() {
        return hashtag;
    }

    public void setHashtag(Object hashtag) {
        this.hashtag = hashtag;
    }

    public Object getInstagram() {
        return instagram;
    }

    public void setInstagram(Object instagram) {
        this.instagram = instagram;
    }

    public Object getTelegram() {
        return telegram;
    }

    public void setTelegram(Object telegram) {
        this.telegram = telegram;
    }

    public Object getLinkedin() {
        return linkedin;
    }

    public void setLinkedin(Object linkedin) {
        this.linkedin = linkedin;
    }

    public Object getYoutube() {
        return youtube;
    }

    public void setYoutube(Object youtube) {
        this.youtube = youtube;
    }

    public Object getTwitter() {
        return twitter;
    }

    public void setTwitter(Object twitter) {
        this.twitter = twitter;
    }

    public Object getGooglePlus() {
        return googlePlus;
    }

    public void setGooglePlus(Object googlePlus) {
        this.googlePlus = googlePlus;
    }

    public Object getFacebook() {
        return facebook;
    }

    public void setFacebook(Object facebook) {
        this.facebook = facebook;
    }

    public Object getAparat() {
        return aparat;
    }

    public void setAparat(Object aparat) {
        this.aparat = aparat;
    }

    public Object getSpecifiedField() {
        return specifiedField;
    }

    public void setSpecifiedField(Object specifiedField) {
        this.specifiedField = specifiedField;
    }

    public Object getSearchPriority() {
        return searchPriority;
    }

    public void setSearchPriority(Object searchPriority) {
        this.searchPriority = searchPriority;
    }

    /**
     * Returns text, like getIsDynamicPriority; null means no value was received or set.
     */
    public String getIsMaster() {
        return isMaster;
    }

    public void setIsMaster(String isMaster) {
        this.isMaster = isMaster;
    }

    public Object getMasterId() {
        return masterId;
    }

    public void setMasterId(Object masterId) {
        this.masterId = masterId;
    }

    public String getAparatVideoCode() {
        return aparatVideoCode;
    }

    public void setAparatVideoCode(String aparatVideoCode) {
        this.aparatVideoCode = aparatVideoCode;
    }

    /**
     * Returns the unparsed score text, or null when none was received.
     */
    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public Object getExperience() {
        return experience;
    }

    /**
     * Like every setter in the class, it assigns without validation and gives no sign that
     * anything changed.
     */
    public void setExperience(Object experience) {
        this.experience = experience;
    }

    /**
     * Builds one line from all fields in declaration order, quoting String fields and leaving
     * Object fields bare. String concatenation renders null as null, so a null serviceId prints as
     * serviceId='null', which looks the same as the literal text null, while a null email prints
     * as email=null.
     */
    @Override
    public String toString() {
        return "ChatBookService{" +
                "serviceId='" + serviceId + '\'' +
                ", isDefault='" + isDefault + '\'' +
                ", aliasTitle='" + aliasTitle + '\'' +
                ", serviceTypeId='" + serviceTypeId + '\'' +
                ", startSessionAfterBookTime=" + startSessionAfterBookTime +
                ", endSessionAfterBookTime=" + endSessionAfterBookTime +
                ", maxMessagePerSession=" + maxMessagePerSession +
                ", bookId='" + bookId + '\'' +
                ", centerId='" + centerId + '\'' +
                ", serverId='" + serverId + '\'' +
                ", id='" + id + '\'' +
                ", userId='" + userId + '\'' +
                ", owner='" + owner + '\'' +
                ", ownerRoleId=" + ownerRoleId +
                ", verifyCode=" + verifyCode +
                ", state='" + state + '\'' +
                ", desk=" + desk +
                ", delete='" + delete + '\'' +
                ", priority=" + priority +
                ", image=" + image +
                ", params='" + params + '\'' +
                ", file=" + file +
                ", tellBookingQueue=" + tellBookingQueue +
                ", isDynamicPriority='" + isDynamicPriority + '\'' +
                ", dynamicPriority=" + dynamicPriority +
                ", insertAt='" + insertAt + '\'' +
                ", lastUpdate='" + lastUpdate + '\'' +
                ", email=" + email +
                ", name='" + name + '\'' +
                ", family='" + family + '\'' +
                ", nationalCode='" + nationalCode + '\'' +
                ", cell='" + cell + '\'' +
                ", gender='" + gender + '\'' +
                ", setAt='" + setAt + '\'' +
                ", biography=" + biography +
                ", awards=" + awards +
                ", scientific=" + scientific +
                ", hashtag=" + hashtag +
                ", instagram=" + instagram +
                ", telegram=" + telegram +
                ", linkedin=" + linkedin +
                ", youtube=" + youtube +
                ", twitter=" + twitter +
                ", googlePlus=" + googlePlus +
                ", facebook=" + facebook +
                ", aparat=" + aparat +
                ", specifiedField=" + specifiedField +
                ", searchPriority=" + searchPriority +
                ", isMaster='" + isMaster + '\'' +
                ", masterId=" + masterId +
                ", aparatVideoCode='" + aparatVideoCode + '\'' +
                ", score='" + score + '\'' +
                ", experience=" + experience +
                '}';
    }
}
