/*
 * Robolectric tests of the work detail pager, comments, sharing and the ad web page, including how
 * the detail pager and the main card stack stay in step. The detail screen is opened by tapping a
 * card and following the intent the main screen started, by the work helper, or by an explicit
 * intent. Its result reaches MainActivity through a reflective call to onActivityResult with
 * request code 0. Several tests find ad cards by itemtype in the feed's work list and compare work
 * ids across the cached pages of the feed and of the detail, which ids collects.
 */
package com.seldetix.mashup;

import static com.seldetix.mashup.FrameSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.seldetix.mashup.bean.User;
import com.seldetix.mashup.bean.Work;
import com.seldetix.mashup.bean.Works;
import com.seldetix.mashup.http.RequestingServer;
import com.seldetix.mashup.newview.WorkLayout;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** J3 work detail, J4 comments, J5 share, J10 ad web view. */
@RunWith(RobolectricTestRunner.class)
public class FrameWorkTest {

	/**
	 * Runs once before any test of the class; each test depends on what Stub.start has set up.
	 */
	@BeforeClass
	public static void server() {
		Stub.start();
	}

	/**
	 * Opens the detail for one work id through the aimtype and aimwid extras, and returns once its
	 * pager shows pages.
	 */
	private static WorkDetailActivity work(String id) {
		WorkDetailActivity d = open(WorkDetailActivity.class,
				new Intent().putExtra("aimtype", "work").putExtra("aimwid", id));
		pages(d);
		return d;
	}

	@Test
	public void j3_detailPagesOnFromTheCardAndOpensMaterialsAndOtherWorks() {
		MainActivity main = open(MainActivity.class, null);
		ViewPager cards = pages(main);
		int at = 0;
		// Looks for the card of work 2002; if the feed does not hold it, the loop runs off the end
		// of the list and the test fails.
		while (!"2002".equals(find(main.getWindow().getDecorView(), WorkLayout.class).getWorkList().get(at).id)) {
			at++;
		}
		cards.setCurrentItem(at, false);
		later();
		tap(onPage(cards, R.id.brief_iv));
		final WorkDetailActivity d = open(WorkDetailActivity.class, next(main, WorkDetailActivity.class));
		final ViewPager p = pages(d);
		// The detail pages through the feed without its ad, so it has one page fewer than the card
		// stack.
		assertEquals(cards.getAdapter().getCount() - 1, p.getAdapter().getCount());
		later();
		// The materials grid fills only after the delayed detail load, so the wait also allows for
		// the page view not being there yet.
		Stub.await(() -> onPage(p, R.id.part5_2_gv) != null && ((AdapterView<?>) onPage(p, R.id.part5_2_gv)).getCount() > 0);
		tapItem(onPage(p, R.id.part5_2_gv), 0);
		Intent material = next(d, MaterialDetailActivity.class);
		// A material and a related work opened from a work detail both carry type 3.
		assertEquals(3, material.getIntExtra("type", 0));
		tapItem(onPage(p, R.id.part6_2_gv), 0);
		assertEquals(3, next(d, WorkDetailActivity.class).getIntExtra("type", 0));

		String first = text(onPage(p, R.id.part3_tv));
		p.setCurrentItem(p.getCurrentItem() + 1);
		later();
		// Flipping one page on must show a different work's text once the delayed load has run.
		assertTrue(!first.equals(text(onPage(p, R.id.part3_tv))));

		// back on the card stack at the same work (ads are among the cards only)
		String title = find(d.getWindow().getDecorView(), WorkLayout.class).getCurrentWork().title;
		tap(d.findViewById(R.id.back_iv));
		// request code 0, as WorkLayout started the detail
		ReflectionHelpers.callInstanceMethod(main, "onActivityResult", ClassParameter.from(int.class, 0),
				ClassParameter.from(int.class, shadowOf(d).getResultCode()),
				ClassParameter.from(Intent.class, shadowOf(d).getResultIntent()));
		later();
		// The card shown again must be the one whose detail was open last, found by its title.
		assertEquals(title, text(onPage(pager(main), R.id.brief_title_tv)));
	}

