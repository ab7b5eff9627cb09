/*
 * Throttles redraws of the owning WarningInfoTextView to one immediate invalidate per 500 ms and
 * defers any earlier request, then always asks the owner to schedule its next refresh.
 */
package com.nd.hilauncherdev.framework.view;

final class InvalidateTask implements Runnable
{
	InvalidateTask(WarningInfoTextView textview){
		owner = textview;
	}
    public final void run()
    {
        long elapsed = System.currentTimeMillis() - owner.lastInvalidateTime;
        if(elapsed >= 500L)
        {
            owner.lastInvalidateTime = System.currentTimeMillis();
            owner.invalidate();
        } else
        {
            // Example: 200 ms since the last redraw gives a 300 ms delay; lastInvalidateTime is
            // not updated on this path.
            owner.postInvalidateDelayed(500L - elapsed);
        }
        owner.scheduleNextRefresh();
    }
    
    private final WarningInfoTextView owner;
}
