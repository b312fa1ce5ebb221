/*
 * Lists the reminder kinds that apply to one plant as rows, each with an icon and a caption. The
 * constructor checks once which of the plant's text fields are non-empty and picks up to four
 * alert codes, in the order watering, sowing, planting, harvest. Binding maps each code to a
 * drawable and a string, and a row click passes the plant and its code to the AlertClickListener.
 * Changes to the plant after construction do not change which rows exist.
 */
package com.ixvarex.garden.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixvarex.garden.R;
import com.ixvarex.garden.stock.PlantDictionaryC;

import java.util.ArrayList;
import java.util.List;

/**
 * The type Alerts adapter.
 */
public class AlertsAdapter extends RecyclerView.Adapter<AlertsAdapter.AlertViewHolder> {

  private final AlertClickListener listener;
  /**
   * Holds alert codes 0, 2, 3 and 7, each at most once; its size is the row count.
   */
  private List<Integer> alertTypes;
  private PlantDictionaryC plant;
  static String TAG = "AlertsRecyclerViewAdapter";
  /**
   * Interface for listening to item clicks.
   */
  public interface AlertClickListener {
    /**
     * On alert click.
     *
     * @param plant     the plant
     * @param alertType the alert type
     */
    void onAlertClick(PlantDictionaryC plant, Integer alertType);
  }

  /**
   * Instantiates a new alerts adapter.
   *
   * @param plant    plant
   * @param listener alert click listener
   */
  public AlertsAdapter(PlantDictionaryC plant, AlertClickListener listener) {
    this.plant = plant;
    this.listener = listener;

    alertTypes = new ArrayList<>();
    // && binds tighter than ||, so watering is shown when both the period and the repeat value are
    // set, or when the water condition alone is set. matches("") is true only for an empty string,
    // and each getter must return non-null.
    if(!plant.getWATER_PERIOD().matches("") && !plant.geWATER_REPEAT_VALUE().matches("")
            || !plant.getWaterCond().matches("")) {
      alertTypes.add(0); // watering
    }
    if(!plant.getSOW_MONTHS().matches("")) {
      alertTypes.add(2); // sowing
    }
    if(!plant.getPLANTING_MONTHS().matches("")) {
      alertTypes.add(3); // planting
    }
    // Harvest needs either harvest months, or both days-to-harvest and sow months: a plant with
    // only SOW_MONTHS and DAYS2HARVEST gets [2, 7], which is two rows.
    if(!plant.getHARVEST_MONTHS().matches("")  ||  (!plant.getDAYS2HARVEST().matches("")
            && !plant.getSOW_MONTHS().matches(""))) {
      alertTypes.add(7); // harvest
    }
    Log.d(TAG, "AlertsRecyclerViewAdapter: alertTypes.size()="+alertTypes.size());
  }

  @Override
  public int getItemCount() {
    Log.d(TAG, "getItemCount: "+alertTypes.size());
    return alertTypes.size();
  }

  @Override
  public void onBindViewHolder(AlertViewHolder holder, int position) {
    Log.d(TAG, "bind: position="+position);
    holder.bindAlert(plant, alertTypes.get(position), listener);
  }

  @Override
  public AlertViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_alert, parent, false);
    return new AlertViewHolder(view);
  }

  /**
   * The type Alert view holder.
   */
  static class AlertViewHolder extends RecyclerView.ViewHolder {

    private TextView subTitleView;
    private ImageView itemImage;

    /**
     * Instantiates a new Alert view holder.
     *
     * @param v the v
     */
    public AlertViewHolder(View v) {
      super(v);

      subTitleView = (TextView) v.findViewById(R.id.subTitleTV);
      itemImage = (ImageView) v.findViewById(R.id.itemIV);
    }

    /**
     * Bind alert.
     *
     * @param plant     the plant
     * @param alertType the alert type
     * @param listener  the listener
     */
    public void bindAlert(final PlantDictionaryC plant, final Integer alertType, final AlertClickListener listener) {
      Integer icon;
      Context mContext = itemView.getContext();
      Resources res = mContext.getResources();
      Log.d(TAG, "bind: alertType="+alertType);
      // Looks up each drawable by name in the package named by package_name; getIdentifier returns
      // 0 when no such resource exists. A code other than 0, 2, 3 or 7 would leave the recycled
      // image and text unchanged, but the constructor adds only those four.
      switch (alertType) {
        case 0: // watering
          icon = res.getIdentifier("water2", "drawable", mContext.getString(R.string.package_name));
          Glide.with(mContext).load(icon).into(itemImage);
          subTitleView.setText(mContext.getString(R.string.Water_Alert));
          Log.d(TAG, "bind: HERE!!!");
          break;
        case 2: // sowing
          icon = res.getIdentifier("sow_seeds", "drawable", mContext.getString(R.string.package_name));
          Glide.with(mContext).load(icon).into(itemImage);
          subTitleView.setText(mContext.getString(R.string.Sow_Alert));
          break;
        case 3: // planting
          icon = res.getIdentifier("planting", "drawable", mContext.getString(R.string.package_name));
          Glide.with(mContext).load(icon).into(itemImage);
          subTitleView.setText(mContext.getString(R.string.Planting_Alert));
          break;
        case 7: // harvest
          icon = res.getIdentifier("fruit_harvesting", "drawable", mContext.getString(R.string.package_name));
          Glide.with(mContext).load(icon).into(itemImage);
          subTitleView.setText(mContext.getString(R.string.Harvest_Alert));
          break;
      }
      // The click listener is replaced on every bind, so a recycled row reports the plant and code
      // it now shows.
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          listener.onAlertClick(plant, alertType);
        }
      });
    }
  }
}
