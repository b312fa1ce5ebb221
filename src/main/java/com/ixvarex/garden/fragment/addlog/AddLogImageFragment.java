/*
 * Lets the user attach one image to the log held in the static AddLogActivity.log. The image comes
 * either from the gallery, or from a file picker when no gallery app answers, or from a new photo.
 * onActivityCreated binds the listener, defaulting to the host activity, and then builds the
 * AddImageCard, which calls back into this fragment for clicks and when it is shown. The stored
 * image path is drawn with Picasso when the card is built and again on every resume. Each capture
 * path first checks write access to external storage and asks through PermissionManager when it is
 * missing.
 */
package com.ixvarex.garden.fragment.addlog;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.log.card.AddImageCard;
import app.permission.core.PermissionManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.ixvarex.garden.R;
import com.ixvarex.garden.activity.AddLogActivity;
import com.ixvarex.garden.fragment.AddLogFragment;
import com.ixvarex.garden.stock.LogC;
import com.ixvarex.tools.ToolsManager;

import droidninja.filepicker.FilePickerBuilder;
import it.gmariotti.cardslib.library.view.CardView;

import java.io.File;

public class AddLogImageFragment extends AddLogFragment implements AddImageCard.ImageListener {
    public AddImageCard card;
    /**
     * Passed to showSection; nothing in this class assigns it, so it stays empty.
     */
    String cardTitle = "";
    /**
     * Null until setListener or onActivityCreated sets it, and null again after onDestroy;
     * initCards and onCancelBtn call through it.
     */
    AddLogImageListener listener = null;

    /**
     * Host contract: onCancelBtn receives forwarded cancel clicks, and getLog supplies the log the
     * card edits.
     */
    public interface AddLogImageListener {
        void onCancelBtn(View view);

        LogC getLog();
    }

    /**
     * Must run after the view exists and the listener is set, since it reads getView() and
     * listener.getLog(). The card gets the listener's log, while the editing flag and the image
     * preview read the static AddLogActivity.log.
     */
    private void initCards() {
        // An empty id marks a new log; matches("") is true only for the empty string.
        Boolean editing = !AddLogActivity.log.getId().matches("");
        this.card = new AddImageCard(getActivity(), this.listener.getLog(), editing, getFragmentManager());
        this.card.setListener(this);
        CardView cardView = (CardView) getView().findViewById(R.id.addLogCardView);
        cardView.setCard(this.card);
        this.card.showSection(this.cardTitle);
        ImageView imageView = (ImageView) cardView.findViewById(R.id.logPlantImage);
        TextView textView = (TextView) cardView.findViewById(R.id.addImageTV);
        // The hint text shows for a new log or an empty first image path. Otherwise Picasso loads
        // the file, scales it to the view with fit and centerInside, and the hint is hidden.
        if (!editing || AddLogActivity.log.getImagePath1().matches("")) {
            textView.setVisibility(View.VISIBLE);
            Log.d("AddLogImageFragment", "initCards =>   ic_action_picture  .resize(96,96)");
        } else {
            Log.d("AddLogImageFragment", "AddLogActivity.plantLog.getImagePath1() ====>" + AddLogActivity.log.getImagePath1());
            RequestCreator request = Picasso.get().load(new File(AddLogActivity.log.getImagePath1()));
            request.fit();
            request.centerInside();
            request.into(imageView);
            textView.setVisibility(View.GONE);
        }
        Log.d("AddLogImageFragment", "initCards => Card was added to view");
    }

    /**
     * Stores the section number in the fragment arguments, which the framework keeps across
     * recreation.
     */
    public static AddLogImageFragment newInstance(int sectionNumber) {
        AddLogImageFragment addLogImageFragment = new AddLogImageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("section_number", sectionNumber);
        addLogImageFragment.setArguments(bundle);
        return addLogImageFragment;
    }

    public void setListener(AddLogImageListener addLogImageListener) {
        this.listener = addLogImageListener;
    }

