/*
 * Shows comment records (work name, author, text and an optional reply) in a paged,
 * pull-to-refresh list, and lets rows be deleted. Page requests go through MashupApplication with
 * this activity as listener. onSuccess and onFailure read the shared fields mCurrentPage and
 * mRefreshFlag to decide whether a reply replaces the list or extends it. Deletion can ask first
 * through MyAlertDialog, keeping the row in mDeleteIndex until the result returns, or delete a
 * given index at once. Either way the row leaves mList only after the server accepts.
 */
package com.seldetix.mashup.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.seldetix.mashup.BaseActivity;
import com.seldetix.mashup.MashupApplication;
import com.seldetix.mashup.MyAlertDialog;
import com.seldetix.mashup.R;
import com.seldetix.mashup.dialog.DeleteCommentOnClickListener;
import com.seldetix.mashup.http.RequestingServer;
import com.seldetix.mashup.utils.Utiles;
import com.seldetix.mashup.view.HeaderBar;
import com.seldetix.mashup.view.MulticolumPullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心->评论我的
 */
public class MyCommentsActivity extends BaseActivity implements
        View.OnClickListener, RequestingServer.AsyncHttpGetDataListener, DeleteCommentOnClickListener {
    private HeaderBar header;
    private MulticolumPullToRefreshView mRefreshView;
    
    private ListView mListView;
    private MyCommentsAdapter mAdapter;
    /**
     * The same list object is handed to MyCommentsAdapter, so rows change by editing it here and
     * calling notifyDataSetChanged.
     */
    private List<CommentItem> mList = new ArrayList<CommentItem>();
    
    /** 分页属性 **/
    private int mTotalPage;// 总页数
    /**
     * Sent as the page parameter of each request and then overwritten by the reply's current_page.
     */
    private int mCurrentPage = 1;// 当前页
    /**
     * True means the next successful reply clears the list before adding; it starts true so the
     * first load fills an empty list.
     */
    private boolean mRefreshFlag = true;// 标记是刷新还是下一页
    /**
     * Row chosen for the confirm-first delete; -1 means none, and onActivityResult then ignores
     * the dialog result.
     */
    private int mDeleteIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_comments_activity_layout);
        initWidget();
        sendRequestForGetMyCommentList();
    }

    /**
     * 初始化控件
     */
    private void initWidget() {
        header = (HeaderBar) findViewById(R.id.header);
        header.setTitle(getString(R.string.mycomments));
        initRefreshView();
        initListView();
    }

    /**
     * 初始化下拉刷新
     */
    private void initRefreshView() {
        mRefreshView = (MulticolumPullToRefreshView) findViewById(R.id.mycomments_pull_refresh_view);
        mRefreshView.setOnHeaderRefreshListener(new MulticolumPullToRefreshView.OnHeaderRefreshListener() {

                    @Override
                    public void onHeaderRefresh(MulticolumPullToRefreshView view) {
                        // A header pull asks for page value 0 with the refresh flag set, so the
                        // reply replaces the list and its current_page becomes mCurrentPage.
                        mCurrentPage = 0;
                        mRefreshFlag = true;
                        sendRequestForGetMyCommentList();
                    }
                });

        mRefreshView.setOnFooterRefreshListener(new MulticolumPullToRefreshView.OnFooterRefreshListener() {

                    @Override
                    public void onFooterRefresh(MulticolumPullToRefreshView view) {
                        mCurrentPage += 1;
                        // The page moves on only within the known total: from page 2 of 3 a pull
                        // requests 3, while from 3 of 3 it gives 4 and shows a toast instead.
                        if (mCurrentPage <= mTotalPage) {
                            mRefreshFlag = false;
                            sendRequestForGetMyCommentList();
                        } else {
                            Utiles.getToast(MyCommentsActivity.this, "已经没有更多数据了")
                            .show();
                        }
                    }
                });
    }

    /**
     * 初始化列表视图
     */
    private void initListView() {
        mListView = (ListView) findViewById(R.id.mycomments_listview);
        mAdapter = new MyCommentsAdapter(this, mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                
            }
        });

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 发送网络请求, 获取个人中心的评论我的列表.
     */
    private void sendRequestForGetMyCommentList() {
        ((MashupApplication) getApplication()).getMyCommentLisit(this,
                String.valueOf(mCurrentPage), this);
    }

    @Override
    public void onFailure(String content) {
        // Both indicators are stopped because the failed request may have come from either pull.
        mRefreshView.onHeaderRefreshComplete();
        mRefreshView.onFooterRefreshComplete();
        // A failed next page is asked for again by the next footer pull.
        if (!mRefreshFlag) {
            mCurrentPage -= 1;
        }
    }

    @Override
    public void onSuccess(Object data) {

        // Clearing here and dropping the flag means only this reply replaces the list; later
        // replies append until a header pull sets the flag again. A failed refresh leaves the flag
        // set, so the next success still clears.
        if (mRefreshFlag) {
            mList.clear();
            mRefreshFlag = false;
            mAdapter.notifyDataSetChanged();
        }
        mRefreshView.onHeaderRefreshComplete();
        mRefreshView.onFooterRefreshComplete();

        String content = (String) data;
        try {
            JSONObject jsonObject = new JSONObject(content);
            JSONObject dataObject = jsonObject.getJSONObject("result");
            mTotalPage = dataObject.getInt("total_pages");
            // The server's paging values take over, so the next footer pull counts from the page
            // actually returned.
            mCurrentPage = dataObject.getInt("current_page");

            JSONArray jsonArray = dataObject.getJSONArray("items");
            // An empty page shows a toast and returns; a refresh has already cleared the list and
            // told the adapter.
            if (jsonArray == null || jsonArray.length() < 1) {
                Utiles.getToast(this, "没有数据").show();
                return;
            } else {

                for (int i = 0; i < jsonArray.length(); i++) {
                    CommentItem item = new CommentItem();
                    // Each field below is read with getString, which throws when a key is missing;
                    // items added before that stay in the list, and the catch block redraws it and
                    // shows a failure toast.
                    JSONObject itemObject = (JSONObject) jsonArray.get(i);
                    item.setId(itemObject.getString("id"));
                    item.setWork_id(itemObject.getString("work_id"));
                    item.setUser_id(itemObject.getString("user_id"));
                    item.setWork_name(itemObject.getString("work_name"));
                    item.setAvatar_url(itemObject.getString("avatar_url"));
                    item.setContent(itemObject.getString("content"));
                    item.setCreated_at(itemObject.getString("created_at"));
                    item.setDisplayname(itemObject.getString("displayname"));
                    item.setIs_replied_review(itemObject.getString("is_replied_review"));
                    // The reply fields are read only when is_replied_review is the text "true", so
                    // other items may omit them.
                    if ("true".equals(item.getIs_replied_review())){
                        item.setReplied_content(itemObject.getString("replied_content"));
                        item.setReplied_displayname(itemObject.getString("replied_displayname"));
                        item.setReplied_user_id(itemObject.getString("replied_user_id"));
                    }
                    
                    mList.add(item);
                }
                mAdapter.notifyDataSetChanged();
            }

        } catch (JSONException e) {
            mAdapter.notifyDataSetChanged();
            Utiles.getToast(this, getString(R.string.request_failed)).show();
        }

    }

    /**
     * Stores the row index and opens the confirmation screen under request code 5, the code
     * onActivityResult matches.
     */
    public void deleteComments(int index) {
        mDeleteIndex = index;
        showDeleteDialog(5);
    }
    
    /**
     * 确认取消对话框
     */
    private void showDeleteDialog(int code) {
        // The dialog runs as a separate activity; its answer comes back in onActivityResult as the
        // "isCancel" extra.
        Intent it = new Intent(mContext, MyAlertDialog.class);
        it.putExtra("msg","您真的要删除吗?");
        it.putExtra("okText", mContext.getString(R.string.yes));
        it.putExtra("cancelText", mContext.getString(R.string.no));
        it.putExtra("cancel", true);
        ((Activity)mContext).startActivityForResult(it, code);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5 && resultCode == Activity.RESULT_OK ) {
            if (data!=null) {
                boolean isCancel = data.getBooleanExtra("isCancel", false);
                // A cancel answer or no pending row stops here; otherwise only the stored row's id
                // is sent for deletion.
                if(isCancel || mDeleteIndex==-1){
                    return;
                }
                ArrayList<String> ids = new ArrayList<String>();
                ids.add(mList.get(mDeleteIndex).getId());
                ((MashupApplication) ((Activity)mContext).getApplication()).deletesMyCommentLisit(mContext, ids,new RequestingServer.AsyncHttpGetDataListener(){

                    @Override
                    public void onSuccess(Object data) {
                        // mDeleteIndex is read when the reply arrives, so the row removed is
                        // whichever index is stored at that moment.
                        mList.remove(mDeleteIndex);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String content) {
                        Utiles.getToast(mContext, content).show();
                    }});

            }
        }
        
    }

    /**
     * Deletes without asking: index is final and captured by the callback, so the same position is
     * removed once the server replies.
     */
    @Override
    public void onDialogBtnClickListener(final int index) {
        ArrayList<String> ids = new ArrayList<String>();
        ids.add(mList.get(index).getId());
        ((MashupApplication) ((Activity)mContext).getApplication()).deletesMyCommentLisit(mContext, ids,new RequestingServer.AsyncHttpGetDataListener(){

            @Override
            public void onSuccess(Object data) {
                mList.remove(index);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String content) {
                Utiles.getToast(mContext, content).show();
            }});
    }
    
}
