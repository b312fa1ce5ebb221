/*
 * Binds one plant's card view. At construction or rebind it tags the view with the plant id, loads
 * the plant's notifications, fills in the name, image, two progress rings and the empty-state
 * text, and wires tap and long-press handling. Ring 1 follows the earliest active water
 * notification and ring 2 the earliest active fertilize one. Each ring shows the share of the
 * period left before the next alarm, and its frame opens an ActionDialogListener. After a
 * confirmed action, startAnim1 or startAnim2 fills a ring to 100 step by step on a ticker from
 * MainActivity, guarded by a one-permit semaphore, and stops early once the view's tag no longer
 * matches the plant.
 */
package app.plant.card;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.badoo.mobile.util.WeakHandler;
import com.github.lzyzsd.circleprogress.CircleProgress;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.ixvarex.garden.R;
import com.ixvarex.garden.activity.MainActivity;
import com.ixvarex.garden.activity.PlantDetailActivity;
import com.ixvarex.garden.stock.NotificationC;
import com.ixvarex.garden.stock.PlantC;
import com.ixvarex.garden.stock.PlantDictionaryC;
import com.ixvarex.tools.ImageResize;
import com.ixvarex.tools.NotificationServiceC;
import com.ixvarex.tools.ToolsManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Semaphore;

public class PlantCard {


    /**
     * Default shared preferences, assigned in setupInnerViewElements; setupImage and
     * updateEmptyItemView read them, so they must run after that assignment.
     */
    SharedPreferences prefs;
    /**
     * Sent to PlantDetailActivity as the CARD_NUMBER extra when the card is tapped.
     */
    public    int         cardNumber;
    public    WeakHandler   anim1Handler;
    public    WeakHandler   anim2Handler;
    public    Anim1Task   anim1Task;
    public    Anim2Task   anim2Task;
    /**
     * The card opens details only when the user's level is at least this; at 0 any user level of 0
     * or more passes.
     */
    public    Integer     requiredLevel                        = 0;
    /**
     * Total notifications loaded for the plant, whether active or not; reset to 0 on each load.
     */
    public    Integer     notificationCount                   = 0;
    /**
     * Raised only when loadNotifications fills a slot through the item1 test, so it ranges from 0
     * to 2.
     */
    public    Integer     activeCount                         = 0;
    OnPlantItemClickListener listener                         = null;

    private View cardView                    = null;
    PlantC plant;
    /**
     * Same view as cardView. Its tag holds the plant id, and the animation tasks stop once that
     * tag changes.
     */
    View parentView                          = null;
    /**
     * One fair permit per ring. It is taken in startAnim1 or startAnim2 and given back when the
     * fill reaches 100 or its task finds the view rebound.
     */
    Semaphore anim1Semaphore                 = new Semaphore(1,true) ;
    Semaphore anim2Semaphore                 = new Semaphore(1,true) ;
    private NotificationC waterNotification              = null  ;
    private NotificationC fertilizeNotification          = null  ;
    private Context context                              = null  ;

    public interface OnPlantItemClickListener {
        void onEditPlant(PlantC plant, View ctx);
        void deletePlant(PlantC plant);
        void registerDialog(AlertDialog dialog);
        void updateNotification(NotificationC notification);
        List<NotificationC> getPlantNotifications(Integer id);
        WeakReference<MainActivity> getActivityRef();
        void savePlant(PlantC plant);
        void onXpEarned(Integer xp);
        void updateGrayscale(final String plantId, final Boolean gray);
        void onDemoReset();
        void onPlantDictionary(String enumName);

    }

