/*
 * A cardslib card that shows light-level history for one plant and records new readings into the
 * shared measure database. When bound, it loads the icons, highlights the current part of the day,
 * and fills in per-day-part averages and an overall average. These come from stored records keyed
 * by plantName and measureType. Tapping the add button reads the injected LightSensor and shows
 * the reading. It then either folds the reading into the stored record for the current hour or
 * inserts a new one, and redraws both averages. setLightSensor must be called before binding
 * whenever stored records exist, because updateAverageMeasure calls the sensor in both of its
 * branches.
 */
package app.plant.card;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import at.markushi.ui.CircleButton;

import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.RequestCreator;
import com.ixvarex.garden.R;
import com.ixvarex.garden.stock.MeasureC;
import com.ixvarex.tools.ToolsManager;

import app.database.MeasureDatabaseHelper;

import it.gmariotti.cardslib.library.internal.Card;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class PlantLightCard extends Card {

	/**
	 * Log tag used by every Log call in this card.
	 */
	String tag = "PlantLightEnvCard";
	/**
	 * Stays null until setLightSensor is called; readSensorValue and updateAverageMeasure
	 * dereference it without a check.
	 */
	LightSensor sensor =null;
	/**
	 * Used as the plant id on new records and as the lookup key in every database query here.
	 */
	String plantName = "";

	/**
	 * Nothing in this file reassigns this value, so with LIGHT the GROWTH checks below always take
	 * the per-hour path.
	 */
	private String measureType = "LIGHT";


	/**
	 * Supplies readings to the card. A null from getSensorValue makes addMeasureFromSensors show
	 * an error snackbar and stop. getMaxLux is the divisor for the icon tint when the average is
	 * 1000 or more.
	 */
	public interface LightSensor{
		Float getSensorValue();
		Float getMaxLux();
	}

	public PlantLightCard(Context context, String pName) {
		this(context, R.layout.card_plant_light_env,pName);
	}

	/**
	 * initCard runs after super so the card starts collapsed and without a shadow.
	 */
	public PlantLightCard(Context context, int innerLayout , String pName) {
		super(context, innerLayout);

		plantName = pName;

		initCard();
	}

	private void initCard(){
		setExpanded(false);
		setShadow(false);
	}


	/**
	 * The order matters: loadImages puts the bulb into avgLightIV, and updateAverageMeasure may
	 * then replace it with the sun. updateDayPartMeasures repeats highlightCurrentDayPart itself.
	 */
	@Override
	public void setupInnerViewElements(ViewGroup parent, View view) {

		loadImages();
		highlightCurrentDayPart();
		updateDayPartMeasures();
		updateAverageMeasure();
		CircleButton addBtn = (CircleButton) view.findViewById(R.id.addBtn);
		addBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {

				Log.d(tag, "* addMeasureFromSensors *");
				addMeasureFromSensors();
			}
		});

	}

	/**
	 * Reads one sensor value, shows it, stores it in the hourly running average, and then
	 * refreshes the average displays.
	 */
	public void addMeasureFromSensors(){


		// The hour is 0 to 23 without a leading zero, for example "9". It is later compared with
		// matches, which treats it as a regex; plain digits match only an identical string.
		Calendar calendar = Calendar.getInstance();
		String hour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));


		// A null reading returns before any view text or database work.
		Float sensorValue = readSensorValue();

		if(sensorValue ==null){
			Snackbar.make((View) getCardView(),"Error", Snackbar.LENGTH_LONG).show();
			return;
		}
		Log.d(tag,"sensorValue = "+sensorValue.toString());

		// Splitting on the decimal point keeps only the whole lux, so 152.7f is shown as "Now -
		// <level>, 152 LX".
		TextView currentMeasureTV = (TextView)((View) getCardView()).findViewById(R.id.currentMeasureTV);
		if(sensorValue.toString().split("\\.")[0]!=null) {
			currentMeasureTV.setText("Now - "+getLightLevelName(sensorValue)+", "+sensorValue.toString().split("\\.")[0] + " LX");
			currentMeasureTV.setVisibility(View.VISIBLE);
		}
		else {
			currentMeasureTV.setText("Now - "+getLightLevelName(sensorValue)+", "+sensorValue + " LX");
			currentMeasureTV.setVisibility(View.VISIBLE);
		}
		if(sensorValue!=null) {

			// This is a singleton obtained from the application context so the card's context is
			// not held. It is closed at the end of this block.
			MeasureDatabaseHelper db = MeasureDatabaseHelper.getInstance(getContext().getApplicationContext());

			// Fetches every stored record for this plant and measure type; the matching record is
			// chosen from this list.
			List<MeasureC> measuresList = db.getAllMeasuresByPlantIdAndName(plantName,measureType);

			MeasureC m;

			Boolean found =false;

			if(!measureType.matches("GROWTH")) {
				for (Iterator<MeasureC> it = measuresList.iterator(); it.hasNext(); ) {
					m = it.next();

					// Only a record with the same hour string and the season label "Season" is
					// updated; break stops after the first match.
					if (m.getHour().matches(hour) && m.getSeason().matches("Season")) {

						// fold the new reading into the running average for this hour
						Integer c = Integer.parseInt(m.getUpdateCnt());
						// This is an incremental mean. A stored 100 with count 3 plus a reading of
						// 200 gives (300 + 200) / 4 = 125, and the count becomes 4. parseInt
						// throws if the stored count is not numeric.
						String avg = String.valueOf((Float.parseFloat(m.getValue()) * c.intValue() + sensorValue) / (c.intValue() + 1));
						m.setValue(avg);

						m.setUpdateCnt(Integer.valueOf(c.intValue() + 1).toString());

						m.logAll("Update Avg Value");

						db.updateMeasure(m);

						found = true;
						break;
					}
				}
			}
			// If no record exists for this hour, a new one is inserted with a count of 1 so that
			// later readings can average into it.
			if(!found){

				m = new MeasureC();

				m.setName("LIGHT");
				m.setValue(String.valueOf(sensorValue));
				// This timestamp is set only on insert. updateDayPartMeasures buckets records by
				// this time's hour, not by the hour field.
				m.setTimeInMillis(String.valueOf(calendar.getTimeInMillis()));


				// This overrides the name set above, so the stored name is always measureType.
				m.setName(measureType);

				if(!measureType.matches("GROWTH"))
					m.setHour(hour);

				m.setSeason("Season");
				m.setUpdateCnt("1");
				m.setUserNote("");
				m.setPlantId(plantName);

				db.addMeasure(m);
				m.logAll("New Measurement");
			}

			// The database is closed only after any update or insert has finished.
			db.close();
		}

		// Both displays are recomputed from the database, so they include the value just written.
		updateAverageMeasure();
		updateDayPartMeasures();
	}

	/**
	 * Maps lux to a label: up to 30 is low, up to 600 is medium, up to 28000 is high, and above
	 * that is very high. For example, 450 is medium. A null argument throws on unboxing, and NaN
	 * fails every test and returns "".
	 */
	String getLightLevelName(Float f){

		if (f<=30)
			return mContext.getString(R.string.low_light);
		if (f>30 && f<=600)
			return mContext.getString(R.string.medium_light);
		if (f>600 && f<=28000)
			return mContext.getString(R.string.high_light);
		if (f>28000)
			return mContext.getString(R.string.very_high_light);

		return "";
	}

	Float readSensorValue(){

		return sensor.getSensorValue();
	}

	/**
	 * Averages the stored values of all "Season" records. Each record is already an hourly mean,
	 * so every hour counts once however many readings it holds. With hours at 100 and 300, the
	 * result is 200.
	 */
	void updateAverageMeasure(){

		MeasureDatabaseHelper db = MeasureDatabaseHelper.getInstance(getContext().getApplicationContext());

		List<MeasureC> measures =db.getAllMeasuresByPlantIdAndName(plantName,measureType);

		String str="";
		Float f_Sum=Float.valueOf(0);
		Integer counter =Integer.valueOf(0);

		for (MeasureC m : measures) {
				if (m.getSeason().matches("Season")) {
					// Builds a "hour > value ****" trace that is only logged.
					str = str + m.getHour() + " > " + m.getValue() + " " + "****";
					f_Sum = f_Sum + Float.parseFloat(m.getValue());
					counter = counter + 1;
				}
		}
		Log.d(tag, str);

		TextView measureTV = (TextView)((View) getCardView()).findViewById(R.id.avgNumberSecTitleTV);
		// With no records the text falls back to the unknown string and the icon keeps its current
		// image.
		if(counter!=0) {
			Float f = f_Sum/counter;
			String strAvg = f.toString();
			if(strAvg.split("\\.")[0]!=null)
				measureTV.setText(getLightLevelName(f)+", "+ strAvg.split("\\.")[0] + " LX");
			else
				measureTV.setText(getLightLevelName(f)+", " + strAvg + " LX");

			ImageView lightIV = (ImageView)((View) getCardView()).findViewById(R.id.avgLightIV);

			// Below 1000 lux the bulb is tinted with alpha f / 800, so 400 gives 0.5 and 800 or
			// more reaches 1. Otherwise the sun is tinted with f / getMaxLux, so 5000 against
			// 20000 gives 0.25.
			if(f<Float.valueOf(1000)) {
				com.squareup.picasso.Picasso.get().load(R.drawable.light_bulb).into(lightIV);
				sensor.getMaxLux();
				Float alpha = f / 800;
				lightIV.setBackgroundColor(ToolsManager.withAlphaFactor(Color.parseColor("#F7FFD500"),alpha) );
			}
			else {
				com.squareup.picasso.Picasso.get().load(R.drawable.sun).into(lightIV);
				Float lum = sensor.getMaxLux();
				Float alpha = f / lum;
				lightIV.setBackgroundColor(ToolsManager.withAlphaFactor(Color.parseColor("#F7FFD500"),alpha) );
			}
		}
		else
			measureTV.setText(mContext.getString(R.string.unknown));
	}

	/**
	 * The four hour ranges cover 0 to 23 without overlap, so exactly one block runs. It sets the
	 * current part's icon background and texts to highlight colours and greys the others.
	 */
	void highlightCurrentDayPart(){
		Calendar calendar = Calendar.getInstance();
		Integer hour = calendar.get(Calendar.HOUR_OF_DAY);

		Log.d(tag,"Now hour = "+hour);

		// Morning, 5:00 to 11:59: the sunrise icon and morning texts are highlighted.
		if(hour>=5 && hour<12)
		{
			Log.d(tag,"Now 5:00-12:00");

			ImageView ivSunRise = (ImageView)((View) getCardView()).findViewById(R.id.sunRiseIV);
			ivSunRise.setBackgroundColor(Color.parseColor("#ffd5d800"));

			ImageView ivSunbeamsIV = (ImageView)((View) getCardView()).findViewById(R.id.sunbeamsIV);
			ivSunbeamsIV.setBackgroundColor(Color.parseColor("#bebebebe"));

			ImageView ivSunset = (ImageView)((View) getCardView()).findViewById(R.id.sunsetIV);
			ivSunset.setBackgroundColor(Color.parseColor("#bebebebe"));

			TextView morningTV = (TextView)((View) getCardView()).findViewById(R.id.morningTV);
			morningTV.setTextColor(ContextCompat.getColor(getCardView().getContext().getApplicationContext(), android.R.color.primary_text_light));

			TextView afterNoonTV = (TextView)((View) getCardView()).findViewById(R.id.afterNoonTV);
			afterNoonTV.setTextColor(ContextCompat.getColor(getCardView().getContext().getApplicationContext(), android.R.color.secondary_text_light_nodisable));

			TextView eveningTV = (TextView)((View) getCardView()).findViewById(R.id.eveningTV);
			eveningTV.setTextColor(ContextCompat.getColor(getCardView().getContext().getApplicationContext(), android.R.color.secondary_text_light_nodisable));

			TextView sunRiseTV = (TextView)((View) getCardView()).findViewById(R.id.sunRiseTV);
			sunRiseTV.setTextColor(ContextCompat.getColor(getCardView().getContext().getApplicationContext(), android.R.color.primary_text_light));

			TextView AfternoonTitleTV = (TextView)((View) getCardView()).findViewById(R.id.AfternoonTitleTV);
			AfternoonTitleTV.setTextColor(ContextCompat.getColor(getCardView().getContext().getApplicationContext(), android.R.color.secondary_text_light_nodisable));

			TextView eveningTitleTV = (TextView)((View) getCardView()).findViewById(R.id.eveningTitleTV);
			eveningTitleTV.setTextColor(ContextCompat.getColor(getCardView().getContext().getApplicationContext(),  android.R.color.secondary_text_light_nodisable));

		}

		// Afternoon, 12:00 to 17:59: the sunbeams icon and afternoon texts are highlighted.
		if(hour>=12 && hour<18)
		{

			Log.d(tag,"Now 12:00+");

			ImageView ivSunRise = (ImageView)((View) getCardView()).findViewById(R.id.sunRiseIV);
			ivSunRise.setBackgroundColor(Color.parseColor("#bebebebe"));

			ImageView ivSunbeamsIV = (ImageView)((View) getCardView()).findViewById(R.id.sunbeamsIV);
			ivSunbeamsIV.setBackgroundColor(Color.parseColor("#ffd85d00"));

			ImageView ivSunset = (ImageView)((View) getCardView()).findViewById(R.id.sunsetIV);
			ivSunset.setBackgroundColor(Color.parseColor("#bebebebe"));

			TextView morningTV = (TextView)((View) getCardView()).findViewById(R.id.morningTV);
			morningTV.setTextColor(ContextCompat.getColor(getCardView().getContext().getApplicationContext(), android.R.color.secondary_text_light_nodisable));

			TextView afterNoonTV = (TextView)((View) getCardView()).findViewById(R.id.afterNoonTV);
			afterNoonTV.setTextColor(ContextCompat.getColor(getCardView().getContext().getApplicationContext(), android.R.color.primary_text_light));

			TextView eveningTV = (TextView)((View) getCardView()).findViewById(R.id.eveningTV);
			eveningTV.setTextColor(ContextCompat.getColor(getCardView().getContext().getApplicationContext(), android.R.color.secondary_text_light_nodisable));

			TextView sunRiseTV = (TextView)((View) getCardView()).findViewById(R.id.sunRiseTV);
			sunRiseTV.setTextColor(ContextCompat.getColor(getCardView().getContext().getApplicationContext(), android.R.color.secondary_text_light_nodisable));

			TextView AfternoonTitleTV = (TextView)((View) getCardView()).findViewById(R.id.AfternoonTitleTV);
			AfternoonTitleTV.setTextColor(ContextCompat.getColor(getCardView().getContext().getApplicationContext(), android.R.color.primary_text_light));

			TextView eveningTitleTV = (TextView)((View) getCardView()).findViewById(R.id.eveningTitleTV);
			eveningTitleTV.setTextColor(ContextCompat.getColor(getCardView().getContext().getApplicationContext(),  android.R.color.secondary_text_light_nodisable));

		}

		// Evening, 18:00 to 20:59: the sunset icon and evening texts are highlighted.
		if(hour>=18 && hour<21)
		{
			Log.d(tag,"Now 18:00-21:00");

			ImageView ivSunRise = (ImageView)((View) getCardView()).findViewById(R.id.sunRiseIV);
			ivSunRise.setBackgroundColor(Color.parseColor("#bebebebe"));

			ImageView ivSunbeamsIV = (ImageView)((View) getCardView()).findViewById(R.id.sunbeamsIV);
			ivSunbeamsIV.setBackgroundColor(Color.parseColor("#bebebebe"));

			ImageView ivSunset = (ImageView)((View) getCardView()).findViewById(R.id.sunsetIV);
			ivSunset.setBackgroundColor(Color.parseColor("#ff5437a8"));

			TextView morningTV = (TextView)((View) getCardView()).findViewById(R.id.morningTV);
			morningTV.setTextColor(ContextCompat.getColor(getCardView().getContext().getApplicationContext(), android.R.color.secondary_text_light_nodisable));

			TextView afterNoonTV = (TextView)((View) getCardView()).findViewById(R.id.afterNoonTV);
			afterNoonTV.setTextColor(ContextCompat.getColor(getCardView().getContext().getApplicationContext(), android.R.color.secondary_text_light_nodisable));

			TextView eveningTV = (TextView)((View) getCardView()).findViewById(R.id.eveningTV);
			eveningTV.setTextColor(ContextCompat.getColor(getCardView().getContext().getApplicationContext(), android.R.color.primary_text_light));

			TextView sunRiseTV = (TextView)((View) getCardView()).findViewById(R.id.sunRiseTV);
			sunRiseTV.setTextColor(ContextCompat.getColor(getCardView().getContext().getApplicationContext(), android.R.color.secondary_text_light_nodisable));

			TextView AfternoonTitleTV = (TextView)((View) getCardView()).findViewById(R.id.AfternoonTitleTV);
			AfternoonTitleTV.setTextColor(ContextCompat.getColor(getCardView().getContext().getApplicationContext(), android.R.color.secondary_text_light_nodisable));

			TextView eveningTitleTV = (TextView)((View) getCardView()).findViewById(R.id.eveningTitleTV);
			eveningTitleTV.setTextColor(ContextCompat.getColor(getCardView().getContext().getApplicationContext(),  android.R.color.primary_text_light));
		}

		// Night has no icon of its own, so everything is greyed.
		if(hour>=21 || hour<5)
		{
			Log.d(tag,"Now 21:00-05:00");

			ImageView ivSunRise = (ImageView)((View) getCardView()).findViewById(R.id.sunRiseIV);
			ivSunRise.setBackgroundColor(Color.parseColor("#bebebebe"));

			ImageView ivSunbeamsIV = (ImageView)((View) getCardView()).findViewById(R.id.sunbeamsIV);
			ivSunbeamsIV.setBackgroundColor(Color.parseColor("#bebebebe"));

			ImageView ivSunset = (ImageView)((View) getCardView()).findViewById(R.id.sunsetIV);
			ivSunset.setBackgroundColor(Color.parseColor("#bebebebe"));

			TextView morningTV = (TextView)((View) getCardView()).findViewById(R.id.morningTV);
			morningTV.setTextColor(ContextCompat.getColor(getCardView().getContext().getApplicationContext(), android.R.color.secondary_text_light_nodisable));

			TextView afterNoonTV = (TextView)((View) getCardView()).findViewById(R.id.afterNoonTV);
			afterNoonTV.setTextColor(ContextCompat.getColor(getCardView().getContext().getApplicationContext(), android.R.color.secondary_text_light_nodisable));

			TextView eveningTV = (TextView)((View) getCardView()).findViewById(R.id.eveningTV);
			eveningTV.setTextColor(ContextCompat.getColor(getCardView().getContext().getApplicationContext(), android.R.color.secondary_text_light_nodisable));

			TextView sunRiseTV = (TextView)((View) getCardView()).findViewById(R.id.sunRiseTV);
			sunRiseTV.setTextColor(ContextCompat.getColor(getCardView().getContext().getApplicationContext(), android.R.color.secondary_text_light_nodisable));

			TextView AfternoonTitleTV = (TextView)((View) getCardView()).findViewById(R.id.AfternoonTitleTV);
			AfternoonTitleTV.setTextColor(ContextCompat.getColor(getCardView().getContext().getApplicationContext(), android.R.color.secondary_text_light_nodisable));

			TextView eveningTitleTV = (TextView)((View) getCardView()).findViewById(R.id.eveningTitleTV);
			eveningTitleTV.setTextColor(ContextCompat.getColor(getCardView().getContext().getApplicationContext(),  android.R.color.secondary_text_light_nodisable));
		}
	}

	/**
	 * Must be called before the add button is used, and before binding if records exist.
	 */
	public void setLightSensor(LightSensor ls){
		sensor = ls;
	}

	/**
	 * fit() scales each drawable to its view's measured size before Picasso loads it into that
	 * view.
	 */
	void loadImages(){

		ImageView lightIV = (ImageView)((View) getCardView()).findViewById(R.id.avgLightIV);
		RequestCreator rqImage = com.squareup.picasso.Picasso.get().load(R.drawable.light_bulb);
		rqImage.fit();
		rqImage.into(lightIV);

	    ImageView sunriseIV = (ImageView)((View) getCardView()).findViewById(R.id.sunRiseIV);
	    rqImage = com.squareup.picasso.Picasso.get().load(R.drawable.sunset);
		rqImage.fit();
		rqImage.into(sunriseIV);

		ImageView sunbeamsIV = (ImageView)((View) getCardView()).findViewById(R.id.sunbeamsIV);
	    rqImage= com.squareup.picasso.Picasso.get().load(R.drawable.sunbeams);
		rqImage.fit();
		rqImage.into(sunbeamsIV);

		ImageView sunsetIV = (ImageView)((View) getCardView()).findViewById(R.id.sunsetIV);
		rqImage = com.squareup.picasso.Picasso.get().load(R.drawable.sunset);
		rqImage.fit();
		rqImage.into(sunsetIV);
	}

	/**
	 * Buckets "Season" records by the hour of their stored timestamp: morning 5 to 11, afternoon
	 * 12 to 17, evening 18 to 20, night 21 to 23. It then shows each day part's mean as a label
	 * and whole lux.
	 */
	void updateDayPartMeasures(){

		highlightCurrentDayPart();

		MeasureDatabaseHelper db = MeasureDatabaseHelper.getInstance(getContext().getApplicationContext());
		List<MeasureC> measuresList = db.getAllMeasuresByPlantIdAndName(plantName,measureType);

		Float morningValue=Float.valueOf(0);
		Float afterNoonValue=Float.valueOf(0);
		Float eveningValue=Float.valueOf(0);
		Float nightValue=Float.valueOf(0);
		Integer morningCounter=0;
		Integer afterNoonCounter=0;
		Integer eveningCounter=0;
		Integer nightCounter=0;

		for (Iterator<MeasureC> it = measuresList.iterator(); it.hasNext(); ) {

			MeasureC m = it.next();

			Calendar calendar = Calendar.getInstance();
			// The timestamp is stored as a string; parseLong throws if it is not numeric.
			calendar.setTimeInMillis(Long.parseLong(m.getTimeInMillis()));
			Integer hour = calendar.get(Calendar.HOUR_OF_DAY);

			if (m.getSeason().matches("Season")) {

				// Records stamped between 0:00 and 4:59 fall into no bucket and are left out of
				// every day-part average.
				if (hour >= 5 && hour < 12) {
					morningValue += Float.valueOf(m.getValue());
					morningCounter += 1;
					Log.d(tag, hour + "morningValu=" + morningValue + " morningCounter=" + morningCounter);
				}
				if (hour >= 12 && hour < 18) {
					afterNoonValue += Float.valueOf(m.getValue());
					afterNoonCounter += 1;
					Log.d(tag, hour + "afterNoonValue=" + afterNoonValue + " afterNoonCounter=" + afterNoonCounter);
				}
				if (hour >= 18 && hour < 21) {
					eveningValue += Float.valueOf(m.getValue());
					eveningCounter += 1;
					Log.d(tag, hour + "eveningValue=" + eveningValue + " eveningCounter=" + eveningCounter);
				}
				// night readings are summed but not displayed
				if (hour >= 21 && hour < 24) {
					nightValue += Float.valueOf(m.getValue());
					nightCounter += 1;
				}

			}
		}

			Log.d(tag, "****************");

			// A day part with no records keeps whatever text its view already had.
			if(morningCounter!=0) {
				Log.d(tag, "morningValu=" + morningValue + " morningCounter=" + morningCounter);
				Float avgMorningValue = morningValue / morningCounter;
				TextView morningTV = (TextView) ((View) getCardView()).findViewById(R.id.morningTV);
				// The mean keeps only its whole part; for example, 120 and 181 average to 150.5
				// and are shown as "150 LX".
				morningTV.setText(getLightLevelName(avgMorningValue)+", "+avgMorningValue.toString().split("\\.")[0] + " LX");
			}

			if(afterNoonCounter!=0) {
				Log.d(tag, "afterNoonValue=" + afterNoonValue + " afterNoonCounter=" + afterNoonCounter);
				Float avgAfterNoonValue = afterNoonValue / afterNoonCounter;
				TextView afterNoonTV = (TextView) ((View) getCardView()).findViewById(R.id.afterNoonTV);
				afterNoonTV.setText(getLightLevelName(avgAfterNoonValue)+", "+avgAfterNoonValue.toString().split("\\.")[0] + " LX");
			}

			if(eveningCounter!=0) {
				Log.d(tag, "eveningValue=" + eveningValue + " eveningCounter=" + eveningCounter);
				Float avgEveningValue = eveningValue / eveningCounter;
				TextView eveningTV = (TextView) ((View) getCardView()).findViewById(R.id.eveningTV);
				eveningTV.setText(getLightLevelName(avgEveningValue)+", "+avgEveningValue.toString().split("\\.")[0] + " LX");
			}
	}


}
