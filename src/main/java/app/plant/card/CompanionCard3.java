package app.plant.card;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.ixvarex.garden.R;
import com.ixvarex.garden.activity.IapApplication;
import com.ixvarex.garden.activity.PlantDictionaryDetailActivity;
import com.ixvarex.garden.stock.PlantDictionaryC;
import com.ixvarex.tools.ToolsManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;

import it.gmariotti.cardslib.library.internal.Card;

public class CompanionCard3 extends Card {
	/**
	 * Used only to turn each recommended plant's enum name into a display name.
	 */
	PlantDictionaryC dictionary;
	/**
	 * Holds the caller's own list, already shuffled by the constructor; only its first eight
	 * entries get a slot.
	 */
	private List<PlantDictionaryC> plants;
	/**
	 * Grows by one entry per bindPlant call, in slot order, and the whole list is handed to the
	 * callback after each bind.
	 */
	public List<String> copyrights = new ArrayList<String>();
	CompanionCallback callback = null;

	/**
	 * One permit: the first tap takes it with tryAcquire, and any tap that comes while it is held
	 * is dropped rather than queued.
	 */
	private final Semaphore clickGate = new Semaphore(1, true);

	public CompanionCard3(Context context, PlantDictionaryC plant, List<PlantDictionaryC> plants) {
		this(context, R.layout.card_dictionary_recommended, plant, plants);
	}

	public CompanionCard3(Context context, int innerLayout,
						  PlantDictionaryC plant, List<PlantDictionaryC> plants) {
		super(context, innerLayout);
		dictionary = plant;
		// Shuffles in place, so the caller's list is reordered too, and a random subset of up to
		// eight plants is shown each time.
		Collections.shuffle(plants);
		this.plants = plants;
		initCard();
	}

	private void initCard() {

		Log.d(TAG, "init()");
		this.setShadow(false);
	}

	@Override
	public void setupInnerViewElements(ViewGroup parent, View view) {

		setTitle();
		findViews();
	}


	/**
	 * Looks the title view up through the card view, so it only works once the card view exists.
	 */
	public void setTitle() {
		TextView text = (TextView) ((View) getCardView()).findViewById(R.id.companionTitleTV);
		text.setText(R.string.recommended );
	}

