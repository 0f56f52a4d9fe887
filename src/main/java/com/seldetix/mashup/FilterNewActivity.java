/*
 * Shows a filter screen that loads filter options from the server, lists them in an expandable
 * list and hands the user's choice back to the caller. Intent extras pick the request: favorites,
 * a category by material id, or general categories. Each reply comes back to onSuccess, which
 * builds a TreeViewAdapter when a material was passed and a SuperTreeViewAdapter otherwise. A
 * FilterBean passed in by the caller has its selections copied into the new one. Tapping the
 * filter icon takes the adapter's FilterBean and returns it with RESULT_OK.
 */
package com.seldetix.mashup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.seldetix.mashup.adapter.SuperTreeViewAdapter;
import com.seldetix.mashup.adapter.TreeViewAdapter;
import com.seldetix.mashup.bean.Cat;
import com.seldetix.mashup.bean.FilterBean;
import com.seldetix.mashup.bean.Material;
import com.seldetix.mashup.bean.SecondClass;
import com.seldetix.mashup.http.RequestingServer;

import java.util.List;

public class FilterNewActivity extends BaseMaterialActivity implements RequestingServer.AsyncHttpGetDataListener, View.OnClickListener {

    private ImageView back;
    private ImageView filter;
    private Material material;
    /**
     * Read from the "favarate" extra, defaulting to false; getData checks it before material.
     */
    private boolean isFavarate;
    ExpandableListView expandableListView;
    TreeViewAdapter adapter;
    SuperTreeViewAdapter superAdapter;

    /**
     * Selection passed in by the caller; null when none was given, in which case onSuccess applies
     * defaults.
     */
    private FilterBean mFilterBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_new);
        init();
    }

    private void init() {
        back = (ImageView) findViewById(R.id.back_iv);
        back.setOnClickListener(this);
        filter = (ImageView) findViewById(R.id.filter_iv);
        filter.setOnClickListener(this);

        // Whether this is null decides which request getData makes, how onSuccess casts its data
        // and which adapter onClick reads.
        material = (Material) getIntent().getSerializableExtra("material");

        isFavarate = getIntent().getBooleanExtra("favarate", false);

        mFilterBean = (FilterBean) getIntent().getSerializableExtra("filterBean");
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            // The adapter is only created in onSuccess, so a tap before the data arrives, or
            // after a failed request, has nothing to return yet.
            case R.id.filter_iv:
                if (adapter == null && superAdapter == null) {
                    break;
                }
                FilterBean filterBean;
                if (material != null) {
                    filterBean = adapter.getFilterBean();
                } else {
                    filterBean = superAdapter.getFilterBean();
                }
                Intent intent = new Intent();
                intent.putExtra("filterBean", filterBean);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * Favorites take priority even when a material is present; otherwise a material id narrows the
     * request, and without one the general category list is fetched. This activity is the listener
     * for all three calls.
     */
    private void getData() {
        if (isFavarate) {
            RequestingServer.getFilterInFavorite(mContext, this);
        } else {
            if (material != null) {
                RequestingServer.getFilterByCid(mContext, material.getId(), this);
            } else {
                RequestingServer.getCatsbyfilters(this, this);
            }
        }
    }

    @Override
    public void onFailure(String content) {
    }

    /**
     * The shape of data follows material: a FilterBean when a material was passed, a List of
     * SecondClass otherwise.
     */
    @Override
    public void onSuccess(Object data) {
        if (material != null) {
            FilterBean filterBean = (FilterBean) data;
            filterBean.type = 0;
            filterBean.init();
            // Reusing the caller's selected category and colors keeps earlier choices when the
            // screen is reopened.
            if (mFilterBean != null) {
                filterBean.selectedCat = mFilterBean.selectedCat;
                filterBean.selectedColors = mFilterBean.selectedColors;
            } else {
                // With no earlier selection, a category with id "-1", named after the first group
                // entry, is selected by default whenever the bean reports hasCat.
                if (filterBean.hasCat) {
                    Cat cat = new Cat();
                    cat.id = "-1";
                    filterBean.init();
                    cat.name = filterBean.group.get(0);
                    filterBean.selectedCat = cat;
                }
            }

            expandableListView = (ExpandableListView) findViewById(R.id.expandablelistview);
            adapter = new TreeViewAdapter(this, filterBean, 38, expandableListView);
            expandableListView.setAdapter(adapter);
        } else {
            List<SecondClass> secondClassList = (List<SecondClass>) data;
            final FilterBean filterBean = new FilterBean();
            filterBean.secondClassList = secondClassList;

            if (!isFavarate) {
                // Colors come from a second request made with empty arguments; superAdapter is
                // only set once it succeeds, so until then a filter tap does nothing.
                RequestingServer.getColorsByFilters(mContext, "", "", "", new RequestingServer.AsyncHttpGetDataListener() {
                    @Override
                    public void onSuccess(Object data) {
                        FilterBean fb = (FilterBean) data;
                        // Only the colors are taken from the reply; the category list from the
                        // first request stays in place.
                        filterBean.colors = fb.colors;
                        filterBean.type = 1;
                        if (mFilterBean != null) {
                            filterBean.selectedCat = mFilterBean.selectedCat;
                            filterBean.selectedColors = mFilterBean.selectedColors;
                        }

                        expandableListView = (ExpandableListView) findViewById(R.id.expandablelistview);
                        superAdapter = new SuperTreeViewAdapter(FilterNewActivity.this, filterBean, expandableListView);
                        expandableListView.setAdapter(superAdapter);

                    }

                    @Override
                    public void onFailure(String content) {

                    }
                });
            } else {
                // The favorites path makes no colors request and carries over only the selected
                // category, not the colors.
                filterBean.type = 1;
                if (mFilterBean != null) {
                    filterBean.selectedCat = mFilterBean.selectedCat;
                }
                expandableListView = (ExpandableListView) findViewById(R.id.expandablelistview);
                superAdapter = new SuperTreeViewAdapter(FilterNewActivity.this, filterBean, expandableListView);
                expandableListView.setAdapter(superAdapter);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK from a screen started with CODE closes this one too, passing an empty OK
        // result upward.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CODE:
                    setResult(Activity.RESULT_OK, new Intent());
                    finish();
            }
        }
    }

    /**
     * Request code that onActivityResult matches to decide when to finish.
     */
    public static final int CODE = 0x01;
}
