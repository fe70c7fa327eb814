/*
 * Shows a user's usage records for a chosen date range as a scrolling list of text blocks. The two
 * date fields open a date picker, and the dialog's tag decides which of the two dates a pick
 * fills. Search checks connectivity and that both fields are filled, then posts the range to the
 * server. The reply's table is flattened into one "header : value" block per row in the static
 * dataArrayInfo list, which the adapter displays. A session-expired reply clears the stored login
 * and returns to the login screen.
 */
package com.synelio.customer.UsesDetails;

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
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.synelio.customer.Adapter.MyAdapter_UsesDetails;
import com.synelio.customer.Api.WebService;
import com.synelio.customer.App;
import com.synelio.customer.Login.LoginFragment;
import com.synelio.customer.MainActivity;
import com.synelio.customer.Model.GetPayment;
import com.synelio.customer.Model.GetPaymentHistory;
import com.synelio.customer.R;
import com.synelio.customer.Util.CommanDialog;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UsesDetailsFragment extends Fragment implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
    RecyclerView recyclerView;
    MyAdapter_UsesDetails myAdapter_usesDetails;
    /**
     * Static lists are shared by every instance of this fragment; dataArrayInfo is the adapter's
     * backing list, so it is cleared and refilled in place rather than replaced.
     */
    public static ArrayList<String> dataArrayheader = new ArrayList<>();
    public static ArrayList<String> dataArrayvalue = new ArrayList<>();
    public static ArrayList<GetPaymentHistory.Data> dataArrayInfo = new ArrayList<>();

    TextView tv_search;
    EditText et_fromdate, et_todate;
    /**
     * Request-format dates ("day-month-year", no zero padding), set only by onDateSet and sent as
     * startdate and enddate.
     */
    String fromDate, toDate;

    public UsesDetailsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to run, which sets the shared toolbar title.
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_usesdetails, container, false);

        Init(v);
        return v;
    }

    private void Init(View v) {
        recyclerView = (RecyclerView) v.findViewById(R.id.rv);
        // The adapter holds the static list itself, so later clear and add calls show up after
        // notifyDataSetChanged.
        myAdapter_usesDetails = new MyAdapter_UsesDetails(getActivity(), dataArrayInfo);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(myAdapter_usesDetails);

        tv_search = (TextView) v.findViewById(R.id.tv_search);
        tv_search.setOnClickListener(this);

        et_fromdate = (EditText) v.findViewById(R.id.et_fromdate);
        et_fromdate.setOnClickListener(this);

        et_todate = (EditText) v.findViewById(R.id.et_todate);
        et_todate.setOnClickListener(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items the previous fragment added, so the inflated menu is not
        // duplicated.
        menu.clear();
        MainActivity.tv_title.setText("Usage Details");
        inflater.inflate(R.menu.menu_main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Shows a progress dialog and queues a POST to "getusages" with the auth header and date
     * range. The reply is handled on Volley's delivery thread, normally the main thread.
     */
    private void GetUsesDetatils() {
        CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.PROGRESS_TYPE, getActivity(), "Get Uses Details...", "Please Wait");
        StringRequest postRequest = new StringRequest(Request.Method.POST, WebService.BASE_URL + "getusages",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Gson reads only the status fields here; the table itself is read
                            // again below with org.json.
                            GetPayment getPayment = new Gson().fromJson(response.toString(), GetPayment.class);
                            CommanDialog.isProgressHide();
                            // Return code "0" with error "false" means success; code "2" with
                            // error "true" is handled as an expired session.
                            if (getPayment.getReturncode().equals("0") && getPayment.getReturndata().getError().equals("false")) {

                                if (response != null) {
                                    try {
                                        JSONObject jObj = new JSONObject(response);
                                        // Each nested object is read through its string form and
                                        // parsed again.
                                        JSONObject jObj_returndata = new JSONObject(jObj.getString("returndata"));
                                        JSONObject jObj_data = new JSONObject(jObj_returndata.getString("data"));
                                        int numberofcolumn = Integer.parseInt(jObj_data.getString("numberofcolumn"));
                                        int numberofRrow = Integer.parseInt(jObj_data.getString("numberofcolumn"));

                                        JSONArray jarry_header = new JSONArray(jObj_data.getString("header"));
                                        // body is an array of rows, and each row is an array of
                                        // cells in header order.
                                        JSONArray jarry_body = new JSONArray(jObj_data.getString("body"));

                                        // Old results are dropped before the new rows are added,
                                        // so a failed parse below can leave a partly filled list.
                                        dataArrayInfo.clear();
                                        String data="";
                                        for(int i=0; i<jarry_body.length();i++){
                                            JSONArray jsonArray1 = new JSONArray(jarry_body.getString(i).toString());
                                            data="";
                                            for(int j=0; j<jsonArray1.length();j++) {
                                                // Pairs each cell with the header at the same index,
                                                // for example header ["Date","Units"] and row
                                                // ["x","12"] give "Date  :  x\nUnits  :  12\n". A
                                                // row with more cells than headers throws and is
                                                // handled by the catch below.
                                                data  = data+jarry_header.get(j).toString()+"  :  "+jsonArray1.get(j).toString()+"\n";
                                            }
                                            // trim removes the trailing newline from the last
                                            // pair.
                                            dataArrayInfo.add(new GetPaymentHistory().new Data(data.trim()));
                                        }
                                        refresh();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // Shows a reply error and still refreshes, so the list
                                        // matches whatever was parsed.
                                        CommanDialog.showReplyError(getActivity());
                                        refresh();
                                    }
                                }

                            } else if (getPayment.getReturncode().equals("2") && getPayment.getReturndata().getError().equals("true")) {
                                SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                                pDialog.setTitleText(getPayment.getReturnmessage())
                                        .setConfirmText("Yes!")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                // On confirm, the stored login values are cleared,
                                                // the toolbar is hidden, the whole back stack is
                                                // popped and LoginFragment replaces the current
                                                // screen.
                                                MainActivity.setidInSP("UserId", null);
                                                MainActivity.setidInSP("username", null);
                                                MainActivity.setidInSP("apikey", null);
                                                MainActivity.setidInSP("IMEI", null);
                                                MainActivity.setidInSP("UserId", null);
                                                MainActivity.setidInSP("Mobile", null);
                                                MainActivity.mToolbar.setVisibility(View.GONE);
                                                getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                                Fragment fragment = new LoginFragment();
                                                FragmentManager frgManager = getActivity().getSupportFragmentManager();
                                                frgManager.beginTransaction().replace(R.id.container_body, fragment).commit();

                                                sDialog.dismiss();
                                            }
                                        })
                                        .show();

                            } else {
                                // Any other status shows the server's message as a failure.
                                CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.NORMAL_TYPE, getActivity(), "Fail", getPayment.getReturnmessage());
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // Covers a reply Gson cannot parse or one with missing status fields.
                            CommanDialog.showReplyError(getActivity());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or HTTP failures hide the progress dialog and show Volley's
                        // error message.
                        CommanDialog.isProgressHide();
                        CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE, getActivity(), "Oops!", error.getMessage());
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The stored API key is sent as the Authorization header.
                params.put("Authorization", MainActivity.getFromSP("apikey"));
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userid", MainActivity.getFromSP("UserId"));
                // fromDate and toDate come from the last picks; the search check only tests that
                // the date fields are not empty.
                params.put("startdate", fromDate);
                params.put("enddate", toDate);
                return params;
            }
        };

        RequestQueue queue = App.getRequestQueue();
        // Clears Volley's cache before every request, so no cached reply is reused.
        queue.getCache().clear();
        queue.add(postRequest);
    }

    public void refresh() {
        // Posts the adapter update to the calling thread's Looper, so it runs after the current
        // callback returns.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                myAdapter_usesDetails.notifyDataSetChanged();
            }
        });
    }

    /**
     * Opens the picker at today's date; the tag passed in is read back in onDateSet to pick the
     * target field.
     */
    private void DatePickerDialog(String tag) {

        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR); // current year
        int mMonth = c.get(Calendar.MONTH); // current month
        int mDay = c.get(Calendar.DAY_OF_MONTH); // current day

        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(UsesDetailsFragment.this, mYear, mMonth, mDay);
        // The picker library uses framework fragments, hence the activity's getFragmentManager
        // rather than the support one.
        datePickerDialog.show(getActivity().getFragmentManager(), tag);
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
        // Any tag other than "FromDate" is treated as the end date.
        if (datePickerDialog.getTag().equals("FromDate")) {
            // monthOfYear is zero-based, so 1 is added; day 5 with monthOfYear 2 gives "5-3-"
            // followed by the year.
            fromDate = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;

            // A "year/month/day" string is built only to be reformatted for display in the field.
            String date = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth;
            date = CommanDialog.CalanderDateFormate(date);
            et_fromdate.setText("" + date);
        } else {
            toDate = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;

            String date = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth;
            date = CommanDialog.CalanderDateFormate(date);
            et_todate.setText("" + date);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_fromdate:
                DatePickerDialog("FromDate");

                break;
            case R.id.et_todate:
                DatePickerDialog("ToDate");
                break;
            case R.id.tv_search:

                // The connectivity check runs before the field checks, so offline users see only
                // the connection warning.
                if (MainActivity.NetworkChangeReceiver.isOnline(getActivity())) {
                    if (et_fromdate.getText().toString().trim().length() == 0) {
                        CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE, getActivity(), "Oops..", "Please Select FromDate!");

                    } else if (et_todate.getText().toString().trim().length() == 0) {
                        CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE, getActivity(), "Oops..", "Please Select ToDate!");
                    } else {
                        GetUsesDetatils();
                    }
                } else {
                    CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE, getActivity(), "No Internet", "Please check your internet connection or try again later!");
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Empties the shared static list so that the next instance of this screen starts empty.
        dataArrayInfo.clear();
        myAdapter_usesDetails.notifyDataSetChanged();
        super.onDestroy();
    }
}
