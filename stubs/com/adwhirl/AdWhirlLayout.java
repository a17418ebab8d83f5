// Stand-in for the AdWhirl ad view: an empty view that fetches and shows no ads.
package com.adwhirl;

import android.app.Activity;
import android.view.View;

public class AdWhirlLayout extends View {
	private int mMaxHeight = Integer.MAX_VALUE ;

	/**
	 * keyAdWhirl is ignored here, whereas the real layout uses the key to fetch its ad
	 * configuration and show ads.
	 */
	public AdWhirlLayout(Activity context, String keyAdWhirl) {
		super(context);
	}

	public void setMaxHeight(int height) {
		mMaxHeight = height ;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getMeasuredWidth(), Math.min(getMeasuredHeight(), mMaxHeight));
	}
}
