/*
 * Shows a receive screen that starts ReceiveService and lists incoming transfers in an expandable
 * list, one group per TaskGroup and one row per DownloadTask. Broadcasts drive the screen. A
 * new-task broadcast adds a group, progress broadcasts update rows, and error broadcasts mark
 * unfinished tasks in a failed group. Other broadcasts ask the user to accept a sender or report
 * that receiving is ready. Once a task is finished or has failed, its row button opens a detail
 * grid or list built from the task's finished ShareRecords. Back returns from that view to the
 * group list, or asks before leaving the screen. The TaskStateReceiver keeps the row holders that
 * getChildView binds, so progress updates reach visible rows without rebuilding the list.
 */
package com.nd.quick.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lenovo.channel.base.ShareRecord;
import com.lenovo.content.base.ContentItem;
import com.lenovo.content.item.VideoItem;
import com.lenovo.sharesdk.ShareWrapper;
import com.nd.android.anyshare.R;
import com.nd.quick.adapter.AppAdapter;
import com.nd.quick.adapter.AudioAdapter;
import com.nd.quick.adapter.ContactAdapter;
import com.nd.quick.adapter.FileAdapter;
import com.nd.quick.adapter.PhotoAdapter2;
import com.nd.quick.adapter.VideoAdapter2;
import com.nd.quick.common.ContactInfo;
import com.nd.quick.common.DataModel;
import com.nd.quick.common.LauncherApplication;
import com.nd.quick.custom.dialog.AnyshareDialog;
import com.nd.quick.model.App;
import com.nd.quick.model.Audio;
import com.nd.quick.model.Contact;
import com.nd.quick.model.DownloadTask;
import com.nd.quick.model.FileInfo;
import com.nd.quick.model.Image;
import com.nd.quick.model.TaskGroup;
import com.nd.quick.model.Video;
import com.nd.quick.service.ReceiveService;
import com.nd.quick.utils.AppUtils;
import com.nd.quick.utils.SharedPreferencesUtil;
import com.nd.quick.view.MyProgressBar;

import java.io.File;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * Implements the click listener itself only for the top-bar back button; every other view gets its
 * own listener.
 */
public class ReceiveActivity extends Activity implements View.OnClickListener {

	/**
	 * Application singleton used for the shared DataModel, the preferences helper and the
	 * mCommonState flag that onDestroy clears.
	 */
	private LauncherApplication mApplication;

	/**
	 * Shown while nothing has been received; showReceived swaps it with mUsersLayout.
	 */
	private ViewGroup mNoticeLayout;

	private ViewGroup mUsersLayout;

	/**
	 * Group list of transfers; its visibility is the mode flag handledOnBack reads: visible means
	 * list mode, anything else means a detail view is open.
	 */
	private ExpandableListView mListView;

	private ListAdapter listAdapter;

	private View mBtnBack;

	private TextView mTextMyName;

	/**
	 * Status text that mBroadcastReceiverForReady switches to the loading message.
	 */
	TextView mTextNotify;


	private ToggleButton mSoundSwitch;

	/**
	 * Kept so onDestroy stops the same service onCreate started.
	 */
	private Intent mService;

	DataModel mDataModel;

	/**
	 * Detail views: showDetailView makes exactly one of these three visible with the group list
	 * hidden, and handledOnBack hides all three and clears their adapters.
	 */
	private ListView detailListView;

	private GridView detailGridView;
	private GridView detailAppGridView;

	/**
	 * The info bar and toolbar swap places: only the contact detail view shows the toolbar, and
	 * back restores the info bar.
	 */
	private View bottomInfoBar;

	View bottomToolbar;
	TextView bottomToolbarText;
	CheckBox bottomSelectAll;
	TextView mTextSenderName;

	private TextView mTextStorage;

	/**
	 * Detail adapters are created on first use of their type and then reused, so each later visit
	 * only reloads their data.
	 */
	private VideoAdapter2 videoGridAdapter;
	private PhotoAdapter2 photoGridAdapter;
	ContactAdapter contactAdapter;
	private AudioAdapter audioAdapter;

	private AppAdapter appAdapter;

	private FileAdapter fileAdapter;

	/**
	 * Title saved when a detail view opens and put back by handledOnBack when it closes.
	 */
	private String mSavedTitle = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Layout is set before setupViews, whose findViewById calls need it.
		setContentView(R.layout.anyshare_activity_receive);

		mApplication = LauncherApplication.getInstance();

		mDataModel = mApplication.getDataModel();

		// clean connected users
		mDataModel.cleanConnectedUsers();

		// setupViews must run first because showReceived uses the two layouts it looks up.
		setupViews();
		showReceived(false);

		mService = new Intent(this, ReceiveService.class);
		startService(mService);

