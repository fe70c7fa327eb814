/*
 * Shows the outcome of a renewal or payment from the argument bundle it is given: the icon and
 * title follow "Onlineresponcecode", and the labels and visible sections follow "From". The BACK
 * key and the home text both empty the back stack and show HomeFragment, passing it the same
 * bundle. The title set in onCreateOptionsMenu relies on InIt having already stored the arguments
 * in the bundle field.
 */
package com.synelio.customer.Renew;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synelio.customer.Home.HomeFragment;
import com.synelio.customer.MainActivity;
import com.synelio.customer.R;

public class RenewPaymentReceipt extends Fragment {

    TextView tv_labbill;
    TextView tv_billno;
    TextView tv_amount;
    TextView tv_refrenceno;
    TextView tv_tansno;
    TextView tv_renewal;
    TextView tv_expiry_date;
    TextView tv_planname;
    TextView tv_home;
    TextView tv_payment_renewed;
    LinearLayout ll_payment_description;
    ImageView iv_sign;
    TextView tv_message;
    /**
     * Reassigned to getArguments() in InIt; the listeners read this field when an event fires, so
     * they see the arguments.
     */
    Bundle bundle = new Bundle();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_renew_payment_detail, container, false);
        InIt(view);
        return view;
    }

    private void InIt(View v) {
        iv_sign = (ImageView) v.findViewById(R.id.iv_sign);
        // The root view must be focusable and focused to receive BACK key events through this
        // listener.
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        v.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    String Fragment_From = bundle.getString("From", "");
                    MainActivity.mToolbar.setVisibility(View.GONE);
                    // Pops every back-stack entry, then replaces the container with a fresh
                    // HomeFragment that gets this bundle as its arguments.
                    getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    HomeFragment homeFragment = new HomeFragment();
                    homeFragment.setArguments(bundle);
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_body, homeFragment).commit();
                    return true;
                }
                return false;
            }
        });

        // Arguments must hold "Onlineresponcecode" and "From"; a missing key gives null and the
        // equals calls below throw a NullPointerException.
        bundle = getArguments();
        // Response code "0" shows the correct icon; every other value shows the incorrect one.
        if (bundle.getString("Onlineresponcecode").equals("0")) {
            iv_sign.setImageResource(R.drawable.correct);
        } else {
            iv_sign.setImageResource(R.drawable.incorrect);
        }
        tv_home = (TextView) v.findViewById(R.id.tv_home);
        tv_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String Fragment_From = bundle.getString("From", "");
                MainActivity.mToolbar.setVisibility(View.GONE);
                getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                HomeFragment homeFragment = new HomeFragment();
                homeFragment.setArguments(bundle);
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_body, homeFragment).commit();
            }
        });
        tv_message = (TextView) v.findViewById(R.id.tv_message);
        tv_message.setText(bundle.getString("Message"));
        tv_payment_renewed = (TextView) v.findViewById(R.id.tv_payment_renewed);
        ll_payment_description = (LinearLayout) v.findViewById(R.id.ll_payment_description);
        tv_refrenceno = (TextView) v.findViewById(R.id.tv_refrenceno);
        tv_refrenceno.setText(bundle.getString("Referenceno"));
        tv_tansno = (TextView) v.findViewById(R.id.tv_tansno);
        tv_tansno.setText(bundle.getString("Transactionno"));
        tv_labbill = (TextView) v.findViewById(R.id.tv_labbill);
        tv_billno = (TextView) v.findViewById(R.id.tv_billno);
        // For example RenewDisplayProcess sends "Renew", giving the "Billno :" label, the bill
        // number and the visible renewal section; "Payment" shows the receipt number and hides
        // both renewal views.
        if (bundle.getString("From").equals("Payment")) {
            tv_labbill.setText("Receptno :");
            tv_billno.setText(bundle.getString("Receiptnumber"));
            tv_payment_renewed.setVisibility(View.GONE);
            ll_payment_description.setVisibility(View.GONE);
        } else {
            tv_labbill.setText("Billno :");
            tv_billno.setText(bundle.getString("Billnumber"));
            tv_payment_renewed.setVisibility(View.VISIBLE);
            ll_payment_description.setVisibility(View.VISIBLE);
        }
        tv_amount = (TextView) v.findViewById(R.id.tv_amount);
        // After a failed online payment the sender puts "-" in these bill fields, so dashes appear
        // here.
        tv_amount.setText(bundle.getString("Billamount"));
        tv_renewal = (TextView) v.findViewById(R.id.tv_renewal);
        tv_renewal.setText(bundle.getString("Renewdate"));
        tv_expiry_date = (TextView) v.findViewById(R.id.tv_expiry_date);
        tv_expiry_date.setText(bundle.getString("Expirydate"));
        tv_planname = (TextView) v.findViewById(R.id.tv_planname);
        tv_planname.setText(bundle.getString("Planname"));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        // Response code "0" gives "Success Payment" whatever the value of "From"; any other code
        // gives "Payment Unsuccessful".
        if (bundle.getString("Onlineresponcecode").equals("0")) {
            if (bundle.getString("From").equals("Payment")) {
                MainActivity.tv_title.setText("Success Payment");
            } else {
                MainActivity.tv_title.setText("Success Payment");
            }
        } else {
            MainActivity.tv_title.setText("Payment Unsuccessful");
        }
        inflater.inflate(R.menu.menu_main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
}
