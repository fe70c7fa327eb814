/*
 * Key names for the app's shared preferences: login state, device and user identity, the API key
 * and company profile fields, all held as string constants.
 */
package com.synelio.customer.Api;

public class PreferencesKey {
    /**
     * This is the shared reference name where the main shared reference details saved.
     */


    public  static  final String SHARED_PREF = "mynotificationapp";
    public  static  final String REGISTERED = "registered";
    public  static  final String UNIQUE_ID = "uniqueid";
    public static final String FIREBASE_APP = "https://sample-app.example";
    public  static  final  String Mobile = "Mobile";
    public  static  final  String IMEI = "IMEI";
    /**
     * Chat requests read userId and apikey, and a session-ended reply passes null for these
     * identity keys.
     */
    public  static  final  String userId = "UserId";
    public static final String username = "username";
    public static final String apikey = "apikey";

    public static final String C_Logo = "c_logo";
    public static final String C_Companyname = "c_name";
    public static final String C_Mobileno = "c_mobileno";
    public static final String C_Phoneno = "c_phoneno";
    public static final String C_Cmailid = "c_emailid";
    public static final String C_Address = "c_address";


}
