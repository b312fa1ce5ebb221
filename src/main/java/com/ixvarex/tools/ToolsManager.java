/*
 * Static helpers shared by the garden app's screens: dialogs (about, EULA, app invite), share and
 * feedback intents, plant image loading, resizing and saving, file copies into a dot-prefixed
 * folder on external storage, camera capture, and conversions between task-category and
 * growth-stage numbers, their localized labels and their icons. Notification scheduling goes out
 * as explicit broadcasts to NotificationServiceC, followed by AlarmScheduler and Firebase
 * Analytics calls. Shared state lives in the default SharedPreferences and in the "MyApp_Settings"
 * file, which holds UserAgree2Eula and filePathSavedByCamera. takePhoto saves the target path
 * there before launching the camera with request code 7. parseCategory and parseGrowthStage return
 * the numbers that getTaskIcon, getStageIcon, getCategoryName and getGrowthStageName take back.
 */
package com.ixvarex.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.CallbackManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.ixvarex.garden.R;
import com.ixvarex.garden.activity.CommonActivity;
import com.ixvarex.garden.activity.IapApplication;
import com.ixvarex.garden.stock.NotificationC;
import com.ixvarex.garden.stock.PlantDictionaryC;

import app.garden.core.AlarmScheduler;
import app.plant.card.GotItCard;
import app.plant.card.UnlockType;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import it.gmariotti.cardslib.library.view.CardView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Every member is static and nothing is instantiated, so the methods can be called from any
 * Activity or Context holder without setup.
 */
public class ToolsManager  {

	 
	static boolean debugEnabled=false;

    /**
     * True only when Integer.parseInt accepts the whole string: an optional sign and decimal
     * digits inside int range. "42" and "-7" pass. "2147483648" overflows and returns false, as do
     * "", " 5" and null, because parseInt reports all of these as NumberFormatException.
     */
    public static boolean isInteger(String s) {
        try {
            Integer.parseInt(s);
        } catch(NumberFormatException e) {
            return false;
        }
        // only got here if we didn't return false
        return true;
    }


	/**
	 * Delegates to isRtlLocale with the JVM default locale, so the answer follows the device
	 * language in effect.
	 */
	public static boolean isDefaultLocaleRtl() {
	    return isRtlLocale(Locale.getDefault());
	}

	/**
	 * Only the first character of getDisplayName() is checked, and that name is written in the
	 * default display locale. A first character of class R or AL (Hebrew-type or Arabic-type
	 * letters) counts as right-to-left. An empty display name would make charAt(0) throw.
	 */
	public static boolean isRtlLocale(Locale l) {
	    byte directionality = Character.getDirectionality(l.getDisplayName().charAt(0));
	    return directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT
	            || directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
	}
	
	
	
