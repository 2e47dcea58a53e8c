/*
 * Binds Model_msg entries to item_msg rows, reusing convertView when one is given. Each row shows
 * the send time, the detail with its HTML turned into plain text, and a read mark coloured by the
 * status. setDatas replaces the backing list without calling notifyDataSetChanged, so the list
 * shows the new data only after that call.
 */
package com.quavalor.p2papp.ui.view;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.chuangyiyangguang.p2papp.R;
import com.quavalor.p2papp.model.Model_msg;

import java.util.ArrayList;

/** Rows of the message center: send time, read mark and the message as plain text. */
public class ListViewAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Model_msg> datas = new ArrayList<Model_msg>();

	public ListViewAdapter(Context context, String sessionId) {
		this.context = context;
	}

	public void setDatas(ArrayList<Model_msg> datas) {
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A reused row keeps its old views, which is why every field below is set again for each
		// position.
		View view = convertView != null ? convertView : View.inflate(context, R.layout.item_msg, null);
		Model_msg msg = datas.get(position);
		((TextView) view.findViewById(R.id.tv_sendtime)).setText(msg.getSendtime());
		((TextView) view.findViewById(R.id.tv_content)).setText(Html.fromHtml(msg.getDetail()).toString());
		// Only status "1" counts as read. Any other value, null included, shows 未读 in red.
		boolean read = "1".equals(msg.getTatus());
		TextView tv_isread = (TextView) view.findViewById(R.id.tv_isread);
		tv_isread.setText(read ? "已读" : "未读");
		tv_isread.setTextColor(context.getResources().getColor(read ? R.color.c_66 : R.color.red));
		return view;
	}
}
