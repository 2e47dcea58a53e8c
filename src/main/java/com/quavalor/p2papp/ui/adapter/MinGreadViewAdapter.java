/*
 * Fills a grid with one cell per Model_adapterFragmentMine, each showing the model's image, left
 * text and right text. Cells follow the holder pattern: a layout is inflated only when the grid
 * passes no view to reuse, and its looked-up children are kept in that view's tag.
 */
package com.quavalor.p2papp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.chuangyiyangguang.p2papp.R;
import com.quavalor.p2papp.model.Model_adapterFragmentMine;

import java.util.List;

public class MinGreadViewAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<Model_adapterFragmentMine> models;
	public MinGreadViewAdapter(Context context,List<Model_adapterFragmentMine> models) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.models = models;
	}

	@Override
	public int getCount() {
		// The list from the constructor is read directly, so it must be non-null.
		return models.size();
	}

	@Override
	public Object getItem(int position) {
		return models.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches a cell's child views so that reused cells skip findViewById.
	 */
	private class ViewHolder {
		ImageView iv_icon;
		TextView tv_bottomLeft;
		TextView tv_bottomRight;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_fragment_mine_gv, null);
			mHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_top);
			mHolder.tv_bottomLeft = (TextView) convertView.findViewById(R.id.tv_bottomLeft);
			mHolder.tv_bottomRight = (TextView) convertView.findViewById(R.id.tv_bottomRight);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		Model_adapterFragmentMine model = models.get(position);
		//填充数据
		mHolder.iv_icon.setImageResource(model.getImageId());
		mHolder.tv_bottomLeft.setText(model.getLeftString());
		// Reused cells are always overwritten here, so a null right text sets 暂无数据 rather than
		// leaving the old cell's text.
		if (model.getRightString() ==null){
			mHolder.tv_bottomRight.setText("暂无数据");
		}else {
			mHolder.tv_bottomRight.setText(model.getRightString());
		}
		
		return convertView;
	}
	
}
