/*
 * Shared base for the list adapters: it owns the item list, the selection of chosen items and the
 * flag that turns row check boxes on or off. Subclasses supply getView and read items, selected,
 * checkable and context directly. Only the constructor that takes a list view attaches the scroll
 * listener and creates the thumbnail loader at once; the others leave the listener detached and
 * create the loader on first use.
 */
package com.nd.quick.adapter;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.nd.quick.item.BaseFile;
import com.nd.quick.util.ThumbnailLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BaseListAdapter extends BaseAdapter {
    private AbsListView.OnScrollListener scrollListener;
    private ThumbnailLoader loader;
    AbsListView listView;

    /**
     * Leaves listView null, so the scroll listener built here is never attached to a list.
     */
    public BaseListAdapter(Context context) {
        super();
        checkable = true;
        scrollListener = new ScrollStateListener(this);
        this.context = context;
        selected = new ArrayList();
    }

    /**
     * Same as the plain constructor but rows show no check box.
     */
    public BaseListAdapter(Context context, byte showAnim) {
        this(context);
        checkable = false;
    }

    public BaseListAdapter(Context context, AbsListView listView) {
        super();
        checkable = true;
        scrollListener = new ScrollStateListener(this);
        this.context = context;
        selected = new ArrayList();
        loader = new ThumbnailLoader();
        this.listView = listView;
        this.listView.setOnScrollListener(scrollListener);
    }

    public final List getSelected() {
        return selected;
    }

    /**
     * Adding an item already selected does nothing, so the selection holds no duplicates.
     */
    public final void select(BaseFile item) {
        if (!selected.contains(item)) {
            selected.add(item);
        }
    }

    public final void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Unlike resetSelection, this does not refresh the list, so rows keep their old check marks
     * until the next redraw.
     */
    public final void clearSelection() {
        selected.clear();
    }

    public final void deselect(BaseFile item) {
        selected.remove(item);
    }

    /**
     * Replaces the selection with every current item; items must have been set first.
     */
    public final void selectAll() {
        selected.clear();
        Iterator iterator = items.iterator();
        do {
            if (!iterator.hasNext()) {
                break;
            }
            BaseFile item = (BaseFile)iterator.next();
            selected.add(item);
        } while (true);
        notifyDataSetChanged();
    }

    public final boolean isSelected(BaseFile item) {
        return selected.contains(item);
    }

    public final void resetSelection() {
        if (selected != null) {
            selected.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Created on first use when the adapter was built without a list view.
     */
    protected final ThumbnailLoader getLoader() {
        if (loader == null) {
            loader = new ThumbnailLoader();
        }
        return loader;
    }

    public int getCount() {
        return items != null ? items.size() : 0;
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Parses the item's id as a number, so id "42" gives 42. A non-numeric id gives a random value
     * below 100,000,000, so the same row can get a different id on each call.
     */
    public long getItemId(int position) {
        long result;
        try {
            result = Long.valueOf(((BaseFile)items.get(position)).id).longValue();
        } catch (NumberFormatException e) {
            // id 不是数字时使用随机值
            result = (long) (Math.random() * Math.pow(10D, 8D));
        }
        return result;
    }


    protected Context context;
    protected List selected;
    protected List items;
    protected boolean checkable;
}