	/**
	 * Builds and shows an about dialog from about_dialog, with the version line "Version
	 * <versionName>.<versionCode>". For example, versionName "2.3" with versionCode 41 shows
	 * "Version 2.3.41". The positive button only closes the dialog. The negative button opens the
	 * EULA dialog unless AppFlags.eulaDisabled is set, and it passes d and c on to showEulaDialog.
	 * The built dialog is shown but not returned.
	 */
	public static void showAboutDialog(final AlertDialog d,final Activity c) {
		// build alert dialog
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(c);

		LayoutInflater inflater = c.getLayoutInflater();
		PackageInfo    packageInfo = null;
		try {
			packageInfo = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
					 
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		final View elementView = inflater.inflate(R.layout.about_dialog, null);
		TextView txtView= (TextView) elementView.findViewById(R.id.appVersionTV);
		String txt="Version ";
		txt+=packageInfo.versionName+"."+(packageInfo.versionCode);
		txtView.setText(txt);
		
		dialogBuilder.setView(elementView)
		// Add action buttons
				.setPositiveButton(c.getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
							}

						})
			.setNegativeButton(c.getString(R.string.software_license_agreement), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(!AppFlags.eulaDisabled){
					showEulaDialog(d,c);
				}
			}
		});
		
		dialogBuilder.show();
		
	}
	/**
	 * Sends a plain-text ACTION_SEND through a chooser, with the app name as subject. The body is
	 * a newline, the share text and another newline, then the store URL of each build flag that is
	 * set. With neither flag set, the body ends after the share-text line.
	 */
	public static void shareApp(Activity context){
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT,
				context.getString(R.string.app_name));//put text for subject
		String shareBody ="\n";
		shareBody+=context.getString(R.string.shareBtnText)+"\n";
		if(AppFlags.isPlayStoreBuild())			shareBody+=context.getString(R.string.appPlayStoreUrl);
		if(AppFlags.isSamsungBuild())			shareBody+=context.getString(R.string.appSamsungeUrl);

		sendIntent.putExtra(Intent.EXTRA_TEXT,shareBody);//put text body send intent
		context.startActivity(Intent.createChooser(sendIntent, "choose one"));
		
	}

	/**
	 * Logs a VIEW_ITEM analytics event, then builds a Google app-invite intent with the invitation
	 * title and message. The result comes back to the caller's onActivityResult under requestCode.
	 */
	static void inviteFriends(Activity context,int requestCode) {
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "OK");
		bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "G share");
		mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
		com.google.android.gms.appinvite.AppInviteInvitation.IntentBuilder inviteBuilder =
				new com.google.android.gms.appinvite.AppInviteInvitation.IntentBuilder(context.getString(R.string.invitation_title));
		inviteBuilder.setMessage(context.getString(R.string.invitation_message));
		Intent intent = inviteBuilder.build();
		PackageManager manager = context.getPackageManager();
		// The intent is started only if some activity resolves it with MATCH_DEFAULT_ONLY.
		// Otherwise a toast is shown, which avoids the ActivityNotFoundException that
		// startActivityForResult would throw.
		if (manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() != 0)
			context.startActivityForResult(intent, requestCode);
		else
			Toast.makeText(context, "Google play services is missing... ", Toast.LENGTH_LONG).show();

	}
	
	/**
	 * Each call makes its own MediaPlayer for the bubble sound. Overlapping calls therefore play
	 * over each other, and each player releases itself in its completion listener.
	 */
	public static void playBubbleSound(Activity context) {
		MediaPlayer mp=MediaPlayer.create(context, R.raw.tank_large_bubble_02_sfxbible_ss07230);
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
		    @Override
		    public void onCompletion(MediaPlayer mp) {
		    	mp.release();
		    }
		});
		mp.start();		
	}

	/**
	 * Sets the text, then runs two 2-second animators together: one moves the view up to
	 * translationY -100 and the other fades alpha to 0. When they end, the view is made INVISIBLE.
	 * ofFloat with a single value animates from the current value. A second call on the same view
	 * would start from alpha 0 and -100 and stay hidden unless the caller first restores alpha,
	 * translationY and visibility.
	 */
	public static void showFadingText( final TextView view,String txt){//Fade out the TextView
		view.setText(txt);

		ObjectAnimator out = ObjectAnimator.ofFloat(view, "translationY", -100.0F);
		out.setDuration(2000L);

		ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, "alpha", 0.0F);
		fadeOut.setDuration(2000L);

		AnimatorSet animSetXY = new AnimatorSet();
		animSetXY.play(fadeOut).with(out);
		animSetXY.start();
		// The listener is added after start(), but the set runs asynchronously for 2 seconds, so
		// onAnimationEnd is still delivered.
		animSetXY.addListener(new Animator.AnimatorListener()    {

			@Override
			public void onAnimationEnd(Animator animator) {
				view.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationCancel(Animator animator) {
			}

			@Override
			public void onAnimationRepeat(Animator animator) {
			}

			@Override
			public void onAnimationStart(Animator animator) {
			}
			
		});

	}
	
	
	/**
	 * Decodes the file at 1/8 width and height (inSampleSize 8, 1/64 of the pixels) and writes the
	 * result back over the same file as quality-100 JPEG. Returns the decoded bitmap, or null if
	 * decoding fails, in which case the file is not touched. A 4000x3000 photo decodes to 500x375
	 * and is saved at that size. Calling it again on the same file shrinks it by 8 again.
	 */
	public static Bitmap resizeBigImage(File imageFileObj){
		Log.d("ManagerC", "resizeBigImages");

		String path=imageFileObj.getPath();

		BitmapFactory.Options size1Options = new BitmapFactory.Options();
		size1Options.inSampleSize=8;
		Bitmap bitmapThumbnail1 =BitmapFactory.decodeFile(path,size1Options);


		if(bitmapThumbnail1!=null) {
			int height = bitmapThumbnail1.getHeight();
			int width = bitmapThumbnail1.getWidth();
			Log.d("ManagerC", "RESIZE____ height " + height + " width " + width);

			// Both branches save the file. The larger-than-1280x960 branch decodes again with the
			// same options before saving. For example, 12000x9000 gives 1500x1125 and takes this
			// branch.
			if (height > 16 * 80 && width > 12 * 80) {
				Log.d("ManagerC", "!!! writeExternalToCache !!!");
				Bitmap bitmapThumbnail2 = BitmapFactory.decodeFile(path, size1Options);
				ToolsManager.saveBitmapAsJpeg(bitmapThumbnail2, imageFileObj);
				return bitmapThumbnail2;
			} else {
				Log.d("ManagerC", "!!! writeExternalToCache 222 !!!");
				ToolsManager.saveBitmapAsJpeg(bitmapThumbnail1, imageFileObj);
			}
		}
		return bitmapThumbnail1;
	}
	
	//========================   sendFeedback  ===================

	
	public static void sendFeedback(Activity context) {		
        // The recipient array holds the feedback address and an empty entry, and both are passed
        // as EXTRA_EMAIL. The subject is "<app_name>-<feedback>" and no body is set.
        String[] recipients={ context.getString(R.string.ixvarex_email),""};
        Intent intent= new Intent(android.content.Intent.ACTION_SEND) ;

        intent.setType("text/plain") ;
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, context.getString(R.string.app_name)+"-"+context.getString(R.string.feedback));
        intent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
        context.startActivity(Intent.createChooser(intent, "choose one"));
	       
	}
	
	/**
	 * Does nothing unless getIsEnabled() is exactly "T" (matches() tests the whole string). When
	 * enabled, it broadcasts an explicit intent to NotificationServiceC carrying the id,
	 * setAlarmEn true, the click flag and the milliseconds until the alarm. It then tells
	 * AlarmScheduler using item1 and logs the user action and plant name to analytics.
	 * setNotificationAndUnlock repeats these steps, so both must change together.
	 */
	public static void setNotification(Context appliactionContext,NotificationC notification,boolean setAlarmByClick){
		if(notification.getIsEnabled().matches("T")){
			Log.d("ManagerC", "setNotification "+notification.getId());
			// setClass makes the broadcast explicit, so it reaches NotificationServiceC even
			// though it also carries an action string.
			Intent intent = new Intent("com.ixvarex.tools.NotificationServiceC") ;
			intent.setClass(appliactionContext, NotificationServiceC.class) ;
			intent.putExtra("NotificationId", notification.getId()) ;
			intent.putExtra("setAlarmEn", true);
			intent.putExtra("setAlarmByClick", setAlarmByClick);
			intent.putExtra("fixTime2RepeatPoint", notification.getMillisUntilAlarm()) ;
			appliactionContext.sendBroadcast(intent);
            AlarmScheduler.onNotificationSet(appliactionContext, notification.getItem1());

            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(appliactionContext);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, notification.getUserAction());
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, notification.getPlantName()+" Notification");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

        }
	}

	/**
	 * Same broadcast, scheduler call and analytics as setNotification, with setAlarmByClick fixed
	 * to true. An achievement unlock runs between the broadcast and the AlarmScheduler call.
	 */
	public static void setNotificationAndUnlock(com.google.android.gms.games.AchievementsClient mAchievementsClient, Context appliactionContext,NotificationC notification){
		if(notification.getIsEnabled().matches("T")){
			Log.d("ManagerC", "setNotification "+notification.getId());
			Intent intent = new Intent("com.ixvarex.tools.NotificationServiceC") ;
			intent.setClass(appliactionContext, NotificationServiceC.class) ;
			intent.putExtra("NotificationId", notification.getId()) ;
			intent.putExtra("setAlarmEn", true);
			intent.putExtra("setAlarmByClick", true);
			intent.putExtra("fixTime2RepeatPoint", notification.getMillisUntilAlarm()) ;
			appliactionContext.sendBroadcast(intent);
			unlockNotificationAchievement(mAchievementsClient, appliactionContext, notification);
            AlarmScheduler.onNotificationSet(appliactionContext, notification.getItem1());

            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(appliactionContext);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, notification.getUserAction());
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, notification.getPlantName()+" Notification");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

        }
	}

	/**
	 * First looks for a cached icon named icon_d_<lower-case enum name> under the app's files
	 * directory. If that file is missing, it falls back to the path string of
	 * plant.getPlantImageUri. Picasso then loads the file with fit() and centerCrop(), and fit()
	 * waits until imageView has been measured. NO_CACHE skips the memory-cache lookup, so a
	 * rewritten icon file shows its new pixels. A load failure shows ic_launcher_active.
	 */
	public static void loadPlantIcon(Context context, ImageView imageView, Integer resId, PlantDictionaryC plant,Boolean rounded) {

		RequestCreator c;
		File file = null;
		Uri plantPictureUri=null;

		// Uri.parse followed by toString() gives back the same text, so the File path is exactly
		// this string.
		Uri iconUri= Uri.parse("/data/data/com.ixvarex.garden/files/icon_d_" + plant.getENUM_NAME().toLowerCase());
		file = new File(iconUri.toString());
		if (!file.exists()) {
			plantPictureUri = plant.getPlantImageUri(context.getApplicationContext());
			file = new File(plantPictureUri.toString());
		}
		if (rounded) {
			c = Picasso.get().load(file);
			c.fit();
			c.centerCrop();
			// When rounded is set, ImageTransform is applied after the crop. Otherwise the request
			// is the same.
			c.transform(new ImageTransform());
			c.memoryPolicy(MemoryPolicy.NO_CACHE);
			c.error(R.drawable.ic_launcher_active);
			c.into(imageView);
		}
		else {
			c = Picasso.get().load(file);
			c.fit();
			c.centerCrop();
			c.memoryPolicy(MemoryPolicy.NO_CACHE);
			c.error(R.drawable.ic_launcher_active);
			c.into(imageView);
		}

	}


	/**
	 * item1 "0" unlocks the water_me achievement and "7" unlocks harvest_bell, which are the water
	 * and harvest numbers used by getTaskIcon and parseCategory. With a null client nothing is
	 * unlocked, and other values unlock nothing.
	 */
	static void unlockNotificationAchievement(com.google.android.gms.games.AchievementsClient mAchievementsClient, Context appliactionContext, NotificationC notification) {
		if(notification.getItem1().matches(String.valueOf(0))){
			if (mAchievementsClient != null)
				mAchievementsClient.unlock(appliactionContext.getString(R.string.water_me));
		}
		if(notification.getItem1().matches(String.valueOf(7))) {
			if (mAchievementsClient != null)
				mAchievementsClient.unlock(appliactionContext.getString(R.string.harvest_bell));
		}
	}

	//========================   saveBitmapAsJPG  ===================

	public static void saveBitmapAsJpeg(Bitmap bitmap,File file){
		// Overwrites file with the bitmap as JPEG at quality 100. FileOutputStream creates or
		// truncates the file, so createNewFile() finds it there and returns false. Both streams
		// are closed whether or not the write fails, and a failure is printed.
		try (FileOutputStream f = new FileOutputStream(file);
			 BufferedOutputStream bf = new BufferedOutputStream(f,8192)) {
			file.createNewFile();
			// Quality 100 is JPEG's least compression but still lossy, so each pass through this
			// method re-encodes the image.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bf);
			bf.flush();
			
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
    //================================== deleteRecursively =============================================
	
	/**
	 * Small function to delete a directory recursively.
	 * 
	 * @param fileOrDirectory
	 */
	public static void deleteRecursively(File fileOrDirectory) {
	    // Children are deleted first because File.delete() fails on a non-empty directory. The
	    // delete() results are not checked, so a file that cannot be removed is left without any
	    // report.
	    if (fileOrDirectory.isDirectory()){
	        for (File child : fileOrDirectory.listFiles())
	        	deleteRecursively(child);       
	    	}
	    fileOrDirectory.delete();
	}

	
	    //================================== incrementCounter =============================================

		public static void incrementCounter(Context context, String counterKey) {
			 // Reads the int under counterKey with a default of 0, adds one and stores it with
			 // apply(), which writes to disk asynchronously. The first call on a new key stores 1.
			 SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

				Integer counter=pref.getInt(counterKey, 0);
				
                pref.edit();

                // Only this second editor is written. The read-increment-write is not atomic, so
                // two callers racing on the same key can both store the same value.
                SharedPreferences.Editor editor=pref.edit();
				counter+=1;
				editor.putInt(counterKey, counter);
				editor.apply();
		}
		
		
		
		//================================== showAdCard =============================================
		public static void showAdCard(final GotItCard.GotItListener listener, View adsView, final Activity activity, final String Infokey, final String title, String description, Integer image, Integer viewID){
		     // The boolean under Infokey defaults to true. While it is true, a GotItCard with the
		     // given title, description and image is put into the CardView found by viewID in
		     // adsView. Once it is false, that CardView is set to GONE. viewID must name a
		     // CardView in adsView, or the cast fails.
		     Boolean info = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(Infokey, true);

			 if(info){
		    	GotItCard card = new GotItCard(activity, Infokey, title, description, image);
		    	card.setListener(listener);
	            CardView cv = (CardView) adsView.findViewById(viewID);
	            cv.setCard(card);
			 	}
			 else{
	            Log.d("ManagerC", "Got it disabled...");
	            CardView cv=(CardView) adsView.findViewById(viewID);
				 cv.setVisibility(View.GONE);
			 }
		}
		
		/**
		 * Scales only the alpha channel and keeps red, green and blue as they are. For example,
		 * 0xFF336699 with 0.5 gives alpha round(127.5) = 128, which is 0x80336699. The factor must
		 * keep the result within 0..255, since Color.argb does not clamp.
		 */
		public static int withAlphaFactor(final int color, final float alphaFactor) {
		 
		 return Color.argb(Math.round(Color.alpha(color)*alphaFactor), Color.red(color), Color.green(color), Color.blue(color));
		}
		
	    //================================== appInvitationDailog =============================================
		public static AlertDialog showAppInviteDialog(final CommonActivity  activity, final int  requestCode, CallbackManager callbackManager,final UnlockType section){
			 AlertDialog mInvitationDailog=null ;

			 AlertDialog.Builder builder = new AlertDialog.Builder(activity);			// Get the layout inflater
		    LayoutInflater inflater = activity.getLayoutInflater();		            // Inflate and set the layout for the dialog
		    View view = inflater.inflate(R.layout.dialog_app_invite, null);
		            // Pass null as the parent view because its going in the dialog layout
		    builder.setView(view);

		    	final ImageButton inviteIB = (ImageButton) view.findViewById(R.id.gIB);
		    	RequestCreator rc = Picasso.get().load(R.drawable.invite_friends);
		    	rc.fit();
		    	rc.centerCrop();
		    	rc.noFade();
		    	rc.into(inviteIB);
		    	// Tapping the image does the same as the positive button but leaves the dialog
		    	// open, and it pulses the button again.
		    	inviteIB.setOnClickListener(new View.OnClickListener() {
		    		@Override
		    		public void onClick(View v) {
		    			YoYo.with(Techniques.Pulse).playOn(v);
		    			ToolsManager.inviteFriends(activity,requestCode);
		    		}

		    	});

		    	YoYo.with(Techniques.Pulse).playOn(inviteIB);

		    // Add a case here for each new UnlockType shown with this dialog, or the default
		    // branch throws RuntimeException.
		    switch (section){
		    	case UNLOCK_HERB_INFO: builder.setTitle(R.string.unlock_herb_infromation);
			    					   builder.setMessage(R.string.get_access_byshare);

			    break;
				default:
					throw new RuntimeException("!!!!!!!!!!!!!!! Section is not declared inside appInvitationDailog()   !!!!!!!!!!!!!!!!!! ");
		    }


		    builder.setPositiveButton(R.string.Invite_Friends, new DialogInterface.OnClickListener() {
		               		    	@Override
		               		    	public void onClick(DialogInterface dialog, int id) {
		            				 ToolsManager.inviteFriends(activity,requestCode);
		               		    		dialog.dismiss();
		               		    	}
		               		    });

		    builder.setNeutralButton(activity.getString(R.string.BUY_HERB_UNLOCK), new DialogInterface.OnClickListener() {
		               		    	@Override
		               		    	public void onClick(DialogInterface dialog, int id) {
		            					FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
		            					Bundle bundle = new Bundle();
		            					bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Buy Herb Info");
		            					bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "AppInvite");
		            					mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

		            					IapApplication.buyProduct(section,activity);
		    							
		               		    		dialog.dismiss();
		               		    	}
		               		    });


		    // Add action buttons
		    builder.setNegativeButton(activity.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
		               		    	@Override
		               		    	public void onClick(DialogInterface dialog, int id) {
		            					FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
		            					Bundle bundle = new Bundle();
		            					bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Cancel");
		            					bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "AppInvite");
		            					mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);


		            					dialog.dismiss();
		               		    	}
		               		    });
		    

		    mInvitationDailog =  builder.create();
		    // With setCancelable(false), back presses and outside taps do not close the dialog, so
		    // only its three buttons dismiss it.
		    mInvitationDailog.setCancelable(false);


			mInvitationDailog.show();
			
			return mInvitationDailog;
		       
		    }

	/**
	 * Does nothing for a null activity. Otherwise it logs "Buy <section name>" with content type
	 * AppInvite and hands the section to IapApplication.buyProduct, as the dialog's buy button
	 * does.
	 */
	static public void purchaseSection(final CommonActivity activity, final UnlockType section) {
		if(activity!=null){
			FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
			Bundle bundle = new Bundle();
			bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Buy "+section.name());
			bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "AppInvite");
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

			IapApplication.buyProduct(section,activity);
		}
	}

	/**
	 * Counterpart of setNotification. It sends NotificationServiceC the id with setAlarmEn and
	 * notificationEn both false, then calls AlarmScheduler.onNotificationCancelled with item1.
	 * Unlike setNotification, it does not check getIsEnabled().
	 */
	public static void cancelNotification(Context context, NotificationC notification) {
		Log.d("ManagerC", "cancelNotification "+notification.getId());
		Intent intent = new Intent("com.ixvarex.tools.NotificationServiceC") ;
		intent.setClass(context, NotificationServiceC.class) ;
		intent.putExtra("NotificationId", notification.getId()) ;
		intent.putExtra("setAlarmEn", false);

		intent.putExtra("notificationEn", false) ;
		context.sendBroadcast(intent);
        AlarmScheduler.onNotificationCancelled(context, notification.getItem1());


	}
		   /**
		    * Saturation 0 maps each pixel to its luminance gray. This replaces any color filter
		    * already on the button, and clearColorFilter() restores the colors.
		    */
		   public static void makeGrayscale(ImageButton imageButton) {

			      ColorMatrix matrix = new ColorMatrix();
			      matrix.setSaturation(0);
			      imageButton.setColorFilter(new ColorMatrixColorFilter(matrix));
			   }
		   
		   /**
		    * Does nothing for a null activity. If ads were removed and the activity has adsLayout,
		    * the layout is hidden and WatchVideo4MoreVegEn is stored as false. If ads were removed
		    * but there is no adsLayout, nothing changes. If ads were not removed, the flag is
		    * stored as true and the layout is left as it is.
		    */
		   public static void updateAdsVisibility(Activity activity){
				if (activity != null) 
				{
					if(IapApplication.hasRemoveAds())
					{
						LinearLayout adsLayout= (LinearLayout) activity.findViewById(R.id.adsLayout);
						if(adsLayout!=null){
							adsLayout.setVisibility(View.GONE);
			    			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
			    			
			    			SharedPreferences.Editor editor=prefs.edit();
	                        // Save, so next time we know Not To show Ads anymore
					       editor.putBoolean("WatchVideo4MoreVegEn", false);
	                        editor.apply();
						}
	                }

					else{
		    			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());

		    			SharedPreferences.Editor editor=prefs.edit();
		    			editor.putBoolean("WatchVideo4MoreVegEn", true);

	                    editor.apply();
					}
				}	
			}
	    
	    /**
	     * Overwrites destFile. With a non-empty buffer, read() returns at least one byte or -1 at
	     * end of stream, so "> 0" stops only at end of file. Both files are closed, also when the
	     * copy fails.
	     */
	    public static void copyFile(final File sourceFile, final File destFile) throws IOException {
	        try (InputStream in=new FileInputStream(sourceFile);
	             OutputStream out = new FileOutputStream(destFile)) {
	        // Transfer bytes from in to out
	        byte[] buf = new byte[1024];
	        int len;
	        while ((len = in.read(buf)) > 0) {
	            out.write(buf, 0, len);
	        }
	        }
	    }
	    
	    /* Copy the file to the external storage. */
	    public static File copyFileToExternalStorage(String currentPhotoPath,String appName,String dirName,String strainName) throws IOException {
		    String pathToExternalStorage = Environment.getExternalStorageDirectory().toString();
		    Log.i("ManagerC","pathToExternalStorage=  "+pathToExternalStorage);
	    	File photoFile = new File(currentPhotoPath);
		    File storageDir = new File(pathToExternalStorage+"/."+appName+"/"+strainName);
			if(storageDir.exists()!=true)
				storageDir.mkdir();
			 
	        String imageFileName = dirName +"_" + strainName+"_"+ new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
	        File imagefile = createImageFile(appName,dirName,strainName);
		    copyFile(photoFile,imagefile);
	        return imagefile;
		    
	    }
	    
	    /**
	     * Creates an empty, uniquely named JPEG file in <external storage>/.<appName>/<strainName>
	     * and returns it. Its prefix is "<dirName>_<strainName>_<yyyyMMdd_HHmmss>".
	     * File.createTempFile inserts random digits before ".jpg", so two calls in the same second
	     * still get different files. Creation failure is reported as IOException.
	     */
	    public static File createImageFile(String appName,String dirName,String strainName) throws IOException {
	        // Create an image file name
	        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
	        String imageFileName = dirName +"_" + strainName+"_"+ timeStamp;
	        
			String pathToExternalStorage = Environment.getExternalStorageDirectory().toString();
			Log.i("ManagerC","pathToExternalStorage=  "+pathToExternalStorage);

			File storageDir = new File(pathToExternalStorage+"/."+appName+"/"+strainName);
			if(storageDir.exists()!=true){
				storageDir.mkdirs();
				Log.i("ManagerC",strainName+" storageDir=  "+storageDir.toString());
			}
			
			File image = File.createTempFile(
			        imageFileName,  /* prefix */
			        ".jpg",         /* suffix */
			        storageDir      /* directory */
			    );

		    String mCurrentPhotoPath = "file:" + image.getAbsolutePath();
			Log.i("ManagerC","mCurrentPhotoPath=  "+mCurrentPhotoPath);

		    return image;
		}
		
		/**
		 * Resets UserAgree2Eula to false with a synchronous commit() before showing, so the flag
		 * becomes true only when Accept is pressed. The text is the updates string, a blank line,
		 * then the EULA. Refuse stores false. Closing with back also leaves false, because the
		 * dialog is cancelable.
		 */
		public static void showEulaDialog(final AlertDialog d,final Activity c) {
	
	final SharedPreferences prefs = c.getSharedPreferences("MyApp_Settings", Context.MODE_PRIVATE);
	SharedPreferences.Editor editor = prefs.edit();
	editor.putBoolean("UserAgree2Eula",false);
	editor.commit();
	
	
	String appName=c.getString(R.string.app_name);
	String eulaTxtStr=c.getString(R.string.updates)+"\n\n";
	String eula=c.getString(R.string.eula);
	eulaTxtStr+=eula;

	LayoutInflater factory = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	View eulaView = factory.inflate(R.layout.dialog_eula, null, false); 
    TextView eulaTxtTv= (TextView) eulaView.findViewById(R.id.eulaTxtTv);

	eulaTxtTv.setText(eulaTxtStr);


	AlertDialog mEulaMessageDialog= new AlertDialog.Builder(c)
	.setTitle(appName)
	.setView(eulaView)
	.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("UserAgree2Eula",true);
			editor.commit();
			dialog.dismiss();
		}
	})
	.setNegativeButton("Refuse", new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {

			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("UserAgree2Eula",false);
			editor.commit();
			
			dialog.dismiss();
		}
	})
	.create()

	;
	mEulaMessageDialog.show();
	}


		   /**
		    * Returns the FileProvider content URI of the file the camera should fill. It returns
		    * null if the camera is disabled by AppFlags, no camera activity resolves, or the file
		    * cannot be created. The directory name comes from app_images_dir_name and dirName, and
		    * the file prefix from appName and dirName, because the arguments go to createImageFile
		    * in that order. The capture starts with request code 7.
		    */
		   public static  Uri takePhoto(final Activity  activity, String appName,String dirName) {
			    
		    	Log.d("ManagerC", "dispatchTakePictureIntent");
		    	 File photoFile = null;

		       if(AppFlags.cameraDisabled != true){
		    	   Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			        takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

		            // Ensure that there's a camera activity to handle the intent
		            if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {

				         try {
				        //make folder
				        	photoFile = createImageFile(activity.getString(R.string.app_images_dir_name),appName,dirName);


				        } catch (IOException ex) {
				            // Error occurred while creating the File
				        	Log.i("ManagerC", ex.getMessage());

				        }
				        // Continue only if the File was successfully created
				        if (photoFile != null) {

							// The path is stored with commit() before the camera starts, so it is
							// already on disk when the result arrives, even if the process was
							// stopped while the camera ran.
							SharedPreferences storedPreferences = activity.getSharedPreferences("MyApp_Settings", Context.MODE_PRIVATE);
							SharedPreferences.Editor storePreferncesEditor = storedPreferences.edit();
							storePreferncesEditor.putString("filePathSavedByCamera", photoFile.getPath());
							storePreferncesEditor.commit();

							// On API 16 and up, the grant flags added above apply to URIs in the
							// intent's ClipData, which lets the camera app write to the content
							// URI given as EXTRA_OUTPUT.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				        		takePictureIntent.setClipData(ClipData.newRawUri(null, FileProvider.getUriForFile(activity, "com.ixvarex.garden.provider", photoFile)));
				        	}

				        	// This authority must match the FileProvider declared for the app. It
				        	// is repeated above and at the return.
				        	Uri URI=FileProvider.getUriForFile(activity,"com.ixvarex.garden.provider", photoFile);

				        	if(URI!=null){
								takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,URI);
						    }
				        	else
				        	{
								Log.d("ManagerC", "URI is NULL!!!!!!!!!!!!!");
							}

							activity.startActivityForResult(takePictureIntent, 7);

				        }
		                
		            }         
		        }

			   Log.d("ManagerC", "Exiting!!!!!");

			   return photoFile == null ? null : FileProvider.getUriForFile(activity,"com.ixvarex.garden.provider",photoFile);

			}


		/**
		 * Maps task-category numbers 0 to 11 to drawables. The enhanced water and fertilize icons
		 * are used only when enhanced is true on API 21 or later, and the other categories get the
		 * same icon either way. Any other number, including 20 (Weed) from parseCategory, returns
		 * 0. Comparing with an int literal unboxes category, so values are compared rather than
		 * references.
		 */
		public static Integer getTaskIcon(final Integer category, Boolean enhanced){

			Integer icon = 0;

			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && enhanced){
				if(category == 0) 			icon = R.drawable.ic_water_enhanced;
				else if(category == 1) 	icon = R.drawable.ic_fertilize_enhanced;
				else if(category == 2) 		icon = R.drawable.sow_seeds;
				else if(category == 3) 		icon = R.drawable.planting;
				else if(category == 4) 		icon = R.drawable.thin;
				else if(category == 5) 		icon = R.drawable.repot;
				else if(category == 6) 		icon = R.drawable.prune;
				else if(category == 7) 	icon = R.drawable.harvest;
				else if(category == 8) 	icon = R.drawable.move_soil;
				else if(category == 9) 	icon = R.drawable.apply_pesticide;
				else if(category == 10) 		icon = R.drawable.spray;
				else if(category == 11) 	icon = R.drawable.prize;
			}else{
				if(category == 0) 			icon = R.drawable.water2;
				else if(category == 1) 	icon = R.drawable.fertiliser;
				else if(category == 2) 		icon = R.drawable.sow_seeds;
				else if(category == 3) 		icon = R.drawable.planting;
				else if(category == 4) 		icon = R.drawable.thin;
				else if(category == 5) 		icon = R.drawable.repot;
				else if(category == 6) 		icon = R.drawable.prune;
				else if(category == 7) 	icon = R.drawable.harvest;
				else if(category == 8) 	icon = R.drawable.move_soil;
				else if(category == 9) 	icon = R.drawable.apply_pesticide;
				else if(category == 10) 		icon = R.drawable.spray;
				else if(category == 11) 	icon = R.drawable.prize;
			}

			return icon;
		}

		/**
		 * Turns a task label into its category number, or 9999 when nothing matches. The first
		 * pass compares against strings in the current language and returns the first match, so
		 * Fungicide is checked before Pesticide and both give 9. The second pass repeats the
		 * checks against English strings. A label saved while the app ran in English is therefore
		 * still recognized after the user switches language.
		 */
		public static Integer parseCategory(Context context, String label){
			Integer category=9999;

			// label is quoted, so matches() compares it as plain text with the whole resource
			// string, even when it holds characters such as '(', '.' or '+'.
			label = Pattern.quote(label);
			if(context.getString(R.string.Fungicide).matches(label)){
				category=9;
				return category;
			}
			if(context.getString(R.string.Pesticide).matches(label)){
				category=9;
				return category;
			}
			if(context.getString(R.string.Fertilize).matches(label)){

				category= 1;
				return category;
			}
			if(context.getString(R.string.Plant).matches(label)){
				category=3;
				return category;
			}
			if(context.getString(R.string.Prune).matches(label)){
				category=6;
				return category;
			}
			if(context.getString(R.string.Repot).matches(label)){
				category=5;
				return category;
			}
			if(context.getString(R.string.Sow).matches(label)){
				category=2;
				return category;
			}
			if(context.getString(R.string.Spray).matches(label)){
				category=10;
				return category;
			}
			if(context.getString(R.string.Thin).matches(label)){
				category=4;
				return category;
			}
			if(context.getString(R.string.water).matches(label)){
				category=0;
				return category;
			}
			if(context.getString(R.string.Custom).matches(label)) {
				category = 11;
				return category;
			}

			if(context.getString(R.string.Move_soil).matches(label)) {
				category = 8;
				return category;
			}

			if(context.getString(R.string.Harvest).matches(label)) {
				category = 7;
				return category;
			}

			if(context.getString(R.string.Weed).matches(label)) {
				category = 20;
				return category;
			}

			//  *************************   Parsing (Purify) label according to English        *************************

 			String prefLang=context.getResources().getConfiguration().locale.toLanguageTag();

			// getConfiguration() hands back the configuration in effect, not a copy, so setting
			// locale here changes it in place. The block at the end sets prefLang back and
			// has to stay after the English checks.
			Configuration initConf = context.getResources().getConfiguration(); // get Current Configuration from the Resource
			Locale enLc = new Locale("en"); // store desired language to a variable
			initConf.locale = enLc;

			// These Resources share the app's assets but use the English configuration, so each id
			// resolves to its English text.
			Resources enLocRes = new Resources(context.getAssets(), context.getResources().getDisplayMetrics(), initConf);
			// These checks do not return. If two English strings both equal the label, the later
			// check decides the number.
			if(enLocRes.getString(R.string.Fungicide).matches(label)){
				category=9;
			}

			if(enLocRes.getString(R.string.Pesticide).matches(label)){
				category=9;
			}
			if(enLocRes.getString(R.string.Fertilize).matches(label)){

				category= 1;
			}
			if(enLocRes.getString(R.string.Plant).matches(label)){
				category=3;
			}
			if(enLocRes.getString(R.string.Prune).matches(label)){
				category=6;
			}
			if(enLocRes.getString(R.string.Repot).matches(label)){
				category=5;
			}
			if(enLocRes.getString(R.string.Sow).matches(label)){
				category=2;
			}
			if(enLocRes.getString(R.string.Spray).matches(label)){
				category=10;
			}
			if(enLocRes.getString(R.string.Thin).matches(label)){
				category=4;
			}
			if(enLocRes.getString(R.string.water).matches(label)){
				category=0;
			}
			if(enLocRes.getString(R.string.Custom).matches(label)) {
				category = 11;
			}

			if(enLocRes.getString(R.string.Move_soil).matches(label)) {
				category = 8;
			}

			if(enLocRes.getString(R.string.Harvest).matches(label)) {
				category = 7;
			}

			if(enLocRes.getString(R.string.Weed).matches(label)) {
				category = 20;
			}
			// The whole locale, country and variant included, is set back.
			Configuration backFromEnLoc = context.getResources().getConfiguration(); // get Current Configuration from the Resource
			Locale prefLc = Locale.forLanguageTag(prefLang); // store desired language to a variable
			backFromEnLoc.locale = prefLc;

			// rebuild resources with the user's locale
			new Resources(context.getAssets(), context.getResources().getDisplayMetrics(), backFromEnLoc);

			Log.d("ManagerC", "Lang "+prefLang);

			return category;
		}

	/**
	 * Reverse of parseCategory for display. 9 gives the Pesticide text, so a label parsed from
	 * Fungicide comes back as Pesticide. Unknown numbers fall back to the Water text. The Integer
	 * is unboxed in each comparison, so the values are compared.
	 */
	public static String getCategoryName(Context context, Integer categoryNum){

		if(categoryNum == 9) 	return context.getString(R.string.Pesticide);
		else if(categoryNum == 1) 	return context.getString(R.string.Fertilize);
		else if(categoryNum == 3) 		return context.getString(R.string.Plant);
		else if(categoryNum == 6) 		return context.getString(R.string.Prune);
		else if(categoryNum == 5) 		return context.getString(R.string.Repot);
		else if(categoryNum == 2) 		return context.getString(R.string.Sow);
		else if(categoryNum == 10) 		return context.getString(R.string.Spray);
		else if(categoryNum == 4) 		return context.getString(R.string.Thin);
		else if(categoryNum == 0) 		return context.getString(R.string.Water);
		else if(categoryNum == 20) 		return context.getString(R.string.Weed);
		else if(categoryNum == 11) 		return context.getString(R.string.Custom);
		else if(categoryNum == 8) 	return context.getString(R.string.Move_soil);
		else if(categoryNum == 7) 	return context.getString(R.string.Harvest);


		return context.getString(R.string.Water);
	}

	/**
	 * Returns a color resource id, not an ARGB value, so callers must resolve it through
	 * Resources. Categories without a case return 0, which is not a valid resource id.
	 */
	public static int getCategoryColor(PlantDictionaryC.PlantCategory plantCategory){
		switch (plantCategory) {
			case VEG: 	return R.color.cloud_dailog_veg_light;
			case HERB: 	return R.color.cloud_dailog_herb_light;
			case FLOWER: 	return R.color.cloud_dailog_flower_light;
			case FRUIT: 	return R.color.cloud_dailog_fruit_light;
			case ORCHID: 	return R.color.cloud_dailog_orchid_light;
			default:
				return 0;
		}
	}

	/**
	 * alarmDate is epoch milliseconds as text, read in the default time zone. In the current year,
	 * an alarm less than 7 days ahead reads Today, Tomorrow or a full weekday name. Later alarms
	 * in the current year use "MMM dd". Alarms in any other year use "MMM dd, yyyy". Example:
	 * today is day 100 of the year, so an alarm on day 101 shows Tomorrow and one on day 103 shows
	 * its weekday name.
	 */
	public static String formatAlarmDate(Context context, String alarmDate) {
				Calendar cal = Calendar.getInstance();
		  		Integer year = cal.get(Calendar.YEAR);
		  		Integer day = cal.get(Calendar.DAY_OF_YEAR);
		  		
		  		cal.setTimeInMillis(Long.parseLong(alarmDate));

		  		Integer alarmYear = cal.get(Calendar.YEAR);
				Date alarmDateObj= new Date();
				alarmDateObj.setTime(Long.parseLong(alarmDate));
		  		
		  		String dateTxt=null;
		  		Log.d("ManagerC", alarmYear+"///"+year);
		  		
		  		if(year.toString().matches(alarmYear.toString())){
		  			//check if possible to write day name

		  			long now = System.currentTimeMillis();
		  			// 3600000 ms * 24 * 7 = 604800000 ms, which is one week, computed in long
		  			// arithmetic because of the l suffix. Past alarms give a negative difference
		  			// and also take the day-name branch.
		  			Boolean possible2WriteDayName= (Long.parseLong (alarmDate)-now)-(3600000l*24*7)<0;
		  			
		  			if(possible2WriteDayName){
			  				int alarmDay = cal.get(Calendar.DAY_OF_YEAR);

						// Tomorrow compares day-of-year numbers, so an alarm on the first day of
						// next year does not reach this line. It fails the year check and gets the
						// full date format.
						boolean tomorrow = alarmDay == day + 1;
						boolean today = alarmDay == day;

                       if (tomorrow){
						   Log.d("ManagerC", "Alarm date =>" + alarmDateObj.toString());
						   dateTxt = context.getString(R.string.Tomorrow);
					   } else if (today) {
						   dateTxt = context.getString(R.string.Today);
					   } else{
						Log.d("ManagerC", "Alarm date =>" + alarmDateObj.toString());
						dateTxt = new SimpleDateFormat("EEEE").format(alarmDateObj);
					}
					}

					else{

                        Log.d("ManagerC", "MMM dd");
                        dateTxt= new SimpleDateFormat("MMM dd").format(alarmDateObj);
                    }
		  		}
			  		else{

					Log.d("ManagerC", "MMM dd, yyyy");

					dateTxt= new SimpleDateFormat("MMM dd, yyyy").format(alarmDateObj);
				}
				  		
		  
		
		return dateTxt;
	}

	/**
	 * The preference key is the task name itself. A task never stored reads as enabled.
	 */
	static public boolean isNotificationEnabled(Context context,String taskName) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(taskName, true);
	}

	/**
	 * Formats epoch milliseconds as day/month/year with no zero padding, in the default time zone.
	 * MONTH is zero-based, hence the +1, so the fifth of March gives "5/3/" followed by the year.
	 */
	static public String formatDate(String absoluteTime){
		Calendar cal = Calendar.getInstance();

		cal.setTimeInMillis(Long.parseLong(absoluteTime));

		return cal.get(Calendar.DAY_OF_MONTH) + "/" + (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.YEAR);

	}

	/**
	 * Returns the first position whose item text equals myString ignoring case. With no match, or
	 * an empty spinner, it returns 0, which looks the same as a match at position 0.
	 */
	public static int findSpinnerPosition(Spinner sp,String myString)
	{
	    int index = 0;

	    for (int i=0;i<sp.getCount();i++){
	        if(sp.getItemAtPosition(i).toString().equalsIgnoreCase(myString)){
	            return i;
	        }
	    }
	    return index;
	}

	/**
	 * Stage numbers 0 to 9 map to stage drawables, in the same numbering that parseGrowthStage
	 * produces. 10 (Custom) and anything else return 0. Switching on the Integer unboxes it.
	 */
	public static Integer getStageIcon(Integer orderedGrowthStageNum) {
		Integer icon;
		switch (orderedGrowthStageNum) {
			case 0:
				icon = R.drawable.stage_seeds;
				break;
			case 1:
				icon = R.drawable.stage_germination1;
				break;
			case 2:
				icon = R.drawable.stage_germination2;
				break;
			case 3:
				icon = R.drawable.stage_sprout;
				break;
			case 4:
				icon = R.drawable.stage_leafs;
				break;
			case 5:
				icon = R.drawable.stage_flowers;
				break;
			case 6:
				icon = R.drawable.stage_fruits;
				break;
			case 7:
				icon = R.drawable.stage_dead_plant;
				break;
			case 8:
				icon = R.drawable.stage_tree_with_leafs;
				break;
			case 9:
				icon = R.drawable.stage_tree_without_leafs;
				break;

			default:
				icon = 0;
		}

		return icon;
	}
	/**
	 * Turns a growth-stage label into its number, or 9999 when nothing matches. It uses the same
	 * two passes as parseCategory: the current language returns the first match, then English is
	 * tried. Older stage labels are mapped onto current numbers: StemsAndRootsOldVer to 0,
	 * PollinationOldVer to 5 and FlowersAndFruitsOldVer to 6.
	 */
	public static Integer parseGrowthStage(Context context, String label){
		Integer growthStageNum=9999;
		label = Pattern.quote(label); // plain text, as in parseCategory

		if(context.getString(R.string.Seeds).matches(label)){
			growthStageNum=0;
			return growthStageNum;
		}
		if(context.getString(R.string.StemsAndRootsOldVer).matches(label)) {
			growthStageNum = 0;
			return growthStageNum;
		}

		if(context.getString(R.string.Germination1).matches(label)){
			growthStageNum=1;
			return growthStageNum;
		}
		if(context.getString(R.string.Germination2).matches(label)) {
			growthStageNum = 2;
			return growthStageNum;
		}
		if(context.getString(R.string.Sprout).matches(label)) {
			growthStageNum = 3;
			return growthStageNum;
		}
		if(context.getString(R.string.Leafs).matches(label)) {
			growthStageNum = 4;
			return growthStageNum;
		}

		if(context.getString(R.string.Flowers).matches(label)) {
			growthStageNum =5;
			return growthStageNum;
		}
		if(context.getString(R.string.PollinationOldVer).matches(label)) {
			growthStageNum =5;
			return growthStageNum;
		}

		if(context.getString(R.string.Fruits).matches(label)) {
			growthStageNum =6;
			return growthStageNum;
		}
		if(context.getString(R.string.FlowersAndFruitsOldVer).matches(label)) {
			growthStageNum =6;
			return growthStageNum;
		}

		if(context.getString(R.string.DeadPlant).matches(label)) {
			growthStageNum =7;
			return growthStageNum;
		}
		if(context.getString(R.string.TreeWithLeafs).matches(label)) {
			growthStageNum =8;
			return growthStageNum;
		}
		if(context.getString(R.string.TreeWithOutLeafs).matches(label)) {
			growthStageNum =9;
			return growthStageNum;
		}

		if(context.getString(R.string.Custom).matches(label)) {
			growthStageNum =10;
			return growthStageNum;
		}

		//  *************************   Parsing (Purify) label according to English        *************************

		String prefLang=context.getResources().getConfiguration().locale.toLanguageTag();

		// Same in-place locale change as in parseCategory. The restore at the end must follow the
		// English checks.
		Configuration initConf = context.getResources().getConfiguration(); // get Current Configuration from the Resource
		Locale enLc = new Locale("en"); // store desired language to a variable
		initConf.locale=enLc;

		// English-configured Resources over the same assets, used for the second pass.
		Resources enLocRes = new Resources(context.getAssets(), context.getResources().getDisplayMetrics(), initConf);

		// No returns in this pass, so the last matching English string decides.
		if(enLocRes.getString(R.string.Seeds).matches(label)){
			growthStageNum=0;
		}
		if(enLocRes.getString(R.string.StemsAndRootsOldVer).matches(label)) {
			growthStageNum = 0;
		}

		if(enLocRes.getString(R.string.Germination1).matches(label)){
			growthStageNum=1;
		}
		if(enLocRes.getString(R.string.Germination2).matches(label)) {
			growthStageNum = 2;
		}
		if(enLocRes.getString(R.string.Sprout).matches(label)) {
			growthStageNum = 3;
		}
		if(enLocRes.getString(R.string.Leafs).matches(label)) {
			growthStageNum = 4;
		}

		if(enLocRes.getString(R.string.Flowers).matches(label)) {
			growthStageNum =5;
		}
		if(enLocRes.getString(R.string.PollinationOldVer).matches(label)) {
			growthStageNum =5;
		}

		if(enLocRes.getString(R.string.Fruits).matches(label)) {
			growthStageNum =6;
		}
		if(enLocRes.getString(R.string.FlowersAndFruitsOldVer).matches(label)) {
			growthStageNum =6;
		}

		if(enLocRes.getString(R.string.DeadPlant).matches(label)) {
			growthStageNum =7;
		}

		if(enLocRes.getString(R.string.TreeWithLeafs).matches(label)) {
			growthStageNum =8;
		}

		if(enLocRes.getString(R.string.TreeWithOutLeafs).matches(label)) {
			growthStageNum =9;
		}
		if(enLocRes.getString(R.string.Custom).matches(label)) {
			growthStageNum =10;
		}

		Configuration backFromEnLoc = context.getResources().getConfiguration(); // get Current Configuration from the Resource
		Locale prefLc = Locale.forLanguageTag(prefLang); // store desired language to a variable
		backFromEnLoc.locale = prefLc;

		// rebuild resources with the user's locale
		new Resources(context.getAssets(), context.getResources().getDisplayMetrics(), backFromEnLoc);

		Log.d("ManagerC", "Lang "+prefLang);

		return growthStageNum;
	}

	/**
	 * Reverse of parseGrowthStage for 0 to 10. It only ever returns the current labels, so a stage
	 * read from an older label is shown under its current name. Any other number returns the Water
	 * text.
	 */
	public static String getGrowthStageName(Context context, Integer orderedGrowthStageNum) {

		if(orderedGrowthStageNum==0) 				return context.getString(R.string.Seeds);
		if(orderedGrowthStageNum==1) 				return context.getString(R.string.Germination1);
		if(orderedGrowthStageNum==2) 				return context.getString(R.string.Germination2);
		if(orderedGrowthStageNum==3) 				return context.getString(R.string.Sprout);
		if(orderedGrowthStageNum==4) 	 	return context.getString(R.string.Leafs);
		if(orderedGrowthStageNum==5) 				return context.getString(R.string.Flowers);
		if(orderedGrowthStageNum==6) 				return context.getString(R.string.Fruits);
		if(orderedGrowthStageNum==7) 				return context.getString(R.string.DeadPlant);
		if(orderedGrowthStageNum==8) 				return context.getString(R.string.TreeWithLeafs);
		if(orderedGrowthStageNum==9) 				return context.getString(R.string.TreeWithOutLeafs);
		if(orderedGrowthStageNum==10) 				return context.getString(R.string.Custom);

		return context.getString(R.string.Water);
	}

    /**
     * The soft keyboard is hidden through the window token of the focused view. If the activity is
     * null or nothing has focus, nothing happens. HIDE_NOT_ALWAYS leaves a keyboard that was
     * opened with SHOW_FORCED on screen.
     */
    public static void hideKeyboard(Activity activity){

		if (activity != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
			View view= activity.getCurrentFocus();
			if(view!=null) inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