		// Besides registering, this creates mTaskStateReceiver, which getChildView binds rows to;
		// groups only reach the list through its new-task broadcast, so no row is drawn before it
		// exists.
		registerTaskStateReceiver();
		registerAppReceiver(mBroadcastReceiverForDialog,
				new IntentFilter("Bcast_Action_Show_Dialog"));
		registerAppReceiver(mBroadcastReceiverForReady, new IntentFilter(
				"Bcast_Action_Receive_Ready"));
	}

	/**
	 * On Android 13 and above registers with RECEIVER_NOT_EXPORTED, so other apps cannot deliver
	 * these actions; older versions use the two-argument form. Returns whatever registerReceiver
	 * returns.
	 */
	private Intent registerAppReceiver(BroadcastReceiver receiver,
			IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			return registerReceiver(receiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		}
		return registerReceiver(receiver, filter);
	}


	private void setupViews() {

		mBtnBack = findViewById(R.id.top_bar_back);
		mBtnBack.setOnClickListener(this);

		SharedPreferencesUtil spu = mApplication.getSharedPreferencesUtil();

		mTextMyName = (TextView) findViewById(R.id.recevie_text_nick_name);
		// Label is the receive-name resource string followed directly by the saved user name.
		mTextMyName.setText(getResources().getString(
				R.string.receive_name_text) + spu.getUserName());

		mTextNotify = (TextView) findViewById(R.id.recevie_text_notify);

		boolean enableSound = spu.getAudioToggleState();
		mSoundSwitch = (ToggleButton) findViewById(R.id.recevie_togbtn_sound_switch);

		// The initial state is set before the listener is attached, so restoring the saved value
		// does not call setSoundConnEnable.
		mSoundSwitch.setChecked(enableSound);
		mSoundSwitch
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						setSoundConnEnable(isChecked);
					}
				});

		mNoticeLayout = (ViewGroup) findViewById(R.id.recevie_notice_layout);
		mUsersLayout = (ViewGroup) findViewById(R.id.recevie_data_layout);

		mListView = (ExpandableListView) findViewById(R.id.recevie_list);
		listAdapter = new ListAdapter(this);
		mListView.setAdapter(listAdapter);
		// Flips the group's own collapse flag and returns false so the list still performs its
		// default expand or collapse; refreshGroupState later replays that flag after data
		// changes.
		mListView.setOnGroupClickListener(new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				TaskGroup g = (TaskGroup) listAdapter.getGroup(groupPosition);
				g.setCollapse(!g.isCollapse());
				return false;
			}
		});
		detailListView = (ListView) findViewById(R.id.file_listview);
		detailGridView = (GridView) findViewById(R.id.gridview);
		detailAppGridView = (GridView) findViewById(R.id.apps_grid);

		mTextSenderName = (TextView) findViewById(R.id.top_bar_title);
		mTextSenderName.setText(getResources().getString(
				R.string.commonreceive_recevie_ap_init));

		mTextStorage = (TextView) findViewById(R.id.recevie_text_storage);
		String path = getResources().getString(
				R.string.commonreceive_default_storage)
				+ RemoteFileStore.DIR_EXTERNAL_APP_ROOT;
		// substring drops the last character of the joined string before display, so "Label/dir/"
		// would show as "Label/dir".
		mTextStorage.setText(path.substring(0, path.length() - 1));

		bottomInfoBar = findViewById(R.id.bottomInfoBar);
		bottomToolbar = findViewById(R.id.bottomToolbar);
		bottomSelectAll = (CheckBox) findViewById(R.id.bottomSelectAll);
		bottomToolbarText = (TextView) findViewById(R.id.bottomToolbarText);
	}

	/**
	 * Enables or disables the tone sender and persists the choice, but only when a ShareWrapper
	 * instance exists; with none, neither the SDK nor the saved preference changes, though the
	 * toggle itself stays moved.
	 */
	private void setSoundConnEnable(boolean enable) {
		ShareWrapper shareWrapper = ShareWrapper.getInstance();
		if (shareWrapper != null) {
			shareWrapper.enableToneSender(enable);
			mApplication.getSharedPreferencesUtil().setAudioToggleState(enable);
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the shared mCommonState flag and removes the overlay window only when initOverlay
		// has added one.
		mApplication.mCommonState = false;
		if (mOverlay != null) {
			((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(mOverlay);
		}
		// Unregistering and stopping the service share one try; any exception is logged and
		// super.onDestroy still runs.
		try {
			unregisterReceiver(mTaskStateReceiver);
			unregisterReceiver(mBroadcastReceiverForDialog);
			unregisterReceiver(mBroadcastReceiverForReady);
			stopService(mService);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			handledOnBack();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * In detail mode restores the saved title, shows the group list and hides and detaches all
	 * three detail views; in list mode asks for confirmation, and only the confirm action finishes
	 * the activity.
	 */
	private void handledOnBack() {
		if (mListView.getVisibility() != View.VISIBLE) {
			mTextSenderName.setText(mSavedTitle);
			mListView.setVisibility(View.VISIBLE);
			detailGridView.setVisibility(View.GONE);
			detailGridView.setAdapter(null);
			detailListView.setVisibility(View.GONE);
			detailListView.setAdapter(null);

			detailAppGridView.setVisibility(View.GONE);
			detailAppGridView.setAdapter(null);

			// bottom
			if (bottomToolbar.getVisibility() == View.VISIBLE) {
				bottomToolbar.setVisibility(View.GONE);
				bottomInfoBar.setVisibility(View.VISIBLE);
			}
		} else {
			String message = getResources().getString(
					R.string.commonreceive_confirm_exit);
			AnyshareDialog.showCommonDialog(this, message, new Runnable() {
				@Override
				public void run() {
					// Clears the current sender name in the shared model before finishing, so it
					// does not carry over to the next session.
					mDataModel.setCurrentSenderName("");
					ReceiveActivity.this.finish();
				}
			}, null);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// state is intentionally not saved
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		if (view.equals(mBtnBack)) {
			handledOnBack();
		}
	}

	/**
	 * Builds the accept prompt from the sender name extra (a missing extra concatenates as "null")
	 * and shows a dialog whose confirm and cancel actions pass true or false to acceptUser for the
	 * same uid.
	 */
	private BroadcastReceiver mBroadcastReceiverForDialog = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// get channel id and sender name
			final String id = intent
					.getStringExtra("Bcast_Value_Uid");
			String name = intent
					.getStringExtra("Bcast_Value_Name");

			final String message = getResources().getString(
					R.string.commonreceive_confirm_accpet_before)
					+ name
					+ getResources().getString(
							R.string.commonreceive_confirm_accpet_after);

			Runnable confirm = new Runnable() {
				@Override
				public void run() {
					ShareWrapper.getInstance().acceptUser(id, true);
				}
			};

			Runnable cancel = new Runnable() {
				@Override
				public void run() {
					ShareWrapper.getInstance().acceptUser(id, false);
				}
			};

			AnyshareDialog.showCommonDialog(ReceiveActivity.this, message,
					confirm, cancel);

		}
	};

	/**
	 * When receiving becomes ready, switches the title to the content title and the status text to
	 * the loading message.
	 */
	private BroadcastReceiver mBroadcastReceiverForReady = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			mTextSenderName
					.setText(getResources().getString(
							R.string.receive_content_title_text));
			mTextNotify.setText(getResources().getString(
					R.string.receive_loading_text));
		}
	};

	/**
	 * Converts the task's records to model items (finished ones only), loads them into that type's
	 * adapter, hides the group list and shows one detail view, then titles it "type(count
	 * quantifier)". For example, a photo task with 3 finished records gets the photo string, count
	 * 3 and the photo quantifier. Video, contact and app keep the common quantifier, and file
	 * keeps both defaults. Types with no case (such as SMS) leave the group list showing but still
	 * retitle it with the file string and 0.
	 */
	private void showDetailView(DownloadTask task) {
		// Captured before anything changes the title, so back can restore the list's title.
		mSavedTitle = mTextSenderName.getText().toString();

		String quantifier, typeStr;
		typeStr = getString(R.string.file);
		quantifier = getString(R.string.quantifier_common);
		int num = 0;
		switch (task.type) {
		case PHOTO: {
			quantifier = getString(R.string.quantifier_photo);
			typeStr = getString(R.string.photo);

			List<Image> plist = convertImage(task.itemList);
			num = plist.size();

			if (photoGridAdapter == null) {
				photoGridAdapter = new PhotoAdapter2(ReceiveActivity.this,
						false, false);

			}
			detailGridView.setAdapter(photoGridAdapter);
			photoGridAdapter.loadData(plist);

			mListView.setVisibility(View.GONE);
			detailGridView.setVisibility(View.VISIBLE);
			detailGridView.setOnItemClickListener(onItemClickListener);
			break;
		}

		case VIDEO: {
			typeStr = getString(R.string.video);

			List<Video> vlist = convertVideo(task.itemList);
			num = vlist.size();

			if (videoGridAdapter == null) {
				videoGridAdapter = new VideoAdapter2(ReceiveActivity.this,
						detailGridView, false);
			}
			detailGridView.setAdapter(videoGridAdapter);
			videoGridAdapter.loadData(vlist);

			mListView.setVisibility(View.GONE);
			detailGridView.setVisibility(View.VISIBLE);
			detailGridView.setOnItemClickListener(onItemClickListener);
			break;
		}
		case MUSIC: {
			quantifier = getString(R.string.quantifier_music);
			typeStr = getString(R.string.music);

			List<Audio> alist = convertAudio(task.itemList);
			num = alist.size();

			if (audioAdapter == null) {
				audioAdapter = new AudioAdapter(ReceiveActivity.this, false);
			}
			detailListView.setAdapter(audioAdapter);
			audioAdapter.loadData(alist);

			mListView.setVisibility(View.GONE);
			detailListView.setVisibility(View.VISIBLE);
			detailListView.setOnItemClickListener(onItemClickListener);
			break;
		}
		case CONTACT: {

			typeStr = getString(R.string.contact);

			List<Contact> clist = convertContact(task.itemList);
			num = clist.size();

			if (contactAdapter == null) {
				contactAdapter = new ContactAdapter(ReceiveActivity.this);
			}
			detailListView.setAdapter(contactAdapter);

			// Adds the overlay window once, before contacts are loaded into the adapter.
			initOverlay();
			contactAdapter.loadData(clist);
			contactAdapter.init(ReceiveActivity.this);

			mListView.setVisibility(View.GONE);
			detailListView.setVisibility(View.VISIBLE);
			detailListView.setOnItemClickListener(onItemClickListener);

			// bottom
			bottomInfoBar.setVisibility(View.GONE);
			bottomToolbar.setVisibility(View.VISIBLE);
			bottomToolbar.setEnabled(false);
			bottomToolbar.setBackgroundResource(R.drawable.anyshare_comm_gray_btn);
			bottomToolbarText.setText(R.string.choose_contact);
			// Imports every selected contact file. count counts individual ContactInfo entries
			// added, not files, and fail counts files whose restore or add threw; entries added
			// before a throw stay counted. For example, with 2 files where the first yields 3
			// entries and the second throws, the result is 3 succeeded and 1 failed.
			bottomToolbar.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					List<Contact> selection = contactAdapter.getSelection();
					if (selection == null || selection.size() == 0) {
						Toast.makeText(ReceiveActivity.this,
								getString(R.string.did_not_selecte_any_contact),
								Toast.LENGTH_LONG).show();
						return;
					}
					int count = 0;
					int fail = 0;
					for (Contact c : selection) {
						ContactInfo.ContactHandler handler = ContactInfo.ContactHandler
								.getInstance();
						try {
							List<ContactInfo> infoList = handler
									.restoreContacts(c.path);
							for (ContactInfo contactInfo : infoList) {
								handler.addContacts(ReceiveActivity.this,
										contactInfo);
								count++;
							}
						} catch (Exception e) {
							fail++;
							e.printStackTrace();
						}

					}
					if (fail == 0) {
						Toast.makeText(
								ReceiveActivity.this,
								getString(R.string.imported_contact_succeed)
										+ count + getString(R.string.several),
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(
								ReceiveActivity.this,
								getString(R.string.imported_contact_succeed)
										+ count
										+ getString(R.string.several)
										+ getString(R.string.fail)
										+ fail
										+ getString(R.string.several)
										+ "!",
								Toast.LENGTH_LONG).show();
					}
				}
			});
			// The old listener is removed before resetting to unchecked, so the reset does not run
			// deselectAll or relabel the toolbar; a fresh listener is attached afterwards.
			bottomSelectAll.setOnCheckedChangeListener(null);
			bottomSelectAll.setChecked(false);
			bottomSelectAll
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Checking selects all and enables the toolbar; unchecking deselects
							// all but leaves the toolbar enabled. Either way the label shows the
							// new selection count.
							if (isChecked) {
								contactAdapter.selectAll();
								bottomToolbar.setEnabled(true);
								bottomToolbar.setBackgroundResource(R.drawable.anyshare_comm_blue_bt);
							} else {
								contactAdapter.deselectAll();
							}
							bottomToolbarText.setText(getString(R.string.import_contact)
									+ "("
									+ contactAdapter.getSelection().size()
									+ ")");
						}
					});

			break;
		}
		case APP: {
			typeStr = getString(R.string.application);

			List<App> appList = convertApp(task.itemList);
			num = appList.size();

			if (appAdapter == null) {
				appAdapter = new AppAdapter(ReceiveActivity.this, false);
			}
			detailAppGridView.setAdapter(appAdapter);
			appAdapter.loadData(appList);

			mListView.setVisibility(View.GONE);
			detailAppGridView.setVisibility(View.VISIBLE);
			detailAppGridView.setOnItemClickListener(onItemClickListener);
			break;
		}

		case FILE: {
			List<FileInfo> flist = convertFile(task.itemList);
			num = flist.size();

			if (fileAdapter == null) {
				fileAdapter = new FileAdapter(ReceiveActivity.this, false);
			}
			detailListView.setAdapter(fileAdapter);
			fileAdapter.loadData(flist);

			mListView.setVisibility(View.GONE);
			detailListView.setVisibility(View.VISIBLE);
			detailListView.setOnItemClickListener(onItemClickListener);
			break;
		}

		default:
			break;
		}
		mTextSenderName.setText(typeStr + "(" + num + quantifier + ")");
	}

	/**
	 * Keeps only records whose item has a true "is_done" extra. Each Image is filled from the
	 * record description JSON, then its path and tag are set from the item and its bitmap
	 * reference starts empty. Record order is kept.
	 */
	private List<Image> convertImage(List<ShareRecord> list) {
		List<Image> result = new ArrayList<Image>(list.size());
		for (ShareRecord r : list) {
			ContentItem item = r.getItem();
			boolean isDone = item.getBooleanExtra("is_done", false);
			if (isDone) {
				Image photo = new Image();
				photo.fromJson(r.getDescription());
				photo.image = new SoftReference<>(null);
				photo.path = item.getFilePath();
				photo.tag = item;
				Log.i("ReceiveService", "desc: " + r.getDescription());
				result.add(photo);
			}
		}

		return result;
	}

	/**
	 * Casts every item to VideoItem, so a record in a video task holding any other item type
	 * throws ClassCastException.
	 */
	private List<Video> convertVideo(List<ShareRecord> list) {
		List<Video> result = new ArrayList<Video>(list.size());
		for (ShareRecord r : list) {
			VideoItem item = (VideoItem) r.getItem();
			boolean isDone = item.getBooleanExtra("is_done", false);
			if (isDone) {
				Video video = new Video();
				video.fromJson(r.getDescription());
				video.path = item.getFilePath();
				video.tag = item;
				Log.i("ReceiveService", "itemjson: " + item.toJSON().toString());
				Log.i("ReceiveService", "desc: " + r.getDescription());
				result.add(video);
			}
		}

		return result;
	}

	/**
	 * Same filter as convertImage, but the result is sorted by Audio's natural ordering.
	 */
	private List<Audio> convertAudio(List<ShareRecord> list) {
		List<Audio> result = new ArrayList<Audio>(list.size());
		for (ShareRecord r : list) {
			ContentItem item = r.getItem();
			boolean isDone = item.getBooleanExtra("is_done", false);
			if (isDone) {
				Audio audio = new Audio();
				audio.fromJson(r.getDescription());
				audio.path = item.getFilePath();
				audio.tag = item;
				Log.i("ReceiveService", "desc: " + r.getDescription());
				result.add(audio);
			}
		}
		Collections.sort(result);
		return result;
	}

	/**
	 * Filters finished records like the other converters and sorts by Contact's natural ordering;
	 * each path is a contact file that the import button later restores.
	 */
	private List<Contact> convertContact(List<ShareRecord> list) {
		List<Contact> result = new ArrayList<Contact>(list.size());
		for (ShareRecord r : list) {
			ContentItem item = r.getItem();
			boolean isDone = item.getBooleanExtra("is_done", false);
			if (isDone) {
				Contact contact = new Contact();
				contact.fromJson(r.getDescription());
				contact.path = item.getFilePath();
				contact.tag = item;
				Log.i("ReceiveService", "desc: " + r.getDescription());
				result.add(contact);
			}
		}
		Collections.sort(result);
		return result;
	}

	/**
	 * Besides the JSON fields, loads the icon from the received archive and takes size from the
	 * file on disk; File.length gives 0 when the file is missing.
	 */
	private List<App> convertApp(List<ShareRecord> list) {
		List<App> result = new ArrayList<App>(list.size());
		for (ShareRecord r : list) {
			ContentItem item = r.getItem();
			boolean isDone = item.getBooleanExtra("is_done", false);
			if (isDone) {
				App app = new App();
				app.fromJson(r.getDescription());
				app.path = item.getFilePath();
				app.icon = getApkIcon(this, app.path);
				app.size = new File(app.path).length();
				app.tag = item;
				Log.i("ReceiveService", "desc: " + r.getDescription());
				result.add(app);
			}
		}
		return result;
	}

	/**
	 * Finished files keep record order; each icon is chosen by AppUtils from the file path.
	 */
	private List<FileInfo> convertFile(List<ShareRecord> list) {
		List<FileInfo> result = new ArrayList<FileInfo>(list.size());
		for (ShareRecord r : list) {
			ContentItem item = r.getItem();
			boolean isDone = item.getBooleanExtra("is_done", false);
			if (isDone) {
				FileInfo file = new FileInfo();
				file.fromJson(r.getDescription());
				file.path = item.getFilePath();
				file.tag = item;
				file.icon = AppUtils.initFileIcon(file.path, this);
				Log.i("ReceiveService", "desc: " + r.getDescription());
				result.add(file);
			}
		}
		return result;
	}

	/**
	 * Parses the archive without installing it. Pointing sourceDir and publicSourceDir at the
	 * archive lets loadIcon read resources from it. Returns null when the archive cannot be parsed
	 * or the icon load runs out of memory.
	 */
	private static Drawable getApkIcon(Context context, String apkPath) {
		PackageManager pm = context.getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(apkPath,
				PackageManager.GET_ACTIVITIES);
		if (info != null) {
			ApplicationInfo appInfo = info.applicationInfo;
			appInfo.sourceDir = apkPath;
			appInfo.publicSourceDir = apkPath;
			try {
				return appInfo.loadIcon(pm);
			} catch (OutOfMemoryError e) {
				Log.e("ApkIconLoader", e.toString());
			}
		}
		return null;
	}

	/**
	 * Null until initOverlay runs; onDestroy uses that to decide whether to remove the window.
	 */
	private TextView mOverlay;

	/**
	 * Adds a hidden overlay view as an application window, once; onDestroy removes it. Because it
	 * is non-focusable and non-touchable, input still reaches the activity.
	 */
	private void initOverlay() {
		if (mOverlay != null) {
			return;
		}
		mOverlay = (TextView) View.inflate(this,
				R.layout.anyshare_view_overlay, null);
		mOverlay.setVisibility(View.GONE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);

		WindowManager windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(mOverlay, lp);
	}

	/**
	 * Shared by all detail views; dispatches on the clicked item's runtime type, so each adapter
	 * must return App, Contact, FileInfo, Audio, Image or Video items.
	 */
	private OnItemClickListener onItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Object item = parent.getAdapter().getItem(position);
			if (item instanceof App) {
				String path = ((App) item).path;
				installApp(path);
			} else if (item instanceof Contact) {
				// Toggles the contact's selection and check mark, then keeps select-all in step:
				// emptying the selection unchecks it, and selecting every row checks it, each of
				// which fires the select-all listener.
				ContactAdapter ca = (ContactAdapter) parent.getAdapter();
				Contact c = (Contact) parent.getItemAtPosition(position);
				ImageView checkView = (ImageView)view.findViewById(R.id.contact_check);
				if (ca.isSelected(c)) {
					ca.deselect(c);
					checkView.setImageDrawable(null);
					// Deselecting down to zero unchecks select-all, but the toolbar stays enabled.
					if (ca.getSelection().size() == 0) {
						bottomSelectAll.setChecked(false);
					}
				} else {
					ca.select(c);
					// only enable when selection not empty
					bottomToolbar.setEnabled(true);
					bottomToolbar.setBackgroundResource(R.drawable.anyshare_comm_blue_bt);
					// add selected flag
					checkView.setImageResource(R.drawable.common_checkbox_checked);
					// all items selected
					if (ca.getSelection().size() == parent.getCount()) {
						bottomSelectAll.setChecked(true);
					}
				}
				// refresh the selection
				bottomToolbarText.setText(getString(R.string.import_contact)
						+ "(" + contactAdapter.getSelection().size() + ")");
			} else if (item instanceof FileInfo) {
				// plain files are not opened from here
			} else if (item instanceof Audio) {
				AppUtils.openMusic(ReceiveActivity.this, ((Audio) item).path);
			} else if (item instanceof Image) {
				AppUtils.openPhotoBySys(ReceiveActivity.this, ((Image) item).path);
			} else if (item instanceof Video) {
				AppUtils.openVideo(ReceiveActivity.this, ((Video) item).path);
			}
		}

		// Opens the received archive with the package-archive MIME type through a file URI; any
		// exception from starting the activity is only logged, with no message to the user.
		private void installApp(String path) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse("file://" + path),
						"application/vnd.android.package-archive");
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Uses INVISIBLE rather than GONE, so the hidden layout keeps its place.
	 */
	public void showReceived(boolean show) {
		if (show) {
			mNoticeLayout.setVisibility(View.INVISIBLE);
			mUsersLayout.setVisibility(View.VISIBLE);
		} else {
			mNoticeLayout.setVisibility(View.VISIBLE);
			mUsersLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Register task state changed receiver
	 */
	private void registerTaskStateReceiver() {
		try {
			if (mTaskStateReceiver == null) {
				mTaskStateReceiver = new TaskStateReceiver();
			}
			IntentFilter filter = new IntentFilter("Bcast_Action_New_Task");
			filter.addAction("Bcast_Action_Progress_Update");
			filter.addAction("Bcast_Action_Task_Error");
			registerAppReceiver(mTaskStateReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Holds every row holder getChildView binds, keyed by identity since ViewHolder does not
	 * override equals. A recycled holder is re-added as the same object with a new tag, so the set
	 * grows only with the number of holders created.
	 */
	private class TaskStateReceiver extends BroadcastReceiver {

		private HashSet<ViewHolder<DownloadTask>> set = new HashSet<ViewHolder<DownloadTask>>();

		public void bind(ViewHolder<DownloadTask> holder) {
			set.add(holder);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("Bcast_Action_New_Task".equals(action)) {
				// A missing extra gives -1; the group is added only when the service knows it and
				// the adapter exists. Collapse states are then replayed and the list is shown.
				long groupId = intent.getLongExtra(
						"group_id", -1);
				TaskGroup group = ReceiveService.getTaskGroup(groupId);
				if (group != null && listAdapter != null) {
					listAdapter.addGroup(group);
					refreshGroupState();
					showReceived(true);
				}
			} else if ("Bcast_Action_Progress_Update".equals(action)) {
				// Finds the bound row by task id and writes the float progress directly, for
				// example "42.5%". The button is enabled only at exactly 100f. If no row is bound,
				// nothing changes until getChildView redraws from the task's own progress.
				long taskId = intent.getLongExtra(
						"task_id", -1);
				ViewHolder<DownloadTask> h = getViewHolder(taskId);
				if (h != null) {
					float progress = intent.getFloatExtra(
							"Progress", -1f);
					h.progress.setProgress(progress);
					h.txtProgess.setText(progress + "%");
					if (progress == 100f) {
						h.button.setEnabled(true);
					}
				}
			} else if ("Bcast_Action_Task_Error".equals(action)) {
				int code = intent.getIntExtra(
						"Error_Code", -1);
				// Only the three codes getErrorInfo gives their own messages trigger this, and
				// only for a group that reports isError().
				if (code == 8
						|| code == 1
						|| code == 7) {
					long groupId = intent.getLongExtra(
							"group_id", -1);
					TaskGroup group = ReceiveService.getTaskGroup(groupId);
					
					// cancel all task in same group
					if(group != null && group.isError()){
						for (DownloadTask t : group.getTaskList()) {
							// ignore finished tasks in the group
							if (t.getAnnounceProgress() != 100) {
								t.isError = true;
								t.errorCode = code;
							}
						}
						
						if (listAdapter != null) {
							refreshGroupState();
							listAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		}

		/**
		 * Linear search over bound holders; returns the first whose tag has the id, or null.
		 */
		private ViewHolder<DownloadTask> getViewHolder(long id) {
			ViewHolder<DownloadTask> holder = null;
			for (ViewHolder<DownloadTask> h : set) {
				if (h.tag.id == id) {
					holder = h;
					break;
				}
			}
			return holder;
		}
		
		/**
		 * Expands or collapses each group to match its stored flag, since data changes do not keep
		 * these states by themselves.
		 */
		private void refreshGroupState() {
			int size = listAdapter.getGroupCount();
			for (int i = 0; i < size; i++) {
				TaskGroup g = (TaskGroup) listAdapter
						.getGroup(i);
				if (g.isCollapse()) {
					mListView.collapseGroup(i);
				} else {
					mListView.expandGroup(i);
				}
			}
		}
	}

	/**
	 * Groups are TaskGroups and children are their DownloadTask lists. addData and addGroup skip
	 * groups already present by equals, and notify only when something was added.
	 */
	public class ListAdapter extends BaseExpandableListAdapter {

		private List<TaskGroup> mDataList;

		private Context context;

		public ListAdapter(Context context) {
			this.context = context;
			mDataList = new ArrayList<TaskGroup>(0);
		}

		@Override
		public int getGroupCount() {
			return mDataList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return mDataList.get(groupPosition).getTaskList().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mDataList.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return mDataList.get(groupPosition).getTaskList()
					.get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return mDataList.get(groupPosition).getId();
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return mDataList.get(groupPosition).getTaskList()
					.get(childPosition).id;
		}

		/**
		 * Ids are not stable, so the list does not rely on group or task ids to keep row state.
		 */
		@Override
		public boolean hasStableIds() {
			return false;
		}

		/**
		 * Takes the caller's list as its own backing list rather than copying it.
		 */
		public void loadData(List<TaskGroup> dataList) {
			this.mDataList = dataList;
			notifyDataSetChanged();
		}

		public void addData(List<TaskGroup> dataList) {
			boolean added = false;
			for (TaskGroup group : dataList) {
				if (!mDataList.contains(group)) {
					mDataList.add(group);
					added = true;
				}
			}
			if (added) {
				notifyDataSetChanged();
			}
		}

		public void addGroup(TaskGroup group) {
			if (!mDataList.contains(group)) {
				mDataList.add(group);
				notifyDataSetChanged();
			}
		}

		/**
		 * Inflates a new row each time without reusing convertView; the text is the group time as
		 * "HH:mm", the receive-from label and the device name, for example "14:05  <label>:
		 * <device>".
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View view = View.inflate(context, R.layout.anyshare_simple_group_item, null);
			TextView tv = (TextView)view;
			TaskGroup group = mDataList.get(groupPosition);
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			String dateTime = sdf.format(new Date(group.getTime()));

			tv.setText(dateTime
					+ "  "
					+ getString(R.string.commonreceive_receive_from) + ": "
					+ group.getDeviceName());

			return view;
		}

		/**
		 * Reuses convertView and its holder when given, then rebinds the holder to this task and
		 * registers it with the task-state receiver so progress broadcasts can find it. Type,
		 * quantifier and icon come from the task type; SMS and call logs keep the file string and
		 * icon, and files change only the icon.
		 */
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			Log.i("ReceiveAdapter", "★★ getView:" + groupPosition);
			ViewHolder<DownloadTask> holder;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.anyshare_receive_list_item, null);
				holder = new ViewHolder<DownloadTask>();
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				holder.txtNum = (TextView) convertView.findViewById(R.id.txtNum);
				holder.txtSize = (TextView) convertView
						.findViewById(R.id.txtSize);
				holder.txtType = (TextView) convertView
						.findViewById(R.id.txtType);
				holder.txtProgess = (TextView) convertView
						.findViewById(R.id.txtProgess);
				holder.progress = (MyProgressBar) convertView
						.findViewById(R.id.progressbar);
				holder.button = (Button) convertView.findViewById(R.id.button);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder<DownloadTask>) convertView.getTag();
			}

			final DownloadTask task = (DownloadTask) getChild(groupPosition,
					childPosition);
			holder.tag = task;
			String quantifier, typeStr;
			typeStr = getString(R.string.file);
			quantifier = getString(R.string.quantifier_common);
			int iconResId = R.drawable.anyshare_ic_comm_file;
			switch (task.type) {
			case PHOTO: {
				quantifier = getString(R.string.quantifier_photo);
				typeStr = getString(R.string.photo);
				iconResId = R.drawable.anyshare_ic_comm_photo;
				break;
			}

			case VIDEO: {
				typeStr = getString(R.string.video);
				iconResId = R.drawable.anyshare_ic_comm_video;
				break;
			}
			case MUSIC: {
				quantifier = getString(R.string.quantifier_music);
				typeStr = getString(R.string.music);
				iconResId = R.drawable.anyshare_ic_comm_music;
				break;
			}
			case CONTACT: {

				typeStr = getString(R.string.contact);
				iconResId = R.drawable.anyshare_ic_comm_contact;

				break;
			}
			case APP: {
				typeStr = getString(R.string.application);
				iconResId = R.drawable.anyshare_ic_comm_pkg;
				break;
			}
			case SMS: {
				quantifier = getString(R.string.quantifier_sms);
				break;
			}
			case CALLLOG: {
				quantifier = getString(R.string.quantifier_sms);
				break;
			}
			case FILE: {
				iconResId = R.drawable.anyshare_ic_comm_folder;
				break;
			}
			}
			holder.icon.setImageResource(iconResId);
			// The item_num format takes the record count, quantifier and type string in that
			// order.
			holder.txtNum.setText(getString(R.string.item_num, task.itemList.size(), quantifier, typeStr));
			// Total bytes formatted for display, such as "1.2 MB".
			holder.txtSize.setText(Formatter.formatFileSize(context, task.total));
			holder.txtType.setText(getString(R.string.type_str, typeStr));

			// A new listener on each bind captures this row's task, so a recycled row opens the
			// task it now shows; exceptions from the detail view are logged.
			holder.button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						showDetailView(task);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			int progress = task.getAnnounceProgress();
			// The button works only when the task is finished or failed; for example, progress 40
			// without error leaves it disabled and shows "40%".
			if (progress != 100 && !task.isError) {
				// disable show button
				holder.button.setEnabled(false);
			} else {
				holder.button.setEnabled(true);
			}

			holder.progress.setProgress(progress);
			if (task.isError) { // 收取失败
				holder.txtProgess.setText(getErrorInfo(task.errorCode));
			} else {
				holder.txtProgess.setText(progress + "%");
			}
			mTaskStateReceiver.bind(holder);

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	/**
	 * Codes 8, 1 and 7 get their own messages; any other code falls back to the generic
	 * receive-failed text.
	 */
	private String getErrorInfo(int code) {
		String info= getString(R.string.receive_failed);
		switch(code){
		case 8:{	// by user
			info = getString(R.string.user_abort);
			break;
		}
		case 1:{	// network
			info = getString(R.string.network_anomaly);
			break;
		}
		case 7:{	// sd card
			info = getString(R.string.storage_space);
			break;
		}
		}
		return info;
	}

	/**
	 * Created by registerTaskStateReceiver; getChildView binds rows to it and onDestroy
	 * unregisters it.
	 */
	private TaskStateReceiver mTaskStateReceiver;

	/**
	 * Row views for one child plus the item they show; tag is what the task-state receiver matches
	 * by id.
	 */
	public static class ViewHolder<T> {
		ImageView icon;
		TextView txtNum;
		TextView txtSize;
		TextView txtType;
		MyProgressBar progress;
		Button button;
		TextView txtProgess;
		T tag;
	}
	
	/**
	 * After super, resumes the share SDK through both of its resume methods; onPause mirrors this.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		ShareWrapper.getInstance().resume();
		ShareWrapper.getInstance().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		ShareWrapper.getInstance().pause();
		ShareWrapper.getInstance().onPause();
	}

}
