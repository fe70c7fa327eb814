/*
 * Shows a text fetched from the server for the Type argument and titles the toolbar with the From
 * argument, so both arguments must be set. GetTerms sends one GET with the stored user id, plus
 * the stored API key as the Authorization header. It then acts on the reply's returncode and
 * returndata.error. Success fills the text view. Code 2 with error true asks the user, then clears
 * the stored login and returns to the login screen. Anything else shows the reply's message.
 */
package com.synelio.customer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.synelio.customer.Api.WebService;
import com.synelio.customer.Login.LoginFragment;
import com.synelio.customer.Util.CommanDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TermsandConditionFragment extends Fragment {

    TextView tv_content;
    Bundle bundle = new Bundle();

    public TermsandConditionFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called; that method sets the title and the menu.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_terms, container, false);
        // Replaces the empty Bundle from the field with the arguments. Both Type here and From in
        // onCreateOptionsMenu are read from it.
        bundle = getArguments();
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        GetTerms(bundle.getString("Type"));
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes items added by the previous screen before menu_main is inflated, so menus don't
        // stack.
        menu.clear();
        MainActivity.tv_title.setText(bundle.getString("From"));
        inflater.inflate(R.menu.menu_main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    public void GetTerms(String type) {
        String Url = WebService.BASE_URL + "gettermpolicyandrefundpolicy?userid=" + MainActivity.getFromSP("UserId") + "&type=" + type;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // getString throws when returncode, returndata or error is missing, which
                    // sends the reply to the catch. returnmessage uses optString, so a missing
                    // message becomes an empty string.
                    String returncode = object.getString("returncode");
                    String returnmessage = object.optString("returnmessage");
                    JSONObject returndata = object.getJSONObject("returndata");
                    String error = returndata.getString("error");
                    // Both tests must match. Code 0 with error "false" is success, while code 0
                    // with error "true" falls through to the last branch and shows returnmessage.
                    if (returncode.equals("0") && error.equals("false")) {
                        tv_content.setText(returndata.getJSONObject("data").getString("content"));
                    } else if (returncode.equals("2") && error.equals("true")) {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(returnmessage)
                                .setConfirmText("Yes!")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        // Nothing is cleared until the user confirms. Each stored
                                        // login value is then set to null; the splash chooses
                                        // between home and login by whether UserId is stored.
                                        MainActivity.setidInSP("UserId", null);
                                        MainActivity.setidInSP("username", null);
                                        MainActivity.setidInSP("apikey", null);
                                        MainActivity.setidInSP("IMEI", null);
                                        MainActivity.setidInSP("UserId", null);
                                        MainActivity.setidInSP("Mobile", null);
                                        MainActivity.mToolbar.setVisibility(View.GONE);
                                        // Pops every back-stack entry, so Back from the login
                                        // screen can't reach the signed-out user's screens.
                                        getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                        LoginFragment mLoginFragment = new LoginFragment();
                                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_body, mLoginFragment).commit();
                                        sweetAlertDialog.dismiss();
                                    }
                                })
                                .show();
                    } else {
                        CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.NORMAL_TYPE, getActivity(), "Oops!", "" + returnmessage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parse failure, such as a reply that isn't JSON, hides a shown progress
                    // dialog and shows a generic warning.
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
        // Clears the whole cache of the shared queue, not only this URL's entry, so the reply is
        // fetched again.
        requestQueue.getCache().clear();
        // The timeout is 10 × 60 × 1000 = 600000 ms with 0 retries, so a failed request reaches
        // the error listener once.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 60 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }
}
