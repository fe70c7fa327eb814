/*
 * Hosts a customer app whose screens are fragments shown in the container_body view, starting with
 * a splash fragment that onCreate adds. Drawer rows and contact labels route through onClick,
 * which mostly stacks a new fragment on the back stack. A back-stack listener then switches the
 * toolbar between a drawer hamburger and an up arrow, based on the fragment now showing. Static
 * fields expose the toolbar, drawer, offline banner and the "NearByPref" preferences to other
 * classes, so onCreate must run before any static helper such as getFromSP is called. The
 * connectivity receiver and the "ShowHeader" receiver are registered in onCreate and unregistered
 * in onDestroy.
 */
package com.synelio.customer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.synelio.customer.Assist.Fragment_Assist;
import com.synelio.customer.ContactUs.CustomerCare;
import com.synelio.customer.Fragment.Drawer.FragmentDrawer;
import com.synelio.customer.Home.HomeFragment;
import com.synelio.customer.Login.LoginFragment;
import com.synelio.customer.Notification.Fragment_Notification;
import com.synelio.customer.Payment.PaymentDisplayProcess;
import com.synelio.customer.Payment.PaymentHistoryFragment;
import com.synelio.customer.Profile.ProfileFragment;
import com.synelio.customer.Renew.RenewDisplayProcess;
import com.synelio.customer.Renew.RenewPaymentReceipt;
import com.synelio.customer.Splash.SplashFragment;
import com.synelio.customer.UsesDetails.UsesDetailsFragment;
import com.synelio.customer.Util.CommanDialog;
import com.synelio.customer.Util.PermissionUtil;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Kept so onDestroy can unregister the same instance that onCreate registered.
     */
    private NetworkChangeReceiver receiver;
    /**
     * Offline banner; static so the static nested NetworkChangeReceiver can show or hide it
     * without an activity reference.
     */
    public static RelativeLayout relativelayout_connection;
    /**
     * Set by the first back press at the root of the back stack and cleared 2000 ms later by a
     * delayed runnable; a second press inside that window exits.
     */
    boolean doubleBackToExitPressedOnce = false;
    public static TextView tv_title, tv_username, tv_address, tv_operator, tv_callus, tv_chat, tv_email;
    LinearLayout ll_home, ll_profile, ll_uses, ll_notification, ll_payment, ll_contact, ll_contactdetails, ll_logout;
    public static Toolbar mToolbar;
    public static FragmentDrawer drawerFragment;
    /**
     * Opened in onCreate; the static getters and setters below read and write through it, so
     * calling them before onCreate has run dereferences null.
     */
    public static SharedPreferences pref;
    /**
     * One shared editor; every setter commits right after its put.
     */
    public static SharedPreferences.Editor editor;
    public static ImageView iv_complogo;
    /**
     * Read by onBackPressed: when true and a visible fragment tagged "Cart" exists, back sends
     * "HideMenu" instead of popping a screen.
     */
    public static boolean Opengrandtotal = false;
    /**
     * Written only by NetworkChangeReceiver.isNetworkAvailable, which sets it true on the first
     * connected network it finds while it is false.
     */
    public static boolean isConnected;
    /**
     * Id to identify a permission request.
     */
    private static final int REQUEST_PERMISSIONS = 1;
    /**
     * Extras of the launching intent; reused as the splash fragment's arguments when the intent
     * carries a "From" extra.
     */
    Bundle bundle = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bundle = getIntent().getExtras();
        // Only senders holding the app's C2D_MESSAGE permission can deliver "ShowHeader";
        // RefreshView then swaps the screen to HomeFragment.
        registerReceiver(RefreshView, new IntentFilter("ShowHeader"), Manifest.permission.C2D_MESSAGE, null);
        // Begun here but committed only at the end of onCreate, once the splash fragment and its
        // arguments are chosen.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        try {
            pref = MainActivity.this.getSharedPreferences("NearByPref", MODE_PRIVATE);
            editor = pref.edit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        relativelayout_connection = (RelativeLayout) findViewById(R.id.relativelayout_connection);
        // Connectivity broadcasts toggle the offline banner through NetworkChangeReceiver.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new NetworkChangeReceiver();
        registerReceiver(receiver, filter);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        tv_title = (TextView) mToolbar.findViewById(R.id.tv_title);
        // The toolbar stays hidden through splash and login; RefreshView shows it again and logout
        // hides it.
        mToolbar.setVisibility(View.GONE);
        setSupportActionBar(mToolbar);
        // The drawer is looked up through the platform fragment manager, while every screen in
        // container_body uses the support fragment manager.
        drawerFragment = (FragmentDrawer) getFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        // Must run before the back-stack listener below, which reads drawerFragment.mDrawerToggle
        // and mDrawerLayout.
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), mToolbar);
        iv_complogo = (ImageView) findViewById(R.id.iv_complogo);
        ll_home = (LinearLayout) findViewById(R.id.ll_home);
        ll_home.setOnClickListener(this);
        ll_profile = (LinearLayout) findViewById(R.id.ll_profile);
        ll_profile.setOnClickListener(this);
        ll_payment = (LinearLayout) findViewById(R.id.ll_payment);
        ll_payment.setOnClickListener(this);
        ll_uses = (LinearLayout) findViewById(R.id.ll_uses);
        ll_uses.setOnClickListener(this);
        ll_contact = (LinearLayout) findViewById(R.id.ll_contact);
        ll_contact.setOnClickListener(this);
        ll_notification = (LinearLayout) findViewById(R.id.ll_notification);
        ll_notification.setOnClickListener(this);
        ll_contactdetails = (LinearLayout) findViewById(R.id.ll_contactdetails);
        ll_contactdetails.setOnClickListener(this);
        ll_logout = (LinearLayout) findViewById(R.id.ll_logout);
        ll_logout.setOnClickListener(this);
        // Header labels also call onClick, but only tv_callus, tv_operator, tv_email and tv_chat
        // have cases there; taps on tv_username, tv_address, ll_contact and ll_contactdetails
        // reach the default branch.
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_username.setOnClickListener(this);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_address.setOnClickListener(this);
        tv_operator = (TextView) findViewById(R.id.tv_operator);
        tv_operator.setOnClickListener(this);
        tv_callus = (TextView) findViewById(R.id.tv_callus);
        tv_callus.setOnClickListener(this);
        tv_chat = (TextView) findViewById(R.id.tv_chat);
        tv_chat.setOnClickListener(this);
        tv_email = (TextView) findViewById(R.id.tv_email);
        tv_email.setOnClickListener(this);
        // Runs after each back-stack change and sets the navigation icon from the fragment now in
        // container_body. The checks are ordered: process screens first, then the receipt, then
        // any non-empty stack, then the root.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container_body);
                // Renew and payment process screens get neither hamburger nor up arrow, so the
                // toolbar offers no way out of them.
                if (currentFragment instanceof RenewDisplayProcess || currentFragment instanceof PaymentDisplayProcess) {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    // Remove hamburger
                    drawerFragment.mDrawerToggle.setDrawerIndicatorEnabled(false);
                } else if (currentFragment instanceof RenewPaymentReceipt) {
                    // The receipt shows the hamburger even when it sits on the back stack, which
                    // is why it is tested before the stack count.
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    // Show hamburger
                    drawerFragment.mDrawerToggle.setDrawerIndicatorEnabled(true);
                    getSupportActionBar().setDisplayShowHomeEnabled(true);

                } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    // Any other stacked screen locks the drawer closed and shows the up arrow.
                    // Example: after tapping Profile the count is 1, so this branch runs.
                    drawerFragment.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    // Remove hamburger
                    drawerFragment.mDrawerToggle.setDrawerIndicatorEnabled(false);
                    // Show back button
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    // when DrawerToggle is disabled i.e. setDrawerIndicatorEnabled(false), navigation icon
                    // clicks are disabled i.e. the UP button will not work.
                    // We need to add a listener, as in below, so DrawerToggle will forward
                    // click events to this listener.
                    drawerFragment.mDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The up arrow pops one entry, the same as back with the drawer
                            // closed.
                            getSupportFragmentManager().popBackStack();
                        }
                    });
                } else {
                    // Count 0 is the root screen: the drawer is unlocked and the hamburger
                    // returns.
                    drawerFragment.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    // Remove back button
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    // Show hamburger
                    drawerFragment.mDrawerToggle.setDrawerIndicatorEnabled(true);
                    getSupportActionBar().setDisplayShowHomeEnabled(true);
                }
            }
        });
        try {
            // Any non-null "From" value is overwritten with "Notification" in the launch extras;
            // otherwise a fresh bundle with an empty "From" is used. Either way the splash is
            // added without a back-stack entry.
            String From = getIntent().getStringExtra("From");
            if (From != null) {
                // bundle is non-null here because the intent carried at least the "From" extra.
                bundle.putString("From", "Notification");
                SplashFragment fragment = new SplashFragment();
                fragment.setArguments(bundle);
                transaction.add(R.id.container_body, fragment);
                transaction.commit();
            } else {
                Bundle loadingbundle = new Bundle();
                loadingbundle.putString("From", "");
                SplashFragment fragment = new SplashFragment();
                fragment.setArguments(loadingbundle);
                transaction.add(R.id.container_body, fragment);
                transaction.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // Both known items only break, so every selection ends in the superclass handler.
        switch (item.getItemId()) {
            case R.id.action_settings:
                break;
            case R.id.action_cart:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Hides the soft keyboard when some view holds focus; with no focused view there is no window
     * token to pass, so nothing happens.
     */
    public void SetClick(View view) {
        // Check if no view has focus:
        View view1 = this.getCurrentFocus();
        InputMethodManager input = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view1 != null) {
            input.hideSoftInputFromWindow(view1.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Screens are pushed with add rather than replace, so the previous fragment stays beneath
        // the new one. addToBackStack(null) lets back or the up arrow remove it and triggers the
        // listener that shows the up arrow.
        switch (v.getId()) {
            case R.id.ll_home:
                // Home only closes the drawer and leaves whatever is in container_body.
                FragmentDrawer.mDrawerLayout.closeDrawer(FragmentDrawer.containerView);
                break;
            case R.id.ll_logout:
                // Logout asks for confirmation first; the cancel button only dismisses the dialog.
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Are you sure?")
                        .setContentText("Are you sure to logout!")
                        .setCancelText("No!")
                        .setConfirmText("Yes!")
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                // Writing null for a key removes it from the preferences, so
                                // getFromSP returns null for each of these afterwards.
                                setidInSP("UserId", null);
                                setidInSP("username", null);
                                setidInSP("apikey", null);
                                setidInSP("IMEI", null);
                                setidInSP("UserId", null);
                                setidInSP("Mobile", null);
                                mToolbar.setVisibility(View.GONE);
                                // The whole back stack is cleared before LoginFragment replaces
                                // the container, so back cannot return to a signed-in screen.
                                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                LoginFragment fragment = new LoginFragment();
                                getSupportFragmentManager().beginTransaction().replace(R.id.container_body, fragment).commit();
                                sDialog.dismiss();
                            }
                        })
                        .show();
                break;
            case R.id.ll_notification:
                Fragment_Notification notification = new Fragment_Notification();
                FragmentDrawer.mDrawerLayout.closeDrawer(FragmentDrawer.containerView);
                FragmentTransaction Ftransaction = getSupportFragmentManager().beginTransaction();
                // Every pushed screen uses the same four animations, in the order enter, exit, pop
                // enter, pop exit.
                Ftransaction.setCustomAnimations(R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_in_left, R.anim.slide_out_left);
                Ftransaction.add(R.id.container_body, notification);
                Ftransaction.addToBackStack(null);
                Ftransaction.commit();
                break;
            case R.id.ll_payment:
                PaymentHistoryFragment fragment = new PaymentHistoryFragment();
                FragmentDrawer.mDrawerLayout.closeDrawer(FragmentDrawer.containerView);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_in_left, R.anim.slide_out_left);
                ft.add(R.id.container_body, fragment);
                ft.addToBackStack(null);
                ft.commit();
                break;
            case R.id.ll_profile:
                ProfileFragment profileFragment = new ProfileFragment();
                FragmentDrawer.mDrawerLayout.closeDrawer(FragmentDrawer.containerView);
                FragmentTransaction transactionprofile = getSupportFragmentManager().beginTransaction();
                transactionprofile.setCustomAnimations(R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_in_left, R.anim.slide_out_left);
                transactionprofile.add(R.id.container_body, profileFragment);
                transactionprofile.addToBackStack(null);
                transactionprofile.commit();
                break;
            case R.id.ll_uses:
                UsesDetailsFragment usesDetailsFragment = new UsesDetailsFragment();
                FragmentDrawer.mDrawerLayout.closeDrawer(FragmentDrawer.containerView);
                FragmentTransaction transactionuse = getSupportFragmentManager().beginTransaction();
                transactionuse.setCustomAnimations(R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_in_left, R.anim.slide_out_left);
                transactionuse.add(R.id.container_body, usesDetailsFragment);
                transactionuse.addToBackStack(null);
                transactionuse.commit();
                break;
            case R.id.tv_callus:
                // The call-us and operator labels both open CustomerCare.
                CustomerCare fragmentcall = new CustomerCare();
                FragmentDrawer.mDrawerLayout.closeDrawer(FragmentDrawer.containerView);
                FragmentTransaction transactioncontact = getSupportFragmentManager().beginTransaction();
                transactioncontact.setCustomAnimations(R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_in_left, R.anim.slide_out_left);
                transactioncontact.add(R.id.container_body, fragmentcall);
                transactioncontact.addToBackStack(null);
                transactioncontact.commit();
                break;
            case R.id.tv_operator:
                CustomerCare fragmentcall1 = new CustomerCare();
                FragmentDrawer.mDrawerLayout.closeDrawer(FragmentDrawer.containerView);
                FragmentTransaction transactionoperator = getSupportFragmentManager().beginTransaction();
                transactionoperator.setCustomAnimations(R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_in_left, R.anim.slide_out_left);
                transactionoperator.add(R.id.container_body, fragmentcall1);
                transactionoperator.addToBackStack(null);
                transactionoperator.commit();
                break;
            case R.id.tv_email:
                // The mail chooser opens only when "c_emailid" is stored; otherwise a warning
                // dialog is shown.
                if (MainActivity.getFromSP("c_emailid") != null) {
                    FragmentDrawer.mDrawerLayout.closeDrawer(FragmentDrawer.containerView);
                    Intent email = new Intent(Intent.ACTION_SEND);
                    email.setType("text/plain");
                    // EXTRA_EMAIL takes an array of recipients, here just the stored address.
                    email.putExtra(Intent.EXTRA_EMAIL, new String[]{getFromSP("c_emailid")});
                    email.putExtra(Intent.EXTRA_SUBJECT, "subject");
                    email.putExtra(Intent.EXTRA_TEXT, "mail body");
                    startActivity(Intent.createChooser(email, ""));
                } else {
                    CommanDialog.sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE, getApplicationContext(), "Oops..", "No Mail Address Found!");
                }
                break;
            case R.id.tv_chat:
                Fragment_Assist fragment_assist = new Fragment_Assist();
                FragmentDrawer.mDrawerLayout.closeDrawer(FragmentDrawer.containerView);
                FragmentTransaction transactionchat = getSupportFragmentManager().beginTransaction();
                transactionchat.setCustomAnimations(R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_in_left, R.anim.slide_out_left);
                transactionchat.add(R.id.container_body, fragment_assist);
                transactionchat.addToBackStack(null);
                transactionchat.commit();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handled in priority order: close an open drawer, then hide the Cart menu, then
        // pop one screen, then the double-press exit.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("Cart");
        if (FragmentDrawer.mDrawerLayout.isDrawerOpen(Gravity.LEFT))
            FragmentDrawer.mDrawerLayout.closeDrawer(Gravity.LEFT);
        else if (fragment != null && fragment.isVisible() && Opengrandtotal) {
            Intent intent = new Intent("HideMenu");
            sendBroadcast(intent);
        } else {
            FragmentManager fm = getSupportFragmentManager();
            if (fm.getBackStackEntryCount() >= 1) {
                // Pending commits run before the pop so a screen added just now is the one
                // removed, and again after so the pop and the back-stack listener finish before
                // returning.
                fm.executePendingTransactions();
                fm.popBackStack();
                fm.executePendingTransactions();
            } else if (fm.getBackStackEntryCount() == 0) {
                if (doubleBackToExitPressedOnce) {
                    super.onBackPressed();
                    return;
                }
                this.doubleBackToExitPressedOnce = true;
                Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 2000);
            }
        }
    }

    /**
     * Static nested class, so it reaches the activity's views only through the static banner
     * field.
     */
    public static class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // The banner is hidden while online and shown while offline.
            if (isOnline(context))
                relativelayout_connection.setVisibility(View.GONE);
            else
                relativelayout_connection.setVisibility(View.VISIBLE);
        }

        /**
         * Online only when an active network exists and reports connected; a null active network
         * counts as offline.
         */
        public static boolean isOnline(Context context) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            return (netInfo != null && netInfo.isConnected());
        }

        /**
         * Scans every network: the first CONNECTED one found while isConnected is false hides the
         * banner, sets the flag and returns true. Each non-connected entry shows the banner, and a
         * null connectivity manager hides it and returns false.
         */
        private boolean isNetworkAvailable(Context context) {
            /** Getting the system's connectivity service */
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectivityManager != null) {
                /** Getting all the network info */
                NetworkInfo[] netInfoArray = connectivityManager.getAllNetworkInfo();
                if (netInfoArray != null) {
                    for (int index = 0; index < netInfoArray.length; index++) {
                        if (netInfoArray[index].getState() == NetworkInfo.State.CONNECTED) {
                            if (!isConnected) {
                                relativelayout_connection.setVisibility(View.GONE);
                                isConnected = true;
                                return true;
                            }
                        } else {
                            relativelayout_connection.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // Reached when no new connection was recorded; returns the flag as stored.
                return isConnected;
            } else {
                relativelayout_connection.setVisibility(View.GONE);
                isConnected = false;
                return false;
            }
        }
    }

    /**
     * Returns null when the key is absent.
     */
    public static String getFromSP(String key) {
        return pref.getString(key, null);
    }

    public static boolean getFromboolSP(String key) {
        // Defaults to true when the key is absent.
        return pref.getBoolean(key, true);
    }

    /**
     * commit writes synchronously; a null value removes the key.
     */
    public static void setidInSP(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public static void setidbolSP(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * On "ShowHeader" it shows the toolbar, clears the back stack and replaces the container with
     * HomeFragment. Any exception is printed rather than thrown.
     */
    BroadcastReceiver RefreshView = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                mToolbar.setVisibility(View.VISIBLE);
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                HomeFragment fragment = new HomeFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.container_body, fragment).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Pairs with the two registerReceiver calls in onCreate.
        unregisterReceiver(receiver);
        unregisterReceiver(RefreshView);
        super.onDestroy();
    }

    public void Hide(View v) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only REQUEST_PERMISSIONS is handled here: when PermissionUtil.verifyPermissions accepts
        // the results, a "Phone" broadcast is sent. Other request codes go to the superclass.
        if (requestCode == REQUEST_PERMISSIONS) {
            if (PermissionUtil.verifyPermissions(grantResults)) {
                Intent intent = new Intent("Phone");
                sendBroadcast(intent);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
