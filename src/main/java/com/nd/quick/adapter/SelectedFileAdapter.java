/*
 * Backs an expandable list of FileGroup objects holding TypedEntry children. Group rows show the
 * label with its child count and a check icon taken from groupChecked. Child rows show a name, a
 * size or summary, and a check mark based on whether the child is in selectedItems. Thumbnails are
 * looked up in thumbnailCache by a key built from the content type. On a miss, a type placeholder
 * is shown and a ChildIconTask is queued, which posts an ImageLoadTask to handler.
 * GroupClickListener changes the selection state through the package-visible fields.
 */
package com.nd.quick.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.anyshare.R;
import com.nd.hilauncherdev.kitset.util.ThreadUtil;
import com.nd.quick.item.FileGroup;
import com.nd.quick.item.TypedEntry;
import com.nd.quick.util.FileTypes;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class SelectedFileAdapter extends BaseExpandableListAdapter {

   /**
    * Entries are compared with contains and remove, so equal TypedEntry objects count as the same
    * selection.
    */
   List selectedItems;
   protected Handler handler = new Handler();
   List groups;
   Context context;
   private LayoutInflater inflater;
   /**
    * Maps a thumbnail cache key string to a SoftReference holding a Bitmap; only live references
    * are used.
    */
   HashMap thumbnailCache;
   /**
    * Maps a group index to its number of children; GroupClickListener copies these values into
    * groupCheckedCounts when it selects a whole group.
    */
   HashMap groupChildCounts = new HashMap();
   HashMap groupCheckedCounts = new HashMap();
   /**
    * Maps a group index to a Boolean for whether the group header is checked; getGroupView unboxes
    * it, so every shown position needs an entry.
    */
   HashMap groupChecked = new HashMap();
   ExpandableListView listView;

   public SelectedFileAdapter(Context ctx, ExpandableListView listview) {
      this.context = ctx;
      this.inflater = LayoutInflater.from(ctx);
      this.groups = new ArrayList();
      this.selectedItems = new ArrayList();
      this.listView = listview;
      this.thumbnailCache = new HashMap();
   }

   /**
    * Both toggle helpers take a group-header holder; groupCheckIcon is only bound in getGroupView.
    */
   static void showUnchecked(ViewHolder holder) {
      holder.groupCheckIcon.setImageResource(R.drawable.common_checkbox_uncheck);
   }

   static void showChecked(ViewHolder holder) {
      holder.groupCheckIcon.setImageResource(R.drawable.common_checkbox_checked);
   }

   public final HashMap getGroupChecked() {
      return this.groupChecked;
   }

   public final void setGroupChildCounts(HashMap childcounts) {
      this.groupChildCounts = childcounts;
   }

   public final void setGroups(List groups) {
      this.groups = groups;

      // Every group starts checked; keys above the new group count are left in place.
      for(int i = 0; i < this.groups.size(); ++i) {
         this.groupChecked.put(Integer.valueOf(i), Boolean.valueOf(true));
      }

      this.notifyDataSetChanged();
   }

   public final List getSelectedItems() {
      return this.selectedItems;
   }

   public final void setGroupCheckedCounts(HashMap counts) {
      this.groupCheckedCounts = counts;
   }

   public final void setSelectedItems(List selected) {
      this.selectedItems = selected;
   }

   @Override
   public final Object getChild(int groupPos, int childPos) {
      return ((FileGroup)this.groups.get(groupPos)).items.get(childPos);
   }

   @Override
   public final long getChildId(int groupPos, int childPos) {
      // All children share id 0 and hasStableIds is false, so the list does not rely on ids to
      // track rows.
      return 0L;
   }

   @Override
   public final View getChildView(int groupPos, final int childPos, boolean isLastChild, View convertView, final ViewGroup parent) {
      ViewHolder holder = null;
      if (convertView == null) {
         convertView = this.inflater.inflate(R.layout.anyshare_adapter_selected_file_child, null);
         holder = new ViewHolder();
         holder.thumbnail = (ImageView)convertView.findViewById(R.id.selected_file_icon);
         holder.fileNameText = (TextView)convertView.findViewById(R.id.selected_file_name);
         holder.sizeText = (TextView)convertView.findViewById(R.id.selected_file_value);
         holder.badge = (ImageView)convertView.findViewById(R.id.selected_file_check);
         convertView.setTag(holder);
      } else {
         holder = (ViewHolder)convertView.getTag();
      }

      final TypedEntry child = (TypedEntry)((FileGroup)this.groups.get(groupPos)).items.get(childPos);
      String title = child.file.name;
      // The default subtitle is the formatted byte size; only contacts replace it with their
      // summary.
      String subtitle = Formatter.formatFileSize(this.context, child.file.size);
      String cacheKey = "";

      // Cache key of the thumbnail, depending on the content type
      switch (child.contentType)  {
         case CONTACT:
            cacheKey = new StringBuilder(String.valueOf(child.file.id)).append("_").append(child.file.summary).toString();
            subtitle = child.file.summary;
            break;
         case APP:
            cacheKey = child.file.id;
            break;
         case FILE:
            cacheKey = new StringBuilder(String.valueOf(child.file.name)).append("_").append(child.file.path).toString();
            break;
         default:
            cacheKey = new StringBuilder(String.valueOf(child.file.id)).append("_").append(child.file.path).toString();
      }

      // The view's tag is replaced on every bind, so it always holds the key of the child now
      // shown.
      holder.thumbnail.setTag(cacheKey);
      final SoftReference ref = (SoftReference)this.thumbnailCache.get(cacheKey);
      if (ref != null && ref.get() != null) {
         holder.thumbnail.setImageBitmap((Bitmap)ref.get());
      } else {
         final String id = child.file.id;
         final String path = child.file.path;
         String name = child.file.name;
         // Contacts and types without a case set no placeholder, so a recycled view keeps its
         // previous drawable until it is updated.
         switch (child.contentType)  {
            case VIDEO:
               holder.thumbnail.setImageResource(R.drawable.anyshare_ic_comm_video);
               break;
            case MUSIC:
               holder.thumbnail.setImageResource(R.drawable.anyshare_ic_comm_music);
               break;
            case PHOTO:
               holder.thumbnail.setImageResource(R.drawable.wallpaper_loading);
               break;
            case APP:
               holder.thumbnail.setImageResource(R.drawable.anyshare_ic_comm_pkg);
               break;
            case FILE:
               // A file's icon is picked by the type FileTypes finds from its path.
               int type = FileTypes.getFileType(child.file.path);
               holder.thumbnail.setImageDrawable(FileTypes.getTypeIcon(type, this.context.getResources()));
         }

         // A task is queued on every cache miss, including repeated binds of the same child.
         ThreadUtil.executeMore(new ChildIconTask(this, id, path, child, name, holder));
      }

      holder.fileNameText.setText(title);
      holder.sizeText.setText(subtitle);
      if (this.selectedItems.contains(child)) {
         holder.badge.setImageResource(R.drawable.common_checkbox_checked);
      } else {
         holder.badge.setImageResource(R.drawable.common_checkbox_uncheck);
      }

      return convertView;
   }

   @Override
   public final int getChildrenCount(int groupPos) {
      return ((FileGroup)this.groups.get(groupPos)).items.size();
   }

   @Override
   public final Object getGroup(int groupPos) {
      return this.groups.get(groupPos);
   }

   @Override
   public final int getGroupCount() {
      return this.groups.size();
   }

   @Override
   public final long getGroupId(int groupPos) {
      // The group id is the group's total size, so two groups with equal totals report the same
      // id.
      return ((FileGroup)this.groups.get(groupPos)).totalSize;
   }

   @Override
   public final View getGroupView(final int groupPos, boolean isExpanded, View convertView, final ViewGroup parent) {
      ViewHolder holder = null;
      if (convertView == null) {
         convertView = this.inflater.inflate(R.layout.anyshare_adapter_selected_file_group, null);
         holder = new ViewHolder();
         holder.nameText = (TextView)convertView.findViewById(R.id.selected_file_category);
         holder.container = (LinearLayout)convertView.findViewById(R.id.selected_file_selected_layout);
         holder.groupCheckIcon = (ImageView)convertView.findViewById(R.id.selected_file_group_check);
         convertView.setTag(holder);
      } else {
         holder = (ViewHolder)convertView.getTag();
      }

      String label = ((FileGroup)this.groups.get(groupPos)).label;
      holder.nameText.setText((new StringBuilder(String.valueOf(label)))
              .append("(").append(((FileGroup)this.groups.get(groupPos)).items.size())
              .append(")").toString());
      // This position tag is what GroupClickListener compares with its own index.
      holder.container.setTag(groupPos);
      if ((Boolean)this.groupChecked.get(groupPos)) {
         showChecked(holder);
      } else {
         showUnchecked(holder);
      }
      // A new listener is attached on every bind, so it always holds this position and this
      // holder.
      holder.container.setOnClickListener(new GroupClickListener(this, groupPos, holder));
      return convertView;
   }

   @Override
   public final boolean hasStableIds() {
      return false;
   }

   @Override
   public final boolean isChildSelectable(int groupPos, int childPos) {
      return true;
   }
}
