/*
 * Binds a card for adding or editing a plant log entry, writing user choices straight into the
 * shared static log held by AddLogActivity. The constructors load the growth-stage and health
 * option arrays. Once the card view exists, setupInnerViewElements wires the action buttons,
 * growth-stage buttons, health rating and spinner, note field and date picker, in that order. Each
 * section restores from the log only when editing is true, and most user changes write the log and
 * then call the OnLogChangedListener, which must be set with setListener before the user
 * interacts. Picking the health spinner's custom entry opens an AlertDialog whose value is
 * appended to the options, and onDateSet receives picker results matched by fragment tag.
 */
package app.log.card;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.squareup.picasso.Picasso;
import com.ixvarex.garden.R;
import com.ixvarex.garden.activity.AddLogActivity;
import com.ixvarex.garden.stock.LogC;
import com.ixvarex.tools.ToolsManager;

import java.util.Arrays;
import java.util.Calendar;

import it.gmariotti.cardslib.library.internal.Card;

	/**
	 * Extends the cardslib Card and receives picked dates itself, so the picker fragments can call
	 * back into this instance.
	 */
	public class AddLogStatusCard extends Card implements CalendarDatePickerDialogFragment.OnDateSetListener {
		
		/**
		 * Needed to show the date picker fragment; both constructors set it.
		 */
		FragmentManager fragmentManager;
		/**
		 * Compared with the selected spinner position in onItemSelected. It is fixed at
		 * construction, so it does not move when healthOptions grows.
		 */
		Integer customHealthIndex;
		/**
		 * Chooses whether the setup methods restore values from the log; false means a new entry.
		 */
		Boolean editing = false;
		/**
		 * Null until setListener is called. Every notifying path dereferences it without a check,
		 * so it must be set before input arrives and before an editing restore runs the rating
		 * listener.
		 */
		OnLogChangedListener listener = null;
		/**
		 * Holds the most recent custom-value dialog; each showCustomActionDialog call replaces it.
		 */
		private AlertDialog dialog = null;
		/**
		 * Replaced by a longer copy when a custom stage is entered, so the adapter rebuilt
		 * afterwards includes the new entry.
		 */
		String[] growthStages;
		String[] healthOptions;

		/**
		 * editing is assigned only after the delegated constructor returns. The setup methods that
		 * read it must run later, from setupInnerViewElements, not from the constructor chain.
		 */
		public AddLogStatusCard(Context context, LogC log, Boolean editing,  FragmentManager fragmentManager) {
			// Passes the log's plant id as the gardenID argument, then sets editing, which the
			// delegate leaves at its default false.
			this(context, R.layout.card_add_log_status, editing, fragmentManager, log.getPlantId());
			this.fragmentManager = fragmentManager;
			this.editing = editing;
		}


		public AddLogStatusCard(Context context, int resource, Boolean editing,  FragmentManager fragmentManager, String gardenID) {
			super(context, resource);
			// Both arrays are loaded before anything reads them, since setupHealthSection builds
			// its adapter from healthOptions.
			growthStages = context.getResources().getStringArray(R.array.growth_stage);
			healthOptions = context.getResources().getStringArray(R.array.health);
			// The last given option, Custom: position 4 of five. Custom values appended later go after it.
			customHealthIndex = healthOptions.length - 1;
			this.fragmentManager = fragmentManager;
			init(gardenID);
		}

		/**
		 * Returns a new array one longer than list with element at the end, leaving the argument
		 * unchanged, so callers must store the result. Example: [a, b] plus c gives a length-3
		 * array with c at index 2.
		 */
		static <T> T[] appendToArray(T[] list, T element) {
			final int N = list.length;
			list = Arrays.copyOf(list, N + 1);
			list[N] = element;
			return list;
		}

		private void init(String gardenID) {
			Log.d(TAG, "init()");
			setExpanded(false);
			setShadow(false);
		}	
		
		/**
		 * Every setup method finds its views through getCardView() rather than the passed view, so
		 * the card view must exist here. setupLogDate runs last and may write a default date into
		 * the log.
		 */
		@Override
		public void setupInnerViewElements(ViewGroup parent, View view) {
			setupActionButtons();
			setupGrowthStageButtons();
			// Init placeholder
			setupPlaceholder();
			setupHealthSection();
			setupNoteField();
			setupLogDate();
		}


		void setupPlaceholder(){

		}

		void setupLogDate(){
			final TextView startDate = (TextView) ((View) getCardView()).findViewById(R.id.logDateTV);
			Log.d(TAG, "");
			// When editing, a null or empty stored date leaves the label as the layout had it.
			// When adding, getDate must not be null, and an empty date is replaced with the
			// current epoch milliseconds, so a new entry carries a date before the user opens the
			// picker.
			if (editing){
				if (AddLogActivity.log.getDate() != null && !AddLogActivity.log.getDate().matches("")) {
					startDate.setText(ToolsManager.formatDate(AddLogActivity.log.getDate()));
				}
			}else{
				if (!AddLogActivity.log.getDate().matches("")) {
				}else{
					String currentDate = String.valueOf(System.currentTimeMillis());
					startDate.setText(ToolsManager.formatDate(currentDate));
					Log.d(TAG, "SetStartDate: " + startDate.getText().toString());
					AddLogActivity.log.setDate(currentDate);
				}
			}
			startDate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CalendarDatePickerDialogFragment calendarDatePickerDialogFragment;
					Calendar cal = Calendar.getInstance();
					// Both branches build the same picker and differ only in the preselected day:
					// the stored date when one exists, otherwise today, because
					// Calendar.getInstance starts at the current time. The stored date must be a
					// numeric millisecond string for parseLong.
					if (AddLogActivity.log.getDate() != null && !AddLogActivity.log.getDate().matches("")) {
						cal.setTimeInMillis(Long.parseLong(AddLogActivity.log.getDate()));
						calendarDatePickerDialogFragment = new CalendarDatePickerDialogFragment();
						calendarDatePickerDialogFragment.setOnDateSetListener(AddLogStatusCard.this);
						calendarDatePickerDialogFragment.setFirstDayOfWeek(Calendar.SUNDAY);
						calendarDatePickerDialogFragment.setPreselectedDate(cal.get(
								Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
						// This tag must equal the one onDateSet checks, or the picked date is
						// ignored.
						calendarDatePickerDialogFragment.show(fragmentManager, "startDateCalendarDatePickerDialogFragment");
					}else{
						calendarDatePickerDialogFragment = new CalendarDatePickerDialogFragment();
						calendarDatePickerDialogFragment.setOnDateSetListener(AddLogStatusCard.this);
						calendarDatePickerDialogFragment.setFirstDayOfWeek(Calendar.SUNDAY);
						calendarDatePickerDialogFragment.setPreselectedDate(cal.get(
								Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
						calendarDatePickerDialogFragment.show(fragmentManager, "startDateCalendarDatePickerDialogFragment");
					}
				}
			});
		}

		@Override
		public void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth) {
			// The Calendar starts at the current moment and only year, month and day are replaced,
			// so the stored milliseconds keep the current time of day.
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.YEAR, year);
			cal.set(Calendar.MONTH, monthOfYear);
			cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			String timeInMillis = String.valueOf(cal.getTimeInMillis());
			// matches treats the tag as a regular expression; this one has no special characters,
			// so the test acts as an exact comparison.
			if (dialog.getTag().matches("startDateCalendarDatePickerDialogFragment")) {			
				final TextView startDate = (TextView) ((View) getCardView()).findViewById(R.id.logDateTV);
				// Calendar months count from zero, hence the + 1: monthOfYear 0 is shown as month
				// 1.
				startDate.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
				AddLogActivity.log.setDate(timeInMillis);
				Log.d(TAG, "onDateSet: " + startDate.getText().toString());
				listener.onChanged();
			}
		}

		/**
		 * Implemented by the card's owner to hear about changes written to the shared log.
		 */
		public interface OnLogChangedListener {
			void onChanged();
		}
		
		/**
		 * Resolves text through the card view's context, so it only works once the view exists.
		 */
		String getStringResource(Integer id){
			Context context = getCardView().getContext();
			return context.getString(id);
		}

		/**
		 * The eleven icon buttons and labels pair by index with the category that
		 * ToolsManager.getCategoryName returns for that index.
		 */
		void setupActionButtons() {
			ImageButton[] iconButtons = {
					(ImageButton) ((View) getCardView()).findViewById(R.id.actionIB1),
					(ImageButton) ((View) getCardView()).findViewById(R.id.actionIB2),
					(ImageButton) ((View) getCardView()).findViewById(R.id.actionIB3),
					(ImageButton) ((View) getCardView()).findViewById(R.id.actionIB4),
					(ImageButton) ((View) getCardView()).findViewById(R.id.actionIB5),
					(ImageButton) ((View) getCardView()).findViewById(R.id.actionIB6),
					(ImageButton) ((View) getCardView()).findViewById(R.id.actionIB7),
					(ImageButton) ((View) getCardView()).findViewById(R.id.actionIB8),
					(ImageButton) ((View) getCardView()).findViewById(R.id.actionIB9),
					(ImageButton) ((View) getCardView()).findViewById(R.id.actionIB10),
					(ImageButton) ((View) getCardView()).findViewById(R.id.actionIB11)

			};
			TextView[] textViews = { 
					(TextView) ((View) getCardView()).findViewById(R.id.actionTV1),
					(TextView) ((View) getCardView()).findViewById(R.id.actionTV2),
					(TextView) ((View) getCardView()).findViewById(R.id.actionTV3),
					(TextView) ((View) getCardView()).findViewById(R.id.actionTV4),
					(TextView) ((View) getCardView()).findViewById(R.id.actionTV5),
					(TextView) ((View) getCardView()).findViewById(R.id.actionTV6),
					(TextView) ((View) getCardView()).findViewById(R.id.actionTV7),
					(TextView) ((View) getCardView()).findViewById(R.id.actionTV8),
					(TextView) ((View) getCardView()).findViewById(R.id.actionTV9),
					(TextView) ((View) getCardView()).findViewById(R.id.actionTV10),
					(TextView) ((View) getCardView()).findViewById(R.id.actionTV11)
			};
			Picasso.get().load(R.drawable.water2).into(iconButtons[0]);
			textViews[0].setText(getStringResource(R.string.water));
			Picasso.get().load(R.drawable.fertiliser).into(iconButtons[1]);
            textViews[1].setText(getStringResource(R.string.Fertilize));
            Picasso.get().load(R.drawable.sow_seeds).into(iconButtons[2]);
            textViews[2].setText(getStringResource(R.string.Sow));
            Picasso.get().load(R.drawable.planting).into(iconButtons[3]);
            textViews[3].setText(getStringResource(R.string.Plant));
            Picasso.get().load(R.drawable.thin).into(iconButtons[4]);
            textViews[4].setText(getStringResource(R.string.Thin));
            Picasso.get().load(R.drawable.repot).into(iconButtons[5]);
            textViews[5].setText(getStringResource(R.string.Repot));
            Picasso.get().load(R.drawable.prune).into(iconButtons[6]);
            textViews[6].setText(getStringResource(R.string.Prune));
            Picasso.get().load(R.drawable.harvest).into(iconButtons[7]);
            textViews[7].setText(getStringResource(R.string.Harvest));
            Picasso.get().load(R.drawable.move_soil).into(iconButtons[8]);
            textViews[8].setText(getStringResource(R.string.Move_soil));
            Picasso.get().load(R.drawable.apply_pesticide).into(iconButtons[9]);
            textViews[9].setText(getStringResource(R.string.Pesticide));
            Picasso.get().load(R.drawable.spray).into(iconButtons[10]);
            textViews[10].setText(getStringResource(R.string.Spray));


			// Restoring requires a non-null action. When parseCategory returns anything but 9999,
			// that index is highlighted: every other button is grayed, and the chosen one has its
			// color filter cleared and pulses.
			if (editing && !AddLogActivity.log.getAction().matches("")) {
				Integer i = ToolsManager.parseCategory(getContext(), AddLogActivity.log.getAction());
				if (i != 9999) {
                    for (Integer x = 0; x < 11; x++) {
                        if (i != x) {
                            ToolsManager.makeGrayscale(iconButtons[x]);
                        } else {
                            iconButtons[x].setColorFilter(0);
							YoYo.with(Techniques.Pulse).playOn(iconButtons[x]);
                        }
                    }
				}else {
					// Here categoryArrayPos holds the digits 9999, which do not match an empty
					// pattern, so i falls to 0 and the first button is highlighted.
					String categoryArrayPos = String.valueOf(ToolsManager.parseCategory(getContext(), AddLogActivity.log.getAction()));
					if (categoryArrayPos != null && categoryArrayPos.matches("")) {
						i = Integer.valueOf(categoryArrayPos);
					} else {
						i = 0;
					}
					for (Integer x = 0; x < 11; x++) {
                        if (i != x) {
                            ToolsManager.makeGrayscale(iconButtons[x]);
                        } else {
                            iconButtons[x].setColorFilter(0);
							YoYo.with(Techniques.Pulse).playOn(iconButtons[x]);
                        }
                    }
				}
                // Rewrites the action as the category name for i, so in the 9999 case the stored
                // action becomes the index-0 category.
                AddLogActivity.log.setAction(ToolsManager.getCategoryName(getContext(), i));
            }
			for (Integer i = 0; i < 11; i++) {
				// The index is stored as the button's tag so one listener body can recover which
				// button was tapped.
				iconButtons[i].setTag(i.toString());
				iconButtons[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// A tap stores the category name, redraws the highlight across all
						// buttons, then notifies the listener.
						Integer i = Integer.parseInt(view.getTag().toString());
						AddLogActivity.log.setAction(ToolsManager.getCategoryName(getContext(), i));
						Log.d(TAG, "i==" + i);
						for (Integer x = 0; x < iconButtons.length; x++) {
							if (i != x) {
								ToolsManager.makeGrayscale(iconButtons[x]);
							} else {
								iconButtons[x].setColorFilter(0);
								YoYo.with(Techniques.Pulse).playOn(iconButtons[x]);
							}
						}
						listener.onChanged();
					}
				});
			}

		}

		/**
		 * Follows the same pattern as setupActionButtons over ten buttons, with names from
		 * ToolsManager.getGrowthStageName.
		 */
		void setupGrowthStageButtons() {
			ImageButton[] iconButtons = {
					(ImageButton) ((View) getCardView()).findViewById(R.id.growthStageIB1),
					(ImageButton) ((View) getCardView()).findViewById(R.id.growthStageIB2),
					(ImageButton) ((View) getCardView()).findViewById(R.id.growthStageIB3),
					(ImageButton) ((View) getCardView()).findViewById(R.id.growthStageIB4),
					(ImageButton) ((View) getCardView()).findViewById(R.id.growthStageIB5),
					(ImageButton) ((View) getCardView()).findViewById(R.id.growthStageIB6),
					(ImageButton) ((View) getCardView()).findViewById(R.id.growthStageIB7),
					(ImageButton) ((View) getCardView()).findViewById(R.id.growthStageIB8),
					(ImageButton) ((View) getCardView()).findViewById(R.id.growthStageIB9),
					(ImageButton) ((View) getCardView()).findViewById(R.id.growthStageIB10)
			};
			TextView[] textViews = { (TextView) ((View) getCardView()).findViewById(R.id.growthStageTV1), (TextView) ((View) getCardView()).findViewById(R.id.growthStageTV2), (TextView) ((View) getCardView()).findViewById(R.id.growthStageTV3), (TextView) ((View) getCardView()).findViewById(R.id.growthStageTV4), (TextView) ((View) getCardView()).findViewById(R.id.growthStageTV5),
					(TextView) ((View) getCardView()).findViewById(R.id.growthStageTV6), (TextView) ((View) getCardView()).findViewById(R.id.growthStageTV7), (TextView) ((View) getCardView()).findViewById(R.id.growthStageTV8), (TextView) ((View) getCardView()).findViewById(R.id.growthStageTV9), (TextView) ((View) getCardView()).findViewById(R.id.growthStageTV10) };
			// Growth stage icons
			Picasso.get().load(R.drawable.stage_seeds).into(iconButtons[0]);
			Picasso.get().load(R.drawable.stage_germination1).into(iconButtons[1]);
			Picasso.get().load(R.drawable.stage_germination2).into(iconButtons[2]);
            Picasso.get().load(R.drawable.stage_sprout).into(iconButtons[3]);
            Picasso.get().load(R.drawable.stage_leafs).into(iconButtons[4]);
            Picasso.get().load(R.drawable.stage_flowers).into(iconButtons[5]);
            Picasso.get().load(R.drawable.stage_fruits).into(iconButtons[6]);
            Picasso.get().load(R.drawable.stage_dead_plant).into(iconButtons[7]);
            Picasso.get().load(R.drawable.stage_tree_with_leafs).into(iconButtons[8]);
            Picasso.get().load(R.drawable.stage_tree_without_leafs).into(iconButtons[9]);


			// Same restore rules as the action buttons, over ten growth stages. getStage
			// must not be null when editing.
			if (editing && !AddLogActivity.log.getStage().matches("")){
				Integer i = ToolsManager.parseGrowthStage(getContext(), AddLogActivity.log.getStage());
				if (i != 9999) {
					for (Integer x = 0; x < 10; x++) {
						if (i != x) {
							ToolsManager.makeGrayscale(iconButtons[x]);
						} else {
							iconButtons[x].setColorFilter(0);
							YoYo.with(Techniques.Pulse).playOn(iconButtons[x]);
						}
					}
				}else {
					String categoryArrayPos = String.valueOf(ToolsManager.parseGrowthStage(getContext(), AddLogActivity.log.getStage()));
					if (categoryArrayPos != null && categoryArrayPos.matches("")) {
						i = Integer.valueOf(categoryArrayPos);
					} else {
						i = 0;
					}
					for (Integer x = 0; x < 10; x++) {
						if (i != x) {
							ToolsManager.makeGrayscale(iconButtons[x]);
						} else {
							iconButtons[x].setColorFilter(0);
							YoYo.with(Techniques.Pulse).playOn(iconButtons[x]);
						}
					}
				}
				// Normalizes the stored stage to the name for i, which is index 0 when
				// parseGrowthStage gave 9999.
				AddLogActivity.log.setStage(ToolsManager.getGrowthStageName(getContext(), i));
			}
			// Tap handling mirrors the action buttons but writes the stage instead.
			for (Integer i = 0; i < 10; i++) {
				iconButtons[i].setTag(i.toString());
				iconButtons[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Integer i = Integer.parseInt(view.getTag().toString());
						AddLogActivity.log.setStage(ToolsManager.getGrowthStageName(getContext(), i));
						Log.d(TAG, "i==" + i);
						for (Integer x = 0; x < iconButtons.length; x++) {
							if (i != x) {
								ToolsManager.makeGrayscale(iconButtons[x]);
							} else {
								iconButtons[x].setColorFilter(0);
								YoYo.with(Techniques.Pulse).playOn(iconButtons[x]);
							}
						}
						listener.onChanged();
					}
				});

			}
		}


		/**
		 * Health is kept in two fields: the rating as a float string in health, and the spinner
		 * choice in item2.
		 */
		void setupHealthSection() {
			final TextView userLogHealthTV = (TextView) ((View) getCardView()).findViewById(R.id.healthTitleTV);
			final RatingBar ratingBar = (RatingBar) ((View) getCardView()).findViewById(R.id.healthRatingBar);
			// This listener is attached before the editing restore below calls setRating, so
			// restoring can run it, rewriting health and calling listener.onChanged; the listener
			// must already be set by then.
			ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
				@Override
				public void onRatingChanged(RatingBar ratingBar, float ratingBarRating, boolean fromUser) {
					// Example: a rating of 3.5 shows as Health (3.5/5) and is stored as 3.5.
					userLogHealthTV.setText("Health" + " (" + ratingBarRating + "/5)");
					AddLogActivity.log.setHealth(String.valueOf(ratingBarRating));
					listener.onChanged();
				}
			});
			final Spinner healthSpinner = (Spinner) ((View) getCardView()).findViewById(R.id.healthSpinner);
			ArrayAdapter adapterSpinner = new ArrayAdapter(getCardView().
					getContext(), R.layout.spinner_item,
					healthOptions);
			healthSpinner.setAdapter(adapterSpinner);
			// getHealth must hold a float string for parseFloat. The spinner position for item2
			// comes from ToolsManager.findSpinnerPosition.
			if (editing && AddLogActivity.log.getHealth() != null && !AddLogActivity.log.getHealth().matches("")) {
				userLogHealthTV.setText("Health" + " (" + AddLogActivity.log.getHealth() + "/5)");
				ratingBar.setRating(Float.parseFloat(AddLogActivity.log.getHealth()));
				healthSpinner.setSelection(ToolsManager.findSpinnerPosition(healthSpinner, AddLogActivity.log.getItem2()));
			}
			healthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(
						AdapterView<?> parentView, View selectedItemView,
						int position, long id) {
					// Only the original last position opens the custom dialog; values appended
					// later sit past it and are handled like ordinary options.
					if (position == customHealthIndex) {
						showCustomActionDialog("health");
					} else {
						// The first option clears item2 without notifying. Any other option is
						// stored by its text and notified. The option text is used as a regular
						// expression in this test.
						if (healthSpinner.getSelectedItem().toString().matches(healthOptions[0])) {
							AddLogActivity.log.setItem2("");
						}else{
							AddLogActivity.log.setItem2(healthSpinner.getSelectedItem().toString());
							listener.onChanged();
						}
					}

				}

				@Override
				public void onNothingSelected(AdapterView<?> parentView) {
				}
			});
		}

		public void setListener(OnLogChangedListener listener) {
			this.listener = listener;
		}

		/**
		 * The stored note is placed in the field before the watcher is added, so restoring it does
		 * not count as a change; after that, every edit rewrites the whole note and notifies.
		 */
		void setupNoteField() {
			EditText userLogNoteET = (EditText) ((View) getCardView()).findViewById(R.id.userLogNoteET);

            if (editing) {
                userLogNoteET.setText(AddLogActivity.log.getUserNote());
            }

            userLogNoteET.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					AddLogActivity.log.setUserNote(s.toString());
					listener.onChanged();
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
			});

		}

		/**
		 * Hides the two layouts other than the named one, and an unknown name changes nothing.
		 * Nothing here makes a hidden layout visible again, so a second call with a different name
		 * leaves more hidden.
		 */
		public void setVisibleSection(String section){
			LinearLayout statusLayout = (LinearLayout) ((View) getCardView()).findViewById(R.id.statusLayout);
			LinearLayout measuresLayout = (LinearLayout) ((View) getCardView()).findViewById(R.id.measuresLayout);
			LinearLayout imagesLayout = (LinearLayout) ((View) getCardView()).findViewById(R.id.imagesLayout);
			if (section.matches("status")){
				measuresLayout.setVisibility(View.GONE);
				imagesLayout.setVisibility(View.GONE);
			}
			if (section.matches("measures")){
				statusLayout.setVisibility(View.GONE);
				imagesLayout.setVisibility(View.GONE);
			}
			if (section.matches("images")){
				measuresLayout.setVisibility(View.GONE);
				statusLayout.setVisibility(View.GONE);
			}
		}

		/**
		 * Builds a non-cancelable dialog from dialog_custom_user_action. On OK, Action only sets
		 * the log's action, while growth_stage and health also append the value to their option
		 * array, rebuild that spinner's adapter, select the new last item and notify.
		 */
		void showCustomActionDialog(final String section) {
			AlertDialog.Builder alert = new AlertDialog.Builder(getCardView()
					.getContext());

			final EditText edittext = new EditText(getCardView()
					.getContext());
			LayoutInflater inflater = (LayoutInflater) getCardView().getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View dialogView = inflater.inflate(
					R.layout.dialog_custom_user_action, null, false);
			alert.setTitle(getStringResource(R.string.custom_action));
			alert.setView(dialogView);

			alert.setPositiveButton(getStringResource(R.string.OK),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							String value = ((EditText)
									dialogView.findViewById(R.id.userCustomActionET))
									.getText().toString();
							// Sections are compared with matches, so the name must be exactly
							// Action, growth_stage or health; any other name only dismisses.
							if (section.matches("Action")) {
								AddLogActivity.log.setAction(value);
							}
							if (section.matches("growth_stage")) {
								AddLogActivity.log.setStage(value);
								growthStages = appendToArray(growthStages, value);

								Spinner growthStageSpinner = (Spinner) ((View) getCardView()).findViewById(R.id.growthStageSpinner);
								ArrayAdapter adapterSpinner = new ArrayAdapter(getCardView().
										getContext(), R.layout.spinner_item,
										growthStages);
								growthStageSpinner.setAdapter(adapterSpinner);
								growthStageSpinner.invalidate();
								// Selecting length - 1 picks the value just appended.
								growthStageSpinner.setSelection(growthStages.length - 1);
								listener.onChanged();
							}
							if (section.matches("health")) {

								AddLogActivity.log.setItem2(value);
								healthOptions = appendToArray(healthOptions, value);

								Spinner healthSpinner = (Spinner) ((View) getCardView())
										.findViewById(R.id.healthSpinner);
								ArrayAdapter adapterSpinner = new ArrayAdapter(getCardView().
										getContext(), R.layout.spinner_item,
										healthOptions);
								healthSpinner.setAdapter(adapterSpinner);
								healthSpinner.invalidate();
								// With five original options, customHealthIndex is 4 and the first
								// custom value lands at 5. Selecting 5 fires onItemSelected with a
								// position other than 4, so item2 is written again as an ordinary
								// option rather than reopening the dialog.
								healthSpinner.setSelection(healthOptions.length - 1);
								listener.onChanged();
							}
							dialog.dismiss();
						}
					});

			alert.setNegativeButton(getStringResource(R.string.Cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();

				}
			});
			// setCancelable(false) stops the usual back-key dismissal, so this listener dismisses
			// on the back key itself and consumes it; other keys pass through.
			alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
									 KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.dismiss();
						return true;
					}
					return false;
				}
			});
			alert.setCancelable(false);
			// The created dialog is stored in the field before it is shown.
			dialog = alert.create();
			dialog.show();

		}
	}
