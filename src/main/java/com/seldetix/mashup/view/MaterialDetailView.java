/*
 * Fills a material detail screen from a MaterialDetail: the picture, the make/view/share/like
 * counters, the title, an optional price row with a buy link, and two optional grids of other
 * works and related materials. Holders, resources, context and the click callback come from
 * BaseDetailView; this class binds data in init and handles taps in onClick. Liking goes through
 * RequestingServer, and the model and views change only after the server call succeeds. While the
 * view is attached, a REFRESH_SHARE broadcast that reports success raises the shown share count by
 * one.
 */
package com.seldetix.mashup.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.umeng.analytics.MobclickAgent;
import com.seldetix.mashup.Const;
import com.seldetix.mashup.CreationActivity;
import com.seldetix.mashup.R;
import com.seldetix.mashup.ShareActivity;
import com.seldetix.mashup.WebViewActivity;
import com.seldetix.mashup.adapter.BlockViewAdapter;
import com.seldetix.mashup.bean.MaterialDetail;
import com.seldetix.mashup.bean.Work;
import com.seldetix.mashup.http.RequestingServer;
import com.seldetix.mashup.utils.ImageLoaderUtil;
import com.seldetix.mashup.utils.UserUtil;

public class MaterialDetailView extends BaseDetailView {

	public static final String TAG = "MaterialDetailView";

	/**
	 * Set before init() in both constructors, since init reads it; a null material makes init bind
	 * nothing.
	 */
	private MaterialDetail material;

