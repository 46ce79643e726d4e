/*
 * Shrinks an activity's first content child to the window's visible height while the soft keyboard
 * is open, and restores the full root-view height when it closes. The size is recomputed on each
 * global layout pass of that view.
 */
package com.dorrevik.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Soft keyboard resizer.
 */
public final class SoftKeyboardResizer {

	/**
	 * 对键盘弹出事件调整内部布局高度
	 * 
	 * @param activity
	 */
	public static void attach(final Activity activity) {
		// No reference needs to be stored, because the layout listener registered in the
		// constructor keeps the instance alive.
		if (activity != null) {
			new SoftKeyboardResizer(activity);
		}
	}

	private FrameLayout.LayoutParams contentParams;

	private View contentView;

	private int lastVisibleHeight;

	private SoftKeyboardResizer(final Activity activity) {
		// 直接以ContentView作为相应keyboard响应的目标View
		final FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		this.contentView = content.getChildAt(0);

		// 监听ContentView的全局变化
		final ViewTreeObserver observer = this.contentView.getViewTreeObserver();
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			// 当键盘弹出或恢复时ContentView会重布局并触发该事件
			@Override
			public void onGlobalLayout() {
				SoftKeyboardResizer.this.resizeForKeyboard();
			}
		});

		this.contentParams = (FrameLayout.LayoutParams) this.contentView.getLayoutParams();
	}

	/**
	 * 获取ContentView有效显示区域高度（即需要缩放的高度）
	 */
	private int getVisibleHeight() {
		final Rect rect = new Rect();
		this.contentView.getWindowVisibleDisplayFrame(rect);
		return rect.bottom - rect.top;
	}

	private void resizeForKeyboard() {

		final int visibleHeight = this.getVisibleHeight();
		// Each resize calls requestLayout, which fires another global layout. This check ends that
		// cycle once the visible height stops changing; the field starts at 0, so the first
		// non-zero height resizes.
		if (visibleHeight == this.lastVisibleHeight) {
			return;
		}

		final View rootView = this.contentView.getRootView();
		final int rootHeight = rootView.getHeight();
		final int keyboardHeight = rootHeight - visibleHeight;
		// A gap larger than a quarter of the root counts as a keyboard. With a 2000 px root and
		// 1200 px visible, 800 > 500, so the height becomes 1200. With 1900 px visible, 100 does
		// not count, and the height returns to 2000.
		if (keyboardHeight > (rootHeight / 4)) {
			// 键盘弹出则调整ContentView的高度
			this.contentParams.height = rootHeight - keyboardHeight;
		} else {
			// 键盘隐藏则恢复原始高度
			this.contentParams.height = rootHeight;
		}

		this.contentView.requestLayout();
		this.lastVisibleHeight = visibleHeight;
	}

}
