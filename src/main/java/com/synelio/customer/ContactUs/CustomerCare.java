/*
 * Shows customer-care contact details read from values stored through MainActivity, and lets the
 * user call, email or open a chat screen. Init fills each text view from its stored key, attaching
 * the click listener only when a value exists, and onClick routes taps by view id. A call first
 * passes through checkPermissions, which dials only when CALL_PHONE is already granted and
 * otherwise asks the host activity for it. A receiver for the "Phone" broadcast, registered in
 * onCreateView and unregistered in onDestroy, re-enables the call view.
 */
package com.synelio.customer.ContactUs;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synelio.customer.Assist.Fragment_Assist;
import com.synelio.customer.Fragment.Drawer.FragmentDrawer;
import com.synelio.customer.MainActivity;
import com.synelio.customer.R;

public class CustomerCare extends Fragment implements View.OnClickListener
{
    TextView tv_mail,tv_address;
    TextView tv_call,tv_chat;

    private static final int REQUEST_PERMISSIONS = 1;
    private static final String TAG = "Permission Request";
    /**
     * Passed with REQUEST_PERMISSIONS (request code 1); since ActivityCompat.requestPermissions is
     * called with getActivity(), the result goes to the host activity's permission callback, not
     * this fragment.
     */
    private static String[] Permissions = {Manifest.permission.CALL_PHONE};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View  view = inflater.inflate(R.layout.fragment_customercare, container, false);
        getActivity().registerReceiver(RefreshViewPhone, new IntentFilter("Phone"));
        Init(view);
        return view;
    }

    private void Init(View view) {

        tv_call = (TextView)view.findViewById(R.id.tv_call);
        // The listener is attached only when a number is stored, so the "No Contact Number Found"
        // placeholder does nothing when tapped.
        if(MainActivity.getFromSP("c_mobileno") != null)
        {
            tv_call.setText(MainActivity.getFromSP("c_mobileno"));
            tv_call.setOnClickListener(this);
        }else{
            tv_call.setText("No Contact Number Found");
        }

        tv_mail = (TextView)view.findViewById(R.id.tv_mail);
        // Same rule for mail: without a stored email id the view shows a placeholder and ignores
        // taps.
        if(MainActivity.getFromSP("c_emailid") != null)
        {
            tv_mail.setText(MainActivity.getFromSP("c_emailid"));
            tv_mail.setOnClickListener(this);
        }else{
            tv_mail.setText("No Mail Id Found");
        }

        // The address is display only and never gets a click listener.
        tv_address = (TextView)view.findViewById(R.id.tv_address);
        if(MainActivity.getFromSP("c_address") != null)
        {
            tv_address.setText(MainActivity.getFromSP("c_address"));
        }else{
            tv_address.setText("No Address Found");
        }

        tv_chat = (TextView)view.findViewById(R.id.tv_chat);
        // Chat is always clickable, whatever values are stored.
        tv_chat.setOnClickListener(this);

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only the shared title changes here; unlike ComplaintFragment, the menu is neither
        // cleared nor inflated.
        MainActivity.tv_title.setText("Customer Care");
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.tv_call:

                checkPermissions();

                break;
            case R.id.tv_chat:
                Fragment_Assist assistFragment = new Fragment_Assist();
                FragmentDrawer.mDrawerLayout.closeDrawer(FragmentDrawer.containerView);
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_in_left, R.anim.slide_out_left);
                // add plus addToBackStack keeps this screen beneath the chat screen, so back
                // returns here.
                fragmentTransaction.add(R.id.container_body, assistFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case R.id.tv_mail:

                try
                {
                    // ACTION_SEND with text/plain lists any app that accepts plain text, not only
                    // mail clients; the recipient is the stored email id, with fixed subject and
                    // body text.
                    final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    emailIntent.setType("text/plain");
                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { MainActivity.getFromSP("c_emailid") });
                    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "subject");
                    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "mail body");
                    startActivity(Intent.createChooser(emailIntent, ""));

                }
                catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
    }
    //Check Run Time Permission
    public void checkPermissions()
    {
        //Then check the permissions for run time permission
        if(ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE)!= PackageManager.PERMISSION_GRANTED)
        {
            //If the permission is not granted then request for the permission
            requestPermissions();
        }
        else
        {
            // ACTION_CALL dials at once, with no dialer confirmation, using "tel:" plus the stored
            // number.
            tv_call.setEnabled(true);
            try {
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + MainActivity.getFromSP("c_mobileno")));
                startActivity(intent);
            } catch (Exception e) {
               e.printStackTrace();
            }

        }
    }


    //Requesting permission
    public void requestPermissions()
    {
        // Both branches make the same request. Granting does not place the call; checkPermissions
        // dials only on a later tap once the permission is held.
        if(ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CALL_PHONE))
        {
            ActivityCompat.requestPermissions(getActivity(), Permissions, REQUEST_PERMISSIONS);
        }
        else
        {
            ActivityCompat.requestPermissions(getActivity(), Permissions, REQUEST_PERMISSIONS);
        }
    }

    BroadcastReceiver RefreshViewPhone = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {

                // Only re-enables tv_call; no call is placed from here.
                tv_call.setEnabled(true);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreateView.
        getActivity().unregisterReceiver(RefreshViewPhone);
        super.onDestroy();
    }

}
