/*
 * Adapts a list of news search results into rows that show the title, the creation date as
 * month.day and two icons. One icon appears when a news item carries gold-group entries and the
 * other when it carries authority-group entries. Rows are recycled through a ViewHolder stored as
 * each row's tag.
 */
package com.jh.news.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.news.news.model.ReturnNewsDTO;
import com.pelmedor.commonlib.R;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 新闻搜索适配器
 *
 */
public class NewsSearchAdapter extends BaseAdapter {

	private List<ReturnNewsDTO> listInner = null;
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * This string equals the value of Context.LAYOUT_INFLATER_SERVICE.
	 */
	private String inflater = "layout_inflater";
	/**
	 * Dates are shown as month and day only; a creation date of 5 March renders as "03.05".
	 */
	private SimpleDateFormat format = new SimpleDateFormat("MM.dd");

   /**
    * 构造方法
    * @param context 上下文
    */
	public NewsSearchAdapter(Context context) {
		// This constructor leaves the list null. setList is needed before use.
		layoutInflater = (LayoutInflater)context.getSystemService(inflater);
		this.context = context;
	}
	/**
	 * Keeps the caller's list object, so addItem also appends to that list.
	 */
	public NewsSearchAdapter(Context context,List<ReturnNewsDTO> list) {
		layoutInflater = (LayoutInflater)context.getSystemService(inflater);
		this.listInner = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return listInner.size();
	}

	@Override
	public Object getItem(int position) {
		return listInner.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Requires a list from the constructor or setList, and notifies the view after each single
	 * add.
	 */
	public void addItem(ReturnNewsDTO mNewsDTO) {
    	listInner.add(mNewsDTO);
    	notifyDataSetChanged();
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when nothing can be recycled.
		if (convertView == null) {
			
			convertView = layoutInflater.inflate(R.layout.news_search_list, null);
			holder = new ViewHolder();

			holder.img = (ImageView) convertView.findViewById(R.id.news_search_list_arrow);
			holder.title = (TextView) convertView.findViewById(R.id.news_search_list_title);
			holder.date = (TextView) convertView.findViewById(R.id.news_search_list_date);
			holder.paperName = (TextView) convertView.findViewById(R.id.news_search_list_paper);
			holder.gold_limit = (ImageView) convertView.findViewById(R.id.news_search_gold_limit);
			holder.jurisdiction_limit = (ImageView) convertView.findViewById(R.id.news_search_jurisdiction_limit);
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ReturnNewsDTO newsDTO = listInner.get(position);
		holder.title.setText(newsDTO.getTitle());
		// getCreatedDate must be non-null for formatting.
		holder.date.setText(format.format(newsDTO.getCreatedDate()));
		holder.date.setText(format.format(newsDTO.getCreatedDate()));
		checkLimitType(holder,newsDTO);
		
		return convertView;
	}
	/**
     * init views
     */
    static public class ViewHolder {
        private TextView paperName;
        private TextView date;
        private TextView title;
        private ImageView img;
        private ImageView gold_limit;
        private ImageView jurisdiction_limit;
    }
    
    /**
     * Replaces the list reference without copying and refreshes the rows.
     */
    public void setList(List<ReturnNewsDTO> list) {
 		this.listInner = list;
 		notifyDataSetChanged();
 	}
    
    /**
	 * 检查当前状态和要显示的图标
	 * @param holder
	 * @param newsDTO
	 */
	private void checkLimitType(ViewHolder holder,ReturnNewsDTO newsDTO){
		// Each helper returns true when its group is absent. For example, a news item with a
		// two-entry gold group yields false, so the gold icon becomes visible.
		if(newsHasGoldLimit(newsDTO)){
			holder.gold_limit.setVisibility(View.GONE);
		}else {
			holder.gold_limit.setVisibility(View.VISIBLE);
		}
		if (newsHasJurisdictionLimit(newsDTO)) {
			holder.jurisdiction_limit.setVisibility(View.GONE);
		}else {
			holder.jurisdiction_limit.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 新闻是否不含权限限制
	 * @param news
	 * @return
	 */
	private boolean newsHasJurisdictionLimit(ReturnNewsDTO news) {
		// A null news item or a null or empty authority group returns true, which hides the
		// authority icon.
		if(news!=null&&news.getAuthorityGroupFromJson() != null && news.getAuthorityGroupFromJson().size() >0)return false;
		return true;
	}
	
	/**
	 * 新闻是否不含阅读消耗金币
	 * @param news
	 * @return
	 */
	private boolean newsHasGoldLimit(ReturnNewsDTO news) {
		// A null news item or a null or empty gold group returns true, which hides the gold icon.
		if(news == null || news.getGoldGroupFromJson() == null || news.getGoldGroupFromJson().size() == 0)return true;
		return false;
	}
}
