/*
 * Connects the views of PremiumOfferActivity to its ButterKnife-bound fields and clears them
 * again. The constructor finds each view by id under the given root and stores it in the matching
 * field of the target. unbind empties those same fields and may run only once per binding.
 */
package com.ixvarex.garden.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvarex.garden.R;

public class PremiumOfferActivity_ViewBinding implements Unbinder {
  private PremiumOfferActivity target;

  public PremiumOfferActivity_ViewBinding(PremiumOfferActivity target, View source) {
    this.target = target;

    // Each lookup raises an error naming the quoted field when the id is absent or the view has a
    // different class, so the layout and field types must stay in step.
    target.premiumRV = Utils.findRequiredViewAsType(source, R.id.premiumRV, "field 'premiumRV'", RecyclerView.class);
    target.cancelPremiumIB = Utils.findRequiredViewAsType(source, R.id.cancelPremiumIB, "field 'cancelPremiumIB'", ImageButton.class);
    target.PremiumOfferCL = Utils.findRequiredViewAsType(source, R.id.PremiumOfferCL, "field 'PremiumOfferCL'", ConstraintLayout.class);
    target.buyPremiumGreenCV = Utils.findRequiredViewAsType(source, R.id.buyPremiumGreenCV, "field 'buyPremiumGreenCV'", CardView.class);
    target.free4AdsCV = Utils.findRequiredViewAsType(source, R.id.free4AdsCV, "field 'free4AdsCV'", CardView.class);
    target.AdsOfferCL = Utils.findRequiredViewAsType(source, R.id.AdsOfferCL, "field 'AdsOfferCL'", ConstraintLayout.class);
    target.buyPriceTV = Utils.findRequiredViewAsType(source, R.id.buyPriceTV, "field 'buyPriceTV'", TextView.class);
  }

  @Override
  public void unbind() {
    PremiumOfferActivity target = this.target;
    // target is cleared before the fields, so a second unbind reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.premiumRV = null;
    target.cancelPremiumIB = null;
    target.PremiumOfferCL = null;
    target.buyPremiumGreenCV = null;
    target.free4AdsCV = null;
    target.AdsOfferCL = null;
    target.buyPriceTV = null;
  }
}
