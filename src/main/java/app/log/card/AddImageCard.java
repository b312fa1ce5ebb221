/*
 * Presents the image step of the add-log form as a cardslib Card. When its inner views are set up,
 * it notifies the registered ImageListener and wires the gallery-import and camera buttons to that
 * listener. It also serves as a date-picker callback, writing a picked start date into the card's
 * label and into the shared AddLogActivity.log. setListener must be called before the card's views
 * are built, because those handlers call the listener directly.
 */
package app.log.card;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.ixvarex.garden.R;
import com.ixvarex.garden.activity.AddLogActivity;
import com.ixvarex.garden.stock.LogC;

import java.util.Calendar;

import it.gmariotti.cardslib.library.internal.Card;

public class AddImageCard extends Card implements CalendarDatePickerDialogFragment.OnDateSetListener {

    /**
     * Receives card-shown and button events; it stays null until setListener is called.
     */
    ImageListener listener = null;

    public AddImageCard(Context context, LogC log, Boolean prefill, FragmentManager fragmentManager) {
        this(context, R.layout.card_add_log_image, prefill, fragmentManager, log.tag);
    }

    public AddImageCard(Context context, int innerLayout, Boolean prefill, FragmentManager fragmentManager, String tag) {
        super(context,innerLayout);
        setup(tag);
    }


    /**
     * Starts the card collapsed and without a shadow; the tag argument is not read here.
     */
    private void setup(String tag) {
        Log.d(TAG, "init()");
        setExpanded(false);
        setShadow(false);
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        // Notifies the listener before wiring the buttons, each time the card's inner views are
        // set up.
        listener.onCardShown();
        bindButtons();
    }

    void bindButtons(){
        // The buttons are looked up through the card view, so this only works once the card is
        // attached to a view.
        ImageButton importImageBtn = (ImageButton) ((View)getCardView()).findViewById(R.id.takeImageFromSdBtn);
        importImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAddImageClick(v);
            }
        });
        ImageButton takePictureBtn = (ImageButton) ((View)getCardView()).findViewById(R.id.takePictureBtn);
        takePictureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onUseCameraClick(v);
            }
        });

    }

    @Override
    public void onDateSet(CalendarDatePickerDialogFragment dialog,
                          int year, int monthOfYear, int dayOfMonth) {
        // Starts from the current time, so only the date fields change and the current hour,
        // minute and second remain in the stored milliseconds.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, monthOfYear);
        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        String timeInMillis = String.valueOf(cal.getTimeInMillis());

        // matches is a full regex match, and the pattern has no metacharacters, so only the exact
        // start-date dialog tag passes and other pickers leave the card unchanged.
        if ((dialog.getTag().matches("startDateCalendarDatePickerDialog"))) {
            TextView dateTV = (TextView) ((View)getCardView()).findViewById(R.id.logDateTV);
            // Calendar months are zero-based, so monthOfYear 0 is shown as 1 in day/month/year
            // order.
            dateTV.setText(dayOfMonth+"/"+(monthOfYear+1)+"/"+year);
            // Stores the epoch milliseconds as a string in the log shared through AddLogActivity.
            AddLogActivity.log.setDate(timeInMillis);

            Log.d(TAG, "onDateSet: " + dateTV.getText().toString());
        }
    }

    public void setListener(ImageListener listener) {
        this.listener = listener;
    }

    public interface ImageListener {
        void onCardShown();

        void onAddImageClick(View v);

        void onUseCameraClick(View v);
    }


    // Hides every section except the one named by s
    public void showSection(String s) {
        // Only hides: a name other than status, measures or images hides nothing, and the named
        // section's own visibility is left as it is.
        LinearLayout statusLayout = (LinearLayout) ((View)getCardView()).findViewById(R.id.statusLayout);
        LinearLayout measuresLayout = (LinearLayout) ((View)getCardView()).findViewById(R.id.measuresLayout);
        LinearLayout imagesLayout = (LinearLayout) ((View)getCardView()).findViewById(R.id.imagesLayout);

        if (s.matches("status")) {
            measuresLayout.setVisibility(View.GONE);
            imagesLayout.setVisibility(View.GONE);

        }
        if (s.matches("measures")) {
            statusLayout.setVisibility(View.GONE);
            imagesLayout.setVisibility(View.GONE);
        }
        if (s.matches("images")) {
            measuresLayout.setVisibility(View.GONE);
            statusLayout.setVisibility(View.GONE);

        }

    }
}
