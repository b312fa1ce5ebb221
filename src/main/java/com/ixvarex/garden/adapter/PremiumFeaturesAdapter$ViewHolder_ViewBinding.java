package com.ixvarex.garden.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;

import com.ixvarex.garden.R;

public class PremiumFeaturesAdapter$ViewHolder_ViewBinding implements Unbinder {
  public PremiumFeaturesAdapter$ViewHolder_ViewBinding(PremiumFeaturesAdapter.ViewHolder target,
                                                       View source) {
    target.featureCL = butterknife.b.a.c(source, R.id.featureCL, "field 'featureCL'",
                CardView.class);
    target.featureTitleTV = butterknife.b.a.c(source, R.id.featureTitleTV, "field 'featureTitleTV'",
                TextView.class);
    target.featureDescTV = butterknife.b.a.c(source, R.id.featureDescTV, "field 'featureDescTV'",
                TextView.class);
    target.featureIB = butterknife.b.a.c(source, R.id.featureIB, "field 'featureIB'",
                ImageButton.class);
  }
}
