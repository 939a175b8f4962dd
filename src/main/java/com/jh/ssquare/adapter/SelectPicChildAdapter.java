/*
 * Shows the image paths of one folder in a grid where each cell has a thumbnail and a check mark.
 * Selection lives in mSelectList, which holds row positions as strings such as "3" rather than
 * paths. Each bind tags the image and the check mark with the row position under key
 * Integer.MAX_VALUE, and the check mark with itself under Integer.MIN_VALUE, so the two shared
 * click listeners can find their row. Tapping the image opens the preview in the hosting
 * SelectPicShowImageActivity; tapping the check mark toggles selection within maxSelect and then
 * has the activity refresh its title. Both listeners cast the context, so it must be a
 * SelectPicShowImageActivity.
 */
package com.jh.ssquare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.actionbarsherlock.internal.nineoldandroids.animation.AnimatorSet;
import com.actionbarsherlock.internal.nineoldandroids.animation.ObjectAnimator;
import com.jh.app.util.BaseToastV;
import com.jh.common.image.ImageLoader;
import com.jh.ssquare.activity.SelectPicShowImageActivity;
import com.jh.ssquare.view.SelectImageView;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;

/**
 * 文件夹中选择图片Adapter
 */
public class SelectPicChildAdapter extends BaseAdapter
{
    private Context context;
    /**
     * Kept as the caller's own list, so every add or remove here changes what the caller sees.
     */
    private ArrayList<String> mSelectList;
    private int maxSelect;
    protected LayoutInflater mInflater;
    private ArrayList<String> list;

    public SelectPicChildAdapter(Context context, ArrayList<String> list, int maxSelect, ArrayList<String> imgList)
    {
        this.list = list;
        this.context = context;
        this.maxSelect = maxSelect;
        mInflater = LayoutInflater.from(context);
        this.mSelectList = imgList;
    }

    @Override
    public int getCount()
    {
        return list.size();
    }

    @Override
    public String getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent)
    {
        String path = list.get(position);
        ViewHolder viewHolder = null;
        // 复用convertView
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.ssquare_item_grid_selectpic_child, null);
            viewHolder = new ViewHolder();
            viewHolder.mImageView = (SelectImageView) convertView.findViewById(R.id.child_image);
            viewHolder.mCheckBox = (ImageView) convertView.findViewById(R.id.child_checkbox);
            viewHolder.mCheckBox.setOnClickListener(checkBoxClick);
            viewHolder.mImageView.setOnClickListener(imageClick);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
            // A recycled cell first shows the placeholder, so the previous row's picture is
            // cleared before the new one loads.
            viewHolder.mImageView.setImageResource(R.drawable.square_friends_sends_pictures_no);
        }

        // Tags are rewritten on every bind because a recycled cell still holds the position of the
        // row it showed before.
        viewHolder.mCheckBox.setTag(Integer.MAX_VALUE, position);
        viewHolder.mCheckBox.setTag(Integer.MIN_VALUE, viewHolder.mCheckBox);
        viewHolder.mImageView.setTag(Integer.MAX_VALUE, position);
        viewHolder.mCheckBox.setVisibility(View.VISIBLE);
        // The check state is recomputed from mSelectList each time, since a recycled check mark
        // may show another row's state.
        viewHolder.mCheckBox.setImageResource(mSelectList.contains(String.valueOf(position)) ? R.drawable.square_friends_sends_pictures_select_icon_selected
                : R.drawable.square_friends_sends_pictures_select_icon_unselected);
        ImageLoader.getInstance(context).load1(path, viewHolder.mImageView, R.drawable.square_friends_sends_pictures_no, R.drawable.square_image_damage);

        return convertView;
    }

    private View.OnClickListener imageClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            int position = (Integer) v.getTag(Integer.MAX_VALUE);
            ((SelectPicShowImageActivity) context).startImageShow(position);
        }
    };

    private View.OnClickListener checkBoxClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            int position = (Integer) v.getTag(Integer.MAX_VALUE);
            ImageView mCheckBox = (ImageView) v.getTag(Integer.MIN_VALUE);

            // Below the limit a tap toggles; at the limit it can only deselect. With maxSelect 9
            // and nine selected, tapping a selected cell removes it, while tapping an unselected
            // one only shows the toast.
            if (mSelectList.size() < maxSelect)
            {
                if (mSelectList.contains(String.valueOf(position)))
                {
                    // remove with a String argument matches by equals, so "3" removes the entry
                    // for position 3, not the element at index 3.
                    mSelectList.remove(String.valueOf(position));
                }
                else
                {
                    // The bounce animation plays only when a cell becomes selected.
                    addAnimation(mCheckBox);
                    mSelectList.add(String.valueOf(position));
                }

            }
            else
            {
                if (mSelectList.contains(String.valueOf(position)))
                {
                    mSelectList.remove(String.valueOf(position));
                }
                else
                {
                    BaseToastV.getInstance(context).showToastShort(context.getString(R.string.square_str_max_num_nine));
                }

            }
            // The icon is read back from the list after the change, so it matches whichever branch
            // ran, including the toast case where nothing changed.
            mCheckBox.setImageResource(mSelectList.contains(String.valueOf(position)) ? R.drawable.square_friends_sends_pictures_select_icon_selected
                    : R.drawable.square_friends_sends_pictures_select_icon_unselected);
            ((SelectPicShowImageActivity) context).setActionBarTitle();
        }
    };

    public static class ViewHolder
    {
        public SelectImageView mImageView;
        public ImageView mCheckBox;
    }

    /**
     * 添加动画
     * 
     * @param view
     */
    private void addAnimation(View view)
    {
        // Scale keyframes grow from half size to 1.3 and settle at 1.0, applied to both axes
        // together over 150 ms.
        float[] vaules = new float[]
        { 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f, 1.1f, 1.2f, 1.3f, 1.25f, 1.2f, 1.15f, 1.1f, 1.0f };
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", vaules), ObjectAnimator.ofFloat(view, "scaleY", vaules));
        set.setDuration(150);
        set.start();
    }
}
