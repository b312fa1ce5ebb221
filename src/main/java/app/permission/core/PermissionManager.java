package app.permission.core;

import android.app.Activity;

import com.greysonparrelli.permiso.Permiso;

/**
 * Runtime permission requests, carried out by Permiso. The host activity must forward
 * onRequestPermissionsResult to Permiso, as CommonActivity does.
 */
public class PermissionManager {

    private static final PermissionManager instance = new PermissionManager();

    public static PermissionManager getInstance() {
        return instance;
    }

    public void setActivity(Activity activity) {
        Permiso.getInstance().setActivity(activity);
    }

    public void request(final PermissionListener listener, String... permissions) {
        Permiso.getInstance().requestPermissions(new Permiso.IOnPermissionResult() {
            @Override
            public void onPermissionResult(Permiso.ResultSet resultSet) {
                listener.onPermissionsChecked(new PermissionResult(resultSet));
            }

            @Override
            public void onRationaleRequested(Permiso.IOnRationaleProvided callback, String... permissions) {
                listener.onRationaleShouldBeShown(new PermissionToken(callback), permissions);
            }
        }, permissions);
    }

    /**
     * Once the dialog is closed, the request goes on to the system dialog. A null buttonText gives
     * Permiso's default button.
     */
    public void showRationaleDialog(String title, String message, String buttonText, PermissionToken token) {
        Permiso.getInstance().showRationaleInDialog(title, message, buttonText, token.callback);
    }

    public interface PermissionListener {
        void onRationaleShouldBeShown(PermissionToken token, String... permissions);

        void onPermissionsChecked(PermissionResult result);
    }

    /**
     * Lets a pending request go on after its rationale was shown.
     */
    public static class PermissionToken {
        final Permiso.IOnRationaleProvided callback;

        PermissionToken(Permiso.IOnRationaleProvided callback) {
            this.callback = callback;
        }
    }

    public static class PermissionResult {
        final Permiso.ResultSet resultSet;

        PermissionResult(Permiso.ResultSet resultSet) {
            this.resultSet = resultSet;
        }

        public boolean areAllPermissionsGranted() {
            return resultSet.areAllPermissionsGranted();
        }
    }
}
