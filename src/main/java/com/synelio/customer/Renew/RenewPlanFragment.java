/*
 * Shows a plan renewal screen. The plan summary comes from the fragment arguments, and the user
 * can either pay online through a gateway picked from a grid or request a payment pickup for a
 * chosen date and time window. Init wires the views and at once asks the server for an online
 * offer. Opening the online panel fetches the gateway list into the static dataArrayPaymentGetway,
 * which the grid adapter reads and SelectPaymentType rewrites so that at most one entry is
 * checked. Paying online passes the arguments, plus the chosen gateway id, on to
 * RenewDisplayProcess, while the pickup form checks its fields and posts them. All three server
 * calls read replies the same way: code "0" with error "false" means success, and code "2" with
 * error "true" clears the stored session and returns to login.
 */
package com.synelio.customer.Renew;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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
import com.synelio.customer.Adapter.MyAdapterHome;
import com.synelio.customer.Api.WebService;
import com.synelio.customer.App;
import com.synelio.customer.Fragment.Drawer.FragmentDrawer;
import com.synelio.customer.Login.LoginFragment;
import com.synelio.customer.MainActivity;
import com.synelio.customer.Model.GetOffer;
import com.synelio.customer.Model.GetPayment;
import com.synelio.customer.R;
import com.synelio.customer.TermsandConditionFragment;
import com.synelio.customer.Util.CommanDialog;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class RenewPlanFragment extends Fragment implements View.OnClickListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
    /**
     * Held statically next to the gateway list. It is disabled once a gateway is chosen and the
     * next screen opens, and nothing in this class enables it again.
     */
    static TextView tv_payonline;
    /**
     * Gateway list shared by this fragment, its grid adapter and the static SelectPaymentType.
     * Because it is static it outlives any one instance, so entries from an earlier fetch stay
     * until the next parsed reply clears it.
     */
    public static ArrayList<GetPayment.Apidata> dataArrayPaymentGetway = new ArrayList<GetPayment.Apidata>();
    /**
     * Replaced every time Init runs, so the static refresh always notifies the adapter of the most
     * recently built view.
     */
    public static MyAdapterHome myAdapterHome;
    TextView tv_details;
    TextView tv_planname;
    TextView tv_validity;
    TextView tv_amount;

    RecyclerView rv;
    EditText et_date, et_fromtime, et_totime, et_remark;

    TextView tv_pickup;
    TextView tv_online;

    TextView tv_terms;
    TextView tv_policy;
    CheckBox ch_terms;
    CheckBox ch_policy;
    TextView tv_request_pickup;

    LinearLayout ll_pickup;
    LinearLayout ll_online;

    TextView tv_onlineterms, tv_onlinepolicy;
    CheckBox ch_onlineterms, ch_onlinepolicy;
    LinearLayout offer_header;
    TextView tv_onlineoffername;
    TextView tv_offerprice;
    /**
     * Holds the fragment arguments after Init. The pay-online path adds "apiid" to this same
     * bundle, so the next screen gets every plan key plus the gateway id.
     */
    Bundle bundle = new Bundle();
    /**
     * Tells onTimeSet which pickup field to fill: "1" for the from-time, "2" for the to-time. It
     * is set just before each time picker opens.
     */
    String settime = "1";

    /**
     * Values sent in the pickup request. An empty string means not chosen yet, which the pickup
     * checks test. date is day-month-year without padding, and the two times are HH:mm.
     */
    String date = "", fromtime = "", totime = "";
    /**
     * Passed to the grid adapter as its origin tag.
     */
    String from = "Renew";

    public RenewPlanFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the fragment gets onCreateOptionsMenu calls and can set the toolbar title.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_renew_payment, container, false);
        Init(view);
        return view;
    }

    private void Init(View view) {
        // Arguments must be set before this fragment is shown, because the plan fields below call
        // getString on this bundle directly.
        bundle = getArguments();
        rv = (RecyclerView) view.findViewById(R.id.rv);
        // The adapter gets the shared static list, so filling that list and then calling refresh
        // updates this grid without building a new adapter.
        myAdapterHome = new MyAdapterHome(getActivity(), dataArrayPaymentGetway, from);
        // Gateways are laid out in three columns.
        rv.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        rv.setAdapter(myAdapterHome);

        offer_header = (LinearLayout) view.findViewById(R.id.offer_header);
        ll_online = (LinearLayout) view.findViewById(R.id.ll_online);
        tv_offerprice = (TextView) view.findViewById(R.id.tv_offerprice);
        tv_onlineoffername = (TextView) view.findViewById(R.id.tv_onlineoffername);

        tv_onlineterms = (TextView) view.findViewById(R.id.tv_onlineterms);
        tv_onlineterms.setOnClickListener(this);
        tv_onlinepolicy = (TextView) view.findViewById(R.id.tv_onlinepolicy);
        tv_onlinepolicy.setOnClickListener(this);

        tv_policy = (TextView) view.findViewById(R.id.tv_policy);
        tv_policy.setOnClickListener(this);
        tv_terms = (TextView) view.findViewById(R.id.tv_terms);
        tv_terms.setOnClickListener(this);

        ch_onlineterms = (CheckBox) view.findViewById(R.id.ch_onlineterms);
        ch_onlinepolicy = (CheckBox) view.findViewById(R.id.ch_onlinepolicy);
        ch_policy = (CheckBox) view.findViewById(R.id.ch_policy);
        ch_terms = (CheckBox) view.findViewById(R.id.ch_terms);

        et_date = (EditText) view.findViewById(R.id.et_date);
        et_date.setOnClickListener(this);
        et_fromtime = (EditText) view.findViewById(R.id.et_fromtime);
        et_fromtime.setOnClickListener(this);
        et_totime = (EditText) view.findViewById(R.id.et_totime);
        et_totime.setOnClickListener(this);
        et_remark = (EditText) view.findViewById(R.id.et_remark);

        ll_pickup = (LinearLayout) view.findViewById(R.id.ll_pickup);
        ll_pickup.setOnClickListener(this);
        tv_pickup = (TextView) view.findViewById(R.id.tv_pickup);
        tv_pickup.setOnClickListener(this);
        tv_request_pickup = (TextView) view.findViewById(R.id.tv_request_pickup);
        tv_request_pickup.setOnClickListener(this);

        tv_details = (TextView) view.findViewById(R.id.tv_details);
        tv_details.setText( bundle.getString("plan category"));
        tv_planname = (TextView) view.findViewById(R.id.tv_planname);
        tv_planname.setText( bundle.getString("Plan Name"));
        tv_validity = (TextView) view.findViewById(R.id.tv_validity);
        tv_validity.setText( bundle.getString("plan duration"));
        tv_amount = (TextView) view.findViewById(R.id.tv_amount);
        // The amount shown is the currency symbol from resources, a space, then "plan price". The
        // offer reply later shows "main_plan_price" in a separate field.
        tv_amount.setText( getActivity().getString(R.string.rs) + " " + bundle.getString("plan price"));

        tv_online = (TextView) view.findViewById(R.id.tv_online);
        tv_online.setOnClickListener(this);
        tv_payonline = (TextView) view.findViewById(R.id.tv_payonline);
        tv_payonline.setOnClickListener(this);
        // The offer lookup starts as soon as the view is built. Its reply only shows or hides
        // offer_header and tv_offerprice and does not touch the payment panels.
        GetOnlineOffer();
    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items left by the previous screen before the shared main menu is
        // inflated.
        menu.clear();
        MainActivity.tv_title.setText("Renewal");
        inflater.inflate(R.menu.menu_main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onClick(View v) {
        // Each tappable view registered in Init sends its clicks here, and the view id picks the
        // action.
        switch (v.getId()) {
            case R.id.et_date:
                DatePickerDialog("FromDate");
                break;
            case R.id.et_fromtime:
                settime = "1";
                TimePickerDialog("Morning");
                break;
            case R.id.et_totime:
                settime = "2";
                TimePickerDialog("Noon");
                break;
            case R.id.tv_online:
                // The online and pickup panels exclude each other, so opening either one hides the
                // other.
                ll_pickup.setVisibility(View.GONE);

                // Works as a toggle. A visible panel collapses with no network call, while a
                // hidden one fetches the gateways again each time it opens, which replaces the
                // list and selects its first entry again.
                if (ll_online.getVisibility() == View.VISIBLE)
                    ll_online.setVisibility(View.GONE);
                else {
                    GetPayentRequest();
                    ll_online.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_terms:
                // The four terms and policy cases differ only in "From" and "Type": "0" opens the
                // terms and "1" the refund policy. The screen is added rather than replaced, so
                // this form stays underneath and pressing back returns to it with its inputs kept.
                Bundle bundle = new Bundle();
                bundle.putString("From", "Term & Condition");
                bundle.putString("Type", "0");
                TermsandConditionFragment termsandConditionFragment = new TermsandConditionFragment();

                // The drawer is closed before moving on. This relies on FragmentDrawer's static
                // layout and container already being set.
                FragmentDrawer.mDrawerLayout.closeDrawer(FragmentDrawer.containerView);
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                termsandConditionFragment.setArguments(bundle);
                // The four animations are, in order, for entering, exiting, and entering and
                // exiting again when the back stack is popped.
                fragmentTransaction.setCustomAnimations(R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_in_left, R.anim.slide_out_left);
                fragmentTransaction.add(R.id.container_body, termsandConditionFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case R.id.tv_policy:
                // Opens the refund policy page the same way as the terms case above, using Type
                // "1".
                Bundle bundle1 = new Bundle();
                bundle1.putString("From", "Refund Policy");
                bundle1.putString("Type", "1");
                TermsandConditionFragment termsandConditionFragment1 = new TermsandConditionFragment();

                FragmentDrawer.mDrawerLayout.closeDrawer(FragmentDrawer.containerView);
                FragmentTransaction fragmentTransaction1 = getActivity().getSupportFragmentManager().beginTransaction();
                termsandConditionFragment1.setArguments(bundle1);
                fragmentTransaction1.setCustomAnimations(R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_in_left, R.anim.slide_out_left);
                fragmentTransaction1.add(R.id.container_body, termsandConditionFragment1);
                fragmentTransaction1.addToBackStack(null);
                fragmentTransaction1.commit();
                break;
            case R.id.tv_onlineterms:
                // The online panel's terms link opens the same terms page as the pickup panel's
                // link.
                Bundle bundle11 = new Bundle();
                bundle11.putString("From", "Term & Condition");
                bundle11.putString("Type", "0");
                TermsandConditionFragment termsandConditionFragment11 = new TermsandConditionFragment();

                FragmentDrawer.mDrawerLayout.closeDrawer(FragmentDrawer.containerView);
                FragmentTransaction fragmentTransaction11 = getActivity().getSupportFragmentManager().beginTransaction();
                termsandConditionFragment11.setArguments(bundle11);
                fragmentTransaction11.setCustomAnimations(R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_in_left, R.anim.slide_out_left);
                fragmentTransaction11.add(R.id.container_body, termsandConditionFragment11);
                fragmentTransaction11.addToBackStack(null);
                fragmentTransaction11.commit();
                break;
            case R.id.tv_onlinepolicy:
                // The online panel's policy link opens the same refund policy page as the pickup
                // panel's link.
                Bundle bundle12 = new Bundle();
                bundle12.putString("From", "Refund Policy");
                bundle12.putString("Type", "1");
                TermsandConditionFragment termsandConditionFragment12 = new TermsandConditionFragment();

                FragmentDrawer.mDrawerLayout.closeDrawer(FragmentDrawer.containerView);
                FragmentTransaction fragmentTransaction12 = getActivity().getSupportFragmentManager().beginTransaction();
                termsandConditionFragment12.setArguments(bundle12);
                fragmentTransaction12.setCustomAnimations(R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_in_left, R.anim.slide_out_left);
                fragmentTransaction12.add(R.id.container_body, termsandConditionFragment12);
                fragmentTransaction12.addToBackStack(null);
                fragmentTransaction12.commit();
                break;
            case R.id.tv_payonline:
                // Checks run in order and stop at the first failure: both online boxes must be
                // ticked, and at least one gateway must be loaded.
                if (!ch_onlineterms.isChecked())
                    CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE, getActivity(), "Oops..", "Please Check Terms & Condition!");
                else if (!ch_onlinepolicy.isChecked())
                    CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE, getActivity(), "Oops..", "Please Check Refund Policy!");
                else if (dataArrayPaymentGetway.size() == 0)
                    CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE, getActivity(), "Oops..", "Online Payment Option Not Available!");
                else {
                    // Opens the next screen for each checked entry. GetPayentRequest and
                    // SelectPaymentType both leave at most one entry checked, so one screen opens.
                    // If none is checked, nothing happens and the button stays enabled.
                    for (int j = 0; j < dataArrayPaymentGetway.size(); j++) {
                        if (dataArrayPaymentGetway.get(j).isCheck()) {
                            // Disabled so that more taps do not stack further copies of the next
                            // screen.
                            tv_payonline.setEnabled(false);
                            // The this qualifier is needed because the local bundle declared in
                            // the tv_terms case is in scope across the whole switch block. Writing
                            // into the argument bundle keeps the plan keys alongside apiid.
                            this.bundle.putString("apiid", dataArrayPaymentGetway.get(j).getApiid());
                            RenewDisplayProcess renewDisplayDetail = new RenewDisplayProcess();
                            renewDisplayDetail.setArguments(this.bundle);

                            FragmentDrawer.mDrawerLayout.closeDrawer(FragmentDrawer.containerView);
                            FragmentTransaction fragmentTransaction2 = getActivity().getSupportFragmentManager().beginTransaction();
                            fragmentTransaction2.setCustomAnimations(R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_in_left, R.anim.slide_out_left);
                            fragmentTransaction2.add(R.id.container_body, renewDisplayDetail);
                            fragmentTransaction2.addToBackStack(null);
                            fragmentTransaction2.commit();

                        }
                    }
                }


                break;
            case R.id.tv_request_pickup:
                // Works like the online toggle, but opening the pickup panel needs no network
                // call.
                ll_online.setVisibility(View.GONE);
                if (ll_pickup.getVisibility() == View.VISIBLE)
                    ll_pickup.setVisibility(View.GONE);
                else
                    ll_pickup.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_pickup:
                // The checks run in order, and only the first failing one shows a warning. The
                // remark is trimmed, so a remark of only spaces counts as empty. The request is
                // sent only after every check passes.
                if (!MainActivity.NetworkChangeReceiver.isOnline(getActivity())) {
                    CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE, getActivity(), "No Internet", "Please check your internet connection or try again later!");
                } else if (date.length() == 0)
                    CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE, getActivity(), "Oops..", "Please Select PickUp Date!");
                else if (fromtime.length() == 0)
                    CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE, getActivity(), "Oops..", "Please Select From PickUp Time!");
                else if (totime.length() == 0)
                    CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE, getActivity(), "Oops..", "Please Select To PickUp Time!");
                else if (et_remark.getText().toString().trim().length() == 0)
                    CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE, getActivity(), "Oops..", "Please Enter Remark!");
                else if (!ch_terms.isChecked())
                    CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE, getActivity(), "Oops..", "Please Check Terms & Condition!");
                else if (!ch_policy.isChecked())
                    CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE, getActivity(), "Oops..", "Please Check Refund Policy!");
                else
                    SendPickUpRequest();
                break;
        }
    }

    private void DatePickerDialog(String tag) {
        // The picker opens on today. The year range and minimum date below allow only days from
        // today to the end of the current year.
        Calendar now = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(
                this,
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)
        );
        dpd.setYearRange(now.get(Calendar.YEAR), now.get(Calendar.YEAR));
        dpd.setMinDate(now);
        // The tag names the dialog, but onDateSet does not read it.
        dpd.show(getActivity().getFragmentManager(), tag);
    }

    private void TimePickerDialog(String tag) {
        Calendar now = Calendar.getInstance();
        // The picker is in 24-hour mode and opens at the current time. settime, set by the caller,
        // decides which field the result fills.
        TimePickerDialog tpd = TimePickerDialog.newInstance(
                this,
                now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE),
                true
        );
        tpd.show(getActivity().getFragmentManager(), tag);
    }


    private void GetPayentRequest() {
        // The progress dialog is shown before the request is queued and hidden by both reply
        // paths.
        CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.PROGRESS_TYPE, getActivity(), "Get Payment Type...", "Please Wait");
        final StringRequest req = new StringRequest(Request.Method.POST, WebService.BASE_URL + "requestpayment", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    GetPayment data = new Gson().fromJson(response.toString(), GetPayment.class);
                    CommanDialog.isProgressHide();
                    // The list is cleared for every parsed reply, before the code is checked, so
                    // any failure leaves an empty grid and pay-online then reports that no option
                    // is available.
                    dataArrayPaymentGetway.clear();

                    if (data.getReturncode().equals("0") && data.getReturndata().getError().equals("false")) {
                        if (data.getReturndata().getApidata().length > 0) {

                            for (int i = 0; i < data.getReturndata().getApidata().length; i++) {
                                // The first gateway is preselected. For example, three gateways
                                // get the check flags true, false, false. Each entry is rebuilt
                                // through the inner-class constructor so that it carries the flag.
                                if (i == 0)
                                    dataArrayPaymentGetway.add(new GetPayment().new Apidata(true, data.getReturndata().getApidata()[i].getBillingtype(), data.getReturndata().getApidata()[i].getApiname(), data.getReturndata().getApidata()[i].getApiid(), data.getReturndata().getApidata()[i].getLogopath()));
                                else
                                    dataArrayPaymentGetway.add(new GetPayment().new Apidata(false, data.getReturndata().getApidata()[i].getBillingtype(), data.getReturndata().getApidata()[i].getApiname(), data.getReturndata().getApidata()[i].getApiid(), data.getReturndata().getApidata()[i].getLogopath()));
                            }
                        }
                    } else if (data.getReturncode().equals("2") && data.getReturndata().getError().equals("true")) {
                        // Code "2" with error "true" shows the server message. Confirming clears
                        // the stored session keys, hides the toolbar and swaps in the login
                        // screen.
                        SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                        alertDialog.setTitleText(data.getReturnmessage());
                        alertDialog.setConfirmText("Yes!");
                        alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {

                                MainActivity.setidInSP("UserId", null);
                                MainActivity.setidInSP("username", null);
                                MainActivity.setidInSP("apikey", null);
                                MainActivity.setidInSP("IMEI", null);
                                MainActivity.setidInSP("UserId", null);
                                MainActivity.setidInSP("Mobile", null);
                                MainActivity.mToolbar.setVisibility(View.GONE);
                                // Popping with null and INCLUSIVE removes every back stack entry,
                                // so pressing back on the login screen cannot return to this flow.
                                getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                LoginFragment loginFragment = new LoginFragment();
                                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_body, loginFragment).commit();
                                sweetAlertDialog.dismiss();
                            }
                        }).show();
                    } else {
                        CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.NORMAL_TYPE, getActivity(), "Fail", data.getReturnmessage());
                    }
                    // Runs for every parsed reply, failures included, so the grid always matches
                    // the list that was just cleared or filled.
                    refresh();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Reached when the reply is not valid JSON for GetPayment or a nested field is
                    // missing, such as a null returndata.
                    CommanDialog.showReplyError(getActivity());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport failures hide the progress dialog and show Volley's error message.
                CommanDialog.isProgressHide();
                CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE, getActivity(), "Oops!", error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // The stored API key is read when Volley asks for headers, so the key saved at
                // that moment is the one sent.
                headers.put("Authorization", MainActivity.getFromSP("apikey"));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userid", MainActivity.getFromSP("UserId"));
                // Gateways are requested for the plan id passed in the arguments under "Plan_id".
                params.put("planid", bundle.getString("Plan_id"));
                return params;
            }
        };
        RequestQueue rQueue = App.getRequestQueue();
        // Clears the shared queue's whole response cache, not only the entries for this URL,
        // before the request is added.
        rQueue.getCache().clear();
        rQueue.add(req);
    }


    private void SendPickUpRequest() {
        // Uses the same progress and reply handling as GetPayentRequest, but it does not touch the
        // gateway list.
        CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.PROGRESS_TYPE, getActivity(), "Sending Request...", "Please Wait");
        final StringRequest req = new StringRequest(Request.Method.POST, WebService.BASE_URL + "paymentpickuprequest", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    GetPayment data = new Gson().fromJson(response.toString(), GetPayment.class);
                    CommanDialog.isProgressHide();
                    if (data.getReturncode().equals("0") && data.getReturndata().getError().equals("false")) {
                        // On success the form is reset, so a second request needs the date, times
                        // and remark entered again, and the pickup panel closes.
                        CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.ERROR_TYPE, getActivity(), "Success", "PickUp Request Sent.");

                        // Clearing the backing strings matters as well as clearing the fields,
                        // because the pickup checks test these strings, not the field text.
                        date = "";
                        fromtime = "";
                        totime = "";
                        et_date.setText("");
                        et_totime.setText("");
                        et_fromtime.setText("");
                        et_remark.setText("");
                        ll_pickup.setVisibility(View.GONE);
                    } else if (data.getReturncode().equals("2") && data.getReturndata().getError().equals("true")) {
                        SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                        alertDialog.setTitleText(data.getReturnmessage());
                        alertDialog.setConfirmText("Yes!");
                        alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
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
                                LoginFragment loginFragment = new LoginFragment();
                                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_body, loginFragment).commit();
                                sweetAlertDialog.dismiss();
                            }
                        }).show();
                    } else {
                        CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.NORMAL_TYPE, getActivity(), "Fail", data.getReturnmessage());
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
                // The parameters are read when Volley builds the request body, so they reflect the
                // form as it stood when the request was sent.
                params.put("pickupdate", date);
                params.put("pickupfromhour", fromtime);
                params.put("pickuptohour", totime);
                params.put("remarks", et_remark.getText().toString().trim());
                return params;
            }
        };
        RequestQueue rQueue = App.getRequestQueue();
        rQueue.getCache().clear();
        rQueue.add(req);
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The picker's months start at zero. For example, the fifth day of the third month arrives
        // as monthOfYear 2, which becomes 3, so date is "5-3-" followed by the year.
        monthOfYear = monthOfYear + 1;
        date = dayOfMonth + "-" + monthOfYear + "-" + year;
        // A separate year/month/day string is built only for display formatting. The request sends
        // the day-month-year form held in date.
        String Day = year + "/" + (monthOfYear) + "/" + dayOfMonth;
        et_date.setText("" + CommanDialog.CalanderDateFormate(Day));

    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
        // Hours and minutes are padded to two digits, so 9 and 5 become "09:05" while 14 and 30
        // stay "14:30". The seconds value is ignored.
        String hh = (hourOfDay < 10) ? "0" + hourOfDay : "" + hourOfDay;
        String mm = (minute < 10) ? "0" + minute : "" + minute;
        // settime, set just before the picker opened, decides whether the result fills the from
        // field or the to field.
        if (settime.equals("1")) {
            fromtime = hh + ":" + mm;
            et_fromtime.setText("" + fromtime);
        } else if (settime.equals("2")) {
            totime = hh + ":" + mm;
            et_totime.setText("" + totime);
        }
    }

    /**
     * Posts notifyDataSetChanged through a Handler on the calling thread's looper, so it runs
     * after the current callback ends. myAdapterHome must already exist, which means Init has run.
     */
    public static void refresh() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                myAdapterHome.notifyDataSetChanged();
            }
        });
    }

    /**
     * Replaces every entry with a copy whose check flag is true only at pos. For example, pos 1 in
     * three entries gives false, true, false. A pos outside the list leaves every entry unchecked.
     */
    public static void SelectPaymentType(int pos) {
        for (int i = 0; i < dataArrayPaymentGetway.size(); i++) {
            if (i == pos)
                dataArrayPaymentGetway.set(i, new GetPayment().
                        new Apidata(true, dataArrayPaymentGetway.get(i).getBillingtype(),
                        dataArrayPaymentGetway.get(i).getApiname(),
                        dataArrayPaymentGetway.get(i).getApiid(), dataArrayPaymentGetway.get(i).getLogopath()));
            else
                dataArrayPaymentGetway.set(i, new GetPayment().
                        new Apidata(false, dataArrayPaymentGetway.get(i).getBillingtype(),
                        dataArrayPaymentGetway.get(i).getApiname(),
                        dataArrayPaymentGetway.get(i).getApiid(), dataArrayPaymentGetway.get(i).getLogopath()));
        }
        refresh();
    }

    /**
     * Runs without a progress dialog. Only a success reply with discountapply "1" shows the offer
     * header, the discount message and the "main_plan_price" argument as the offer amount.
     */
    public void GetOnlineOffer() {
        final StringRequest req = new StringRequest(Request.Method.POST, WebService.BASE_URL + "onlineoffer", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    GetOffer data = new Gson().fromJson(response.toString(), GetOffer.class);

                    if (data.getReturncode().equals("0") && data.getReturndata().getError().equals("false")
                            && data.getReturndata().getData().getDiscountapply().equals("1")) {
                        offer_header.setVisibility(View.VISIBLE);
                        tv_offerprice.setVisibility(View.VISIBLE);
                        tv_offerprice.setText("Offer Amount : "+getActivity().getString(R.string.rs) + " " + bundle.getString("main_plan_price"));
                        tv_onlineoffername.setText("" + data.getReturndata().getData().getDiscountmessage());
                    } else if (data.getReturncode().equals("2") && data.getReturndata().getError().equals("true")) {
                        offer_header.setVisibility(View.GONE);
                        tv_offerprice.setVisibility(View.GONE);
                        SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                        alertDialog.setTitleText(data.getReturnmessage());
                        alertDialog.setConfirmText("Yes!");
                        alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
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
                                LoginFragment loginFragment = new LoginFragment();
                                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_body, loginFragment).commit();
                                sweetAlertDialog.dismiss();
                            }
                        }).show();
                    } else {
                        offer_header.setVisibility(View.GONE);
                        tv_offerprice.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // Parse errors are only logged, so the offer views keep whatever visibility
                    // the layout gave them.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a transport failure the offer views are hidden and no message is shown.
                offer_header.setVisibility(View.GONE);
                tv_offerprice.setVisibility(View.GONE);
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
                // Only the stored user id is sent, so the offer does not depend on the chosen
                // plan.
                params.put("userid", MainActivity.getFromSP("UserId"));
                return params;
            }
        };
        RequestQueue rQueue = App.getRequestQueue();
        rQueue.getCache().clear();
        // Allows a 600000 ms timeout with zero retries, so a single attempt can wait ten minutes
        // before the error listener hides the offer views. The other two requests keep Volley's
        // default policy.
        req.setRetryPolicy(new DefaultRetryPolicy(600000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        rQueue.add(req);
    }
}
