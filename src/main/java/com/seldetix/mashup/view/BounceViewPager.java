/*
 * A ViewPager that, on the first or last page, turns further dragging into an overscroll value
 * from -1 to 1 instead of passing the move on to the pager. It draws the current page shifted
 * sideways by that amount through a static child transformation. onTouchEvent follows one active
 * pointer and works out the overscroll from the drag distance. setOverscroll fires the coming
 * callback once per drag, and release reports the side and animates the value back to 0. An
 * internal page-change listener records the scroll offset, which limits overscroll to moments when
 * the pager rests on a page, and forwards each event to the caller's listener.
 */
package com.seldetix.mashup.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

import com.seldetix.mashup.R;

/**
 * 可回弹的ViewPager：在第一页继续右拉、最后一页继续左拉时，页面跟手偏移，松手弹回。
 * 开始越界时回调 onLeftComing / onRightComing，松手时回调 onRelease。
 * 偏移上限与回弹时长见属性 BounceBackViewPager。
 */
public class BounceViewPager extends ViewPager {

	public interface BounceCallback {
		public void onLeftComing();

		public void onRightComing();

		public void onRelease(boolean left);
	}

	private static final int DEFAULT_OVERSCROLL_TRANSLATION = 150;
	private static final int DEFAULT_OVERSCROLL_ANIMATION_DURATION = 400;
	private static final int INVALID_POINTER_ID = -1;

	/**
	 * This one camera is reused for every child transformation, and save and restore keep one
	 * call's state from carrying into the next.
	 */
	private final Camera mCamera = new Camera();
	private OnPageChangeListener mOnPageChangeListener;
	private BounceCallback mBounceCallback;
	private float mLastMotionX;
	private int mActivePointerId = INVALID_POINTER_ID;
	/**
	 * The last positionOffset from onPageScrolled. Overscroll is considered only while it is 0,
	 * meaning the pager rests exactly on a page.
	 */
	private float mScrollPositionOffset;
	/**
	 * The page's pixel shift at overscroll ±1. When the attribute is not set, the default 150 is
	 * used as a pixel value.
	 */
	private int mOverscrollTranslation;
	private int mOverscrollAnimationDuration;
	/** 越界程度，-1到1：负数为左边界（第一页右拉），正数为右边界 */
	private float mOverscroll;
	/**
	 * Set once a coming callback has fired, so it fires only once per drag until release clears
	 * it.
	 */
	private boolean mComing;
	/**
	 * The running bounce-back animation, kept so that a new drag can cancel it.
	 */
	private ValueAnimator mAnimator;

	public BounceViewPager(Context context) {
		super(context);
		init(null);
	}

