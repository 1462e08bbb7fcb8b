/*
 * Serializable holder for one grid cell: an image, id, order, selected flag and type, plus its own
 * shake-animation helper created with each item. The full constructor sets orderId equal to id.
 */
package com.youku.lfvideo.app.modules.ugc.widgets.dragGridView;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 频道
 * 
 */
public class ChannelItem implements Serializable {

	private static final long serialVersionUID = -6465237897027410019L;
	/** id */
	public Integer id;
	/** 初始显示 */
	public Integer selected;
	/** 排序 */
	public Integer orderId;
	/** 类型*/
	public Integer type;
	/** 图片 */
	public Bitmap bitmap;
	/** 抖动按钮 */
	public ShakeAnimation shake = new ShakeAnimation(3);

	/**
	 * Leaves every Integer field null; the int getters unbox them and would throw a
	 * NullPointerException until the fields are set.
	 */
	public ChannelItem() {
		super();
	}

	public ChannelItem(int id,Bitmap picbitmap, int selected,
			int type) {
		super();
		this.id = id;
		this.bitmap = picbitmap;
		// A new item starts with its order equal to its id, e.g. id 4 gives orderId 4.
		this.orderId = this.id;
		this.selected = selected;
		this.type = type;
	}
	
	public int getId() {
		return id;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public int getType() {
		return type;
	}

	public int getOrderId() {
		return orderId;
	}

	public Integer getSelected() {
		return selected;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setBitmap(Bitmap picbitmap) {
		this.bitmap = picbitmap;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public void setSelected(Integer selected) {
		this.selected = selected;
	}

	@Override
	public String toString() {
		return "ChannelItem [id=" + id + ", selected=" + selected + "]";
	}

}
