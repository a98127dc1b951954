/*
 * Turns a list of AccoutListEntity bills into rows of item_zhandan with two texts: a name cut from
 * the detail string joined to an amount cut from revMoney, and a status label chosen by state. Row
 * views are reused through a ViewHolder stored as the view tag.
 */
package com.rentenex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentenex.app.R;
import com.rentenex.app.entity.AccoutListEntity;

import java.util.List;

public class ZhanDanAdapter extends BaseAdapter {

	private List<AccoutListEntity> accouts = null;
	private LayoutInflater inflater = null;
	private Context context;

	public ZhanDanAdapter(List<AccoutListEntity> accouts, Context context) {
		this.accouts = accouts;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is never reached with it.
		return accouts == null ? 0 : accouts.size();
	}

	@Override
	public Object getItem(int position) {
		return accouts == null ? null : accouts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return accouts == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if(convertView == null){
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_zhandan, null);
			vh.tv_info = (TextView) convertView.findViewById(R.id.tv_info_zhandan);
			vh.tv_state = (TextView) convertView.findViewById(R.id.tv_state_zhandan);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		
		AccoutListEntity entity = accouts.get(position);
		
		// detail must contain the marker character or substring(0, -1) throws; a revMoney without
		// a colon gives r = -1 and keeps the whole string. Example: detail "Rent 应..." gives f = 5
		// and name "Rent"; revMoney "total: 120" gives r = 5 and money "120", shown as "Rent120".
		int f = entity.getDetail().indexOf("应");
		int r = entity.getRevMoney().indexOf(":");
		String name = entity.getDetail().substring(0, f).trim();
		String money = entity.getRevMoney().substring(r + 1).trim();
		
		vh.tv_info.setText(name + money);
		// Only state "0" gets the first label; every other value, including an empty string, gets
		// the second, and a null state would throw.
		if(entity.getState().equals("0")){
			vh.tv_state.setText("未缴清");
		}else{
			vh.tv_state.setText("已缴清");
		}
		
		return convertView;
	}

	final class ViewHolder {
		public TextView tv_info;
		public TextView tv_state;
	}

}
