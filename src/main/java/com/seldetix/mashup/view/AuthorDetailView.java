/*
 * Shows a user's profile in the layout shared through BaseDetailView. The base constructor caches
 * the views first, then this init hides the sections a profile doesn't use. setAuthor fills the
 * avatar, name, counters, description and a grid of the user's works. Taps on a grid work and on
 * the more-works row go to the OnViewClickListener, which must be set before the user can tap.
 */
package com.seldetix.mashup.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.seldetix.mashup.R;
import com.seldetix.mashup.adapter.BlockViewAdapter;
import com.seldetix.mashup.bean.User;
import com.seldetix.mashup.bean.Work;
import com.seldetix.mashup.utils.ImageLoaderUtil;
import com.seldetix.mashup.utils.UserUtil;

public class AuthorDetailView extends BaseDetailView {

	public AuthorDetailView(Context context) {
		super(context);
		init();
	}
	

	public AuthorDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}


	/**
	 * Swaps the top image for the avatar row and shrinks the three counter labels to their content
	 * with gray text. It also hides the fourth counter, part4_rl and part6_ll, which setAuthor
	 * never fills.
	 */
	private void init() {
		mViewHolder.part1_iv.setVisibility(View.GONE);
		mViewHolder.part1_2_rl.setVisibility(View.VISIBLE);
		mViewHolder.part2_1_iv.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
		mViewHolder.part2_1_iv.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
		
		mViewHolder.part2_2_iv.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
		mViewHolder.part2_2_iv.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
		
		mViewHolder.part2_3_iv.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
		mViewHolder.part2_3_iv.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
		
		mViewHolder.part2_1_iv.setTextColor(res.getColor(R.color.gray));
		mViewHolder.part2_2_iv.setTextColor(res.getColor(R.color.gray));
		mViewHolder.part2_3_iv.setTextColor(res.getColor(R.color.gray));
		
		mViewHolder.part2_1_tv.setTextColor(res.getColor(R.color.gray));
		mViewHolder.part2_2_tv.setTextColor(res.getColor(R.color.gray));
		mViewHolder.part2_3_tv.setTextColor(res.getColor(R.color.gray));
		mViewHolder.part2_4_ll.setVisibility(View.GONE);
		mViewHolder.part2_4_ll.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
		mViewHolder.part2_4_ll.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
		mViewHolder.part4_rl.setVisibility(View.GONE);
		mViewHolder.part6_ll.setVisibility(View.GONE);
	}


	public void setAuthor(final User user) {
		if(user != null){
			if(user.getWorks() != null){
				int size = user.getWorks().size();
				for(int i = 0;i< size; i++){
					Work work = user.getWorks().get(i);
					// Stamps each work with the profile owner's id before the list reaches the
					// grid adapter.
					work.created_user_id = user.getUser_id();
				}
			}
			ImageLoaderUtil.getInstance(mContext).displayImageNoAlpha(user.getAvatar_url(), mViewHolder.part1_2_iv);
			mViewHolder.part1_2_tv.setText(user.getDisplayname());
			mViewHolder.part2_2_iv.setText(res.getString(R.string.visit));
			
			User my = UserUtil.getUser(mContext);
			// First-person labels are used only when the logged-in user from UserUtil has the same
			// user_id as the profile shown.
			if(my != null && my.getUser_id().equals(user.getUser_id())){
				mViewHolder.part2_3_iv.setText(res.getString(R.string.enjoy_me));
				mViewHolder.part2_1_iv.setText(res.getString(R.string.interest_me));
			}else{
				mViewHolder.part2_1_iv.setText(res.getString(R.string.interest));
				mViewHolder.part2_3_iv.setText(res.getString(R.string.enjoy));
			}
			mViewHolder.part2_1_tv.setText(user.getAttention_count());
			mViewHolder.part2_2_tv.setText(user.getViewed_count());
			mViewHolder.part2_3_tv.setText(user.getLiked_count());
			mViewHolder.part3_tv.setText(user.getDescription());
			// An empty or null description is replaced by no_profile, overriding the text set just
			// above.
			if(TextUtils.isEmpty(user.getDescription())){
				mViewHolder.part3_tv.setText(res.getString(R.string.no_profile));
			}else{
				mViewHolder.part3_tv.setText(user.getDescription());
			}
			
			
			if("t".equals(user.getHas_works())){
				mViewHolder.part5_ll.setVisibility(View.VISIBLE);
				mViewHolder.part5_1_tv.setText(user.getDisplayname() + res.getString(R.string.user_work));
				BlockViewAdapter userworkAdapter = new BlockViewAdapter(mContext);
				userworkAdapter.setWorks(user.getWorks());
				mViewHolder.part5_2_gv.setAdapter(userworkAdapter);
				
				// Replaces the base class's grid listener. position indexes the same list given to
				// the adapter, so the tapped Work is passed on with its id.
				mViewHolder.part5_2_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						Work work = user.getWorks().get(position);
						clickListener.onClick(work, work.id,true);
					}
				});
				
				
				// The row shows when has_more_works_link is "t" or at least six works came back.
				// For example, five works with the flag "f" hide it.
				if("t".equals(user.getHas_more_works_link()) || user.getWorks().size() >= 6){
					mViewHolder.part5_3_rl.setVisibility(View.VISIBLE);
					mViewHolder.part5_3_rl.setOnClickListener(this);
				}else{
					mViewHolder.part5_3_rl.setVisibility(View.GONE);
				}
				
				
				
			}else{
				mViewHolder.part5_ll.setVisibility(View.GONE);
			}
			
			
		}
		
	}
	

	/**
	 * Only the more-works row is handled here, and its id is forwarded so the listener can tell
	 * which row was tapped.
	 */
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.part5_3_rl:
			clickListener.onClick(view.getId(), true);
			break;
		}
	}
}
