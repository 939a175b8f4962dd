/*
 * Keeps one static list of locally provided earn-gold items, shared by all callers and starting
 * empty. Callers get a fresh ArrayList each time, so changing the returned list never alters the
 * shared one.
 */
package com.pelmedor.gold.controller;

import com.pelmedor.gold.dto.GoldTupleDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地(用户自建)应用提供的赚金币项。这类项没有网址，名称即要启动的类名
 */
public class LocalAppManager {
	private static List<GoldTupleDTO> userEarnMethodItems = new ArrayList<GoldTupleDTO>();

	/** 返回本地赚金币项的副本，调用方可以随意追加到自己的列表 */
	public static List<GoldTupleDTO> getUserEarnMethodItems() {
		return new ArrayList<GoldTupleDTO>(userEarnMethodItems);
	}
}
