package com.km.namemeaning.utils;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Fetches the user's record in the background, stores its tier (so the splash screen fetches it only
 * once) and hands the record to the listener on the main thread.
 * The record comes from the maker's ad server, which isn't rebuilt here: this stand-in makes no network
 * call and answers with the default tier.
 */
public class UserIdFetchTask extends AsyncTask<String, Void, UserRecord> {
    /** The key the user's record is asked for with. */
    public static final String USER_ID_KEY = "user_id";

    /**
     * The application context, so the task does not hold a finishing activity.
     */
    private final Context context;
    private final UserIdListener listener;

    public interface UserIdListener {
        void onUserIdFetched(UserRecord user);
    }

    public UserIdFetchTask(Context context, UserIdListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    @Override
    protected UserRecord doInBackground(String... keys) {
        UserRecord user = new UserRecord();
        user.tier = "default";
        return user;
    }

    @Override
    protected void onPostExecute(UserRecord user) {
        // Runs on the main thread. The tier is stored before the listener is told, so the listener
        // already finds it saved.
        PrefsHelper.setTier(context, user.tier);
        listener.onUserIdFetched(user);
    }
}
