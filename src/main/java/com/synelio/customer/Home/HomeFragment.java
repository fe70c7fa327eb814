/*
 * Shows the signed-in customer's account summary and routes taps to the renewal, payment,
 * complaint and assist screens. GetUserDatils fetches the user record and fills the labels, and on
 * success it chains GetCompanyprofile, which stores the company's contact details in shared
 * preferences. The parsed record is kept in getUserDetails, and onClick later reads it to pass
 * plan data on. An UpdateHome broadcast reruns the user fetch while the receiver is registered,
 * between onCreateView and onDestroy. Three seconds after the view is created, sendIdToServer
 * posts the Firebase token if App.refreshtocken is still set, and a confirmed update clears that
 * flag.
 */
package com.synelio.customer.Home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.synelio.customer.Api.WebService;
import com.synelio.customer.App;
import com.synelio.customer.Assist.Fragment_Assist;
import com.synelio.customer.Complaint.ComplaintFragment;
import com.synelio.customer.Fragment.Drawer.FragmentDrawer;
import com.synelio.customer.Login.LoginFragment;
import com.synelio.customer.MainActivity;
import com.synelio.customer.Model.CompanyDetails;
import com.synelio.customer.Model.GetUserDetails;
import com.synelio.customer.Model.SendTocken;
import com.synelio.customer.Notification.Fragment_Notification;
import com.synelio.customer.Payment.MakePaymentFragment;
import com.synelio.customer.R;
import com.synelio.customer.Renew.ChangeRenewFragment;
import com.synelio.customer.Util.CommanDialog;

import java.util.HashMap;
import java.util.Map;

public class HomeFragment extends Fragment implements View.OnClickListener {

    public HomeFragment() {
    }

