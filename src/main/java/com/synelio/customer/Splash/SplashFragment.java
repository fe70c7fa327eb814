/*
 * Shows the splash layout for SPLASH_TIME, 2000 ms. It then replaces itself in container_body with
 * the home screen when a user id is stored, or with the login screen otherwise. The delay is a
 * Handler post that onResume starts and onPause cancels, so leaving and coming back restarts the
 * full wait.
 */
package com.synelio.customer.Splash;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.synelio.customer.Home.HomeFragment;
import com.synelio.customer.Login.LoginFragment;
import com.synelio.customer.MainActivity;
import com.synelio.customer.R;

public class SplashFragment extends Fragment {

    private static final int SPLASH_TIME = 2000;
    Handler handler = new Handler();

    public SplashFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_splash, container, false);
    }

    // started in onResume and stopped in onPause, so the transaction never runs after the state is saved
    @Override
    public void onResume() {
        super.onResume();
        handler.postDelayed(openNext, SPLASH_TIME);
    }

    @Override
    public void onPause() {
        handler.removeCallbacks(openNext);
        super.onPause();
    }

    Runnable openNext = new Runnable() {
        @Override
        public void run() {
            // Guards against the fragment having been detached between posting and running, when
            // getActivity would be null.
            if (!isAdded()) {
                return;
            }
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_in_left, R.anim.slide_out_left);
            if (MainActivity.getFromSP("UserId") != null) {
                MainActivity.mToolbar.setVisibility(View.VISIBLE);
                Bundle bundle = new Bundle();
                // The From argument is passed on to the home screen. It becomes an empty string
                // when the splash had no arguments or no From key.
                bundle.putString("From", getArguments() != null ? getArguments().getString("From", "") : "");
                HomeFragment fragment = new HomeFragment();
                fragment.setArguments(bundle);
                transaction.replace(R.id.container_body, fragment);
            } else {
                LoginFragment fragment = new LoginFragment();
                transaction.replace(R.id.container_body, fragment);
            }
            // No back-stack entry is added, so Back from the next screen doesn't return to the
            // splash.
            transaction.commit();
        }
    };
}
