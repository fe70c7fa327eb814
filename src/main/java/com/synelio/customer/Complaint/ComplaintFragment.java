/*
 * Shows the signed-in user's complaints as an expandable list fetched from the server's
 * getcomplaint endpoint, and opens the add-complaint screen when a text view is tapped.
 * onCreateView registers a receiver for the "UpdateComplaint" broadcast and calls init, which
 * starts GetComp and binds the views; each broadcast runs GetComp again, and onDestroy unregisters
 * the receiver. GetComp posts the stored user id with the stored API key as Authorization header;
 * on success it rebuilds listDataHeader and listDataChild from the nested JSON and sets a new
 * adapter. A session-expired reply clears the stored login values and shows the login fragment;
 * other replies show an error dialog.
 */
package com.synelio.customer.Complaint;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.synelio.customer.Adapter.ExpandableListAdapter;
import com.synelio.customer.Api.WebService;
import com.synelio.customer.App;
import com.synelio.customer.Fragment.Drawer.FragmentDrawer;
import com.synelio.customer.Login.LoginFragment;
import com.synelio.customer.MainActivity;
import com.synelio.customer.Model.GetComplaintList;
import com.synelio.customer.R;
import com.synelio.customer.Util.CommanDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ComplaintFragment extends Fragment implements View.OnClickListener {
    Bundle bundle = new Bundle();
    TextView tv_displaycompain;
    ExpandableListView expListView;
    ExpandableListAdapter listAdapter;
    /**
     * Group titles in server order; each title is also the key into listDataChild, so both are
     * rebuilt together on every successful fetch.
     */
    List<String> listDataHeader;
    /**
     * Maps a group title to its child rows; two complaints with identical title text share one
     * key, the later child list overwriting the earlier while listDataHeader keeps both titles.
     */
    HashMap<String, List<String>> listDataChild;
    ArrayList<HashMap<String, String>> filtermap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called, which is where the toolbar title is set.
        this.setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View  view = inflater.inflate(R.layout.fragnment_complaintdisplay, container, false);
        // Registered here and unregistered in onDestroy; any "UpdateComplaint" broadcast while
        // registered re-fetches the list.
        getActivity().registerReceiver(UpdateComplaint, new IntentFilter("UpdateComplaint"));
        init(view);
        return view;
    }

    private void init(View view) {
        // The request is only queued here; Volley delivers the reply later on the main thread,
        // after init has returned, so expListView is already bound when onResponse uses it.
        GetComp();
        // Replaces the empty Bundle created at construction; it is null if no arguments were set.
        bundle = this.getArguments();
        tv_displaycompain = (TextView)view.findViewById(R.id.tv_displaycompain);
        tv_displaycompain.setOnClickListener(this);
        expListView = (ExpandableListView) view.findViewById(R.id.lv_usersubcriber);


        // Listview Group click listener
        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                return false;
            }
        });

        // Listview Group expanded listener
        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
            }
        });

        // Listview Group collasped listener
        expListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {

            }
        });

        // Listview on child click listener
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                return false;
            }
        });
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Drops items left by the previously shown fragment before inflating, so only menu_main's
        // items remain.
        menu.clear();
        MainActivity.tv_title.setText("Complaint list");
        inflater.inflate(R.menu.menu_main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void GetComp() {
        StringRequest postRequest = new StringRequest(Request.Method.POST, WebService.BASE_URL + "getcomplaint",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The reply is read twice: Gson here for the status fields, and
                            // org.json below to walk the numbered keys of the list data.
                            GetComplaintList getComplaintList = new Gson().fromJson(response.toString(), GetComplaintList.class);
                            // Return code "0" together with error "false" is the only case that
                            // builds the list.
                            if (getComplaintList.getReturncode().equals("0") && getComplaintList.getReturndata().getError().equals("false")) {
                                if (response != null) {
                                    try {
                                        JSONObject object1 = new JSONObject(response);
                                        JSONArray header = null;
                                        listDataHeader = new ArrayList<String>();
                                        listDataChild = new HashMap<String, List<String>>();
                                        // returndata and data are taken as strings and parsed
                                        // again, which works whether the server sends them as
                                        // nested objects or as JSON text.
                                        String returndata = object1.getString("returndata");
                                        JSONObject object2 = new JSONObject(returndata);
                                        String data = object2.getString("data");
                                        JSONObject object = new JSONObject(data);
                                        // numberofcomplain is how many complaints sit under keys
                                        // "0".."n-1", numberofcomplainsubnode how many numbered
                                        // key/value sub-nodes each one has; both arrive as
                                        // strings, and a non-numeric value throws into the inner
                                        // catch, which shows the reply error dialog.
                                        int numberofcomplain = Integer.parseInt(object.getString("numberofcomplain"));
                                        int numberofcomplainsubnode = Integer.parseInt(object.getString("numberofcomplainsubnode"));
                                        for (int i = 0; i < numberofcomplain; i++) {
                                            // Each complaint sits under its index as key, e.g.
                                            // "0", "1"; the same sub-node count is applied to
                                            // every complaint.
                                            JSONObject object3 = new JSONObject(object.getString("" + i));
                                            String Task = null;
                                            List<String> child = null;

                                            for (int j = 0; j < numberofcomplainsubnode; j++) {
                                                JSONObject object4 = new JSONObject(object3.getString("" + j));
                                                // The COMP rows are built once per complaint, on the
                                                // first sub-node pass; with a count of zero this
                                                // block never runs and Task stays null, so the trim
                                                // below throws into the inner catch.
                                                if (j == 0) {

                                                    // Each COMP entry is an array of key/value pairs shown as one child row
                                                    header = new JSONArray(object3.getString("COMP"));
                                                    child = new ArrayList<String>();
                                                    for (int m = 0; m < header.length(); m++) {
                                                        // Each element is itself an array of {key, value}
                                                        // objects; e.g.
                                                        // [{key:"Status",value:"Open"},{key:"Remark",value:"Done"}]
                                                        // becomes the row "Status  :  Open\nRemark  :  Done"
                                                        // once trim removes the last newline. An empty inner
                                                        // array leaves childText null and trim throws.
                                                        JSONArray fields = new JSONArray(header.get(m).toString());
                                                        String childText = null;
                                                        for (int n = 0; n < fields.length(); n++) {
                                                            JSONObject field = (JSONObject) fields.get(n);
                                                            String s1 = field.getString("key");
                                                            String s2 = field.getString("value");
                                                            if (childText == null) {
                                                                childText = s1 + "  :  " + s2 + "\n";
                                                            } else {
                                                                childText = childText + s1 + "  :  " + s2 + "\n";
                                                            }
                                                        }
                                                        child.add(childText.trim());
                                                    }

                                                }

                                                // Sub-node pairs are joined the same way to form the
                                                // group title, one line per sub-node in index order.
                                                String key = object4.getString("key");
                                                String value = object4.getString("value");
                                                if (Task == null) {
                                                    Task = key + "  :  " + value + "\n";
                                                } else {
                                                    Task = Task + key + "  :  " + value + "\n";
                                                }
                                            }
                                            listDataHeader.add(Task.trim());
                                            // listDataHeader.get(i) is the title just added, since
                                            // exactly one title is added per outer pass.
                                            listDataChild.put(listDataHeader.get(i), child);


                                        }
                                        // A new adapter is built on each successful fetch, so a
                                        // broadcast-triggered refresh replaces the whole list
                                        // instead of merging into it.
                                        listAdapter = new ExpandableListAdapter(getActivity(), listDataHeader, listDataChild);
                                        // setting list adapter
                                        expListView.setAdapter(listAdapter);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        CommanDialog.showReplyError(getActivity());
                                    }

                                }

                            } else if (getComplaintList.getReturncode().equals("2") && getComplaintList.getReturndata().getError().equals("true")) {
                                // Code "2" with error "true" is handled as an ended session:
                                // confirming clears the stored login values, hides the toolbar,
                                // empties the back stack and shows LoginFragment.
                                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText(getComplaintList.getReturnmessage())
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
                                                // Popping with null and POP_BACK_STACK_INCLUSIVE
                                                // removes every back stack entry, so back from the
                                                // login screen does not return here.
                                                getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

                                                LoginFragment fragment = new LoginFragment();
                                                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_body, fragment).commit();
                                                sDialog.dismiss();
                                            }
                                        })
                                        .show();
                            } else {

                                // Any other code and error combination shows the server's message;
                                // appending "" turns a null message into the text "null" rather
                                // than passing null.
                                CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.NORMAL_TYPE, getActivity(), "Oops!", getComplaintList.getReturnmessage() + "");
                            }

                        } catch (Exception e) {
                            // Reached when Gson cannot parse the reply or a status field is
                            // missing; the user sees the generic reply error.
                            e.printStackTrace();
                            CommanDialog.showReplyError(getActivity());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Hides CommanDialog's progress indicator before showing Volley's error
                        // message.
                        CommanDialog.isProgressHide();
                        CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE, getActivity(), "Oops!", error.getMessage());
                    }
                }

        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // The stored API key is sent as the raw Authorization value, with no scheme
                // prefix.
                headers.put("Authorization", MainActivity.getFromSP("apikey"));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userid", MainActivity.getFromSP("UserId"));
                // type is always "0" for this list fetch.
                params.put("type", "0");
                return params;
            }

        };
        RequestQueue requestQueue = App.getRequestQueue();
        // Clears the cache of the app-wide queue, which affects every request sharing
        // App.getRequestQueue, not only this one.
        requestQueue.getCache().clear();
        requestQueue.add(postRequest);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_displaycompain:
                AddCompaint c_addcompain = new AddCompaint();
                // Closes the shared navigation drawer before the new screen slides in.
                FragmentDrawer.mDrawerLayout.closeDrawer(FragmentDrawer.containerView);
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_in_left, R.anim.slide_out_left);
                // add rather than replace keeps this fragment underneath with its receiver still
                // registered, so an "UpdateComplaint" broadcast can refresh it; addToBackStack
                // lets back return here.
                fragmentTransaction.add(R.id.container_body, c_addcompain);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
        }

    }

    BroadcastReceiver UpdateComplaint = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                // Re-runs the full fetch on each broadcast; exceptions are only logged.
                GetComp();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, pairing with the registration in onCreateView.
        getActivity().unregisterReceiver(UpdateComplaint);
        super.onDestroy();
    }


}
