/*
 * Shows the signed-in user's profile tab. It binds the header, the counters and the row views to
 * one click handler, then fills them from a User fetched through the application object when the
 * activity is created or refreshMe is called. Clicking a row hides that row's tip icon and opens
 * the matching screen. The offline row instead opens a dialog, and confirming it fetches the
 * favorite list. mHandler then downloads the list's images one at a time, and each finished
 * download posts message 2 to advance mDownloadIndex and update a progress dialog until the list
 * is done.
 */
package com.seldetix.mashup.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldetix.mashup.MashupApplication;
import com.seldetix.mashup.R;
import com.seldetix.mashup.bean.MaterialDetail;
import com.seldetix.mashup.bean.Materials;
import com.seldetix.mashup.bean.User;
import com.seldetix.mashup.dialog.DownloadProgressDialog;
import com.seldetix.mashup.dialog.SynchronousThingsDialog;
import com.seldetix.mashup.dialog.SynchronousThingsDialogOnClickListener;
import com.seldetix.mashup.http.DownloadImage;
import com.seldetix.mashup.http.RequestingServer;
import com.seldetix.mashup.me.AttentionToMeActivity;
import com.seldetix.mashup.me.CommentMeActivity;
import com.seldetix.mashup.me.FavoriteMeActivity;
import com.seldetix.mashup.me.ModifyPasswordActivity;
import com.seldetix.mashup.me.MyCommentsActivity;
import com.seldetix.mashup.me.MyFavoriteActivity;
import com.seldetix.mashup.me.MyInfoEditActivity;
import com.seldetix.mashup.me.MyPayAttentionPerson;
import com.seldetix.mashup.me.MyWorksActivity;
import com.seldetix.mashup.utils.ImageLoaderUtil;
import com.seldetix.mashup.utils.Utiles;
import com.seldetix.mashup.view.RoundImageView;

import java.util.ArrayList;

/**
 * This fragment represents "个人" tab
 */
