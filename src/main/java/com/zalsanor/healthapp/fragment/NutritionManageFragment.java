/*
 * Shows the nutrition management screen by inflating a fixed layout and nothing more, with no
 * data, listeners or network calls.
 */
package com.zalsanor.healthapp.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrevik.patient.R;

public class NutritionManageFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.e_fragment_nutrition_manage, container, false);
    }
}
