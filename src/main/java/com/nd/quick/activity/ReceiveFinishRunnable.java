package com.nd.quick.activity;

final class ReceiveFinishRunnable implements Runnable {
    final ReceiveActivity activity;

    ReceiveFinishRunnable(ReceiveActivity receiveactivity) {
        activity = receiveactivity;
    }

    @Override
    public final void run() {
        // The current user is cleared before closing so no sender stays attached to the data
        // model.
        activity.mDataModel.setCurrentSenderName("");
        activity.finish();
    }
}
