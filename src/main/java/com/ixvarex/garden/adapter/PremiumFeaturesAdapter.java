/*
 * Shows a list of premium features, each row with a title, a description and a tinted icon; the
 * first row is tinted yellow and the others white. The constructor copies the given list into the
 * adapter's own list, rows are bound by position, and ButterKnife fills each ViewHolder's views
 * from the row layout.
 */
package com.ixvarex.garden.adapter;

import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixvarex.garden.R;
import com.ixvarex.garden.stock.PremiumOfferItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the premium feature items.
 */
public class PremiumFeaturesAdapter extends RecyclerView.Adapter<PremiumFeaturesAdapter.ViewHolder> {
  String tag = "MyAdapter";
  private List<PremiumOfferItem> features = new ArrayList<>();

  Integer selection;

  public interface FeatureListener {
  }

  Context context;

  /**
   * Premium features adapter constructor
   */
  public PremiumFeaturesAdapter(Context context, FeatureListener features_listener, List<PremiumOfferItem> features ) {
    // Copies the references into a new list, so later additions or removals in the caller's list
    // do not reach the adapter.
    this.features.addAll(features);
    this.selection = selection;
    this.context = context;
  }

  @Override
  public int getItemCount() {
    Log.d(tag, "getItemCount: " + features.size());
    return features.size();
  }

  public Context getContext() {
    return context;
  }

  @Override
  public void onBindViewHolder(final PremiumFeaturesAdapter.ViewHolder holder, final int position) {
    Log.d(tag, "onBindViewHolder:  fileList size=" + features.size());
    Log.d(tag, "onBindViewHolder:  File name=" + features.get(position).getKey());
    // Both branches set all three colours, so a recycled holder that once showed row 0 does not
    // keep its yellow tint.
    if (position == 0) {
      holder.featureTitleTV.setTextColor(Color.YELLOW);
      holder.featureDescTV.setTextColor(Color.YELLOW);
      holder.featureIB.setColorFilter(Color.YELLOW);
    } else {
      holder.featureTitleTV.setTextColor(Color.WHITE);
      holder.featureDescTV.setTextColor(Color.WHITE);
      holder.featureIB.setColorFilter(Color.WHITE);
    }
    holder.featureTitleTV.setText(features.get(position).getKey());
    holder.featureDescTV.setText(features.get(position).getTitle());
    holder.featureIB.setContentDescription(features.get(position).getKey());
    // The icon resource id is resolved per item using the adapter's context.
    holder.featureIB.setImageResource(features.get(position).getIconResId(getContext()));
  }

  @Override
  public PremiumFeaturesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_premium_feature, parent, false);

    PreferenceManager.getDefaultSharedPreferences(view.getContext());
    ViewHolder vh = new ViewHolder(view);
    return  vh;
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.featureCL)
    CardView featureCL;

    @BindView(R.id.featureTitleTV)
    TextView featureTitleTV;

    @BindView(R.id.featureDescTV)
    TextView featureDescTV;

    @BindView(R.id.featureIB)
    ImageButton featureIB;

    /**
     * View holder constructor
     *
     * @param v the v
     */
    public ViewHolder(View v) {
      super(v);
      // Fills the four @BindView fields from v through
      // PremiumFeaturesAdapter$ViewHolder_ViewBinding; a missing view throws here.
      ButterKnife.bind(this, v);
    }
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  /**
   * Every position is its own view type, so RecyclerView never reuses a holder made for one
   * position at another position.
   */
  @Override
  public int getItemViewType(int position) {
    return position;
  }

}
