/*
 * Keeps one shared list of listeners and calls each one's update when notifyUpdate runs. The
 * lazily created single instance lets separate screens register, unregister and notify through the
 * same list.
 */
package com.jh.ssquare.common;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动列表：状态更新
 */
public class ActivityJoinStatusManager {
	private List<IActivityJoinStatusUpdate> updates = new ArrayList<ActivityJoinStatusManager.IActivityJoinStatusUpdate>();
	private static ActivityJoinStatusManager manager;
	public static ActivityJoinStatusManager getInstance()
	{
		if (manager == null)
		{
			manager = new ActivityJoinStatusManager();
		}
		return manager;
	}
	/**
	 * 注册状态更新接口
	 * @param update
	 */
	public void register(IActivityJoinStatusUpdate update)
	{
		updates.add(update);
	}
	/**
	 * 解除注册
	 * @param update
	 */
	public void unRegister(IActivityJoinStatusUpdate update)
	{
		updates.remove(update);
	}
	/**
	 * 通知所有已注册的接口
	 */
	public void notifyUpdate()
	{
		// Listeners run on the caller's thread in registration order. A listener added twice is
		// called twice, and unRegister removes only one of those entries.
		for (IActivityJoinStatusUpdate update : updates)
		{
			update.update();
		}
	}
	/**
	 * 接口 - 活动状态更新
	 */
	public interface IActivityJoinStatusUpdate
	{
		public void update();
	}
}
