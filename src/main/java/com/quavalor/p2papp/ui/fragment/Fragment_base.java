/*
 * Base class for the app's fragments. Each subclass must report a tag, and setTitleText fills the
 * tv_title TextView found inside the view passed as root.
 */
package com.quavalor.p2papp.ui.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.chuangyiyangguang.p2papp.R;

public abstract class Fragment_base extends Fragment {

	public abstract String getFragmentTag();

	/** Sets the title of the title bar included in root. */
	public void setTitleText(View root, String title) {
		((TextView) root.findViewById(R.id.tv_title)).setText(title);
	}
}
