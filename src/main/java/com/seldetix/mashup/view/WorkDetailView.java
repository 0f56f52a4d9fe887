/*
 * Fills a detail view from one Work passed to the constructor, then keeps it in step with later
 * actions. init() binds the images, counters, styled text, author row and the two grids of
 * materials and other works. onClick() either starts an activity or hands the tap to
 * clickListener, and enjoyWork() flips the favorite on the server and updates the model and
 * labels. The work object is shared state: enjoyWork() and the share broadcast receiver, live only
 * while attached, both change its counts in place.
 */
package com.seldetix.mashup.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.seldetix.mashup.AuthorDetailActivity;
import com.seldetix.mashup.Const;
import com.seldetix.mashup.R;
import com.seldetix.mashup.ShareActivity;
import com.seldetix.mashup.adapter.BlockViewAdapter;
import com.seldetix.mashup.bean.Work;
import com.seldetix.mashup.http.RequestingServer;
import com.seldetix.mashup.utils.ImageLoaderUtil;
import com.seldetix.mashup.utils.UserUtil;
import com.seldetix.mashup.utils.Utiles;

public class WorkDetailView extends BaseDetailView {
	public static final String TAG = "WorkDetailView";
	/**
	 * Direction of the pending like request, set in enjoyWork() and read back in its success
	 * callback.
	 */
	private Work work;
	private boolean like = false;
	/**
	 * work is assigned before init() because init() reads its fields from the start.
	 */
	public WorkDetailView(Context context, Work work) {
		super(context);
		this.work = work;
		init();
	}

	public WorkDetailView(Context context, AttributeSet attrs, Work work) {
		super(context, attrs);
		this.work = work;
		init();
	}
	
	public Work getWork() {
		return this.work;
	}