	@Test
	public void j3_aDetailAfterTheFeedsAdKeepsItsNeighboursInTheCachedPages() {
		MainActivity main = open(MainActivity.class, null);
		ViewPager cards = pages(main);
		WorkLayout feed = find(main.getWindow().getDecorView(), WorkLayout.class);
		int at = 1;
		// Stops at the first card that follows an ad, so the detail opened below comes from a work
		// after the ad.
		while (!"ad".equals(feed.getWorkList().get(at - 1).itemtype)) {
			at++;
		}
		List<String> before = ids(feed.getWorksList());
		cards.setCurrentItem(at, false);
		later();
		tap(onPage(cards, R.id.brief_iv));
		WorkDetailActivity d = open(WorkDetailActivity.class, next(main, WorkDetailActivity.class));
		pages(d);
		final WorkLayout detail = find(d.getWindow().getDecorView(), WorkLayout.class);
		later();
		Stub.await(() -> detail.getCurrentWork().things1.size() > 0);
		// The cached pages of the detail hold the same ids in the same order as the feed's, so
		// leaving out the ad did not shift the neighbours.
		assertEquals(before, ids(detail.getWorksList()));
	}

	@Test
	public void j3_aDetailArrivingAfterAFlipUpdatesItsOwnWork() {
		MainActivity main = open(MainActivity.class, null);
		ViewPager cards = pages(main);
		tap(onPage(cards, R.id.brief_iv));
		WorkDetailActivity d = open(WorkDetailActivity.class, next(main, WorkDetailActivity.class));
		ViewPager p = pages(d);
		final WorkLayout detail = find(d.getWindow().getDecorView(), WorkLayout.class);
		// A copy of the list, so the wait below can see an entry being replaced by comparing
		// object references.
		final List<Work> shown = new ArrayList<Work>(detail.getWorkList());
		// the first page's details are asked for; the user flips on before they come
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		p.setCurrentItem(1);
		Stub.await(() -> detail.getWorkList().get(0) != shown.get(0) || detail.getWorkList().get(1) != shown.get(1));
		// The replaced entries keep their ids: the late answer updated the work it was asked for
		// and not the page now shown.
		assertEquals(shown.get(0).id, detail.getWorkList().get(0).id);
		assertEquals(shown.get(1).id, detail.getWorkList().get(1).id);
	}

