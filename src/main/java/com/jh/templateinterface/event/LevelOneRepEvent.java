package com.jh.templateinterface.event;

import android.util.Log;
import com.jh.templateinterface.model.SideiItemDto;

import java.util.List;

/**
 * 一级栏目返回事件
 */
public class LevelOneRepEvent extends Event {

	public LevelOneRepEvent(String msg, int tag) {
		super(msg, tag);
	}

	private boolean success;
	private String name;
	private List<SideiItemDto> list;

	@Override
	void todoSomething() {
		Log.e("send", msg);
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<SideiItemDto> getList() {
		return list;
	}

	public void setList(List<SideiItemDto> list) {
		this.list = list;
	}
}
