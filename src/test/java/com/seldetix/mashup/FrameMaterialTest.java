/*
 * Robolectric tests of material detail, author detail, search and its result screens, and of
 * paging through result lists and detail pagers. A test opens a screen either with an explicit
 * intent or with the intent that the previous screen started, read through next, so the extras
 * passed from screen to screen are checked along the way. Lists and pages fill from server
 * answers, so the tests wait with Stub.await, and grid wraps that wait for result screens. One
 * test holds back a request by swapping the AsyncTask executor, then runs it after its screen is
 * destroyed.
 */
package com.seldetix.mashup;

import static com.seldetix.mashup.FrameSteps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.seldetix.mashup.bean.Work;
import com.seldetix.mashup.fragment.MaterialListFragment;
import com.seldetix.mashup.newview.WorkLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** J6 material detail, J7 author detail, J8 search and the "more" lists; list paging. */
@RunWith(RobolectricTestRunner.class)
public class FrameMaterialTest {

	/**
	 * Runs once before any test of the class; each test depends on what Stub.start has set up.
	 */
	@BeforeClass
	public static void server() {
		Stub.start();
	}

	/** The result list of a search screen once it has rows. */
	private static AdapterView<?> grid(SearchResultActivity r, int id) {
		// Works with any adapter view, because material and user results use different ids
		// (gridView, listView); it returns as soon as the first rows are there.
		final AdapterView<?> v = (AdapterView<?>) r.findViewById(id);
		Stub.await(() -> v.getCount() > 0);
		return v;
	}

	@Test
	public void j6_materialDetailLikesAndLeadsToRelatedWorksBuyAndMake() {
		login("carol");
		// Type 3 opens the material from a work: both the work id and the material id are given.
		final MaterialDetailActivity m = open(MaterialDetailActivity.class, new Intent().putExtra("type", 3)
				.putExtra("workId", "2001").putExtra("materialId", "1005"));
		final ViewPager p = pages(m);
		// The pager is expected to open at index 1 for this work and material pair.
		assertEquals(1, p.getCurrentItem());
		assertEquals("黄色半身裙", text(onPage(p, R.id.part3_tv)));
		// Advances the clock so that the delayed detail load starts, then waits for the related
		// grid to fill.
		later();
		Stub.await(() -> ((AdapterView<?>) onPage(p, R.id.part6_2_gv)).getCount() > 0);

		// Liking adds one to the shown count and a second tap takes it back to the starting value,
		// so the test holds whatever the count was before.
		final int before = count(onPage(p, R.id.part2_4_tv));
		tap(onPage(p, R.id.part2_4_ll));
		Stub.await(() -> count(onPage(p, R.id.part2_4_tv)) == before + 1);
		tap(onPage(p, R.id.part2_4_ll));
		Stub.await(() -> count(onPage(p, R.id.part2_4_tv)) == before);

		tapItem(onPage(p, R.id.part6_2_gv), 0);
		// Each way out sends its own type code: 1 for a related material and 6 for a work that
		// uses it.
		assertEquals(1, next(m, MaterialDetailActivity.class).getIntExtra("type", 0));
		tapItem(onPage(p, R.id.part5_2_gv), 0);
		assertEquals(6, next(m, WorkDetailActivity.class).getIntExtra("type", 0));
		tap(onPage(p, R.id.buy));
		WebViewActivity buy = open(WebViewActivity.class, next(m, WebViewActivity.class));
		assertEquals("素材商品详情", text(buy.findViewById(R.id.title_tv)));
		// The buy page is a web view with the like button hidden.
		assertEquals(View.GONE, buy.findViewById(R.id.enjoy_iv).getVisibility());
		tap(onPage(p, R.id.part2_1_ll));
		// Making something with the material passes the material id, not the work id.
		assertEquals("1005", next(m, CreationActivity.class).getStringExtra("id"));
	}

