/*
 * Shows material items in the pager inherited from FlipLayout and loads them from the server page
 * by page, with the request chosen by type. Pages are kept as received in materialsList and also
 * flattened into the single item list materialList, which is what the adapter shows. Each response
 * goes through onSuccess, which replaces or appends a page, flattens the pages again, repositions
 * on a remembered material id, takes the paging fields and rebuilds the adapter in refreshData.
 * Selecting an item schedules, after a short delay, a detail request for it when it has no related
 * things, and updateView merges the answer into both lists. Clicks on an item open detail or
 * search screens for it.
 */
package com.seldetix.mashup.newview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Toast;

import com.seldetix.mashup.MaterialDetailActivity;
import com.seldetix.mashup.R;
import com.seldetix.mashup.SearchResultActivity;
import com.seldetix.mashup.WorkDetailActivity;
import com.seldetix.mashup.adapter.MaterialAdapter;
import com.seldetix.mashup.bean.MaterialDetail;
import com.seldetix.mashup.bean.Materials;
import com.seldetix.mashup.http.RequestingServer;
import com.seldetix.mashup.http.Urls;
import com.seldetix.mashup.view.OnViewClickListener;

import java.util.ArrayList;

public class MaterialLayout extends FlipLayout implements OnViewClickListener {

    /**
     * One of the TYPE_ constants; getMaterials sends a request only for the material-related,
     * work-related and search types.
     */
    private int type;
    public static final int TYPE_MATERIAL_RELETED = 1;
    public static final int TYPE_SEARCH = 2;
    public static final int TYPE_WORK_RELETED = 3;
    public static final int TYPE_MY_FAVARATE = 4;
    private String keyword;
    private String materialId;
    private String workId;
    private static final String TAG = "MaterialLayout";
    /**
     * Server pages in the order loaded; converToMaterialList flattens them into materialList, the
     * list the pager shows.
     */
    private ArrayList<Materials> materialsList = new ArrayList<Materials>();
    private ArrayList<MaterialDetail> materialList = new ArrayList<MaterialDetail>();
    /**
     * Id of the item to reposition on after a reload, set by selection, by updatePage and by
     * setMaterialList.
     */
    private String currentMaterialId;

    public MaterialLayout(Context context) {
        super(context);

    }

    public MaterialLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public void setType(int type) {
        this.type = type;
    }

    public ArrayList<Materials> getMaterialsList() {
        return this.materialsList;
    }

    /**
     * Takes the caller's list as it is and selects the entry with the given id, or the first entry
     * when none matches. currentPage assumes ten items per page, so an id at position 23 gives
     * currentIndex 23 and currentPage 2.
     */
    public void setMaterialList(ArrayList<MaterialDetail> materialList, String id) {
        this.materialList = materialList;
        this.currentMaterialId = id;
        int index = findMaterialPositionInList(id);
        this.currentIndex = index;
        this.currentPage = index/10;
        Log.i(TAG, "setMaterialList update page " + this.currentPage + ",currentIndex "+currentIndex);
    }

    /**
     * Replaces the pages and rebuilds the flat list from them; index is a position in that flat
     * list.
     */
    public void setMaterialsList(ArrayList<Materials> materialsList, int index) {
        this.materialsList = materialsList;
        converToMaterialList();
        this.currentIndex = index;
    }

    public void setSearchKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public void setWorkId(String id) {
        this.workId = id;
    }

    /**
     * Clears whatever list materialList refers to, including one handed to setMaterialList, and
     * refills it from the pages in order. Each item's index assumes the pages run consecutively
     * from the first: with page_num "10", item 3 of the second page gets 10 * 1 + 3 = 13. A
     * non-numeric page_num throws.
     */
    public void converToMaterialList() {
        if (materialsList == null) {
            Log.i(TAG, "worksList is null");
            return;
        }
        this.materialList.clear();
        int msSize = materialsList.size();
        for (int i = 0; i < msSize; i++) {
            int wSize = materialsList.get(i).items.size();
            for (int j = 0; j<wSize; j++) {
                int pos = Integer.parseInt(materialsList.get(i).page_num)*i + j;
                materialsList.get(i).items.get(j).index = pos;
                materialList.add(materialsList.get(i).items.get(j));
            }
        }

    }

    @Override
    protected void init(Context context) {
        super.init(context);
    }

    /**
     * Throws if materialList is empty or currentIndex is out of range. The paging fields are read
     * from the last loaded Materials page, so the next page follows it wherever the user is.
     */
    public void refreshData(boolean first) {
        updateAdapter();
        MaterialDetail lastMaterial = this.materialList.get(this.materialList.size() - 1);
        this.pageNum = Integer.parseInt(lastMaterial.materials.page_num);
        this.totalPage = Integer.parseInt(lastMaterial.materials.total_pages);
        this.currentPage = Integer.parseInt(lastMaterial.materials.current_page);
        this.pageCount = lastMaterial.materials.items.size();
        Log.i(TAG, "refreshData pageNum " + this.pageNum + ",totalPage"
                + this.totalPage + ",currentPage " + currentPage
                + ",pageCount " + pageCount);
        onPageIn(currentIndex);


    }
    
