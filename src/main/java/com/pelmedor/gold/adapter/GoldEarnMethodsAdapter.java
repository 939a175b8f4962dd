/*
 * Grid adapter for earn-gold items. Each row shows the item's name and icon, and a red dot whose
 * visibility is asked of NewEarnGoldMethodMessageManager on every bind. A row click first removes
 * that item's dot through the manager, then redraws the grid, then reports the item's URL, name
 * and code to the optional callback.
 */
package com.pelmedor.gold.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.common.image.ImageLoader;
import com.pelmedor.commonlib.R;
import com.pelmedor.gold.controller.IClickEarnItemCallBack;
import com.pelmedor.gold.controller.NewEarnGoldMethodMessageManager;
import com.pelmedor.gold.dto.GoldTupleDTO;

import java.util.List;

/**
 * 赚金币项的宫格：图标、名称，未玩过的项显示红点；点击后清掉红点并回调
 */
public class GoldEarnMethodsAdapter extends BaseAdapter {
	private List<GoldTupleDTO> data;
	private Context context;
	private IClickEarnItemCallBack callBack;

	public GoldEarnMethodsAdapter(List<GoldTupleDTO> data, Context context) {
		this.data = data;
		this.context = context;
	}

	public void setCallBack(IClickEarnItemCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows nothing instead of failing.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_earn_method_gold, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.earn_item_icon);
			holder.name = (TextView) convertView.findViewById(R.id.earn_item_name);
			holder.spot = (ImageView) convertView.findViewById(R.id.earn_item_spot);
			// The holder is stored as the row's tag so recycled rows skip the findViewById
			// lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final GoldTupleDTO dto = data.get(position);
		holder.name.setText(dto.getM_Item2());
		ImageLoader.load(context, holder.icon, dto.getM_Item3(), R.drawable.earn_method_default_gold);
		// The dot is asked for on every bind rather than cached, so it reflects whatever the
		// manager currently records.
		boolean showSpot = NewEarnGoldMethodMessageManager.getManager(context).showNewEarnSpotOnItem(dto.getM_Item1());
		holder.spot.setVisibility(showSpot ? View.VISIBLE : View.GONE);
		// The listener is reattached on each bind because a recycled row may now show a different
		// item.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dot is removed before notifyDataSetChanged, so the redraw already hides it.
				NewEarnGoldMethodMessageManager.getManager(context).removeSpotByEarnCode(dto.getM_Item1());
				notifyDataSetChanged();
				if (callBack != null) {
					// Arguments follow the callback's order: URL from Item4, name from Item2, code
					// from Item1.
					callBack.doClickTask(dto.getM_Item4(), dto.getM_Item2(), dto.getM_Item1());
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView name;
		ImageView spot;
	}
}