public class MeFragment extends Fragment implements View.OnClickListener,
		SynchronousThingsDialogOnClickListener {

	private ImageView mModifyInfoBtn;
	private RoundImageView mHeadImage;
	private TextView mNickNameTextView;
	private TextView mDescriptionTextView;

	// 我的访问数量
	private TextView mVisitNumberTextView;
	private TextView mAttentionToMeTextView;
	private ImageView mAttentionToMeNewTipImageView;
	private TextView mFavoriteMeTextView;
	private ImageView mFavoriteMeNewTipImageView;
	private TextView mCommentsMeTextView;
	private ImageView mCommentsMeNewTipImageView;

	// 我的
	private RelativeLayout myWorksLayout;
	// 我的点子提示
	private ImageView myWorksNewsImageView;

	private RelativeLayout myCommentsLayout;

	// 关注
	private ImageView myPayAttentionImageView;
	private RelativeLayout myPayAttentionLayout;

	// 喜欢
	private ImageView myFavoriteImageView;
	private RelativeLayout myFavoriteLayout;

	// 我被关注
	private RelativeLayout mAttentionToMeLayout;
	// 我被喜欢
	private RelativeLayout mFavoriteMeLayout;
	// 我被评论
	private RelativeLayout mCommentsMeLayout;
	// 离线下载
	private RelativeLayout mSynchronousLayout;

	/**
	 * The last profile fetched, null until the first user-info request succeeds; only
	 * updateUserInfos reads it.
	 */
	private User myUserInfo;

	/**
	 * Position in arrayList of the image now downloading; it is reset to 0 when a new list arrives
	 * and raised by one per finished download.
	 */
	private int mDownloadIndex = 0;
	/**
	 * Favorite items of the current sync, replaced as a whole by each message 1.
	 */
	private ArrayList<MaterialDetail> arrayList = new ArrayList<MaterialDetail>();
	/**
	 * Progress dialog for one sync. It is created for the first item, reused while it is still
	 * showing, and dismissed after the last item.
	 */
	private DownloadProgressDialog dialog;
	/**
	 * Runs the sync steps in order on the looper of the thread that created the fragment. Message
	 * 1 carries a new favorite list and starts at item 0; message 2 means one download ended,
	 * whether it succeeded or failed.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Once the fragment has left its activity the sync stops: no dialog or toast without it.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 1:
				if (arrayList != null) {
					// Empties the previous list before the reference is swapped for the one in the
					// message.
					arrayList.clear();
				}
				arrayList = (ArrayList<MaterialDetail>) msg.obj;
				mDownloadIndex = 0;

				downMyFavoriteThings();
				break;
			case 2:
				// The index advances on success and failure alike, so one bad image never stalls
				// the run. With 3 items, indexes 0, 1 and 2 download, and the third message raises
				// the index to 3, which ends the sync.
				mDownloadIndex++;
				if (mDownloadIndex < arrayList.size()) {
					downMyFavoriteThings();
				} else {
					dialog.dismiss();
					Utiles.getToast(getActivity(), "同步完成").show();
				}
			default:
				break;
			}
		};
	};

	/**
	 * Wraps the favorite-list request so the dialog callback can start it.
	 */
	class MyThread implements Runnable {
		@Override
		public void run() {
			sendRequestForGetAllMyFavoriteThings();
		}
	};

	/**
	 * Binds the avatar, nickname and introduction views; the avatar and the edit button both open
	 * the profile editor in onClick.
	 */
	private void initHeadPartsWidget(View parentView) {
		// 更改个人信息按钮
		mModifyInfoBtn = (ImageView) parentView
				.findViewById(R.id.me_modify_info_btn);
		mModifyInfoBtn.setOnClickListener(this);

		// 默认头像
		mHeadImage = (RoundImageView) parentView.findViewById(R.id.me_default_head);
		mHeadImage.setOnClickListener(this);

		// 昵称
		mNickNameTextView = (TextView) parentView.findViewById(R.id.me_nickname);
		// 简介
		mDescriptionTextView = (TextView) parentView
				.findViewById(R.id.self_introduce_text);
	}

	/**
	 * Binds the visit counter and the received-attention, like and comment counters. The three tip
	 * icons start hidden until updateUserInfos reads the matching flags.
	 */
	private void initToMePartsWidgets(View parentView) {
		// 访问次数
		mVisitNumberTextView = (TextView) parentView
				.findViewById(R.id.visit_number);

		// 被关注
		mAttentionToMeTextView = (TextView) parentView
				.findViewById(R.id.attention_tome);
		mAttentionToMeNewTipImageView = (ImageView) parentView
				.findViewById(R.id.attention_tome_new_tip);
		mAttentionToMeNewTipImageView.setVisibility(View.GONE);

		// 喜欢我的
		mFavoriteMeTextView = (TextView) parentView
				.findViewById(R.id.favorite_me);
		mFavoriteMeNewTipImageView = (ImageView) parentView
				.findViewById(R.id.favorite_me_new_tip);
		mFavoriteMeNewTipImageView.setVisibility(View.GONE);

		// 评论我的
		mCommentsMeTextView = (TextView) parentView
				.findViewById(R.id.comment_me);
		mCommentsMeNewTipImageView = (ImageView) parentView
				.findViewById(R.id.comment_me_new_tip);
		mCommentsMeNewTipImageView.setVisibility(View.GONE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates without attaching, because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.me_fragment, container, false);
		initWidget(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	// 刷新个人页面
	public void refreshMe() {
		// 获取数据
		sendRequestForGetUserInfo();
	}

	/**
	 * Requests the profile once the activity exists. The reply writes into views bound by
	 * initWidget, so those views must already be set up from onCreateView.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 获取数据
	sendRequestForGetUserInfo();

	}

	/**
	 * Binds the rows that open other screens and registers this fragment as their listener; a null
	 * view leaves every field unset.
	 */
	private void initWidget(View parentView) {

		if (parentView != null) {

			// 我的点子
			myWorksLayout = (RelativeLayout) parentView
					.findViewById(R.id.me_my_works_layout);
			myWorksLayout.setOnClickListener(this);
			myWorksNewsImageView = (ImageView) parentView
					.findViewById(R.id.mywork_news_tip);

			// 我的评论
			myCommentsLayout = (RelativeLayout) parentView
					.findViewById(R.id.me_my_comments_layout);
			myCommentsLayout.setOnClickListener(this);

			myFavoriteLayout = (RelativeLayout) parentView
					.findViewById(R.id.me_my_favorite_layout);
			myFavoriteLayout.setOnClickListener(this);
			myFavoriteImageView = (ImageView) parentView
					.findViewById(R.id.my_favorite_news_tip);

			// 关注
			myPayAttentionLayout = (RelativeLayout) parentView
					.findViewById(R.id.me_my_attention_layout);
			myPayAttentionLayout.setOnClickListener(this);
			myPayAttentionImageView = (ImageView) parentView
					.findViewById(R.id.my_attention_news_tip);

			// 离线下载
			mSynchronousLayout = (RelativeLayout) parentView
					.findViewById(R.id.me_synchronous_layout);
			mSynchronousLayout.setOnClickListener(this);

			// 被关注
			mAttentionToMeLayout = (RelativeLayout) parentView
					.findViewById(R.id.attentiontome_layout);
			mAttentionToMeLayout.setOnClickListener(this);

			// 评论我的
			mCommentsMeLayout = (RelativeLayout) parentView
					.findViewById(R.id.comment_me_layout);
			mCommentsMeLayout.setOnClickListener(this);

			// 喜欢我的
			mFavoriteMeLayout = (RelativeLayout) parentView
					.findViewById(R.id.favorite_me_layout);
			mFavoriteMeLayout.setOnClickListener(this);

			initHeadPartsWidget(parentView);
			initToMePartsWidgets(parentView);

		}

	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Each row with a tip icon hides it on click, so the marker clears as soon as the user
		// opens that screen, until a later profile fetch sets it again.
		switch (v.getId()) {
		// 个人资料修改
		case R.id.me_default_head:
		case R.id.me_modify_info_btn:
			intent = new Intent(getActivity(), MyInfoEditActivity.class);
			break;

		case R.id.attentiontome_layout:
			mAttentionToMeNewTipImageView.setVisibility(View.GONE);
			intent = new Intent(getActivity(), AttentionToMeActivity.class);
			break;

		case R.id.favorite_me_layout:
			mFavoriteMeNewTipImageView.setVisibility(View.GONE);
			intent = new Intent(getActivity(), FavoriteMeActivity.class);
			break;

		case R.id.comment_me_layout:
			mCommentsMeNewTipImageView.setVisibility(View.GONE);
			intent = new Intent(getActivity(), CommentMeActivity.class);
			break;

		// 我的点子
		case R.id.me_my_works_layout:
			myWorksNewsImageView.setVisibility(View.GONE);
			intent = new Intent(getActivity(), MyWorksActivity.class);

			break;
		// 我的喜欢
		case R.id.me_my_favorite_layout:
			myFavoriteImageView.setVisibility(View.GONE);
			intent = new Intent(getActivity(), MyFavoriteActivity.class);
			break;
		// 我的关注
		case R.id.me_my_attention_layout:
			myPayAttentionImageView.setVisibility(View.GONE);
			intent = new Intent(getActivity(), MyPayAttentionPerson.class);
			break;

		case R.id.me_my_comments_layout:
			intent = new Intent(getActivity(), MyCommentsActivity.class);
			break;

		case R.id.me_synchronous_layout:
			SynchronousThingsDialog dialog = new SynchronousThingsDialog(
					getActivity(), R.style.customDialog);
			dialog.setListener(this);
			dialog.show();
			// Returns early because this row opens a dialog, not an activity; confirming the
			// dialog calls onDialogBtnClickListener.
			return;

		case R.id.popup_menu_modifypassword:
			intent = new Intent(getActivity(), ModifyPasswordActivity.class);
			break;
		default:
			break;
		}
		getActivity().startActivity(intent);
	}

	// 弹出菜单
	private void showPopMenuWindows() {
		 View view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_menu_layout,
                 null);
		 TextView modifyTextView = (TextView) view.findViewById(R.id.popup_menu_modifypassword);
		 modifyTextView.setOnClickListener(this);
		 TextView exitTextView = (TextView) view.findViewById(R.id.popup_menu_exit);
		 exitTextView.setOnClickListener(this);
		 TextView cancelTextView = (TextView) view.findViewById(R.id.popup_menu_cancel);
		 cancelTextView.setOnClickListener(this);
	}

	/**
	 * 获取用户信息请求
	 */
	private void sendRequestForGetUserInfo() {
		((MashupApplication) getActivity().getApplication())
				.getUserInfoForMyView(getActivity(),
						new RequestingServer.AsyncHttpGetDataListener() {

							@Override
							public void onSuccess(Object data) {
								myUserInfo = (User) data;
								updateUserInfos();
							}

							@Override
							public void onFailure(String content) {

							}
						});
	}

	// 更新用户信息
	private void updateUserInfos() {
		// 头像
		String headUrlString = myUserInfo.getAvatar_url();
		ImageLoaderUtil.getInstance(getActivity()).displayImageNoAlpha(
				headUrlString, mHeadImage);

		// 昵称
		String nickNameString = myUserInfo.getDisplayname();
		mNickNameTextView.setText(nickNameString);

		// 简介
		String descString = myUserInfo.getDescription();
		mDescriptionTextView.setText(descString);

		// 访问数量
		String visitCount = myUserInfo.getViewed_count();
		mVisitNumberTextView.setText(visitCount);

		// 被关注数量
		String attentionCountString = myUserInfo.getAttention_count();
		mAttentionToMeTextView.setText(attentionCountString);

		// 被喜欢数量
		String favoriteCountString = myUserInfo.getLiked_count();
		mFavoriteMeTextView.setText(favoriteCountString);

		// 被评论数量
		String commentCountString = myUserInfo.getComment_count();
		mCommentsMeTextView.setText(commentCountString);

		// This sets the works tip from has_works, but the new-review check further down sets the
		// same icon again, so that later check decides its final state.
		if (myUserInfo.getHas_works() != null) {
			myWorksNewsImageView.setVisibility(View.VISIBLE);
		} else {
			myWorksNewsImageView.setVisibility(View.GONE);
		}

		// 是否有新关注
		if (myUserInfo.isHas_new_attention()) {
			mAttentionToMeNewTipImageView.setVisibility(View.VISIBLE);
		} else {
			mAttentionToMeNewTipImageView.setVisibility(View.GONE);
		}

		// 是否有新喜欢
		if (myUserInfo.isHas_new_like()) {
			mFavoriteMeNewTipImageView.setVisibility(View.VISIBLE);
		} else {
			mFavoriteMeNewTipImageView.setVisibility(View.GONE);
		}

		// 是否有新评论
		if (myUserInfo.isHas_new_review()) {
			// A new review shows both the comments-to-me tip and the works tip.
			mCommentsMeNewTipImageView.setVisibility(View.VISIBLE);
			myWorksNewsImageView.setVisibility(View.VISIBLE);
		} else {
			mCommentsMeNewTipImageView.setVisibility(View.GONE);
			myWorksNewsImageView.setVisibility(View.GONE);

		}

		// 是否有新信息
		if (myUserInfo.isHas_new_feed()) {
			// The new-feed flag drives the tip on the followed-people row.
			myPayAttentionImageView.setVisibility(View.VISIBLE);
		} else {
			myPayAttentionImageView.setVisibility(View.GONE);
		}

	}

	/** 对应下载 Dialog event */
	public void onDialogBtnClickListener() {
		// run() is called directly, so the favorite-list request is issued on the calling thread;
		// its reply reaches mHandler as message 1.
		MyThread thread = new MyThread();
		thread.run();
	}

	private void sendRequestForGetAllMyFavoriteThings() {

		((MashupApplication) getActivity().getApplication())
				.getAllMyFavoriteThingsList(getActivity(),
						new RequestingServer.AsyncHttpGetDataListener() {

							@Override
							public void onSuccess(Object data) {
								Materials things = (Materials) data;
								// A missing or empty list posts nothing, so no progress dialog
								// appears and the sync ends without a message.
								if (things.items != null
										&& things.items.size() >= 1) {
									Message msgMessage = new Message();
									msgMessage.obj = things.items;
									msgMessage.what = 1;
									mHandler.sendMessage(msgMessage);
								}

							}

							@Override
							public void onFailure(String content) {
								Utiles.getToast(getActivity(), content).show();
							}
						});
	}

	private void downMyFavoriteThings() {
		// This guard keeps an empty list from opening the dialog or indexing item 0.
		if (arrayList != null && arrayList.size() > 0) {

			int count = arrayList.size();

			if (dialog != null && dialog.isShowing()) {
				// The text shows how many images have finished over the total. For three images it
				// reads (0/3) while the first downloads, then (1/3) and (2/3).
				dialog.updateText(String.format("(%d/%d)", mDownloadIndex,
						count));
			} else {
				dialog = new DownloadProgressDialog(getActivity());
				dialog.updateText(String.format("(%d/%d)", mDownloadIndex,
						count));
				dialog.show();
			}

			// The modulo leaves the index unchanged, because message 2 calls here only while
			// mDownloadIndex is below the size. Both callbacks post message 2, so the next item
			// starts only after this one finishes.
			new DownloadImage(
					getActivity(),
					arrayList.get(mDownloadIndex % arrayList.size()).getImage(),
					null, null, new DownloadImage.ImageListener() {

						@Override
						public void onSuccess(String content) {
							Message msgMessage = new Message();
							msgMessage.what = 2;
							mHandler.sendMessage(msgMessage);
						}

						@Override
						public void onFailure(String content) {
							Message msgMessage = new Message();
							msgMessage.what = 2;
							mHandler.sendMessage(msgMessage);
						}
					});
		}
	}
}
