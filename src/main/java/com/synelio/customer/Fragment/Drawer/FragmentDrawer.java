/*
 * Hosts the navigation drawer's content view and, through setUp, links a DrawerLayout to the
 * activity toolbar with an ActionBarDrawerToggle. setUp stores the drawer layout and the drawer's
 * container view in static fields, so other screens can close the drawer without holding this
 * fragment; those fields stay null until setUp runs.
 */
package com.synelio.customer.Fragment.Drawer;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.synelio.customer.R;

public class FragmentDrawer extends Fragment {

    private static String[] titles;

    private static String TAG = FragmentDrawer.class.getSimpleName();
    private RecyclerView recyclerView;
    /**
     * Set only by setUp, and HomeFragment calls closeDrawer on it, so setUp must have run before
     * any home tile is tapped.
     */
    public static DrawerLayout mDrawerLayout;

    public static View containerView;

    public ActionBarDrawerToggle mDrawerToggle;

    public FragmentDrawer() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        return view;
    }

    /**
     * Needs the fragment attached, because it looks up fragmentId in the activity; the toolbar is
     * final because the slide callback captures it.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, final Toolbar toolbar) {
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar,
                R.string.drawer_open,
                R.string.drawer_close) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Fades the toolbar as the drawer opens: an offset of 0 (closed) gives alpha 1,
                // and an offset of 1 (fully open) gives 0.5.
                toolbar.setAlpha(1 - slideOffset / 2);
            }
        };



        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // Syncing after the layout pass lets the toggle icon match whether the drawer came back
        // open or closed.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
        // Used when the toggle shows the toolbar's navigation button instead of the drawer
        // indicator; tapping it acts as Back.
        mDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }
}
