/*
 * Backs a ListView with a caller-supplied List, inflating one row layout per item and filling its
 * single TextView with the text a subclass derives through getName. Rows are recycled through a
 * ViewHolder stored as the view's tag, so findViewById runs only once per inflated row.
 */
package com.rentenex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentenex.app.R;

import java.util.List;

/**
 * 注册时各选择列表（城市、小区、楼栋、房间、产权人号码）共用的适配器，每项显示一行文字
 */
public abstract class RegisterListAdapter<T> extends BaseAdapter {
	// 数据源
	private List<T> list;

	private LayoutInflater inflater;

	/**
	 * Holds the caller's list by reference, so later changes appear after notifyDataSetChanged;
	 * the list must not be null, since getCount calls size on it.
	 */
	public RegisterListAdapter(List<T> list, Context context) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_register_list, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_register_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvName.setText(getName(getItem(position)));
		return convertView;
	}

	/**
	 * 每项显示的文字
	 */
	protected abstract String getName(T item);

	final class ViewHolder {
		private TextView tvName;
	}
}