    /**
     * A new adapter is built on each call, and the pager is then set to currentIndex so it shows
     * the same item after the rebuild.
     */
    private void updateAdapter() {
    	MaterialAdapter adapter = new MaterialAdapter(mContext);
        adapter.setOnClickListener(this);
        adapter.setData(this.materialList);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(currentIndex);
    }

    @Override
    public void onSuccess(Object object) {
        super.onSuccess(object);
        Log.i(TAG, "onSuccess");
        // The cast fails for any other response type; a null page or a page without items only
        // shows a message.
        Materials materials = (Materials) object;
        if (materials == null || materials.items == null) {
            // no refresh follows whose selection event check would swallow
            check = true;
            Toast.makeText(mContext,
                    getResources().getString(R.string.no_material), Toast.LENGTH_SHORT).show();
            return;
        }
        // A current_page of "1" replaces all loaded pages, and any later page is appended. The
        // page fields set after this are set again by refreshData from the last loaded page.
        materials.initData();
        if(String.valueOf(1).equals(materials.current_page)) {
            addToMaterialsList(materials, true);
        }else {
            addToMaterialsList(materials, false);
        }
        if (!TextUtils.isEmpty(this.currentMaterialId)) {
            int index = findMaterialPositionInList(this.currentMaterialId);
            this.currentIndex = index;
            this.currentPage = index/10;
            Log.i(TAG, "update page " + this.currentPage + ",currentIndex " + currentIndex);
        }
        this.pageNum = Integer.parseInt(materials.page_num);
        this.totalPage = Integer.parseInt(materials.total_pages);
        this.currentPage = Integer.parseInt(materials.current_page);
        this.pageCount = materials.items.size();
        refreshData(false);


    }
    /**
     * Linear search that returns the first match; an empty id or no match gives 0, which cannot be
     * told apart from a match at the first item.
     */
    public int findMaterialPositionInList(String id) {
        int size = materialList.size();
        if (!TextUtils.isEmpty(id)) {
            for (int i = 0; i < size; i++) {
                if (id.equals(materialList.get(i).getId())) {
                    Log.i(TAG, "find material id " + materialList.get(i).getId());
                    return i;
                }
            }

        }
        return 0;
    }

    /**
     * Left empty, so a pull past the first item leaves currentIndex as it is instead of the base
     * class resetting it to 0.
     */
    @Override
    public void updateFirstPage(boolean isGetData) {
    }

    @Override
    public void updateNextPage() {
        super.updateNextPage();
        // The answer arrives in onSuccess, which appends it unless it is page 1.
        getMaterials(currentPage + 1);
    }
    
    @Override
    public void updatePrevPage() {
        super.updatePrevPage();
        // If this is page 1, onSuccess replaces every loaded page with it.
        getMaterials(currentPage - 1);
    }

    @Override
    public void updatePage(Object object, String clickedId) {
        super.updatePage(object, clickedId);
        Log.i(TAG, "updatePage");
        // onSuccess repositions on this id once the current page has been requested again.
        this.currentMaterialId = clickedId;
        getMaterials(currentPage);

    }

    public void addToMaterialsList(Materials materials, boolean insert) {
        if (materials != null) {
            if(insert) {
                this.materialsList.clear();
            }
            this.materialsList.add(materials);
            converToMaterialList();
        }
    }

    public void getMaterials(int page) {
        Log.i(TAG, "current type " + this.type);
        // Page 1 is flagged as the first request. TYPE_MY_FAVARATE and unknown types send nothing,
        // so no refresh comes whose selection event check would swallow.
        if (this.type == TYPE_MATERIAL_RELETED) {
            // Each type sends its own key: the material id for related items, the work id for a
            // work's items and the keyword for search.
            RequestingServer.getThings(mContext,
                    Urls.RELATEDTHINGS, null, materialId,
                    null, page, (page == 1), MaterialLayout.this);
        } else if (this.type == TYPE_WORK_RELETED) {
            RequestingServer.getThings(mContext,
                    Urls.GETTWORKHINGS, workId, null, null, page,
                    (page == 1), MaterialLayout.this);
        } else if (this.type == TYPE_SEARCH) {
            RequestingServer.getThings(mContext,
                    Urls.SEARCH_THING, null, null, keyword, page,
                    (page == 1), MaterialLayout.this);
        } else {
            check = true;
        }
    }

