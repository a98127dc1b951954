/*
 * Feeds a grid of picked bitmaps that holds up to four images plus a trailing add tile. getCount
 * reports one extra cell while fewer than four images are held, and getView draws the add
 * placeholder in that last cell; clear, update and addPic each change the list and refresh the
 * grid.
 */
package com.rentenex.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.rentenex.app.R;

import java.util.ArrayList;

public class MainGridViewAdapter extends BaseAdapter{
	private ArrayList<Bitmap> images; 
	Context context;
	
	public MainGridViewAdapter(Context cont, ArrayList<Bitmap> image){
		context = cont;
		// A null or empty list becomes a new empty list. Otherwise the caller's list is kept by
		// reference, so addPic also adds to it.
		if(image != null && image.size() != 0){
			this.images = image;
		}else{
			this.images = new ArrayList<Bitmap>();
		}
	}
	
	public void clear(){
		images = new ArrayList<Bitmap>();
		notifyDataSetChanged();
	}
	
	public void update(ArrayList<Bitmap> image){
		context = context;
		if(image != null && image.size() != 0){
			this.images = image;
			notifyDataSetChanged();
		}else{
			this.images = new ArrayList<Bitmap>();
			notifyDataSetChanged();
		}
	}
	
	public void addPic(Bitmap bmp){
		this.images.add(bmp);
		notifyDataSetChanged();
	}
	
	public int getImageSize(){
		return this.images.size();
	}
	
	@Override
	public int getCount() {
		// Example: two images give three cells, with positions 0 and 1 showing bitmaps and
		// position 2 the add tile. No images give one add cell, and exactly four images give four
		// cells with no add tile.
		if(images.size() != 4){
			return images.size() + 1; 
		}else{
			return 4;
		}
	}

	@Override
	public Bitmap getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on each call, and convertView is not reused.
		View view = LayoutInflater.from(context).inflate(R.layout.myself_gridview_item, null);
		ImageView iv = (ImageView) view.findViewById(R.id.iv);
		
		if(images.size() == 0){
			iv.setImageResource(R.drawable.picjia);
		}else if(images.size() == 4){
			iv.setImageBitmap(getItem(position));
		}else{
			if(position == getCount() - 1){
				iv.setImageResource(R.drawable.picjia);
			}else{
				iv.setImageBitmap(getItem(position));
			}
		}
		return view;
		
	}

}
