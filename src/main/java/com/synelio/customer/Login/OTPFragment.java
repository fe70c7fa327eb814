/*
 * Second login step: the user types or receives an OTP, which is posted with the username, mobile
 * number and device id passed in from LoginFragment's Bundle to the "otpverified" endpoint. A
 * successful reply saves the session values to shared preferences, starts TokenService and
 * replaces the screen with HomeFragment. The OTP field is static, so IncomingSms can fill it
 * through any instance. It holds the view only from Init until onDestroy clears it.
 */
package com.synelio.customer.Login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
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

public class OTPFragment extends Fragment implements View.OnClickListener {
    public OTPFragment() {
    }

    /**
     * Static so that the OTPFragment created in IncomingSms writes into the view of the fragment
     * actually shown.
     */
    static EditText et_otp;
    GifImageView iv_gif;
    Bundle bundle = new Bundle();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_otp, container, false);
        // The empty Bundle above is replaced by the arguments. If the fragment is created without
        // arguments, this becomes null and the submit in onClick throws.
        bundle=getArguments();
        try {
            MainActivity.mToolbar.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Init(v);
        return v;
    }

    /**
     * Same toolbar-hiding handler as on the login screen. This class never registers it.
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
        et_otp = (EditText) v.findViewById(R.id.et_otp);
        iv_gif = (GifImageView) v.findViewById(R.id.iv_gif);
        iv_gif.setOnClickListener(this);

        // Keeps the drawer locked during OTP entry, as on the login screen.
        FragmentDrawer.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_gif:
                // Only the network and a non-empty OTP are checked. The code's length and format
                // are left to the server.
                if (!MainActivity.NetworkChangeReceiver.isOnline(getActivity())) {
                    CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE, getActivity(), "No Internet", "Please check your internet connection or try again later!");
                } else if (et_otp.getText().toString().trim().length() == 0) {
                    CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE, getActivity(), "Oops..", "Please Enter OTP!");
                } else {
                    // The three values come from the keys LoginFragment put in the Bundle. A
                    // missing key sends null for that field.
                    VerifyOTPApi(bundle.getString("username"), bundle.getString("Mobile"), bundle.getString("IMEI"), et_otp.getText().toString().trim());
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the static view lets an SMS that arrives later fail inside recivedSms's catch
        // instead of writing to a view that is gone.
        et_otp = null;
        super.onDestroy();
    }

    private void VerifyOTPApi(final String UserName, final String MobileNO, final String IMEI, final String OTP) {
        // The progress dialog is closed at the start of both the success and the error handlers.
        CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.PROGRESS_TYPE, getActivity(), "Verifying In Progress...", "Please Wait");
        StringRequest postRequest = new StringRequest(Request.Method.POST, WebService.BASE_URL + "otpverified",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Login login = new Gson().fromJson(response.toString(), Login.class);
                            CommanDialog.isProgressHide();
                            if (login.getReturncode().equals("0")) {
                                // Only error "false" with otpverified "1" logs in. Other replies
                                // with returncode "0" just close the dialog and leave the user on
                                // this screen.
                                if (login.getReturndata().getError().equals("false") && login.getReturndata().getOtpverified().equals("1")) {
                                    // Saves the same three session keys as LoginFragment's
                                    // direct-login path, so both routes leave the same stored
                                    // state.
                                    MainActivity.setidInSP("username", login.getReturndata().getUsername());
                                    MainActivity.setidInSP("apikey", login.getReturndata().getApikey());
                                    MainActivity.setidInSP("UserId", login.getReturndata().getUserid());
                                    // TokenService starts after the keys are stored, as in
                                    // LoginFragment.
                                    getActivity().startService(new Intent(getActivity(), TokenService.class));

                                    Bundle bundle = new Bundle();
                                    bundle.putString("From", "");
                                    HomeFragment fragment = new HomeFragment();
                                    fragment.setArguments(bundle);
                                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                    transaction.setCustomAnimations(R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_in_left, R.anim.slide_out_left);
                                    transaction.replace(R.id.container_body, fragment);
                                    transaction.commit();
                                }
                            } else {
                                // A non-zero returncode shows the server's returnmessage, and the
                                // typed OTP stays in the field for another try.
                                CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.NORMAL_TYPE, getActivity(), "OTP Failed.", login.getReturnmessage());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            CommanDialog.showReplyError(getActivity());
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CommanDialog.isProgressHide();
                        // error.getMessage() may be null, and the warning then shows no text.
                        CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE, getActivity(), "Oops!", error.getMessage());
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // This request sends a fixed User-agent header and, unlike the login request, no
                // Authorization header.
                headers.put("User-agent", "Mozilla/5.0 (Linux; U; Android 4.0.3; ko-kr; LG-L160L Build/IML74K) AppleWebkit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30");
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("username", UserName);
                params.put("mobilenumber", MobileNO);
                params.put("imeinumber", IMEI);
                params.put("otpcode", OTP);
                return params;
            }
        };

        RequestQueue mRequestQueue = App.getRequestQueue();
        // The whole shared cache is cleared before queuing, as in LoginFragment.
        mRequestQueue.getCache().clear();
        mRequestQueue.add(postRequest);
    }

    /**
     * Called from IncomingSms with a digits-only string. It replaces the field's whole text, so
     * each new SMS overwrites the last one.
     */
    public void recivedSms(String message) {
        try {
            // When et_otp is null, because no OTP screen has been built or it was destroyed, the
            // NullPointerException is caught and logged.
            et_otp.setText(message);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
