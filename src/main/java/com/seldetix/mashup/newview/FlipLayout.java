/*
 * Hosts a paging view and two image views, both inflated from a layout; the image views are shown
 * when the pager is pulled past either end. It tracks the selected item against pages of items
 * that a subclass loads in batches. Page selection, scroll state and bounce callbacks all arrive
 * here. On a new item, selection calls onPageIn, and on the last loaded item it clears check and
 * calls updateNextPage, whose response ends in onSuccess or onFailure. currentIndex, pageNum,
 * currentPage and totalPage are shared with subclasses, which must set them; the empty hook
 * methods do nothing here and take effect only where overridden.
 */
package com.seldetix.mashup.newview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.seldetix.mashup.R;
import com.seldetix.mashup.bean.Work;
import com.seldetix.mashup.http.RequestingServer;
import com.seldetix.mashup.utils.ImageLoaderUtil;
import com.seldetix.mashup.view.BounceViewPager;

public class FlipLayout extends LinearLayout implements
        ViewPager.OnPageChangeListener, RequestingServer.AsyncHttpGetDataListener,
        BounceViewPager.BounceCallback {

    private static final String TAG = "FlipLayout";
    protected Context mContext;
    /**
     * Position of the selected item in the pager; setAdapter selects it again after an adapter is
     * set.
     */
    protected int currentIndex = 0;
    protected BounceViewPager mViewPager;
    /**
     * Items per server page; with currentPage it gives the last loaded item, currentPage * pageNum
     * - 1.
     */
    protected int pageNum = 0;

    /**
     * Number of server pages loaded so far, counted from 1, while totalPage is how many pages the
     * server reports.
     */
    protected int currentPage = 1;
    protected int totalPage = 0;
    protected int pageCount = 0;
    protected int favoriteThingCount = 0;
    protected int workCount = 0;
    private ImageView brief_iv, brief_iv2;
    protected View fl_bottom;
    private int currentPageScrollStatus;
    /**
     * Set by a drag at the first item with no offset, and cleared only by onRelease after a pull
     * to the left.
     */
    boolean isFirst = false;
    /**
     * When false, the next onPageSelected call is ignored and sets this back to true.
     */
    public boolean check = true;

    public FlipLayout(Context context) {
        super(context);
        init(context);
    }

    public FlipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    protected void init(Context context) {
        mContext = context;
        // With a null root the inflated root's own layout parameters are dropped, so addView gives
        // it this LinearLayout's default parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.flip_layout,
                null);
        mViewPager = (BounceViewPager) view.findViewById(R.id.m_viewpager);
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setBounceCallback(this);
        mViewPager.setOffscreenPageLimit(0);

        brief_iv = (ImageView) view.findViewById(R.id.brief_iv);
        brief_iv2 = (ImageView) view.findViewById(R.id.brief_iv2);
        fl_bottom = view.findViewById(R.id.fl_bottom);
        addView(view);
    }
    
    /**
     * Shows the second image view in place of the first; resId is not read.
     */
    private void setBackView(int resId) {
        brief_iv2.setVisibility(View.VISIBLE);
        brief_iv.setVisibility(View.GONE);
    }

    /**
     * Shows the first image view with the first work's image, which is loaded only when
     * getFirstWork returns a work; here it always returns null.
     */
    private void setBackView() {
        brief_iv.setVisibility(View.VISIBLE);
        brief_iv2.setVisibility(View.GONE);
        Work w = getFirstWork();
        if (w != null) {
            ImageLoaderUtil.getInstance(mContext).displayImageNoAlpha(
                    w.image_subpath, brief_iv);
        }
    }

    protected Work getFirstWork() {
        return null;
    }

    protected void setPageTransformer(ViewPager.PageTransformer transformer) {
        mViewPager.setPageTransformer(true, transformer);
    }

    protected void setAdapter(PagerAdapter pagerAdapter) {
        mViewPager.setAdapter(pagerAdapter);
        // Selecting currentIndex after the adapter is set keeps a position that a subclass chose
        // before the adapter existed.
        mViewPager.setCurrentItem(currentIndex);
    }

    public int getCurrentIndex() {
        return this.currentIndex;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

        this.currentPageScrollStatus = state;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
        // A zero pixel offset while dragging at either end means the drag cannot move the pager;
        // only the first-item case is recorded, for onRelease.
        if (currentIndex == 0) {
            if (positionOffsetPixels == 0
                    && currentPageScrollStatus == ViewPager.SCROLL_STATE_DRAGGING) {
                Log.i(TAG, "Already the first page,page left too.");
                isFirst = true;
            }
        }else if(currentIndex==pageNum-1) {

            if (positionOffsetPixels == 0
                    && currentPageScrollStatus == ViewPager.SCROLL_STATE_DRAGGING) {
                Log.i(TAG, "Already the last page,page right too.");
            }
        }
       
    }

    @Override
    public void onPageSelected(int index) {
        // check is cleared as updateNextPage sends its request, so the selection event of the
        // refresh is swallowed once and check is turned back on. A layout that sends nothing sets
        // it back at once.
        if (!check) {
            Log.i(TAG, " onPageSelected no need check ");
            check = true;
            return;
        }

        Log.i(TAG, "currentIndex " + currentIndex + ",index " + index);
        if (currentIndex > index) {
            // a jump back of more than one page is undone
            if ((currentIndex - index) > 1) {
            	index = currentIndex;
            	mViewPager.setCurrentItem(index);
            }
        } 
        // After a reset by the jump check, index equals currentIndex, so onPageIn runs only for a
        // real move.
        if (currentIndex != index) {
            onPageIn(index);
        }

        currentIndex = index;

        Log.i(TAG, " currentIndex  " + currentIndex + ",pageNum "
                + (currentPage * pageNum) + ",currentPage " + currentPage
                + ",totalPage " + totalPage);
        if (shouldUpdateNextPage(index)) {
            check = false;
            updateNextPage();
        }
        
    }

    /**
     * True on the last loaded item while more pages remain; for example, pageNum 10, currentPage 2
     * and totalPage 3 give true only at index 19.
     */
    public boolean shouldUpdateNextPage(int index) {
        return (index == currentPage * pageNum - 1 && currentPage < totalPage);
    }

    public void onPageIn(int index) {

    }

    public void updateNextPage() {
        Log.i(TAG, "fetch next page ");

    }

    public void updatePrevPage() {
        Log.i(TAG, "fetch prev page ");

    }

    public void updateFirstPage(boolean isGetData) {
        currentIndex = 0;
    }

    public void updatePage(Object object, String title) {

    }

    @Override
    public void onFailure(String content) {
        // a failed next page brings no refresh whose selection event check would swallow
        check = true;
    }

    @Override
    public void onSuccess(Object object) {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    @Override
    public void onLeftComing() {
        Log.i(TAG, "onLeftComing");
        setBackView();
    }

    @Override
    public void onRightComing() {

        Log.i(TAG, "onRightComing currentPage = " + currentPage
                + ",totalPage=" + totalPage);
        // A pull past the right end shows the second image only once every page is loaded.
        if (currentPage == totalPage) {
            setBackView(R.drawable.last_page);
        }
    }

    @Override
    public void onRelease(boolean left) {
        Log.i(TAG, "onRelease left" + left);
        // A left release after a drag at the first item reloads the first page; after a release to
        // the right, isFirst stays set.
        if (isFirst && left) {
            updateFirstPage(true);
            isFirst = false;
        }
    }
}
