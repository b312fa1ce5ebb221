/*
 * Renders one plant log entry into a card view. The constructor or bind stores the log, its list
 * index and a callback, wires the card click to open the log, and then calls renderCard.
 * renderCard first runs computeDifferences, which walks the callback's log list from the entry
 * after this one and fills the shared diff fields with changes against the nearest comparable
 * older values. It then sets up the photo and share button and finally calls fillViews, which
 * reads those diff fields and the photo's visibility. Because that state is shared, the diff step
 * and photo setup must come before fillViews.
 */
package app.plant.card;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.ixvarex.garden.R;
import com.ixvarex.garden.stock.LogC;
import com.ixvarex.tools.ToolsManager;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class LogSummaryCard  {

    /**
     * Supplied by the host screen; the card calls it to open a log, to hand off share content, and
     * to fetch the full log list on every diff computation.
     */
    public interface LogSummaryCallback {
        void openLog(LogC logC);

      void share(SharePhotoContent content); // open share with selected Log


      /**
       * The returned list is indexed by position, and entries after this card's position are the
       * ones compared as older logs.
       */
      List<LogC> getLogs();
    }
    /**
     * The entry being shown; bind replaces it, and the click handler reads it at click time, so a
     * rebound card opens the new entry.
     */
    private LogC log;
    /**
     * computeDifferences sets the diff fields back to 0, then assigns each one that finds a match.
     */
    Integer position = 0;
    /**
     * Current width minus the nearest older numeric width, e.g. 12 now and 10 before gives 2;
     * stays 0 when no older log qualifies.
     */
    Float widthDiff = 0f;
    Float heightDiff = 0f;
    Float leafsDiff = 0f;
    Float flowersDiff = 0f;
    Float fruitsDiff = 0f;
    LogSummaryCallback listener = null;
    /**
     * Taken from the log's first image path; a null or empty path hides the photo and leaves
     * sharing disabled.
     */
    String imagePath = null;
    private Context context = null;
    private View view = null;
    boolean hasContent = false;// card shows data besides the image
    List<LogC> logs = null;

    /**
     * Same steps as bind, for a fresh view; the callback is stored before renderCard because
     * computeDifferences calls its getLogs.
     */
    public LogSummaryCard( View view, LogC _log, Integer position, LogSummaryCallback listener) {
        this.log =_log;
        this.position = position;
        this.imagePath = this.log.getImagePath1();

        setListener(listener);
        this.view = view;
        this.context = view.getContext();
        setupClickListener();//CARD CLICK
        renderCard();
    }
    /**
     * A view holds one click listener, so each call replaces the one left from the previous
     * binding.
     */
    private void setupClickListener(){
        Log.d("LogSummeryCard", "init()");
        this.view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.openLog(log);//send _log to outer open activity
            }
        });
    }

    View getView() {
        return this.view;
    }
    Context getContext() {
        return this.context;
    }

    /**
     * Accepts unsigned digits with an optional fractional part: "12" and "12.5" pass, while "-3",
     * ".5", "12." and the empty string fail; a null argument throws.
     */
    boolean isNumeric(String str)
    {
        return str.matches("\\d+(?:\\.\\d+)?");
    }

    /**
     * Reuses this card for another view and log, as a recycled list row would; every stored field
     * is overwritten before the card is redrawn.
     */
    public void bind(View view, LogC _log, LogSummaryCallback ref, Integer pos) {
        setListener(ref);
        this.log = _log;
        this.position = pos;
        this.imagePath = this.log.getImagePath1();
        this.view = view;
        this.context = view.getContext();
        setupClickListener();//click on whole card OPEN (new data)
        renderCard();
    }

    /**
     * Always returns null; its result lives in the five diff fields. Each metric is matched on its
     * own against the first later entry, from position + 1 onward, where both values are numeric.
     * With position 3 the scan starts at index 4, and if index 4 has a width but no numeric height
     * while index 5 has one, widthDiff comes from index 4 and heightDiff from index 5.
     */
    String computeDifferences() {
        String curr_height = log.getHeight();
        String curr_width = log.getWidth();
        String curr_leafs = log.getLeafs();
        String curr_flowers = log.getFlowers();
        String curr_fruits = log.getFruits();

        // Fetched again on every call, so the list must already hold this log at position.
        logs = listener.getLogs(); // get current logs list
        // Reset first so a rebound card never shows differences left from its previous log.
        widthDiff = heightDiff = leafsDiff = flowersDiff = fruitsDiff = 0f;

        // set differences for logs cards
        int diff_height_check = 0;
        int diff_width_check = 0;

        int diff_leafs_check = 0;
        int diff_flowers_check = 0;
        int diff_fruits_check = 0;

        int check_runs = 0;

        int i = position + 1;

        // When this log is last in the list the body never runs and every diff stays 0.
        for (; i < logs.size(); i++) {  // compare with the older logs after this one

            // check_runs is incremented before the limit test, so the scan ends after at most 21
            // older logs even if some diffs are still 0.
            check_runs++;

            LogC old_log = logs.get(i);

            // check if width is numeric
            if (isNumeric(old_log.getWidth()) && isNumeric(curr_width) && diff_width_check == 0) {
                // Only the first matching older width is used; the check flag keeps later, older
                // logs from overwriting it.
                widthDiff = Float.parseFloat(curr_width) - Float.parseFloat(old_log.getWidth());
                diff_width_check = 1;
            }

            if (isNumeric(old_log.getHeight()) && isNumeric(curr_height) && diff_height_check == 0) {
                heightDiff = Float.parseFloat(curr_height) - Float.parseFloat(old_log.getHeight());
                diff_height_check = 1;
            }

            //do not compare if it is float value
            if (isNumeric(old_log.getLeafs()) && isNumeric(curr_leafs) && diff_leafs_check == 0 && !curr_leafs.contains(".")) {
                // Counts are compared only when the current value has no decimal point, so a
                // current "4.5" leaves leafsDiff at 0 even if an older count exists.
                leafsDiff = Float.parseFloat(curr_leafs) - Float.parseFloat(old_log.getLeafs());
                diff_leafs_check = 1;
            }

            if (isNumeric(old_log.getFlowers()) && isNumeric(curr_flowers) && diff_flowers_check == 0 && !curr_flowers.contains(".")) {
                flowersDiff = Float.parseFloat(curr_flowers) - Float.parseFloat(old_log.getFlowers());
                diff_flowers_check = 1;
            }

            if (isNumeric(old_log.getFruits()) && isNumeric(curr_fruits) && diff_fruits_check == 0 && !curr_fruits.contains(".")) {
                fruitsDiff = Float.parseFloat(curr_fruits) - Float.parseFloat(old_log.getFruits());
                diff_fruits_check = 1;
            }

            // check if all compared success
            if (diff_width_check == 1 &&
                    diff_height_check == 1 &&
                    diff_leafs_check == 1 &&
                    diff_flowers_check == 1 &&
                    diff_fruits_check == 1) break;

            // stop after comparing 20 logs, loading all logs can take time
            if (check_runs > 20) break;
        }

        return null;
    }

    public void setListener(LogSummaryCallback listener) {
        this.listener = listener;
    }





    /**
     * show_all shows each metric's difference, show_percent its percent change, and neither shows
     * the current value; show_all wins if both are set. It reads the diff fields, so
     * computeDifferences must have run for the current log. Each numeric metric makes its row
     * visible and sets hasContent, and a non-numeric one hides its row.
     */
    public void fillViews(Boolean show_all, Boolean show_percent) {
        // Reset so that only the current log's fields decide whether sharing snapshots the card.
        hasContent = false;
        String curr_height = log.getHeight();
        String curr_width = log.getWidth();
        String curr_leafs = log.getLeafs();
        String curr_flowers = log.getFlowers();
        String curr_fruits = log.getFruits();
        String curr_plant_action = log.getAction();
        String date = ToolsManager.formatDate(log.getDate());

        String curr_stage = log.getStage();

        String curr_health = log.getItem2();

        Resources resources = getContext().getResources();
        float mCircleSizeLarge = resources.getDimension(R.dimen.card_circle_button_size);
        float mCircleSizeSmall = resources.getDimension(R.dimen.card_circle_button_size_small);

        RequestCreator rc;
        ImageView image;
        TextView text;

        LinearLayout height_ll = (LinearLayout) getView().findViewById(R.id.logCircle1LL);
        LinearLayout width_ll = (LinearLayout) getView().findViewById(R.id.logCircle2LL);
        LinearLayout leafs_ll = (LinearLayout) getView().findViewById(R.id.logCircle3LL);
        LinearLayout flower_ll = (LinearLayout) getView().findViewById(R.id.logCircle4LL);
        LinearLayout fruit_ll = (LinearLayout) getView().findViewById(R.id.logCircle5LL);
        LinearLayout health_ll = (LinearLayout) getView().findViewById(R.id.logCircle6LL);

        Float percent_change = 0f;

        if (isNumeric(curr_height)) {

            hasContent = true;

            height_ll.setVisibility(View.VISIBLE);
                float curr_num = Float.valueOf(curr_height);
                // The older value is rebuilt as current minus diff: current 12 with diff 2 gives
                // 10, so the change is 2 / 10 * 100 = 20, shown as "20%". With no older match the
                // diff is 0 and the result is 0%; a rebuilt 0 skips the division and also shows
                // 0%.
                float last_num = Float.valueOf(curr_height) - heightDiff;
                if (last_num != 0)
                    percent_change = (heightDiff / (curr_num - heightDiff)) * 100;
            image = (ImageView) getView().findViewById(R.id.heightIV);
            // Height and width icons use the small circle size; the count, action, stage and
            // health icons use the large one.
            rc = Picasso.get().load(R.drawable.measure_height);
            rc.noFade();
            rc.resize((int) mCircleSizeSmall, (int) mCircleSizeSmall);
            rc.centerInside();
            rc.into(image);

            text = (TextView) getView().findViewById(R.id.heightValueTV);
            if (show_all) {
                // Float.toString gives forms such as "2.0" or "-1.5".
                text.setText((heightDiff.toString()));
            } else if (show_percent) {
                // "#.#" keeps at most one decimal and drops a trailing zero, so 20.0 prints as 20
                // and 33.333 as 33.3.
                DecimalFormat df = new DecimalFormat("#.#");
                // you can now format  item to String
                String formatted = df.format(percent_change) + "%";
                text.setText(formatted);
            } else {
                text.setText(curr_height);
            }
        } else {
            height_ll.setVisibility(View.GONE);
        }
        percent_change = 0f;
        if (isNumeric(curr_width)) {

            hasContent = true;

            width_ll.setVisibility(View.VISIBLE);
                float curr_num = Float.valueOf(curr_width);
                float last_num = Float.valueOf(curr_width) - widthDiff;
                if (last_num != 0)
                    percent_change = (widthDiff / (curr_num - widthDiff)) * 100;
            image = (ImageView) getView().findViewById(R.id.widthIV);
            rc = Picasso.get().load(R.drawable.measure_width);
            rc.noFade();
            rc.resize((int) mCircleSizeSmall, (int) mCircleSizeSmall);
            rc.centerInside();
            rc.into(image);

            text = (TextView) getView().findViewById(R.id.widthValueTV);
            if (show_all) {
                text.setText(widthDiff.toString());
            } else if (show_percent) {
                DecimalFormat df = new DecimalFormat("#.#");
                String formatted = df.format(percent_change) + "%";
                text.setText(formatted);
            } else {
                text.setText(curr_width);
            }
        } else {
            width_ll.setVisibility(View.GONE);
        }
        percent_change = 0f;
        // Same steps as height; a decimal count is still shown here, but its diff was left at 0 by
        // computeDifferences, so its percent is 0.
        if (isNumeric(curr_leafs)) {

            hasContent = true;

            leafs_ll.setVisibility(View.VISIBLE);
            float curr_num = Float.valueOf(curr_leafs);
            float last_num = Float.valueOf(curr_leafs) - leafsDiff;
            if (last_num != 0)
                percent_change = (leafsDiff / (curr_num - leafsDiff)) * 100;

            image = (ImageView) getView().findViewById(R.id.leafsIV);
            rc = Picasso.get().load(R.drawable.measure_leafs);
            rc.noFade();
            rc.resize((int) mCircleSizeLarge, (int) mCircleSizeLarge);
            rc.centerInside();
            rc.into(image);

            text = (TextView) getView().findViewById(R.id.leafsValueTV);
            if (show_all) {
                text.setText(leafsDiff.toString());
            } else if (show_percent) {
                DecimalFormat df = new DecimalFormat("#.#");
                // you can now format  item to String
                String formatted = df.format(percent_change) + "%";
                text.setText(formatted);
            } else {
                text.setText(curr_leafs);
            }
        } else {
            leafs_ll.setVisibility(View.GONE);
        }
        percent_change = 0f;
        if (isNumeric(curr_flowers)) {

            hasContent = true;


            flower_ll.setVisibility(View.VISIBLE);
            float curr_num = Float.valueOf(curr_flowers);
            float last_num = Float.valueOf(curr_flowers) - flowersDiff;
            if (last_num != 0)
                percent_change = (flowersDiff / (curr_num - flowersDiff)) * 100;

            image = (ImageView) getView().findViewById(R.id.flowerIV);
            rc = Picasso.get().load(R.drawable.measure_flowers);
            rc.noFade();
            rc.resize((int) mCircleSizeLarge, (int) mCircleSizeLarge);
            rc.centerInside();
            rc.into(image);

            text = (TextView) getView().findViewById(R.id.flowersValueTV);
            if (show_all) {
                text.setText(flowersDiff.toString());
            } else if (show_percent) {
                DecimalFormat df = new DecimalFormat("#.#");
                // you can now format  item to String
                String formatted = df.format(percent_change) + "%";
                text.setText(formatted);
            } else {
                text.setText(curr_flowers);
            }
        } else {
            flower_ll.setVisibility(View.GONE);
        }
        percent_change = 0f;
        if (isNumeric(curr_fruits)) {

            hasContent = true;

            fruit_ll.setVisibility(View.VISIBLE);
            float curr_num = Float.valueOf(curr_fruits);
            float last_num = Float.valueOf(curr_fruits) - fruitsDiff;
            if (last_num != 0)
                percent_change = (fruitsDiff / (curr_num - fruitsDiff)) * 100;

            image = (ImageView) getView().findViewById(R.id.fruitsIV);
            rc = Picasso.get().load(R.drawable.measure_fruits);
            rc.noFade();
            rc.resize((int) mCircleSizeLarge, (int) mCircleSizeLarge);
            rc.centerInside();
            rc.into(image);

            text = (TextView) getView().findViewById(R.id.fruitsValueTV);
            if (show_all) {
                text.setText(fruitsDiff.toString());
            } else if (show_percent) {
                DecimalFormat df = new DecimalFormat("#.#");
                // you can now format  item to String
                String formatted = df.format(percent_change) + "%";
                text.setText(formatted);
            } else {
                text.setText(curr_fruits);
            }
        } else {
            fruit_ll.setVisibility(View.GONE);
        }
        // matches("") is true only for the empty string; a null action throws. A resource id of 0
        // means there is no icon, and the view stays hidden.
        getView().findViewById(R.id.actionIV).setVisibility(View.GONE);
        if (!curr_plant_action.matches("")) {
            Integer id = ToolsManager.parseCategory(getContext(), log.getAction());
            Integer resourceId = ToolsManager.getTaskIcon(id, Boolean.FALSE);
            if (resourceId != 0) {
                image = (ImageView) getView().findViewById(R.id.actionIV);
                image.setVisibility(View.VISIBLE);
                rc = Picasso.get().load(resourceId);
                rc.noFade();
                rc.resize((int) mCircleSizeLarge, (int) mCircleSizeLarge);
                rc.centerInside();
                rc.into(image);
            }
        }

        // Hidden first so a recycled view keeps no stage icon from a previous log unless this one
        // resolves to a nonzero resource id.
        getView().findViewById(R.id.stageIV).setVisibility(View.GONE);
        if (!curr_stage.matches("")) {
            Log.d("LogSummeryCard", "Stage: " + (log.getStage()));
            Integer resourceId = ToolsManager.getStageIcon(ToolsManager.parseGrowthStage(getContext(), log.getStage()));
            if (resourceId != 0) {
                image = (ImageView) getView().findViewById(R.id.stageIV);
                image.setVisibility(View.VISIBLE);
                rc = Picasso.get().load(resourceId);
                rc.noFade();
                rc.resize((int) mCircleSizeLarge, (int) mCircleSizeLarge);
                rc.centerInside();
                rc.into(image);
            }
        }

        // Item2 is shown as free text beside the health icon, and any non-empty value counts as
        // content.
        if (!curr_health.matches("")) {

            hasContent = true;

            image = (ImageView) getView().findViewById(R.id.healthIV);
            rc = Picasso.get().load(R.drawable.measure_health);
            rc.noFade();
            rc.resize((int) mCircleSizeLarge, (int) mCircleSizeLarge);
            rc.centerInside();
            rc.into(image);

            text = (TextView) getView().findViewById(R.id.healthValueTV);
            text.setText(curr_health);
            health_ll.setVisibility(View.VISIBLE);
        } else {
            health_ll.setVisibility(View.GONE);
        }

        String user_note = log.getUserNote();

        text = (TextView) getView().findViewById(R.id.userLogNoteTV);

        if (!user_note.matches("")) {
            hasContent = true;
            text.setVisibility(View.VISIBLE);
            text.setText(user_note);

            // Relies on renderCard having set the photo's visibility before calling fillViews:
            // with the photo hidden the note is plain black text, and over the photo it gets a
            // dark gradient and white text.
            if(getView().findViewById(R.id.logImageIV).getVisibility()==View.GONE) {
                //len with no image
                text.setBackgroundResource(0);
                text.setTextColor(Color.BLACK);
            } else {
                text.setBackgroundResource(R.drawable.gradient_black);
                text.setTextColor(Color.WHITE);
            }
        } else {
            text.setVisibility(View.GONE);
            Log.d("LogSummeryCard", "logImageIV GONE");
        }


        // The date row is always shown but does not set hasContent, so a log with only a date and
        // a photo shares the photo file itself.
        text = (TextView) getView().findViewById(R.id.dateLogTV);
        text.setText(date);
        text.setVisibility(View.VISIBLE);


    }

    /**
     * Order matters: diffs first, then the photo, then fillViews, which reads both the diff fields
     * and the photo's visibility.
     */
    public void  renderCard() {

        // compute differences to the older logs first
        computeDifferences();

        RequestCreator rc;

        // load log image to card image view
        ImageView image = (ImageView) getView().findViewById(R.id.logImageIV);
        // A null path and an empty path both hide the image. Only a non-empty path loads the file
        // and wires and enables the share button.
        getView().findViewById(R.id.logSB).setEnabled(false);
        if (imagePath==null) {
            image.setVisibility(View.GONE);
            Log.d("LogSummeryCard", "logImageIV GONE");
        } else {
            //there can be no image actually but not a null path
            if (!imagePath.matches("")) {
                File imageFile = new File(this.imagePath);

                // Only API level 19 crops the photo to fill the view; every other level scales it
                // to fit inside.
                if (Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT) {
                    rc = Picasso.get().load(imageFile);
                    rc.fit();
                    rc.centerInside();
                    rc.into(image);
                } else {
                    rc = Picasso.get().load(imageFile);
                    rc.fit();
                    rc.centerCrop();
                    rc.into(image);
                }


                //setup log click share
                ImageButton share = (ImageButton) getView().findViewById(R.id.logSB);
                share.setEnabled(true);
                // The handler reads hasContent and imagePath when clicked, so it follows the
                // latest fillViews, while imageFile is captured from this render.
                share.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        Log.d("LogSummeryCard", "lfgdfg 32432 robin");
                        Bitmap image = null; // to post

                        if (hasContent) {
                            // snapshot of the card without the share button
                            v.setVisibility(View.GONE);
                            View summaryLayout = getView().findViewById(R.id.logSummeryRL);
                            // The drawing cache is enabled, copied with createBitmap and then
                            // destroyed, so the shared bitmap stays valid after the cache is
                            // freed; the button is shown again right after.
                            summaryLayout.setDrawingCacheEnabled(true);
                            image = Bitmap.createBitmap(summaryLayout.getDrawingCache());
                            summaryLayout.destroyDrawingCache();
                            v.setVisibility(View.VISIBLE);
                        }
                        else {
                            //load selected image from file
                            image = BitmapFactory.decodeFile(imagePath);
                        }

                        Log.d("LogSummeryCard", "1111111");
                        SharePhoto photo = new SharePhoto.Builder()
                                .setBitmap(image)
                                .build();
                        Log.d("LogSummeryCard", "222222");
                        SharePhotoContent content = new SharePhotoContent.Builder()
                                .addPhoto(photo)
                                .build();
                        Log.d("LogSummeryCard", "333333   file://" + imageFile.getAbsolutePath());
                        // When the Facebook share dialog can show photo content, the host handles
                        // it through the callback; otherwise the bitmap goes to the device image
                        // store and is offered to other apps through a send chooser.
                        if (ShareDialog.canShow(SharePhotoContent.class)) {
                            listener.share(content);
                        }
                        else {

                            // insertImage stores the bitmap in the shared image collection and
                            // returns a content URI string, with the app's store-link string as
                            // the title; it returns null on failure.
                            String inserted = MediaStore.Images.Media.insertImage(getContext().getContentResolver(),
                                            image, getContext().getResources().getString(R.string.appPlayStoreUrl), null);
                            // No image to send: the file did not decode or MediaStore refused it.
                            if (inserted == null) {
                                return;
                            }
                            Uri uri = Uri.parse(inserted);

                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            // Needed because the context may not be an Activity, and starting an
                            // activity from such a context requires a new task.
                            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            shareIntent.setType("image/png");
                            getContext().startActivity(Intent.createChooser(shareIntent, getContext().getResources().getString(R.string.appPlayStoreUrl)));
                        }



                    }
                });
                //log click share
                Log.d("LogSummeryCard", "logImagePath in CARD!!! ==> " + this.imagePath);
                // The photo is made visible only after the load and share wiring, and only for a
                // non-empty path.
                image.setVisibility(View.VISIBLE);
            } else {
                image.setVisibility(View.GONE);
                Log.d("LogSummeryCard", "logImageIV GONE");
            }




        }

        // fill other views
        fillViews(false, false);

        LinearLayout details = (LinearLayout) getView().findViewById(R.id.logExtraDetailLL);





    }
}
