/*
 * Shows a list of NotificationC entries in a RecyclerView, inflating one summary card layout per
 * row. Each view holder keeps a NotificationSummaryCard controller that renders its row. The
 * callback set through setListener is handed to that controller on every bind, so a callback set
 * later reaches rows bound after that point. The list is kept by reference, so its current size
 * and contents are what the RecyclerView sees.
 */
package com.ixvarex.garden.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvarex.garden.R;
import com.ixvarex.garden.stock.NotificationC;

import app.plant.card.NotificationSummaryCard;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.BaseNotificationHolder> {

	NotificationSummaryCard.NotificationCallback listener = null;
	private List<NotificationC> notifications = null;
	private NotificationCardHolder lastHolder = null;

	public NotificationAdapter(List<NotificationC> notifications) {
		this.notifications = notifications;
	}
	@Override
	public int getItemCount()
	{
		return notifications.size();
	}

	@Override
	public int getItemViewType(int position) {
		Log.i("PNRecyclerViewAdapter", "getItemViewType: viewType =" + notifications.get(position).getName( ) + position);
		// All rows report type 2, the single type onCreateViewHolder inflates.
		return 2;
	}
	@Override
	public void onBindViewHolder(final BaseNotificationHolder holder, int position) {
		final NotificationC notification = notifications.get(position);
		// Passes the adapter's current callback, which stays null until setListener has been
		// called.
		holder.bind(position, notification, listener );
	}

	@Override
	public BaseNotificationHolder onCreateViewHolder(final ViewGroup parent, int viewType)
	{
			if (viewType == 2) {

				View view = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.card_notification_summery, parent, false);

				return lastHolder = new NotificationCardHolder(view);
			}
		return null;
	}
	public void setListener( NotificationSummaryCard.NotificationCallback listener)
	{
		Log.d( "PNRecyclerViewAdapter","setListener!!!!!" );
		this.listener = listener;
	}

	public static class NotificationCardHolder extends BaseNotificationHolder {

		private NotificationSummaryCard controller;
		public View view;

		public NotificationCardHolder(View v) {
			super(v);
			view = v;
		}
		@Override
		public void bind(int pos, NotificationC n, NotificationSummaryCard.NotificationCallback listener ) {

			// The controller is created on the holder's first bind. After the holder is recycled
			// for another notification, the same controller is rebound to the new item and
			// callback.
			if (controller == null) {
				controller = new NotificationSummaryCard(view,n,listener);
				Log.d("PlantNotifItemVHolder", "(mPlantDictionaryListCardN==null Plant" + n.getName() + " POS=" + pos);
			} else {
				Log.d("PlantNotifItemVHolder", "(mPlantDictionaryListCardN NOT NULL  Plant" + n.getName() + " POS=" + pos);
				controller.bind(view, n,listener);
			}
		}
	}

	public static abstract class BaseNotificationHolder extends RecyclerView.ViewHolder {

		public BaseNotificationHolder(View v) {
			super(v);
		}

		public abstract void bind(int pos, NotificationC plant, NotificationSummaryCard.NotificationCallback listener);
	}
}
