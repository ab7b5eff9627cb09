/*
 * Shows the device's phone numbers as a selectable list and keeps that selection in step with the
 * shared SendContent store. init builds the views once, then initData starts an asynchronous
 * contacts-provider query. When it finishes, onQueryComplete turns the rows into Contact objects,
 * swaps the loading view for the list or the no-data view, and hands the list to the adapter. Taps
 * toggle a contact in both the adapter selection and SendContent, and initSelected rebuilds the
 * adapter selection from SendContent. While the list scrolls, a letter overlay in its own window
 * shows the current section and hides 500 ms after the last scroll event.
 */
package com.nd.quick.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.anyshare.R;
import com.nd.hilauncherdev.framework.ViewFactory;
import com.nd.quick.adapter.ContactAdapter;
import com.nd.quick.common.SendContent;
import com.nd.quick.model.Contact;
import com.nd.quick.model.SendData;
import com.nd.quick.utils.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ContactTab extends FrameLayout implements AdapterView.OnItemClickListener,
		BaseTab, View.OnClickListener {
	/**
	 * Created in init and null before it.
	 */
	public ContactAdapter mContactAdapter;
	private View mContactLoadLayout;
	private View mContactNoDataView;
	private LinearLayout mContactTopBarLayout;
	private View contactView;
	private Context mContext;
	private ListView mContactList;
	/**
	 * Guards init and initSelected, so views are inflated, the overlay window added and the query
	 * started once per instance.
	 */
	private boolean mInitialized = false;
	private AsynQueryContactHandler mQueryContactHandler;
	/**
	 * Null until the query returns rows; onItemClick indexes it by list position.
	 */
	private List<Contact> contactList;

	private RelativeLayout mContactParentLayout;
	private TextView mContactCount;

	/**
	 * Floating letter shown while scrolling, held in a separate application window rather than in
	 * this layout.
	 */
	private TextView mOverlay;
	private WindowManager windowManager;
	/**
	 * Last letter written to the overlay, compared on the next scroll event.
	 */
	protected String mPrevLetter;

	public ContactTab(Context context) {
		super(context);
		this.mContext = context;
	}

	public ContactTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	@Override
	public void init() {
		if (!this.mInitialized) {
			setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT));
			contactView = LayoutInflater.from(this.mContext).inflate(
					R.layout.anyshare_activity_contact, null);

			mContactList = (ListView) contactView
					.findViewById(R.id.contact_listview);
			mContactParentLayout = (RelativeLayout) contactView
					.findViewById(R.id.contact_parent_layout);
			mContactTopBarLayout = (LinearLayout) contactView
					.findViewById(R.id.contact_top_bar_layout);
			mContactCount = (TextView) contactView
					.findViewById(R.id.record_count);

			// Starts visible as the loading indicator, and onQueryComplete hides it once results
			// arrive.
			mContactLoadLayout = ViewFactory.getNomalErrInfoView(mContext,
					mContactParentLayout, 1);
			mContactNoDataView = ViewFactory.getNoDataInfoView(mContext,
					contactView, 0, R.string.contacts_not_exist);
			// The top bar and no-data view stay hidden until the query result decides which one to
			// show.
			mContactTopBarLayout.setVisibility(View.GONE);
			mContactNoDataView.setVisibility(View.GONE);
			mContactLoadLayout.setVisibility(View.VISIBLE);

			mContactAdapter = new ContactAdapter(this.mContext);
			mContactList.setAdapter(mContactAdapter);
			mContactList.setOnItemClickListener(this);
			mContactList.setOnScrollListener(onScrollListener);
			// The overlay joins the WindowManager here, before this tab is attached, so
			// onAttachedToWindow finds it already has a parent and does not add it again.
			initOverlay();

			this.addView(this.contactView);
			// Called last so the query callback finds every view and the adapter already set up.
			initData();
			this.mInitialized = true;
		}
	}

	private void initOverlay() {
		mOverlay = (TextView) LayoutInflater.from(this.mContext).inflate(
				R.layout.anyshare_view_overlay, null);
		mOverlay.setVisibility(View.GONE);
		// Not focusable and not touchable, so the overlay never takes key or touch input from the
		// list beneath it.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);

		windowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(mOverlay, lp);
	}

	/**
	 * The overlay window goes with the tab: removed when the tab leaves its window (the hosting
	 * screen finishing, or the tab taken off it) and added again, with the same parameters, when
	 * the tab comes back.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The null check covers a tab detached before init; the parent check skips an overlay
		// already removed.
		if (mOverlay != null && mOverlay.getParent() != null) {
			windowManager.removeView(mOverlay);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mOverlay != null && mOverlay.getParent() == null) {
			// Reuses the layout parameters the view kept from its first addView.
			windowManager.addView(mOverlay, mOverlay.getLayoutParams());
		}
	}

	private void initData() {
		mQueryContactHandler = new AsynQueryContactHandler(mContext
				.getContentResolver());

		// Queries phone data rows, so a contact with two numbers yields two list entries.
		Uri conUri = Uri.parse("content://com.android.contacts/data/phones");
		String[] projection = { ID, NAME, NUMBER, SORT_KEY, };
		// The token and cookie are not read by onQueryComplete. Rows come back ordered by the
		// primary sort key under locale collation.
		mQueryContactHandler.startQuery(0, null, conUri, projection, null,
				null, SORT_KEY + " COLLATE LOCALIZED asc");
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {

	}

	@Override
	public void setActivity(Activity activity) {
	}

	@Override
	public boolean hasInit() {
		return false;
	}

	/**
	 * Runs the provider query off the calling thread and delivers onQueryComplete on the thread
	 * that created the handler.
	 */
	private final class AsynQueryContactHandler extends AsyncQueryHandler {

		@SuppressLint("HandlerLeak")
		public AsynQueryContactHandler(ContentResolver cr) {
			super(cr);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			// A null or empty cursor takes the no-data branch; a non-empty one is read in full
			// before any view changes.
			if (cursor != null && cursor.getCount() > 0) {
				contactList = new ArrayList<Contact>();
				if (cursor.moveToFirst()) {
					do {
						Contact contact = new Contact();
						// getColumnIndexOrThrow throws if the projection lacks a column; all four
						// come from the constants used in initData.
						int CONTACT_ID = cursor
								.getColumnIndexOrThrow(ContactTab.ID);
						int CONTACT_NAME = cursor
								.getColumnIndexOrThrow(ContactTab.NAME);
						int CONTACT_NUMBER = cursor
								.getColumnIndexOrThrow(ContactTab.NUMBER);
						int CONTACT_SORT_KEY = cursor
								.getColumnIndexOrThrow(ContactTab.SORT_KEY);

						contact.id = String.valueOf(cursor
								.getString(CONTACT_ID));
						contact.name = cursor.getString(CONTACT_NAME);
						contact.value = cursor.getString(CONTACT_NUMBER);
						contact.sortKey = cursor.getString(CONTACT_SORT_KEY);

						// A leading +86 is cut off, so "+86123" is stored as "123"; other numbers
						// are kept as given.
						if (contact.value.startsWith("+86")) {
							contact.value = contact.value.substring(3);
						}
						contactList.add(contact);
					} while (cursor.moveToNext());

					// Views switch only after all rows are read, so the count shown equals
					// contactList.size().
					mContactLoadLayout.setVisibility(View.GONE);
					mContactTopBarLayout.setVisibility(View.VISIBLE);
					mContactParentLayout.setVisibility(View.VISIBLE);
					mContactCount.setText(AppUtils.formatTitle(mContext,
							mContext.getResources()
									.getString(R.string.contact), contactList
									.size(), false, -1));

					mContactAdapter.loadData(contactList);
					mContactAdapter.init(mContext);
				}
			} else {
				mContactTopBarLayout.setVisibility(View.GONE);
				mContactLoadLayout.setVisibility(View.GONE);
				mContactNoDataView.setVisibility(View.VISIBLE);
			}
			// The rows are copied into contactList, so the cursor is done with on both branches.
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position indexes contactList directly, which holds the rows in the order handed to the
		// adapter.
		Contact contact = contactList.get(position);
		ImageView checkView = (ImageView) view.findViewById(R.id.contact_check);
		List<Contact> selectedList = this.mContactAdapter.getSelection();
		if (selectedList.contains(contact)) {
			this.mContactAdapter.deselect(contact);
			checkView.setImageDrawable(null);

			SendContent.getInstance().removeSendData(contact);
			cancelSelected();
			// Any removal ends the select-all state.
			mIsSelectedAll = false;

		} else {
			selectedList.add(contact);
			checkView
					.setImageResource(R.drawable.common_checkbox_checked);
			SendContent.getInstance().addSendData(contact);
			// Select-all is reached when the selection size equals the adapter's item count, e.g.
			// 12 of 12 contacts.
			if (selectedList.size() == this.mContactAdapter.getCount()) {
				selectedAll();
				mIsSelectedAll = true;
			}
		}

		// Runs after both branches so the shared selected-count display follows every tap.
		AppUtils.updateSelectedCount(this.mContext);
	}

	@Override
	public void onClick(View v) {

	}

	private void cancelSelected() {

	}

	private void selectedAll() {

	}

	/**
	 * Tracks whether every contact is selected; set by onItemClick and initSelected.
	 */
	private boolean mIsSelectedAll = false; // 是否全选

	@SuppressWarnings("rawtypes")
	@Override
	public void initSelected() {
		if (!this.mInitialized || null == this.mContactAdapter) {
			return;
		}

		// Cleared first so contacts removed from SendContent elsewhere do not stay checked.
		this.mContactAdapter.clearSeletion();

		Iterator iterator = SendContent.getInstance().mSendDataList.entrySet()
				.iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			SendData data = (SendData) entry.getValue();
			// SendContent can hold other kinds of items; only Contact entries are restored here.
			if (data.baseFile instanceof Contact) {
				this.mContactAdapter.select((Contact) data.baseFile);
			}
		}

		// Requiring a size above zero keeps an empty list from counting as all selected, since 0
		// would equal a count of 0.
		if (this.mContactAdapter.getSelection().size() > 0
				&& this.mContactAdapter.getSelection().size() == this.mContactAdapter.getCount()) {
			selectedAll();
			mIsSelectedAll = true;
		} else {
			cancelSelected();
			mIsSelectedAll = false;
		}

		this.mContactAdapter.notifyDataSetChanged();
	}

	/**
	 * The same names build the projection and read the cursor, so the two always agree.
	 */
	public static final String ID = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;
	public static final String NAME = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME;
	public static final String NUMBER = ContactsContract.CommonDataKinds.Phone.NUMBER;
	public static final String SORT_KEY = ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY;

	/**
	 * Created with the field, so it posts to the thread that builds this view.
	 */
	private Handler mHandler = new Handler();

	/**
	 * A single instance lets removeCallbacks cancel the pending hide before each new post.
	 */
	private RemoveWindow mRemoveWindow = new RemoveWindow();

	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@SuppressWarnings("deprecation")
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING: {
			}
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: {
			}
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
			}
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Nothing is shown while the first row is at the top or before the adapter has
			// sections.
			if (mContactAdapter.getSections() != null && firstVisibleItem != 0) {
				// Sections are indexed by the first visible row position, one entry per row.
				String currentLetter = mContactAdapter.getSections()[firstVisibleItem];
				if (!mIsShowing && currentLetter != mPrevLetter) {
					mIsShowing = true;
					mOverlay.setVisibility(View.VISIBLE);
				}
				mOverlay.setText(currentLetter);
				// Each scroll event pushes the hide back, so the overlay vanishes 500 ms after the
				// last one.
				mHandler.removeCallbacks(mRemoveWindow);
				mHandler.postDelayed(mRemoveWindow, 500);
				mPrevLetter = currentLetter;
			}
		}
	};

	private final class RemoveWindow implements Runnable {
		@Override
		public void run() {
			removeWindow();
		}
	}

	/**
	 * Set when onScroll shows the overlay and cleared by removeWindow.
	 */
	private boolean mIsShowing = false;

	private void removeWindow() {
		// A hide that runs while the overlay is already hidden does nothing.
		if (mIsShowing) {
			mIsShowing = false;
			mOverlay.setVisibility(View.GONE);
		}
	}
}
