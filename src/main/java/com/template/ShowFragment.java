package com.template;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;

import com.jh.common.app.application.AppSystem;
import com.jh.news.forum.ui.ForumFragment;
import com.jh.news.imageandtest.activity.CustomWebviewFragment;
import com.jh.news.imageandtest.activity.SlidiTemType_AtlasFragment;
import com.jh.news.imageandtest.activity.SlidiTemType_CardFragment;
import com.jh.news.imageandtest.activity.SlidiTemType_ListFragment;
import com.jh.news.imageandtest.bean.PartCurrentIndexDto;
import com.jh.templateinterface.interfaces.BaseFragment_;
import com.jh.templateinterface.interfaces.IShowFragment;
import com.jh.templateinterface.model.SideiItemDto;
import com.jh.util.GsonUtil;
import com.norvinor.CommerciaPlug_in;

import java.util.HashMap;
import java.util.Map;

/**
 * 显示fragment处理类
 */
public class ShowFragment implements IShowFragment {
	private static ShowFragment instance = null;
	private Map<String, PartCurrentIndexDto> currentIndexDtoMap = new HashMap<String, PartCurrentIndexDto>();

	private ShowFragment() {

	}

	/**
	 * Lazy singleton without synchronization; expects calls from a single thread.
	 */
	public static ShowFragment getInstance() {
		if (instance == null) {
			instance = new ShowFragment();
		}
		return instance;
	}

	@Override
	public BaseFragment_ getFragment(SideiItemDto sideiItemDto,
			BaseFragment_ fragment) {
		// The saved scroll/index state is keyed by part id. It is taken out once for the part
		// being shown, and the outgoing fragment's parent id gets a null entry. The index is
		// passed to the new fragment only when a current fragment was given.
		PartCurrentIndexDto currentIndexDto = null;
		if (fragment != null) {
			if (currentIndexDtoMap != null) {
				if (currentIndexDtoMap.get(sideiItemDto.getPartId()) != null) {
					currentIndexDto = currentIndexDtoMap.remove(sideiItemDto
							.getPartId());
				}
				currentIndexDtoMap.put(fragment.getParentId(), null);
			}
		}
		BaseFragment_ fragment_;
		String partid = sideiItemDto.getPartId();
		String partName = sideiItemDto.getPartName();
		int homeCount = sideiItemDto.getHomeCount();
		// Order status picks the fragment: 2 atlas, 3 card, 4 web view of linkUrl, 5 forum, 7
		// commercial plug-in fragment, anything else list.
		if (sideiItemDto.getOrderStatus() == 2) {
			fragment_ = new SlidiTemType_AtlasFragment(partid, currentIndexDto,
					partName, sideiItemDto.getOrderStatus(), homeCount,
					sideiItemDto.isIsContributor(), sideiItemDto.getFlag(),sideiItemDto.getSquareId(),sideiItemDto.getSquareName(),sideiItemDto.getAssociationId());
		} else if (sideiItemDto.getOrderStatus() == 3) {
			fragment_ = new SlidiTemType_CardFragment(partid, currentIndexDto,
					partName, sideiItemDto.getOrderStatus(), homeCount,
					sideiItemDto.isIsContributor(), sideiItemDto.getFlag(),sideiItemDto.getSquareId(),sideiItemDto.getSquareName(),sideiItemDto.getAssociationId());
		} else if (sideiItemDto.getOrderStatus() == 4) {
			fragment_ = new CustomWebviewFragment(sideiItemDto.getLinkUrl(),
					sideiItemDto.getPartName());
		} else if (sideiItemDto.getOrderStatus() == 5) {
			fragment_ = new ForumFragment(partid, currentIndexDto, partName,
					sideiItemDto.getOrderStatus(), homeCount,
					sideiItemDto.isIsContributor(), sideiItemDto.getFlag(),sideiItemDto.getSquareId(),sideiItemDto.getSquareName(),sideiItemDto.getAssociationId());
		} else if (sideiItemDto.getOrderStatus() == 7) {
			// The commercial plug-in takes the index state as a JSON string rather than a
			// PartCurrentIndexDto.
			String currentIndexJson=GsonUtil.format(currentIndexDto);
			SharedPreferences pre = AppSystem.getInstance().getContext().getSharedPreferences("partlist", Context.MODE_PRIVATE);
			String partListJson = pre.getString("partlist", null);
			fragment_ = CommerciaPlug_in.getInstance().getCommerciaFragment(sideiItemDto.getPartId(), currentIndexJson, partName,sideiItemDto.getOrderStatus(), sideiItemDto.getHomeCount(), sideiItemDto.isIsContributor(),null, sideiItemDto.getFlag(),sideiItemDto.getSquareId(),sideiItemDto.getSquareName(),sideiItemDto.getAssociationId());
		}  else {
			fragment_ = new SlidiTemType_ListFragment(partid, currentIndexDto,
					partName, sideiItemDto.getOrderStatus(), homeCount,
					sideiItemDto.isIsContributor(), sideiItemDto.getFlag(),sideiItemDto.getSquareId(),sideiItemDto.getSquareName(),sideiItemDto.getAssociationId());
		}

		return fragment_;
	}

	@Override
	public Fragment getFragment(String type) {
		Fragment fragment_ = null;
		return fragment_;
	}
}
