/*
 * Shows the signed-in user's profile, lets them edit it and change their password, using three
 * Volley string requests to the backend. onCreateView unlocks the drawer, shows the toolbar and
 * calls Init, which binds the views and then fetches the user's details to fill the fields. Taps
 * go through onClick: the two action layouts check connectivity and field contents before posting,
 * and the DOB field opens a date picker whose result comes back through onDateSet. Every response
 * is parsed with Gson. Return code "0" with error "false" counts as success, "2" with error "true"
 * clears the stored session values and shows LoginFragment, and anything else shows the server
 * message. Each request reads UserId and apikey from MainActivity's stored values.
 */
package com.synelio.customer.Profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.synelio.customer.Api.WebService;
import com.synelio.customer.App;
import com.synelio.customer.Fragment.Drawer.FragmentDrawer;
import com.synelio.customer.Login.LoginFragment;
import com.synelio.customer.MainActivity;
import com.synelio.customer.Model.GetUserDetails;
import com.synelio.customer.Model.Login;
import com.synelio.customer.R;
import com.synelio.customer.Util.CommanDialog;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * The fragment is its own click listener for the two action layouts and the DOB field, and it also
 * receives the date picker's callback, so the view IDs tested in onClick must match those bound in
 * Init.
 */
public class ProfileFragment extends Fragment implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    LinearLayout ll_changepassword, ll_changeprofile;
    EditText et_oldpassword, et_newpassword, et_confirmpassword;
    /**
     * The profile fields are EditTexts even where the name begins with tv_. Username and mobile
     * are disabled in Init, yet ChangeProfile still validates and sends all five fields.
     */
    EditText tv_username, tv_mobile, tv_email, tv_address, et_dob;
    TextView tv_status, tv_current_plan, tv_renewal_date, tv_payment_amount, tv_expiry_date;

    /**
     * Holds the latest parsed getuserdetails response. It is reassigned on each fetch and stays
     * null until the first response is parsed.
     */
    public GetUserDetails getUserDetails = null;

    /**
     * Set in onDateSet to the picked date as day/month/year with no zero padding, for example
     * 5/3/1990. The text shown in et_dob is built separately.
     */
    String date = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called, and that method is where the toolbar
        // title is set.
        setHasOptionsMenu(true);
    }

    public ProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_profile, container, false);
        // Reaches the drawer and toolbar through static fields on other classes. The logout path
        // in the response handlers hides this toolbar again before showing the login screen.
        FragmentDrawer.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        MainActivity.mToolbar.setVisibility(View.VISIBLE);

        // Init both binds the views and starts the details request, so the profile is fetched
        // again every time this view is recreated.
        Init(view);
        return view;
    }

    private void Init(View view) {
        ll_changepassword = (LinearLayout) view.findViewById(R.id.ll_changepassword);
        ll_changepassword.setOnClickListener(this);
        ll_changeprofile = (LinearLayout) view.findViewById(R.id.ll_changeprofile);
        ll_changeprofile.setOnClickListener(this);
        et_oldpassword = (EditText) view.findViewById(R.id.et_oldpassword);
        et_newpassword = (EditText) view.findViewById(R.id.et_newpassword);
        et_confirmpassword = (EditText) view.findViewById(R.id.et_confirmpassword);

        tv_username = (EditText) view.findViewById(R.id.tv_username);
        // Disabled fields still get their text from the fetch, so the update sends the fetched
        // username and mobile back unchanged.
        tv_username.setEnabled(false);
        tv_mobile = (EditText) view.findViewById(R.id.tv_mobile);
        tv_mobile.setEnabled(false);
        tv_email = (EditText) view.findViewById(R.id.tv_email);
        et_dob = (EditText) view.findViewById(R.id.et_dob);
        // A tap on the DOB field goes to onClick, which opens the picker. The field's text is then
        // written by onDateSet.
        et_dob.setOnClickListener(this);
        tv_address = (EditText) view.findViewById(R.id.tv_address);
        // The fetch starts only after every view is bound, because the response handler writes
        // straight into these fields.
        GetUserDatils();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Clears any items left by another fragment before inflating menu_main, so the toolbar
        // items are not duplicated.
        menu.clear();
        MainActivity.tv_title.setText("User Profile");
        inflater.inflate(R.menu.menu_main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Sends a GET with the user id as a query parameter and fills the profile fields from the
     * first user in the reply. It applies the same three-way return-code handling as the POST
     * methods below.
     */
    public void GetUserDatils() {
        // If the stored UserId is 42, the URL ends in getuserdetails?userid=42. The value is
        // concatenated as is, with no URL encoding.
        String url = WebService.BASE_URL + "getuserdetails" + "?" + "userid=" + MainActivity.getFromSP("UserId");

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Gson gson = new Gson();
                            // The whole reply is parsed into GetUserDetails. A reply that Gson
                            // can't parse throws and is caught below.
                            getUserDetails = gson.fromJson(response.toString(), GetUserDetails.class);

                            // Success needs both returncode "0" and error "false", and only index
                            // 0 of the user array is read. A null returndata or an empty array
                            // throws inside the try and ends in showReplyError.
                            if (getUserDetails.getReturncode().equals("0") && getUserDetails.getReturndata().getError().equals("false")) {
                                tv_username.setText(getUserDetails.getReturndata().getUser()[0].getUsername());
                                tv_mobile.setText(getUserDetails.getReturndata().getUser()[0].getMobile_no());
                                tv_email.setText(getUserDetails.getReturndata().getUser()[0].getEmail_id());
                                tv_address.setText(getUserDetails.getReturndata().getUser()[0].getAddress());
                                // A null or empty DOB clears the field instead of passing it to
                                // the display formatter.
                                if (getUserDetails.getReturndata().getUser()[0].getDob() != null && !getUserDetails.getReturndata().getUser()[0].getDob().equals("")) {
                                    et_dob.setText(CommanDialog.CalanderDateFormateDisplay(getUserDetails.getReturndata().getUser()[0].getDob()));
                                } else {
                                    et_dob.setText("");
                                }

                            } else if (getUserDetails.getReturncode().equals("2") && getUserDetails.getReturndata().getError().equals("true")) {
                                // Return code "2" with error "true" is treated as an ended
                                // session. The dialog title is the server message, and confirming
                                // logs the user out.
                                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText(getUserDetails.getReturnmessage())
                                        .setConfirmText("Yes!")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {

                                                // Nulls the stored session values, so the next
                                                // request built from these keys has no user id or
                                                // API key.
                                                MainActivity.setidInSP("UserId", null);
                                                MainActivity.setidInSP("username", null);
                                                MainActivity.setidInSP("apikey", null);
                                                MainActivity.setidInSP("IMEI", null);
                                                MainActivity.setidInSP("UserId", null);
                                                MainActivity.setidInSP("Mobile", null);
                                                // Hides the toolbar, pops the whole back stack
                                                // inclusively so Back can't return here, then
                                                // replaces container_body with a new LoginFragment.
                                                MainActivity.mToolbar.setVisibility(View.GONE);
                                                getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                                LoginFragment fragment = new LoginFragment();
                                                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_body, fragment).commit();

                                                sDialog.dismiss();

                                            }
                                        })
                                        .show();


                            } else {
                                // Any other code shows the server message. Adding "" turns a null
                                // message into the text "null" instead of passing null.
                                CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.NORMAL_TYPE, getActivity(), "Oops!", getUserDetails.getReturnmessage() + "");
                            }

                        } catch (Exception ex) {
                            // Parse failures and missing fields in the reply all end here and show
                            // a generic reply error.
                            ex.printStackTrace();
                            CommanDialog.showReplyError(getActivity());
                        }

                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {


                // Network and HTTP failures show Volley's error message, with the same ""
                // concatenation guarding against null.
                CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.NORMAL_TYPE, getActivity(), "Oops!", error.getMessage() + "");
            }
        })

         /*  ****************************** Set Header ************************************************ */
        {

            // The Authorization header carries the stored apikey value exactly as saved, with no
            // scheme prefix added.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Authorization", MainActivity.getFromSP("apikey"));
                return params;
            }
        };
        RequestQueue requestQueue = App.getRequestQueue();
        // Clears the shared queue's whole cache before sending, so this GET is not answered from
        // an earlier cached response.
        requestQueue.getCache().clear();
        // The timeout is 60 * 1000 * 10 = 600000 ms, or ten minutes, with 0 retries, so a slow
        // server gets one long attempt.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60 * 1000 * 10, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);


    }

    @Override
    public void onClick(View v) {
        // The checks in each case run in order and stop at the first failure, so one tap shows at
        // most one warning.
        switch (v.getId()) {
            case R.id.ll_changepassword:
                // Connectivity is checked before any field, so an offline user sees only the No
                // Internet warning.
                if (!MainActivity.NetworkChangeReceiver.isOnline(getActivity())) {
                    CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE, getActivity(), "No Internet", "Please check your internet connection or try again later!");
                } else if (et_oldpassword.getText().toString().trim().length() == 0) {
                    CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE, getActivity(), "Oops..", "Please Enter Current Password!");
                } else if (et_newpassword.getText().toString().trim().length() == 0) {
                    CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE, getActivity(), "Oops..", "Please Enter New Password!");
                } else if (et_confirmpassword.getText().toString().trim().length() == 0) {
                    CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE, getActivity(), "Oops..", "Please Enter Confirm Password!");
                } else if (!et_newpassword.getText().toString().trim().equals(et_confirmpassword.getText().toString().trim())) {
                    CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE, getActivity(), "Oops..", "New Password and Confirm Password do not match!");
                } else {
                    ChangePassword();
                }

                break;
            // The disabled username and mobile fields are still checked here. They only pass if
            // the fetch filled them.
            case R.id.ll_changeprofile:
                if (!MainActivity.NetworkChangeReceiver.isOnline(getActivity())) {
                    CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE, getActivity(), "No Internet", "Please check your internet connection or try again later!");
                } else if (tv_username.getText().toString().trim().length() == 0) {
                    CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE, getActivity(), "Oops..", "Please Enter User Name!");
                } else if (tv_mobile.getText().toString().trim().length() == 0) {
                    CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE, getActivity(), "Oops..", "Please Enter Phone No.!");
                } else if (tv_email.getText().toString().trim().length() == 0) {
                    CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE, getActivity(), "Oops..", "Please Enter Email Id!");
                } else if (et_dob.getText().toString().trim().length() == 0) {
                    CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE, getActivity(), "Oops..", "Please Select Date Of Birthday!");
                } else if (tv_address.getText().toString().trim().length() == 0) {
                    CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE, getActivity(), "Oops..", "Please Enter Address!");
                } else {
                    ChangeProfile();
                }

                break;

            case R.id.et_dob:
                // The "Date" argument is used only as the picker's fragment tag.
                DatePickerDialog("Date");

                break;


        }
    }

    /**
     * Opens the picker at today's date with today as the maximum, so no future birth date can be
     * chosen. The picked date is delivered to onDateSet on this fragment.
     */
    private void DatePickerDialog(String DateType) {
        final Calendar now = Calendar.getInstance();
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                ProfileFragment.this,
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)

        );
        datePickerDialog.setMaxDate(now);
        // The picker is shown through the Activity's framework FragmentManager rather than the
        // support manager used elsewhere in this class.
        datePickerDialog.show(getActivity().getFragmentManager(), DateType);
    }

    /**
     * Shows a progress dialog, then POSTs the user id, current password and new password as form
     * parameters. The progress dialog is hidden in both the success listener and the error
     * listener.
     */
    private void ChangePassword() {
        CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.PROGRESS_TYPE, getActivity(), "In Progress...", "Please Wait");

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                WebService.BASE_URL + "changepassword",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Login loginObj = null;
                        try {
                            Gson gson = new Gson();
                            loginObj = gson.fromJson(response.toString(), Login.class);
                            // The progress dialog is hidden before branching, so the result dialog
                            // shown next is the only one left on screen.
                            CommanDialog.isProgressHide();
                            if (loginObj.getReturncode().equals("0") && loginObj.getReturndata().getError().equals("false")) {
                                // Broadcasts the "UpdateHome" action after success, so any
                                // receiver registered for that action can refresh.
                                Intent intent = new Intent("UpdateHome" );
                                getActivity().sendBroadcast(intent);

                                // Clears all three password fields after success, so the old and
                                // new passwords no longer sit in the form.
                                et_oldpassword.setText("");
                                et_newpassword.setText("");
                                et_confirmpassword.setText("");


                                new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                                        .setTitleText("Success")
                                        .setContentText("Password Changed.")
                                        .setConfirmText("Ok")
                                        .showCancelButton(false)
                                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismiss();

                                            }
                                        }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        // Confirming pops this fragment off the back stack and
                                        // returns to the previous screen. The cancel listener is
                                        // set, but showCancelButton(false) hides its button.
                                        getActivity().getSupportFragmentManager().popBackStack();
                                        sDialog.dismiss();
                                    }
                                })
                                        .show();

                            } else if (loginObj.getReturncode().equals("2") && loginObj.getReturndata().getError().equals("true")) {
                                // Same session-ended handling as in GetUserDatils: it clears the
                                // stored values, hides the toolbar, empties the back stack and
                                // shows LoginFragment.
                                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText(loginObj.getReturnmessage())
                                        .setConfirmText("Yes!")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {

                                                MainActivity.setidInSP("UserId", null);
                                                MainActivity.setidInSP("username", null);
                                                MainActivity.setidInSP("apikey", null);
                                                MainActivity.setidInSP("IMEI", null);
                                                MainActivity.setidInSP("UserId", null);
                                                MainActivity.setidInSP("Mobile", null);
                                                MainActivity.mToolbar.setVisibility(View.GONE);
                                                getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                                LoginFragment fragment = new LoginFragment();
                                                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_body, fragment).commit();

                                                sDialog.dismiss();

                                            }
                                        })
                                        .show();

                            } else {
                                // Any other return code shows the server message under the title
                                // "Login Fail".
                                CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.NORMAL_TYPE, getActivity(), "Login Fail", loginObj.getReturnmessage());
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            CommanDialog.showReplyError(getActivity());
                        }


                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Hides the progress dialog first, so the failure warning is not stacked under a
                // spinner that never closes.
                CommanDialog.isProgressHide();

                CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE, getActivity(), "Oops!", error.getMessage());
            }

        })

         /*  ****************************** Set Header ************************************************ */
        {

            // Sends the same stored apikey header as the details request.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                //Add the header of post request
                params.put("Authorization", MainActivity.getFromSP("apikey"));
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Volley calls getParams when it builds the request body, so these values are read
                // from the fields at that moment rather than at the tap.
                params.put("userid", MainActivity.getFromSP("UserId"));
                params.put("currentpassword", et_oldpassword.getText().toString().trim());
                params.put("changepassword", et_newpassword.getText().toString().trim());
                return params;
            }
        };
        RequestQueue requestQueue = App.getRequestQueue();
        requestQueue.getCache().clear();
        // No retry policy is set here, so Volley's default timeout and retry count apply, unlike
        // the ten-minute single attempt used for the details fetch.
        requestQueue.add(stringRequest);


    }


    /**
     * Same flow as ChangePassword against updateprofile. It sends the user id plus all five
     * profile fields, with DOB converted back from its displayed form.
     */
    private void ChangeProfile() {
        CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.PROGRESS_TYPE, getActivity(), "In Progress...", "Please Wait");
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                WebService.BASE_URL + "updateprofile",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Login loginObj = null;
                        try {
                            Gson gson = new Gson();
                            loginObj = gson.fromJson(response.toString(), Login.class);
                            CommanDialog.isProgressHide();

                            if (loginObj.getReturncode().equals("0") && loginObj.getReturndata().getError().equals("false")) {
                                // On success it broadcasts the same "UpdateHome" action as the
                                // password change, so listeners refresh the edited profile.
                                Intent intent = new Intent("UpdateHome" );
                                getActivity().sendBroadcast(intent);

                                new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                                        .setTitleText("Success")
                                        .setContentText("User updated successfully.")
                                        .setConfirmText("Ok")
                                        .showCancelButton(false)
                                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismiss();

                                            }
                                        }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        // Confirming the success dialog pops this fragment, so the
                                        // updated profile is shown again only if the user reopens
                                        // the screen, which triggers a new fetch.
                                        getActivity().getSupportFragmentManager().popBackStack();
                                        sDialog.dismiss();
                                    }
                                })
                                        .show();
                            } else if (loginObj.getReturncode().equals("2") && loginObj.getReturndata().getError().equals("true")) {
                                // A return code of "2" with error "true" logs out exactly as in
                                // the other two handlers.
                                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText(loginObj.getReturnmessage())
                                        .setConfirmText("Yes!")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {

                                                MainActivity.setidInSP("UserId", null);
                                                MainActivity.setidInSP("username", null);
                                                MainActivity.setidInSP("apikey", null);
                                                MainActivity.setidInSP("IMEI", null);
                                                MainActivity.setidInSP("UserId", null);
                                                MainActivity.setidInSP("Mobile", null);
                                                MainActivity.mToolbar.setVisibility(View.GONE);
                                                getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                                LoginFragment fragment = new LoginFragment();
                                                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_body, fragment).commit();

                                                sDialog.dismiss();

                                            }
                                        })
                                        .show();


                            } else {
                                // Other return codes show the server message under the "Login
                                // Fail" title, the same as the password change.
                                CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.NORMAL_TYPE, getActivity(), "Login Fail", loginObj.getReturnmessage());
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            CommanDialog.showReplyError(getActivity());
                        }


                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Hides the progress dialog before showing Volley's error message.
                CommanDialog.isProgressHide();

                CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE, getActivity(), "Oops!", error.getMessage());
            }

        })

         /*  ****************************** Set Header ************************************************ */
        {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                //Add the header of post request
                params.put("Authorization", MainActivity.getFromSP("apikey"));
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userid", MainActivity.getFromSP("UserId"));
                params.put("username", tv_username.getText().toString().trim());
                params.put("mobilenumber", tv_mobile.getText().toString().trim());
                params.put("emailid", tv_email.getText().toString().trim());
                params.put("address", tv_address.getText().toString().trim());
                // The DOB is sent through ReverseCalanderDateFormate, which converts the text
                // shown in et_dob into the form posted to the server. If that display format
                // changes, this conversion must change with it.
                params.put("dob", CommanDialog.ReverseCalanderDateFormate(et_dob.getText().toString().trim()));
                return params;
            }
        };
        RequestQueue requestQueue = App.getRequestQueue();
        requestQueue.getCache().clear();
        // Like ChangePassword, this relies on Volley's default retry policy after clearing the
        // shared cache.
        requestQueue.add(stringRequest);


    }


    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The picker's month is zero-based, so 1 is added. Picking 5 March 1990 gives monthOfYear
        // 2 and month 3.
        int month = monthOfYear + 1;

        // Stores the day-first form in the field, for example 5/3/1990 for 5 March 1990.
        date = dayOfMonth + "/" + month + "/" + year;
        // This local variable shadows the field and puts the year first, for example 1990/3/5. It
        // is the string handed to CalanderDateFormate.
        String date = year + "/" + month + "/" + dayOfMonth;


        // Shows the formatted picked date. ChangeProfile later reverses this text with
        // ReverseCalanderDateFormate before sending it.
        et_dob.setText("" + CommanDialog.CalanderDateFormate(date));


    }
}
