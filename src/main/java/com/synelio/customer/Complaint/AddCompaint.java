/*
 * Shows a form for filing a complaint, with the user name, a complaint-type spinner, a priority
 * spinner, a remark field and a send button. When the view is built, each spinner gets a hint
 * entry and the form starts two POST requests to the same endpoint, one with type "0" and one with
 * type "1", whose replies refill the spinners. Send checks connectivity, both selections and the
 * remark, then posts the complaint. On success it broadcasts "UpdateComplaint" and returns to the
 * previous screen. A reply with code "2" and error "true" opens a dialog whose confirm clears the
 * stored session values and shows the login fragment.
 */
package com.synelio.customer.Complaint;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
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
import com.synelio.customer.Api.WebService;
import com.synelio.customer.App;
import com.synelio.customer.Fragment.Drawer.FragmentDrawer;
import com.synelio.customer.Login.LoginFragment;
import com.synelio.customer.MainActivity;
import com.synelio.customer.Model.AddComplaint;
import com.synelio.customer.Model.GetComplaintType;
import com.synelio.customer.R;
import com.synelio.customer.Util.CommanDialog;
import com.synelio.customer.Util.SpinnerWithHint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves as its own click listener, and onClick tells the views apart by id.
 */
public class AddCompaint extends Fragment implements View.OnClickListener {
    View view;
    TextView tv_username, tv_send;
    SpinnerWithHint spntype, spnprority;
    ArrayAdapter<String> adapter_comptype, adapter_compprority;
    EditText et_remark;
    /**
     * The two display lists hold the hint text at index 0 and the ID lists do not, so spinner
     * position p matches ID index p - 1. For example, position 2 maps to array_comptypeID.get(1).
     */
    ArrayList<String> array_comptype = new ArrayList<String>(), array_prority = new ArrayList<String>(),
            array_comptypeID = new ArrayList<String>(), array_prorityID = new ArrayList<>();

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the host would not call onCreateOptionsMenu for this fragment, and the
        // title would not change.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_complaint, container, false);
        tv_username = (TextView) view.findViewById(R.id.tv_username);
        // The user name comes from the values MainActivity keeps in shared preferences, which are
        // filled at login.
        tv_username.setText(MainActivity.getFromSP("username"));
        et_remark = (EditText) view.findViewById(R.id.et_remark);
        tv_send = (TextView) view.findViewById(R.id.tv_send);
        tv_send.setOnClickListener(this);
        spntype = (SpinnerWithHint) view.findViewById(R.id.spntype);
        // Seeding the hint before the adapter is attached lets the spinner show it while the
        // server request is pending.
        array_comptype.add("Select Type");
        // The adapter wraps array_comptype itself, so the response handler changes this list in
        // place and then calls notifyDataSetChanged to redraw.
        adapter_comptype = new ArrayAdapter<String>(getActivity(), R.layout.row_spinner, R.id.tv_spinner, array_comptype);
        spntype.setAdapter(adapter_comptype);
        spntype.setSelection(0);
        spnprority = (SpinnerWithHint) view.findViewById(R.id.spnprority);
        array_prority.add("Select Priority");
        adapter_compprority = new ArrayAdapter<String>(getActivity(), R.layout.row_spinner, R.id.tv_spinner, array_prority);
        spnprority.setAdapter(adapter_compprority);
        spnprority.setSelection(0);
        // Both requests go onto the queue together, and their replies may arrive in either order.
        // Each handler touches only its own pair of lists, so the order does not matter.
        GetCompType();
        GetCompPrority();
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes items added by the activity or an earlier fragment, so menu_main
        // is not stacked on top of them. The title is set on the shared toolbar.
        menu.clear();
        MainActivity.tv_title.setText("Add Complaint");
        inflater.inflate(R.menu.menu_main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void GetCompType() {
        // The same endpoint serves both lists. The type parameter set in getParams below ("0"
        // here) picks the complaint types.
        StringRequest sr = new StringRequest(Request.Method.POST, WebService.BASE_URL + "getcomplainttype", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    GetComplaintType get = new Gson().fromJson(response.toString(), GetComplaintType.class);
                    // The checks are nested: code "0" with an error flag other than "false" shows
                    // nothing and leaves the hint as the only entry.
                    if (get.getReturncode().equals("0")) {
                        if (get.getReturndata().getError().equals("false")) {
                            // Clearing and re-adding the hint keeps the index-0 hint rule when the
                            // list is refilled, and stops entries from piling up if the handler
                            // runs again.
                            array_comptype.clear();
                            array_comptypeID.clear();
                            array_comptype.add("Select Type");
                            // Names and ids are appended in the same order, so the lists stay
                            // aligned. For example, data [{id "5", name "Billing"}, {id "7", name
                            // "Service"}] gives display ["Select Type", "Billing", "Service"] and
                            // ids ["5", "7"].
                            for (int i = 0; i < get.getReturndata().getData().length; i++) {
                                array_comptype.add(get.getReturndata().getData()[i].getName());
                                array_comptypeID.add(get.getReturndata().getData()[i].getId());
                            }
                            adapter_comptype.notifyDataSetChanged();
                        }
                    } else if (get.getReturncode().equals("2") && get.getReturndata().getError().equals("true")) {
                        // Code "2" with error "true" is handled as an invalid session. The dialog
                        // title is the server message, and the session is cleared only when the
                        // user confirms.
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(get.getReturnmessage())
                                .setConfirmText("Yes!")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        // Setting each key to null wipes the stored identity, so
                                        // getFromSP no longer returns the user id or api key for
                                        // later requests.
                                        MainActivity.setidInSP("UserId", null);
                                        MainActivity.setidInSP("username", null);
                                        MainActivity.setidInSP("apikey", null);
                                        MainActivity.setidInSP("IMEI", null);
                                        MainActivity.setidInSP("UserId", null);
                                        MainActivity.setidInSP("Mobile", null);
                                        MainActivity.mToolbar.setVisibility(View.GONE);
                                        // Popping the whole back stack inclusively before
                                        // replacing container_body means Back cannot lead into
                                        // screens from the ended session. The toolbar is hidden
                                        // above for the login screen.
                                        getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                        LoginFragment loginFragment = new LoginFragment();
                                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_body, loginFragment).commit();
                                        sweetAlertDialog.dismiss();
                                    }
                                })
                                .show();
                    } else {
                        // Any other code shows the server message. The "" + concatenation turns a
                        // null message into the text "null" instead of throwing.
                        CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.NORMAL_TYPE, getActivity(), "Oops!", "" + get.getReturnmessage());
                    }
                } catch (Exception e) {
                    // Parse errors, and null fields hit by the getter chains (for example a
                    // missing returndata), land here and show a generic reply error.
                    e.printStackTrace();
                    CommanDialog.showReplyError(getActivity());
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                // Hides any progress indicator CommanDialog may be showing before the error dialog
                // opens. The Volley message can be null for some failures.
                CommanDialog.isProgressHide();
                CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE, getActivity(), "Oops!", error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The stored api key is sent as the whole Authorization value, with no scheme
                // prefix.
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", MainActivity.getFromSP("apikey"));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the request body, so the stored user id is
                // read at send time.
                Map<String, String> params = new HashMap<String, String>();
                params.put("userid", MainActivity.getFromSP("UserId"));
                params.put("type", "0");
                return params;
            }
        };
        RequestQueue rq = App.getRequestQueue();
        // This clears the entire cache of the app-wide queue, not only entries for this URL, and
        // affects every request that shares it.
        rq.getCache().clear();
        rq.add(sr);
    }

    private void GetCompPrority() {
        // This is the same endpoint as GetCompType; type "1" in getParams below selects the
        // priority list.
        StringRequest sr = new StringRequest(Request.Method.POST, WebService.BASE_URL + "getcomplainttype", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    GetComplaintType get = new Gson().fromJson(response.toString(), GetComplaintType.class);
                    // Unlike GetCompType, both checks share one condition here, so code "0" with a
                    // non-"false" error falls through to the message dialog.
                    if (get.getReturncode().equals("0") && get.getReturndata().getError().equals("false")) {
                        array_prority.clear();
                        array_prorityID.clear();
                        // Re-adding the hint after the clear keeps the position-minus-one mapping
                        // that AddComplaint relies on.
                        array_prority.add("Select Priority");
                        for (int i = 0; i < get.getReturndata().getData().length; i++) {
                            array_prority.add(get.getReturndata().getData()[i].getName());
                            array_prorityID.add(get.getReturndata().getData()[i].getId());
                        }
                        adapter_compprority.notifyDataSetChanged();
                    } else if (get.getReturncode().equals("2") && get.getReturndata().getError().equals("true")) {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(get.getReturnmessage())
                                .setConfirmText("Yes!")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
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
                                })
                                .show();
                    } else {
                        CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.NORMAL_TYPE, getActivity(), "Oops!", "" + get.getReturnmessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CommanDialog.showReplyError(getActivity());
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                // The handling matches GetCompType, so a network failure on either list shows the
                // same warning dialog.
                CommanDialog.isProgressHide();
                CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE, getActivity(), "Oops!", error.getMessage());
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("userid", MainActivity.getFromSP("UserId"));
                // Priority lookup; the reply has the same shape as the type list and is parsed
                // with the same GetComplaintType model.
                params.put("type", "1");
                return params;
            }
        };
        RequestQueue rq = App.getRequestQueue();
        rq.getCache().clear();
        rq.add(sr);
    }

    /**
     * Only onClick calls this, and only after it has checked that both spinners are off their hint
     * entries. getParams below depends on that, because it subtracts one from each position.
     */
    private void AddComplaint() {
        StringRequest sr = new StringRequest(Request.Method.POST, WebService.BASE_URL + "complaintregister", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    AddComplaint get = new Gson().fromJson(response.toString(), AddComplaint.class);
                    if (get.getReturncode().equals("0") && get.getReturndata().getError().equals("false")) {
                        // Broadcasting the "UpdateComplaint" action lets any receiver registered
                        // for it, such as a list screen, refresh after the new complaint is saved.
                        Intent intent = new Intent("UpdateComplaint");
                        getActivity().sendBroadcast(intent);
                        // The success dialog shows the complaint number returned by the server.
                        // The cancel button is hidden, so the user leaves it through confirm.
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText("Success")
                                .setContentText("Complaint Added with\n" + get.getReturndata().getData().getComplaintnumber())
                                .setConfirmText("Ok")
                                .showCancelButton(false)
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                    }
                                }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // Pops one entry, which leaves this form if it was opened with
                                // addToBackStack. The dialog is dismissed afterwards.
                                getActivity().getSupportFragmentManager().popBackStack();
                                sweetAlertDialog.dismiss();
                            }
                        }).show();
                    } else if (get.getReturncode().equals("2") && get.getReturndata().getError().equals("true")) {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(get.getReturnmessage())
                                .setConfirmText("Yes!")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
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
                                })
                                .show();
                    } else {
                        // The shape matches the two loaders: code "2" with error "true" forces a
                        // logout, and every other failure shows the server message.
                        CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.NORMAL_TYPE, getActivity(), "Oops!", "" + get.getReturnmessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CommanDialog.showReplyError(getActivity());
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                CommanDialog.isProgressHide();
                CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE, getActivity(), "Oops!", error.getMessage());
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("userid", MainActivity.getFromSP("UserId"));
                // Spinner position minus one indexes the ID list. For example, selecting the
                // second real type (position 2) sends array_comptypeID.get(1).
                params.put("complainttype", array_comptypeID.get(spntype.getSelectedItemPosition() - 1));
                params.put("complaintprority", array_prorityID.get(spnprority.getSelectedItemPosition() - 1));
                // The remark is sent exactly as typed. Trimming is used only to check for
                // emptiness in onClick.
                params.put("remarks", et_remark.getText().toString());
                return params;
            }
        };
        RequestQueue rq = App.getRequestQueue();
        rq.getCache().clear();
        rq.add(sr);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; ids not listed here do nothing.
        switch (v.getId()) {
            case R.id.tv_send:
                // Connectivity is checked first, so an offline user gets the network warning
                // before any form validation.
                if (!MainActivity.NetworkChangeReceiver.isOnline(getActivity())) {
                    CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE, getActivity(), "No Internet", "Please check your internet connection or try again later!");
                } else if (spntype.getSelectedItem().equals("Select Type")) {
                    CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE, getActivity(), "Oops..", "Please Select Type!");
                } else if (spnprority.getSelectedItem().equals("Select Priority")) {
                    CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE, getActivity(), "Oops..", "Please Select Priority!");
                } else if (et_remark.getText().toString().trim().length() == 0) {
                    CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE, getActivity(), "Oops..", "Please Enter Remark!");
                } else {
                    // All checks passed, so both spinner positions are at least 1 and the ID
                    // lookups in getParams stay in range.
                    AddComplaint();
                }
                break;
            case R.id.tv_displaycompain:
                Fragment complaintFragment = new ComplaintFragment();
                // Closes the navigation drawer through FragmentDrawer's static references before
                // the complaint list is shown.
                FragmentDrawer.mDrawerLayout.closeDrawer(FragmentDrawer.containerView);
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                // The four animations cover enter, exit, pop-enter and pop-exit, in that order.
                ft.setCustomAnimations(R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_in_left, R.anim.slide_out_left);
                // The list is added, not swapped in with replace, so this form stays beneath it.
                // addToBackStack lets Back remove the list and show the form again.
                ft.add(R.id.container_body, complaintFragment);
                ft.addToBackStack(null);
                ft.commit();

                break;
        }
    }
}
