/*
 * Turns the JSON text of a doctor-profile response into a Doctor by walking the "result" object by
 * hand with org.json, and hands nested data such as expertises, comments and social info to Gson.
 * Scalar fields are copied only when their key is present, so absent keys leave the Doctor's
 * defaults untouched. Each center gets its map, settings, services and insurances before it is
 * added to the doctor's center list. Any JSONException from malformed or missing required data
 * propagates to the caller, and no partial Doctor is returned in that case.
 */
package com.draverio.draverio.parsers;

import android.util.Log;

import com.google.gson.Gson;
import com.draverio.draverio.models.CenterInsurance;
import com.draverio.draverio.models.Doctor;
import com.draverio.draverio.models.Expertise;
import com.draverio.draverio.models.Map;
import com.draverio.draverio.models.Service;
import com.draverio.draverio.models.Setting;
import com.draverio.draverio.models.Social;
import com.draverio.draverio.models.consult_expertise.CommentItemData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.draverio.draverio.models.Center;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorProfileParser {

    public Doctor doctorProfileParser(String response) throws JSONException {
        Log.i("p24", "doctor profile result is : " + response);
        // Returned as an empty Doctor when the response is null or has no "result" key, so callers
        // get a non-null object either way.
        Doctor doctor = new Doctor();
        if (response != null) {
            // Throws JSONException if the text is not a JSON object.
            JSONObject result = new JSONObject(response);
            if (result.has("result")) {
                // Throws JSONException if "result" is present but is not an object.
                JSONObject information = result.getJSONObject("result");
                // getString coerces numbers and booleans to their string form, so a numeric count
                // such as 12 is stored as "12"; the trailing toString does nothing to the returned
                // String.
                if (information.has("number_of_visits"))
                    doctor.setNumber_of_visits(information.getString("number_of_visits").toString());
                if (information.has("id"))
                    doctor.setId(information.getString("id").toString());
                if (information.has("name"))
                    doctor.setName(information.getString("name").toString());
                if (information.has("family"))
                    doctor.setFamily(information.getString("family").toString());
                if (information.has("specified_field"))
                    doctor.setSpecified_field(information.getString("specified_field").toString());
                if (information.has("score"))
                    doctor.setScore(information.getString("score").toString());
                if (information.has("gender"))
                    doctor.setGender(information.getString("gender").toString());
                if (information.has("type"))
                    doctor.setType(information.getString("type").toString());
                if (information.has("image"))
                    doctor.setImage(information.getString("image").toString());
                if (information.has("server_id"))
                    doctor.setServer_id(information.getString("server_id").toString());
                if (information.has("expertise"))
                    doctor.setExpertise(information.getString("expertise").toString());
                if (information.has("degree"))
                    doctor.setDegree(information.getString("degree").toString());
                if (information.has("email"))
                    doctor.setEmail(information.getString("email").toString());
                if (information.has("slug"))
                    doctor.setSlug(information.getString("slug").toString());
                // The JSON key read here is "desk", and its value goes to setDesc.
                if (information.has("desk"))
                    doctor.setDesc(information.getString("desk").toString());

                //geting doctor expertises
                if (information.has("expertises")) {
                    Gson gson = new Gson();
                    // getString on an array value returns its JSON text, which Gson then parses
                    // back into Expertise objects.
                    String exJsonString = information.getString("expertises").toString();
                    Log.i("p24", "experties list : " + exJsonString);
                    Expertise[] expertiseArray = gson.fromJson(exJsonString, Expertise[].class);
                    // The list passed to setExpertises is fixed-size and backed by the parsed
                    // array.
                    doctor.setExpertises(Arrays.asList(expertiseArray));
                }

                //get doctor centers
                if (information.has("centers")) {
                    // Throws JSONException if "centers" is present but is not an array.
                    JSONArray centers = information.getJSONArray("centers");
                    List<Center> centerList = new ArrayList<>();
                    // Centers are appended in the order the array lists them, and each iteration
                    // builds a fresh Center so no fields carry over between centers.
                    for (int i = 0; i < centers.length(); i++) {
                        Center center = new Center();
                        JSONObject centerObject = centers.getJSONObject(i);
                        if (centerObject.has("id"))
                            center.setId(centerObject.getString("id").toString());
                        if (centerObject.has("status"))
                            center.setStatus(centerObject.getString("status").toString());
                        if (centerObject.has("user_center_id"))
                            center.setUser_center_id(centerObject.getString("user_center_id").toString());
                        if (centerObject.has("name"))
                            center.setName(centerObject.getString("name").toString());
                        if (centerObject.has("image"))
                            center.setImage(centerObject.getString("image").toString());
                        // The same "display_number" value is stored twice: here as the tell, and
                        // below as display_number.
                        if (centerObject.has("display_number"))
                            center.setTell(centerObject.getString("display_number").toString());
                        if (centerObject.has("province"))
                            center.setProvince(centerObject.getString("province").toString());
                        if (centerObject.has("city"))
                            center.setCity(centerObject.getString("city").toString());
                        if (centerObject.has("address"))
                            center.setAddress(centerObject.getString("address").toString());
                        if (centerObject.has("display_number"))
                            center.setDisplay_number(centerObject.getString("display_number").toString());
                        if (centerObject.has("center_type"))
                            center.setCenter_type(centerObject.getString("center_type").toString());
                        if (centerObject.has("connection"))
                            center.setConnection(centerObject.getString("connection").toString());

                        //getting the center locatoin
                        if (centerObject.has("map")) {
                            Map map = new Map();
                            map.setLat(centerObject.getJSONObject("map").getString("lat").toString());
                            map.setLon(centerObject.getJSONObject("map").getString("lon").toString());
                            center.setMap(map);
                        }
                        // All four settings keys are required once "settings" is present; a
                        // missing one throws JSONException and aborts the whole parse.
                        if (centerObject.has("settings")) {
                            Setting setting = new Setting();
                            setting.setEnable_insurance(centerObject.getJSONObject("settings").getString("booking_enable_insurance").toString());
                            setting.setSet_new_turn_suggestion_type(centerObject.getJSONObject("settings").getString("booking_set_new_turn_suggestion_type").toString());
                            setting.setBooking_active_select_time_in_non_presence_booking(centerObject.getJSONObject("settings").getString("booking_active_select_time_in_non_presence_booking").toString());
                            setting.setDisable_booking(centerObject.getJSONObject("settings").getString("disable_booking").toString());
                            center.setSettings(setting);
                        }

                        //getting the doctor services list
                        List<Service> serviceArrayList = new ArrayList<>();
                        // Unlike the optional keys above, "services" is required on every center;
                        // if it is absent, getJSONArray throws and no Doctor is returned.
                        JSONArray services = centerObject.getJSONArray("services");
                        // An empty services array yields an empty list rather than null.
                        for (int j = 0; j < services.length(); j++) {
                            Service service = new Service();
                            JSONObject serviceObject = services.getJSONObject(j);
                            if (serviceObject.has("id"))
                                service.setId(serviceObject.getString("id").toString());
                            if (serviceObject.has("is_default"))
                                service.setIs_default(serviceObject.getString("is_default").toString());
                            if (serviceObject.has("user_center_id"))
                                service.setUser_center_id(serviceObject.getString("user_center_id").toString());
                            if (serviceObject.has("alias_title"))
                                service.setAlias_title(serviceObject.getString("alias_title").toString());
                            if (serviceObject.has("free_price"))
                                service.setFree_price(serviceObject.getString("free_price").toString());
                            if (serviceObject.has("can_request"))
                                service.setCan_request(serviceObject.getString("can_request").toString());
                            if (serviceObject.has("request_desc"))
                                service.setRequest_desc(serviceObject.getString("request_desc").toString());
                            if (serviceObject.has("terms_and_conditions"))
                                service.setTerms_and_conditions(serviceObject.getString("terms_and_conditions").toString());
                            // Every service object is added, even one with none of the keys, which
                            // gives a Service with default fields.
                            serviceArrayList.add(service);
                        }
                        center.setServices(serviceArrayList);

                        //getting center insurances
                        List<CenterInsurance> centerInsurances = new ArrayList<>();
                        // "insurances" is likewise required on every center, and an absent key
                        // throws.
                        JSONArray insurances = centerObject.getJSONArray("insurances");
                        for (int k = 0; k < insurances.length(); k++) {
                            CenterInsurance centerInsurance = new CenterInsurance();
                            JSONObject insuranceObject = insurances.getJSONObject(k);
                            if (insuranceObject.has("id"))
                                centerInsurance.setId(insuranceObject.getString("id").toString());
                            if (insuranceObject.has("name"))
                                centerInsurance.setName(insuranceObject.getString("name").toString());
                            // Three cases apply. If "params" is absent, require_insurance_number
                            // is left unset. If "params" is JSON null, it is set to "0". If
                            // "params" is an object, it must contain "require_insurance_number" or
                            // getString throws. For example, {"params": null} yields "0", while
                            // {"params": {"require_insurance_number": 1}} yields "1".
                            if (insuranceObject.has("params"))
                                if (!insuranceObject.isNull("params")) {
                                    centerInsurance.setRequire_insurance_number(insuranceObject.getJSONObject("params").getString("require_insurance_number"));
                                } else {
                                    centerInsurance.setRequire_insurance_number("0");
                                }
                            centerInsurances.add(centerInsurance);
                        }
                        center.setInsurances(centerInsurances);
                        // The center is added only after its services and insurances are attached,
                        // so an exception in either stops the parse instead of leaving a
                        // half-built center in the list.
                        centerList.add(center);
                    }
                    doctor.setCenters(centerList);
                }

                // As with expertises, the comments array is turned back into text with getString
                // and decoded by Gson into a fixed-size list of CommentItemData.
                if (information.has("comments"))
                    doctor.setComments(Arrays.asList(new Gson().fromJson(information.getString("comments"), CommentItemData[].class)));

                //getting doctor social information
                if (information.has("social")) {
                    Gson gson = new Gson();
                    // The social object's JSON text is mapped onto Social by Gson.
                    String socialJson = information.getString("social").toString();
                    Social social = gson.fromJson(socialJson, Social.class);
                    doctor.setSocial(social);
                }
            }
        }

        // Returned with whatever fields were found; absent optional keys simply leave their
        // setters uncalled.
        return doctor;
    }
}
