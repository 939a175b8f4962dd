/*
 * Lists ContactDTO visitors grouped under letter headers. The list starts empty and callers fill
 * it through getContacts. getView reuses rows and shows a header only on the first row of its
 * section, found with getSectionForPosition and getPositionForSection. The name falls back to the
 * account and then to a fixed label. A location appears only for one scene type, and the avatar is
 * loaded unless the contact's scene type is "squareid".
 */
package com.jh.chatcomponent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.common.app.application.AppSystem;
import com.jh.common.image.ImageLoader;
import com.jh.contact.domain.ContactDTO;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VisitorAdapter extends BaseAdapter {
    private List<ContactDTO> contacts;
    private Context context;
    /**
     * Attached only when a row is first inflated, so it must be set before the list first draws;
     * recycled rows keep the listener they were given then.
     */
    private View.OnTouchListener itemTouchListener;
    private SpannableString spannableString;
    private ForegroundColorSpan colorSpan;
    private String sceneType;

    /**
     * Returns the live list; changes made through it are what getCount and getView read.
     */
    public List<ContactDTO> getContacts() {
        return contacts;
    }

    public void setOnTochClickListener(View.OnTouchListener listener) {
        this.itemTouchListener = listener;
    }

    public VisitorAdapter(Context context, String sceneType) {
        contacts = new ArrayList<ContactDTO>();
        this.context = context;
        this.sceneType = sceneType;
        colorSpan = new ForegroundColorSpan(Color.RED);
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (null == convertView) {
            vh = new ViewHolder();
            convertView = View.inflate(context, R.layout.visitor_item_view,
                    null);
            vh.mIvHeader = (ImageView) convertView.findViewById(R.id.iv_header);
            vh.name = (TextView) convertView.findViewById(R.id.tv_name);
            vh.location = (TextView) convertView.findViewById(R.id.tv_location);
            vh.vTag = convertView.findViewById(R.id.tag);
            vh.tvTag = (TextView) convertView.findViewById(R.id.tv_tag);
            convertView.setOnTouchListener(itemTouchListener);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        ContactDTO contact = contacts.get(position);
        int section = getSectionForPosition(position);
        // A header shows only on the first index of its section: if sort letters "B" first occur
        // at index 3, rows 3 shows "B" and rows 4 onward with "B" hide it.
        if (position == getPositionForSection(section)) {
            vh.vTag.setVisibility(View.VISIBLE);
            vh.tvTag.setText(contact.getSortLetters());
        } else {
            vh.vTag.setVisibility(View.GONE);
        }
        contact.getUserid();
        AppSystem.getInstance().readXMLFromAssets("appId.xml", "subId");
        String showName = contact.getName();
        // Falls back from name to account, and to "匿名用户" when both are empty.
        if (TextUtils.isEmpty(showName)) {
            showName = contact.getUserAccount();
        }
        vh.name.setText(TextUtils.isEmpty(showName)?"匿名用户":showName);
        String scenenType = contact.getSceneType() ;
        // Location needs both the adapter's sceneType to equal this fixed id and the contact's own
        // scene type to differ from "squareid"; an empty location shows "未知城市".
        if ("1920af7d-2aae-416c-a5e7-bcd108f91455".equals(sceneType) && !"squareid".equals(scenenType)) {
            vh.location.setVisibility(View.VISIBLE);
            vh.location.setText(TextUtils.isEmpty(contact.getLocation()) ? "未知城市" : contact.getLocation());
        } else {
            vh.location.setVisibility(View.GONE);
        }

        String headUrl = contact.getUrl();
        // Headers are not loaded for "squareid" contacts; their row's image is cleared instead.
        if(!"squareid".equals(scenenType)) {
            // Loaded at 100×100 with cc_user_header as the default image.
            ImageLoader.load(context, vh.mIvHeader, headUrl, R.drawable.cc_user_header,100,100);
        } else {
            vh.mIvHeader.setImageDrawable(null);
        }

        return convertView;
    }

    /**
     * The section is the char code of the first sort letter, e.g. "B" gives 66; a null contact or
     * empty letters give 0.
     */
    public int getSectionForPosition(int position) {
        ContactDTO contact = contacts.get(position);
        if (contact == null || TextUtils.isEmpty(contact.getSortLetters())) {
            return 0;
        }
        return contact.getSortLetters().charAt(0);
    }

    /**
     * Linear scan comparing each uppercased first letter (Locale.CHINA) with the section; returns
     * the first matching index, or -1 if none.
     */
    public int getPositionForSection(int section) {
        int result = -1;
        for (int i = 0; i < getCount(); i++) {
            String sortStr = contacts.get(i).getSortLetters();
            if (!TextUtils.isEmpty(sortStr)) {
                char firstChar = sortStr.toUpperCase(Locale.CHINA).charAt(0);
                if (firstChar == section) {
                    result = i;
                    break;
                }
            }
        }
        return result;
    }

    class ViewHolder {
        ImageView mIvHeader;
        TextView name;
        TextView location;
        View vTag;
        TextView tvTag;
    }

}
