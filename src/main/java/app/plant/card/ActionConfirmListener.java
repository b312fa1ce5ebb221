/*
 * Handles the confirm tap in the water or fertilize dialog that ActionDialogListener opens. It
 * stamps the card's notification with the current hour and weekday, clears its waiting flag,
 * stores it through the card's listener, records the tap time in preferences and passes the
 * notification to ToolsManager.setNotification. If the action's progress ring is already at 100 it
 * only closes the dialog. Otherwise it may award XP, at most once per day for each plant and
 * action, and starts that action's ring animation on the card. The dialog is dismissed on both the
 * early-return path and the normal path.
 */
package app.plant.card;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvarex.garden.R;
import app.garden.core.AlarmScheduler;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

class ActionConfirmListener implements View.OnClickListener {
    /**
     * Dialog created by ActionDialogListener; held so every exit path of onClick can close it.
     */
    final AlertDialog dialog;
    /**
     * Source of the card, ring, action type and notification this tap acts on, read straight from
     * its package-visible fields.
     */
    final ActionDialogListener dialogListener;

    ActionConfirmListener(ActionDialogListener actionDialogListener, final AlertDialog alertDialog) {
        dialogListener = actionDialogListener;
        dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {

        Calendar calendar = Calendar.getInstance();
        // Both the stored timestamp and the hour and weekday strings below come from this one
        // reading, so they agree with each other.
        calendar.setTimeInMillis(System.currentTimeMillis());

        String triggerTime = String.valueOf(calendar.getTimeInMillis());
        // Pads only the minute to two digits. At 9:05 the minute 5 becomes "05" and time2Start is
        // "9:05", since the hour is not padded.
        String minutes = (calendar.get(Calendar.MINUTE) < 10) ? "0" + String.valueOf(calendar.get(Calendar.MINUTE)) : String.valueOf(calendar.get(Calendar.MINUTE));
        String time2Start = calendar.get(Calendar.HOUR_OF_DAY) + ":" + minutes;
        dialogListener.notification.setNotificationHour(time2Start);
        Integer day = calendar.get(Calendar.DAY_OF_WEEK);

        // Calendar numbers days from Sunday as 1 to Saturday as 7, so subtracting 1 stores 0 for
        // Sunday through 6 for Saturday.
        dialogListener.notification.setNotificationDay(
                String.valueOf(day - 1));

        // "F" ends the waiting state. updateCircleProgress grays the ring and shows 0 only while
        // this field is "T".
        dialogListener.notification.setWaiting4UserRefill("F");
        Log.d("MainPlantCard", "onClick: about to updateNotificationDb ");
        // Hour, day and waiting flag are all set above, so the listener receives the updated
        // values.
        dialogListener.card.listener.updateNotification(dialogListener.notification);

        dialogListener.notification.setStatus("After click");
        ImageView plantImageIV = (ImageView) dialogListener.card.getCardView().findViewById(R.id.plantImageIV);
        // A filter of 0 removes the grayscale that setGrayscale applies to the plant image.
        plantImageIV.setColorFilter(0);

        SharedPreferences prefs = dialogListener.card.getCardView().getContext().getSharedPreferences("MyApp_Settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // The key joins the notification id, "action" and the action type, so notification 7 with
        // type 0 is stored under "7action0".
        editor.putLong(dialogListener.notification.getId() + "action" + String.valueOf(dialogListener.actionType), Long.parseLong(triggerTime));
        // commit writes synchronously, so the time is on disk before the notification is handed on
        // below.
        editor.commit();

        com.ixvarex.tools.ToolsManager.setNotification(dialogListener.card.getContext(), dialogListener.notification, true);

        Integer p = dialogListener.progress.getProgress();
        // A full ring means the action was already done for this period, so no XP is given and no
        // animation starts.
        if (p == 100) {
            dialog.dismiss();
            return;
        }
        SharedPreferences scorePrefs = dialogListener.card.getCardView().getContext().getSharedPreferences("MyApp_Settings", Context.MODE_PRIVATE);
        // This key uses the plant id, not the notification id, and a default of 0 marks a plant
        // and action that have never scored.
        Long lastScoreIncrementTime = scorePrefs.getLong("lastScoreIncrementTime" + dialogListener.card.plant.getId() + "action" + String.valueOf(dialogListener.actionType), 0l);

        if (dialogListener.actionType == 0) {
            // The XP window is one day, 86,400,000 ms. A tap within a day of the last award skips
            // the award but still animates.
            if (System.currentTimeMillis() > lastScoreIncrementTime + TimeUnit.DAYS.toMillis(1)) {

                // The new time is stored before the award, so a second tap in the same day fails
                // the check above.
                scorePrefs.edit().putLong("lastScoreIncrementTime" + dialogListener.card.plant.getId() + "action" + String.valueOf(dialogListener.actionType), System.currentTimeMillis()).apply();
                // The first award ever for this plant and action is 1 XP; later ones use the
                // notification's score.
                Integer score = (lastScoreIncrementTime == 0) ? 1 : dialogListener.notification.getScore();
                AlarmScheduler.addXp(dialogListener.card.getContext(), score);

                TextView xpTextTV = (TextView) dialogListener.card.getCardView().findViewById(R.id.animationXpTextTV);
                xpTextTV.setVisibility(View.VISIBLE);
                com.ixvarex.tools.ToolsManager.showFadingText(xpTextTV, "+" + score + " XP");
                dialogListener.card.listener.onXpEarned(score);

            }

            // Runs whether or not XP was awarded; startAnim1 itself refuses to start while a water
            // fill is already running.
            dialogListener.card.startAnim1();
        }
        // Mirrors the water branch for fertilizing, with the same one-day window under its own key
        // and ring 2's animation.
        if (dialogListener.actionType == 1) {

            if (System.currentTimeMillis() > lastScoreIncrementTime + TimeUnit.DAYS.toMillis(1)) {
                scorePrefs.edit().putLong("lastScoreIncrementTime" + dialogListener.card.plant.getId() + "action" + String.valueOf(dialogListener.actionType), System.currentTimeMillis()).apply();
                TextView xpTextTV = (TextView) dialogListener.card.getCardView().findViewById(R.id.animationXpTextTV);
                Integer score = (lastScoreIncrementTime == 0) ? 1 : dialogListener.notification.getScore();

                AlarmScheduler.addXp(dialogListener.card.getContext(), score);
                xpTextTV.setVisibility(View.VISIBLE);
                com.ixvarex.tools.ToolsManager.showFadingText(xpTextTV, "+" + score + " XP");
                dialogListener.card.listener.onXpEarned(score);
            }

            dialogListener.card.startAnim2();
        }
        dialog.dismiss();


    }
}
