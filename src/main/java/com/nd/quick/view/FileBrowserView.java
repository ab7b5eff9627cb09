/*
 * Shows a browsable list of files under external storage, lets the user tick files, and mirrors
 * those ticks into the shared task registry. initView builds the layout once, wires the helper
 * listeners, posts InitialLoadTask to scan the root, and registers a broadcast receiver, which
 * release unregisters. navigateTo stores the current path in fileListState and rescans it through
 * scanDirectory. That rebuilds the list, counts the selectable files and restores ticks from the
 * registry. BackClickListener and onKeyDown both move up by trimming the last path segment until
 * rootPath is reached.
 */
package com.nd.quick.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.anyshare.R;
import com.nd.quick.item.TypedEntry;
import com.nd.quick.model.TaskRegistry;
import com.nd.quick.util.FileTypes;
import com.nd.quick.util.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class FileBrowserView extends FrameLayout implements
    AdapterView.OnItemClickListener {
  /**
   * Upper bound for going back: the back handlers compare the current path to this exact string
   * and stop there.
   */
  public static final String rootPath = Environment
      .getExternalStorageDirectory().getAbsolutePath();
  com.nd.quick.adapter.FileListAdapter adapter;
  /**
   * Holds the current directory path in title and the list the adapter shows. It is created in
   * initView, so navigateTo needs initView to have run first.
   */
  com.nd.quick.item.FileListState fileListState;
  TextView pathView;
  RelativeLayout parentLayout;
  View loadingView;
  View emptyView;
  RelativeLayout fileBottomLayout;
  CommBottomLayout commBottomLayout;
  private com.nd.quick.item.FileItem currentItem =
      new com.nd.quick.item.FileItem();
  private Context context;
  private View contentView;
  private RelativeLayout pathLayout;
  private LinearLayout backLayout;
  private ListView fileList;
  /**
   * Set at the end of initView. It guards repeated setup, refresh, release and the select-count
   * receiver, because the views are null before then.
   */
  boolean initialized = false;
  private BroadcastReceiver selectCountReceiver = new SelectCountReceiver(this);
  private CommBottomLayout.BottomListener selectionListener =
      new SelectionActionHandler(this);
  private Handler handler = new Handler();
  /**
   * Number of non-directory entries in the current directory, recomputed by each scan. It is
   * compared with the adapter's selection size to drive the select-all checkbox.
   */
  private int selectableCount = 0;

  public FileBrowserView(Context context) {
    super(context);
    this.context = context;
  }

  /**
   * Rebuilds files in place from the directory listing while holding the list's lock. It skips
   * hidden entries, names starting with a dot, empty directories and zero-length files, and turns
   * each remaining entry into a FileItem. Only non-directories count toward selectableCount.
   * Afterwards the adapter selection is rebuilt from registry entries whose path equals a listed
   * path.
   */
  private void scanDirectory(final String dirStr,
      final List<com.nd.quick.item.FileItem> files) {

    if (files == null) {
      return;
    }
    synchronized (files) {
      files.clear();
      selectableCount = 0;
      File dir = new File(dirStr);
      File[] filelist = dir.listFiles();
      // An unreadable or empty directory leaves files empty and selectableCount at zero, and
      // leaves the bottom bar as it was.
      if (filelist == null || filelist.length == 0) {
        return;
      }

      List<String> filePaths = new ArrayList<String>();
      for (int i = 0; i < filelist.length; i++) {
        String path = filelist[i].getAbsolutePath();
        String fileName = path.substring(path.lastIndexOf("/") + 1);

        // 不加载隐藏目录和文件
        if (filelist[i].isHidden())
          continue;

        // 不加载空目录
        if (filelist[i].isDirectory()) {
          String[] flist = filelist[i].list();
          if ((flist == null || flist.length == 0)) {
            continue;
          }
        } else if (!filelist[i].isDirectory() && filelist[i].length() == 0
            || fileName.startsWith("."))
          continue;

        if (!filelist[i].isDirectory()) {
          selectableCount++;
          filePaths.add(path);
        }
        filePaths.add(path);
        files.add(new com.nd.quick.item.FileItem(path));
      }
      // The selection is cleared before matching, so ticks from the previously shown directory
      // don't carry over.
      adapter.clearSelection();
      Iterator<Map.Entry<String, TypedEntry>> entries =
          TaskRegistry.getInstance().items.entrySet().iterator();
      while (entries.hasNext()) {
        Map.Entry<String, TypedEntry> entry = entries.next();
        TypedEntry typedEntry = entry.getValue();
        if (typedEntry.file instanceof com.nd.quick.item.FileItem) {
          Iterator<String> sf = filePaths.iterator();
          while (sf.hasNext()) {
            String path = sf.next();
            if (((com.nd.quick.item.FileItem) typedEntry.file).path
                .equals(path)) {
              adapter.select((com.nd.quick.item.FileItem) typedEntry.file);
            }
          }

        }
      }
      // Select-all is enabled only when at least one file is selectable. It is checked only when
      // every selectable file is ticked: 3 selected of 3 checks it, 2 of 3 unchecks it.
      if (selectableCount == 0) {
        commBottomLayout.setCheckEnabled(false);
      } else {
        commBottomLayout.setCheckEnabled(true);
      }
      if (adapter.getSelected().size() == selectableCount
          && selectableCount != 0) {
        commBottomLayout.setChecked(true);
      } else {
        commBottomLayout.setChecked(false);
      }
    }
  }

  public static void noop() {

  }

  /**
   * Builds the view hierarchy once. The adapter and fileListState must exist before
   * InitialLoadTask runs, and the posted task runs on a later pass of the loop, after this method
   * returns.
   */
  public final void initView() {

    if (initialized) {
      return;
    }

    contentView =
        LayoutInflater.from(context).inflate(R.layout.anyshare_activity_file,
            null);

    fileList = (ListView) contentView.findViewById(R.id.file_list);
    pathView = (TextView) contentView.findViewById(R.id.file_path);
    backLayout = (LinearLayout) contentView.findViewById(R.id.file_back_layout);
    pathLayout =
        (RelativeLayout) contentView.findViewById(R.id.file_path_layout);
    parentLayout =
        (RelativeLayout) contentView.findViewById(R.id.file_parent_layout);
    fileBottomLayout = (RelativeLayout) contentView.findViewById(R.id.anyshare_file_bottom_layout);
    commBottomLayout = (CommBottomLayout) contentView.findViewById(R.id.anyshare_bottom_layout);
    commBottomLayout.setBottomListener(selectionListener);

    loadingView = com.nd.hilauncherdev.framework.ViewFactory.getNomalErrInfoView(context, parentLayout, 1);
    emptyView = com.nd.hilauncherdev.framework.ViewFactory.getNoDataInfoView(context, contentView, 0,
        R.string.sd_card_not_exist);

    loadingView.setVisibility(View.VISIBLE);
    emptyView.setVisibility(View.GONE);

    // Without an SD card, the empty view replaces the path bar and the list. The scan is still
    // posted afterwards.
    if (!StorageUtils.isSdcardAvailable()) {
      loadingView.setVisibility(View.GONE);
      emptyView.setVisibility(View.VISIBLE);

      pathLayout.setVisibility(View.GONE);
      fileList.setVisibility(View.GONE);
    }

    fileListState =
        new com.nd.quick.item.FileListState(
            new ArrayList<com.nd.quick.item.FileItem>(), rootPath);

    adapter = new com.nd.quick.adapter.FileListAdapter(this.context);

    fileList.setAdapter(adapter);

    fileList.setOnItemClickListener(this);

    backLayout.setOnClickListener(new BackClickListener(this));

    addView(contentView);

    // Defer the first scan to a later pass of the message loop
    handler.post(new InitialLoadTask(this));

    // This receiver only refreshes the bottom bar's count, and it must be unregistered through
    // release.
    context.registerReceiver(selectCountReceiver, new IntentFilter(
        "Bcast_Action_Select_Count_Change"));

    initialized = true;
  }

  /**
   * Ignores paths that don't exist and leaves the current title and listing unchanged.
   */
  public final void navigateTo(String path) {
    File f = new File(path);
    if (!f.exists())
      return;
    fileListState.title = path;
    scanDirectory(path, fileListState.files);
    adapter.setItems(fileListState.files);
  }

  /**
   * Re-syncs ticks with the registry without rescanning the directory. A registered file counts as
   * selected when its path contains the current directory path as a substring, so files in deeper
   * directories also match. selectableCount keeps its value from the last scan.
   */
  public final void refresh() {
    if (!initialized) {
      return;
    }
    adapter.clearSelection();
    Iterator<Map.Entry<String, TypedEntry>> entries =
        TaskRegistry.getInstance().items.entrySet().iterator();
    while (entries.hasNext()) {
      Map.Entry<String, TypedEntry> entry = entries.next();
      TypedEntry typedEntry = entry.getValue();
      if (typedEntry.file instanceof com.nd.quick.item.FileItem) {
        com.nd.quick.item.FileItem file =
            (com.nd.quick.item.FileItem) typedEntry.file;
        if (file.path.contains(fileListState.title)) {
          adapter.select(file);
        }
      }

    }
    if (selectableCount == 0) {
      commBottomLayout.setCheckEnabled(false);
    } else {
      commBottomLayout.setCheckEnabled(true);
    }
    if (adapter.getSelected().size() == selectableCount
        && selectableCount != 0) {
      commBottomLayout.setChecked(true);
    } else {
      commBottomLayout.setChecked(false);
    }
    adapter.notifyDataSetChanged();
  }

  public final void release() {
    if (initialized && selectCountReceiver != null)
      context.unregisterReceiver(selectCountReceiver);
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position,
      long id) {
    // Entries whose size field is zero are ignored entirely.
    if (((com.nd.quick.item.FileItem) fileListState.files.get(position)).size == 0)
      return;
    currentItem = (com.nd.quick.item.FileItem) fileListState.files.get(position);
    String path = currentItem.path;
    // fileType 1 marks a folder
    if (currentItem.fileType == 1) {
      navigateTo(path);
      pathView.setText(path);
    } else {
      ImageView ivSelect = (ImageView) view.findViewById(R.id.file_select);
      List<com.nd.quick.item.FileItem> selected = adapter.getSelected();
      // Toggles the tick. An already ticked file is unticked and unregistered, which always
      // unchecks select-all. Otherwise the file is ticked and registered.
      if (selected.contains(currentItem)) {
        adapter.deselect(currentItem);
        ivSelect.setImageDrawable(null);
        TaskRegistry.getInstance().unregister(currentItem);
        commBottomLayout.setChecked(false);
      } else {
        selected.add(currentItem);
        ivSelect.setImageResource(R.drawable.common_checkbox_checked);
        TaskRegistry.getInstance().register(currentItem);
        // When this tick completes the set, select-all is checked. Otherwise a select-count
        // broadcast is sent, which SelectCountReceiver handles.
        if(adapter.getSelected().size() == selectableCount)
          commBottomLayout.setChecked(true);
        else {
          FileTypes.sendSelectCountChanged(context);
        }
      }
    }
  }

  /**
   * Returns false at the root so the back key passes on to the parent. Below the root it moves up
   * one level and consumes the key, e.g. /mnt/x/Music becomes /mnt/x. Other keys and non-down
   * actions get the default handling.
   */
  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean handled = false;
    if ((event.getAction() != KeyEvent.ACTION_DOWN)
        || (keyCode != KeyEvent.KEYCODE_BACK)) {
      handled = super.onKeyDown(keyCode, event);
    } else {
      String path = fileListState.title;
      if (!path.equals(rootPath)) {
        path = path.substring(0, path.lastIndexOf("/"));
        pathView.setText(path);
        navigateTo(path);
        handled = true;
      }
    }
    return handled;
  }
}
