/*
 * Shows a grid of users chosen by id, one cell per entry of the id array, with avatar and name
 * looked up through UserInfoDao on each bind. A null array gives an empty grid. Cells use the same
 * layout and holder shape as VisualGroupInfoAdapter.
 */
package com.jh.ccp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.ccp.bean.UserInfoDTO;
import com.jh.ccp.dao.UserInfoDao;
import com.jh.ccp.view.HeaderView;
import com.pelmedor.commonlib.R;

/**
 * 说明：选取可见人员
 * 
 */
public class VisiblePersonnelAdapter extends BaseAdapter {
    private UserInfoDao userDao;

    /**
     * User ids in display order; the position indexes it directly, so its length is the item
     * count.
     */
    private String[] arrayStrings;

    private Context mContext;

    public VisiblePersonnelAdapter(String[] arrayStrings, Context mContext) {
        this.arrayStrings = arrayStrings;
        this.mContext = mContext;
        // Obtained once and reused for every lookup in setUserInfo.
        userDao = UserInfoDao.getInstance(mContext);
    }

    @Override
    public int getCount() {
        return arrayStrings == null ? 0 : arrayStrings.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflated cells keep their views in a ViewHolder tag, so recycled cells skip
        // findViewById.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView =
                    LayoutInflater.from(mContext).inflate(R.layout.item_grid_group_setting, null);
            holder.headImage = (HeaderView) convertView.findViewById(R.id.header_view);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.removeImage = (ImageView) convertView.findViewById(R.id.remove_btn);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        setUserInfo(holder, position);
        return convertView;
    }

    /**
     * 设置用户头像和名字
     * 
     * @param holder
     * @param position
     */
    private void setUserInfo(ViewHolder holder, int position) {
        String userID = arrayStrings[position];
        UserInfoDTO user = userDao.getUserInfo(userID);
        String user_name = "";
        String userheader = "";
        // A missing record leaves the header URL empty and falls back to the id, so "u1234567"
        // becomes "u1234" and "ab" stays "ab".
        if (user != null) {
            user_name = user.getName();
            userheader = user.getHeaderIcon();
        }
        else {
            // Unknown users show at most the first five characters of their ID.
            user_name = userID.substring(0, Math.min(5, userID.length()));
        }

        // HeaderView gets both the icon URL and the name; for unknown users the URL is the empty
        // string.
        holder.headImage.setImageResource(userheader, user_name);
        holder.nameText.setText(user_name);
    }

    class ViewHolder {
        public HeaderView headImage;

        public TextView nameText;

        public ImageView removeImage;
    }
}
