/*
 * Shows the signed-in user's notification alerts in a vertical list. When the view is created, the
 * list and its adapter are bound to one ArrayList, and a single POST to getnotificationalert is
 * queued. The stored API key goes in the Authorization header and the stored user id goes in a
 * form field. A successful reply replaces the list contents and tells the adapter to redraw. A
 * return code of 2 with error true signs the user out and opens the login screen, and any other
 * reply or a network failure shows a dialog.
 */
package com.synelio.customer.Notification;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.synelio.customer.Adapter.MyAdapterNotification;
import com.synelio.customer.Api.WebService;
import com.synelio.customer.App;
import com.synelio.customer.Login.LoginFragment;
import com.synelio.customer.MainActivity;
import com.synelio.customer.Model.GetNotification;
import com.synelio.customer.R;
import com.synelio.customer.Util.CommanDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Fragment_Notification extends Fragment {

    RecyclerView recyclerView;
    MyAdapterNotification myAdapterNotification;
    /**
     * Backing list passed by reference to the adapter, so whatever is cleared or added here is
     * what the list shows once notifyDataSetChanged runs.
     */
    public ArrayList<GetNotification.Body> dataArrayNotification = new ArrayList<>();

    LinearLayout ll_bottom;
    int sessionnumber;

    public Fragment_Notification() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the toolbar title is not set for
        // this screen.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reuses the fragment_assist layout, whose bottom bar Init hides.
        View view = inflater.inflate(R.layout.fragment_assist, container, false);
        Init(view);
        return view;
    }

    private void Init(View view) {

        ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
        ll_bottom.setVisibility(View.GONE);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv);
        recyclerView.setHasFixedSize(true);
        myAdapterNotification = new MyAdapterNotification(getActivity(), dataArrayNotification);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(myAdapterNotification);
        // The request is queued only after the adapter is attached, so the reply always has an
        // adapter to notify.
        GetNotification();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items left by the previous screen before the shared main menu is inflated, so
        // entries are not added twice.
        menu.clear();
        MainActivity.tv_title.setText("Notification");
        inflater.inflate(R.menu.menu_main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    private void GetNotification() {
        StringRequest postrequest = new StringRequest(Request.Method.POST,
                WebService.BASE_URL + "getnotificationalert", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    System.out.println("==" + response);
                    GetNotification getNotification = new Gson().fromJson(response.toString(),
                            GetNotification.class);
                    // Success needs both returncode "0" and error "false" as strings; if either
                    // field is missing, the call on null throws and the catch below shows the
                    // reply-error dialog.
                    if (getNotification.getReturncode().equals("0")
                            && getNotification.getReturndata().getError().equals("false")) {
                        // Cleared only on success, so a failed reply leaves the previous entries
                        // on screen.
                        dataArrayNotification.clear();
                        if (getNotification.getReturndata().getData().getBody().length > 0) {
                            for (int i = 0; i < getNotification.getReturndata().getData().getBody().length; i++) {
                                // Body is an inner class, so a throwaway GetNotification is built
                                // as its enclosing instance; arguments are request time, user
                                // name, message body, then message title.
                                dataArrayNotification.add(new GetNotification().new Body(getNotification.getReturndata().getData().getBody()[i].getRequesttime(),
                                        getNotification.getReturndata().getData().getBody()[i].getUsername(),
                                        getNotification.getReturndata().getData().getBody()[i].getMessagebody(),
                                        getNotification.getReturndata().getData().getBody()[i].getMessagetitle()));
                            }
                        }
                        // Runs even when the body array is empty, so entries from an earlier load
                        // disappear.
                        refresh();
                    } else if (getNotification.getReturncode().equals("2")
                            && getNotification.getReturndata().getError().equals("true")) {
                        // Session is no longer valid: clear the stored login and go back to the login screen
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(getNotification.getReturnmessage())
                                .setConfirmText("Yes!")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        // Sign-out sets each stored key to null, hides the
                                        // toolbar, pops every back-stack entry (a null name with
                                        // POP_BACK_STACK_INCLUSIVE removes them all) and shows
                                        // LoginFragment in container_body.
                                        MainActivity.setidInSP("UserId", null);
                                        MainActivity.setidInSP("username", null);
                                        MainActivity.setidInSP("apikey", null);
                                        MainActivity.setidInSP("IMEI", null);
                                        MainActivity.setidInSP("UserId", null);
                                        MainActivity.setidInSP("Mobile", null);
                                        MainActivity.mToolbar.setVisibility(View.GONE);
                                        getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                        LoginFragment loginFragment = new LoginFragment();
                                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_body, loginFragment).commit();
                                        sDialog.dismiss();
                                    }
                                })
                                .show();
                    } else {
                        // Any other return code shows the server's message under a Fail title.
                        CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.NORMAL_TYPE, getActivity(),
                                "Fail", getNotification.getReturnmessage());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Reached on a malformed reply or a missing field in it.
                    CommanDialog.showReplyError(getActivity());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Covers network, timeout and HTTP errors; the text shown is the error's message,
                // which can be null.
                CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE, getActivity(), "Oops!", error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                // Sent as the raw stored API key, with no scheme prefix added.
                params.put("Authorization", MainActivity.getFromSP("apikey"));
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Sent as a form-encoded field in the POST body.
                params.put("userid", MainActivity.getFromSP("UserId"));
                return params;
            }
        };
        RequestQueue requestQueue = App.getRequestQueue();
        // Empties the cache of the app-wide queue, which every other request using that queue
        // shares.
        requestQueue.getCache().clear();
        // A 600000 ms (10 minute) timeout with 0 retries means exactly one attempt, so the backoff
        // multiplier has no effect.
        postrequest.setRetryPolicy(new DefaultRetryPolicy(
                10 * 60 * 1000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(postrequest);
    }

    public void refresh() {
        // The Handler binds to the calling thread's looper; Volley delivers replies on the main
        // thread, so the notify runs there on a later pass of the message loop.
        Handler refreshHandler = new Handler();
        refreshHandler.post(new Runnable() {
            @Override
            public void run() {
                myAdapterNotification.notifyDataSetChanged();
            }
        });
    }
}
