/*
 * A ScrollView whose scrolling can be switched off. While enableScrolling is false, it neither
 * handles its own touches nor intercepts those of its children, so the children receive the whole
 * gesture. Scrolling is on by default.
 */
package com.evnonex.instapicframe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

	public boolean enableScrolling = true;

	
	public MyScrollView(Context context) {
		super(context);
		
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	private boolean scrollingEnabled() {
		return enableScrolling;
	}

	public void setScrolling(boolean enableScroll) {
		this.enableScrolling = enableScroll;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false when disabled leaves the event unconsumed.
		if (scrollingEnabled()) {
			return super.onTouchEvent(ev);
		}

		// Do nothing, disable scrolling
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (scrollingEnabled()) {
			return super.onInterceptTouchEvent(ev);
		}
		
		// Do nothing, disable scrolling
		return false;
	}
}
