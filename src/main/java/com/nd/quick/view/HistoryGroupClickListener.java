/*
 * Returning false leaves group clicks to the list's default expand and collapse handling. The
 * stored owner is not used.
 */
package com.nd.quick.view;

import android.view.View;
import android.widget.ExpandableListView;

final class HistoryGroupClickListener
    implements ExpandableListView.OnGroupClickListener {
  
  HistoryGroupClickListener(HistoryView historyView) {
    this.owner = historyView;
  }
  
  @Override
  public final boolean onGroupClick(ExpandableListView expandableListView,
      View clickview, int group, long id) {

    return false;
  }
  
  final HistoryView owner;
  
}
