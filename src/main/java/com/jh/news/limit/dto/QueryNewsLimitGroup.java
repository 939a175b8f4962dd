package com.jh.news.limit.dto;

import android.text.TextUtils;

import com.jh.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a news item's limit groups as raw JSON strings, plus a contributor id. Each JSON string is
 * turned into a typed list only when asked for. Authority groups parse into
 * JurisdictionLimitGroupItem and gold groups into GoldLimitGroupItem, both through
 * GsonUtil.parseList.
 */
public class QueryNewsLimitGroup {
	// [{“GroupId”: “”, “Name”: “”, “PicUrl”: “”}]
	private String AuthorityGroup;
	// [{“Gold”: “”, “Name”: “”, “PicUrl”: “”，}]
	private String Gold;
	private String ContributorId;

	public String getContributorId() {
		return ContributorId;
	}

	public void setContributorId(String contributorId) {
		ContributorId = contributorId;
	}

	/** 获取 权限组组列表，并反序列化 */
	public List<JurisdictionLimitGroupItem> getAuthorityGroupFromJson() {
		// A null or empty string returns a new empty list, so empty input never reaches the
		// parser.
		if (TextUtils.isEmpty(AuthorityGroup)) {
			return new ArrayList<JurisdictionLimitGroupItem>();
		} else {
			// Non-empty text is parsed as a JSON array: [{"GroupId": "g1"}] gives a one-item list.
			// Whatever parseList returns is passed back unchanged.
			return GsonUtil.parseList(AuthorityGroup,
					JurisdictionLimitGroupItem.class);
		}
	}

	/** 获取 付费组组列表，并反序列化 */
	public List<GoldLimitGroupItem> getGoldGroupFromJson() {
		// Same empty-string rule as the authority groups.
		if (TextUtils.isEmpty(Gold)) {
			return new ArrayList<GoldLimitGroupItem>();
		} else {
			return GsonUtil.parseList(Gold, GoldLimitGroupItem.class);
		}
	}

	public String getAuthorityGroup() {
		return AuthorityGroup;
	}

	public void setAuthorityGroup(String authorityGroup) {
		AuthorityGroup = authorityGroup;
	}

	public String getGold() {
		return Gold;
	}

	public void setGold(String gold) {
		Gold = gold;
	}
}
