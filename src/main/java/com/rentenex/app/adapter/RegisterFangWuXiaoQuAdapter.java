/*
 * Shows each XiaoQuEntity in the shared registration list adapter, using its getShequ value as the
 * row text.
 */
package com.rentenex.app.adapter;

import android.content.Context;

import com.rentenex.app.entity.XiaoQuEntity;

import java.util.List;

/**
 * 注册选择小区列表的适配器，每项显示小区名
 */
public class RegisterFangWuXiaoQuAdapter extends RegisterListAdapter<XiaoQuEntity> {

	public RegisterFangWuXiaoQuAdapter(List<XiaoQuEntity> list, Context context) {
		super(list, context);
	}

	@Override
	protected String getName(XiaoQuEntity item) {
		return item.getShequ();
	}
}
