/*
 * Shows each NoticePraiseDTO's user photo in a grid cell built from ssquare_item_grid_support,
 * loading the URL into a SimpleDraweeView. The list arrives after construction through
 * setmPraiseList, and every getView reads it by position.
 */
package com.jh.ssquare.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jh.ssquare.dto.NoticePraiseDTO;
import com.pelmedor.commonlib.R;

import java.util.List;

public class ShareSupportAdatper extends BaseAdapter {

    /**
     * Only the list reference is replaced, with no notifyDataSetChanged call, so a shown grid
     * keeps its old rows until the caller notifies the adapter.
     */
    public void setmPraiseList(List<NoticePraiseDTO> mPraiseList) {
        this.mPraiseList = mPraiseList;
    }

    private List<NoticePraiseDTO> mPraiseList;
    private Context mContext;

    public ShareSupportAdatper(Context ctx) {
        mContext = ctx;
    }

    @Override
    public int getCount() {
        // A null list, the state before setmPraiseList is first called, counts as zero rows, so
        // getItem and getView are not reached.
        return mPraiseList == null ? 0 : mPraiseList.size();
    }

    @Override
    public Object getItem(int position) {
        return mPraiseList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            // A layout is inflated only when no recycled view is passed in; a recycled view keeps
            // its layout and only gets a new image URI below.
            convertView = View.inflate(mContext, R.layout.ssquare_item_grid_support, null);
        }
        SimpleDraweeView headerview = (SimpleDraweeView) convertView.findViewById(R.id.header_view);
        Uri uri = Uri.parse(mPraiseList.get(position).getUserPhotoUrl());
        headerview.setImageURI(uri);
        return convertView;
    }
}
