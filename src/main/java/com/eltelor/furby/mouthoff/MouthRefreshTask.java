package com.eltelor.furby.mouthoff;

/**
 * Redraws the current mouth about 20 times a second, because of the 50 ms sleep, while not paused.
 */
final class MouthRefreshTask implements Runnable {

    private MouthActivity activity;

    MouthRefreshTask(final MouthActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        while (activity.animationThread != null) {
            // paused is rechecked after each wake-up, since wait can return without a resume.
            while (activity.paused) {
                try {
                    synchronized (activity.animationThread) {
                        // Waits on the Thread object itself, which onResume notifies. paused is
                        // checked again under the lock, so a resume just before the wait is not
                        // missed.
                        if (activity.paused) {
                            activity.animationThread.wait();
                        }
                    }
                } catch (InterruptedException e) {
                    // swallow
                }
            }

            if (!activity.paused) {
                // ask the current mouth to refresh
                if (activity.currentMouth != null) {
                    // Uses postInvalidate because this runs off the UI thread.
                    activity.currentMouth.postInvalidate();
                }

                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    // swallow
                }
            }
        }
    }

}
