/*
 * Feeds an array of picture URLs to a grid, one ImageView per URL, sized by how many pictures
 * there are. With more than one picture each cell is a square a quarter of the screen wide; a lone
 * picture gets a square three fifths of the screen wide. The array is supplied through
 * setPicUrlList and may be null, which yields no cells.
 */
package com.jh.ssquare.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jh.common.image.ImageLoader;
import com.pelmedor.commonlib.R;

/** 图片展示适配器 */
public class NoticePicShowAdapter extends BaseAdapter
{
    private AbsListView.LayoutParams layoutParams;
    private int screenWidth;
    private Context mContext;
    private String[] picUrlList;

    public String[] getPicUrlList()
    {
        return picUrlList;
    }

    public void setPicUrlList(String[] picUrlList)
    {
        this.picUrlList = picUrlList;
    }

    public NoticePicShowAdapter(Context context)
    {
        mContext = context;
        screenWidth = ImageLoader.getInstance(mContext).getScreenWidth();
        // Sizes are fixed at construction; a 1080px-wide screen gives 270px grid cells and a 648px
        // single picture.
        layoutParams = new AbsListView.LayoutParams(screenWidth / 4, screenWidth / 4);
        width=screenWidth*3/5;
        
       
    }
int width;
    public int getCount()
    {
        return picUrlList == null ? 0 : picUrlList.length;
    }

    public Object getItem(int position)
    {
        // Returns the position itself, not the URL.
        return position;
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            
            convertView = View.inflate(mContext, R.layout.ssquare_recommend_pic, null);
            ((ImageView) convertView).setScaleType(ImageView.ScaleType.CENTER_CROP);
            
        }
        // Layout params are set on every bind, so a recycled cell takes the size matching the
        // current picture count.
        if (getCount() > 1)
        {
            convertView.setLayoutParams(layoutParams);
            Uri uri = Uri.parse(picUrlList[position]);
            ((ImageView) convertView).setImageURI(uri);

        }else if(getCount()==1){
        	convertView.setLayoutParams(new AbsListView.LayoutParams(width, width));
        	Uri uri = Uri.parse(picUrlList[position]);
            ((ImageView) convertView).setImageURI(uri);
            
        }
        
        return convertView;
    }
   
}
