package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Stand-in for the swipe menu library (not served): a ListView whose rows show, when swiped to the
 * left, the menu that the creator builds for them. Tapping a menu button closes the row and calls
 * the listener with the row's position and the button's index; a swipe to the right closes it.
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public interface OnSwipeListener {
		void onSwipeStart(int position);

		void onSwipeEnd(int position);
	}

	SwipeMenuCreator menuCreator;
	OnMenuItemClickListener menuItemClickListener;
	OnSwipeListener swipeListener;
	MenuAdapter menuAdapter;
	int openPosition = INVALID_POSITION;
	int touchPosition;
	float downX;
	float downY;
	boolean swiping;

	public SwipeMenuListView(Context context) {
		super(context);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.menuItemClickListener = listener;
	}

	public void setOnSwipeListener(OnSwipeListener listener) {
		this.swipeListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		openPosition = INVALID_POSITION;
		menuAdapter = adapter == null ? null : new MenuAdapter(adapter);
		super.setAdapter(menuAdapter);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			touchPosition = pointToPosition((int) downX, (int) downY);
			swiping = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			if (!swiping && touchPosition != INVALID_POSITION
					&& Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
					&& Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				swiping = true;
				// The list stops treating the gesture as a tap or a scroll.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				if (swipeListener != null) {
					swipeListener.onSwipeStart(touchPosition);
				}
			}
			if (swiping) {
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (swiping) {
				swiping = false;
				openPosition = ev.getX() < downX ? touchPosition : INVALID_POSITION;
				menuAdapter.notifyDataSetChanged();
				if (swipeListener != null) {
					swipeListener.onSwipeEnd(touchPosition);
				}
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Wraps each row of the app's adapter beside its menu, which shows only on the open row.
	 */
	class MenuAdapter extends BaseAdapter {
		ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LinearLayout row = (LinearLayout) convertView;
			View content = adapter.getView(position, row == null ? null : row.getChildAt(0), parent);
			if (row == null) {
				row = new LinearLayout(getContext());
				row.setOrientation(LinearLayout.HORIZONTAL);
			}
			row.removeAllViews();
			row.addView(content, new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			if (position == openPosition && menuCreator != null) {
				final SwipeMenu menu = new SwipeMenu();
				menuCreator.create(menu);
				for (int i = 0; i < menu.items.size(); i++) {
					row.addView(createButton(menu, position, i), new LinearLayout.LayoutParams(
							menu.items.get(i).width, ViewGroup.LayoutParams.MATCH_PARENT));
				}
			}
			return row;
		}

		private View createButton(final SwipeMenu menu, final int position, final int index) {
			SwipeMenuItem item = menu.items.get(index);
			TextView button = new TextView(getContext());
			button.setGravity(Gravity.CENTER);
			button.setBackgroundDrawable(item.background);
			if (item.title != null) {
				button.setText(item.title);
				button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
				button.setTextColor(item.titleColor);
			}
			if (item.icon != 0) {
				button.setCompoundDrawablesWithIntrinsicBounds(0, item.icon, 0, 0);
			}
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The row is closed before the listener is called, and the boolean the
					// listener returns is ignored. In the library, the menu closes only when the
					// listener returns false.
					openPosition = INVALID_POSITION;
					notifyDataSetChanged();
					if (menuItemClickListener != null) {
						menuItemClickListener.onMenuItemClick(position, menu, index);
					}
				}
			});
			return button;
		}
	}
}
