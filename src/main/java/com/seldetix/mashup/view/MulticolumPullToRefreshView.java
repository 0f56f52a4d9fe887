/*
 * A vertical LinearLayout that stacks a header, the inflated content view and a footer. It moves
 * all three only by changing the header's top margin: -headerHeight is the rest position, 0 shows
 * the whole header, and -(headerHeight + footerHeight) pulls the whole footer into view. Touch
 * handling uses the content's scrollability to decide whether a drag is a pull down or a pull up,
 * and it moves the margin by half of each finger step. On release it either enters the refreshing
 * state and calls the listener, or snaps back. While either side is refreshing, no new pull starts
 * until the matching complete method resets that state.
 */
package com.seldetix.mashup.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seldetix.mashup.R;

/**
 * 下拉刷新、上拉加载更多的容器：包住布局里的一个列表（ListView、GridView等），
 * 顶部加刷新头、底部加加载尾。列表到顶时下拉出现刷新头，到底时上拉出现加载尾，
 * 拉够高度松手即回调监听者，数据回来后调用 onHeaderRefreshComplete / onFooterRefreshComplete 收起。
 */
public class MulticolumPullToRefreshView extends LinearLayout {

	/**
	 * The header and footer states. REFRESHING blocks new pulls in isRefreshViewScroll.
	 */
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;

	/**
	 * The direction of the current drag. isRefreshViewScroll sets it, and each down and each
	 * release resets it.
	 */
	private static final int PULL_NONE_STATE = -1;
	private static final int PULL_UP_STATE = 0;
	private static final int PULL_DOWN_STATE = 1;

	/** 下拉刷新是否可用 */
	private boolean mEnablePullDown = true;
	/** 上拉加载是否可用 */
	private boolean mEnablePullUp = true;

	/**
	 * The raw screen Y of the last event handled. Raw coordinates are not affected when the margin
	 * shifts this view's children.
	 */
	private int mLastMotionY;
	private int mTouchSlop;
	private View mHeaderView;
	private View mFooterView;
	private View mContentView;
	private int mHeaderViewHeight;
	private int mFooterViewHeight;
	private TextView mHeaderTextView;
	private TextView mFooterTextView;
	private ProgressBar mHeaderProgressBar;
	private ProgressBar mFooterProgressBar;
	private int mHeaderState = PULL_TO_REFRESH;
	private int mFooterState = PULL_TO_REFRESH;
	private int mPullState = PULL_NONE_STATE;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(MulticolumPullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		public void onFooterRefresh(MulticolumPullToRefreshView view);
	}

	public MulticolumPullToRefreshView(Context context) {
		super(context);
		init();
	}

