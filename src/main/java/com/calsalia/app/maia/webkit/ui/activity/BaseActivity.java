/*
 * Base activity that fixes the order of screen setup and hosts one fragment slot. onCreate runs
 * the argument and theme hooks before setContentView and onViewCreated after it, so subclasses
 * override these hooks instead of onCreate. replaceFragment swaps whatever fragment sits in
 * fragment_container.
 */
package com.calsalia.app.maia.webkit.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.calsalia.app.maia.webkit.R;

import androidx.fragment.app.FragmentTransaction;

public class BaseActivity extends AppCompatActivity {
    /**
     * A layout returned by an override must still contain R.id.fragment_container, or
     * replaceFragment has nothing to replace into.
     */
    public int getLayoutId() {
        return R.layout.maia_webkit_layout_base_activity;
    }


    /**
     * customize arguments
     */
    public void onCustomizeArguments() {
    }

    /**
     * customize theme
     */
    public void onCustomizeMyTheme() {
    }

    /**
     * 此方法在setContentView之后调用
     */
    public void onViewCreated() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme hook runs before setContentView, so a theme set there applies to the inflated
        // layout.
        super.onCreate(savedInstanceState);
        // customize parameters
        onCustomizeArguments();

        // customize theme
        onCustomizeMyTheme();

        // set the content layout
        setContentView(getLayoutId());

        // find views and set view listeners
        onViewCreated();
    }

    public void replaceFragment(Fragment fragment) {
        replaceFragment(fragment, null, false);
    }

    public void replaceFragment(Fragment fragment, Bundle args, boolean addToBackStack) {
        // A finishing activity or a null fragment makes the call a silent no-op, with no error for
        // the caller.
        if (isFinishing() || fragment == null) {
            return;
        }

        if (args != null) {
            fragment.setArguments(args);
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        // commitAllowingStateLoss lets the swap go through even after state has been saved, but
        // the change can be lost if the activity is later restored.
        transaction.commitAllowingStateLoss();
    }
}
