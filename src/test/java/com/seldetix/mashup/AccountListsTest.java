/*
 * Robolectric tests of the Me lists. Each test creates accounts and data through AccountSteps
 * helpers and direct RequestingServer calls, opens a list screen, and checks its rows, the screens
 * they open, deletion, refresh and paging. Server calls report through a Result that the test
 * awaits before going on, so each step sees the data left by the one before. The stub server is
 * started once for the class and shared by every test.
 */
package com.seldetix.mashup;

import static com.seldetix.mashup.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;

import com.seldetix.mashup.bean.User;
import com.seldetix.mashup.bean.Works;
import com.seldetix.mashup.http.RequestingServer;
import com.seldetix.mashup.me.AttentionToMeActivity;
import com.seldetix.mashup.me.CommentItem;
import com.seldetix.mashup.me.CommentMeActivity;
import com.seldetix.mashup.me.FavoriteMeActivity;
import com.seldetix.mashup.me.FavoriteMeWorksActivity;
import com.seldetix.mashup.me.MyCommentsActivity;
import com.seldetix.mashup.me.MyFavoriteActivity;
import com.seldetix.mashup.me.MyPayAttentionPerson;
import com.seldetix.mashup.me.MyWorksActivity;
import com.seldetix.mashup.newview.MaterialLayout;
import com.seldetix.mashup.utils.UserUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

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
		// Two works are published. The next assertion expects the work published first at grid
		// position 1.
		final String first = publish();
		publish();
		final MyWorksActivity a = open(MyWorksActivity.class, null);
		AbsListView grid = list(a, R.id.myworks_gridview, 2);
		tap(grid, 1);
		assertEquals(first, next(a, WorkDetailActivity.class).getStringExtra("aimwid"));
		// In delete mode a tap marks the work instead of opening it. Pressing yes and then
		// confirming deletes it, which leaves one cell.
		click(a, R.id.delete_iv);
		tap(grid, 1);
		click(a, R.id.yes);
		confirm(a);
		list(a, R.id.myworks_gridview, 1);
		// The server's own count is checked as well, so the test fails if only the grid dropped
		// the cell.
		Result left = new Result();
		RequestingServer.getMyWorksList(host(), UserUtil.getUser(a).getUser_token(), "1", left);
		assertEquals("1", ((Works) left.await().data).total_results);
	}

	@Test
	public void j17_confirmingWithNothingMarkedOrClosingTheDialogLeavesDeleteMode() throws Exception {
		register();
		final String work = publish();
		final MyWorksActivity a = open(MyWorksActivity.class, null);
		AbsListView grid = list(a, R.id.myworks_gridview, 1);
		click(a, R.id.delete_iv);
		// Confirming with nothing marked shows this toast. The next tap opening the detail shows
		// that delete mode was left.
		assertEquals("请选择作品", toastAfter(() -> click(a, R.id.yes)));
		tap(grid, 0);
		assertEquals(work, next(a, WorkDetailActivity.class).getStringExtra("aimwid"));

		click(a, R.id.delete_iv);
		tap(grid, 0);
		click(a, R.id.yes);
		// The confirmation dialog's cancel is delivered by hand as its activity result. Again, a
		// tap must open the detail rather than mark the work.
		shadowOf(a).receiveResult(next(a, MyAlertDialog.class), Activity.RESULT_CANCELED, null);
		tap(grid, 0);
		assertEquals(work, next(a, WorkDetailActivity.class).getStringExtra("aimwid"));
	}

	@Test
	public void j17_myCommentsOpenAndDelete() throws Exception {
		register();
		Result r = new Result();
		// The comment is added through the server, so the list starts with exactly one row for the
		// logged-in account.
		RequestingServer.reviewAdd(host(), "2001", "", "我的评论", r);
		r.await();
		final MyCommentsActivity a = open(MyCommentsActivity.class, null);
		AbsListView lv = list(a, R.id.mycomments_listview, 1);
		View row = row(lv, 0);
		// The bottom part of a row opens the commented work, while its delete button removes the
		// comment once the step is confirmed.
		row.findViewById(R.id.listitem_buttom_layout).performClick();
		assertEquals("2001", next(a, WorkDetailActivity.class).getStringExtra("aimwid"));
		row.findViewById(R.id.listitem_delete_btn).performClick();
		confirm(a);
		list(a, R.id.mycomments_listview, 0);
	}

	@Test
	public void j17_favouritesFollowsAndFans() throws Exception {
		// fan() returns two accounts, and the second is the one followed back by the calls below.
		// Those calls also favourite one material and one work, giving each list one row.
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
		// The new-follower mark shows until the row is tapped and is gone afterwards.
		assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.listitem_new_tip).getVisibility());
		tap(lv, 0);
		assertEquals(fanId, next(fans, AuthorDetailActivity.class).getStringExtra("id"));
		assertEquals(View.GONE, row(lv, 0).findViewById(R.id.listitem_new_tip).getVisibility());

		FavoriteMeActivity liked = open(FavoriteMeActivity.class, null);
		tap(list(liked, R.id.favoriteme_listview, 1), 0);
		// The list of who favourited my works opens a second screen, started from its intent,
		// whose work was created by the first account.
		FavoriteMeWorksActivity which = open(FavoriteMeWorksActivity.class,
				next(liked, FavoriteMeWorksActivity.class));
		assertEquals(users[0].getUser_id(), works(which, R.id.works_layout, 1).get(0).created_user_id);
	}

	@Test
	public void j17_commentsOnMyWorksCanBeAnswered() throws Exception {
		fan();
		final CommentMeActivity a = open(CommentMeActivity.class, null);
		AbsListView lv = list(a, R.id.commenteme_listview, 1);
		// The reply icon opens the comment box. After a successful reply the row shows the reply
		// and hides the icon, so the answered row offers no second reply button.
		row(lv, 0).findViewById(R.id.comment_iv).performClick();
		assertEquals(View.VISIBLE, visibility(a, R.id.layout_comment));
		type(a, R.id.comment_edt, "谢谢");
		assertEquals("回复成功！", toastAfter(() -> click(a, R.id.btn_send)));
		View answered = row(lv, 0);
		assertEquals(View.VISIBLE, answered.findViewById(R.id.m_reply).getVisibility());
		assertEquals(View.GONE, answered.findViewById(R.id.comment_iv).getVisibility());
	}

	@Test
	public void listsRefreshedEmptyShowNoOldRows() throws Exception {
		User[] both = fan();
		User me = both[0], fan = both[1];
		// Each list is filled while the account that owns it is active: the fan's follows and
		// comments first, then the first account's comment and favourite lists.
		as(fan);
		MyPayAttentionPerson follows = open(MyPayAttentionPerson.class, null);
		AbsListView fl = list(follows, R.id.myattentionperson_listview, 1);
		MyCommentsActivity mine = open(MyCommentsActivity.class, null);
		AbsListView ml = list(mine, R.id.mycomments_listview, 1);
		as(me);
		CommentMeActivity comments = open(CommentMeActivity.class, null);
		AbsListView cl = list(comments, R.id.commenteme_listview, 1);
		FavoriteMeActivity liked = open(FavoriteMeActivity.class, null);
		AbsListView ll = list(liked, R.id.favoriteme_listview, 1);

		// the fan takes back the follow, the like and the comment
		as(fan);
		Result r = new Result();
		RequestingServer.likeUser(host(), me.getUser_id(), false, r);
		r.await();
		// The comment the fan wrote is read from the screen's mList field, which supplies the work
		// id and comment id needed to take back the like and the comment.
		List<CommentItem> written = ReflectionHelpers.getField(mine, "mList");
		RequestingServer.likeWork(host(), written.get(0).getWork_id(), false, r = new Result());
		r.await();
		RequestingServer.delteMyComment(host(), fan.getUser_token(),
				new ArrayList<String>(Arrays.asList(written.get(0).getId())), r = new Result());
		r.await();
		// Refreshing (pull with true) to an empty result must show the empty toast and also clear
		// the old rows. The count of 0 after each pull checks that no stale row stays.
		assertEquals("您还没有关注任何人,马上去关注您喜欢的作者吧!",
				toastAfter(() -> pull(follows, R.id.myattentionperson_pull_refresh_view, true)));
		assertEquals(0, fl.getCount());
		assertEquals("没有数据", toastAfter(() -> pull(mine, R.id.mycomments_pull_refresh_view, true)));
		assertEquals(0, ml.getCount());
		as(me);
		assertEquals("暂无评论", toastAfter(() -> pull(comments, R.id.commenteme_pull_refresh_view, true)));
		assertEquals(0, cl.getCount());
		assertEquals("暂无人收藏", toastAfter(() -> pull(liked, R.id.favoriteme_pull_refresh_view, true)));
		assertEquals(0, ll.getCount());
	}

	@Test
	public void favouriteMaterialsBeyondTheFirstPage() throws Exception {
		String name = name();
		User me = register(name, mobile());
		// Eleven materials, ids 1001 to 1011 inclusive, are one more than the first page holds, as
		// the 10-row assertion below shows.
		for (int id = 1001; id <= 1011; id++) {
			Result r = new Result();
			RequestingServer.userLikething(host(), "" + id, r);
			r.await();
		}
		MyFavoriteActivity fav = open(MyFavoriteActivity.class, null);
		click(fav, R.id.myfavorite_sucai_tab);
		tap(list(fav, R.id.tabsucai_gridview, 10), 8);
		// the detail pager asks for no next page: turning back from the last card is not lost
		MaterialDetailActivity d = open(MaterialDetailActivity.class, next(fav, MaterialDetailActivity.class));
		// Index 9 is the last loaded card of the 10 rows. The turn back to 8 is checked on the
		// material view's own index.
		pages(d).setCurrentItem(9);
		pager(d).setCurrentItem(8);
		assertEquals(8, ((MaterialLayout) d.findViewById(R.id.materiallayout)).getCurrentIndex());
		// the session ends on the server: the next page is refused
		Result r = new Result();
		// After a server-side logout the stored token is refused, so loading the next page (pull
		// with false) shows the login toast. Logging in again lets the same pull reach all 11
		// rows.
		RequestingServer.logout(host(), r);
		r.await();
		assertEquals("请先登录", toastAfter(() -> pull(fav, R.id.tabsucai_pull_refresh_view, false)));
		login(name);
		pull(fav, R.id.tabsucai_pull_refresh_view, false);
		list(fav, R.id.tabsucai_gridview, 11);
	}

	@Test
	public void myFavouritesLetsGoOfItsReceiverWhenClosed() throws Exception {
		register();
		ActivityController<MyFavoriteActivity> c = Robolectric.buildActivity(MyFavoriteActivity.class).setup();
		// The receiver is taken by reflection before the activity is paused, stopped and
		// destroyed. Afterwards it must be absent from every receiver registered with the
		// application.
		Object receiver = ReflectionHelpers.getField(c.get(), "broadcastReceiver");
		c.pause().stop().destroy();
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			assertNotSame(receiver, w.broadcastReceiver);
		}
	}
}