	public MulticolumPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		mHeaderView = inflater.inflate(R.layout.refresh_header, this, false);
		mHeaderTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.pull_to_refresh_progress);
		// The header is measured before any layout, so its height is known for the hidden negative
		// margin.
		mHeaderViewHeight = measureHeight(mHeaderView);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
		// 头部藏在顶部之上
		params.topMargin = -mHeaderViewHeight;
		addView(mHeaderView, params);
	}

	private int measureHeight(View child) {
		// UNSPECIFIED in both directions gives the view's natural height from its layout.
		child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return child.getMeasuredHeight();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 布局里的列表在头部之后
		if (getChildCount() > 1) {
			mContentView = getChildAt(1);
		}
		mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_footer, this, false);
		mFooterTextView = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.pull_to_load_progress);
		mFooterViewHeight = measureHeight(mFooterView);
		// The footer is added after the content, below the visible area, until the negative margin
		// pulls everything up.
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			mPullState = PULL_NONE_STATE;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mLastMotionY;
			// Intercepts only past the touch slop and only when the content cannot scroll further
			// that way, so normal scrolling and taps still reach the list. isRefreshViewScroll
			// also records the direction.
			if (Math.abs(deltaY) > mTouchSlop && isRefreshViewScroll(deltaY)) {
				// Resetting the reference here makes the first move handled in onTouchEvent count
				// from the point of interception.
				mLastMotionY = y;
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			mPullState = PULL_NONE_STATE;
			// Returning true on down keeps the rest of the gesture coming here when no child
			// consumed it.
			return true;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mLastMotionY;
			// When no child took the down, the direction can still be unknown here, so the first
			// qualifying move decides it.
			if (mPullState == PULL_NONE_STATE && !isRefreshViewScroll(deltaY)) {
				break;
			}
			if (mPullState == PULL_DOWN_STATE) {
				// Each call adds only the step since the last event, because mLastMotionY is
				// updated just below.
				headerPrepareToRefresh(deltaY);
			} else if (mPullState == PULL_UP_STATE) {
				footerPrepareToRefresh(deltaY);
			}
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int topMargin = getHeaderTopMargin();
			if (mPullState == PULL_DOWN_STATE) {
				// The header must be fully shown, with a margin of 0 or more, to refresh.
				// Otherwise it snaps back out of view.
				if (topMargin >= 0) {
					headerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			} else if (mPullState == PULL_UP_STATE) {
				// Example: with a 100-pixel header and an 80-pixel footer, the footer refreshes
				// only once the margin reaches -180 or lower.
				if (Math.abs(topMargin) >= mHeaderViewHeight + mFooterViewHeight) {
					footerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			}
			mPullState = PULL_NONE_STATE;
			break;
		}
		return true;
	}

	/**
	 * 列表到顶且往下拉，或到底且往上拉时，由本容器接管滑动
	 */
	private boolean isRefreshViewScroll(int deltaY) {
		// Once a side is refreshing, pulls stay blocked until onHeaderRefreshComplete or
		// onFooterRefreshComplete resets its state.
		if (mHeaderState == REFRESHING || mFooterState == REFRESHING || mContentView == null) {
			return false;
		}
		// canScrollVertically(-1) being false means the content is at its top, so a downward
		// finger move (positive deltaY) becomes a pull down. The pull-up check mirrors this for
		// the bottom.
		if (deltaY > 0 && mEnablePullDown && !mContentView.canScrollVertically(-1)) {
			mPullState = PULL_DOWN_STATE;
			return true;
		}
		if (deltaY < 0 && mEnablePullUp && !mContentView.canScrollVertically(1)) {
			mPullState = PULL_UP_STATE;
			return true;
		}
		return false;
	}

	private void headerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		// RELEASE_TO_REFRESH starts once the margin reaches 0. The state check keeps the label
		// from being set again on every move past that point.
		if (newTopMargin >= 0 && mHeaderState != RELEASE_TO_REFRESH) {
			mHeaderTextView.setText(R.string.pull_to_refresh_release_label);
			mHeaderState = RELEASE_TO_REFRESH;
		} else if (newTopMargin < 0 && newTopMargin > -mHeaderViewHeight) {
			mHeaderTextView.setText(R.string.pull_to_refresh_pull_label);
			mHeaderState = PULL_TO_REFRESH;
		}
	}

	private void footerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		// The same threshold for the footer is measured by how far the margin has gone below 0.
		// The two heights together are the distance needed to bring the whole footer into view.
		if (Math.abs(newTopMargin) >= mHeaderViewHeight + mFooterViewHeight
				&& mFooterState != RELEASE_TO_REFRESH) {
			mFooterTextView.setText(R.string.pull_to_refresh_footer_release_label);
			mFooterState = RELEASE_TO_REFRESH;
		} else if (Math.abs(newTopMargin) < mHeaderViewHeight + mFooterViewHeight) {
			mFooterTextView.setText(R.string.pull_to_refresh_footer_pull_label);
			mFooterState = PULL_TO_REFRESH;
		}
	}

	/**
	 * 按手指移动的一半移动头部，不超出拉开的范围
	 */
	private int changingHeaderViewTopMargin(int deltaY) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		// Moves by half the finger step: a 40-pixel drag down from margin -100 gives -80.
		float newTopMargin = params.topMargin + deltaY * 0.5f;
		// Clamps at the rest position, so a pull cannot cross into the other direction. A pull
		// down stays at or above -headerHeight, and a pull up stays at or below it.
		if (mPullState == PULL_DOWN_STATE) {
			newTopMargin = Math.max(newTopMargin, -mHeaderViewHeight);
		} else {
			newTopMargin = Math.min(newTopMargin, -mHeaderViewHeight);
		}
		params.topMargin = (int) newTopMargin;
		mHeaderView.setLayoutParams(params);
		return params.topMargin;
	}

	private void headerRefreshing() {
		mHeaderState = REFRESHING;
		// A margin of 0 keeps the whole header visible while refreshing.
		setHeaderTopMargin(0);
		mHeaderProgressBar.setVisibility(View.VISIBLE);
		mHeaderTextView.setText(R.string.pull_to_refresh_refreshing_label);
		if (mOnHeaderRefreshListener != null) {
			// The listener is called after the state and the labels change, so it can call
			// onHeaderRefreshComplete at once.
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		mFooterState = REFRESHING;
		// Keeps the whole footer in view while it loads.
		setHeaderTopMargin(-(mHeaderViewHeight + mFooterViewHeight));
		mFooterProgressBar.setVisibility(View.VISIBLE);
		mFooterTextView.setText(R.string.pull_to_refresh_footer_refreshing_label);
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	/**
	 * 刷新完成，收起头部
	 */
	public void onHeaderRefreshComplete() {
		// Back to the rest position, with the header hidden above and the footer below the bottom.
		setHeaderTopMargin(-mHeaderViewHeight);
		mHeaderProgressBar.setVisibility(View.GONE);
		mHeaderTextView.setText(R.string.pull_to_refresh_pull_label);
		mHeaderState = PULL_TO_REFRESH;
	}

	/**
	 * 加载完成，收起底部
	 */
	public void onFooterRefreshComplete() {
		// The footer is hidden by restoring the header margin, because that single margin moves
		// both.
		setHeaderTopMargin(-mHeaderViewHeight);
		mFooterProgressBar.setVisibility(View.GONE);
		mFooterTextView.setText(R.string.pull_to_refresh_footer_pull_label);
		mFooterState = PULL_TO_REFRESH;
	}

	/** 允许上拉加载更多 */
	public void enableScroolUp() {
		mEnablePullUp = true;
	}

	/** 禁止上拉加载更多 */
	public void disableScroolUp() {
		// The flag is read only when a pull starts, so a pull already under way still finishes.
		mEnablePullUp = false;
	}

	/** 禁止下拉刷新 */
	public void disableScroolDown() {
		mEnablePullDown = false;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
		mOnFooterRefreshListener = footerRefreshListener;
	}
}
