/*
 * Runs a payment screen with two paths: paying online through a gateway picked from a grid, or
 * asking for a pickup at a chosen date and time window. Init reads the fragment's arguments, fills
 * the amount views and wires every clickable view to onClick. onClick toggles the two panels,
 * opens the terms and refund-policy screens, and validates input before it either opens
 * PaymentDisplayProcess or posts a pickup request. The date and time pickers call back into
 * onDateSet and onTimeSet, which fill the date, fromtime and totime fields that SendPickUpRequest
 * later sends. The gateway list is static and shared with the adapter: GetPayentRequest fills it,
 * SelectPaymentType rewrites its check flags, and refresh redraws the grid.
 */
package com.synelio.customer.Payment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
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

public class MakePaymentFragment extends Fragment implements View.OnClickListener, DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener {
    LinearLayout ll_pickup,ll_online;
    TextView tv_pickup,tv_request_pickup,tv_policy,tv_terms,tv_online,tv_onlinepolicy,tv_onlineterms;
    /**
     * Held in a static field, so it can be reached without an instance; it points at the view from
     * the most recent Init call.
     */
    static TextView tv_payonline;
    CheckBox ch_terms,ch_policy,ch_onlinepolicy,ch_onlineterms;
    EditText et_date,et_fromtime,et_totime,et_remark,et_amount;
    /**
     * Init replaces this with the fragment's arguments. It must then hold "Amount", and it must
     * hold "Plan_id" for the gateway request. The online payment path adds its own keys to it
     * before handing it on.
     */
    Bundle bundle = new Bundle();
    TextView tv_amount;
    /**
     * settime tells onTimeSet which field a chosen time belongs to: "1" for the start, "2" for the
     * end. date, fromtime and totime stay empty until a picker sets them, and the pickup checks
     * rely on that. from is passed to the adapter.
     */
    String settime = "1",date="",fromtime="",totime="",from="Payment";
    RecyclerView recyclerView;
    /**
     * Gateway rows shared by this fragment, its adapter and the static helpers below.
     * GetPayentRequest checks only the first row on load, and SelectPaymentType leaves only the
     * chosen row checked.
     */
    public static ArrayList<GetPayment.Apidata> dataArrayPaymentGetway = new ArrayList<>();
    /**
     * Static so that the static refresh method can reach it; each Init call replaces it with a new
     * adapter.
     */
    public static MyAdapterHome myAdapterHome;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu would not run for this fragment.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_make_payment, container, false);
        Init(view);
        return view;
    }

    private void Init(View view) {
        // The arguments replace the field's initial empty bundle. Getters are then called on them
        // directly, so the fragment must be created with arguments that contain "Amount".
        bundle = getArguments();
        recyclerView = (RecyclerView)view.findViewById(R.id.rv);
        // The adapter wraps the shared static list itself. Later clear, add and set calls on that
        // list therefore show in the grid once notifyDataSetChanged runs.
        myAdapterHome = new MyAdapterHome(getActivity(),dataArrayPaymentGetway,from);
        // Gateways are laid out three to a row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.setAdapter(myAdapterHome);

        ll_online = (LinearLayout)view.findViewById(R.id.ll_online);
        et_amount = (EditText)view.findViewById(R.id.et_amount);
        tv_amount = (TextView)view.findViewById(R.id.tv_amount);
        // The amount from the arguments is shown as given, with the currency string in front.
        tv_amount.setText(getActivity().getString(R.string.rs)+" "+bundle.getString("Amount"));
        // A negative amount, for example "-250", is copied into the editable field as "250". Any
        // other amount leaves the field empty for the user to fill in.
        if (bundle.getString("Amount").contains("-")) {
            et_amount.setText(""+bundle.getString("Amount").replace("-",""));
        }
        tv_onlineterms = (TextView)view.findViewById(R.id.tv_onlineterms);
        tv_onlineterms.setOnClickListener(this);
        tv_onlinepolicy = (TextView)view.findViewById(R.id.tv_onlinepolicy);
        tv_onlinepolicy.setOnClickListener(this);
        tv_policy = (TextView)view.findViewById(R.id.tv_policy);
        tv_policy.setOnClickListener(this);
        tv_terms = (TextView)view.findViewById(R.id.tv_terms);
        tv_terms.setOnClickListener(this);
        ch_onlineterms = (CheckBox)view.findViewById(R.id.ch_onlineterms);
        ch_onlinepolicy = (CheckBox)view.findViewById(R.id.ch_onlinepolicy);
        ch_policy = (CheckBox)view.findViewById(R.id.ch_policy);
        ch_terms = (CheckBox)view.findViewById(R.id.ch_terms);
        et_date = (EditText)view.findViewById(R.id.et_date);
        et_date.setOnClickListener(this);
        et_fromtime = (EditText)view.findViewById(R.id.et_fromtime);
        et_fromtime.setOnClickListener(this);
        et_totime = (EditText)view.findViewById(R.id.et_totime);
        et_totime.setOnClickListener(this);
        et_remark = (EditText)view.findViewById(R.id.et_remark);
        ll_pickup = (LinearLayout)view.findViewById(R.id.ll_pickup);
        ll_pickup.setOnClickListener(this);
        tv_pickup  = (TextView)view.findViewById(R.id.tv_pickup);
        tv_pickup.setOnClickListener(this);
        tv_request_pickup  = (TextView)view.findViewById(R.id.tv_request_pickup);
        tv_request_pickup.setOnClickListener(this);
        tv_online  = (TextView)view.findViewById(R.id.tv_online);
        tv_online.setOnClickListener(this);
        tv_payonline  = (TextView)view.findViewById(R.id.tv_payonline);
        tv_payonline.setOnClickListener(this);
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes items left by other screens before the main menu is inflated and
        // the toolbar title is set.
        menu.clear();
        MainActivity.tv_title.setText("Payment");
        inflater.inflate(R.menu.menu_main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public void onClick(View v) {
        // One listener serves every clickable view, and the view id picks the action.
        switch (v.getId()){
            case R.id.et_date:
                DatePickerDialog("FromDate");
                break;
            case R.id.et_fromtime:
                // settime must be set before the picker opens, because onTimeSet reads it to
                // decide whether the time fills the start or the end field.
                settime = "1";
                TimePickerDialog("Morning");
                break;
            case  R.id.et_totime:
                settime = "2";
                TimePickerDialog("Noon");
                break;
            case  R.id.tv_online:
                // Opening either panel always hides the other. Tapping the online header while its
                // panel is open collapses it, and only expanding the panel fetches the gateway
                // list again.
                ll_pickup.setVisibility(View.GONE);
                if (ll_online.getVisibility() == View.VISIBLE){
                    ll_online.setVisibility(View.GONE);
                }else{
                    GetPayentRequest();
                    ll_online.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_onlinepolicy:
                // The policy and terms screens are added on top of this fragment and put on the
                // back stack, so pressing back returns here with the entered values kept. This
                // branch passes Type "1" with the refund-policy title.
                Bundle bundle0 = new Bundle();
                bundle0.putString("From", "Refund Policy");
                bundle0.putString("Type", "1");
                TermsandConditionFragment termsandConditionFragment0 = new TermsandConditionFragment();
                // Closes the shared navigation drawer before the new screen is shown.
                FragmentDrawer.mDrawerLayout.closeDrawer(FragmentDrawer.containerView);
                FragmentTransaction ft0 = getActivity().getSupportFragmentManager().beginTransaction();
                termsandConditionFragment0.setArguments(bundle0);
                ft0.setCustomAnimations(R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_in_left, R.anim.slide_out_left);
                ft0.add(R.id.container_body, termsandConditionFragment0);
                ft0.addToBackStack(null);
                ft0.commit();
                break;
            case  R.id.tv_onlineterms:
                Bundle bundle10 = new Bundle();
                bundle10.putString("From", "Term & Condition");
                // Same as the policy branch, but with the terms title and Type "0".
                bundle10.putString("Type", "0");
                TermsandConditionFragment termsandConditionFragment10 = new TermsandConditionFragment();
                FragmentDrawer.mDrawerLayout.closeDrawer(FragmentDrawer.containerView);
                FragmentTransaction ft10 = getActivity().getSupportFragmentManager().beginTransaction();
                termsandConditionFragment10.setArguments(bundle10);
                ft10.setCustomAnimations(R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_in_left, R.anim.slide_out_left);
                ft10.add(R.id.container_body, termsandConditionFragment10);
                ft10.addToBackStack(null);
                ft10.commit();
                break;
            case R.id.tv_payonline:
                // Checks run in order and stop at the first one that fails, showing one warning:
                // the amount is present, the amount is above zero, terms are ticked, then the
                // policy is ticked.
                if (et_amount.getText().toString().trim().length()==0){
                    CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE, getActivity(), "Oops..", "Please Enter Amount!");
                }else if (Integer.parseInt(et_amount.getText().toString().trim()) <=0){
                    CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE, getActivity(), "Oops..", "Please Enter Amount Greater Than 0!");
                }else if (!ch_onlineterms.isChecked()){
                    CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE, getActivity(), "Oops..", "Please Check Terms & Condition!");
                }else if (!ch_onlinepolicy.isChecked()){
                    CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE, getActivity(), "Oops..", "Please Check Refund Policy!");
                }else{
                    // Every checked gateway row opens a PaymentDisplayProcess screen. Because of
                    // the single-selection rule kept by the load step and SelectPaymentType, that
                    // is normally one screen. If no row is checked, nothing happens.
                    for (int  i =0; i < dataArrayPaymentGetway.size(); i++){
                        if (dataArrayPaymentGetway.get(i).isCheck()){
                            // Disabling the pay button means later taps do not reach this
                            // listener, so no further payment screens are stacked.
                            tv_payonline.setEnabled(false);
                            tv_payonline.setEnabled(false);
                            // The fragment's own argument bundle is reused and extended with the
                            // gateway id, the typed amount and applytype "0". The next screen
                            // therefore also receives the original keys, such as Amount and
                            // Plan_id.
                            this.bundle.putString("apiid",dataArrayPaymentGetway.get(i).getApiid());
                            this.bundle.putString("plan price",et_amount.getText().toString().trim());
                            this.bundle.putString("applytype","0");
                            PaymentDisplayProcess frag = new PaymentDisplayProcess();
                            frag.setArguments(this.bundle);
                            FragmentDrawer.mDrawerLayout.closeDrawer(FragmentDrawer.containerView);
                            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                            ft.setCustomAnimations(R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_in_left,R.anim.slide_out_left);
                            ft.add(R.id.container_body, frag);
                            ft.addToBackStack(null);
                            ft.commit();
                        }
                    }
                }
                break;
            case R.id.tv_pickup:
                // The pickup path checks connectivity first. It then runs the same amount checks,
                // checks that the date, both times and a remark are present, and checks that both
                // boxes are ticked; only then is the request sent.
                if (!MainActivity.NetworkChangeReceiver.isOnline(getActivity())) {
                    CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE, getActivity(), "No Internet", "Please check your internet connection or try again later!");
                }else{
                    if (et_amount.getText().toString().trim().length()==0){
                        CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE, getActivity(), "Oops..", "Please Enter Amount!");
                    }else if (Integer.parseInt(et_amount.getText().toString().trim()) <=0){
                        CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE, getActivity(), "Oops..", "Please Enter Amount Greater Than 0!");
                    }else if (date.length()==0){
                        CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE, getActivity(), "Oops..", "Please Select PickUp Date!");
                    }else if (fromtime.length()==0){
                        CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE, getActivity(), "Oops..", "Please Select From PickUp Time!");
                    }else if (totime.length()==0){
                        CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE, getActivity(), "Oops..", "Please Select To PickUp Time!");
                    }else if (et_remark.getText().toString().trim().length()==0){
                        CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE, getActivity(), "Oops..", "Please Enter Remark!");
                    }else if (!ch_terms.isChecked()){
                        CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE, getActivity(), "Oops..", "Please Check Terms & Condition!");
                    }else if (!ch_policy.isChecked()){
                        CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE, getActivity(), "Oops..", "Please Check Refund Policy!");
                    }else{
                        SendPickUpRequest();
                    }
                }
                break;
            case R.id.tv_policy:
                Bundle bundle1 = new Bundle();
                bundle1.putString("From", "Refund Policy");
                bundle1.putString("Type", "1");
                TermsandConditionFragment termsandConditionFragment1 = new TermsandConditionFragment();
                FragmentDrawer.mDrawerLayout.closeDrawer(FragmentDrawer.containerView);
                FragmentTransaction ft1 = getActivity().getSupportFragmentManager().beginTransaction();
                termsandConditionFragment1.setArguments(bundle1);
                ft1.setCustomAnimations(R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_in_left, R.anim.slide_out_left);
                ft1.add(R.id.container_body, termsandConditionFragment1);
                ft1.addToBackStack(null);
                ft1.commit();
                break;
            case  R.id.tv_request_pickup:
                // Mirrors the online toggle: the online panel is hidden, and the pickup panel
                // flips between shown and hidden without any network call.
                ll_online.setVisibility(View.GONE);
                if (ll_pickup.getVisibility() == View.VISIBLE){
                    ll_pickup.setVisibility(View.GONE);
                }else{
                    ll_pickup.setVisibility(View.VISIBLE);
                }
                break;
            case  R.id.tv_terms:
                // A local bundle that shadows the field, so the fragment's arguments are left
                // untouched.
                Bundle bundle = new Bundle();
                bundle.putString("From", "Term & Condition");
                bundle.putString("Type", "0");
                TermsandConditionFragment termsandConditionFragment = new TermsandConditionFragment();
                FragmentDrawer.mDrawerLayout.closeDrawer(FragmentDrawer.containerView);
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                termsandConditionFragment.setArguments(bundle);
                ft.setCustomAnimations(R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_in_left, R.anim.slide_out_left);
                ft.add(R.id.container_body, termsandConditionFragment);
                ft.addToBackStack(null);
                ft.commit();
                break;
        }
    }
    private void DatePickerDialog(String tag) {
        // The calendar starts at the current moment. The picker opens on today and is limited to
        // the current year and to dates from today onward, so a past pickup date cannot be picked.
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setYearRange(calendar.get(Calendar.YEAR), calendar.get(Calendar.YEAR));
        datePickerDialog.setMinDate(calendar);
        datePickerDialog.show(getActivity().getFragmentManager(), tag);
    }
    private void TimePickerDialog(String tag) {
        Calendar calendar = Calendar.getInstance();
        // Opens at the current hour and minute in 24-hour mode. The tag differs for each field,
        // but onTimeSet uses settime rather than the tag.
        TimePickerDialog tpd = TimePickerDialog.newInstance(MakePaymentFragment.this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        tpd.show(getActivity().getFragmentManager(), tag);
    }
    private void SendPickUpRequest() {
        // This progress dialog is closed by isProgressHide, both after the reply is parsed and in
        // the error listener.
        CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.PROGRESS_TYPE, getActivity(), "Sending Request...", "Please Wait");
        StringRequest postRequest = new StringRequest(Request.Method.POST, WebService.BASE_URL+"paymentpickuprequest", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    GetPayment model = new Gson().fromJson(response.toString(), GetPayment.class);
                    CommanDialog.isProgressHide();
                    // A reply with returncode "0" and error "false" counts as success: the picked
                    // values and the fields are cleared and the pickup panel closes. returncode
                    // "2" with error "true" shows the server message and logs out once the user
                    // confirms. Any other reply shows the server message as a failure.
                    if (model.getReturncode().equals("0") && model.getReturndata().getError().equals("false")) {
                        CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.ERROR_TYPE,getActivity(),"Success","PickUp Request Sent.");
                        date = "";fromtime ="";totime = "";
                        et_date.setText("");et_totime.setText("");et_fromtime.setText("");et_remark.setText("");
                        ll_pickup.setVisibility(View.GONE);
                    }else if(model.getReturncode().equals("2") && model.getReturndata().getError().equals("true")) {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(model.getReturnmessage()).setConfirmText("Yes!")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        // On confirmation the stored session values are cleared,
                                        // the toolbar is hidden, the whole back stack is popped
                                        // and the login screen replaces the content.
                                        MainActivity.setidInSP("UserId",null);
                                        MainActivity.setidInSP("username",null);
                                        MainActivity.setidInSP("apikey",null);
                                        MainActivity.setidInSP("IMEI",null);
                                        MainActivity.setidInSP("UserId",null);
                                        MainActivity.setidInSP("Mobile",null);
                                        MainActivity.mToolbar.setVisibility(View.GONE);
                                        getActivity().getSupportFragmentManager().popBackStack (null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                        LoginFragment loginFragment = new LoginFragment();
                                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_body, loginFragment).commit();
                                        sDialog.dismiss();
                                    }
                                })
                                .show();
                    }else{
                        CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.NORMAL_TYPE,getActivity(),"Fail",model.getReturnmessage());
                    }
                } catch (Exception e) {
                    // Any exception thrown while handling the reply, such as one from malformed
                    // JSON or an absent returndata, ends here and shows a generic reply error.
                    e.printStackTrace();
                    CommanDialog.showReplyError(getActivity());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures close the progress dialog and show Volley's error
                // message.
                CommanDialog.isProgressHide();
                CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE,getActivity(),"Oops!",error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // The stored api key is sent as the Authorization header on every call from this
                // screen.
                headers.put("Authorization", MainActivity.getFromSP("apikey"));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                // pickupdate is sent as day-month-year and both hours as HH:mm, exactly as
                // onDateSet and onTimeSet built them.
                Map<String, String> params = new HashMap<>(); // Request parameters
                params.put("userid",MainActivity.getFromSP("UserId"));
                params.put("pickupdate",date);
                params.put("pickupfromhour",fromtime);
                params.put("pickuptohour",totime);
                params.put("remarks",et_remark.getText().toString().trim());
                return params;
            }
        };
        RequestQueue queue = App.getRequestQueue();
        // This clears the whole shared queue's cache, not only an entry for this request, before
        // the request is queued.
        queue.getCache().clear();
        queue.add(postRequest);
    }
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
     // The picker's month is zero-based, so one is added. For example, day 5 of the third month
     // arrives with monthOfYear 2, which gives date "5-3-" followed by the year, and gettime is
     // the year followed by "/3/5". Neither is zero-padded.
     int month = monthOfYear + 1;
     date =  dayOfMonth +"-"+month+"-"+year;
     String gettime = year + "/" +month+"/"+dayOfMonth;
     // Only the displayed text goes through CommanDialog's formatter; the raw date string is what
     // gets sent.
     et_date.setText(""+CommanDialog.CalanderDateFormate(gettime));
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
       // The hour and the minute are padded to two digits, so 9 and 5 give "09:05" and 14 and 30
       // give "14:30". The seconds argument is not used.
       String hour = hourOfDay < 10 ? "0" + hourOfDay : "" + hourOfDay;
       String minutes = minute < 10 ? "0" + minute : "" + minute;
        // settime picks the target field; any value other than "1" or "2" leaves both times
        // unchanged.
        if (settime.equals("1")){
            fromtime = hour + ":" + minutes;
            et_fromtime.setText(""+fromtime);
        }else if (settime.equals("2")){
            totime = hour + ":" + minutes;
            et_totime.setText(""+totime);
        }
    }
    private void GetPayentRequest() {
        // Fetches the gateways available for the plan in the arguments; the tv_online branch calls
        // this each time it expands the online panel.
        CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.PROGRESS_TYPE, getActivity(), "Get Payment Type...", "Please Wait");
        StringRequest postRequest = new StringRequest(Request.Method.POST, WebService.BASE_URL+"requestpayment", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    GetPayment model = new Gson().fromJson(response.toString(), GetPayment.class);
                    CommanDialog.isProgressHide();
                    // The list is emptied for every reply that parses. A logout reply or a failure
                    // reply therefore leaves the grid empty once refresh runs.
                    dataArrayPaymentGetway.clear();
                    if (model.getReturncode().equals("0") && model.getReturndata().getError().equals("false")) {
                        if (model.getReturndata().getApidata().length >0){
                            for (int i = 0; i < model.getReturndata().getApidata().length; i++) {
                                // The first gateway arrives already checked, which gives a default
                                // choice. With three gateways, for example, the flags come out
                                // true, false, false.
                                if (i==0){
                                    dataArrayPaymentGetway.add(new GetPayment().new Apidata(true,model.getReturndata().getApidata()[i].getBillingtype(),model.getReturndata().getApidata()[i].getApiname(),model.getReturndata().getApidata()[i].getApiid(),model.getReturndata().getApidata()[i].getLogopath()));
                                }else{
                                    dataArrayPaymentGetway.add(new GetPayment().new Apidata(false,model.getReturndata().getApidata()[i].getBillingtype(),model.getReturndata().getApidata()[i].getApiname(),model.getReturndata().getApidata()[i].getApiid(),model.getReturndata().getApidata()[i].getLogopath()));
                                }
                            }
                        }
                    }else if(model.getReturncode().equals("2") && model.getReturndata().getError().equals("true")) {
                        // Handles the logout reply the same way as the pickup request does.
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(model.getReturnmessage()).setConfirmText("Yes!")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        MainActivity.setidInSP("UserId",null);
                                        MainActivity.setidInSP("username",null);
                                        MainActivity.setidInSP("apikey",null);
                                        MainActivity.setidInSP("IMEI",null);
                                        MainActivity.setidInSP("UserId",null);
                                        MainActivity.setidInSP("Mobile",null);
                                        MainActivity.mToolbar.setVisibility(View.GONE);
                                        getActivity().getSupportFragmentManager().popBackStack (null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                        LoginFragment loginFragment = new LoginFragment();
                                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_body, loginFragment).commit();
                                        sDialog.dismiss();
                                    }
                                })
                                .show();
                    }else{
                        CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.NORMAL_TYPE,getActivity(),"Fail",model.getReturnmessage());
                    }
                    // Runs after every branch that parsed, so the grid is redrawn from the updated
                    // list.
                    refresh();
                } catch (Exception e) {
                    e.printStackTrace();
                    CommanDialog.showReplyError(getActivity());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommanDialog.isProgressHide();
                CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE,getActivity(),"Oops!",error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", MainActivity.getFromSP("apikey"));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>(); // Request parameters
                params.put("userid",MainActivity.getFromSP("UserId"));
                // Plan_id comes from the fragment's arguments and is sent with the stored user id.
                params.put("planid",bundle.getString("Plan_id"));
                return params;
            }
        };
        RequestQueue queue = App.getRequestQueue();
        queue.getCache().clear();
        queue.add(postRequest);
    }
    /**
     * Posts notifyDataSetChanged through a Handler bound to the calling thread's looper, so the
     * calling thread needs a looper. Volley delivers responses on the main thread, so from there
     * the redraw runs on a later pass of the main loop. myAdapterHome must already have been
     * created by Init.
     */
    public static void refresh(){
        Handler handler = new Handler();
        final Runnable r = new Runnable(){
           public void run() {
               myAdapterHome.notifyDataSetChanged();
           }
        };
        handler.post(r);
    }
    /**
     * Rebuilds every row as a new Apidata whose flag is true only at position, keeping the other
     * fields unchanged. For example, position 1 with three rows gives false, true, false, and a
     * position outside the list leaves every row unchecked. The grid is then redrawn through
     * refresh.
     */
    public static void SelectPaymentType(int position){
       for (int i=0; i < dataArrayPaymentGetway.size(); i++){
        if (i == position){
            dataArrayPaymentGetway.set(i,new GetPayment().new Apidata(true,dataArrayPaymentGetway.get(i).getBillingtype(),dataArrayPaymentGetway.get(i).getApiname(),dataArrayPaymentGetway.get(i).getApiid(),dataArrayPaymentGetway.get(i).getLogopath()));
        }else{
            dataArrayPaymentGetway.set(i,new GetPayment().new Apidata(false,dataArrayPaymentGetway.get(i).getBillingtype(),dataArrayPaymentGetway.get(i).getApiname(),dataArrayPaymentGetway.get(i).getApiid(),dataArrayPaymentGetway.get(i).getLogopath()));
        }
       }
        refresh();
    }
}
