/*
 * Fetches one material's detail from the server by the "id" extra and fills the image, counters,
 * title and price block from it. onCreate binds views, then getData sends the request. onSuccess
 * stores the result in data, broadcasts its type on FragmentSelectMaterial.ACTION plus id, and
 * renders it. Until that response arrives, data is null, so buy, make and share clicks do nothing
 * or show a loading toast. The favorite toggle needs a logged-in user, and its like and unlike
 * callbacks update data locally and redraw only the favorite views.
 */
package com.seldetix.mashup;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldetix.mashup.bean.MaterialDetail;
import com.seldetix.mashup.fragment.FragmentSelectMaterial;
import com.seldetix.mashup.http.RequestingServer;
import com.seldetix.mashup.utils.ImageLoader;
import com.seldetix.mashup.utils.Utiles;

/**
 * 素材详情
 * Detail view of one material, loaded by the "id" extra; offers buy, make, share and favorite
 * actions.
 */
public class SelectMaterialDetailActivity extends BaseMaterialActivity implements View.OnClickListener,
		RequestingServer.AsyncHttpGetDataListener {

	private ImageView iv;
	private ImageView manufacture_iv;// 添加素材
	private ImageView check_num_iv;
	private ImageView share_iv;
	private ImageView collect_iv;
	private TextView manufacture_tv;
	private TextView check_num_tv;
	private TextView share_tv;
	private TextView collect_tv;
	private TextView title_tv;
	private TextView price1;
	private TextView price2;
	private TextView title;
	private View price;
	private ImageLoader mImageLoader;

	/**
	 * Null until the detail request succeeds; each click path that reads it checks for null first.
	 */
	private MaterialDetail data;
	/**
	 * Used both as the request key and as the suffix of the broadcast action sent in onSuccess.
	 */
	private String id;

	public static final int CODE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_material_detail);

		mImageLoader = new ImageLoader(this);

		init();
		getData();
	}

	private void init() {
		iv = (ImageView) findViewById(R.id.iv);
		manufacture_iv = (ImageView) findViewById(R.id.manufacture_iv);
		check_num_iv = (ImageView) findViewById(R.id.check_num_iv);
		share_iv = (ImageView) findViewById(R.id.share_iv);
		collect_iv = (ImageView) findViewById(R.id.collect_iv);
		manufacture_tv = (TextView) findViewById(R.id.manufacture_tv);
		check_num_tv = (TextView) findViewById(R.id.check_num_tv);
		share_tv = (TextView) findViewById(R.id.share_tv);
		collect_tv = (TextView) findViewById(R.id.collect_tv);
		title_tv = (TextView) findViewById(R.id.title_tv);
		price1 = ((TextView) findViewById(R.id.price1));
		price2 = ((TextView) findViewById(R.id.price2));
		title = ((TextView) findViewById(R.id.title));
		price=findViewById(R.id.price);
		
		id = getIntent().getStringExtra("id");
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buy:// 购买
			if (data != null) {
				Intent intent=new Intent(mContext,WebViewActivity.class);
				intent.putExtra("url", data.getDisplayurl());
				intent.putExtra("title", "素材商品详情");
				startActivity(intent);
			}
			break;
		case R.id.manufacture_ll://制作素材
			if (data != null) {
				sendBroadcast(new Intent(
						ACTION)); // 发送广播，关闭BaseMaterialActivity
				// Unlike the pager screen, this always attaches type, even when getType is empty.
				sendBroadcast(new Intent(CreationActivity.ACTION).putExtra("id", id)
						.putExtra("type", data.getType()));
			} else
				Utiles.getToast(getApplicationContext(),
						getString(R.string.loadimageing)).show();
			break;
		case R.id.share_ll:// 分享
			if (data != null) {
				Intent intent = new Intent(mContext, ShareActivity.class);
				intent.putExtra("title", data.getTitle());
				intent.putExtra("intro", "");
				intent.putExtra("image", data.getShareImage());
				intent.putExtra("isWork", false);
				intent.putExtra("sharelink", data.getSharelink());
				mContext.startActivity(intent);
			}
			break;
		case R.id.collect_ll:// 收藏
			likething();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK for request CODE is passed back to the caller as RESULT_OK, and then
		// this screen finishes; other results are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CODE:
				setResult(RESULT_OK, new Intent());
				finish();
				break;
			default:
				break;
			}
		}
	}

	private void showDetail() {
		if (data != null) {
			mImageLoader.addTask(data.getImage(), iv, 0, 0);
			check_num_tv.setText(data.getViewed_count());
			share_tv.setText(data.getShared_count());
			title_tv.setText(data.getTitle());
			
			// With no display price, the whole price block is hidden. Otherwise, example: display
			// "99" and special "79" give a red 79 in price1 and a struck-through 99 in price2,
			// while an empty special gives a black 99 in price1 and leaves price2 untouched.
			if(TextUtils.isEmpty(data.getDisplayprice()))
				price.setVisibility(View.GONE);
			else{
				price.setVisibility(View.VISIBLE);
				if(TextUtils.isEmpty(data.getSpecialprice())){
					price1.setTextColor(getResources().getColor(R.color.black));
					price1.setText(data.getDisplayprice());
				}else{
					price1.setTextColor(getResources().getColor(R.color.red));
					price2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
					price1.setText(data.getSpecialprice());
					price2.setText(data.getDisplayprice());
				}
				title.setText(data.getFromwebsite());
				showFavorite();
			}
		}
	}

	private void showFavorite() {
		// Reads data without a null check; every caller reaches this only after confirming data is
		// set.
		collect_tv.setText(data.getLiked_count());
		if ("1".equals(data.getIs_favorite())) {
			collect_tv.setTextColor(Color.RED);
			collect_iv.setImageResource(R.drawable.enjoy_on);
		} else {
			collect_tv.setTextColor(Color.parseColor("#CDCDCD"));
			collect_iv.setImageResource(R.drawable.enjoy_off);
		}
	}

	private void getData() {
		RequestingServer.thingDetail(this, id, this);
	}

	/**
	 * 喜欢/不喜欢该作品
	 */
	private void likething() {
		// Without a login, this opens LoginActivity and drops the tap; the toggle is not repeated
		// when the user returns.
		if (getLoginUser() == null) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		} else {
			if (data != null) {
				// Chooses the request from the current local state, so a second tap after a
				// successful toggle sends the opposite request.
				if ("1".equals(data.getIs_favorite()))// is_favorite
														// 用于表示当前登录的用户是否收藏了该数据。1表示收藏，0表示没收藏。
					userunlikething();
				else
					userLikething();
			}
		}
	}

	/**
	 * 收藏
	 */
	private void userLikething() {
		RequestingServer.userLikething(this, id, new RequestingServer.AsyncHttpGetDataListener() {

			@Override
			public void onSuccess(Object data) {
				// The qualified outer data is needed because the callback's own parameter is also
				// named data.
				if (SelectMaterialDetailActivity.this.data != null) {
					SelectMaterialDetailActivity.this.data.setIs_favorite("1");
					try {
						// The count is updated locally instead of refetching: "12" becomes "13",
						// and an unparsable value such as an empty string is reset to "1". A
						// failed request leaves the state as it was.
						SelectMaterialDetailActivity.this.data.setLiked_count((Integer
								.valueOf(SelectMaterialDetailActivity.this.data
										.getLiked_count()) + 1) + "");
					} catch (NumberFormatException e) {
						e.printStackTrace();
						SelectMaterialDetailActivity.this.data
								.setLiked_count("1");
					}
					showFavorite();
				}
			}

			@Override
			public void onFailure(String content) {

			}
		});
	}

	/**
	 * 取消收藏
	 */
	private void userunlikething() {
		RequestingServer.userunlikething(this, id,
				new RequestingServer.AsyncHttpGetDataListener() {

					@Override
					public void onSuccess(Object data) {
						if (SelectMaterialDetailActivity.this.data != null) {
							SelectMaterialDetailActivity.this.data
									.setIs_favorite("0");
							try {
								// Mirror of the like path: "13" becomes "12", and an unparsable
								// count falls back to "0".
								SelectMaterialDetailActivity.this.data
										.setLiked_count((Integer
												.valueOf(SelectMaterialDetailActivity.this.data
														.getLiked_count()) - 1)
												+ "");
							} catch (NumberFormatException e) {
								e.printStackTrace();
								SelectMaterialDetailActivity.this.data
										.setLiked_count("0");
							}
							showFavorite();
						}
					}

					@Override
					public void onFailure(String content) {
					}
				});
	}

	@Override
	public void onFailure(String content) {

	}

	@Override
	public void onSuccess(Object data) {
		// Any result that is not a MaterialDetail is ignored, which leaves data null and the
		// actions inert.
		if (data instanceof MaterialDetail) {
			this.data = (MaterialDetail) data;
			// The action is suffixed with id, so only a receiver registered for this material gets
			// the id and the type from the response.
			sendBroadcast(new Intent(FragmentSelectMaterial.ACTION + id).putExtra(
					"id", id).putExtra("type", this.data.getType()));// 发送广播，让FragmentSelectMaterial收到消息

			showDetail();
		}
	}
}