	void bindPlant(Integer num, final PlantDictionaryC plant, final ImageButton[] buttons,
			TextView[] views, LinearLayout[] layouts, int size) {

		SharedPreferences prefs = getContext().getSharedPreferences("MyApp_Settings",
				Context.MODE_PRIVATE);
		boolean shareFB = prefs.getBoolean("userAlreadyFB_SharedTheApp", false);
		boolean shareGplus = prefs.getBoolean("userAlreadyGpluse_SharedTheApp",
				false);
		boolean purchase = IapApplication.isProductPurchased(UnlockType.UNLOCK_HERB_INFO);
		copyrights.add(plant.getIMAGE_COPY_RIGHT());
			String path = plant.getImagePath();
			// With no image path the button keeps whatever the layout gives it, but the slot is
			// still shown and clickable.
			if( path == null || path.matches("")  ){
			
			} else {
			Log.d(TAG, "SHOW AS ICONS "  + plant.getENUM_NAME() );
			// The dimension comes back in pixels as a float and is truncated to an int size for
			// the icon.
			Integer resize = (int) mContext.getResources().getDimension(R.dimen.card_activity_main_without_image_size);
			Log.d(TAG, "resize = " + resize);
			ToolsManager.loadPlantIcon(mContext, buttons[num
					
					], resize, plant, true );
			}
			// Sets the slot to visible whatever state it was in before.
			layouts[num].setVisibility(View.VISIBLE);
			views[num].setText(dictionary.getGeneralPlantDicName(
					plant.getENUM_NAME(), mContext));

			// Tapping the row navigates at once, with no animation, starting from the callback's
			// activity.
			layouts[num].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (clickGate.tryAcquire()) {
						Bundle bundle = new Bundle();
						final Intent intent = new Intent(callback.getActivity().get()
								.getApplicationContext(),
								PlantDictionaryDetailActivity.class);
						intent.putExtra("PLANT_DIC_ENUM", plant.getENUM_NAME());
						bundle.putParcelable("PlantDictionaryC", plant);
						intent.putExtra("dicBundle", bundle);
						// CLEAR_TOP together with REORDER_TO_FRONT reuses a detail activity
						// already in the task instead of stacking another.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						callback.getActivity().get().startActivity(intent);
						// The permit goes back before finish, so the gate is free again once the
						// new screen is launched.
						clickGate.release();
						callback.getActivity().get().finish();
					}
				}
			});

			// Tapping the icon pulses it, zooms out every other slot, and navigates only when the
			// pulse ends.
			buttons[num].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {

					if (clickGate.tryAcquire()) {
						Bundle bundle = new Bundle();
						final Intent intent = new Intent(mContext
								.getApplicationContext(),
								PlantDictionaryDetailActivity.class);
						intent.putExtra("PLANT_DIC_ENUM", plant.getENUM_NAME());
						bundle.putParcelable("PlantDictionaryC", plant);
						intent.putExtra("dicBundle", bundle);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

						YoYo.AnimationComposer yoYo =
								YoYo.with(Techniques.Pulse)
								.withListener(new Animator.AnimatorListener() {

									@Override
									public void onAnimationStart(
											Animator animation) {
										// zoom out every other entry while the tapped one pulses
										for (int i = 0; i < buttons.length; i++) {
											// Compares by identity to skip the tapped button;
											// slots with no plant are zoomed too, though they are
											// already hidden.
											if (!(v == buttons[i])) {
												YoYo.with(Techniques.ZoomOut).playOn(
														layouts[i]);
											}
										}
									}

									@Override
									public void onAnimationRepeat(
											Animator animation) {

									}

									@Override
									public void onAnimationEnd(
											Animator animation) {
										// The permit stays held for the whole pulse, so taps on
										// any slot during the animation are ignored.
										callback.getActivity().get().startActivity(intent);
										clickGate.release();
										callback.getActivity().get().finish();

									}

									@Override
									public void onAnimationCancel(
											Animator animation) {

									}
								});
						yoYo.playOn(v);
					}
				}
			});
			// Called on every bind, so the callback sees a list that grows from one entry up to
			// one per bound plant.
			callback.showCopyrights(copyrights);
	}

	public void setCallback(CompanionCallback callback) {
		this.callback = callback;
	}

	/**
	 * The activity is held weakly; get() is dereferenced directly in the click handlers.
	 */
	public interface CompanionCallback {
		public WeakReference<PlantDictionaryDetailActivity> getActivity();
		public void showCopyrights(List<String> copyrights);
	}


	/**
	 * The card always has eight slots; array index i matches the view IDs ending in i+1.
	 */
	public void findViews() {

		LinearLayout[] layouts = new LinearLayout[8];
		ImageButton[] buttons = new ImageButton[8];
		TextView[] views = new TextView[8];

		// <------Recommended------>

		layouts[0] = (LinearLayout) ((View) getCardView())
				.findViewById(R.id.companionLL1);
		layouts[1] = (LinearLayout) ((View) getCardView())
				.findViewById(R.id.companionLL2);
		layouts[2] = (LinearLayout) ((View) getCardView())
				.findViewById(R.id.companionLL3);
		layouts[3] = (LinearLayout) ((View) getCardView())
				.findViewById(R.id.companionLL4);
		layouts[4] = (LinearLayout) ((View) getCardView())
				.findViewById(R.id.companionLL5);
		layouts[5] = (LinearLayout) ((View) getCardView())
				.findViewById(R.id.companionLL6);
		layouts[6] = (LinearLayout) ((View) getCardView())
				.findViewById(R.id.companionLL7);
		layouts[7] = (LinearLayout) ((View) getCardView())
				.findViewById(R.id.companionLL8);

		buttons[0] = (ImageButton) ((View) getCardView())
				.findViewById(R.id.companionIB1);
		buttons[1] = (ImageButton) ((View) getCardView())
				.findViewById(R.id.companionIB2);
		buttons[2] = (ImageButton) ((View) getCardView())
				.findViewById(R.id.companionIB3);
		buttons[3] = (ImageButton) ((View) getCardView())
				.findViewById(R.id.companionIB4);
		buttons[4] = (ImageButton) ((View) getCardView())
				.findViewById(R.id.companionIB5);
		buttons[5] = (ImageButton) ((View) getCardView())
				.findViewById(R.id.companionIB6);
		buttons[6] = (ImageButton) ((View) getCardView())
				.findViewById(R.id.companionIB7);
		buttons[7] = (ImageButton) ((View) getCardView())
				.findViewById(R.id.companionIB8);

		views[0] = (TextView) ((View) getCardView()).findViewById(R.id.companionTV1);
		views[1] = (TextView) ((View) getCardView()).findViewById(R.id.companionTV2);
		views[2] = (TextView) ((View) getCardView()).findViewById(R.id.companionTV3);
		views[3] = (TextView) ((View) getCardView()).findViewById(R.id.companionTV4);
		views[4] = (TextView) ((View) getCardView()).findViewById(R.id.companionTV5);
		views[5] = (TextView) ((View) getCardView()).findViewById(R.id.companionTV6);
		views[6] = (TextView) ((View) getCardView()).findViewById(R.id.companionTV7);
		views[7] = (TextView) ((View) getCardView()).findViewById(R.id.companionTV8);
		fillPlants(buttons, views, layouts);
	}

	/**
	 * For example, with 5 plants slots 0 to 4 are bound and 5 to 7 are hidden; with 10 plants
	 * slots 0 to 7 are bound and the last two plants are skipped.
	 */
	void fillPlants(final ImageButton[] buttons, TextView[] views,
			LinearLayout[] layouts) {
		Context context =getContext().getApplicationContext();
		int size = plants.size();
		if (plants != null) {
			for (int i = 0; i < plants.size(); i++) {
				PlantDictionaryC plant = plants.get(i);
				if (i < buttons.length) {
					bindPlant(i, plant, buttons, views, layouts, size);
				}
			}
			// Runs after binding, so only slots with no plant are hidden; with eight or more
			// plants nothing is hidden.
			if (size < layouts.length) {
				for (int i = size; i < layouts.length; i++) {
					layouts[i].setVisibility(View.GONE);
				}
			}
		}
	}

}
