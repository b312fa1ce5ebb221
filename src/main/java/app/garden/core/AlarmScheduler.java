package app.garden.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.ixvarex.garden.R;
import com.ixvarex.tools.ToolsManager;

/**
 * The player's side of the reminders: XP points and the counters behind the achievements. Points
 * live in the "xp_points" preferences, one entry per leaderboard; counters are default-preference
 * ints kept with ToolsManager.incrementCounter.
 */
public class AlarmScheduler {

    static final String TAG = "AlarmScheduler";

    public AlarmScheduler(Context context) {
        Log.d(TAG, "AlarmScheduler for " + context);
    }

    /**
     * Called with a deleted reminder's category (item1), not its id. The reminder's own alarm
     * (request code = id) is cancelled by the broadcast the caller sends first; cancelling request
     * code = category here would stop another reminder's alarm, so nothing is cancelled.
     */
    public static void cancelAlarm(Context context, Integer category) {
        Log.v(TAG, "Reminder of category " + category + " deleted");
    }

    /**
     * XP is earned by watering and fertilizing, so it counts for the water-the-plant leaderboard.
     */
    public static void addXp(Context context, Integer xp) {
        String leaderboard = context.getString(R.string.water_the_plant_leaderboard);
        SharedPreferences prefs = context.getSharedPreferences("xp_points", Context.MODE_PRIVATE);
        prefs.edit().putInt(leaderboard, prefs.getInt(leaderboard, 0) + xp).apply();
        Log.d(TAG, "addXp " + xp);
    }

    public static Integer getPoints(Context context, String leaderboardName) {
        return context.getSharedPreferences("xp_points", Context.MODE_PRIVATE).getInt(leaderboardName, 0);
    }

    /**
     * The achievement a photo earns by its average colour: pink_flower for pink, green_leaves for
     * green, else null.
     */
    public static String getImageAchievementKey(Context context, Bitmap bitmap) {
        float[] hsv = new float[3];
        Color.colorToHSV(Bitmap.createScaledBitmap(bitmap, 1, 1, true).getPixel(0, 0), hsv);
        if (hsv[1] < 0.2f)
            return null;
        if (hsv[0] >= 290 && hsv[0] <= 350)
            return context.getString(R.string.pink_flower);
        if (hsv[0] >= 70 && hsv[0] <= 170)
            return context.getString(R.string.green_leaves);
        return null;
    }

    public static void incrementReporter(Context context) {
        ToolsManager.incrementCounter(context, "reporterCounter");
    }

    public static void onHealthLogAdded(Context context) {
        ToolsManager.incrementCounter(context, "healthLogCounter");
    }

    public static void onLogSaved(Context context, String plantId) {
        ToolsManager.incrementCounter(context, "logSavedCounter" + plantId);
    }

    /**
     * category is the reminder's item1, e.g. "0" water.
     */
    public static void onNotificationSet(Context context, String category) {
        ToolsManager.incrementCounter(context, "notificationSetCounter" + category);
    }

    public static void onNotificationCancelled(Context context, String category) {
        ToolsManager.incrementCounter(context, "notificationCancelledCounter" + category);
    }
}
