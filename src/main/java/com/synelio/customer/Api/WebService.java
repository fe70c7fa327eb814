/*
 * Names the server's endpoints and the field keys each request sends. Each nested class groups one
 * call: its Sub_URL constant is appended to BASE_URL to form the request URL, and its other
 * constants name the parameters that go with it. The Authorization constant names the header that
 * carries the stored API key, as the chat screen does.
 */
package com.synelio.customer.Api;

public class WebService {
    /**
     * Not final, so code may reassign it at run time; each request URL is built by appending a
     * Sub_URL to whatever value it holds at that moment, e.g. BASE_URL + "chatrequest".
     */
    public static String BASE_URL = "https://www.sample-isp.example/synnefo/serviceapi/v1/";

    /**
     * Header name only; the chat request puts the apikey value from shared preferences under it.
     */
    public static final String Authorization = "Authorization";


    public static final String Termsandcondition ="termcondition.php";
    public static final String privacypolicy ="privacypolicy.php";

    public static class Login {
        /**
         * Login request keys for user name, mobile number and IMEI; VerifyOTP repeats the same
         * three and adds the OTP code.
         */
        public static final String Sub_URL_Login = "login";

        public static final String UserName = "username";
        public static final String Mobilenumber = "mobilenumber";
        public static final String ImeiNumber = "imeinumber";

    }

    public static class VerifyOTP {
        public static final String Sub_URL_VerifyOTP = "otpverified";

        public static final String UserName = "username";
        public static final String Mobilenumber = "mobilenumber";
        public static final String ImeiNumber = "imeinumber";
        public static final String Otpverified = "otpcode";

    }

    public static class GetUserDetails{
        /**
         * Ends in '?', so text appended straight after it becomes the URL query string;
         * GetPlanType and Gettermpolicyandrefundpolicy end the same way, the other paths do not.
         */
        public static final String Sub_URL_GetUserDetails = "getuserdetails?";

        /**
         * Every class repeats its own userid constant with the same value, so a call's keys can be
         * read from its class alone.
         */
        public static final String userid="userid";
    }

    public static class GetPlanType {
        public static final String Sub_URL_GetPlanType = "getplantype?";

        public static final String userid = "userid";
    }

    public static class Getplanlist {
        public static final String Sub_URL_Getplanlist = "getplanlist";

        public static final String userid = "userid";
        public static final String planvalidity = "planvalidity";
        public static final String plancategory = "plancategory";

    }

    public static class GetPaymentRequest {
        public static final String Sub_URL_GetPaymentRequest = "requestpayment";

        public static final String userid = "userid";
        public static final String amount = "amount";
        public static final String paymenttypeflag = "paymenttypeflag";
        public static final String apiid = "apiid";
        public static final String planid = "planid";
        public static final String applynow = "applynow";

    }

    public static class Getcomplainttype {
        public static final String Sub_URL_Getcomplainttype = "getcomplainttype";

        public static final String userid = "userid";
        public static final String type = "type";

    }

    public static class Complaintregister {
        public static final String Sub_URL_Complaintregister = "complaintregister";

        public static final String userid = "userid";
        public static final String complaintprority = "complaintprority";
        public static final String complainttype = "complainttype";
        public static final String remarks = "remarks";

    }

    public static class Getcomplaint {
        public static final String Sub_URL_Getcomplaint = "getcomplaint";

        public static final String userid = "userid";
    }

    public static class SendPickUpRequest {
        public static final String Sub_URL_SendPickUpRequest = "paymentpickuprequest";

        public static final String userid = "userid";
        /**
         * Pickup date and an hour range, from and to, are sent as separate keys.
         */
        public static final String pickupdate = "pickupdate";
        public static final String pickupfromhour = "pickupfromhour";
        public static final String pickuptohour = "pickuptohour";
        public static final String remarks = "remarks";


    }

    public static class Gettermpolicyandrefundpolicy {
        public static final String Sub_URL_Gettermpolicyandrefundpolicy = "gettermpolicyandrefundpolicy?";

        public static final String userid = "userid";
        public static final String type = "type";
    }
    public static class GetPaymentHistory {
        public static final String Sub_URL_GetPaymentHistory = "paymenthistry";

        public static final String userid = "userid";
    }
    public static class Changepassword {
        public static final String Sub_URL_Changepassword = "changepassword";

        public static final String userid = "userid";
        public static final String currentpassword = "currentpassword";
        /**
         * The new password goes under the key changepassword, the same text as this call's path.
         */
        public static final String changepassword = "changepassword";
    }
    public  static class Updateprofile{
        public static final String Sub_URL_Updateprofile = "updateprofile";

        public static final String userid = "userid";
        public static final String username = "username";
        public static final String emailid = "emailid";
        public static final String mobilenumber = "mobilenumber";
        public static final String address = "address";
        /**
         * Profile update sends name, email, mobile, address and date of birth together with the
         * user id.
         */
        public static final String dob = "dob";
    }
    public static class GetCompanyprofile{
        public static final String Sub_URL_GetCompanyprofile = "companyprofile";
        public static final String userid = "userid";
    }
    public static class Getusages{
        public static final String Sub_URL_Getusages = "getusages";
        public static final String userid = "userid";
        public static final String startdate = "startdate";
        public static final String enddate = "enddate";
    }
    /**
     * Fragment_Assist builds this call's URL from Sub_URL_Chatrequest but writes its three field
     * keys as string literals that equal these values, so changing a value here does not change
     * what it sends.
     */
    public static class Chatrequest{
        public static final String Sub_URL_Chatrequest = "chatrequest";
        public static final String userid = "userid";
        public static final String requestmsg = "requestmsg";
        /**
         * Despite the name, Fragment_Assist sends a random number in 5000..9999 under this key,
         * fixed for the life of its view, not a clock time.
         */
        public static final String timestamp = "timestamp";
    }
    public static class GetOnileOffer{
        public static final String Sub_URL_GetOnileOffer = "onlineoffer";

        public static final String userid = "userid";
    }
    public static class Getgoogledevicetoken{
        public static final String Sub_URL_Getgoogledevicetoken = "getgoogledevicetoken";
        public static final String userid = "userid";
        /**
         * The constant is named token but its value is googledevicetoken, which is the key
         * actually sent.
         */
        public static final String token = "googledevicetoken";
    }
    public static class Getnotification{
        public static final String Sub_URL_Getnotification = "getnotificationalert";
        public static final String userid = "userid";
    }

}