	@Test
	public void j3_backFromTheDetailPastTwoAdsShowsTheSameWork() {
		MainActivity main = open(MainActivity.class, null);
		pages(main);
		WorkLayout feed = find(main.getWindow().getDecorView(), WorkLayout.class);
		List<Work> cards = feed.getWorkList();
		int ad = 0;
		while (!"ad".equals(cards.get(ad).itemtype)) {
			ad++;
		}
		// a feed with a second ad one work after the first; the detail list leaves both out
		cards.get(ad + 2).itemtype = "ad";
		// Detail position ad + 1 skips both ads: detail position ad is card ad + 1, and detail
		// position ad + 1 is card ad + 3.
		Intent back = new Intent().putExtra("position", ad + 1).putExtra("worksList", feed.getWorksList());
		ReflectionHelpers.callInstanceMethod(main, "onActivityResult", ClassParameter.from(int.class, 0),
				ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, back));
		later();
		assertEquals(ad + 3, pager(main).getCurrentItem());
	}

	@Test
	public void j3_anEmptyNextPageLeavesTheDetailPagerTurning() throws Exception {
		User me = AccountSteps.register();
		ArrayList<String> mine = new ArrayList<String>();
		// Eleven works for a fresh account give the author list more than the first page holds.
		for (int i = 0; i < 11; i++) {
			mine.add(AccountSteps.publish());
		}
		Work author = new Work();
		author.created_user_id = me.getUser_id();
		// Type 3 with a Work that carries only the author id pages through that author's works,
		// starting at the clicked one.
		WorkDetailActivity d = open(WorkDetailActivity.class, new Intent().putExtra("type", 3)
				.putExtra("work", author).putExtra("clickedId", mine.get(2)));
		ViewPager p = pages(d);
		// a work goes before the next page is asked for, so that page comes back empty
		AccountSteps.Result r = new AccountSteps.Result();
		RequestingServer.deleteMyWorks(AccountSteps.host(), me.getUser_token(),
				new ArrayList<String>(mine.subList(0, 1)), r);
		r.await();
		// Moving to the last page asks for the next page, which comes back empty and shows the
		// no-page toast.
		assertEquals(AccountSteps.text(R.string.no_page), AccountSteps.toastAfter(() -> p.setCurrentItem(9)));
		p.setCurrentItem(8);
		// The pager still turns afterwards: moving back to page 8 makes it the current index.
		assertEquals(8, find(d.getWindow().getDecorView(), WorkLayout.class).getCurrentIndex());
		// the newest feed of the other tests starts at the seed works again
		RequestingServer.deleteMyWorks(AccountSteps.host(), me.getUser_token(), mine, r = new AccountSteps.Result());
		r.await();
	}

	/**
	 * Joins the works of every cached page into one list of ids, in page order, so feeds can be
	 * compared as a whole.
	 */
	private static List<String> ids(List<Works> pages) {
		List<String> ids = new ArrayList<String>();
		for (Works page : pages) {
			for (Work w : page.items1) {
				ids.add(w.id);
			}
		}
		return ids;
	}

	@Test
	public void j3_likeTogglesForAUserAndAsksAVisitorToLogIn() {
		WorkDetailActivity visitor = work("2003");
		tap(visitor.findViewById(R.id.enjoy_iv));
		// A visitor who taps like is sent to login.
		next(visitor, LoginActivity.class);

		login("bob");
		final WorkDetailActivity d = work("2003");
		// The count view on the current page, compared before and after each tap.
		final View liked = onPage(pager(d), R.id.part2_4_tv);
		final int before = count(liked);
		tap(d.findViewById(R.id.enjoy_iv));
		Stub.await(() -> count(liked) == before + 1);
		// The like button's background follows the state: enjoy_on after liking and enjoy_selector
		// after the second tap.
		assertEquals(R.drawable.enjoy_on, background(d.findViewById(R.id.enjoy_iv)));
		tap(d.findViewById(R.id.enjoy_iv));
		Stub.await(() -> count(liked) == before);
		assertEquals(R.drawable.enjoy_selector, background(d.findViewById(R.id.enjoy_iv)));
	}

	@Test
	public void j4_commentsListAWritingAndAnInlineReply() {
		Work work = new Work();
		work.id = "2002";
		// The comment screens need only the work's id, so a bare Work is passed.
		final CommentListActivity visitor = open(CommentListActivity.class, new Intent().putExtra("work", work));
		tap(visitor.findViewById(R.id.comment_iv));
		next(visitor, LoginActivity.class);

		login("carol");
		final CommentListActivity c = open(CommentListActivity.class, new Intent().putExtra("work", work));
		final ListView list = (ListView) c.findViewById(R.id.listView);
		// The header's first character appears once the list has loaded, so it marks when the
		// count can be read.
		Stub.await(() -> text(c.findViewById(R.id.title_tv)).startsWith("共"));
		final int n = list.getAdapter().getCount();

		tap(c.findViewById(R.id.comment_iv));
		Intent write = next(c, CommentActivity.class);
		CommentActivity w = open(CommentActivity.class, write);
		((EditText) w.findViewById(R.id.edt_comment)).setText("配色很舒服");
		tap(w.findViewById(R.id.comment_iv));
		Stub.await(() -> w.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(w).getResultCode());
		// The result is handed back to the list by hand, using the intent that started the writer.
		shadowOf(c).receiveResult(write, Activity.RESULT_OK, null);
		Stub.await(() -> list.getAdapter().getCount() == n + 1);
		// The header shows the new total: with n comments before, it reads n + 1.
		assertEquals("共" + (n + 1) + "条评论", text(c.findViewById(R.id.title_tv)));

		// Tapping a comment opens the inline reply bar instead of a new screen.
		tapItem(list, 0);
		assertEquals(View.VISIBLE, c.findViewById(R.id.layout_comment).getVisibility());
		((EditText) c.findViewById(R.id.comment_edt)).setText("谢谢");
		tap(c.findViewById(R.id.btn_send));
		Stub.await(() -> list.getAdapter().getCount() == n + 2);
		// The reply is the top row, so position 0 is read.
		View reply = list.getAdapter().getView(0, null, list);
		assertEquals("谢谢", text(reply.findViewById(R.id.comment)));
		assertTrue(text(reply.findViewById(R.id.comment_o_name)).endsWith("Carol"));
	}

	@Test
	public void j5_shareSendsTheEditedTextAndCountsTheShare() {
		final WorkDetailActivity d = work("2004");
		final View shared = onPage(pager(d), R.id.part2_2_tv);
		final int before = count(shared);
		tap(onPage(pager(d), R.id.part2_2_ll));
		final ShareActivity s = open(ShareActivity.class, next(d, ShareActivity.class));
		// The private content field is set once the share data has arrived; the buttons are tapped
		// only after that.
		Stub.await(() -> ReflectionHelpers.getField(s, "content") != null);
		tap(s.findViewById(R.id.weixin_iv));
		ShareDetailActivity sd = open(ShareDetailActivity.class, next(s, ShareDetailActivity.class));
		// The share text starts as the work's own text and can be edited before sending.
		assertTrue(text(sd.findViewById(R.id.edt_share)).startsWith("周末出游"));
		((EditText) sd.findViewById(R.id.edt_share)).setText("看看这个搭配");
		tap(sd.findViewById(R.id.share_iv));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		// A successful share closes both the share detail and the share chooser.
		assertTrue(sd.isFinishing() && s.isFinishing());
		Object media = UMServiceFactory.getUMSocialService("com.umeng.share").getEntity().getShareMedia();
		assertTrue(media instanceof WeiXinShareContent);
		// The media set on the social service is WeChat content holding the edited text, not the
		// default text.
		assertEquals("看看这个搭配", ((BaseShareContent) media).getShareContent());
		// The work's share count goes up by one after the share.
		Stub.await(() -> count(shared) == before + 1);
	}

	@Test
	public void j10_adCardOpensItsWebPageWhereItCanBeLiked() {
		login("alice");
		MainActivity main = open(MainActivity.class, null);
		ViewPager cards = pages(main);
		int ad = 0;
		while (!"ad".equals(find(main.getWindow().getDecorView(), WorkLayout.class).getWorkList().get(ad).itemtype)) {
			ad++;
		}
		cards.setCurrentItem(ad, false);
		later();
		// On an ad card the second child of the page opens the ad; it is reached by index because
		// the test finds no id for it.
		tap(((ViewGroup) page(cards)).getChildAt(1));
		final WebViewActivity web = open(WebViewActivity.class, next(main, WebViewActivity.class));
		assertEquals("夏季新品", text(web.findViewById(R.id.title_tv)));
		assertEquals(View.VISIBLE, web.findViewById(R.id.enjoy_iv).getVisibility());
		boolean liked = background(web.findViewById(R.id.enjoy_iv)) == R.drawable.enjoy_on;
		tap(web.findViewById(R.id.enjoy_iv));
		// The expected background is the opposite of the current one, so the test passes whether
		// alice has already liked the ad or not.
		final int want = liked ? R.drawable.enjoy_selector : R.drawable.enjoy_on;
		Stub.await(() -> background(web.findViewById(R.id.enjoy_iv)) == want);
	}
}