    TextView tv_username, tv_mobile, tv_address, tv_status, tv_current_plan, tv_renewal_date, tv_expiry_date, tv_payment_amount;
    /**
     * Null until the first user-details response parses, and onClick ignores renewal and payment
     * taps while it is null. It is replaced on every fetch, including failed ones whose response
     * still parses.
     */
    public GetUserDetails getUserDetails = null;
    LinearLayout ll_renewal, ll_payment, ll_complaint, ll_assist;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
    }

    /**
     * Arguments are captured in onCreateView before Init runs, because Init reads the From key
     * from them.
     */
    Bundle bundle = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        // Registered each time the view is created and unregistered in onDestroy; any sender of
        // the UpdateHome action triggers a fresh user fetch.
        getActivity().registerReceiver(UpdateHome, new IntentFilter("UpdateHome"));
        // Home lets the drawer be swiped open and shows the toolbar, which the sign-out path
        // hides.
        MainActivity.drawerFragment.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        MainActivity.mToolbar.setVisibility(View.VISIBLE);
        bundle = getArguments();
        Init(rootView);
        // Send the device token to the server if it still needs to be refreshed
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The flag is checked after the 3000 ms delay, not when the task is scheduled, so
                // a token update that finished in the meantime skips the send. The flag stays set
                // when a send fails, so the next home view tries again.
                if (App.refreshtocken) {
                    sendIdToServer();
                }
            }
        }, 3 * 1000);
        return rootView;
    }

    /**
     * Binds the labels and the four tiles, starts the user fetch, and, when launched from a
     * notification, stacks the notification screen on top. The arguments must hold a non-null From
     * string, otherwise the equals call throws; any value other than Notification leaves home as
     * it is.
     */
    private void Init(View rootView) {
        tv_username = (TextView) rootView.findViewById(R.id.tv_username);
        tv_mobile = (TextView) rootView.findViewById(R.id.tv_mobile);
        tv_address = (TextView) rootView.findViewById(R.id.tv_address);
        tv_status = (TextView) rootView.findViewById(R.id.tv_status);
        tv_current_plan = (TextView) rootView.findViewById(R.id.tv_current_plan);
        tv_renewal_date = (TextView) rootView.findViewById(R.id.tv_renewal_date);
        tv_expiry_date = (TextView) rootView.findViewById(R.id.tv_expiry_date);
        tv_payment_amount = (TextView) rootView.findViewById(R.id.tv_payment_amount);
        ll_renewal = (LinearLayout) rootView.findViewById(R.id.ll_renewal);
        ll_renewal.setOnClickListener(this);
        ll_payment = (LinearLayout) rootView.findViewById(R.id.ll_payment);
        ll_payment.setOnClickListener(this);
        ll_complaint = (LinearLayout) rootView.findViewById(R.id.ll_complaint);
        ll_complaint.setOnClickListener(this);
        ll_assist = (LinearLayout) rootView.findViewById(R.id.ll_assist);
        ll_assist.setOnClickListener(this);
        // The fetch is asynchronous, so the notification screen below may appear before the labels
        // are filled.
        GetUserDatils();
        if (bundle.getString("From").equals("Notification")) {
            Fragment_Notification fragment = new Fragment_Notification();
            FragmentTransaction mFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            mFragmentTransaction.setCustomAnimations(R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_in_left, R.anim.slide_out_left);
            // Added rather than replaced and put on the back stack, so Back returns to this home
            // view.
            mFragmentTransaction.add(R.id.container_body, fragment);
            mFragmentTransaction.addToBackStack(null);
            mFragmentTransaction.commit();
        }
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
        // Clearing first drops any items already in the menu, so only menu_main's entries show;
        // the activity's shared title label is set to Home at the same time.
        menu.clear();
        MainActivity.tv_title.setText("Home");
        inflater.inflate(R.menu.menu_main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Loads the user record with a GET that carries the stored UserId in the query and the stored
     * apikey as the Authorization header. Return code 0 with error false fills the screen from the
     * first user entry and then fetches the company profile. Code 2 with error true offers a
     * dialog that signs the user out, and any other combination shows the server's message.
     * Parsing or view errors land in the catch and show a generic reply error.
     */
    public void GetUserDatils() {
        String Url = WebService.BASE_URL + "getuserdetails?userid=" + MainActivity.getFromSP("UserId");
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Gson gson = new Gson();
                    getUserDetails = gson.fromJson(response.toString(), GetUserDetails.class);
                    if (getUserDetails.getReturncode().equals("0") && getUserDetails.getReturndata().getError().equals("false")) {
                        // Only the first entry of the user array is shown; MainActivity's username
                        // and address labels are updated along with this screen's labels.
                        tv_username.setText(getUserDetails.getReturndata().getUser()[0].getUsername());
                        MainActivity.tv_username.setText(getUserDetails.getReturndata().getUser()[0].getUsername());
                        tv_mobile.setText(getUserDetails.getReturndata().getUser()[0].getMobile_no());
                        tv_address.setText(getUserDetails.getReturndata().getUser()[0].getAddress());
                        MainActivity.tv_address.setText(getUserDetails.getReturndata().getUser()[0].getAddress());
                        // A plan status of "1" shows Active in one color; any other non-null value
                        // shows Deactive in another.
                        if (getUserDetails.getReturndata().getUser()[0].getPlan_status().equals("1")) {
                            tv_status.setTextColor(getResources().getColor(R.color.madical_color));
                            tv_status.setText("Active");
                        } else {
                            tv_status.setTextColor(getResources().getColor(R.color.slidertextcolor));
                            tv_status.setText("Deactive");
                        }
                        tv_current_plan.setText(getUserDetails.getReturndata().getUser()[0].getPlanname());
                        tv_renewal_date.setText(getUserDetails.getReturndata().getUser()[0].getPlanrenewdate());
                        tv_expiry_date.setText(getUserDetails.getReturndata().getUser()[0].getPlanexpirydate());
                        // Shown as the currency string, a space, then the pending amount exactly
                        // as the server sent it.
                        tv_payment_amount.setText(getActivity().getString(R.string.rs) + " " + getUserDetails.getReturndata().getUser()[0].getPending_amount());
                        // Company details are requested only after a successful user fetch, so a
                        // failed fetch skips them.
                        GetCompanyprofile();
                    } else if (getUserDetails.getReturncode().equals("2") && getUserDetails.getReturndata().getError().equals("true")) {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(getUserDetails.getReturnmessage())
                                .setConfirmText("Yes!")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        // Clears the stored credentials and device details, hides
                                        // the toolbar, and empties the whole back stack so Back
                                        // cannot return to signed-in screens, then shows the login
                                        // screen in the container.
                                        MainActivity.setidInSP("UserId", null);
                                        MainActivity.setidInSP("username", null);
                                        MainActivity.setidInSP("apikey", null);
                                        MainActivity.setidInSP("IMEI", null);
                                        MainActivity.setidInSP("UserId", null);
                                        MainActivity.setidInSP("Mobile", null);
                                        MainActivity.mToolbar.setVisibility(View.GONE);
                                        getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                        LoginFragment mLoginFragment = new LoginFragment();
                                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_body, mLoginFragment).commit();
                                        sweetAlertDialog.dismiss();
                                    }
                                })
                                .show();
                    } else {
                        // The empty-string prefix turns a null return message into the text "null"
                        // rather than passing a null argument.
                        CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.NORMAL_TYPE, getActivity(), "Oops!", "" + getUserDetails.getReturnmessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CommanDialog.showReplyError(getActivity());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.NORMAL_TYPE, getActivity(), "Oops!", "" + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", MainActivity.getFromSP("apikey"));
                return params;
            }
        };
        RequestQueue requestQueue = App.getRequestQueue();
        // Clearing the whole Volley cache first makes this GET go to the server instead of being
        // answered from a stored response.
        requestQueue.getCache().clear();
        // 10 * 60 * 1000 = 600000 ms, so the request waits up to ten minutes, and 0 retries means
        // a timeout goes straight to the error listener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 60 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Opens the screen for the tapped tile after closing the drawer through FragmentDrawer's
     * static fields, which setUp must already have filled. Assist, payment and complaint are added
     * over home, so its view stays underneath, while renewal replaces it. All four go on the back
     * stack, so Back returns here. Renewal and payment pass plan data from the first user entry
     * and do nothing until getUserDetails holds a parsed response.
     */
    @Override
    public void onClick(View v) {
        ChangeRenewFragment changeRenewFragment;
        FragmentTransaction mFragmentTransaction;
        switch (v.getId()) {
            case R.id.ll_assist:
                Fragment_Assist assistFragment = new Fragment_Assist();
                FragmentDrawer.mDrawerLayout.closeDrawer(FragmentDrawer.containerView);
                mFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                mFragmentTransaction.setCustomAnimations(R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_in_left, R.anim.slide_out_left);
                mFragmentTransaction.add(R.id.container_body, assistFragment);
                mFragmentTransaction.addToBackStack(null);
                mFragmentTransaction.commit();
                break;
            case R.id.ll_renewal:
                if (getUserDetails != null) {
                    Bundle mBundle = new Bundle();
                    // The plan name, status and id go to the renewal screen under these exact
                    // keys, copied from the first user entry.
                    mBundle.putString("Plan Name", getUserDetails.getReturndata().getUser()[0].getPlanname());
                    mBundle.putString("Status", getUserDetails.getReturndata().getUser()[0].getPlan_status());
                    mBundle.putString("Plan_id", getUserDetails.getReturndata().getUser()[0].getPlan_id());
                    changeRenewFragment = new ChangeRenewFragment();
                    changeRenewFragment.setArguments(mBundle);
                    FragmentDrawer.mDrawerLayout.closeDrawer(FragmentDrawer.containerView);
                    mFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    mFragmentTransaction.setCustomAnimations(R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_in_left, R.anim.slide_out_left);
                    // The replace removes the home view while the renewal screen is shown. Back
                    // restores it from the back stack and recreates its view, which registers the
                    // receiver and fetches the user again.
                    mFragmentTransaction.replace(R.id.container_body, changeRenewFragment);
                    mFragmentTransaction.addToBackStack(null);
                    mFragmentTransaction.commit();
                }
                break;
            case R.id.ll_payment:
                if (getUserDetails != null) {
                    Bundle mBundle = new Bundle();
                    // The pending amount and plan id go to the payment screen as strings,
                    // unchanged from the server.
                    mBundle.putString("Amount", getUserDetails.getReturndata().getUser()[0].getPending_amount());
                    mBundle.putString("Plan_id", getUserDetails.getReturndata().getUser()[0].getPlan_id());
                    MakePaymentFragment makePaymentFragment = new MakePaymentFragment();
                    makePaymentFragment.setArguments(mBundle);
                    FragmentDrawer.mDrawerLayout.closeDrawer(FragmentDrawer.containerView);
                    mFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    mFragmentTransaction.setCustomAnimations(R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_in_left, R.anim.slide_out_left);
                    mFragmentTransaction.add(R.id.container_body, makePaymentFragment);
                    mFragmentTransaction.addToBackStack(null);
                    mFragmentTransaction.commit();
                }
                break;
            case R.id.ll_complaint:
                ComplaintFragment complaintFragment = new ComplaintFragment();
                FragmentDrawer.mDrawerLayout.closeDrawer(FragmentDrawer.containerView);
                mFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                mFragmentTransaction.setCustomAnimations(R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_in_left, R.anim.slide_out_left);
                mFragmentTransaction.add(R.id.container_body, complaintFragment);
                mFragmentTransaction.addToBackStack(null);
                mFragmentTransaction.commit();
                break;
        }
    }

    /**
     * Posts the stored UserId as a form field with the apikey header and shows a progress dialog
     * until a response or error arrives. On code 0 with error false, the company's name, address,
     * phone, mobile, email and logo are stored under c_-prefixed keys through
     * MainActivity.setidInSP. Code 2 with error true offers the same sign-out dialog as the user
     * fetch.
     */
    private void GetCompanyprofile() {
        CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.PROGRESS_TYPE, getActivity(), "Sending Request...", "Please Wait");
        StringRequest volleyRequest = new StringRequest(Request.Method.POST, WebService.BASE_URL + "companyprofile", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Gson gson = new Gson();
                    CompanyDetails companyDetails = gson.fromJson(response.toString(), CompanyDetails.class);
                    CommanDialog.isProgressHide();
                    if (companyDetails.getReturncode().equals("0") && companyDetails.getReturndata().getError().equals("false")) {
                        MainActivity.setidInSP("c_name", companyDetails.getReturndata().getData().getCompanyname());
                        MainActivity.setidInSP("c_address", companyDetails.getReturndata().getData().getAddress());
                        MainActivity.setidInSP("c_phoneno", companyDetails.getReturndata().getData().getPhoneno());
                        MainActivity.setidInSP("c_mobileno", companyDetails.getReturndata().getData().getMobileno());
                        MainActivity.setidInSP("c_emailid", companyDetails.getReturndata().getData().getEmailid());
                        MainActivity.setidInSP("c_logo", companyDetails.getReturndata().getData().getLogo());
                    } else if (companyDetails.getReturncode().equals("2") && companyDetails.getReturndata().getError().equals("true")) {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(companyDetails.getReturnmessage())
                                .setConfirmText("Yes!")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        MainActivity.setidInSP("UserId", null);
                                        MainActivity.setidInSP("username", null);
                                        MainActivity.setidInSP("apikey", null);
                                        MainActivity.setidInSP("IMEI", null);
                                        MainActivity.setidInSP("UserId", null);
                                        MainActivity.setidInSP("Mobile", null);
                                        MainActivity.mToolbar.setVisibility(View.GONE);
                                        getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                        LoginFragment mLoginFragment = new LoginFragment();
                                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_body, mLoginFragment).commit();
                                        sweetAlertDialog.dismiss();
                                    }
                                })
                                .show();
                    } else {
                        CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.NORMAL_TYPE, getActivity(), "Company Details Fail", companyDetails.getReturnmessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CommanDialog.showReplyError(getActivity());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommanDialog.isProgressHide();
                CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE, getActivity(), "Oops!", error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", MainActivity.getFromSP("apikey"));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userid", MainActivity.getFromSP("UserId"));
                return params;
            }
        };
        RequestQueue requestQueue = App.getRequestQueue();
        // No retry policy is set on this request, so it uses Volley's default timeout and retry
        // count after the cache is cleared.
        requestQueue.getCache().clear();
        requestQueue.add(volleyRequest);
    }

    /**
     * Reruns the user fetch whenever an UpdateHome broadcast arrives; exceptions from starting the
     * request are printed and otherwise ignored.
     */
    BroadcastReceiver UpdateHome = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                GetUserDatils();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreateView; the activity must still be attached at this
        // point.
        getActivity().unregisterReceiver(UpdateHome);
        super.onDestroy();
    }

    /**
     * Reads the registered flag from the mynotificationapp preferences, giving false when it was
     * never written.
     */
    private boolean isRegistered() {
        SharedPreferences settings = getActivity().getSharedPreferences("mynotificationapp", Context.MODE_PRIVATE);
        return settings.getBoolean("registered", false);
    }

    /**
     * Posts the current Firebase token and the stored UserId with the apikey header. Only return
     * code 0 with update code 1 clears App.refreshtocken. Any other reply, a parse failure or a
     * network error leaves the flag set, and errors are dropped without showing anything.
     */
    public void sendIdToServer() {
        StringRequest volleyRequest = new StringRequest(Request.Method.POST, WebService.BASE_URL + "getgoogledevicetoken", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Gson gson = new Gson();
                    SendTocken sendTocken = gson.fromJson(response.toString(), SendTocken.class);
                    if (sendTocken.getReturncode().equals("0") && sendTocken.getReturndata().getData().getUpdatecode().equals("1")) {
                        App.refreshtocken = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", MainActivity.getFromSP("apikey"));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Read when Volley builds the body, not when the request is created, so the latest
                // token is sent; it can be null if Firebase has not produced one yet.
                params.put("googledevicetoken", FirebaseInstanceId.getInstance().getToken());
                params.put("userid", MainActivity.getFromSP("UserId"));
                return params;
            }
        };
        RequestQueue requestQueue = App.getRequestQueue();
        // Uses the same ten-minute timeout with no retries as the user fetch.
        volleyRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 60 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(volleyRequest);
    }
}
