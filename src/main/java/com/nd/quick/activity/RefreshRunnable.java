package com.nd.quick.activity;

final class RefreshRunnable implements Runnable {
    final SelectedFileActivity activity;

    RefreshRunnable(SelectedFileActivity selectedfileactivity) {
        activity = selectedfileactivity;
    }

    /**
     * This only calls SelectedFileActivity.access$900 on the held activity.
     */
    public final void run() {
        SelectedFileActivity.access$900(activity);
    }
}
