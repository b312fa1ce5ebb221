package com.ixvarex.garden.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvarex.garden.R;
import com.ixvarex.garden.stock.LogC;

import app.plant.card.LogSummaryCard;

import java.util.List;

/**
 * The type Log adapter.
 */
public class LogAdapter extends RecyclerView.Adapter<LogAdapter.LogViewHolder> {

  /**
   * The Summary listener .
   */
  LogSummaryCard.LogSummaryCallback summaryListener = null;
  /**
   * The caller's list is kept as is, not copied.
   */
  private List<LogC> logs = null;
  private LogSummaryViewHolder lastHolder = null;

  /**
   * Instantiates a new Log adapter.
   *
   * @param logs          the logs
   */
  public LogAdapter(List<LogC> logs ) {
    this.logs = logs;
  }

  @Override
  public int getItemCount() {
    return logs.size();
  }

  @Override
  public int getItemViewType(int position) {
    // Always 2, so onCreateViewHolder always takes the summary-card branch.
    int viewType = 2;
    Log.i("PDRecyclerViewAdapter", "getItemViewType: viewType ="+ logs.get(position).getPlantId()+position);
    return viewType;
  }

  @Override
  public void onBindViewHolder(LogViewHolder holder, int position) {
    holder.bindLog(position, logs.get(position), summaryListener);
  }

  @Override
  public LogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if (viewType == 2) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_log_summery, parent, false);
      // Holds only the most recently created holder.
      lastHolder = new LogSummaryViewHolder(view);
      return lastHolder;
   } else {
      return null;
    }
  }

  /**
   * set Summary Listener to which adapter notifies when user interacts with log summary card
   * @param listener  Listener
   */
  public void setSummaryListener(LogSummaryCard.LogSummaryCallback listener) {
    Log.d("PDRecyclerViewAdapter", "setListener!!!!!");
    summaryListener = listener;
  }

  /**
   * The type Log summary larger view holder.
   */
  public static class LogSummaryViewHolder extends LogViewHolder {

    private LogSummaryCard summaryCard;
    public View cardView;

    /**
     * Instantiates a new Log summary larger view holder.
     *
     * @param v the v
     */
    public LogSummaryViewHolder(View v) {
      super(v);
      cardView = v;
    }

    @Override
    public void bindLog(int position, LogC log, LogSummaryCard.LogSummaryCallback listener) {
      // First bind creates the card with this log; later binds rebind the same card to the new log
      // and position.
      if (summaryCard ==null) {
        summaryCard = new LogSummaryCard(cardView, log, position, listener);
        Log.d("PlantLogSumItemVHolder", "(mLogSummeryCard==null Plant" +log.getPlantId()+" POS="+position);
      } else {
        Log.d("PlantLogSumItemVHolder", "(mLogSummeryCard NOT NULL  Plant" +log.getPlantId()+" POS="+position);
        summaryCard.bind(cardView, log, listener, position);
      }
    }
  }

  /**
   * View holder base class.
   */
  public abstract static class LogViewHolder extends RecyclerView.ViewHolder {

    /**
     * Instantiates a new Log view holder.
     *
     * @param v the v
     */
    public LogViewHolder(View v) {
      super(v);
    }
    
    /**
     * Bind log.
     *
     * @param position the position
     * @param log      the log
     * @param listener the listener
     */
    public abstract void bindLog(int position, LogC log, LogSummaryCard.LogSummaryCallback listener);
  }
}
