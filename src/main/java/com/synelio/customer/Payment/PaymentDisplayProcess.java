/*
 * Runs an online payment for a plan inside a WebView and turns the gateway's result into a receipt
 * screen. Init loads the paymentprocess page with the stored user id plus the plan id, price, API
 * id and apply type taken from the fragment's arguments. The nested WebViewClient inspects each
 * navigation. When a URL contains paymentonlineres? it blocks the back key and reads the JSON
 * result carried in that URL. It then opens RenewPaymentReceipt, signs the user out on return code
 * 2, or shows the server's message. On destroy, the pay-online view of MakePaymentFragment is
 * enabled again.
 */
package com.synelio.customer.Payment;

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
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.synelio.customer.Api.WebService;
import com.synelio.customer.Fragment.Drawer.FragmentDrawer;
import com.synelio.customer.Login.LoginFragment;
import com.synelio.customer.MainActivity;
import com.synelio.customer.Model.RenewTrancationDetails;
import com.synelio.customer.R;
import com.synelio.customer.Renew.RenewPaymentReceipt;
import com.synelio.customer.Util.CommanDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class PaymentDisplayProcess extends Fragment {

    WebView web_payment;
    /**
     * Overwritten in Init by the fragment's arguments before it is read.
     */
    Bundle bundle=new Bundle();

    public PaymentDisplayProcess() {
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
        View view = inflater.inflate(R.layout.fragment_renew_getpayment, container, false);
        Init(view);
        return view;
    }

    private void Init(View view) {
        // Arguments must be set before the fragment is shown; a missing key is concatenated into
        // the URL as the text null.
        bundle=this.getArguments();
        web_payment= (WebView)view.findViewById(R.id.web_payment);
        WebSettings settings = web_payment.getSettings();
        // JavaScript is turned on for the payment pages loaded into this view.
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // The nested class extends the platform WebViewClient of the same name; installing it
        // keeps navigation inside this WebView, where result URLs can be inspected.
        web_payment.setWebViewClient(new PaymentDisplayProcess.WebViewClient());
        // paymenttypeflag is fixed at 2 for this flow; the other query values are, in order,
        // userid, planid, amount, apiid and applynow.
        web_payment.loadUrl(WebService.BASE_URL+"paymentprocess?userid="+MainActivity.getFromSP("UserId")+
                "&planid="+bundle.getString("Plan_id")+"&amount="+bundle.getString("plan price")+
                "&apiid="+bundle.getString("apiid")+"&paymenttypeflag=2"+"&applynow="+bundle.getString("applytype"));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        MainActivity.tv_title.setText("Payment");
        inflater.inflate(R.menu.menu_main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroy() {
        // Static view of another fragment, re-enabled whenever this fragment is destroyed,
        // whatever the payment outcome was.
        MakePaymentFragment.tv_payonline.setEnabled(true);
        super.onDestroy();
    }

    private class WebViewClient extends android.webkit.WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Any URL containing paymentonlineres? is treated as the gateway's result page; all
            // other URLs just load normally.
            if (url.contains("paymentonlineres?")) {
                // The view needs focus for the key listener below to receive the back key.
                view.setFocusableInTouchMode(true);
                view.requestFocus();
                // Block the back key once the payment result page is reached
                view.setOnKeyListener(new View.OnKeyListener() {

                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {

                        // Only the back key's down event is consumed; other keys, and the back
                        // key's up event, fall through to the WebView.
                        if ((event.getAction() == KeyEvent.ACTION_DOWN)
                                && (keyCode == KeyEvent.KEYCODE_BACK)) {

                            return true;
                        }

                        return false;
                    }
                });
                // The URL is decoded as UTF-8 before splitting, so percent-encoded characters in
                // the JSON become plain text; for a decoded URL shaped a=b=c, str_varify holds a,
                // b and c, and index 2 is c.
                try {
                    // The transaction result JSON is the third '='-separated part of the decoded URL
                    String[] str_varify = URLDecoder.decode(url, "UTF-8").split("=");
                    // Gson maps that text onto RenewTrancationDetails; the status checks below
                    // read its returncode and error strings.
                    RenewTrancationDetails get_renewtransactiondetails = new Gson().fromJson(str_varify[2].toString(), RenewTrancationDetails.class);
                    if (get_renewtransactiondetails.getReturncode().equals("0")
                            && get_renewtransactiondetails.getReturndata().getError().equals("false")) {
                        // UpdateHome is broadcast on every successful reply, before the online
                        // response code is looked at.
                        Intent intent = new Intent("UpdateHome");
                        getActivity().sendBroadcast(intent);
                        // This local Bundle shadows the field holding the fragment's arguments and
                        // carries the receipt values to RenewPaymentReceipt.
                        Bundle bundle = new Bundle();

                        bundle.putString("Referenceno", get_renewtransactiondetails.getReturndata().getOnline().getOnlinereferenceno());
                        bundle.putString("Transactionno", get_renewtransactiondetails.getReturndata().getOnline().getOnlinetransactionno());
                        bundle.putString("Onlineresponcecode", get_renewtransactiondetails.getReturndata().getOnline().getOnlineresponcecode());

                        // Online response code "0" means the bill and payment blocks are read; any
                        // other code fills each of these receipt fields with "-", so the receipt
                        // screen finds every key either way.
                        if (get_renewtransactiondetails.getReturndata().getOnline().getOnlineresponcecode().equals("0")) {
                            bundle.putString("Billnumber", get_renewtransactiondetails.getReturndata().getBill().getBillnumber());
                            bundle.putString("Billamount", get_renewtransactiondetails.getReturndata().getPayment().getReceiptamount());
                            bundle.putString("Renewdate", get_renewtransactiondetails.getReturndata().getBill().getRenewdate());
                            bundle.putString("Expirydate", get_renewtransactiondetails.getReturndata().getBill().getExpirydate());
                            bundle.putString("Planname", get_renewtransactiondetails.getReturndata().getBill().getBillplanname());
                        } else {
                            bundle.putString("Billnumber", "-");
                            bundle.putString("Billamount", "-");
                            bundle.putString("Renewdate", "-");
                            bundle.putString("Expirydate", "-");
                            bundle.putString("Planname", "-");
                        }
                        // Tests the same code again for the receipt number, with the same "-"
                        // fallback.
                        if (get_renewtransactiondetails.getReturndata().getOnline().getOnlineresponcecode().equals("0")) {
                            bundle.putString("Receiptnumber", get_renewtransactiondetails.getReturndata().getPayment().getReceiptnumber());
                        } else {
                            bundle.putString("Receiptnumber", "-");
                        }

                        bundle.putString("Message", get_renewtransactiondetails.getReturndata().getReturnmsg().getReturnstr());
                        bundle.putString("From", "Payment");
                        RenewPaymentReceipt renewPaymentReceipt = new RenewPaymentReceipt();
                        // The drawer is closed through its static references before the receipt
                        // replaces this fragment in container_body.
                        FragmentDrawer.mDrawerLayout.closeDrawer(FragmentDrawer.containerView);
                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        renewPaymentReceipt.setArguments(bundle);
                        // The four animations are, in order, enter, exit, pop-enter and pop-exit,
                        // as the support FragmentTransaction defines them.
                        fragmentTransaction.setCustomAnimations
                                (R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_in_left, R.anim.slide_out_left);
                        fragmentTransaction.replace(R.id.container_body, renewPaymentReceipt);
                        fragmentTransaction.commit();
                    } else if (get_renewtransactiondetails.getReturncode().equals("2")
                            && get_renewtransactiondetails.getReturndata().getError().equals("true")) {
                        // Session is no longer valid: clear the stored login and go back to the login screen
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(get_renewtransactiondetails.getReturnmessage())
                                .setConfirmText("Yes!")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        // Same sign-out as the other screens: stored keys set to
                                        // null, toolbar hidden, all back-stack entries popped and
                                        // LoginFragment shown.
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
                        // Prefixing an empty string turns a null message into the text null rather
                        // than passing null to the dialog.
                        CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.NORMAL_TYPE, getActivity(),
                                "Oops!", "" + get_renewtransactiondetails.getReturnmessage());
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // The default implementation returns false, so the WebView still loads every URL
            // itself, including the result page.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
