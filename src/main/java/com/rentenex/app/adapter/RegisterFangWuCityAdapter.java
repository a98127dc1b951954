/*
 * Shows each CityEntity in the shared registration list adapter by its city string; the superclass
 * keeps the list passed in by reference.
 */
package com.rentenex.app.adapter;

import android.content.Context;

import com.rentenex.app.entity.CityEntity;

import java.util.List;

/**
 * 注册选择城市列表的适配器，每项显示城市名
 */
public class RegisterFangWuCityAdapter extends RegisterListAdapter<CityEntity> {

	public RegisterFangWuCityAdapter(List<CityEntity> list, Context context) {
		super(list, context);
	}

	@Override
	protected String getName(CityEntity item) {
		return item.getCity();
	}
}