    @Override
    public void onCardShown() {
        // Hides the soft keyboard when the card appears, but only if some view holds focus,
        // because the window token is taken from that view.
        View currentFocus = getActivity().getCurrentFocus();
        if (currentFocus != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // A listener set before attach is kept. Otherwise the host is cast to AddLogActivity,
        // which throws if the fragment sits in another activity. The listener has to exist before
        // initCards, which calls getLog on it.
        if (this.listener == null) {
            setListener((AddLogActivity) getActivity());
        }
        initCards();
    }

    @Override
    public void onAddImageClick(View view) {
        Log.d("AddLogImageFragment", "onAddImageClick");
        // Both branches launch the same chooser. The intent is started from the activity, so
        // results for request codes 4 and 233 arrive in the activity's onActivityResult, not in
        // this fragment.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            PermissionManager.getInstance().setActivity(getActivity());
            PermissionManager.getInstance().request(new PermissionManager.PermissionListener() {
                @Override
                public void onRationaleShouldBeShown(PermissionManager.PermissionToken token, String... permissions) {
                    PermissionManager.getInstance().showRationaleDialog("Images", "You want to pick an image from your storage and we need your permission to access your storage.", null, token);
                }

                @Override
                public void onPermissionsChecked(PermissionManager.PermissionResult result) {
                    // A denied request does nothing here, while the camera path shows a toast.
                    if (result.areAllPermissionsGranted()) {
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        // ACTION_PICK over the media store is tried first. When no installed app
                        // resolves it, the file picker opens, limited to one photo.
                        if (intent.resolveActivity(AddLogImageFragment.this.getActivity().getPackageManager()) != null) {
                            AddLogImageFragment.this.getActivity().startActivityForResult(intent, 4);
                            return;
                        }
                        FilePickerBuilder builder = FilePickerBuilder.getInstance();
                        builder.setMaxCount(1);
                        builder.setActivityTheme(R.style.LibAppTheme);
                        builder.pickPhoto(AddLogImageFragment.this.getActivity(), 233);
                    }
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                getActivity().startActivityForResult(intent, 4);
                return;
            }
            FilePickerBuilder builder = FilePickerBuilder.getInstance();
            builder.setMaxCount(1);
            builder.setActivityTheme(R.style.LibAppTheme);
            builder.pickPhoto(getActivity(), 233);
        }
    }

    public void onCancelBtn(View view) {
        // Hides the keyboard before handing the click to the host.
        ToolsManager.hideKeyboard(getActivity());
        this.listener.onCancelBtn(view);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AddLogActivity.log.getId().matches("");
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Log.d("AddLogImageFragment", "AddLogFragment onCreateView * * ** *");
        return layoutInflater.inflate(R.layout.fragment_add_log, viewGroup, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the host reference so the destroyed fragment no longer holds it.
        setListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a path set on the log while the fragment was paused is drawn on
        // return. An empty path leaves the view as initCards left it.
        if (!AddLogActivity.log.getImagePath1().matches("")) {
            ImageView imageView = (ImageView) ((CardView) getView().findViewById(R.id.addLogCardView)).findViewById(R.id.logPlantImage);
            Log.d("AddLogImageFragment", "onResume");
            RequestCreator request = Picasso.get().load(new File(AddLogActivity.log.getImagePath1()));
            request.fit();
            request.centerInside();
            request.into(imageView);
        }
    }

    @Override
    public void onUseCameraClick(View view) {
        final String photoTitle;
        // The button's tag names the photo; a button with no tag yields the title "Error".
        final ImageButton imageButton = (ImageButton) view;
        final String plantId = String.valueOf(AddLogActivity.log.getPlantId());
        if (imageButton.getTag() != null) {
            photoTitle = imageButton.getTag().toString();
        } else {
            photoTitle = "Error";
        }
        Log.i("AddLogImageFragment", plantId + "  onUseCameraClick photoTitle=>" + photoTitle);
        // photoTitle and plantId are final because the permission callback may run later. Denial shows a
        // toast here.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            PermissionManager.getInstance().request(new PermissionManager.PermissionListener() {
                @Override
                public void onRationaleShouldBeShown(PermissionManager.PermissionToken token, String... permissions) {
                    PermissionManager.getInstance().showRationaleDialog("Images", "Using the camera require us to save your images and we need your permission to do it.", null, token);
                }

                @Override
                public void onPermissionsChecked(PermissionManager.PermissionResult result) {
                    if (result.areAllPermissionsGranted()) {
                        Log.d("AddLogImageFragment", "areAllPermissionsGranted");
                        ToolsManager.takePhoto(AddLogImageFragment.this.getActivity(), photoTitle, plantId);
                        return;
                    }
                    Toast.makeText(AddLogImageFragment.this.getActivity(), R.string.please_accept_the_necessary_permissions, Toast.LENGTH_LONG).show();
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return;
        }
        ToolsManager.takePhoto(getActivity(), photoTitle, plantId);
    }
}
