/*
 * Drives a group-detail member grid whose cells are the members in list order, followed in normal
 * mode by an add cell and a remove cell. The flag switches to removal mode, in which only members
 * are counted and every cell shows the remove badge. getCount and getView must agree on this
 * layout: positions below the list size are members, position size is the add cell, and size + 1
 * is the remove cell.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：群组详情
 */
public class VisualGroupInfoAdapter extends BaseAdapter {

    private boolean flag = false;//判断是否显示移除好友图标
    private UserInfoDao userDao;

    private List<String> groupUserList;

    private Context mContext;

    /**
     * Changing the mode does not redraw by itself; the adapter must be notified so that getCount
     * and the badges are recomputed.
     */
    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean isFlag() {
        return flag;
    }

    public VisualGroupInfoAdapter(List<String> groupUserList, Context mContext) {
        this.groupUserList = groupUserList;
        this.mContext = mContext;
        userDao = UserInfoDao.getInstance(mContext);
    }

    /**
     * Swaps only the list reference; the grid shows the new members after the adapter is notified.
     */
    public void setGroupUserList(ArrayList<String> groupUserList) {
        this.groupUserList = groupUserList;
    }

    @Override
    public int getCount() {
        int total = 0;
        // Normal mode counts members plus two action cells, so 4 members give 6. A null list or a
        // single member yields 2; with one member these are the member and the add cell, and no
        // remove cell appears.
        if (flag == false) {
            if (groupUserList == null || groupUserList.size() == 1) {
                total = 2;
            } else {
                total = groupUserList.size() + 2;//成员之后是添加按钮和移除按钮
            }
        } else {
            // Removal mode drops the action cells, yet an empty list still reports one cell.
            if (groupUserList.size() == 0) {
                total = 1;
            } else {
                total = groupUserList.size();
            }

        }
        return total;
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
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_group_setting, null);
            holder.headImage = (HeaderView) convertView.findViewById(R.id.header_view);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.removeImage = (ImageView) convertView.findViewById(R.id.remove_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //先显示组成员，其后依次是添加按钮和移除按钮
        if (groupUserList != null && position < groupUserList.size()) {
            setUserInfo(holder, position);
        } else if (groupUserList == null && position == 0 || groupUserList != null && position == groupUserList.size()) {
            setAddUser(holder);
        } else if (groupUserList != null && position == groupUserList.size() + 1) {
            holder.headImage.setImageResource(R.drawable.selector_remove_user);
            holder.nameText.setText("");
        }

        //控制是否显示移除好友图标
        holder.removeImage.setVisibility(flag ? View.VISIBLE : View.GONE);
        return convertView;
    }
    /**
     * 创建群组，加好友
     */
    private void setAddUser(ViewHolder holder) {
        holder.headImage.setImageResource(R.drawable.selector_add_user);
        holder.nameText.setText("");
    }

    /**
     * 设置用户头像和名字
     *
     * @param holder
     * @param position
     */
    private void setUserInfo(ViewHolder holder, int position) {
        // Same lookup as in VisiblePersonnelAdapter: known users show their stored name and icon,
        // while unknown ones get an empty URL and a shortened id.
        String userID = groupUserList.get(position);
        UserInfoDTO user = userDao.getUserInfo(userID);
        String user_name = "";
        String userheader = "";
        if (user != null) {
            user_name = user.getName();
            userheader = user.getHeaderIcon();
        } else {
            // Unknown users show at most the first five ID characters.
            user_name = userID.substring(0, Math.min(5, userID.length()));
        }

        holder.headImage.setImageResource(userheader, user_name);
        holder.nameText.setText(user_name);
    }



    class ViewHolder {
        public HeaderView headImage;

        public TextView nameText;

        public ImageView removeImage;
    }
}