	public BounceViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		// Without this call, getChildStaticTransformation is never used for the children.
		setStaticTransformationsEnabled(true);
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BounceBackViewPager);
		mOverscrollTranslation = a.getDimensionPixelOffset(
				R.styleable.BounceBackViewPager_overscroll_translation, DEFAULT_OVERSCROLL_TRANSLATION);
		mOverscrollAnimationDuration = a.getInt(
				R.styleable.BounceBackViewPager_overscroll_animation_duration,
				DEFAULT_OVERSCROLL_ANIMATION_DURATION);
		a.recycle();
		// The pager's own listener is set on super, and the public setter is overridden to store
		// only the caller's listener. This keeps the offset tracking in place while every event is
		// still forwarded.
		super.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (mOnPageChangeListener != null) {
					mOnPageChangeListener.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				mScrollPositionOffset = positionOffset;
				if (mOnPageChangeListener != null) {
					mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (mOnPageChangeListener != null) {
					mOnPageChangeListener.onPageScrollStateChanged(state);
				}
			}
		});
	}

	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		mOnPageChangeListener = listener;
	}

	public void setBounceCallback(BounceCallback callback) {
		mBounceCallback = callback;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			mActivePointerId = ev.getPointerId(0);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			int index = ev.getActionIndex();
			mLastMotionX = ev.getX(index);
			mActivePointerId = ev.getPointerId(index);
			break;
		}
		// The base ViewPager can throw IllegalArgumentException for a pointer index that is out of
		// range during multi-touch. Such an event is treated as not intercepted.
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With no adapter or no pages, the bounce logic is skipped entirely.
		if (getAdapter() == null || getAdapter().getCount() == 0) {
			return super.onTouchEvent(ev);
		}
		boolean callSuper = false;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			callSuper = true;
			mLastMotionX = ev.getX();
			mActivePointerId = ev.getPointerId(0);
			break;
		case MotionEvent.ACTION_POINTER_DOWN: {
			callSuper = true;
			int index = ev.getActionIndex();
			mLastMotionX = ev.getX(index);
			mActivePointerId = ev.getPointerId(index);
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			// If the active pointer is no longer in the event, the drag is treated as finished,
			// and any overscroll bounces back.
			int index = ev.findPointerIndex(mActivePointerId);
			if (index < 0) {
				release();
				break;
			}
			float x = ev.getX(index);
			int width = getWidth();
			int lastItem = getAdapter().getCount() - 1;
			int current = getCurrentItem();
			// While the pager rests on a page, mLastMotionX is not moved, so deltaX is the whole
			// drag since that reference point. Example: on a 1000-pixel-wide pager at page 0,
			// dragging right by 300 gives deltaX -300 and overscroll -0.3.
			if (mScrollPositionOffset == 0 && width > 0) {
				// 手指从按下处移动的距离，右拉为负
				float deltaX = mLastMotionX - x;
				// The check on a negative mOverscroll lets the user drag back toward 0, and the
				// clamp stops at 0, so reversing past the start does not jump to the other side.
				// The last page mirrors this with positive values, and every other case goes to
				// normal paging.
				if (current == 0 && (deltaX < 0 || mOverscroll < 0)) {
					setOverscroll(Math.max(-1, Math.min(0, deltaX / width)));
				} else if (current == lastItem && (deltaX > 0 || mOverscroll > 0)) {
					setOverscroll(Math.min(1, Math.max(0, deltaX / width)));
				} else {
					callSuper = true;
				}
			} else {
				callSuper = true;
				// Between pages, the reference point follows the finger, so a later overscroll is
				// measured from where the page came to rest.
				mLastMotionX = x;
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			callSuper = true;
			mActivePointerId = INVALID_POINTER_ID;
			// Lifting the finger or cancelling ends the drag and starts the bounce-back if there
			// is any overscroll.
			release();
			break;
		case MotionEvent.ACTION_POINTER_UP: {
			callSuper = true;
			int index = ev.getActionIndex();
			if (ev.getPointerId(index) == mActivePointerId) {
				// When the tracked finger lifts, tracking moves to the other pointer, index 0 or
				// 1, and its position becomes the new reference.
				int newIndex = index == 0 ? 1 : 0;
				mLastMotionX = ev.getX(newIndex);
				mActivePointerId = ev.getPointerId(newIndex);
			}
			break;
		}
		}
		// Moves used for overscroll are not passed to the pager, so its pages stay put. Every
		// other event still goes to super.
		if (mOverscroll != 0 && !callSuper) {
			return true;
		}
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	private void setOverscroll(float overscroll) {
		// A new drag value stops any running bounce-back, so the animator cannot overwrite it.
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		if (!mComing && overscroll != 0 && mBounceCallback != null) {
			mComing = true;
			if (overscroll < 0) {
				mBounceCallback.onLeftComing();
			} else {
				mBounceCallback.onRightComing();
			}
		}
		mOverscroll = overscroll;
		invalidateChildren();
	}

	/**
	 * 松手：通知回调后弹回原位
	 */
	private void release() {
		// There is nothing to animate, so only the coming flag is cleared.
		if (mOverscroll == 0) {
			mComing = false;
			return;
		}
		if (mBounceCallback != null) {
			// onRelease gets true for the left edge, which is the first page pulled right, and
			// false for the right edge.
			mBounceCallback.onRelease(mOverscroll < 0);
		}
		mComing = false;
		// Animates from the current value to 0 with deceleration, and each frame writes
		// mOverscroll and redraws the children.
		mAnimator = ValueAnimator.ofFloat(mOverscroll, 0);
		mAnimator.setDuration(mOverscrollAnimationDuration);
		mAnimator.setInterpolator(new DecelerateInterpolator());
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mOverscroll = (Float) animation.getAnimatedValue();
				invalidateChildren();
			}
		});
		mAnimator.start();
	}

	/**
	 * The children must be invalidated too, because their static transformation reads mOverscroll.
	 */
	private void invalidateChildren() {
		invalidate();
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).invalidate();
		}
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		// A zero child width would divide by zero in the page calculation below, and an overscroll
		// of zero needs no shift.
		if (child.getWidth() == 0 || mOverscroll == 0) {
			return false;
		}
		// 只平移当前页
		int position = child.getLeft() / child.getWidth();
		// The page index comes from the child's left edge divided by its width, which matches when
		// pages sit side by side with no margin. Example: left 2000 and width 1000 give page 2.
		if (position != getCurrentItem()) {
			return false;
		}
		float dx = getWidth() / 2f;
		float dy = getHeight() / 2f;
		t.clear();
		mCamera.save();
		// The shift is proportional: overscroll -0.5 with a translation of 150 moves the camera by
		// 75 along x.
		mCamera.translate(-mOverscrollTranslation * mOverscroll, 0, 0);
		mCamera.getMatrix(t.getMatrix());
		mCamera.restore();
		// The pre- and post-translations make the camera transform act about the pager's centre
		// instead of the child's origin.
		t.getMatrix().preTranslate(-dx, -dy);
		t.getMatrix().postTranslate(dx, dy);
		return true;
	}
}
