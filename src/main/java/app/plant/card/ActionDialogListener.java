/*
 * Opens the confirm dialog for one progress ring of a plant card when that ring's frame is tapped.
 * The action type chooses the label and icon: 0 shows water and 1 shows fertilize, each icon
 * loaded through Picasso at the card image size and pulsed with YoYo. Tapping the action row hands
 * control to ActionConfirmListener, which reads this object's fields, while the cancel button only
 * dismisses. The dialog is registered with the card's listener once it is shown.
 */
package app.plant.card;

import android.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.lzyzsd.circleprogress.CircleProgress;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.ixvarex.garden.R;
import com.ixvarex.garden.activity.MainActivity;
import com.ixvarex.garden.stock.NotificationC;

class ActionDialogListener implements View.OnClickListener {
    /**
     * Card that owns the ring; its listener, context and plant are all reached through it.
     */
    final PlantCard card;
    /**
     * Ring whose progress ActionConfirmListener checks against 100 before giving XP.
     */
    final CircleProgress progress;
    /**
     * 0 for water and 1 for fertilize, as passed by PlantCard.setupCircleProgress; any other value
     * leaves the dialog's icon and label unset.
     */
    final Integer actionType;
    /**
     * Notification the ring was drawn from; it can be null when the card has no matching active
     * notification.
     */
    final NotificationC notification;

    ActionDialogListener(PlantCard card, CircleProgress circleProgressBar, final Integer userActionType, final NotificationC notification) {

        this.card = card;

        progress = circleProgressBar;
        actionType = userActionType;
        this.notification = notification;
    }

    @Override
    public void onClick(View v) {
        Log.d("MainPlantCard", "controlCircleProgressBar plantId=" + card.plant.getName() + " " + card.plant.getId());

        // Custom UserAction Dlg
        AlertDialog.Builder actionAlertBuilder = new AlertDialog.Builder(card.getContext());
        // Inflating through the activity's inflater needs the weak activity reference to still
        // hold a MainActivity when the tap arrives.
        LayoutInflater inflater = ((MainActivity) card.listener.getActivityRef().get()).getLayoutInflater();
        // No parent is given, because the AlertDialog supplies the window the layout is attached
        // to.
        View dialogLayout = inflater.inflate(R.layout.dialog_recharge_alarm, null);
        actionAlertBuilder.setView(dialogLayout);
        Integer progressValue = progress.getProgress();
        final ImageView actionIconIB = ((ImageView) dialogLayout.findViewById(R.id.actionIconIB));
        TextView actionIconTV = ((TextView) dialogLayout.findViewById(R.id.actionIconTV));

        if (actionType == 0) {
            actionIconTV.setText(card.getContext().getApplicationContext().getString(R.string.water));
            RequestCreator creator = Picasso.get().load(R.drawable.water2);
            // The icon is scaled to the same square dimension used for card images and then fitted
            // inside it by centerInside.
            creator.resize((int) card.getContext().getResources().getDimension(R.dimen.card_main_activityImage_width_and_height),
                    (int) card.getContext().getResources().getDimension(R.dimen.card_main_activityImage_width_and_height));
            creator.centerInside();
            creator.into(actionIconIB);
        }

        if (actionType == 1) {
            YoYo.with(Techniques.Pulse)
                    .playOn(actionIconIB);
            actionIconTV.setText(card.getContext().getApplicationContext().getString(R.string.Fertilize));
            RequestCreator creator = Picasso.get().load(R.drawable.fertiliser);
            creator.resize((int) card.getContext().getResources().getDimension(R.dimen.card_main_activityImage_width_and_height),
                    (int) card.getContext().getResources().getDimension(R.dimen.card_main_activityImage_width_and_height));
            creator.centerInside();
            creator.into(actionIconIB);

        }
        // Runs for every action type, after the type-specific branches have started loading the
        // icon.
        YoYo.with(Techniques.Pulse)
                .playOn(actionIconIB);
        // The dialog is created before the listeners are attached, so the confirm and cancel
        // handlers can both dismiss this same instance.
        final AlertDialog alertDialog = actionAlertBuilder.create();

        ((LinearLayout) dialogLayout.findViewById(R.id.actionLL))
                .setOnClickListener(new ActionConfirmListener(this, alertDialog));
        alertDialog.show();

        ImageButton cancelAddPlantIB = (ImageButton) dialogLayout.findViewById(R.id.cancelIB);
        cancelAddPlantIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        // Handing the dialog to the listener lets its owner manage it after this method returns.
        card.listener.registerDialog(alertDialog);

    }


}
