/*
 * Shows an AddReminderCard for creating or editing a reminder for the plant whose id the host
 * activity supplies through ReminderListener. Calling setNotification before the activity is
 * created switches to update mode, which builds the card from that notification and keeps the
 * delete menu item visible. When the card's enable toggle changes, the plant's alarmsEn flag is
 * recomputed and written back. onResume reconnects any open date or time picker dialog to the
 * card.
 */
package com.ixvarex.garden.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.ixvarex.garden.R;
import com.ixvarex.garden.stock.NotificationC;
import com.ixvarex.garden.stock.PlantC;

import app.database.NotificationDatabaseHelper;
import app.database.PlantDatabaseHandler;
import app.plant.card.AddReminderCard;

import it.gmariotti.cardslib.library.view.CardView;

public class AddReminderFragment extends AddLogFragment implements AddReminderCard.ReminderToggleListener {
	
	/**
	 * Set only by setNotification; it is read by initCard and onCreateOptionsMenu.
	 */
	public Boolean updateMode = false;
	private CardView mCardView;
	protected ScrollView cardScrollView;
	AddReminderCard reminderCard = null;
	/**
	 * The notification being edited in update mode, and null otherwise.
	 */
	NotificationC notification =  null;
	
	public interface ReminderListener {
		public String getPlantId();
	}
	ReminderListener listener=null;	
	
	/**
	 * Both onAttach overloads call this; running it twice only reassigns the same host. A host
	 * that lacks ReminderListener fails at attach time instead of at the first plant-id lookup.
	 */
	private void attachListener(Context c) {
        try {
           Log.d("AddReminderFragment", "onAttach");
           listener = (ReminderListener)c;
       } catch (final ClassCastException e) {
           throw new ClassCastException(c.toString() + " must implement " +
                   "AddReminderFragment.Listener");
       }		
	}

	/**
	 * Needs the listener to be attached and the activity layout to contain addReminderCardView,
	 * because the view is looked up through the activity rather than this fragment's view.
	 */
	private void initCard() {
		if (!updateMode)
			reminderCard = new AddReminderCard(getActivity(), getFragmentManager(), listener.getPlantId().toString());
		else {
			Log.d("AddReminderFragment", "Notif Frag update");
			reminderCard = new AddReminderCard(getActivity(), notification, getFragmentManager());
		}
	    reminderCard.setToggleListener(this);	        
	    mCardView = (CardView) getActivity().findViewById(R.id.addReminderCardView);
	    mCardView.setCard(reminderCard);	        
	}
	
	@Override
	public void onEnabledChanged(Boolean isEnabled) {
        PlantDatabaseHandler db = PlantDatabaseHandler.getInstance(getActivity());
        PlantC plant = db.getPlant(Integer.parseInt(listener.getPlantId()));
		if (!isEnabled) {
			for (NotificationC notify : NotificationDatabaseHelper.getInstance(getActivity()).getAllNotificationsByPlantId((listener.getPlantId())))
			{
				if (notify.getIsEnabled().matches("T")) {
					plant.setAlarmsEn("T");
					break;
				}
				else
					plant.setAlarmsEn("F");
			}
		}
		else 
			plant.setAlarmsEn("T");
		// The plant is saved in both branches, and the handler is closed afterwards.
		db.updatePlant(plant);
		db.close();
	}
	
	/**
	 * Logs a status on the card's notification before returning it, and returns null when the
	 * card holds no notification. Requires initCard to have run.
	 */
	public NotificationC getNotification() {
		if (reminderCard.notification != null)
			reminderCard.notification.setStatus("Added notification");
		
		return reminderCard.notification;
	}
	
	/**
	 * Must run before onActivityCreated and onCreateOptionsMenu for update mode to take effect
	 * there.
	 */
	public void setNotification(NotificationC notify) {
		notification = notify;
		updateMode = true;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	    cardScrollView = (ScrollView) getActivity().findViewById(R.id.card_scrollview);		
		initCard();		
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		attachListener(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first leaves only this fragment's notification items in the menu.
		menu.clear();
		inflater.inflate(R.menu.menu_card_notification, menu);
		// Delete is offered only when an existing notification is being updated.
		if (!updateMode) {
			menu.findItem(R.id.action_delete_notification).setVisible(false);
		}
		super.onCreateOptionsMenu(menu, inflater);
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_add_reminder, container, false);
		return v;
	}
	
	@Override
	public void onResume() {
		super.onResume();
			
		// Reattach the card as listener of picker dialogs that survived a recreation.
		com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment dpd = (com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment) getActivity()
	            .getSupportFragmentManager().findFragmentByTag("untilDateCalendarDatePickerDialog");
	    // findFragmentByTag returns null when that dialog is not open, so each reattachment is
	    // skipped for absent dialogs. reminderCard is already set, because onActivityCreated runs
	    // before onResume.
	    if(dpd!=null)
	    {
	        dpd.setOnDateSetListener(reminderCard);
	    }
	    
	    com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment dpd1 = (com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment) getActivity()
	            .getSupportFragmentManager().findFragmentByTag("startDateCalendarDatePickerDialog");
	    if(dpd1!=null)
	    {
	        dpd1.setOnDateSetListener(reminderCard);
	    }	    

	    com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialogFragment dpd2 = (com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialogFragment) getActivity()
	            .getSupportFragmentManager().findFragmentByTag("timePickerDialogFragment");
	    if(dpd2!=null)
	    {
	        dpd2.setOnTimeSetListener(reminderCard);
	    }
	    
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		attachListener(context);
	}
}
