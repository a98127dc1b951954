/*
 * Feeds PhoneEntity items into the shared registration list adapter, so each row's text is that
 * entity's phone string.
 */
package com.rentenex.app.adapter;

import android.content.Context;

import com.rentenex.app.entity.PhoneEntity;

import java.util.List;

/**
 * 产权人手机号码列表的适配器，每项显示一个号码
 */
public class ChanQuanPhoneAdapter extends RegisterListAdapter<PhoneEntity> {

	public ChanQuanPhoneAdapter(List<PhoneEntity> list, Context context) {
		super(list, context);
	}

	@Override
	protected String getName(PhoneEntity item) {
		return item.getPhone();
	}
}
