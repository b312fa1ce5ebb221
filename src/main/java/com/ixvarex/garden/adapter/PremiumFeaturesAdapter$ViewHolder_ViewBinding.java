/*
 * Fills the four view fields of a PremiumFeaturesAdapter.ViewHolder from its item view and clears
 * them again on unbind. The constructor does all the lookups at once, and unbind may run only once
 * per instance.
 */
package com.ixvarex.garden.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;

import com.ixvarex.garden.R;

public class PremiumFeaturesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PremiumFeaturesAdapter.ViewHolder target;

  public PremiumFeaturesAdapter$ViewHolder_ViewBinding(PremiumFeaturesAdapter.ViewHolder target,
                                                       View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view is not of the
    // given class; the quoted field name goes into that error message.
    target.featureCL = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.featureCL, "field 'featureCL'",
                CardView.class);
    target.featureTitleTV = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.featureTitleTV, "field 'featureTitleTV'",
                TextView.class);
    target.featureDescTV = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.featureDescTV, "field 'featureDescTV'",
                TextView.class);
    target.featureIB = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.featureIB, "field 'featureIB'",
                ImageButton.class);
  }

  @Override
  public void unbind() {
    PremiumFeaturesAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.featureCL = null;
    target.featureTitleTV = null;
    target.featureDescTV = null;
    target.featureIB = null;
  }
}
