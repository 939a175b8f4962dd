/*
 * Feeds a grid of local image paths for picking pictures, binding each cell through a reused
 * ViewHolder and loading its thumbnail with ImageLoader. The int type fixed at construction
 * decides cell behaviour: 2 shows a checkbox and click handlers, and 3 shows a play overlay and a
 * different error image. Selection lives in mSelectList, the caller's own list holding row
 * positions as strings, so the hosting SelectPicShowImageActivity sees each change directly and is
 * asked to refresh its title after every toggle. When type is 2 the context must be that activity,
 * because both click handlers cast it.
 */
package com.jh.ccp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.actionbarsherlock.internal.nineoldandroids.animation.AnimatorSet;
import com.actionbarsherlock.internal.nineoldandroids.animation.ObjectAnimator;
import com.jh.app.util.BaseToastV;
import com.jh.ccp.activity.SelectPicShowImageActivity;
import com.jh.ccp.utils.ImageLoader;
import com.jh.ccp.utils.ImageLoaderType;
import com.jh.ccp.view.CCPSelectImageView;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;

/****
 * 选择图片对应子页面中间选择图片页面的Adapter
 * 
 */
public class SelectPicChildAdapter extends BaseAdapter {

    private Context context;

    private int type;

    private ArrayList<String> list;

    /**
     * Selected rows are stored as String.valueOf(position), for example "4", not as paths; the
     * list object passed in by the caller is read and changed in place.
     */
    private ArrayList<String> mSelectList;

    protected LayoutInflater mInflater;

    /**
     * Upper bound for new selections; with 0, every tap on an unselected cell only shows the limit
     * toast.
     */
    private int maxSelect = 0;

    public SelectPicChildAdapter(Context c, ArrayList<String> l, int max,
            ArrayList<String> selectlist, int t) {
        list = l;
        context = c;
        maxSelect = max;
        mInflater = LayoutInflater.from(context);
        mSelectList = selectlist;
        type = t;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // 创建View方法
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final String path = list.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.ccp_item_grid_selectpic_child, null);
            holder = new ViewHolder();
            holder.mImageView = (CCPSelectImageView) convertView
                    .findViewById(R.id.child_image);
            holder.mCheckBox = (ImageView) convertView
                    .findViewById(R.id.child_checkbox);
            holder.video_play_btn = (ImageView) convertView
                    .findViewById(R.id.video_play_btn);
            convertView.setTag(holder);
        }
        else {
            // A recycled cell still shows the previous row's bitmap, so it is reset to the
            // placeholder before the new image loads.
            holder = (ViewHolder) convertView.getTag();
            holder.mImageView
                    .setImageResource(R.drawable.friends_sends_pictures_no);

        }
        if (type == 3) {
            holder.video_play_btn.setVisibility(View.VISIBLE);
        }
        else {
            holder.video_play_btn.setVisibility(View.GONE);
        }
        // The tag is rewritten on every bind, so a recycled image view carries the path of its
        // current row.
        holder.mImageView.setTag(path);
        if (type == 2) {
            // Copied into a final local so the anonymous listener can reach this cell's checkbox.
            final ViewHolder holder1 = holder;
            holder.mCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Adding needs free room, but removal works at any size: with maxSelect 9 and
                    // 9 selected, tapping a selected cell drops the count to 8, while tapping an
                    // unselected one only shows the toast.
                    if (mSelectList.size() < maxSelect) {
                        // 选中当前项，如果已经被选中了则取消选中
                        if (mSelectList.contains(String.valueOf(position))) {
                            mSelectList.remove(String.valueOf(position));
                        }
                        else {
                            addAnimation(holder1.mCheckBox);
                            mSelectList.add(String.valueOf(position));
                        }
                    }
                    else {
                        // 同选择的照片最大值则提示选择数目已经饱和
                        if (mSelectList.contains(String.valueOf(position))) {
                            mSelectList.remove(String.valueOf(position));
                        }
                        else {
                            BaseToastV.getInstance(context).showToastShort(
                                    context.getString(R.string.str_max_num_nine));
                        }
                    }
                    // 选择的效果更改
                    holder1.mCheckBox.setImageResource(mSelectList
                            .contains(String.valueOf(position)) ? R.drawable.friends_sends_pictures_select_icon_selected
                                    : R.drawable.friends_sends_pictures_select_icon_unselected);
                    // 刷新标题的显示
                    ((SelectPicShowImageActivity) context).setActionBarTitle();
                }
            });

            // Tapping the picture itself opens the viewer at this row instead of toggling
            // selection.
            holder.mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((SelectPicShowImageActivity) context)
                            .startImageShow(position);
                }
            });
        }
        // 设置checkbox是否可见
        if (type != 2) {
            holder.mCheckBox.setVisibility(View.GONE);
        }
        else {
            // The icon is set from mSelectList on every bind, since a recycled checkbox may still
            // show another row's state.
            holder.mCheckBox.setVisibility(View.VISIBLE);
            // 根据是否选中来设置checkbox的选中效果
            holder.mCheckBox.setImageResource(mSelectList.contains(String
                    .valueOf(position)) ? R.drawable.friends_sends_pictures_select_icon_selected
                    : R.drawable.friends_sends_pictures_select_icon_unselected);
        }
        // 给mImageView设置路径
        ImageLoader.getInstance(context)
                .DisplayImage(
                        path,
                        holder.mImageView,
                        R.drawable.friends_sends_pictures_no,
                        type == 3 ? R.drawable.btn_video_normal
                                : R.drawable.image_damage, ImageLoaderType.Local);// 这里要加载的是本地图片

        return convertView;
    }

    /**
     * Gives the checkbox a quick pop on selection only: both axes run through the keyframes from
     * half size up to 1.3 and settle back to 1.0, all within 150 ms.
     */
    private void addAnimation(View view) {
        float[] vaules = new float[] {
                0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f, 1.1f, 1.2f, 1.3f, 1.25f, 1.2f, 1.15f, 1.1f, 1.0f
        };
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", vaules),
                ObjectAnimator.ofFloat(view, "scaleY", vaules));
        set.setDuration(150);
        set.start();
    }

    /**
     * Holds the three child views found at inflation, so later binds skip findViewById.
     */
    public static class ViewHolder {
        public CCPSelectImageView mImageView;

        public ImageView mCheckBox;

        public ImageView video_play_btn;
    }

}