    /**
     * Fills ring 1 one step per run and reposts itself, with longer delays near the top. From 0,
     * the delays after values 1 to 99 add up to about 7.6 s.
     */
    public class Anim1Task implements Runnable {
        private final    String plantId       ;
        Anim1Task(String plantId) {
            this.plantId        = plantId    ;
        }
        @Override
        public void run()
        {
            // The tag is the current plant id. A different tag means the view now shows another
            // plant, so the fill stops instead of drawing on it.
            if(plantId.equals(parentView.getTag())) {
                Integer delay = 50;
                CircleProgress circleProgress = (CircleProgress) getCardView().findViewById(R.id.circle_progress1);
                int p = circleProgress.getProgress() + 1;
                circleProgress.setProgress(p);
                // Reaching 100 ends the fill. The permit goes back so a later action can start a
                // new fill, and the image loses its gray filter.
                if (p == 100) {
                    anim1Semaphore.release();
                    ((ImageView) getCardView().findViewById(R.id.plantImageIV)).setColorFilter(0);
                    listener.updateGrayscale(plant.getId() , false);
                    return;
                }
                // Delays by progress: 35 ms below 40, then 50, 100, 150 and 200 ms, and 250 ms
                // from 95. For example, p = 85 waits 150 ms.
                if (p < 40) {
                    delay = 35;
                } else if (p >= 40 && p < 70) {
                    delay = 50;
                } else if (p >= 70 && p < 80) {
                    delay = 100;
                } else if (p >= 80 && p < 90) {
                    delay = 150;
                } else if (p >= 90 && p < 95) {
                    delay = 200;
                } else if (p >= 95) {
                    delay = 250;
                }
                // Reposts the anim1Task field, which startAnim1 set to this same instance.
                anim1Handler.postDelayed(anim1Task, delay);
            }
            else
            {
                // The permit is returned here as well; otherwise a fill stopped by a rebind would
                // keep startAnim1 from ever running again.
                anim1Semaphore.release();
                try {
                    anim1Task.finalize();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
    }

    /**
     * Same scheme as Anim1Task for ring 2, with a slower schedule. From 0, the delays after values
     * 1 to 99 add up to about 10 s.
     */
    public class Anim2Task implements Runnable
    {
        private final    String plantId ;
        Anim2Task(String plantId) {
            this.plantId = plantId ;
        }
        @Override
        public void run()
        {
            Log.d("MainPlantCard", "run==> plantID=" + plantId +" parent tag="+ parentView.getTag());

            if(plantId.equals(parentView.getTag()))
            {
                Integer delay=50;
                CircleProgress circleProgress  =    (CircleProgress) getCardView().findViewById(R.id.circle_progress2);;
                Integer p =circleProgress.getProgress() + 1;
                circleProgress.setProgress(p);

                if (p==100) {
                    anim2Semaphore.release();
                    ((ImageView) getCardView().findViewById(R.id.plantImageIV)).setColorFilter(0);
                    listener.updateGrayscale(plant.getId() , false);
                    return;
                }

                // Delays by progress: 50 ms below 40, then 75, 125 and 200 ms, and 250 ms from 90
                // up.
                if (p < 40) {
                    delay = 50;
                } else if (p >= 40 && p < 70)
                {
                    delay = 75;
                }
                else if (p >= 70 && p < 80)
                {
                    delay = 125;
                }else if (p >= 80 && p < 90) {
                    delay = 200;
                } else if (p >= 90) {
                    delay = 250;
                }

                anim2Handler.postDelayed(anim2Task,delay);
            }
            else
            {
                anim2Semaphore.release();
                try {
                    anim2Task.finalize();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
    }

    /**
     * The listener is stored before the setup calls because both of them go through it.
     */
    public PlantCard(View v, PlantC plant,  OnPlantItemClickListener listener)
    {
        this.plant    = plant;
        context = v.getContext();
        cardView = v ;
        this.listener = listener;;
        setupClickListeners();
        setupInnerViewElements();
    }


    private void setupClickListeners()
    {
        Log.d("MainPlantCard", "init()");

        // A long press offers Edit, Delete and Cancel in a dialog that is registered with the
        // listener.
        cardView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(context.getString(R.string.Actions));
                builder.setMessage(context.getString(R.string.select_your_action));
                builder.setPositiveButton(context.getString(R.string.Edit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        listener.onEditPlant(plant,getCardView());
                        dialog.dismiss();

                    }
                });
                builder.setNeutralButton(context.getString(R.string.Delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // matches needs the whole path to equal "demo_image". Deleting the demo
                        // card turns off "demoImageEn" and calls onDemoReset instead of
                        // deletePlant.
                        if(!plant.getImagePath().matches("demo_image")) {
                            listener.deletePlant(plant);
                        } else
                        {
                            SharedPreferences  prefs = getCardView().getContext().getSharedPreferences("MyApp_Settings", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean("demoImageEn", false);
                            editor.commit();

                            listener.onDemoReset();
                        }
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(context.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                final AlertDialog alert = builder.create();
                alert.show();
                listener.registerDialog(alert);
                // The long press is consumed, so no plain click follows when the finger lifts.
                return true;
            }
        });
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A tap on the demo card does nothing.
                if(!plant.getImagePath().matches("demo_image")) {
                    // A missing "UserAgree2Eula" value counts as agreed. Only an explicit false
                    // shows the refusal toast.
                    Boolean agree2EULa = getContext().getSharedPreferences("MyApp_Settings", Context.MODE_PRIVATE).getBoolean("UserAgree2Eula", true);
                    if(agree2EULa) {
                        // Below requiredLevel the tap is ignored without any message.
                        if (MainActivity.user.getLevel() >= requiredLevel) {

                            Intent myIntent = new Intent(context.getApplicationContext(), PlantDetailActivity.class);
                            myIntent.putExtra("CARD_NUMBER", cardNumber);
                            myIntent.putExtra("PLANT_ID", plant.getId());
                            myIntent.putExtra("PLANT_NAME", plant.getName());
                            ((MainActivity) listener.getActivityRef().get()).startActivity(myIntent);
                        }
                    }
                    else
                    {
                        Toast.makeText(context, context.getString(R.string.refused2license_agreement_toast), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }
    /**
     * Setting saturation to 0 turns the plant image to grayscale, and the listener is told the
     * plant is now gray.
     */
    void setGrayscale() {
        ImageView plantImageIV = ((ImageView) getCardView().findViewById(R.id.plantImageIV));
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        plantImageIV.setColorFilter(filter);
        listener.updateGrayscale(plant.getId() , true);

    }
    void startAnim1()
    {

        Log.d("MainPlantCard", "anim1_Semaphore: tryAcquire brefore !");
        // tryAcquire never blocks, so starting a fill never stalls the calling thread. While the
        // permit is out a fill is already running, and no second one is started.
        if (!anim1Semaphore.tryAcquire()) return;
        Log.d("MainPlantCard", "anim1_Semaphore: tryAcquire YEA!");
        // The task captures the current plant id, which is what it compares with the view tag on
        // every step.
        anim1Task = new Anim1Task(plant.getId());
        // A fresh ticker comes from the activity for each fill, so the activity reference must
        // still be live here.
        anim1Handler = ((MainActivity)listener.getActivityRef().get()).createTicker();
        anim1Handler.post(anim1Task);
    }
    void startAnim2()
    {
        Log.d("MainPlantCard", "anim2_Semaphore: tryAcquire brefore !");
        // Same non-blocking guard as startAnim1, using ring 2's own permit.
        if (!anim2Semaphore.tryAcquire()) return;
        Log.d("MainPlantCard", "anim2_Semaphore: tryAcquire YEA!");
        anim2Task = new Anim2Task(plant.getId());
        anim2Handler = ((MainActivity)listener.getActivityRef().get()).createTicker();
        anim2Handler.post(anim2Task);

    }


    /**
     * Sets one ring from a notification. The ring is hidden when there is no notification or no
     * next alarm date. Otherwise progress is 100 minus the elapsed share of the period, and the
     * ring is grayed when the notification waits for the user or no time is left. The ring frame
     * always gets an ActionDialogListener, even when hidden.
     */
    void updateCircleProgress(final NotificationC notification, final FrameLayout circleProgressFL, final CircleProgress circleProgressBar, final String colorStr, final Integer userActionType) {

        Long    progressMaxValueAlarm         = 0l    ;
        Long    progressAlarm                 = 0l    ;
        Boolean isWaiting4UserRefill          = false ;
        if(notification!=null) {
            Log.d("MainPlantCard","controlCircleProgressBar plantId="+this.plant.getId()+" "+this.plant.getName());

            // An empty next alarm date leaves the maximum at 0, which hides the ring below.
            if(notification.getNextAlarmDate().matches("")==false) {
                isWaiting4UserRefill = notification.getIsWaiting4UserRefill().matches("T");
                progressMaxValueAlarm = notification.getPeriodInMiliSec();
                // The alarm time is past but the notification is still active, so the alarm was
                // missed.
                if ((Long.parseLong(notification.getNextAlarmDate())<System.currentTimeMillis())  && notification.getIsActive().matches("T"))
                {
                    SharedPreferences  userActionPrefs = this.getCardView().getContext().getSharedPreferences("MyApp_Settings", Context.MODE_PRIVATE);
                    // With no stored time the default is 10 s ago, which fails the 30 s test
                    // below, so a first-seen missed alarm is not handed to setNotification here.
                    Long lastUpdateTime = userActionPrefs.getLong("last_update_time"+notification.getId() , System.currentTimeMillis()-10000);
                    Log.d("MainPlantCard", "last_update_time"+lastUpdateTime);
                    // Calls to setNotification for the same notification are spaced at least 30 s
                    // apart.
                    if((System.currentTimeMillis()>(lastUpdateTime+30000))) {

                        Log.d("MainPlantCard", "ReSetting new notification, old notification already expired but active");
                        ToolsManager.setNotification(context,
                                notification,
                                true);
                    }

                    Log.d("MainPlantCard", notification.getName() + "**** ERRROR 22 cant reach alarm **** ID=" + notification.getId());
                    Log.d("MainPlantCard", notification.getActionName() + " " + notification.getId() + "  getNextAlarmDate " + new Date(Long.parseLong(notification.getNextAlarmDate())).toLocaleString().toString());
                    Log.d("MainPlantCard", notification.getActionName() + " " + notification.getId() + "  System.currentTimeMillis() " + new Date(System.currentTimeMillis()).toLocaleString().toString());
                    Log.d("MainPlantCard", notification.getActionName() + " " + notification.getId() + "  getIsWaiting4UserRefill " + notification.getIsWaiting4UserRefill());

                    // Moves the next alarm one repeat period ahead of now, truncated to the
                    // minute, so the delta below is positive again.
                    notification.setNextAlarmDate(NotificationServiceC.truncateToMinute(System.currentTimeMillis() + notification.getRepeatPeriodMillis()).toString());


                }
                Long delta =   Long.parseLong(notification.getNextAlarmDate())-System.currentTimeMillis()  ;
                // Example: with a 7-day period and the alarm 2 days away, progressAlarm is 5 days.
                // When the delta is a full period or more, progressAlarm stays 0 and the ring
                // shows 100.
                if (delta < notification.getPeriodInMiliSec()) {
                    progressAlarm = notification.getPeriodInMiliSec() - delta;
                } else {
                    Log.d("MainPlantCard", " DELTA is bigger from period???");
                }
            Log.d("MainPlantCard", notification.getActionName() + " getNextAlarmDate " + new Date(Long.parseLong(notification.getNextAlarmDate())).toLocaleString());

            if (notification.getStartAlarmDate() != null) {
                Log.d("MainPlantCard", notification.getActionName() + " getStartAlarmDate " + new Date(Long.parseLong(notification.getStartAlarmDate() )).toLocaleString());
            }
            if (notification.getPeriodInMiliSec() != null) {
                // 86400000 ms per day
                Log.d("MainPlantCard", notification.getActionName() + " getPeriodInMiliSec (in days) " + String.valueOf(notification.getPeriodInMiliSec() / 86400000L));
            }
            Log.d("MainPlantCard", notification.getActionName() + " card.progressMaxValueAlarm " + progressMaxValueAlarm);

            Log.d("MainPlantCard", notification.getActionName()+"notification.getUserAction()+ card.progressAlarm = "+ progressAlarm);
            notification.setStatus("EXtra plant id"+this.plant.getId());

            }
        } else
        {
            Log.d("MainPlantCard","notification is null ---> plantId="+this.plant.getId()+" "+this.plant.getName());
        }


        // A maximum of 0 covers null notifications and empty alarm dates, and also prevents a
        // division by zero.
        if (progressMaxValueAlarm!=0) {
            circleProgressFL.setVisibility(View.VISIBLE);
            Double d =  ((double) progressAlarm / (double) progressMaxValueAlarm);
            Log.d("MainPlantCard", "Percentage ==" +
                    d * 100);
            circleProgressBar.invalidate();
            circleProgressBar.setMax(100);
            // With 5 of 7 days elapsed, d is about 0.714 and the ring shows 28, because the cast
            // cuts off the fraction.
            if ( !isWaiting4UserRefill && (100.0 - d * 100 > 0.0) ) {
                Log.d("MainPlantCard","Here Percentage");
                circleProgressBar.setProgress((int) (100.0 - d * 100));
                this.listener.updateGrayscale(plant.getId(),false);
            }
            else
            {
                Log.d("MainPlantCard","WHY GRAY?");
                notification.setStatus("WHY GRAY?");
                circleProgressBar.setProgress(0);
                setGrayscale();
                circleProgressFL.setVisibility(View.VISIBLE);

            }
            circleProgressBar.setFinishedColor(Color.parseColor(colorStr));
            // Unfinished part of the ring is a fixed translucent color, whichever action the ring
            // belongs to.
            circleProgressBar.setUnfinishedColor(Color.parseColor("#BD000000"));
        } else {
            circleProgressFL.setVisibility(View.GONE);

        }
        // A new listener replaces the previous one on each call, so it always carries the current
        // notification.
        circleProgressFL.setOnClickListener(new ActionDialogListener(this, circleProgressBar, userActionType, notification));
        Log.d("MainPlantCard", "controlCircleProgressBar: FINISH");


    }

    View getCardView() {
        return this.cardView;
    }

    Context getContext() {
        return this.context;
    }

    /**
     * Picks at most one active water notification and one active fertilize notification. Sorting
     * first means the earliest upcoming alarm wins each slot. The slots and counts start empty on
     * each load. A non-empty plant id must be numeric, since Integer.valueOf parses it.
     */
    void  loadNotifications()
    {
        waterNotification = null;
        fertilizeNotification = null;
        notificationCount = 0;
        activeCount = 0;
        // An empty plant id skips the lookup and leaves both slots empty and both counts at 0.
        if (!plant.getId().matches(""))
        {
            List<NotificationC> plantNotifications = listener.getPlantNotifications(Integer.valueOf(plant.getId()));
            sortNotifications(plantNotifications);
            notificationCount = plantNotifications.size();

            for(Iterator<NotificationC> i =  plantNotifications.iterator(); i.hasNext();)
            {
                NotificationC item = i.next();
                // The action name is compared with the localized "Water" string, so this test
                // depends on the device language.
                if( item.getActionName().matches(context.getString(R.string.Water))
                        && (item.getIsActive().matches("T")
                        && waterNotification==null
                ) )
                {

                    waterNotification = item;

                }
                if(item.getActionName().matches(context.getString(R.string.Fertilize))
                        && (item.getIsActive().matches("T")
                        && fertilizeNotification==null)
                        ) {
                    fertilizeNotification = item;
                }
                // The item1 test fills a slot not taken by the name test, and only this path
                // raises activeCount.
                if( item.getItem1().toString().matches(String.valueOf(0))
                        && (item.getIsActive().matches("T")
                        && waterNotification==null))
                {
                    waterNotification = item;
                    activeCount =activeCount+1;
                }
                if(item.getItem1().toString().matches(String.valueOf(1))
                        && (item.getIsActive().matches("T")
                        && fertilizeNotification==null))
                {
                    fertilizeNotification = item;
                    activeCount =activeCount+1;
                }
            }
        }
    }


    /**
     * The listener is set first because the setup calls below use it. The new tag stops any fill
     * still running for the previous plant at its next step.
     */
    public void rebind(View cardView, PlantC plant, OnPlantItemClickListener listener)
    {
        setListener(listener);

        this.cardView = cardView ;
        context = cardView.getContext();
        this.plant = plant;
        setupClickListeners();
        setupInnerViewElements();


    }
    void updateEmptyItemView()
    {
        ImageView chevronRightIV = ((ImageView)getCardView().findViewById(R.id.chevronRightIV));
        // The chevron shows only while at least one of the two action slots is empty.
        if ((waterNotification)!=null && (fertilizeNotification!=null)) {
            chevronRightIV.setVisibility(View.GONE);
        }
        else
        {
            chevronRightIV.setVisibility(View.VISIBLE);
        }

        TextView emptyItemTV = ((TextView)getCardView().findViewById(R.id.emptyItemTV));
        // Quick view mode hides the empty-state text whatever the notification state.
        if (prefs.getBoolean("MAIN_LIST_QUICK_VIEW_MODE", false)) {
            emptyItemTV.setVisibility(View.GONE);
        } else {
            emptyItemTV.setVisibility(View.VISIBLE);

            if (plant.getAlarmsEn().matches("T")) {
                if ((waterNotification == null) && (fertilizeNotification == null)) {
                    // When notifications exist but neither slot is filled, the text changes only
                    // if none of them is counted as disabled; otherwise it keeps its previous
                    // content.
                    if (notificationCount > 0) {
                        Integer disabled = notificationCount - activeCount;
                        if ((disabled) == 0) {
                            emptyItemTV.setText(context.getString(R.string.no_active_notif));
                        }
                    } else if (!plant.getImagePath().matches("demo_image")) {

                        emptyItemTV.setText(context.getString(R.string.create_notif_by_tapping));

                        emptyItemTV.setVisibility(View.VISIBLE);
                    } else {
                        emptyItemTV.setText(context.getString(R.string.first_hello));
                        emptyItemTV.setVisibility(View.VISIBLE);
                    }
                } else {
                    emptyItemTV.setVisibility(View.GONE);

                }
            } else {
                // Alarms switched off for the plant override every other empty-state message.
                emptyItemTV.setText(context.getString(R.string.all_notif_disabled));
                emptyItemTV.setVisibility(View.VISIBLE);

            }
        }
    }
    void updatePlantNameTitle()
    {
        // The title starts hidden and is shown only for cards without a photo, whose image is
        // blank, an icon number or a dictionary entry.
        TextView PnameTV                                                           = ((TextView)getCardView().findViewById(R.id.plantNameTitleTV));
        PnameTV.setVisibility(View.GONE);

        // A path such as "icon_12" or "12" counts as an icon, because "icon_" is removed before
        // the integer test.
        if((plant.getImagePath() == null)
                ||plant.getImagePath().matches("")||
                ToolsManager.isInteger(plant.getImagePath().replace("icon_",""))
                || plant.getImagePath().contains("copyrights") ) {
            if ((!plant.getName().matches(""))&&(plant.getName()!=null)) {

                PnameTV.setText(plant.getName());
                PnameTV.setVisibility(View.VISIBLE);

            }
        }
    }
    void  setupImage()
    {
        // Cards linked to a dictionary entry show an info icon in the chevron's place that opens
        // that entry.
        if(!this.plant.getPLANT_DIC_ENUM().matches("")) {
            ImageView plantInfoIV = (ImageView) getCardView().findViewById(R.id.chevronRightIV);
            Picasso.get().load(R.mipmap.ic_action_info).into(plantInfoIV);
            plantInfoIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onPlantDictionary(plant.getPLANT_DIC_ENUM());
                }
            });

        }

        LinearLayout gradient_blackLL                                   = (LinearLayout)getCardView().findViewById(R.id.gradient_blackLL);

        ImageView    plantImageIV                                       = (ImageView)getCardView().findViewById(R.id.plantImageIV);

       // Quick view clears the black gradient; the normal view restores it, since views can be
       // reused between modes.
       if (prefs.getBoolean("MAIN_LIST_QUICK_VIEW_MODE", false)) {
            if(gradient_blackLL!=null)
            {
                gradient_blackLL.setBackgroundColor(0);
            }
        } else {
            if(gradient_blackLL!=null) {
                gradient_blackLL.setBackgroundResource(R.drawable.gradient_black);
            }

        }

        // A disabled plant is grayed here; rings with active notifications may clear the gray
        // again in updateCircleProgress.
        if(plant.getAlarmsEn().matches("T")) {
            plantImageIV.setColorFilter(0);
            listener.updateGrayscale(plant.getId() , false);
        }
        else
        {
            setGrayscale();
        }
        String plantImage = plant.getImagePath();
        if((plantImage!=null)&&(plantImage.matches("")==false)) {
            if (ToolsManager.isInteger(plant.getImagePath().replace("icon_", ""))) {
                Log.d("MainPlantCard", "SHOW AS ICONS");
                // An "icon_" path is looked up by name as a drawable in this package; a plain
                // number is used directly as the resource id.
                Integer imagePathInt = (plant.getImagePath().contains("icon_") ?
                        getContext().getResources().getIdentifier(plant.getImagePath(),
                                "drawable",
                                getContext().getString(R.string.package_name)) :
                        Integer.parseInt(plantImage));
                RequestCreator creator = Picasso.get().load(imagePathInt); //  is actuallt the drawable ID
                creator.resize((int) getContext().getResources().getDimension(R.dimen.card_main_activityImage_width_and_height),
                        (int) getContext().getResources().getDimension(R.dimen.card_main_activityImage_width_and_height));
                creator.centerInside();
                creator.into(plantImageIV);
            } else if (plant.getImagePath().contains("copyrights")) {

                Integer     imageSize = (int) context.getResources().getDimension(R.dimen.card_main_activityImage_width_and_height);

                String formattedPlantImageStr = plant.getImagePath();
                formattedPlantImageStr = formattedPlantImageStr.split("copyrights")[0];

                PlantDictionaryC pda = new PlantDictionaryC();
                pda.setENUM_NAME(formattedPlantImageStr.replace("icon_d_", ""));
                ToolsManager.loadPlantIcon(context, plantImageIV, imageSize, pda, true);

                // A plant with no dictionary enum gets the one taken from its image path, and the
                // plant is saved through the listener.
                if(plant !=null) {
                    if((plant.getPLANT_DIC_ENUM().matches(""))
                            &&(pda.getENUM_NAME()!=null)){

                        plant.setPLANT_DIC_ENUM(pda.getENUM_NAME());
                        this.listener.savePlant(plant);
                    }
                }
            }
            else if(plant.getImagePath().matches("demo_image"))
            {
                Log.d("MainPlantCard", "demo_image my_pink_flower !!!!!!");

                Double dSize = 786432.0 ;
                Double iSize =  Math.ceil(Math.sqrt(dSize));
                ImageView chevronRightIV =  ((ImageView)getCardView().findViewById(R.id.chevronRightIV)) ;
                chevronRightIV.setVisibility(View.INVISIBLE);

                // Before Lollipop the card's corner padding is turned off so the image can reach
                // the edges.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                    ((CardView) getCardView()).setPreventCornerOverlap(false);
                }
                RequestCreator creator = Picasso.get().load(R.drawable.my_pink_flower);

                // The demo image goes through ImageResize with 1024 and 768 before being cropped
                // to fit the view.
                creator.transform(new ImageResize(1024, 768));

                creator.centerCrop();
                        creator.fit();

                creator.into(plantImageIV);

            } else
            {
                Log.d("MainPlantCard", "Image From Gallery : getCardImagePath==>" + plantImage);
                // Any other path is read as a file, as for gallery photos, and the plant name is
                // drawn over the image.
                File imgFile = new  File(plantImage);
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                    ((CardView) getCardView()).setPreventCornerOverlap(false);
                }
                RequestCreator creator = Picasso.get().load(imgFile);
                creator.fit();
                creator.centerCrop();

                creator.into(plantImageIV);
                showPlantName();
            }
        }
        else
        {
            Log.d("MainPlantCard", "SHOW AS LAUNCHER");

            // Cards with no image path show the launcher icon at card image size.
            RequestCreator creator = Picasso.get().load(R.drawable.ic_launcher2);

            creator.resize((int) getContext().getResources().getDimension(R.dimen.card_main_activityImage_width_and_height),
                    (int) getContext().getResources().getDimension(R.dimen.card_main_activityImage_width_and_height));
            creator.centerInside();
            creator.into(plantImageIV);
        }

    }
    public void setListener(OnPlantItemClickListener listener) {
        this.listener = listener;
    }

    void  showPlantName()
    {
        if(!plant.getName().matches("")) {
            TextView PnameTV = ((TextView) getCardView().findViewById(R.id.plantNameTitleTV));

            // Hidden first so the title stays hidden when the view is missing.
            PnameTV.setVisibility(View.GONE);

            if ((PnameTV != null) && (!plant.getName().matches(""))) {
                Log.d("MainPlantCard", "Here" + plant.getName() + "Here12345");
                PnameTV.setText(plant.getName());
                PnameTV.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * Ring 1 is tagged "1_" plus the plant id and drives water (type 0); ring 2 is tagged "2" and
     * drives fertilize (type 1). Each ring gets its own color.
     */
    void setupCircleProgress()
    {

        FrameLayout circleProgress1FL                                      = (FrameLayout) getCardView().findViewById(R.id.circleProgress1FL);
        CircleProgress circleProgress1       = (CircleProgress) getCardView().findViewById(R.id.circle_progress1);
        circleProgress1.setTag("1_"+plant.getId());
        updateCircleProgress(waterNotification,circleProgress1FL,circleProgress1 ,"#ff008fff",0);

        FrameLayout circleProgress2FL                                      = (FrameLayout) getCardView().findViewById(R.id.circleProgress2FL);
        CircleProgress circleProgress2       = (CircleProgress) getCardView().findViewById(R.id.circle_progress2);
        Button circleProgress2b               = (Button)getCardView().findViewById(R.id.circleProgress2Btn);

        circleProgress2.setTag("2");
        updateCircleProgress(fertilizeNotification, circleProgress2FL, circleProgress2, "#ff9300ff", 1);

    }

    public void setupInnerViewElements() {
        Log.d("MainPlantCard", "setupInnerViewElements plant.getId="+this.plant.getId());

        this.parentView=getCardView();
        // The tag must be set before any fill runs, because the animation tasks compare it with
        // their plant id.
        this.parentView.setTag(plant.getId());
        prefs  = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());

        // Order matters: the notification slots and counts must be loaded before the rings and the
        // empty view read them, and prefs is assigned just above because setupImage needs it.
        loadNotifications();
        updatePlantNameTitle();
        setupImage();
        setupCircleProgress();

        updateEmptyItemView();
        Log.d("MainPlantCard", "setupInnerViewElements: FINISH");
    }
    /**
     * Sorts in place by next alarm time, earliest first, with empty dates last. For example, "",
     * 2000 and 1000 become 1000, 2000, "".
     */
    void sortNotifications( List<NotificationC> items) {
        Collections.sort(items, new Comparator<NotificationC>() {
            @Override
            public  int compare(NotificationC f1, NotificationC f2) {

                if(f1.getNextAlarmDate().matches("")) {
                    if (f2.getNextAlarmDate().matches("")) {
                        return 0;
                    }
                    return 1;
                }
                if(f2.getNextAlarmDate().matches("")) {
                    return -1;
                }
                Calendar calendar1 = Calendar.getInstance();
                calendar1.setTimeInMillis(Long.parseLong(f1.getNextAlarmDate()));
                Calendar calendar2 = Calendar.getInstance();
                calendar2.setTimeInMillis(Long.parseLong(f2.getNextAlarmDate()));

                return calendar1.getTime().compareTo(calendar2.getTime());
            }
        });
    }


}
