/*
 * Holds the server address as mutable static strings: protocol, hostName and the URLs derived from
 * them, defaulting to https with the P4Z host. baseURL feeds main, main feeds mainMerva, and
 * urlIsOnline also comes from baseURL, so both setters rebuild all four after changing host or
 * protocol. setConfigs picks the protocol from the host, while setConfigsFromServer takes it as
 * given and also copies the new main into ApiClient.BASE_URL.
 */
package com.draverio.draverio.config;

import com.draverio.draverio.rest.ApiClient;

public class JavaAppConfigs {

    public final static String HTTP_PROTOCOL = "http";
    public final static String HTTPS_PROTOCOL = "https";
    public final static String API = "api";
    public final static String MERVA = "merva";
    private JavaAppConfigs(){

    }



    public static String hostName = HostNames.P4Z;


    public static String protocol = HTTPS_PROTOCOL;

    /**
     * Static fields initialize in textual order, so protocol and hostName above are already set
     * when this is built.
     */
    public static String baseURL = protocol + "://" + hostName ;

    public static String main = baseURL + "/" + API + "/";

    /**
     * main ends in "/api/", and this appends "merva/v1/" to it.
     */
    public static String mainMerva = main + MERVA + "/" + "v1" + "/" ;

    public static String urlIsOnline = baseURL + "/login";

    public static String shareURL = "http://draverio.com/";

    /**
     * Only COM, COM_clinic4, COM_clinic3 and P4Z use https; any other host
     * switches it to http. A null host throws on equals.
     */
    public static void setConfigs(@HostNames.HostNameDef String hostName){
        if (!(hostName.equals(HostNames.COM) || hostName.equals(HostNames.COM_clinic4) || hostName.equals(HostNames.COM_clinic3) || hostName.equals(HostNames.P4Z)))
            protocol = HTTP_PROTOCOL;
        else
            protocol = HTTPS_PROTOCOL;
        // Stored before rebuilding because the concatenations below read the static field, not the
        // parameter.
        JavaAppConfigs.hostName = hostName;
        baseURL = protocol + "://" + JavaAppConfigs.hostName;
        main = baseURL + "/" + API + "/";
        mainMerva = main + MERVA + "/" + "v1" + "/" ;
        urlIsOnline = baseURL + "/login";
    }

    public static void setConfigsFromServer(@HostNames.HostNameDef String hostName, String protocol){
        JavaAppConfigs.hostName = hostName;
        JavaAppConfigs.protocol = protocol;
        baseURL = JavaAppConfigs.protocol + "://" + JavaAppConfigs.hostName;
        main = baseURL + "/" + API + "/";
        mainMerva = main + MERVA + "/" + "v1" + "/" ;
        urlIsOnline = baseURL + "/login";

        // Only this setter updates ApiClient.BASE_URL; after setConfigs that field keeps its
        // earlier value.
        ApiClient.BASE_URL = main;
    }

}
