/*
 * Shows one tour page by inflating a layout resource id that create stores in the fragment's
 * arguments under "layoutid".
 */
package com.ixvarex.garden.activity.product_tour;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class TourPageFragment extends Fragment {

    public static TourPageFragment create(int layout_id) {
        TourPageFragment fragment = new TourPageFragment();
        Bundle args = new Bundle();
        args.putInt("layoutid", layout_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are kept when the fragment is recreated, so the same layout comes back after a
        // configuration change; -1 is used only when the key is missing.
        return inflater.inflate(
                getArguments().getInt("layoutid", -1), container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

}