	private void init() {
		// A non-empty image_subpath wins and is drawn without alpha; otherwise the full image is
		// used.
		if (work.image_subpath != null && work.image_subpath.length() > 0) {
			ImageLoaderUtil.getInstance(mContext).displayImageNoAlpha(work.image_subpath, mViewHolder.part1_iv);
		} else {
			ImageLoaderUtil.getInstance(mContext).displayImage(work.image, mViewHolder.part1_iv);
		}
		// Only the exact string "0" is blanked; any other value is shown as it stands.
		if ("0".equals(work.viewed_count)) {
			mViewHolder.part2_1_tv.setText("");
		} else {
			mViewHolder.part2_1_tv.setText(work.viewed_count);
		}

		if ("0".equals(work.shared_count)) {
			mViewHolder.part2_2_tv.setText("");
		} else {
			mViewHolder.part2_2_tv.setText(work.shared_count);
		}

		if ("0".equals(work.reviewed_count)) {
			mViewHolder.part2_3_tv.setText("");
		} else {
			mViewHolder.part2_3_tv.setText(work.reviewed_count);
		}

		if ("0".equals(work.liked_count)) {
			mViewHolder.part2_4_tv.setText("");
		} else {
			mViewHolder.part2_4_tv.setText(work.liked_count);
		}

		if (TextUtils.isEmpty(work.desc)) {
			if (TextUtils.isEmpty(work.title)) {
				mViewHolder.part3_tv.setText(res.getString(R.string.no_profile));
			} else {
				mViewHolder.part3_tv.setText(work.title);
			}
		} else {
			// When a description exists, the title's length is used for the span bounds; a null
			// title counts as empty. The title gets the first 18dp bold span; after the newline,
			// the description gets 12dp.
			String title = work.title == null ? "" : work.title;
			SpannableString ss = new SpannableString(title + "\n" + work.desc);
			ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.title)), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new AbsoluteSizeSpan(Utiles.dip2px(mContext, 18)), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new AbsoluteSizeSpan(Utiles.dip2px(mContext, 12)), title.length() + 1, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mViewHolder.part3_tv.setText(ss);
		}

		ImageLoaderUtil.getInstance(mContext).displayImageNoAlpha(work.created_avatar, mViewHolder.part4_1_iv);
		mViewHolder.part4_2_tv.setText(work.created_displayname);
		mViewHolder.part4_3_tv.setText(work.created_at);

		// The view and share icons are always off; only the favorite icon reflects is_favorite,
		// lit when it is "1".
		mViewHolder.part2_1_iv.setBackgroundResource(R.drawable.eye_off);
		mViewHolder.part2_2_iv.setBackgroundResource(R.drawable.share_off);
		mViewHolder.part2_3_iv.setBackgroundResource(R.drawable.comment_selector);
		if ("1".equals(work.is_favorite)) {
			mViewHolder.part2_4_iv.setBackgroundResource(R.drawable.enjoy_on);
		} else {
			mViewHolder.part2_4_iv.setBackgroundResource(R.drawable.enjoy_selector);
		}

		mViewHolder.part5_1_tv.setText(res.getString(R.string.work_material));
		mViewHolder.part6_1_tv.setText(work.created_displayname + res.getString(R.string.other_work_fix));

		BlockViewAdapter adapter = new BlockViewAdapter(mContext);
		adapter.setMaterials(work.things1);
		mViewHolder.part5_2_gv.setAdapter(adapter);
		// part5_ll is only ever shown here, never hidden, so its default visibility applies when
		// there are no materials.
		if (adapter.getCount() > 0) {
			mViewHolder.part5_ll.setVisibility(View.VISIBLE);
		}
		mViewHolder.part5_2_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes things1 directly, so the adapter must list materials in the
				// same order; false marks a material.
				clickListener.onClick(work, work.things1.get(position).getId() , false);
			}
		});
		
		Log.i(TAG, "work.has_more_things " + work.has_more_things + ",work things size " + work.things1.size());
		// Shown when the server flags more, or on six or more items; six items flagged "f" still
		// show it.
		if ("t".equals(work.has_more_things) || work.things1.size() >= 6) {
			mViewHolder.part5_3_rl.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.part5_3_rl.setVisibility(View.GONE);
		}
		
		
		if ("t".equals(work.has_otherworks)) {
			mViewHolder.part6_ll.setVisibility(View.VISIBLE);
			BlockViewAdapter adapter2 = new BlockViewAdapter(mContext);
			adapter2.setWorks(work.otherworks1);
			mViewHolder.part6_2_gv.setAdapter(adapter2);
			mViewHolder.part6_2_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// true marks another work, matching the flag that onClick() sends for
					// part6_3_rl.
					clickListener.onClick(work, work.otherworks1.get(position).id, true);
				}
			});
			Log.i(TAG, work.has_more_otherworks_link + " ," + work.otherworks1.size());
			if ("t".equals(work.has_more_otherworks_link) || work.otherworks1.size() >= 6) {
				mViewHolder.part6_3_rl.setVisibility(View.VISIBLE);
				mViewHolder.part6_3_rl.setClickable(true);
				// The row routes through this view's onClick() under the part6_3_rl case.
				mViewHolder.part6_3_rl.setOnClickListener(this);
			} else {
				mViewHolder.part6_3_rl.setVisibility(View.GONE);
			}
		} else {
			mViewHolder.part6_ll.setVisibility(View.GONE);
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.part2_2_ll:
			// The share screen gets the work's text, image, id and link as extras.
			Intent intent = new Intent(mContext, ShareActivity.class);
			intent.putExtra("title", work.title);
			intent.putExtra("intro", work.desc);
			intent.putExtra("image", work.shareimage);
			intent.putExtra("type", "work");
			intent.putExtra("isWork", true);
			intent.putExtra("id", work.id);
			intent.putExtra("sharelink", work.sharelink);
			mContext.startActivity(intent);
			break;

		case R.id.part2_3_ll:
			clickListener.onClick(v.getId(), false);
			break;

		case R.id.part2_4_ll:
			// Liking needs a logged-in user; otherwise the tap does nothing here.
			if (UserUtil.checkLogin(mContext)) {
				enjoyWork();
			}
			break;

		case R.id.part4_rl:
			Intent intent1 = new Intent(mContext, AuthorDetailActivity.class);
			intent1.putExtra("id", work.created_user_id);
			mContext.startActivity(intent1);
			break;
			
		case R.id.part5_3_rl:
			clickListener.onClick(v.getId(), false);
			break;
			
		case R.id.part6_3_rl:
			clickListener.onClick(v.getId(), true);
			break;
		default:
			break;
		}
	}

	public void enjoyWork() {
		// like holds the state before the request, so the request asks for the opposite and the
		// callback knows which way to move the count.
		like = "1".equals(work.is_favorite);
		RequestingServer.likeWork(mContext, work.id, !like, new RequestingServer.AsyncHttpGetDataListener() {

			@Override
			public void onSuccess(Object content) {
				// publish Broadcast

				int liked_count = 0;
				// The current count is parsed: empty gives 0, "9999+" gives 10086, and any other
				// unparsable text stays 0.
				if (TextUtils.isEmpty(work.liked_count)) {
					liked_count = 0;
				} else {
					try {
						liked_count = Integer.valueOf(work.liked_count);
					} catch (Exception e) {
						if ("9999+".equals(work.liked_count)) {
							liked_count = 10086;
						}
					}
				}
				
				// Unliking decrements, clamped at 0; liking adds one. From "5" liked, the count
				// becomes "4" and the icon goes back to the selector.
				if (like) {
					work.is_favorite = "0";
					if (--liked_count < 0) {
						liked_count = 0;
					}
					work.liked_count = String.valueOf(liked_count);
					mViewHolder.part2_4_iv.setBackgroundResource(R.drawable.enjoy_selector);
				} else {
					work.is_favorite = "1";
					work.liked_count = String.valueOf(liked_count + 1);
					mViewHolder.part2_4_iv.setBackgroundResource(R.drawable.enjoy_on);
				}

				// Other listeners get the new favorite state, the opposite of like.
				Intent intent = new Intent(Const.REFRESH_ENJOY);
				intent.putExtra(Const.ENJOY, !like);
				mContext.sendBroadcast(intent);
				
				// Blank for empty or "0"; "9999+" for that text, for values of 9999 and up, or for
				// anything that fails to parse. For example, 9998 plus one gives 9999 and shows
				// "9999+".
				if (!TextUtils.isEmpty(work.liked_count) && !"0".equals(work.liked_count)) {
					if ("9999+".equals(work.liked_count)) {
						mViewHolder.part2_4_tv.setText("9999+");
					} else {
						try {
							if (Integer.parseInt(work.liked_count) >= 9999) {
								mViewHolder.part2_4_tv.setText("9999+");
							} else {
								mViewHolder.part2_4_tv.setText(work.liked_count);
							}
						} catch (Exception e) {
							mViewHolder.part2_4_tv.setText("9999+");
						}
					}

				} else {
					mViewHolder.part2_4_tv.setText("");
				}

				if (clickListener != null) {
					// The caller receives the updated work to refresh its own copy.
					clickListener.updateView(work);
				}
			}

			@Override
			public void onFailure(String error) {

			}
		});

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registered on each attach and unregistered on each detach, so the two calls stay paired
		// and the receiver lives only while the view is in a window.
		IntentFilter filter = new IntentFilter(Const.REFRESH_SHARE);
		mContext.registerReceiver(broadcastReceiver, filter);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mContext.unregisterReceiver(broadcastReceiver);
	}

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String strAction = intent.getAction();
			if (Const.REFRESH_SHARE.equals(strAction)) {
				// Only a successful share, with SHARE_OK true, bumps the count.
				boolean shared = intent.getBooleanExtra(Const.SHARE_OK, false);
				Log.i(TAG, "REFRESH_SHARE shared " + shared);
				if (shared) {

					int shared_count = 0;
					try {
						// A missing count counts as 0; one that does not parse (a capped label)
						// is left as it was.
						if (!TextUtils.isEmpty(work.shared_count)) {
							shared_count = Integer.parseInt(work.shared_count);
						}
						// From "3" this stores "4"; from an empty count it stores "1".
						work.shared_count = String.valueOf(shared_count + 1);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// The label follows the model, so an unparsed count keeps its label.
					mViewHolder.part2_2_tv.setText(work.shared_count);
				}
			}
		}
	};

}
