/*
 * Shows hot topics as rows of a name and an image, inflating a row only when no recycled view is
 * offered and caching its two child views in a Holder stored as the row's tag. A null list passed
 * to the constructor is replaced by an empty one, so getCount returns 0 instead of failing.
 */
package com.jh.ssquare.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jh.ssquare.dto.HotTopicDTO;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.List;

public class HotTopicAdapter extends BaseAdapter{

	private Context context;
	private List<HotTopicDTO> list = new ArrayList<HotTopicDTO>();
	protected LayoutInflater mInflater;
	
	public HotTopicAdapter(Context context , List<HotTopicDTO> list){
		this.context = context;
		this.list =(list == null ? new ArrayList<HotTopicDTO>() : list) ;
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
			return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class Holder{
		public  TextView more_topic_tv;
		public  SimpleDraweeView more_topic_iv;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// Only a newly inflated row runs the findViewById lookups; a recycled row gets its Holder
		// back from the tag.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.ssquare_more_topic_item, null);
			holder =new Holder();
			holder.more_topic_tv = (TextView)convertView.findViewById(R.id.more_topic_tv);
			holder.more_topic_iv = (SimpleDraweeView) convertView.findViewById(R.id.more_topic_iv);
			convertView.setTag(holder);
		}else{
			holder  =(Holder) convertView.getTag();
		}
		HotTopicDTO htd = this.list.get(position);
		String name =htd.getTopicName();
		String url = htd.getPhotoUrl();
		holder.more_topic_tv.setText(name);
		// The photo URL is parsed into a Uri and the drawee view loads the image from it.
		Uri uri = Uri.parse(url);
		holder.more_topic_iv.setImageURI(uri);
		return convertView;
	}

	
}
