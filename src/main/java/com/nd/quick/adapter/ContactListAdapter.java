/*
 * Binds contact items to rows grouped by the upper-cased first letter of their sort name, with a
 * section header shown only on the first row of each group. sectionOf gives each name its group,
 * and getView compares a row's group with the one above it. buildIndex walks the same items in the
 * same way to record where each group starts, and has to be run again after the items change.
 */
package com.nd.quick.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.anyshare.R;
import com.nd.quick.item.ContactItem2;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ContactListAdapter extends BaseListAdapter {
    // CHECKSTYLE:OFF
    public ContactListAdapter(Context context) {
        super(context);
    }

    // CHECKSTYLE:ON

    /**
     * 生成联系人的分组标签，即文本首字符并且大写，非字母归入 "#"
     */
    private static String sectionOf(String text) {
        String section = "#";
        if (text == null) {
            section = "#";
        } else if (text.trim().length() == 0) {
            section = "#";
        } else {
            // Examples: " bob" gives "B", "3com" gives "#", and a name starting with a Chinese
            // character gives "#".
            char c = text.trim().substring(0, 1).charAt(0);
            Pattern pattern = java.util.regex.Pattern.compile("^[A-Za-z]+$");
            Matcher matcher = pattern.matcher(c + "");
            if (matcher.matches()) {
                // 匹配字母
                section = (c + "").toUpperCase();
            } else {
                // 不匹配,归入特殊的部分
                section = "#";
            }
        }
        return section;
    }

    /**
     * 构建序号索引<br/>
     * 数据集若发生变动，需要重新构建索引
     */
    public void buildIndex() {
        // Requires items to be set. A letter is recorded at the position where a run of it begins;
        // if the same letter starts a second run later, that later position overwrites the first.
        sectionIndex = new HashMap();
        sectionLabels = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            ContactItem2 item = (ContactItem2) items.get(i);
            String section = sectionOf(item.sortName);
            // The first item is compared with a space, which sectionOf never returns, so position
            // 0 is always recorded. For sort names Amy, Ann and Bob this gives labels A, A, B and
            // the index A to 0, B to 2.
            String lastSection = i - 1 >= 0 ? sectionOf(((ContactItem2) items.get(i - 1)).sortName) : " ";
            if (!lastSection.equals(section)) {
                sectionIndex.put(section, Integer.valueOf(i));
            }
            sectionLabels[i] = section;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ContactHolder holder;
        if (convertView == null) {
            holder = new ContactHolder();
            convertView = View.inflate(context, R.layout.anyshare_adapter_contact_list_item, null);
            holder.alphaText = (TextView) convertView.findViewById(R.id.contact_alpha);
            holder.nameText = (TextView) convertView.findViewById(R.id.contact_name);
            holder.numberText = (TextView) convertView.findViewById(R.id.contact_number);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.contact_check);
            convertView.setTag(holder);
        } else {
            holder = (ContactHolder) convertView.getTag();
        }
        ContactItem2 item = (ContactItem2) items.get(position);
        // A contact with a null or empty name shows its summary in the name line instead.
        holder.nameText.setText(item.name == null || "".equals(item.name) ? item.summary : item.name);
        // An empty string ends with another string only when that string is also empty, so the
        // placeholder text appears for a null or empty summary.
        holder.numberText.setText(item.summary == null || "".endsWith(item.summary) ? "无此联系人号码" : item.summary);
        String section = sectionOf(item.sortName);
        // Recomputed on each bind instead of read from sectionLabels, so headers stay correct even
        // when buildIndex has not been run.
        String lastSection = position - 1 >= 0 ? sectionOf(((ContactItem2) items.get(position - 1)).sortName) : " ";
        if (lastSection.equals(section)) {
            holder.alphaText.setVisibility(View.GONE);
        } else {
            holder.alphaText.setVisibility(View.VISIBLE);
            holder.alphaText.setText(section);
        }
        if (checkable) {
            if (selected.contains(item)) {
                holder.checkIcon.setImageResource(R.drawable.common_checkbox_checked);
            } else {
                holder.checkIcon.setImageResource(R.drawable.common_checkbox_uncheck);
            }
        } else {
            holder.checkIcon.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Group label to first position, filled by buildIndex.
     */
    private HashMap sectionIndex;
    /**
     * Group label for each position, filled by buildIndex.
     */
    private String sectionLabels[];
}
