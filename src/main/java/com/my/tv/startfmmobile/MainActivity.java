/*
 * Reads the wanted screen id and data type from the launch intent and puts the matching fragment
 * into the container of the base view. Both values stay in public fields after onCreate, so they
 * can be read or changed later; a program row click, for example, forwards the current dataType.
 */
package com.my.tv.startfmmobile;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import ae.admedia.adfm.R;
import com.my.tv.startfmmobile.fragments.ProfileFragment;
import com.my.tv.startfmmobile.fragments.ProgramFragment;
import com.my.tv.startfmmobile.views.BaseViewInflater;

/**
 * Shows the screen that the "req_frag" extra asks for: 4 (or none) the programs, 13 the profile.
 * Other ids have no screen in this program and show none.
 */
public class MainActivity extends FragmentActivity {
    public int currentFragment;
    public String dataType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base view must be set before the transaction, because it holds the
        // fragment_container view that the fragment is placed into.
        setContentView(new BaseViewInflater(this).inflateBaseView());
        // When the extra is missing, the value defaults to 4, so a plain launch shows the
        // programs.
        currentFragment = getIntent().getIntExtra("req_frag", 4);
        // This is null when the intent carries no data_type extra.
        dataType = getIntent().getStringExtra("data_type");

        Fragment fragment = null;
        if (currentFragment == 4) {
            fragment = ProgramFragment.newInstance(null, null);
        } else if (currentFragment == 13) {
            fragment = ProfileFragment.newInstance(null, null);
        }
        // On recreation the fragment manager restores the earlier fragment by itself, and a second
        // replace would throw that one away, so only a fresh start commits.
        if (fragment != null && savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
        }
    }
}