    @Override
    public void onPageIn(int index) {
        super.onPageIn(index);
        Log.i(TAG, "onPageIn index" + index);
        // Throws if index is outside materialList. The delayed message reads currentIndex when it
        // fires, and onPageSelected sets that right after this call.
        this.currentMaterialId = this.materialList.get(index).getId();
        // fetch the details only once the page has stayed selected for a moment
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * Created without a looper, it runs on the thread that builds the layout; each message fetches
     * details for the item at currentIndex.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            MaterialDetail md = materialList.get(currentIndex);
            // updateView sets check when a fetched item had no related things, so such an item is
            // requested only once.
            if (md.check) {
                Log.i(TAG, "already fetch!");
                return;
            }
            // Items that already carry related things need no request.
            if (md.getRelated_things() == null
                    || md.getRelated_things().size() == 0) {
                Log.i(TAG, "material things is null ,fetch from net");
                RequestingServer.thingDetail(mContext, md.getId(),
                        new RequestingServer.AsyncHttpGetDataListener() {

                            @Override
                            public void onSuccess(Object object) {
                                MaterialDetail md = (MaterialDetail) object;
                                // The answer is kept only if its item is still the selected one.
                                // An id that is not found gives 0, so the answer is also kept
                                // whenever the first item is selected.
                                int oldIndex = findMaterialPositionInList(md.getId());
                                Log.i(TAG, "oldIndex " + oldIndex
                                        + ",currentIndex " + currentIndex);
                                if (oldIndex != currentIndex) {

                                    Log.i(TAG, "not in the same index");
                                    return;
                                }
                                updateView(object);
                                // The adapter is rebuilt so the pager shows the merged item.
                                updateAdapter();
                            }

                            @Override
                            public void onFailure(String error) {

                            }
                        });
            }
        }
    };

    @Override
    public void onClick(int id, boolean isShowThing) {
        // Both buttons act on the selected item; the first starts the search for a result and so
        // throws unless mContext is an Activity.
        final MaterialDetail md = materialList.get(currentIndex);
        switch (id) {
            case R.id.part5_3_rl:
                Intent intent = new Intent(mContext,SearchResultActivity.class);
                intent.putExtra("materialId",md.getId());
                intent.putExtra("type","morework");
                ((Activity) mContext).startActivityForResult(intent, 0);
                break;
            case R.id.part6_3_rl:
                intent = new Intent(mContext,SearchResultActivity.class);
                intent.putExtra("type","morematerial");
                intent.putExtra("materialId",md.getId());
                mContext.startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(Object object, String clickedId, boolean isShowThing) {
        Log.i(TAG, "onClick");
        MaterialDetail clickedMaterial = (MaterialDetail) object;
        // Without isShowThing, a material detail screen opens at the clicked related thing; with
        // it, a work detail screen receives the whole item.
        if (!isShowThing) {
            Intent intent = new Intent(mContext, MaterialDetailActivity.class);
            int size;
            int position = 0;
            // Throws if the clicked item has no related-things list. If clickedId matches more than
            // once, the last match wins, and position stays 0 when nothing matches.
            size = clickedMaterial.getRelated_things().size();
            for (int i = 0; i < size; i++) {
                if (clickedId
                        .equals(clickedMaterial.getRelated_things().get(i).getId())) {
                    position = i;
                }
            }
            intent.putExtra("type", TYPE_MATERIAL_RELETED);
            intent.putExtra("position", position);
            intent.putExtra("materialId", clickedMaterial.getId());
            intent.putExtra("clickedId", clickedId);
            mContext.startActivity(intent);
        } else {
            Intent intent = new Intent(mContext, WorkDetailActivity.class);
            intent.putExtra("type", WorkLayout.TYPE_MATERIAL_RELETED);
            intent.putExtra("material", clickedMaterial);
            intent.putExtra("clickedId", clickedId);
            mContext.startActivity(intent);
        }
    }

    @Override
    public void updateView(Object object) {
    	Log.i(TAG, "updateView");
        MaterialDetail md = (MaterialDetail) object;
        final MaterialDetail tempMaterial = materialList.get(currentIndex);
        md.materials = tempMaterial.materials;
        md.index = tempMaterial.index;
        if (md.getRelated_things() == null
                || md.getRelated_things().size() == 0) {
            md.check = true;

        }
        materialList.set(currentIndex, md);
        // The page slot assumes ten items per page: currentIndex 23 writes slot 3 of page 2. The
        // write is skipped when fewer pages are loaded, and it throws when that page has fewer
        // items than the slot.
        int pos = currentIndex/10;
        Log.i(TAG, "set materials pos is "+pos);
        if(pos>=0&&materialsList.size()>pos) {
            int index = currentIndex%10;
            md.materials.items.set(index, md);
            materialsList.set(pos, md.materials);
        }
    }
}
