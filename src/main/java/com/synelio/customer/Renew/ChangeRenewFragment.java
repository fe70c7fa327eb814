/*
 * Drives a plan-renewal screen. It shows the current plan's name and status from the fragment
 * arguments and loads plan categories and durations from the server. Once both a category and a
 * duration are chosen, it posts for the matching plans and shows a plan's price when one is
 * picked. After validating the choices it pushes RenewPlanFragment with the selection added to the
 * same Bundle. Each display list keeps a placeholder at index 0 while its ID and price lists do
 * not, so spinner position p maps to index p-1. A reply with return code "2" clears the stored
 * login and returns to LoginFragment.
 */
package com.synelio.customer.Renew;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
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
import com.synelio.customer.Api.WebService;
import com.synelio.customer.App;
import com.synelio.customer.Fragment.Drawer.FragmentDrawer;
import com.synelio.customer.Login.LoginFragment;
import com.synelio.customer.MainActivity;
import com.synelio.customer.Model.Getplantype;
import com.synelio.customer.Model.PlanList;
import com.synelio.customer.R;
import com.synelio.customer.Util.CommanDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ChangeRenewFragment extends Fragment implements View.OnClickListener {
    TextView tv_plan,tv_plandetails;
    TextView tv_renew,tv_amount_value;
    Spinner spncategory,spnduration,spname;
    CheckBox ch_applynow;
    /**
     * Backs adapter_plancategories and starts with the "Select Plan Category" placeholder;
     * plan_spncategoriesID holds the matching IDs with no placeholder, so the ID for spinner
     * position 2 is at index 1.
     */
    ArrayList<String> plan_spncategories=new ArrayList<>();
    ArrayList<String> plan_spnduration=new ArrayList<>();
    ArrayList<String> plan_name=new ArrayList<>();
    ArrayList<String> plan_spncategoriesID=new ArrayList<>();
    ArrayList<String> plan_spndurationID=new ArrayList<>();
    ArrayList<String> plan_nameID=new ArrayList<>();
    /**
     * plan_price, main_plan_price and plan_nameID are filled in lockstep from the same plan
     * entries in GetPlanList, so one index (spinner position minus 1) addresses all three.
     */
    ArrayList<String> plan_price=new ArrayList<>();
    ArrayList<String> main_plan_price=new ArrayList<>();
    /**
     * The adapters wrap the lists above directly, so the code mutates a list and then calls
     * notifyDataSetChanged to refresh its spinner.
     */
    ArrayAdapter<String> adapter_plancategories,adapter_duration,adapter_name;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu runs and sets the toolbar title.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_renew, container, false);
        Init(view);
        return view;
    }
    /**
     * Init replaces this with the Bundle returned by getArguments(); onClick later writes the
     * selection into it, so the next screen gets the incoming keys plus the new ones, with "Plan
     * Name" overwritten by the newly chosen plan.
     */
    Bundle bundle=new Bundle();
    private void Init(View view) {
        // Callers must supply arguments containing a "Status" string: "1" shows Active in
        // madical_color, and any other value shows Deactive in slidertextcolor.
        bundle=getArguments();
        ch_applynow=(CheckBox)view.findViewById(R.id.ch_applynow);
        tv_plandetails=(TextView)view.findViewById(R.id.tv_plandetails);
        if (bundle.getString("Status").equals("1")){
            tv_plandetails.setTextColor(getResources().getColor(R.color.madical_color));
            tv_plandetails.setText("Active");
        }
        else {
            tv_plandetails.setTextColor(getResources().getColor(R.color.slidertextcolor));
            tv_plandetails.setText("Deactive");
        }
        tv_plan=(TextView)view.findViewById(R.id.tv_plan);
        tv_plan.setText(bundle.getString("Plan Name"));
        tv_amount_value=(TextView)view.findViewById(R.id.tv_amount_value);

        spncategory=(Spinner)view.findViewById(R.id.spncategory);
        spnduration=(Spinner)view.findViewById(R.id.spnduration);
        spname=(Spinner)view.findViewById(R.id.spname);
        // Each spinner starts with only its placeholder so it has something to show before
        // GetPlanDatils fills the category and duration lists.
        plan_spncategories.clear();
        plan_spncategories.add("Select Plan Category");
        adapter_plancategories=new ArrayAdapter<String>(getActivity(),R.layout.row_spinner,R.id.tv_spinner,plan_spncategories);
        spncategory.setAdapter(adapter_plancategories);
        spncategory.setSelection(0);

        plan_spnduration.clear();
        plan_spnduration.add("Select Plan Duration");
        adapter_duration=new ArrayAdapter<String>(getActivity(),R.layout.row_spinner,R.id.tv_spinner,plan_spnduration);
        spnduration.setAdapter(adapter_duration);
        spnduration.setSelection(0);

        plan_name.clear();
        plan_name.add("Select Plan");
        adapter_name=new ArrayAdapter<String>(getActivity(),R.layout.row_spinner,R.id.tv_spinner,plan_name);
        spname.setAdapter(adapter_name);
        spname.setSelection(0);


        tv_renew=(TextView)view.findViewById(R.id.tv_renew);
        tv_renew.setOnClickListener(this);
        // The request is asynchronous; categories and durations appear only when onResponse
        // rebuilds their lists.
        GetPlanDatils();
        // Acts only when a real duration is already chosen and the new category is real: it clears
        // the price and plans and resets duration to the placeholder, so the user has to pick a
        // duration again, which re-fetches plans for the new category.
        spncategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (!spnduration.getSelectedItem().toString().equals("Select Plan Duration")){
                    try{
                        if (!spncategory.getSelectedItem().toString().equals("Select Plan Category")) {
                            tv_amount_value.setText("-");
                            // Moving duration back to position 0 makes the duration listener see
                            // its placeholder and do nothing, so no request is sent with a stale
                            // pairing.
                            spnduration.setSelection(0);
                            plan_name.clear();
                            plan_name.add("Select Plan");
                            adapter_name.notifyDataSetChanged();
                            spname.setSelection(0);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spnduration.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, final int i, long l) {
                if (!spnduration.getSelectedItem().toString().equals("Select Plan Duration")){
                    try {
                        // Clears any earlier price; onClick rejects "-" as an unavailable price
                        // until a plan is picked again.
                        tv_amount_value.setText("-");
                        if (!spncategory.getSelectedItem().toString().equals("Select Plan Category") && !spnduration.getSelectedItem().toString().equals("Select Plan Duration")) {

                            plan_name.clear();
                            plan_name.add("Select Plan");
                            adapter_name.notifyDataSetChanged();
                            spname.setSelection(0);
                            // Maps positions to IDs by subtracting the placeholder, e.g. category
                            // position 2 and duration position 1 send plan_spncategoriesID[1] and
                            // plan_spndurationID[0]; an index error, such as a category list not
                            // yet loaded, is caught below.
                            GetPlanList(MainActivity.getFromSP("UserId"), plan_spncategoriesID.get(spncategory.getSelectedItemPosition() - 1), plan_spndurationID.get(i - 1));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spname.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Row i maps to plan_price[i-1], e.g. the third row (i=2) shows R.string.rs
                // followed by plan_price[1].
                if (!spname.getSelectedItem().toString().equals("Select Plan")){
                    try{
                        tv_amount_value.setText(getActivity().getString(R.string.rs)+" "+plan_price.get(i-1));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items left by the previous fragment before inflating menu_main, and sets the
        // title on the shared static toolbar TextView.
        menu.clear();
        MainActivity.tv_title.setText("Renewal");
        inflater.inflate(R.menu.menu_main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_renew:
                // Checks run in order: each spinner off its placeholder, then the selected plan's
                // price parsed as an int must be above 0 (e.g. "0" gives the amount warning), then
                // the amount field must not still read "-".
                if (spncategory.getSelectedItem().equals("Select Plan Category")) {
                    CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE, getActivity(), "Oops..", "Select Plan Category!");
                }
                else if (spnduration.getSelectedItem().equals("Select Plan Duration")) {
                    CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE, getActivity(), "Oops..", "Select Plan Duration!");
                }
                else if (spname.getSelectedItem().equals("Select Plan")) {
                    CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE, getActivity(), "Oops..", "Select Plan!");
                }
                else if (Integer.parseInt(plan_price.get(spname.getSelectedItemPosition()-1))<=0){
                    CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE, getActivity(), "Oops..", "Please Enter Amount Greater Than 0!");
                }
                else if (tv_amount_value.getText().toString().equals("-")){
                    CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE, getActivity(), "Oops..", "Price Of Plan Unavailable!");
                }
                else {
                    // Display strings are read at the raw spinner position, which includes the
                    // placeholder, while IDs and prices are read at position minus 1.
                    bundle.putString("plan category", plan_spncategories.get(spncategory.getSelectedItemPosition()));
                    bundle.putString("plan categoryId", plan_spncategoriesID.get(spncategory.getSelectedItemPosition()-1));
                    bundle.putString("Plan Name", plan_name.get(spname.getSelectedItemPosition()));
                    bundle.putString("Plan_id", plan_nameID.get(spname.getSelectedItemPosition() - 1));
                    bundle.putString("plan duration", plan_spnduration.get(spnduration.getSelectedItemPosition()));
                    bundle.putString("plan price", plan_price.get(spname.getSelectedItemPosition()-1));
                    bundle.putString("main_plan_price", main_plan_price.get(spname.getSelectedItemPosition()-1));
                    if (ch_applynow.isChecked()) {
                        bundle.putString("applytype", "1"); //0:applynext=normal, 1=applynow
                    }else {
                        bundle.putString("applytype", "0"); //0:applynext=normal, 1=applynow
                    }
                    RenewPlanFragment renewPlanFragment = new RenewPlanFragment();
                    renewPlanFragment.setArguments(bundle);
                    // Closes the navigation drawer through FragmentDrawer's static references
                    // before the new screen is shown.
                    FragmentDrawer.mDrawerLayout.closeDrawer(FragmentDrawer.containerView);
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    // Arguments are enter, exit, pop-enter and pop-exit animations in that order.
                    fragmentTransaction.setCustomAnimations(R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_in_left, R.anim.slide_out_left);
                    // add rather than replace leaves this fragment in container_body beneath
                    // RenewPlanFragment, and addToBackStack lets Back pop back to it.
                    fragmentTransaction.add(R.id.container_body, renewPlanFragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
                break;
        }
    }

    /**
     * Fetches plan categories and validities with a GET that carries the stored UserId in the
     * query string and the stored apikey as the Authorization header.
     */
    public void GetPlanDatils(){
        String url=WebService.BASE_URL+"getplantype?userid="+MainActivity.getFromSP("UserId");
        StringRequest stringRequest=new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Gson gson = new Gson();
                    Getplantype getplantype = gson.fromJson(response.toString(), Getplantype.class);
                    // Success needs return code "0" and error "false"; both lists are rebuilt with
                    // the placeholder first and their ID lists without one, which keeps the
                    // position-minus-1 mapping.
                    if (getplantype.getReturncode().equals("0") && getplantype.getReturndata().getError().equals("false")) {
                        plan_spncategories.clear();
                        plan_spncategoriesID.clear();
                        plan_spncategories.add("Select Plan Category");
                        for (int i = 0; i < getplantype.getReturndata().getPlancategory().size(); i++) {
                            plan_spncategories.add(getplantype.getReturndata().getPlancategory().get(i).getName());
                            plan_spncategoriesID.add(getplantype.getReturndata().getPlancategory().get(i).getId());
                        }
                        adapter_plancategories.notifyDataSetChanged();

                        plan_spnduration.clear();
                        plan_spndurationID.clear();
                        plan_spnduration.add("Select Plan Duration");
                        for (int i = 0; i < getplantype.getReturndata().getPlanvalidity().size(); i++) {
                            plan_spnduration.add(getplantype.getReturndata().getPlanvalidity().get(i).getName());
                            plan_spndurationID.add(getplantype.getReturndata().getPlanvalidity().get(i).getId());
                        }
                        adapter_duration.notifyDataSetChanged();
                    }
                    else if (getplantype.getReturncode().equals("2") && getplantype.getReturndata().getError().equals("true")){
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(getplantype.getReturnmessage())
                                .setConfirmText("Yes!")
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
                                        getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                        LoginFragment fragment=new LoginFragment();
                                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_body,fragment).commit();
                                        sDialog.dismiss();
                                    }
                                })
                                .show();
                    }
                    else{
                        // Any other code or error pairing shows the server's message as is.
                        CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.NORMAL_TYPE, getActivity(), "Oops!", "" + getplantype.getReturnmessage());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    CommanDialog.showReplyError(getActivity());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures show Volley's error message.
                CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.NORMAL_TYPE, getActivity(), "Oops!", "" + error.getMessage());
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", MainActivity.getFromSP("apikey"));
                return params;
            }
        };
        RequestQueue requestQueue= App.getRequestQueue();
        // Clears the whole cache of the app-wide queue, not just this URL, so the reply is fetched
        // from the server.
        requestQueue.getCache().clear();
        // Timeout is 10*60*1000 = 600000 ms (ten minutes) with 0 retries, so a failure reaches the
        // error listener after one attempt.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10*60*1000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Posts the chosen user, category ID and validity ID as form fields and fills the plan spinner
     * with the plans returned.
     */
    public void GetPlanList(final String userid,final String plancategories,final String planvalidity){
        StringRequest stringRequest=new StringRequest(Request.Method.POST, WebService.BASE_URL+"getplanlist", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    Gson gson=new Gson();
                    PlanList planList = gson.fromJson(response.toString(), PlanList.class);
                    // Hides the shared progress indicator as soon as any reply arrives, before the
                    // body is checked.
                    CommanDialog.isProgressHide();
                    if (planList.getReturncode().equals("0") && planList.getReturndata().getError().equals("false")){
                        // All four lists are cleared together and refilled from each plandata
                        // element, so plan_name always holds one more entry (the placeholder) than
                        // the ID and price lists.
                        plan_name.clear();
                        plan_price.clear();
                        plan_nameID.clear();
                        main_plan_price.clear();
                        plan_name.add("Select Plan");
                        for (int i=0;i<planList.getReturndata().getPlandata().length;i++){
                            plan_name.add(planList.getReturndata().getPlandata()[i].getPlan_name());
                            plan_price.add(planList.getReturndata().getPlandata()[i].getPlan_price());
                            plan_nameID.add(planList.getReturndata().getPlandata()[i].getPlan_id());
                            main_plan_price.add(planList.getReturndata().getPlandata()[i].getMain_plan_price());
                        }
                        adapter_name.notifyDataSetChanged();
                    }
                    else if (planList.getReturncode().equals("2") && planList.getReturndata().getError().equals("true")){
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(planList.getReturnmessage())
                                .setConfirmText("Yes!")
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
                                        getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                        LoginFragment fragment=new LoginFragment();
                                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_body,fragment).commit();
                                        sDialog.dismiss();
                                    }
                                })
                                .show();
                    }
                    else{
                        // Other return codes show the server message under a "Get Plan Fail"
                        // title.
                        CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.NORMAL_TYPE,getActivity(),"Get Plan Fail",planList.getReturnmessage());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    CommanDialog.showReplyError(getActivity());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The progress indicator is hidden on failure too, so it does not stay on screen
                // after a network error.
                CommanDialog.isProgressHide();
                CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE, getActivity(), "Oops!", error.getMessage());
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Authorization", MainActivity.getFromSP("apikey"));
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes this map as the POST body; the keys are the field names the
                // getplanlist endpoint receives.
                Map<String, String> params = new HashMap<>();
                params.put("userid", userid);
                params.put("plancategory", plancategories);
                params.put("planvalidity", planvalidity);
                return params;
            }
        };
        // Uses the same cache clearing and ten-minute, no-retry policy as GetPlanDatils.
        RequestQueue requestQueue= App.getRequestQueue();
        requestQueue.getCache().clear();
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10*60*1000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }
}
