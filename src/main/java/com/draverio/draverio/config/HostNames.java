/*
 * Collects the host names the app's server URLs can be built from as String constants, plus
 * HostNameDef, a StringDef that lets lint check a String argument against them. JavaAppConfigs
 * uses P4Z as its default host and marks its setters' host parameter with HostNameDef. An instance
 * only wraps one host string in a final field.
 */
package com.draverio.draverio.config;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class HostNames {


    public static final String QC_COM = "qcclinic.appointments.example";
    public static final String QC_ORG = "qcclinic.appointments-org.example";
    public static final String COM = "www.appointments.example";
    public static final String COM_clinic3 = "clinic3.appointments.example";
    public static final String COM_clinic4 = "clinic4.appointments.example";
    public static final String P4Z = "api.shortapi.example";
    public static final String CLINIC2_ORG = "clinic2.appointments-org.example";
    public static final String CLINIC3_ORG = "clinic3.appointments-org.example";
    public static final String CLINIC5_ORG = "clinic5.appointments-org.example";
    public static final String CLINIC_FRONT1_ORG = "clinicfront1.appointments-org.example";
    public static final String CLINIC_AND_ORG = "clinicandroid1.appointments-org.example";
    public static final String CLINIC_IOS1_ORG = "clinicios1.appointments-org.example";
    public static final String CLINIC_AND_COM = "clinicandroid1.appointments.example";

    public static final String CLINIC_UUID = "clinic.uuid";
    public static final String CLINIC_UUID_ORG = "clinicuuid.appointments-org.example";

    /**
     * Set once by the constructor; nothing checks that it matches one of the constants above.
     */
    public final String hostName;
    public HostNames(String hostName){
        this.hostName=hostName;
    }



    /**
     * SOURCE retention makes this a build-time lint check only; at run time any String, null
     * included, gets through. A new host constant must also be listed here, or lint flags callers
     * that pass it.
     */
    @StringDef({QC_COM, COM, COM_clinic3, COM_clinic4, CLINIC2_ORG, CLINIC3_ORG,
            CLINIC5_ORG, CLINIC_FRONT1_ORG, CLINIC_AND_ORG, CLINIC_IOS1_ORG, CLINIC_AND_COM,CLINIC_UUID,CLINIC_UUID_ORG, P4Z, QC_ORG })

    @Retention(RetentionPolicy.SOURCE)
    public @interface HostNameDef {}
}
