/*
 * Turns FavoriteMeListItem records into list rows that show an avatar, a display name, a count
 * text and a "new" badge. The adapter keeps the list it is given by reference. setData either
 * swaps in a fresh list or appends to the current one, then asks the attached view to redraw.
 * getView reuses inflated rows through a ViewHolder kept in each row's tag, and a tap on a row's
 * avatar starts AuthorDetailActivity for that row's creating user.
 */
package com.seldetix.mashup.me;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldetix.mashup.AuthorDetailActivity;
import com.seldetix.mashup.R;
import com.seldetix.mashup.utils.ImageLoaderUtil;
import com.seldetix.mashup.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class FavoriteMeAdapter extends BaseAdapter {
    /**
     * The constructor replaces this initial list with its argument, so the adapter and its caller
     * share one list object.
     */
    private List<FavoriteMeListItem> mFavoriteMeUserList = new ArrayList<FavoriteMeListItem>();
    private Context mContext;
    private LayoutInflater mInflater;


    public FavoriteMeAdapter(Context aContext, List<FavoriteMeListItem> list) {
        this.mContext = aContext;
        mInflater = LayoutInflater.from(mContext);
        this.mFavoriteMeUserList = list;
    }

    @Override
    public int getCount() {
        return mFavoriteMeUserList.size();
    }

    /**
     * With refreshFlag true the current list is emptied and the adapter then adopts mlist itself;
     * with false the items of mlist are appended, so pages accumulate. Either way the view is
     * redrawn.
     */
    public void setData(List<FavoriteMeListItem> mlist, boolean refreshFlag) {
        if (refreshFlag) {
            this.mFavoriteMeUserList.clear();
            this.mFavoriteMeUserList = mlist;
        } else {
            this.mFavoriteMeUserList.addAll(mlist);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        // Rows are bound straight from the list by position in getView, so no item or id is looked
        // up here.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A fresh row is inflated and its child views looked up once; recycled rows get them back
        // from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.favoriteme_listitem_layout, null);
            viewHolder.headerImageView = (RoundImageView) convertView.findViewById(R.id.listitem_head_image);
            viewHolder.usernameTextView = (TextView) convertView.findViewById(R.id.listitem_username);
            viewHolder.favoriteNumberTextView = (TextView) convertView.findViewById(R.id.listitem_favorite_number);
            viewHolder.newImageView = (ImageView) convertView.findViewById(R.id.listitem_new);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (mFavoriteMeUserList != null) {
        	// Below the list size the index equals the position, e.g. position 2 of 5 rows gives
        	// 2; getCount keeps positions in that range.
        	int index = position % mFavoriteMeUserList.size();
            final FavoriteMeListItem item = mFavoriteMeUserList.get(index);
            // icon
            ImageLoaderUtil.getInstance(mContext).displayImageNoAlpha(item.getAvatar_url(),
            		viewHolder.headerImageView);
            
            // The listener is set on every bind so a recycled row opens the user of its current
            // item, not the one it first showed.
            viewHolder.headerImageView.setOnClickListener(new View.OnClickListener() {				
                @Override
                public void onClick(View v) {
                    String user_idString = item.getCreated_user_id();
                    Intent personalIntent = new Intent(mContext, AuthorDetailActivity.class);
                    personalIntent.putExtra("id", user_idString);
                    mContext.startActivity(personalIntent);
                }
            });
            // username
            viewHolder.usernameTextView.setText(item.getDisplayname());
            // favorite number
            viewHolder.favoriteNumberTextView.setText(String.format("共收藏%s副作品", item.getLiked_count()));

            // Only the exact text "0" hides the badge; any other value shows it.
            if (item.getIs_new_add().equals("0")) {
                viewHolder.newImageView.setVisibility(View.GONE);
               
            } else  {
                viewHolder.newImageView.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    private class ViewHolder {
        public RoundImageView headerImageView;
        public TextView usernameTextView;
        public TextView favoriteNumberTextView;
        public ImageView newImageView;
    }
}
