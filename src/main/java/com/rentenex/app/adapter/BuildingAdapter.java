/*
 * Supplies building numbers to the shared registration list adapter, which inflates each row and
 * shows whatever getName returns for that item.
 */
package com.rentenex.app.adapter;

import android.content.Context;

import com.rentenex.app.entity.BuildingEntity;

import java.util.List;

/**
 * 注册选择楼栋列表的适配器，每项显示楼号
 */
public class BuildingAdapter extends RegisterListAdapter<BuildingEntity> {

	public BuildingAdapter(List<BuildingEntity> list, Context context) {
		super(list, context);
	}

	@Override
	protected String getName(BuildingEntity item) {
		return item.getBuild();
	}
}
