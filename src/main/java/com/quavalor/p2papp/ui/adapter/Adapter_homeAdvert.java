/*
 * Feeds three image views to a ViewPager as a rotating set, reporting 300 pages and mapping each
 * page onto one of the three images. destroyItem removes nothing, so instantiateItem detaches an
 * image itself before adding it again.
 */
package com.quavalor.p2papp.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class Adapter_homeAdvert extends PagerAdapter {
	@Override
	public int getCount() {
		return 300;
	}

	private List<ImageView> imageViews = new ArrayList<ImageView>();

	public Adapter_homeAdvert(List<ImageView> imageViews) {
		this.imageViews = imageViews;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

	public Object instantiateItem(ViewGroup container, int position) {
		// Page 7 maps to index 1, and the list must hold at least three images.
		final int index = position % 3;
		ImageView iv = imageViews.get(index);
		// A view can have only one parent, so once all three are attached the image is removed
		// before addView attaches it again.
		if (container.getChildCount() == 3) {  
			container.removeView(iv);
           }  
		container.addView(iv);
		switch (index) {
		case 0:
			imageViews.get(index).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					System.out.println("点击了==0");
				}
			});
			break;
		case 1:
			imageViews.get(index).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					System.out.println("点击了==1");
				}
			});
			break;
		case 2:
			imageViews.get(index).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					System.out.println("点击了==2");
				}
			});
			break;
		}
		return iv;
	}
}
