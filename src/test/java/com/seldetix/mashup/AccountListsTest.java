package com.seldetix.mashup;

import static com.seldetix.mashup.AccountSteps.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.AbsListView;

import com.seldetix.mashup.bean.User;
import com.seldetix.mashup.bean.Works;
import com.seldetix.mashup.http.RequestingServer;
import com.seldetix.mashup.me.AttentionToMeActivity;
import com.seldetix.mashup.me.CommentMeActivity;
import com.seldetix.mashup.me.FavoriteMeActivity;
import com.seldetix.mashup.me.FavoriteMeWorksActivity;
import com.seldetix.mashup.me.MyCommentsActivity;
import com.seldetix.mashup.me.MyFavoriteActivity;
import com.seldetix.mashup.me.MyPayAttentionPerson;
import com.seldetix.mashup.me.MyWorksActivity;
import com.seldetix.mashup.utils.UserUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J17: the Me lists (my works, comments, favourites, follows, fans, comments on my works). */
@RunWith(RobolectricTestRunner.class)
public class AccountListsTest {

	@BeforeClass
	public static void server() {
		Stub.start();
	}

	@Test
	public void j17_myWorksOpenAndDelete() throws Exception {
		register();
		final String first = publish();
		publish();
		final MyWorksActivity a = open(MyWorksActivity.class, null);
		AbsListView grid = list(a, R.id.myworks_gridview, 2);
		tap(grid, 1);
		assertEquals(first, next(a, WorkDetailActivity.class).getStringExtra("aimwid"));
		click(a, R.id.delete_iv);
		tap(grid, 1);
		click(a, R.id.yes);
		confirm(a);
		list(a, R.id.myworks_gridview, 1);
		Result left = new Result();
		RequestingServer.getMyWorksList(host(), UserUtil.getUser(a).getUser_token(), "1", left);
		assertEquals("1", ((Works) left.await().data).total_results);
	}

	@Test
	public void j17_confirmingWithNothingMarkedLeavesDeleteMode() throws Exception {
		register();
		final String work = publish();
		final MyWorksActivity a = open(MyWorksActivity.class, null);
		AbsListView grid = list(a, R.id.myworks_gridview, 1);
		click(a, R.id.delete_iv);
		assertEquals("请选择作品", toastAfter(() -> click(a, R.id.yes)));
		tap(grid, 0);
		assertEquals(work, next(a, WorkDetailActivity.class).getStringExtra("aimwid"));
	}

	@Test
	public void j17_myCommentsOpenAndDelete() throws Exception {
		register();
		Result r = new Result();
		RequestingServer.reviewAdd(host(), "2001", "", "我的评论", r);
		r.await();
		final MyCommentsActivity a = open(MyCommentsActivity.class, null);
		AbsListView lv = list(a, R.id.mycomments_listview, 1);
		View row = row(lv, 0);
		row.findViewById(R.id.listitem_buttom_layout).performClick();
		assertEquals("2001", next(a, WorkDetailActivity.class).getStringExtra("aimwid"));
		row.findViewById(R.id.listitem_delete_btn).performClick();
		confirm(a);
		list(a, R.id.mycomments_listview, 0);
	}

	@Test
	public void j17_favouritesFollowsAndFans() throws Exception {
		User[] users = fan();
		String fanId = users[1].getUser_id();
		Result r = new Result();
		RequestingServer.likeUser(host(), fanId, true, r);
		r.await();
		RequestingServer.userLikething(host(), "1001", r = new Result());
		r.await();
		RequestingServer.likeWork(host(), "2001", true, r = new Result());
		r.await();

		MyFavoriteActivity fav = open(MyFavoriteActivity.class, null);
		assertEquals("2001", works(fav, R.id.tab_works_content_layout, 1).get(0).id);
		click(fav, R.id.myfavorite_sucai_tab);
		tap(list(fav, R.id.tabsucai_gridview, 1), 0);
		assertEquals(4, next(fav, MaterialDetailActivity.class).getIntExtra("type", 0));

		MyPayAttentionPerson follows = open(MyPayAttentionPerson.class, null);
		tap(list(follows, R.id.myattentionperson_listview, 1), 0);
		assertEquals(fanId, next(follows, AuthorDetailActivity.class).getStringExtra("id"));

		AttentionToMeActivity fans = open(AttentionToMeActivity.class, null);
		AbsListView lv = list(fans, R.id.attentiontome_listview, 1);
		assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.listitem_new_tip).getVisibility());
		tap(lv, 0);
		assertEquals(fanId, next(fans, AuthorDetailActivity.class).getStringExtra("id"));
		assertEquals(View.GONE, row(lv, 0).findViewById(R.id.listitem_new_tip).getVisibility());

		FavoriteMeActivity liked = open(FavoriteMeActivity.class, null);
		tap(list(liked, R.id.favoriteme_listview, 1), 0);
		FavoriteMeWorksActivity which = open(FavoriteMeWorksActivity.class,
				next(liked, FavoriteMeWorksActivity.class));
		assertEquals(users[0].getUser_id(), works(which, R.id.works_layout, 1).get(0).created_user_id);
	}

	@Test
	public void j17_commentsOnMyWorksCanBeAnswered() throws Exception {
		fan();
		final CommentMeActivity a = open(CommentMeActivity.class, null);
		AbsListView lv = list(a, R.id.commenteme_listview, 1);
		row(lv, 0).findViewById(R.id.comment_iv).performClick();
		assertEquals(View.VISIBLE, visibility(a, R.id.layout_comment));
		type(a, R.id.comment_edt, "谢谢");
		assertEquals("回复成功！", toastAfter(() -> click(a, R.id.btn_send)));
		View answered = row(lv, 0);
		assertEquals(View.VISIBLE, answered.findViewById(R.id.m_reply).getVisibility());
		assertEquals(View.GONE, answered.findViewById(R.id.comment_iv).getVisibility());
	}
}