	@Test
	public void j7_authorDetailFollowsAndOpensTheirWorks() {
		final AuthorDetailActivity visitor = open(AuthorDetailActivity.class, new Intent().putExtra("id", "3"));
		Stub.await(() -> "Carol".equals(text(visitor.findViewById(R.id.part1_2_tv))));
		tap(visitor.findViewById(R.id.enjoy_iv));
		// A visitor who taps follow is sent to login.
		next(visitor, LoginActivity.class);

		login("bob");
		// Bob's own page (id 2, the same id the user search finds for bob) hides the follow
		// button.
		assertEquals(View.GONE, open(AuthorDetailActivity.class, new Intent().putExtra("id", "2"))
				.findViewById(R.id.enjoy_iv).getVisibility());
		final AuthorDetailActivity a = open(AuthorDetailActivity.class, new Intent().putExtra("id", "3"));
		Stub.await(() -> "Carol".equals(text(a.findViewById(R.id.part1_2_tv))));
		// The expected background is the opposite of the current one, so the test passes whether
		// or not bob already follows this author.
		final int follow = background(a.findViewById(R.id.enjoy_iv)) == R.drawable.enjoy_on
				? R.drawable.enjoy_selector : R.drawable.enjoy_on;
		tap(a.findViewById(R.id.enjoy_iv));
		Stub.await(() -> background(a.findViewById(R.id.enjoy_iv)) == follow);
		tapItem(a.findViewById(R.id.part5_2_gv), 0);
		Intent work = next(a, WorkDetailActivity.class);
		// The work list on the author page holds only that author's works, so its first entry
		// carries id 3.
		assertEquals("3", ((Work) work.getSerializableExtra(Const.WORK)).created_user_id);
	}

	@Test
	public void j8_searchFindsWorksUsersAndMaterials() {
		MainActivity main = open(MainActivity.class, null);
		tap(main.findViewById(R.id.search));
		Intent search = shadowOf(main).getNextStartedActivity();
		// The search button's intent is resolved through the package manager rather than by
		// reading an explicit component.
		assertEquals(SearchActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(search, 0).activityInfo.name);
		SearchActivity s = open(SearchActivity.class, search);
		((EditText) s.findViewById(R.id.input_edt)).setText("T恤");
		View rows = s.findViewById(R.id.search_result_lv);
		assertEquals(3, ((AdapterView<?>) rows).getCount());

		// Row 2 leads to materials, row 1 to users and row 0 to works, as the screens opened below
		// show.
		tapItem(rows, 2);
		SearchResultActivity things = open(SearchResultActivity.class, next(s, SearchResultActivity.class));
		assertEquals("素材搜索", text(things.findViewById(R.id.title_tv)));
		AdapterView<?> grid = grid(things, R.id.gridView);
		assertEquals(2, grid.getCount());
		tapItem(grid, 1);
		Intent detail = next(things, MaterialDetailActivity.class);
		assertEquals(2, detail.getIntExtra("type", 0));
		// A material opened from search carries type 2 and its grid position, so its detail pager
		// can start there.
		assertEquals(1, detail.getIntExtra("position", 0));

		((EditText) s.findViewById(R.id.input_edt)).setText("bob");
		tapItem(rows, 1);
		SearchResultActivity users = open(SearchResultActivity.class, next(s, SearchResultActivity.class));
		AdapterView<?> list = grid(users, R.id.listView);
		assertEquals(1, list.getCount());
		tapItem(list, 0);
		assertEquals("2", next(users, AuthorDetailActivity.class).getStringExtra("id"));

		((EditText) s.findViewById(R.id.input_edt)).setText("沙发");
		tapItem(rows, 0);
		final SearchResultActivity works = open(SearchResultActivity.class, next(s, SearchResultActivity.class));
		pages(works);
		assertEquals("客厅一角", find(works.getWindow().getDecorView(), WorkLayout.class).getWorkList().get(0).title);
	}

