/*
 * Lists the user's payment history, with each entry shown as one block of key:value lines. Init
 * binds a static list to the adapter and starts a worker thread. That thread shows a progress
 * dialog on the UI thread and queues a POST to paymenthistry with the stored API key and user id.
 * Gson reads the reply's status; on success, org.json parses the same text again, and each
 * numbered node of key/value pairs becomes one text entry before the adapter refreshes. Return
 * code 2 with error true signs the user out, while other replies and network failures hide the
 * progress dialog and show a message.
 */
package com.synelio.customer.Payment;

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

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.synelio.customer.Adapter.MyAdapter_PaymentHistory;
import com.synelio.customer.Api.WebService;
import com.synelio.customer.App;
import com.synelio.customer.Login.LoginFragment;
import com.synelio.customer.MainActivity;
import com.synelio.customer.Model.GetPayment;
import com.synelio.customer.Model.GetPaymentHistory;
import com.synelio.customer.R;
import com.synelio.customer.Util.CommanDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentHistoryFragment extends Fragment {

    /**
     * Static, so one list outlives each fragment instance and is shared by all of them; the
     * adapter holds it by reference, and onDestroy empties it.
     */
    public static ArrayList<GetPaymentHistory.Data> dataArrayInfo = new ArrayList<>();
    RecyclerView recyclerView;
    MyAdapter_PaymentHistory adapter_paymentHistory;

    public PaymentHistoryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_paymenthistory, container, false);
        Init(view);
        return view;
    }

    private void Init(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rv);
        adapter_paymentHistory = new MyAdapter_PaymentHistory(getActivity(), dataArrayInfo);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter_paymentHistory);
        // The worker thread only builds and queues the request; its dialogs are posted back with
        // runOnUiThread, and Volley still delivers the reply on the main thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                GetPayentHistory();
            }
        });
        thread.start();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        MainActivity.tv_title.setText("Payment History");
        inflater.inflate(R.menu.menu_main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void GetPayentHistory() {
        // Posted to the UI thread because this method runs on the worker thread started in Init.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.PROGRESS_TYPE, getActivity(), "Get Payment History...", "Please Wait");
            }
        });
        StringRequest postrequest = new StringRequest(Request.Method.POST,
                WebService.BASE_URL + "paymenthistry", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Gson is used only for the status fields here; the entries themselves are
                    // read from the raw text below.
                    GetPayment getPayment = new Gson().fromJson(response.toString(), GetPayment.class);
                    // Hides the progress dialog for every reply Gson could parse, before the
                    // return code is checked.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CommanDialog.isProgressHide();
                        }
                    });
                    if (getPayment.getReturncode().equals("0")
                            && getPayment.getReturndata().getError().equals("false")) {
                        if (response != null) {
                            try {
                                // Each numbered node under "data" is an array of key/value pairs forming one history entry
                                JSONObject jsonObject = new JSONObject(response);
                                // getString returns a nested object as its JSON text, so parsing
                                // it again works whether returndata arrives as an object or as a
                                // string holding JSON.
                                JSONObject jsonObjectReturndata = new JSONObject(jsonObject.getString("returndata"));
                                JSONObject jsonObjectData = new JSONObject(jsonObjectReturndata.getString("data"));
                                // nodecount must be a decimal string; entries are read from keys
                                // "0" up to nodecount minus one, and a count of 0 leaves the list
                                // empty after the clear.
                                int j = Integer.parseInt(jsonObjectData.getString("nodecount"));
                                // Cleared only after nodecount has been read, so a reply lacking
                                // data or nodecount leaves the previous entries in place.
                                dataArrayInfo.clear();
                                for (int i = 0; i < j; i++) {
                                    // Each node's value must be an array of objects, and each
                                    // object needs both a key and a value field.
                                    JSONArray jsonArray1 = new JSONArray(jsonObjectData.getString("" + i));
                                    String s = "";
                                    // Pairs are joined as key:value with a newline after each; for
                                    // [{key:a,value:1},{key:b,value:2}], s becomes "a:1\nb:2\n",
                                    // and trim drops the final newline.
                                    for (int k = 0; k < jsonArray1.length(); k++) {
                                        JSONObject jsonObject_array = (JSONObject) jsonArray1.get(k);
                                        if (s == null) {
                                            s = jsonObject_array.getString("key") + ":" + jsonObject_array.getString("value") + "\n";
                                        } else {
                                            s = s + jsonObject_array.getString("key") + ":" + jsonObject_array.getString("value") + "\n";
                                        }
                                    }
                                    // Data is an inner class of GetPaymentHistory, so a new outer
                                    // instance is made for each entry.
                                    dataArrayInfo.add(new GetPaymentHistory().new Data(s.trim()));
                                }
                                refresh();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                CommanDialog.showReplyError(getActivity());
                                // Refreshes even after a parse error, so any entries added before
                                // the failure are still shown.
                                refresh();
                            }
                        }
                    } else if (getPayment.getReturncode().equals("2")
                            && getPayment.getReturndata().getError().equals("true")) {
                        // Session is no longer valid: clear the stored login and go back to the login screen
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(getPayment.getReturnmessage())
                                .setConfirmText("Yes!")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        // Same sign-out as the other screens: stored keys set to
                                        // null, toolbar hidden, all back-stack entries popped and
                                        // LoginFragment shown in container_body.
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
                        // Posted to the UI thread in the same way as the progress dialog.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.NORMAL_TYPE, getActivity(),
                                        "Fail", getPayment.getReturnmessage());
                            }
                        });

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Reached when Gson cannot read the reply or a status field is missing.
                    CommanDialog.showReplyError(getActivity());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                // Once the fragment has left its activity there is no context for a dialog, so the
                // error is dropped.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CommanDialog.isProgressHide();
                        CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE, getActivity(), "Oops!", error.getMessage());
                    }
                });
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                // Same header as the notification request: the raw stored API key.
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
        // A 600000 ms (10 minute) timeout with 0 retries gives exactly one attempt.
        postrequest.setRetryPolicy(new DefaultRetryPolicy(
                10 * 60 * 1000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(postrequest);
    }

    public void refresh() {
        // The Handler binds to the calling thread's looper; replies arrive on the main thread, so
        // the notify runs there on a later pass of the message loop.
        Handler refreshHandler = new Handler();
        refreshHandler.post(new Runnable() {
            @Override
            public void run() {
                adapter_paymentHistory.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Clears the static list so a later instance starts empty, then notifies this adapter so
        // its view drops the old rows.
        dataArrayInfo.clear();
        adapter_paymentHistory.notifyDataSetChanged();
        super.onDestroy();
    }
}
