/*
 * Contacts adapter with letter groups. getAlpha turns a sortKey into its first ASCII letter in
 * upper case, or "#" when the key is null, blank or starts with anything else. getView shows that
 * letter as a header on the first row of each run of equal letters, and init builds a
 * letter-to-first-position map plus a per-position letter array, which getSections returns. init
 * reads mDataList, so it must run after loadData and again whenever the data changes.
 */
package com.nd.quick.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.anyshare.R;
import com.nd.quick.model.Contact;

import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * 联系人
 */
@SuppressLint("DefaultLocale")
public class ContactAdapter extends BaseFileAdapter<Contact> {
	public ContactAdapter(Context context) {
		super(context);
	}

	public ContactAdapter(Context context, boolean isEditMode) {
		super(context, isEditMode);
	}

	public ContactAdapter(Context context, AbsListView listView) {
		// This constructor ignores listView, so this adapter gets no scroll-driven image loading.
		super(context);
	}

	public static class ViewHolder {
		public TextView alpha;
		public TextView name;
		public TextView number;
		public ImageView check;
	}

	/**
	 * Filled by init and not read anywhere else in this class.
	 */
	private HashMap<String, Integer> alphaIndexer;
	/**
	 * Null until init runs.
	 */
	private String[] sections;

	public void init(Context context) {
		// 各首字母对应的第一个联系人位置
		alphaIndexer = new HashMap<String, Integer>();
		// 每个位置联系人的首字母
		sections = new String[mDataList.size()];

		for (int i = 0; i < mDataList.size(); i++) {
			// 当前联系人的首字母
			String currentStr = getAlpha(mDataList.get(i).sortKey);
			// 前一个联系人
			String preStr = (i - 1) >= 0 ? getAlpha(mDataList.get(i - 1).sortKey) : " ";
			// Only the first row of each run is recorded, so a letter that comes back in a later
			// run overwrites its earlier position. Sort keys "alice", "Bob", "bill" give sections
			// A, B, B and the map {A=0, B=1}.
			if (!preStr.equals(currentStr)) {
				alphaIndexer.put(currentStr, i);
			}
			sections[i] = currentStr;
		}
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = View.inflate(mContext, R.layout.anyshare_adapter_contact_list_item, null);
			holder.alpha = (TextView) view.findViewById(R.id.contact_alpha);
			holder.name = (TextView) view.findViewById(R.id.contact_name);
			holder.number = (TextView) view.findViewById(R.id.contact_number);
			holder.check = (ImageView) view.findViewById(R.id.contact_check);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		Contact contact = mDataList.get(pos);
		// Contacts without a name show their number instead.
		holder.name.setText(contact.name != null && !"".equals(contact.name) ? contact.name
				: contact.value);
		// A null or empty number is shown as a fixed placeholder text.
		holder.number.setText(contact.value != null && !"".endsWith(contact.value) ? contact.value
				: "无此联系人号码");

		String currentStr = getAlpha(contact.sortKey);
		// A single space never equals any getAlpha result, which is always one letter or "#", so
		// the first row always gets a header.
		String previousStr = (pos - 1) >= 0 ? getAlpha(mDataList.get(pos - 1).sortKey) : " ";
		if (!previousStr.equals(currentStr)) {
			holder.alpha.setVisibility(View.VISIBLE);
			holder.alpha.setText(currentStr);
		} else {
			holder.alpha.setVisibility(View.GONE);
		}

		if (mIsEditMode) {
			if (mSelectedList.contains(contact)) {
				holder.check.setImageResource(R.drawable.common_checkbox_checked);
			} else {
				holder.check.setImageResource(R.drawable.common_checkbox_uncheck);
			}
		} else {
			holder.check.setVisibility(View.INVISIBLE);
		}
		return view;
	}

	private String getAlpha(String str) {
		String sortKey;
		if (str == null) {
			sortKey = "#";
		} else {
			// A blank key counts as missing.
			if (str.trim().length() == 0) {
				sortKey = "#";
			} else {

				// Only the first character after trimming counts: " zed" gives "Z", "9lives" gives
				// "#", and a CJK character gives "#" because the pattern matches ASCII letters
				// only.
				char c = str.trim().substring(0, 1).charAt(0);
				Pattern pattern = Pattern.compile("^[A-Za-z]+$");
				if (pattern.matcher(c + "").matches()) {
					sortKey = (c + "").toUpperCase();
				} else {
					sortKey = "#";
				}
			}
		}
		return sortKey;
	}

	/**
	 * Null until init has run.
	 */
	public String[] getSections() {
		return sections;
	}
}
