/*
 * Lists a plant's logs newest first in a RecyclerView, using one column in portrait and a
 * two-column staggered grid otherwise, and rebuilds the list on every resume. The plant id comes
 * from currentPlantId, which is restored after recreation, or else from the LogListener, which
 * also receives add, open and share requests from the FAB, the menu and the log cards. Loading
 * also rewrites old image folder paths and stores each log back. Logs in pendingLogs are deleted
 * from the database on every pause. A got-it hint card is shown, and a shaking background image
 * appears when the hint key reports disabled or when onGotIt fires.
 */
package com.ixvarex.garden.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.share.model.SharePhotoContent;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.ixvarex.garden.R;
import com.ixvarex.garden.activity.PlantDetailActivity;
import com.ixvarex.garden.adapter.LogAdapter;
import com.ixvarex.garden.stock.LogC;

import app.database.LogDatabaseHelper;
import app.plant.card.GotItCard;
import app.plant.card.LogSummaryCard;

import com.ixvarex.tools.ImageResize;
import com.ixvarex.tools.ToolsManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LogPlantListFragment extends AddLogFragment implements GotItCard.GotItListener, LogSummaryCard.LogSummaryCallback {
	List<LogC> logs;
	LogListener listener = null;
	/**
	 * Every log here is deleted from the database on the next pause, and the list is then emptied.
	 */
	List<LogC> pendingLogs = new ArrayList<LogC>();
	/**
	 * Restored from saved state; while it is non-null it takes precedence over the listener's
	 * plant id.
	 */
	String currentPlantId = null;
	
	public interface LogListener {
	       public String getPlantId();
	       public void shareLog(SharePhotoContent uri);
	       public void onLogSelected(LogC log);
	       public void onAddLog();
	   }	
	
	
	private void showGotItCard() {
		String title = getActivity().getString(R.string.getit_add_log_title);
		String desc = getActivity().getString(R.string.gotit_add_log);
		int imageResId = getResources().getIdentifier("tied_scroll", "drawable", getString(R.string.package_name));
        ToolsManager.showAdCard(this, this.getView(), getActivity(), "LogPlantListFragmentGOT", title, desc, imageResId, R.id.logGotItCardView);
	}

	public static LogPlantListFragment newInstance(int sectionNumber) {
		LogPlantListFragment fragment = new LogPlantListFragment();
	    Bundle bundle = new Bundle();
	    bundle.putInt("section_number", sectionNumber);
	    fragment.setArguments(bundle);
	    return fragment;	    
	}
	

	/**
	 * Sorts logs by date, newest last unless reversed.
	 */
	public static void sortLogs(List<LogC> logs, Boolean reverse){
	    Collections.sort(logs, new Comparator<LogC>(){
	        @Override
	        public int compare(LogC c1, LogC c2){
	            // Comparing Calendar times gives the same order as comparing the parsed
	            // millisecond values; a date that is not numeric throws NumberFormatException.
	            // Example: dates "2000" and "1000" sort to [1000, 2000] and reverse to [2000,
	            // 1000].
	            Calendar cal1 = Calendar.getInstance();
	            cal1.setTimeInMillis(Long.parseLong(c1.getDate()));
	            Calendar cal2  = Calendar.getInstance();
	            cal2.setTimeInMillis(Long.parseLong(c2.getDate()));
	            return cal1.getTime().compareTo(cal2.getTime());
	        }
	    });
	    if(reverse){
	        Collections.reverse(logs);
	    }
	}	
	
	@Override
	public List<LogC> getLogs() {
		return logs;
	}

	
	// Moves image paths from the old folder name to the hidden images folder and stores the log.
	public void fixLogImagePath(LogC log) {
		 String imagePath = log.getImagePath1();
		 // String.replace changes every occurrence. The log is written to the database even when
		 // its path did not change.
		 if (imagePath.contains("/Garden_manger")) {
			 log.setImagePath1(imagePath.replace("/Garden_manger", "/."+getString(R.string.app_images_dir_name)));
		 }
		 
		 LogDatabaseHelper db = LogDatabaseHelper.getInstance(getContext().getApplicationContext());
		 db.updateLog(log);
	}	
	
	public void requestAddLog() {
		listener.onAddLog();
	}
	
	public void deletePendingLogs(Context ctx) {
		LogDatabaseHelper logDb = LogDatabaseHelper.getInstance(ctx);
		if (pendingLogs != null) {
	     	for (LogC log : pendingLogs) {
	     		logDb.deleteLog(log);
	     	}
		}
      	// The list is reset even when it was null, so later additions always have a list.
      	pendingLogs = new ArrayList<LogC>();
	}

	public void setListener(LogListener l) {
		 Log.d("LogPlantListFragment", "setListener: 12345");
		 listener = l;
	}

	public void refreshLogs() {
		logs = null;
		
		LogDatabaseHelper logDb = LogDatabaseHelper.getInstance(getContext().getApplicationContext());
		// currentPlantId is used when it is set or when there is no listener; if both are null,
		// the query runs with a null id.
		if (currentPlantId != null || listener == null)
		{
			Log.d("LogPlantListFragment", "updateSummeryLogList: currentPlantId=" + currentPlantId);
			logs = logDb.getAllLogsByPlantId(currentPlantId);
		}
		else 
			logs = logDb.getAllLogsByPlantId(listener.getPlantId());
		
    	// true gives newest first.
    	sortLogs(logs, true);
 
		// Paths are fixed and stored before the adapter is built, so the list shows the updated
		// paths.
		for (int i=0; i < logs.size(); i++)
		{
			Log.d("LogPlantListFragment", "Before " + logs.get(i).getImagePath1());
			fixLogImagePath(logs.get(i));
		}
		
		RecyclerView recyclerView = (RecyclerView) getActivity().findViewById(R.id.logCardRV);
		RecyclerView.LayoutManager mLayoutManager;
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			mLayoutManager = new LinearLayoutManager(getContext().getApplicationContext());
			((LinearLayoutManager) mLayoutManager).setOrientation(LinearLayoutManager.VERTICAL);
		}
		else
		{
			// Outside portrait, for example in landscape, logs fill two staggered columns.
			mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
			((StaggeredGridLayoutManager)mLayoutManager).setOrientation(StaggeredGridLayoutManager.VERTICAL);
		}			
		
		recyclerView.setLayoutManager(mLayoutManager);
		LogAdapter logAdapter = new LogAdapter(logs);
		logAdapter.setSummaryListener(this);
		recyclerView.setAdapter(logAdapter);
		
		final FloatingActionButton actionButton = (FloatingActionButton) getActivity().findViewById(R.id.logListFab);
		// The click listener is set again on every refresh and replaces the previous one.
		actionButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
	         	    requestAddLog();				
			}
		});
	}
	
	@Override
	public void share(SharePhotoContent uri) {
		listener.shareLog(uri);
	}
	
	@Override
	public void openLog(LogC log) {
		listener.onLogSelected(log);
	}	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

        // A host other than PlantDetailActivity fails here with ClassCastException unless
        // setListener was called first.
        if (listener == null)
            setListener((PlantDetailActivity)getActivity());
        
		showGotItCard();
		ImageView bgImageView = (ImageView) getView().findViewById(R.id.bgImageView);
		if (!ToolsManager.isNotificationEnabled(getActivity().getApplicationContext(), "LogPlantListFragmentGOT")) {
			bgImageView.setVisibility(View.VISIBLE);			
            int imageWidth=1024;
            int imageHeight=768;
            // Example: ceil(sqrt(1024*768)) = ceil(886.8) = 887, a square with the same area as
            // 1024x768; centerInside fits the image within it.
            int size=(int) Math.ceil(Math.sqrt(imageWidth*imageHeight));
            RequestCreator rq = Picasso.get().load(R.drawable.tied_scroll);
            rq.transform(new ImageResize(1024, 768));
            rq.resize(size, size);
            rq.centerInside();
            rq.into(bgImageView);
            YoYo.with(Techniques.Shake).playOn(getView().findViewById(R.id.bgImageView));
		}
		else
			bgImageView.setVisibility(View.GONE);
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
        if (savedInstanceState != null) {
        	// Restoring the id lets refreshLogs find the plant before the listener is assigned
        	// again.
        	currentPlantId = savedInstanceState.getString("CurrentPlantId", null);
        }
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		Log.i("LogPlantListFragment", "LogPlantListFragment onCreateOptionsMenu");
		inflater.inflate(R.menu.menu_add_new_item, menu);
        MenuItem item = menu.findItem(R.id.action_add);
        item.setTitle("Add log");
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
         	    requestAddLog();
                return false;
            }
        });		
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_log, container, false);
		return v;
	}	

	
	@Override
	public void onDestroy() {
        super.onDestroy();
        // Clearing the listener makes later refreshes fall back to currentPlantId.
        setListener(null);
   }	
	

	@Override
	public void onPause() {
		super.onPause();
		Log.d("LogPlantListFragment", "LogPlantListFragment ---> onPause");
	    // Pending logs are discarded every time the fragment leaves the foreground.
	    deletePendingLogs(getContext().getApplicationContext());
	}


	@Override
	public void onResume() {
		super.onResume();
		refreshLogs();
	}


	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// The listener's plant id is saved, not currentPlantId, so it becomes currentPlantId after
		// recreation.
		if (listener != null)
			savedInstanceState.putString("CurrentPlantId", listener.getPlantId());
	}

	@Override
	public void onGotIt() {
		 // Repeats the background setup from onActivityCreated once the hint has been
		 // acknowledged.
		 ImageView bgImageView = (ImageView) getView().findViewById(R.id.bgImageView);
		 bgImageView.setVisibility(View.VISIBLE);	        
         int imageWidth=1024;
         int imageHeight=768;
         int size=(int) Math.ceil(Math.sqrt(imageWidth*imageHeight));
         RequestCreator rq = Picasso.get().load(R.drawable.tied_scroll);
         rq.transform(new ImageResize(1024, 768));
         rq.resize(size, size);
         rq.centerInside();
         rq.into(bgImageView);
         YoYo.with(Techniques.Shake).playOn(getView().findViewById(R.id.bgImageView));
	}

}
