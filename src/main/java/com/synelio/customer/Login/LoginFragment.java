/*
 * Login screen that checks the two text fields, the network and the phone-state permission, then
 * posts username, mobile number and device id to the "login" endpoint. The server reply picks the
 * next screen: either OTPFragment, which gets the three values in a Bundle, or HomeFragment after
 * the session values are saved to shared preferences. While it is shown, it hides the main toolbar
 * and locks the navigation drawer closed, and it hides the toolbar again on every "HideHeader"
 * broadcast. On creation, and when a phone-state check fails on submit, it asks for the
 * phone-state and SMS permissions that login and the OTP reader depend on.
 */
package com.synelio.customer.Login;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.synelio.customer.Api.WebService;
import com.synelio.customer.App;
import com.synelio.customer.Fragment.Drawer.FragmentDrawer;
import com.synelio.customer.GCM.TokenService;
import com.synelio.customer.Home.HomeFragment;
import com.synelio.customer.MainActivity;
import com.synelio.customer.Model.Login;
import com.synelio.customer.R;
import com.synelio.customer.Util.CommanDialog;

import java.util.HashMap;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

public class LoginFragment extends Fragment implements View.OnClickListener {
    public LoginFragment() {
    }
    /**
     * Permission Code
     */
    private static final int REQUEST_PERMISSIONS = 1;
    /**
     * Every permission request asks for all three at once, even when only one of them is missing.
     */
    private static String[] Permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS,};
    private static final String TAG = "Permission Request";

    /**
     * et_password holds the mobile number. Its text is checked for length and sent as the
     * "mobilenumber" field.
     */
    EditText et_username, et_password;
    /**
     * tMgr is set in Init, but getIMEI gets its own TelephonyManager and does not use this one.
     */
    TelephonyManager tMgr;
    GifImageView iv_gif;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_login, container, false);
        // Registered on every view creation and removed in onDestroy. While registered, any
        // "HideHeader" broadcast hides the toolbar again.
        getActivity().registerReceiver(RefreshView, new IntentFilter("HideHeader"));
        checkPermissions();
        try {
            MainActivity.mToolbar.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Init(v);
        return v;
    }

    /**
     * Hides the shared toolbar whenever another screen sends "HideHeader" while this fragment is
     * registered. If the toolbar does not exist yet, the error is caught and logged.
     */
    BroadcastReceiver RefreshView = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                MainActivity.mToolbar.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void Init(View v) {
        tMgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        et_username = (EditText) v.findViewById(R.id.et_username);
        et_password = (EditText) v.findViewById(R.id.et_password);
        iv_gif = (GifImageView) v.findViewById(R.id.iv_gif);
        iv_gif.setOnClickListener(this);

        // Locking the drawer closed keeps the menu from opening until the user is logged in. Each
        // later screen sets its own lock mode.
        FragmentDrawer.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void onClick(View v) {
        // The GIF view is the only click target registered here, so this one case handles the
        // submit.
        switch (v.getId()) {
            case R.id.iv_gif:
                // Checks run in a fixed order and only the first failure is shown, so a user who
                // is offline with empty fields sees only the no-internet warning.
                if (!MainActivity.NetworkChangeReceiver.isOnline(getActivity())) {
                    CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE, getActivity(), "No Internet", "Please check your internet connection or try again later!");
                } else if (et_username.getText().toString().trim().length() == 0) {
                    CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE, getActivity(), "Oops..", "Please Enter Username!");
                } else if (et_password.getText().toString().trim().length() == 0) {
                    CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE, getActivity(), "Oops..", "Please Enter Password!");
                }  else if (et_password.getText().toString().trim().length() < 10) {
                    CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE, getActivity(), "Oops..", "Please Enter Valid Mobile No!");
                } else if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE, getActivity(), "Oops..", "Please Grant READ PHONE STATE Permission!");
                    checkPermissions();
                } else {
                    Loginapi(et_username.getText().toString().trim(), et_password.getText().toString().trim(), getIMEI(getActivity()));
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Wrapped in try because unregistering a receiver that is not registered, or a null
            // activity, would throw. Either case is only logged.
            getActivity().unregisterReceiver(RefreshView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * The progress dialog opens first. Both response paths close it with isProgressHide before
     * showing anything else, so it never stays on screen after a reply or network error.
     */
    private void Loginapi(final String username, final String mobilenumber, final String imeinumber) {
        CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.PROGRESS_TYPE, getActivity(), "Login In Progress...", "Please Wait");
        StringRequest postRequest = new StringRequest(Request.Method.POST, WebService.BASE_URL + "login",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A null body or a missing returndata, error or otpverified field
                            // throws here or in the checks below. The catch then shows the generic
                            // reply error, and the progress dialog is already closed only if
                            // parsing worked.
                            Login login = new Gson().fromJson(response.toString(), Login.class);
                            CommanDialog.isProgressHide();
                            // Only returncode "0" counts as a handled reply. Any other code shows
                            // the server's returnmessage as a login failure.
                            if (login.getReturncode().equals("0")) {
                                // error "false" with otpverified "1" means the server wants an
                                // OTP. The typed values go to OTPFragment under the keys
                                // "username", "Mobile" and "IMEI", which its onClick reads back.
                                if (login.getReturndata().getError().equals("false") && login.getReturndata().getOtpverified().equals("1")) {
                                    CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.ERROR_TYPE, getActivity(), "Verification OTP", login.getReturndata().getMessage());
                                    Bundle bundle = new Bundle();
                                    bundle.putString("username", username);
                                    bundle.putString("Mobile", mobilenumber);
                                    bundle.putString("IMEI", imeinumber);
                                    OTPFragment fragment = new OTPFragment();
                                    // The drawer is closed before the screen is swapped, so the
                                    // OTP screen does not open under an open menu.
                                    FragmentDrawer.mDrawerLayout.closeDrawer(FragmentDrawer.containerView);

                                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                    fragment.setArguments(bundle);
                                    transaction.setCustomAnimations(R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_in_left, R.anim.slide_out_left);
                                    transaction.replace(R.id.container_body, fragment);
                                    transaction.commit();
                                } else if (login.getReturndata().getError().equals("false") && login.getReturndata().getOtpverified().equals("0")) {
                                    // These three preference keys make up the session. The
                                    // "apikey" saved here is what later requests send as their
                                    // Authorization header.
                                    MainActivity.setidInSP("username", login.getReturndata().getUsername());
                                    MainActivity.setidInSP("apikey", login.getReturndata().getApikey());
                                    MainActivity.setidInSP("UserId", login.getReturndata().getUserid());
                                    // TokenService is started only after the session values are
                                    // saved, so it can read them.
                                    getActivity().startService(new Intent(getActivity(), TokenService.class));

                                    Bundle bundle = new Bundle();
                                    // HomeFragment gets an empty "From" argument for a plain
                                    // arrival.
                                    bundle.putString("From", "");
                                    HomeFragment fragment = new HomeFragment();
                                    fragment.setArguments(bundle);
                                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                    transaction.setCustomAnimations(R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_in_left, R.anim.slide_out_left);
                                    transaction.replace(R.id.container_body, fragment);
                                    transaction.commit();
                                }
                            } else {
                                CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.NORMAL_TYPE, getActivity(), "Login Fail", login.getReturnmessage());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any exception in parsing or navigation ends here, including
                            // getActivity() returning null after the fragment has detached.
                            CommanDialog.showReplyError(getActivity());
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CommanDialog.isProgressHide();
                        // error.getMessage() can be null, for example on a timeout, and the dialog
                        // then shows it as it is.
                        CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE, getActivity(), "Oops!", error.getMessage());
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // Sends whatever apikey is already stored. On a first login that is whatever
                // getFromSP returns for a key not yet saved.
                headers.put("Authorization", MainActivity.getFromSP("apikey"));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("username", username);
                params.put("mobilenumber", mobilenumber);
                params.put("imeinumber", imeinumber);
                return params;
            }
        };

        RequestQueue mRequestQueue = App.getRequestQueue();
        // The whole shared Volley cache is cleared before this request is queued, not only entries
        // for the login URL.
        mRequestQueue.getCache().clear();
        mRequestQueue.add(postRequest);
    }

    /**
     * Checks the three permissions in order. If any one is missing it asks for all of them, and if
     * all are granted it does nothing.
     */
    public void checkPermissions() {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions();
        } else if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions();
        } else if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions();
        }
    }

    /**
     * Every branch makes the same request for all three permissions, so the rationale check does
     * not change what is asked. The result arrives in the activity's permission callback under
     * request code 1.
     */
    public void requestPermissions() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_PHONE_STATE)) {
            ActivityCompat.requestPermissions(getActivity(), Permissions, REQUEST_PERMISSIONS);
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.RECEIVE_SMS)) {
            ActivityCompat.requestPermissions(getActivity(), Permissions, REQUEST_PERMISSIONS);
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_SMS)) {
            ActivityCompat.requestPermissions(getActivity(), Permissions, REQUEST_PERMISSIONS);
        } else {
            ActivityCompat.requestPermissions(getActivity(), Permissions, REQUEST_PERMISSIONS);
        }
    }

    /**
     * getDeviceId needs READ_PHONE_STATE. onClick checks that permission before it gets here.
     */
    public String getIMEI(Activity activity) {
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

}