	/**
	 * Favorite state captured when a like request starts, so the success callback knows which way
	 * it toggled.
	 */
	private boolean like = false;

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent intent) {
			String action = intent.getAction();
			if (Const.REFRESH_SHARE.equals(action)) {

				boolean shareSuccess = intent.getBooleanExtra(
						Const.SHARE_OK, false);
				Log.i(TAG, "REFRESH_SHARE like " + shareSuccess);
				if (shareSuccess) {
					// An empty count is read as 0, and "12" becomes 13. A null or non-numeric
					// count lands in the catch with count still 0, so it is stored and shown as 1.
					int count = 0;

					try {
						if (material.getShared_count().length() > 0)
							count = Integer.parseInt(material.getShared_count());
						material.setShared_count(String.valueOf(count + 1));
					} catch (Exception e) {
						material.setShared_count(String.valueOf(count + 1));
						e.printStackTrace();
					}
					mViewHolder.part2_3_tv.setText(String.valueOf(count + 1));
				}
			}
		}

	};

	public MaterialDetailView(Context context, MaterialDetail material) {
		super(context);
		this.material = material;
		init();
	}

	public MaterialDetailView(Context context, AttributeSet attrs,
			MaterialDetail material) {
		super(context, attrs);
		this.material = material;
		init();
	}

	private void init() {
		if (material != null) {
			ImageLoaderUtil.getInstance(mContext).displayImageNoAlpha(
					material.getImage(), mViewHolder.part1_iv);
			mViewHolder.part2_1_tv.setText(res.getString(R.string.make));

			mViewHolder.part2_2_tv.setText(material.getViewed_count());
			mViewHolder.part2_3_tv.setText(material.getShared_count());
			mViewHolder.part2_4_tv.setText(material.getLiked_count());
			if (TextUtils.isEmpty(material.getTitle())) {
				mViewHolder.part3_tv
						.setText(res.getString(R.string.no_profile));
			} else {
				mViewHolder.part3_tv.setText(material.getTitle());
			}

			// 第四部分，购买
			if (TextUtils.isEmpty(material.getDisplayprice())) {
				// INVISIBLE keeps the price row's space when there is no display price.
				mViewHolder.price.setVisibility(View.INVISIBLE);
			} else {
				mViewHolder.price.setVisibility(View.VISIBLE);
				// With a special price, price1 shows it in red and price2 shows the display price
				// struck through. Without one, only price1 is used, in black.
				if (TextUtils.isEmpty(material.getSpecialprice())) {
					mViewHolder.price1.setTextColor(res.getColor(R.color.black));
					mViewHolder.price1.setText(material.getDisplayprice());
				} else {
					mViewHolder.price1.setTextColor(res.getColor(R.color.red));
					mViewHolder.price2.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG
									| Paint.ANTI_ALIAS_FLAG);
					mViewHolder.price1.setText(material.getSpecialprice());
					mViewHolder.price2.setText(material.getDisplayprice());
				}
				mViewHolder.title.setText(material.getFromwebsite());
				mViewHolder.buy.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The buy button opens the product's displayurl in WebViewActivity with a
						// fixed page title.
						Intent intent = new Intent(mContext,
								WebViewActivity.class);
						intent.putExtra("url", material.getDisplayurl());
						intent.putExtra("title", "素材商品详情");
						mContext.startActivity(intent);
					}
				});
			}
			mViewHolder.part2_1_iv.setBackgroundResource(R.drawable.pen_off);
			mViewHolder.part2_2_iv.setBackgroundResource(R.drawable.eye_off);
			mViewHolder.part2_3_iv.setBackgroundResource(R.drawable.share_off);
			mViewHolder.part2_4_iv
					.setBackgroundResource(R.drawable.enjoy_selector);

			// Only the string "1" marks a favorite; any other value, null included, shows the
			// unselected icon.
			if ("1".equals(material.getIs_favorite())) {
				mViewHolder.part2_4_iv.setBackgroundResource(R.drawable.enjoy_on);
			} else {
				mViewHolder.part2_4_iv
						.setBackgroundResource(R.drawable.enjoy_selector);
			}

			mViewHolder.part4_rl.setVisibility(View.GONE);

			// 第五部分
			Log.i(TAG,
					"material.getHas_cutout_pics() "
							+ material.getHas_cutout_pics() + ",material id is "
							+ material.getId());
			// The other-works grid appears only when has_cutout_pics is "1" and the list is
			// non-empty. Its items report their work id with isWorkBean true.
			if ("1".equals(material.getHas_cutout_pics())
					&& material.getOtherworks() != null
					&& material.getOtherworks().size() > 0) {
				mViewHolder.part5_ll.setVisibility(View.VISIBLE);
				mViewHolder.part5_1_tv.setText(res
						.getString(R.string.other_work_material));

				BlockViewAdapter otherworksAdapter = new BlockViewAdapter(
						mContext);
				otherworksAdapter.setWorks(material.getOtherworks());
				mViewHolder.part5_2_gv.setAdapter(otherworksAdapter);
				mViewHolder.part5_2_gv
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int position, long arg3) {
								Work work = material.getOtherworks().get(
										position);
								clickListener.onClick(material, work.id, true);
							}
						});

				// The "more" row shows when the server flags more entries with "t" or the list
				// already holds six or more. Its taps come back to onClick.
				if ("t".equals(material.getHas_more_otherworks())
						|| (material.getOtherworks() != null && material
								.getOtherworks().size() >= 6)) {
					mViewHolder.part5_3_rl.setVisibility(View.VISIBLE);
					mViewHolder.part5_3_rl.setClickable(true);
					mViewHolder.part5_3_rl.setOnClickListener(this);
				} else {
					mViewHolder.part5_3_rl.setVisibility(View.GONE);
				}
			} else {
				mViewHolder.part5_ll.setVisibility(View.GONE);
			}
			// Related materials use the flag "t", not "1". When it is set, getRelated_things()
			// must be non-null, since its size is read below.
			if ("t".equals(material.getHas_related_things())) {

				mViewHolder.part6_ll.setVisibility(View.VISIBLE);
				mViewHolder.part6_1_tv.setText(res
						.getString(R.string.other_material));

				BlockViewAdapter othermaterialsAdapter = new BlockViewAdapter(
						mContext);
				othermaterialsAdapter.setMaterials(material
						.getRelated_things());
				mViewHolder.part6_2_gv.setAdapter(othermaterialsAdapter);
				mViewHolder.part6_2_gv
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int position, long arg3) {
								// Taps report the related material's id with isWorkBean false,
								// paired with the current material.
								MaterialDetail m = material
										.getRelated_things().get(position);
								clickListener.onClick(material, m.getId(),
										false);
							}
						});
				if ("t".equals(material.getHas_more_relatedthings())
						|| material.getRelated_things().size() >= 6) {
					mViewHolder.part6_3_rl.setVisibility(View.VISIBLE);
					mViewHolder.part6_3_rl.setClickable(true);
					mViewHolder.part6_3_rl.setOnClickListener(this);
				} else {
					mViewHolder.part6_3_rl.setVisibility(View.GONE);
				}

			} else {
				mViewHolder.part6_ll.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		// init wires part5_3_rl and part6_3_rl to this method. Each forwards its id to
		// clickListener with the flag that tells works from materials.
		switch (view.getId()) {
		case R.id.part2_1_ll:
			MobclickAgent.onEvent(mContext, "detailcreate");
			intent = new Intent(mContext, CreationActivity.class);
			intent.putExtra("id", material.getId());
			intent.putExtra("type", material.getType());
			mContext.startActivity(intent);
			break;
		case R.id.part2_3_ll:
			intent = new Intent(mContext, ShareActivity.class);

			intent.putExtra("title", material.getTitle());
			intent.putExtra("intro", "");
			intent.putExtra("image", material.getShareImage());
			intent.putExtra("type", "material");
			intent.putExtra("isWork", false);
			intent.putExtra("id", material.getId());
			intent.putExtra("sharelink", material.getSharelink());
			mContext.startActivity(intent);
			break;
		case R.id.part2_4_ll:// 喜欢
			// A like is attempted only when UserUtil.checkLogin reports a logged-in user.
			if (UserUtil.checkLogin(mContext)) {
				enjoyMaterial();
			}

			break;
		case R.id.part5_3_rl:

			clickListener.onClick(view.getId(), true);
			break;
		case R.id.part6_3_rl:// 相关素材更多

			clickListener.onClick(view.getId(), false);
			break;
		}
	}

	/**
	 * Sends the opposite of the current favorite state to the server. On success it flips
	 * is_favorite and moves liked_count by one, never below 0; for example, "5" while liked
	 * becomes "4" unliked. It then updates the icon, broadcasts REFRESH_ENJOY with the new state,
	 * and shows the count, or a blank when it is empty or "0". A failure changes nothing.
	 */
	public void enjoyMaterial() {
		like = "1".equals(material.getIs_favorite());
		RequestingServer.likeMaterial(mContext, material.getId(), !like,
				new RequestingServer.AsyncHttpGetDataListener() {

					@Override
					public void onSuccess(Object data) {

						int likeCount;
						if (TextUtils.isEmpty(material.getLiked_count()))
							likeCount = 0;
						else
							likeCount = Integer.valueOf(material
									.getLiked_count());

						if (like) {
							material.setIs_favorite("0");
							if (--likeCount < 0) {
								likeCount = 0;
							}
							material.setLiked_count(String.valueOf(likeCount));
							mViewHolder.part2_4_iv
									.setBackgroundResource(R.drawable.enjoy_selector);
						} else {
							material.setIs_favorite("1");
							material.setLiked_count(String.valueOf(likeCount + 1));
							mViewHolder.part2_4_iv
									.setBackgroundResource(R.drawable.enjoy_on);
						}
						Intent intent = new Intent(Const.REFRESH_ENJOY);
						intent.putExtra(Const.ENJOY, !like);
						mContext.sendBroadcast(intent);
						if (!TextUtils.isEmpty(material.getLiked_count())
								&& !"0".equals(material.getLiked_count())) {
							mViewHolder.part2_4_tv.setText(material
									.getLiked_count());
						} else {
							mViewHolder.part2_4_tv.setText("");
						}

						// Lets the owner refresh with the updated material.
						if (clickListener != null) {
							clickListener.updateView(material);
						}

					}

					@Override
					public void onFailure(String content) {
					}
				});
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		IntentFilter filter = new IntentFilter(Const.REFRESH_SHARE);
		// RECEIVER_NOT_EXPORTED exists from API 33 and limits delivery to broadcasts from this
		// app; older versions use the plain overload. Each attach registers and each detach
		// unregisters, so the receiver is active only while the view is attached.
		if (Build.VERSION.SDK_INT >= 33) {
			mContext.registerReceiver(broadcastReceiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(broadcastReceiver, filter);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mContext.unregisterReceiver(broadcastReceiver);
	}
}
