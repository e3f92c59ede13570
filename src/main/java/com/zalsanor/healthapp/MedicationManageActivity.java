/*
 * Switches the content area between three fragments from three tab views; each tap builds a new
 * fragment and replaces the one shown.
 */
package com.zalsanor.healthapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.solrevik.patient.R;
import com.zalsanor.healthapp.fragment.MyPrescriptionFragment;
import com.zalsanor.healthapp.fragment.NutritionManageFragment;
import com.zalsanor.healthapp.fragment.UseMedcialGuideFragment;

/**
 * 用药管理：用药指导、我的处方、营养管理三个页签
 */
public class MedicationManageActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e_activity_medication_manage);
        findViewById(R.id.e_tab_guide).setOnClickListener(this);
        findViewById(R.id.e_tab_prescription).setOnClickListener(this);
        findViewById(R.id.e_tab_nutrition).setOnClickListener(this);
        // This runs only on first creation: after recreation the fragment manager restores the
        // fragment that was shown, and replacing it here would lose it.
        if (savedInstanceState == null) {
            show(new UseMedcialGuideFragment());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.e_tab_guide) {
            show(new UseMedcialGuideFragment());
        } else if (v.getId() == R.id.e_tab_prescription) {
            show(new MyPrescriptionFragment());
        } else {
            show(new NutritionManageFragment());
        }
    }

    private void show(Fragment fragment) {
        // replace is called without addToBackStack, so Back leaves the activity instead of
        // returning to the previous tab.
        getSupportFragmentManager().beginTransaction().replace(R.id.e_fl_content, fragment).commit();
    }
}
