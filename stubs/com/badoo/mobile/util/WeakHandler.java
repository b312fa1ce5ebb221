// Stand-in for badoo android-weak-handler (com.badoo.mobile:android-weak-handler 1.1), not served here.
package com.badoo.mobile.util;

import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A Handler wrapper whose message queue holds posted runnables only weakly: this object keeps
 * them alive, so once it is gone (e.g. with its activity) pending runnables no longer run or leak.
 */
public class WeakHandler {

    private final Handler mExec = new Handler();

    /** Strong references to the runnables still pending, owned by this handler. */
    private final List<Runnable> mPending = new ArrayList<>();

    public final boolean post(Runnable r) {
        return mExec.post(wrap(r));
    }

    public final boolean postDelayed(Runnable r, long delayMillis) {
        return mExec.postDelayed(wrap(r), delayMillis);
    }

    /**
     * Removes pending posts whose token is the given object; null removes all of them.
     */
    public final void removeCallbacksAndMessages(Object token) {
        mExec.removeCallbacksAndMessages(token);
        if (token == null) {
            synchronized (mPending) {
                mPending.clear();
            }
        }
    }

    private Runnable wrap(Runnable r) {
        synchronized (mPending) {
            mPending.add(r);
        }
        return new WeakRunnable(r, new WeakReference<>(this));
    }

    private void done(Runnable r) {
        synchronized (mPending) {
            mPending.remove(r);
        }
    }

    private static class WeakRunnable implements Runnable {
        private final WeakReference<Runnable> mDelegate;
        private final WeakReference<WeakHandler> mOwner;

        WeakRunnable(Runnable delegate, WeakReference<WeakHandler> owner) {
            mDelegate = new WeakReference<>(delegate);
            mOwner = owner;
        }

        @Override
        public void run() {
            Runnable delegate = mDelegate.get();
            WeakHandler owner = mOwner.get();
            if (owner != null)
                owner.done(delegate);
            if (delegate != null)
                delegate.run();
        }
    }
}
