/*
 * Holds two lists: Image, of FuWuInfoImgEntity from the fragment package, and Total, of
 * FuWuInfoEntity. They are set independently, so either may be null while the other is filled.
 */
package com.rentenex.app.entity;

import com.rentenex.app.fragment.FuWuInfoImgEntity;

import java.util.ArrayList;

public class FuWuInfo2Entity {
	
	private ArrayList<FuWuInfoImgEntity> Image;
	
	private ArrayList<FuWuInfoEntity> Total;

	public ArrayList<FuWuInfoImgEntity> getImage() {
		return Image;
	}

	public void setImage(ArrayList<FuWuInfoImgEntity> image) {
		Image = image;
	}

	public ArrayList<FuWuInfoEntity> getTotal() {
		return Total;
	}

	public void setTotal(ArrayList<FuWuInfoEntity> total) {
		Total = total;
	}
	
	
}
