/*
 * Loads a payment page in a WebView, built from the stored user id and the plan values in the
 * fragment arguments, and watches each navigation for the gateway's result redirect. When that
 * redirect arrives, it URL-decodes the address, parses the embedded JSON into a
 * RenewTrancationDetails and branches on its return code. On success it fills a receipt bundle and
 * replaces the container with RenewPaymentReceipt. Return code "2" with error "true" offers a
 * dialog that clears stored login values and shows LoginFragment, and any other result shows a
 * message dialog. Destroying the fragment sets RenewPlanFragment's static pay button enabled.
 */
package com.synelio.customer.Renew;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.synelio.customer.Api.WebService;
import com.synelio.customer.Fragment.Drawer.FragmentDrawer;
import com.synelio.customer.Login.LoginFragment;
import com.synelio.customer.MainActivity;
import com.synelio.customer.Model.RenewTrancationDetails;
import com.synelio.customer.R;
import com.synelio.customer.Util.CommanDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class RenewDisplayProcess extends Fragment {

    View view;

    WebView web_payment;
    /**
     * Replaced by getArguments() in Init, so this empty Bundle is only what the field holds before
     * onCreateView runs.
     */
    Bundle bundle = new Bundle();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called and sets the toolbar title.
        setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_renew_getpayment, container, false);
        Init(view);

        return view;
    }

    private void Init(View v) {
        // Arguments must be set before the fragment is shown; with none, bundle is null and the
        // getString calls in the URL below throw a NullPointerException.
        bundle = getArguments();
        web_payment = (WebView) v.findViewById(R.id.web_payment);
        web_payment.getSettings().setJavaScriptEnabled(true);
        web_payment.getSettings().setSupportZoom(true);
        web_payment.getSettings().setBuiltInZoomControls(true);
        // Installing a client keeps navigation inside this WebView and routes every URL through
        // shouldOverrideUrlLoading below.
        web_payment.setWebViewClient(new WebViewClient());
        // Argument values are inserted as they stand, and paymenttypeflag is fixed at 1; for
        // example userid 42 and Plan_id 7 give ...paymentprocess?userid=42&planid=7&amount=... .
        web_payment.loadUrl(WebService.BASE_URL + "paymentprocess?userid=" + MainActivity.getFromSP("UserId") + "&planid=" + bundle.getString("Plan_id") + "&amount=" + bundle.getString("plan price") + "&apiid=" + bundle.getString("apiid") + "&paymenttypeflag=1&applynow=" + bundle.getString("applytype"));
    }

    /**
     * Non-static inner class, so it can call getActivity() on the enclosing fragment.
     */
    private class WebViewClient extends android.webkit.WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The payment gateway redirects to this URL with the JSON result as the third '='-separated part
            if (url.contains("paymentonlineres?")) {
                // From the result page on, the WebView takes focus and consumes BACK key-down
                // events, so the key no longer leaves this screen.
                view.setFocusableInTouchMode(true);
                view.requestFocus();
                view.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                            return true;
                        }
                        return false;
                    }
                });
                try {
                    // Decoding comes first so the JSON's braces and quotes are literal before
                    // splitting, e.g. host/paymentonlineres?a=b={"returncode":"0"} splits into
                    // three parts with the JSON last.
                    String response = URLDecoder.decode(url, "UTF-8");
                    String[] parts = response.split("=");
                    Gson gson = new Gson();
                    // With fewer than three parts, or with JSON that does not parse, this throws
                    // an exception that the UnsupportedEncodingException catch below does not
                    // handle.
                    RenewTrancationDetails trancationDetails = gson.fromJson(parts[2].toString(), RenewTrancationDetails.class);
                    System.out.println("==" + parts[2].toString());
                    // Both fields are compared as strings, so success needs returncode "0" and
                    // error "false" together.
                    if (trancationDetails.getReturncode().equals("0") && trancationDetails.getReturndata().getError().equals("false")) {
                        // Receivers registered for the "UpdateHome" action are told a renewal went
                        // through.
                        Intent intent = new Intent("UpdateHome");
                        getActivity().sendBroadcast(intent);
                        Bundle bundle = new Bundle();
                        bundle.putString("Referenceno", trancationDetails.getReturndata().getOnline().getOnlinereferenceno());
                        bundle.putString("Transactionno", trancationDetails.getReturndata().getOnline().getOnlinetransactionno());
                        bundle.putString("Onlineresponcecode", trancationDetails.getReturndata().getOnline().getOnlineresponcecode());
                        // Bill details are copied only when the online response code is "0";
                        // otherwise each field gets "-" so the receipt shows dashes.
                        if (trancationDetails.getReturndata().getOnline().getOnlineresponcecode().equals("0")) {
                            bundle.putString("Billnumber", trancationDetails.getReturndata().getBill().getBillnumber());
                            bundle.putString("Billamount", trancationDetails.getReturndata().getBill().getBillamount());
                            bundle.putString("Renewdate", trancationDetails.getReturndata().getBill().getRenewdate());
                            bundle.putString("Expirydate", trancationDetails.getReturndata().getBill().getExpirydate());
                            bundle.putString("Planname", trancationDetails.getReturndata().getBill().getBillplanname());
                        } else {
                            bundle.putString("Billnumber", "-");
                            bundle.putString("Billamount", "-");
                            bundle.putString("Renewdate", "-");
                            bundle.putString("Expirydate", "-");
                            bundle.putString("Planname", "-");
                        }
                        // Same rule as the bill fields: a receipt number only for response code
                        // "0".
                        if (trancationDetails.getReturndata().getOnline().getOnlineresponcecode().equals("0")) {
                            bundle.putString("Receiptnumber", trancationDetails.getReturndata().getPayment().getReceiptnumber());
                        } else {
                            bundle.putString("Receiptnumber", "-");
                        }
                        bundle.putString("Message", trancationDetails.getReturndata().getReturnmsg().getReturnstr());
                        // "Renew" makes RenewPaymentReceipt show the bill number and the renewal
                        // section instead of the receipt number.
                        bundle.putString("From", "Renew");
                        RenewPaymentReceipt payment_receipt = new RenewPaymentReceipt();
                        // The drawer is reached through static fields of FragmentDrawer.
                        FragmentDrawer.mDrawerLayout.closeDrawer(FragmentDrawer.containerView);
                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        payment_receipt.setArguments(bundle);
                        fragmentTransaction.setCustomAnimations(R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_in_left, R.anim.slide_out_left);
                        // The receipt replaces this fragment without being added to the back
                        // stack.
                        fragmentTransaction.replace(R.id.container_body, payment_receipt);
                        fragmentTransaction.commit();
                    } else if (trancationDetails.getReturncode().equals("2") && trancationDetails.getReturndata().getError().equals("true")) {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(trancationDetails.getReturnmessage())
                                .setConfirmText("Yes!")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        // Each stored key is overwritten with null; the dialog's
                                        // confirm is the only path here that clears them.
                                        MainActivity.setidInSP("UserId", null);
                                        MainActivity.setidInSP("username", null);
                                        MainActivity.setidInSP("apikey", null);
                                        MainActivity.setidInSP("IMEI", null);
                                        MainActivity.setidInSP("UserId", null);
                                        MainActivity.setidInSP("Mobile", null);
                                        MainActivity.mToolbar.setVisibility(View.GONE);
                                        // Popping the whole back stack inclusively leaves
                                        // LoginFragment as the only screen after the replace
                                        // below.
                                        getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                        LoginFragment loginFragment = new LoginFragment();
                                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_body, loginFragment).commit();
                                        sDialog.dismiss();
                                    }
                                })
                                .show();

                    } else {
                        // Reached by every other combination, including returncode "0" with error
                        // not "false".
                        CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.NORMAL_TYPE, getActivity(), "Oops!", "" + trancationDetails.getReturnmessage());
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // The base client returns false, so the WebView still loads every URL itself,
            // including the result URL.
            return super.shouldOverrideUrlLoading(view, url);

        }
    }

    @Override
    public void onDestroy() {
        // The static button on RenewPlanFragment is set enabled here, whatever result the payment
        // had.
        RenewPlanFragment.tv_payonline.setEnabled(true);
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items left by the previous fragment before setting the title and inflating the
        // shared menu.
        menu.clear();
        MainActivity.tv_title.setText("Renewal");
        inflater.inflate(R.menu.menu_main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
}
