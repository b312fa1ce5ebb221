// Stand-in for droidninja FilePicker (com.droidninja:filepicker 2.x), not served here.
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;

/**
 * Picks photos through the system picker (ACTION_GET_CONTENT for images); the result comes back
 * to the activity's onActivityResult with the caller's request code and the picked uri(s) in the
 * result intent (getData / getClipData), not as a list of paths.
 */
public class FilePickerBuilder {

    private int maxCount = 9;

    private int theme;

    public static FilePickerBuilder getInstance() {
        return new FilePickerBuilder();
    }

    public FilePickerBuilder setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    /** Kept for the call; the system picker uses its own theme. */
    public FilePickerBuilder setActivityTheme(int theme) {
        this.theme = theme;
        return this;
    }

    public void pickPhoto(Activity context, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
        context.startActivityForResult(intent, requestCode);
    }
}
