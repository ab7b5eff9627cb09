package com.nd.quick.activity;

final class RefreshRunnable implements Runnable {
    final SelectedFileActivity activity;

    RefreshRunnable(SelectedFileActivity selectedfileactivity) {
        activity = selectedfileactivity;
    }

    /**
     * This only calls loadData on the held activity.
     */
    public final void run() {
        activity.loadData();
    }
}
