/*
 * Shows each RoomEntity in the shared registration list adapter by its name, which becomes that
 * row's room-number text.
 */
package com.rentenex.app.adapter;

import android.content.Context;

import com.rentenex.app.entity.RoomEntity;

import java.util.List;

/**
 * 注册选择房间列表的适配器，每项显示房号
 */
public class RoomAdapter extends RegisterListAdapter<RoomEntity> {

	public RoomAdapter(List<RoomEntity> list, Context context) {
		super(list, context);
	}

	@Override
	protected String getName(RoomEntity item) {
		return item.getName();
	}
}