	@Test
	public void j8_leavingAUserSearchBeforeItsEmptyAnswerComes() {
		List<Runnable> requests = new ArrayList<Runnable>();
		// Every AsyncTask started during setup is queued in requests instead of running; passing
		// null afterwards restores the default executor.
		ShadowPausedAsyncTask.overrideExecutor(requests::add);
		ActivityController<SearchResultActivity> users = Robolectric.buildActivity(SearchResultActivity.class,
				new Intent().putExtra("type", "user").putExtra("keyword", "没有这个人")).setup();
		ShadowPausedAsyncTask.overrideExecutor(null);
		users.pause().stop().destroy();
		// the search answers, with no one, after the screen is gone
		for (Runnable request : requests) {
			// The held answer is delivered only after destroy, and the test passes only if
			// handling it then throws nothing.
			request.run();
		}
		ShadowLooper.idleMainLooper();
		// Exactly one request was queued by the screen, so the loop above ran the user search and
		// nothing else.
		assertEquals(1, requests.size());
	}

	@Test
	public void j8_moreWorksOfAnAuthorAndMoreMaterialsOfAWork() {
		final SearchResultActivity more = open(SearchResultActivity.class,
				new Intent().putExtra("type", "morework").putExtra("userId", "1"));
		assertEquals("更多作品", text(more.findViewById(R.id.title_tv)));
		ViewPager cards = pages(more);
		for (Work w : find(more.getWindow().getDecorView(), WorkLayout.class).getWorkList()) {
			assertEquals("1", w.created_user_id);
		}
		// the detail pages on through the same author's list
		tap(onPage(cards, R.id.brief_iv));
		Intent detail = next(more, WorkDetailActivity.class);
		// Type 3 and the userId extra let the detail page on through the same author's list.
		assertEquals(3, detail.getIntExtra("type", 0));
		assertEquals("1", detail.getStringExtra("userId"));
		SearchResultActivity things = open(SearchResultActivity.class,
				new Intent().putExtra("type", "morematerial").putExtra("workId", "2001"));
		AdapterView<?> grid = grid(things, R.id.gridView);
		assertEquals(3, grid.getCount());
		tapItem(grid, 2);
		// The material detail keeps the work id the list was opened with.
		assertEquals("2001", next(things, MaterialDetailActivity.class).getStringExtra("workId"));
	}

	@Test
	public void pagingLoadsTheNextPageAtTheEndOfTheListAndOfTheDetailPager() {
		SearchResultActivity all = open(SearchResultActivity.class,
				new Intent().putExtra("type", "material").putExtra("keyword", ""));
		final AdapterView<?> grid = grid(all, R.id.gridView);
		assertEquals(10, grid.getCount());
		// Item 8 opens a detail pager over the same ten; moving it to the last page, 9, loads the
		// next page and the pager grows to twelve.
		tapItem(grid, 8);
		final MaterialDetailActivity m = open(MaterialDetailActivity.class, next(all, MaterialDetailActivity.class));
		ViewPager p = pages(m);
		assertEquals(10, p.getAdapter().getCount());
		p.setCurrentItem(9);
		// The pager is looked up again on every call instead of reusing p.
		Stub.await(() -> pager(m).getAdapter().getCount() == 12);
		// on past the first page's end and back to it: the next page is not loaded again
		pager(m).setCurrentItem(10);
		pager(m).setCurrentItem(9);
		// A one-second wait in real time, using Stub.await only as a sleep, gives any second load
		// for the same page the chance to land before the count is checked.
		final long end = System.currentTimeMillis() + 1000;
		Stub.await(() -> System.currentTimeMillis() > end);
		assertEquals(12, pager(m).getAdapter().getCount());

		MaterialListFragment list = (MaterialListFragment) all.getSupportFragmentManager().findFragmentById(R.id.content);
		// Called with a null view; the grid loads its own next page and also reaches twelve.
		list.onFooterRefresh(null);
		Stub.await(() -> grid.getCount() == 12);
	}
}
