/*
 * One ranking row. RankDao stores all four fields as columns and reads them back in Rank order.
 * RankTrend is a plain int, so values outside -1 to 1 pass through unchanged.
 */
package com.pelmedor.gold.dto;

/**
 * 收入排行：RankTrend -1 下降，0 持平，1 上升
 */
public class UserIncomeDTO {
	private int Rank;
	private String UserName;
	private long TotalIncome;
	private int RankTrend;

	public int getRank() {
		return Rank;
	}

	public void setRank(int rank) {
		Rank = rank;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public long getTotalIncome() {
		return TotalIncome;
	}

	public void setTotalIncome(long totalIncome) {
		TotalIncome = totalIncome;
	}

	public int getRankTrend() {
		return RankTrend;
	}

	public void setRankTrend(int rankTrend) {
		RankTrend = rankTrend;
	}
}
