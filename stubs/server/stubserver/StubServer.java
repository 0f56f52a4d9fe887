package stubserver;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import fi.iki.elonen.NanoHTTPD;
import stubserver.Store.Comment;
import stubserver.Store.Draft;
import stubserver.Store.Mark;
import stubserver.Store.Pic;
import stubserver.Store.Thing;
import stubserver.Store.User;
import stubserver.Store.Work;

/**
 * Stand-in for the Mashup app's backend API, the server that http/RequestingServer talks to
 * (it is not part of the project). Written from the app's own calls: multipart POSTs under
 * /api/ answered with {"success":true,"result":...} or {"success":false,"error_msg":"..."}
 * (always HTTP 200), and the GET /spec_check.json. It does the work in memory, starting from
 * seed.json beside this file, and serves the placeholder PNGs, uploads and small web pages its
 * JSON points at (URLs built from the request's Host, so they point back here).
 *
 * Start: main(port or none for a free one) prints the base URL; startForTests() starts one
 * server per JVM on 127.0.0.1 and sets the system property mashup.server to its base URL.
 * No SMS is sent: user/SendVerifySMS keeps the code for that mobile and answers with the mobile
 * only (tests read the code with smsCodeSentTo, as a person reads the SMS). user/signup,
 * user/forgotpassword and a mobile change in user/editprofile take the typed code as verify_code
 * and check it against the last code sent to that mobile; user/forgotpassword then sets the
 * password to that code. The system property mashup.notice, when set,
 * adds a displayed "hdb" notice to spec_check.json.
 */
public class StubServer extends NanoHTTPD {

	private static final int PAGE = 10;
	private final Store store;
	private final Map<String, byte[]> rendered = new HashMap<String, byte[]>();
	private final Random random = new Random();
	private static StubServer running;

	StubServer(int port) throws Exception {
		super("127.0.0.1", port);
		store = new Store();
	}

	/** Starts the server once per JVM (on a free loopback port) and returns its base URL. */
	public static synchronized String startForTests() {
		String base = System.getProperty("mashup.server");
		if (base != null) {
			return base;
		}
		try {
			StubServer server = new StubServer(0);
			server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
			running = server;
			base = "http://127.0.0.1:" + server.getListeningPort();
		} catch (Exception e) {
			throw new IllegalStateException("stub server did not start", e);
		}
		System.setProperty("mashup.server", base);
		return base;
	}

	/** The SMS code last sent to this mobile by the server startForTests started, or null. */
	public static String smsCodeSentTo(String mobile) {
		synchronized (running.store) {
			return running.store.smsCodes.get(mobile);
		}
	}

	public static void main(String[] args) throws Exception {
		StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
		System.out.println("http://127.0.0.1:" + server.getListeningPort());
		System.out.flush();
		Thread.currentThread().join();
	}

	/**
	 * Always false, so every response here goes out uncompressed even when the client accepts
	 * gzip, while NanoHTTPD's own default compresses text-type responses in that case.
	 */
	@Override
	protected boolean useGzipWhenAccepted(Response r) {
		return false;
	}

	@Override
	public Response serve(IHTTPSession session) {
		String path = session.getUri();
		try {
			Req r = new Req(session);
			String host = session.getHeaders().get("host");
			r.base = "http://" + (host != null ? host : "127.0.0.1:" + getListeningPort());
			synchronized (store) {
				if (path.startsWith("/api/")) {
					JSONObject answer;
					try {
						answer = api(path.substring(5), r);
					} catch (Fail f) {
						answer = o("success", false, "error_msg", f.getMessage());
					}
					return text("application/json; charset=utf-8", answer.toString());
				}
				if (path.equals("/spec_check.json")) {
					JSONArray items = new JSONArray(store.seed.getJSONArray("spec_check").toString());
					String notice = System.getProperty("mashup.notice");
					if (notice != null) {
						items.put(o("name", "hdb", "status", "display", "msg", notice));
					}
					return text("application/json; charset=utf-8", o("check", o("item", items)).toString());
				}
				if (path.startsWith("/img/") && path.endsWith(".png")) {
					byte[] png = image(path.substring(5, path.length() - 4));
					if (png != null) {
						return bytes("image/png", png);
					}
				}
				if (path.startsWith("/files/") && store.files.containsKey(path.substring(7))) {
					Store.Upload u = store.files.get(path.substring(7));
					return bytes(u.type, u.data);
				}
				if (path.startsWith("/page/")) {
					return text("text/html; charset=utf-8", page(path.substring(6), r));
				}
			}
			return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found: " + path);
		} catch (Exception e) {
			e.printStackTrace();
			return text("application/json; charset=utf-8", o("success", false, "error_msg", "服务器错误：" + e).toString());
		}
	}

	private JSONObject api(String path, final Req r) throws Exception {
		final User v = viewer(r);
		switch (path) {
		// ---- help texts ----
		case "softhelp/aboutsoftv2":
			return ok(store.seed.getJSONObject("about"));
		case "softhelp/getdefaultsharetext":
			return ok(o("text", store.seed.getString("share_text")));
		case "create/getdefaultintro":
			return ok(o("text", store.seed.getString("default_intro")));
		case "softhelp/version": {
			JSONObject ver = store.seed.getJSONObject("version");
			return ok(o("has_new_ver", newer(ver.getString("version"), r.p("c_verion")), "new_verion",
					ver.getString("version"), "url", url(r, ver.getString("url")), "force_update",
					ver.getString("force_update")));
		}
		case "user/remind": {
			User u = me(r);
			return ok(o("has_new_review", "" + newReview(u), "has_new_attention", "" + newFollower(u),
					"has_new_feed", "" + newFeed(u), "has_new_like", "" + newLike(u), "has_new_ver",
					newer(store.seed.getJSONObject("version").getString("version"), r.p("v"))));
		}

		// ---- works ----
		case "thingset/index":
			return ok(works(r, store.worksWhere(w -> true, true)));
		case "thingset/feed": {
			final User u = me(r);
			JSONObject page = works(r, store.worksWhere(w -> store.has(store.follows, u, w.userId)));
			u.seenFeed = store.seq();
			return ok(page);
		}
		case "thingset/authorlist": {
			final String uid = r.need("uid", "缺少作者");
			return ok(works(r, store.worksWhere(w -> w.userId.equals(uid))));
		}
		case "thing/thinginworkslist": {
			final String id = thing(r.p("id")).id;
			return ok(works(r, store.worksWhere(w -> w.things.contains(id))));
		}
		case "search/set": {
			final String k = r.p("keyword").toLowerCase();
			return ok(works(r, store.worksWhere(w -> (w.title + " " + w.desc + " "
					+ store.users.get(w.userId).name).toLowerCase().contains(k))));
		}
		case "user/favoriteworks": {
			String uid = r.p("uid").isEmpty() ? me(r).id : r.p("uid");
			List<Work> list = new ArrayList<Work>();
			for (Mark m : store.marksOf(store.workLikes, uid, null)) {
				if (store.works.containsKey(m.target)) {
					list.add(store.works.get(m.target));
				}
			}
			JSONObject page = works(r, list);
			page.put("favorite_thing_count", "" + store.marksOf(store.thingLikes, uid, null).size());
			return ok(page);
		}
		case "favoritedmywork/myworks": {
			final User u = me(r);
			final String fan = r.p("favorite_user_id").isEmpty() ? r.p("uid") : r.p("favorite_user_id");
			return ok(works(r, store.worksWhere(w -> w.userId.equals(u.id)
					&& store.find(store.workLikes, fan, w.id) != null)));
		}
		case "user/myworks": {
			final User u = me(r);
			return ok(works(r, store.worksWhere(w -> w.userId.equals(u.id))));
		}
		case "thingset/detail": {
			Work w = work(r.p("id"));
			w.viewed++;
			return ok(work(w, r, true));
		}
		case "thingset/statistics":
			return ok(stats(work(r.p("id"))));
		case "thingset/shareclick": {
			Work w = work(r.p("id"));
			w.shared++;
			return ok(stats(w));
		}
		case "user/delworks": {
			User u = me(r);
			int n = 0;
			for (String id : r.all("ids[")) {
				Work w = store.works.get(id);
				if (w != null && w.userId.equals(u.id)) {
					store.works.remove(id);
					n++;
				}
			}
			return ok(o("deleted", "" + n));
		}
		case "create/publish": {
			User u = me(r);
			Part image = r.files.get("work[image_subpath]");
			Work w = new Work();
			w.title = r.need("work[title]", "请输入标题");
			if (image == null) {
				throw new Fail("请上传作品图片");
			}
			w.id = store.newId();
			w.userId = u.id;
			w.desc = r.p("work[description]");
			w.itemtype = "work";
			w.url = "";
			w.links = r.p("work[links]");
			w.position = r.p("work[element_position]");
			w.createdAt = Store.now();
			w.image = store.saveFile(image.data, image.fileName);
			for (String id : w.links.split("[^0-9A-Za-z]+")) {
				if (store.things.containsKey(id) && !w.things.contains(id)) {
					w.things.add(id);
				}
			}
			w.seq = store.seq();
			store.works.put(w.id, w);
			return ok(o("work_id", w.id));
		}

		// ---- materials ----
		case "thing/detail": {
			Thing t = thing(r.p("id"));
			t.viewed++;
			return ok(thing(t, r, true));
		}
		case "thing/shareclick": {
			Thing t = thing(r.p("id"));
			t.shared++;
			return ok(thing(t, r, false));
		}
		case "thing/thingrelatedthinglist":
			return ok(things(r, related(thing(r.p("id"))), PAGE));
		case "thingset/thinglist": {
			List<Thing> list = new ArrayList<Thing>();
			for (String id : work(r.p("id")).things) {
				list.add(store.things.get(id));
			}
			return ok(things(r, list, PAGE));
		}
		case "search/thing":
		case "create/getthings":
			return ok(things(r, findThings(r.p("keyword"), r.p("cid"), r.p("color_ids")), PAGE));
		case "user/favoritethings":
		case "user/allfavoritethings": {
			List<Thing> list = new ArrayList<Thing>();
			for (Mark m : store.marksOf(store.thingLikes, me(r).id, null)) {
				Thing t = store.things.get(m.target);
				if (r.p("cid").isEmpty() || store.inCat(t, r.p("cid"))) {
					list.add(t);
				}
			}
			return ok(things(r, list, path.startsWith("user/all") ? Integer.MAX_VALUE : PAGE));
		}
		case "create/getcutouts": {
			Thing t = thing(r.p("id"));
			JSONArray items = new JSONArray();
			for (int k = 1; k <= 2; k++) {
				String key = "/img/t" + t.id + "-c" + k;
				items.put(o("org", url(r, key + ".png"), "thumb", url(r, key + "-s.png")));
			}
			return ok(o("thing_id", t.id, "items", items));
		}
		case "create/colorblocks": {
			JSONArray items = new JSONArray();
			for (Map.Entry<String, String> c : store.colors.entrySet()) {
				String img = url(r, "/img/c" + c.getKey() + ".png");
				items.put(o("id", "cb" + c.getKey(), "code", c.getValue(), "org", img, "image", img, "thumb", img));
			}
			return ok(o("items", items));
		}
		case "create/getsecondcats": {
			JSONArray groups = new JSONArray();
			for (String g : store.groups) {
				JSONArray items = new JSONArray();
				for (Store.Cat c : store.cats.values()) {
					if (g.equals(c.group) && c.parent == null) {
						items.put(o("id", c.id, "name", c.name, "icon", url(r, "/img/k" + c.id + ".png"), "type", c.type));
					}
				}
				groups.put(o("name", g, "sitems", items));
			}
			return ok(groups);
		}
		case "create/getcatsbyfilters":
			return ok(o("filters", o("cats", secondCats(null))));
		case "create/getfiltercatinfavorite": {
			Set<String> mine = new LinkedHashSet<String>();
			for (Mark m : store.marksOf(store.thingLikes, me(r).id, null)) {
				mine.add(m.target);
			}
			return ok(o("filters", o("cats", secondCats(mine))));
		}
		case "create/getfilterbycid": {
			Store.Cat c = store.cats.get(r.p("id"));
			if (c == null) {
				throw new Fail("分类不存在");
			}
			JSONArray subs = new JSONArray();
			for (Store.Cat s : c.subs) {
				subs.put(o("id", s.id, "name", s.name));
			}
			return ok(o("cname", c.name, "filters", o("cats", subs, "colors", colorsOf(findThings("", c.id, "")))));
		}
		case "create/getcolorsbyfilters":
			return ok(o("filters", o("colors", colorsOf(findThings(r.p("keyword"), r.p("cid"), r.p("color_id"))))));
		case "create/getfonts": {
			JSONArray items = new JSONArray();
			JSONArray fonts = store.seed.getJSONArray("fonts");
			for (int i = 0; i < fonts.length(); i++) {
				JSONObject f = fonts.getJSONObject(i);
				items.put(o("code", f.getString("code"), "name", f.getString("name"), "icon",
						url(r, "/img/f" + f.getString("code") + ".png")));
			}
			return ok(o("items", items));
		}
		case "create/colors": {
			JSONArray items = new JSONArray();
			JSONArray codes = store.seed.getJSONArray("text_colors");
			for (int i = 0; i < codes.length(); i++) {
				items.put(o("hcode", codes.getString(i)));
			}
			return ok(o("items", items));
		}
		case "sfTextGD/GetImage": {
			String text = r.need("text", "请输入文字");
			String font = r.p("font").isEmpty() ? "kaiti" : r.p("font");
			java.awt.image.BufferedImage img = Images.text(text, Images.family(store.seed.getJSONArray("fonts"), font),
					Images.color(r.p("color")), 64);
			String file = store.saveFile(Images.png(img), "text.png");
			return ok(o("image", url(r, file), "width", "" + img.getWidth(), "height", "" + img.getHeight()));
		}

		// ---- likes and follows ----
		case "user/likeset":
		case "user/unlikeset": {
			Work w = work(r.p("thing_set_id"));
			store.mark(store.workLikes, me(r).id, w.id, path.equals("user/likeset"));
			return ok(stats(w).put("is_favorite", store.has(store.workLikes, v, w.id) ? "1" : "0"));
		}
		case "user/likething":
		case "user/unlikething": {
			Thing t = thing(r.p("thing_id"));
			store.mark(store.thingLikes, me(r).id, t.id, path.equals("user/likething"));
			return ok(thing(t, r, false));
		}
		case "user/likemember":
		case "user/unlikemember": {
			User u = me(r);
			User m = store.users.get(r.p("member_id"));
			if (m == null) {
				throw new Fail("用户不存在");
			}
			if (m == u) {
				throw new Fail("不能关注自己");
			}
			store.mark(store.follows, u.id, m.id, path.equals("user/likemember"));
			return ok(o("id", m.id, "is_favorite", store.has(store.follows, u, m.id) ? "1" : "0",
					"attention_count", "" + store.count(store.follows, m.id)));
		}
		case "user/favoriteuser": {
			final User u = me(r);
			return ok(page(store.marksOf(store.follows, u.id, null), r, PAGE, m -> {
				User f = store.users.get(m.target);
				return brief(f, r).put("has_new", "" + (newestWork(f) > u.seenFeed));
			}));
		}
		case "user/favoritemelist": {
			final User u = me(r);
			JSONObject page = page(store.marksOf(store.follows, null, u.id), r, PAGE,
					m -> brief(store.users.get(m.user), r).put("has_new", m.seq > u.seenFollow ? "1" : "0"));
			u.seenFollow = store.seq();
			return ok(page);
		}
		case "favoritedmywork/list": {
			final User u = me(r);
			final Map<String, List<Mark>> byFan = new LinkedHashMap<String, List<Mark>>();
			for (Mark m : store.likesOnWorksOf(u)) {
				if (!byFan.containsKey(m.user)) {
					byFan.put(m.user, new ArrayList<Mark>());
				}
				byFan.get(m.user).add(m);
			}
			JSONObject page = page(new ArrayList<String>(byFan.keySet()), r, PAGE, id -> {
				Mark last = byFan.get(id).get(0);
				return brief(store.users.get(id), r).put("created_user_id", id)
						.put("liked_count", "" + byFan.get(id).size()).put("created_at", last.at)
						.put("is_new_add", last.seq > u.seenLike ? 1 : 0);
			});
			u.seenLike = store.seq();
			return ok(page);
		}
		case "thingset/authorinfo": {
			User m = store.users.get(r.p("uid"));
			if (m == null) {
				throw new Fail("用户不存在");
			}
			if (m != v) {
				m.viewed++;
			}
			return ok(user(m, r, null));
		}
		case "search/user": {
			List<User> list = new ArrayList<User>();
			String k = r.p("keyword").toLowerCase();
			for (User u : store.users.values()) {
				if ((u.name + " " + u.username).toLowerCase().contains(k)) {
					list.add(u);
				}
			}
			return ok(page(list, r, PAGE, u -> user(u, r, null)));
		}

		// ---- comments ----
		case "reviews/list": {
			final Work w = work(r.p("id"));
			List<Comment> list = new ArrayList<Comment>();
			for (Comment c : store.comments.values()) {
				if (c.workId.equals(w.id)) {
					list.add(0, c);
				}
			}
			return ok(page(list, r, PAGE, c -> comment(c, r)).put("work_id", w.id));
		}
		case "reviews/add": {
			User u = me(r);
			Work w = work(r.p("id"));
			Comment c = new Comment();
			c.content = r.need("content", "请输入评论内容");
			c.replyTo = r.p("replied_set_review_id");
			if (!c.replyTo.isEmpty() && !store.comments.containsKey(c.replyTo)) {
				throw new Fail("回复的评论不存在");
			}
			c.id = store.newId();
			c.workId = w.id;
			c.userId = u.id;
			c.createdAt = Store.now();
			c.seq = store.seq();
			store.comments.put(c.id, c);
			return ok(comment(c, r));
		}
		case "reviews/myreviewlist": {
			User u = me(r);
			List<Comment> list = new ArrayList<Comment>();
			for (Comment c : store.comments.values()) {
				if (c.userId.equals(u.id) && store.works.containsKey(c.workId)) {
					list.add(0, c);
				}
			}
			return ok(page(list, r, PAGE, c -> comment(c, r)));
		}
		case "reviews/reviewedmelist": {
			final User u = me(r);
			JSONObject page = page(store.commentsOnWorksOf(u), r, PAGE,
					c -> comment(c, r).put("is_new_add", c.seq > u.seenReview));
			u.seenReview = store.seq();
			return ok(page);
		}
		case "reviews/delmyreviews": {
			User u = me(r);
			int n = 0;
			for (String id : r.all("ids[")) {
				Comment c = store.comments.get(id);
				if (c != null && c.userId.equals(u.id)) {
					store.comments.remove(id);
					n++;
				}
			}
			return ok(o("deleted", "" + n));
		}

		// ---- account ----
		case "user/SendVerifySMS": {
			String mobile = r.need("mobile", "请输入手机号");
			String code = String.format("%06d", random.nextInt(1000000));
			store.smsCodes.put(mobile, code);
			return ok(o("mobile", mobile));
		}
		case "user/signup": {
			String name = r.need("username", "请输入用户名");
			String password = r.need("password", "请输入密码");
			String mobile = r.need("mobile", "请输入手机号");
			if (store.userByName(name) != null) {
				throw new Fail("用户名已存在");
			}
			if (store.userByName(mobile) != null) {
				throw new Fail("该手机号已注册");
			}
			checkSmsCode(r, mobile);
			store.smsCodes.remove(mobile);
			User u = new User();
			u.id = store.newId();
			u.username = name;
			u.password = password;
			u.mobile = mobile;
			u.name = name;
			u.desc = u.email = u.job = "";
			u.avatar = "/img/u" + u.id + ".png";
			String[] palette = { "#FF7043", "#7E57C2", "#29B6F6", "#9CCC65", "#FFCA28" };
			store.pic("u" + u.id, palette[Integer.parseInt(u.id) % palette.length], "circle", 120, 120);
			u.seenFollow = u.seenLike = u.seenReview = u.seenFeed = store.seq();
			store.users.put(u.id, u);
			return ok(user(u, r, store.issueToken(u)));
		}
		case "user/login": {
			User u = store.userByName(r.p("username"));
			if (u == null || !u.password.equals(r.p("password"))) {
				throw new Fail("用户名或密码错误");
			}
			return ok(user(u, r, store.issueToken(u)));
		}
		case "user/auto_login":
		case "user/get_info":
			return ok(user(me(r), r, r.token()));
		case "user/logout":
			store.tokens.remove(r.token());
			return ok("已退出登录");
		case "user/forgotpassword": {
			String mobile = r.need("mobile", "请输入手机号");
			User u = store.userByName(mobile);
			if (u == null || !u.mobile.equals(mobile)) {
				throw new Fail("该手机号尚未注册");
			}
			String code = checkSmsCode(r, mobile);
			store.smsCodes.remove(mobile);
			// the new password is the code just sent to the phone
			u.password = code;
			return ok(user(u, r, store.issueToken(u)));
		}
		case "user/resetpass": {
			User u = me(r);
			if (!u.password.equals(r.p("old_password"))) {
				throw new Fail("原密码错误");
			}
			String password = r.need("password", "请输入新密码");
			if (!password.equals(r.p("password_again"))) {
				throw new Fail("两次输入的新密码不一致");
			}
			u.password = password;
			return ok(o("user_id", u.id));
		}
		case "user/editprofile": {
			User u = me(r);
			String mobile = r.p("user[mobile]");
			User other = store.userByName(mobile);
			if (!mobile.isEmpty() && other != null && other != u) {
				throw new Fail("该手机号已被使用");
			}
			if (!mobile.isEmpty() && !mobile.equals(u.mobile)) {
				checkSmsCode(r, mobile);
			}
			if (r.params.containsKey("user[nickname]")) {
				u.name = r.need("user[nickname]", "昵称不能为空");
			}
			if (r.params.containsKey("user[description]")) {
				u.desc = r.p("user[description]");
			}
			if (r.params.containsKey("user[email]")) {
				u.email = r.p("user[email]");
			}
			if (r.params.containsKey("user[job_title]")) {
				u.job = r.p("user[job_title]");
			}
			if (!mobile.isEmpty()) {
				store.smsCodes.remove(mobile);
				u.mobile = mobile;
			}
			Part avatar = r.files.get("user[avatar]");
			if (avatar != null) {
				u.avatar = store.saveFile(avatar.data, avatar.fileName);
			}
			return ok(user(u, r, r.token()));
		}

		// ---- drafts ----
		case "create/savedraft": {
			Draft d = new Draft();
			d.userId = me(r).id;
			d.json = r.need("draft[json_data]", "草稿内容为空");
			Part thumb = r.files.get("draft[thumbnail]");
			d.thumb = thumb == null ? "" : store.saveFile(thumb.data, thumb.fileName);
			d.id = store.newId();
			d.seq = store.seq();
			store.drafts.put(d.id, d);
			return ok(o("id", d.id, "text", "草稿已保存"));
		}
		case "create/draftlist": {
			User u = me(r);
			List<Draft> list = new ArrayList<Draft>();
			for (Draft d : store.drafts.values()) {
				if (d.userId.equals(u.id)) {
					list.add(0, d);
				}
			}
			return ok(page(list, r, PAGE, d -> o("id", d.id, "image_subpath", url(r, d.thumb))));
		}
		case "create/draftdetail": {
			Draft d = store.drafts.get(r.p("id"));
			if (d == null || !d.userId.equals(me(r).id)) {
				throw new Fail("草稿不存在");
			}
			return ok(o("id", d.id, "json_data", d.json));
		}
		case "create/deldraft": {
			User u = me(r);
			int n = 0;
			for (String id : r.all("ids[")) {
				Draft d = store.drafts.get(id);
				if (d != null && d.userId.equals(u.id)) {
					store.drafts.remove(id);
					n++;
				}
			}
			return ok(o("deleted", "" + n));
		}
		default:
			throw new Fail("未知接口：" + path);
		}
	}

	// ---- JSON of the model ----

	private JSONObject work(Work w, Req r, boolean full) throws Exception {
		User a = store.users.get(w.userId);
		User v = viewer(r);
		final Work self = w;
		List<Work> others = store.worksWhere(x -> x.userId.equals(self.userId) && x != self);
		JSONArray things = new JSONArray();
		JSONArray otherworks = new JSONArray();
		for (int i = 0; full && i < Math.min(6, w.things.size()); i++) {
			things.put(thing(store.things.get(w.things.get(i)), r, false));
		}
		for (int i = 0; full && i < Math.min(6, others.size()); i++) {
			otherworks.put(work(others.get(i), r, false));
		}
		boolean newReview = false;
		for (Comment c : store.comments.values()) {
			newReview |= v == a && c.workId.equals(w.id) && c.seq > a.seenReview && !c.userId.equals(a.id);
		}
		return o("id", w.id, "type", "work", "itemtype", w.itemtype, "title", w.title, "desc", w.desc,
				"image", url(r, w.image), "image_subpath", url(r, w.image), "url", url(r, w.url),
				"created_user_id", a.id, "created_displayname", a.name, "created_avatar", url(r, a.avatar),
				"created_at", w.createdAt, "reviewed_count", "" + reviews(w), "viewed_count", "" + w.viewed,
				"liked_count", "" + store.count(store.workLikes, w.id), "shared_count", "" + w.shared,
				"sharelink", url(r, "/page/work/" + w.id), "shareimage", url(r, w.image), "ordering", "" + w.seq,
				"is_favorite", store.has(store.workLikes, v, w.id) ? "1" : "0",
				"has_more_things", w.things.size() > 6 ? "t" : "f", "has_otherworks", others.isEmpty() ? "f" : "t",
				"has_more_otherworks_link", others.size() > 6 ? "t" : "f", "has_new_review", "" + newReview,
				"things", things, "otherworks", otherworks);
	}

	private JSONObject stats(Work w) {
		return o("id", w.id, "reviewed_count", "" + reviews(w), "viewed_count", "" + w.viewed, "liked_count",
				"" + store.count(store.workLikes, w.id), "shared_count", "" + w.shared);
	}

	private int reviews(Work w) {
		int n = 0;
		for (Comment c : store.comments.values()) {
			n += c.workId.equals(w.id) ? 1 : 0;
		}
		return n;
	}

	private JSONObject thing(Thing t, Req r, boolean full) throws Exception {
		final String id = t.id;
		List<Thing> related = related(t);
		List<Work> used = store.worksWhere(w -> w.things.contains(id));
		JSONArray rel = new JSONArray();
		JSONArray otherworks = new JSONArray();
		for (int i = 0; full && i < Math.min(6, related.size()); i++) {
			rel.put(thing(related.get(i), r, false));
		}
		for (int i = 0; full && i < Math.min(6, used.size()); i++) {
			otherworks.put(work(used.get(i), r, false));
		}
		String img = url(r, "/img/t" + id + ".png");
		String page = url(r, "/page/thing/" + id);
		return o("id", id, "title", t.title, "type", "thing", "cid", t.cid, "is_direct", "1",
				"displayprice", t.price, "specialprice", t.special, "displayurl", page, "fromwebsite", t.site,
				"is_depend", "0", "viewed_count", "" + t.viewed, "liked_count", "" + store.count(store.thingLikes, id),
				"shared_count", "" + t.shared, "sharelink", page, "width", "" + t.w, "height", "" + t.h,
				"org", img, "image", img, "orgimage", img, "thumb", url(r, "/img/t" + id + "-s.png"),
				"shareimage", img, "is_favorite", store.has(store.thingLikes, viewer(r), id) ? "1" : "0",
				"has_cutout_pics", "1", "has_more_otherworks", used.size() > 6 ? "t" : "f",
				"has_related_things", related.isEmpty() ? "f" : "t", "has_more_relatedthings",
				related.size() > 6 ? "t" : "f", "related_things", rel, "otherworks", otherworks);
	}

	/** Other materials of the same second-level category. */
	private List<Thing> related(Thing t) {
		List<Thing> r = new ArrayList<Thing>();
		for (Thing x : store.things.values()) {
			if (x != t && store.topCat(x) == store.topCat(t)) {
				r.add(x);
			}
		}
		return r;
	}

	/** Materials matching a keyword (title or category), a category and any of "3|7|" colours. */
	private List<Thing> findThings(String keyword, String cid, String colorIds) {
		List<String> wanted = new ArrayList<String>(Arrays.asList(colorIds.split("\\|")));
		wanted.remove("");
		List<Thing> r = new ArrayList<Thing>();
		for (Thing t : store.things.values()) {
			Store.Cat c = store.cats.get(t.cid);
			String text = (t.title + " " + c.name + " " + store.topCat(t).name).toLowerCase();
			boolean colour = wanted.isEmpty();
			for (String w : wanted) {
				colour |= t.colors.contains(w);
			}
			if (text.contains(keyword.toLowerCase()) && (cid.isEmpty() || store.inCat(t, cid)) && colour) {
				r.add(t);
			}
		}
		return r;
	}

	private JSONObject things(Req r, List<Thing> list, int size) throws Exception {
		return page(list, r, size, t -> thing(t, r, false));
	}

	private JSONArray colorsOf(List<Thing> list) {
		JSONArray a = new JSONArray();
		for (Map.Entry<String, String> c : store.colors.entrySet()) {
			for (Thing t : list) {
				if (t.colors.contains(c.getKey())) {
					a.put(o("color_id", c.getKey(), "code", c.getValue()));
					break;
				}
			}
		}
		return a;
	}

	/** Second-level categories with their subcategories, limited to those holding the things. */
	private JSONArray secondCats(Set<String> only) {
		JSONArray a = new JSONArray();
		for (Store.Cat c : store.cats.values()) {
			JSONArray subs = new JSONArray();
			for (Store.Cat s : c.subs) {
				boolean has = only == null;
				for (String id : only == null ? new ArrayList<String>() : only) {
					has |= store.things.get(id).cid.equals(s.id);
				}
				if (has) {
					subs.put(o("id", s.id, "name", s.name));
				}
			}
			if (subs.length() > 0) {
				a.put(o("id", c.id, "name", c.name, "sitems", subs));
			}
		}
		return a;
	}

	/** A user in a list; with a token, the user's own full record (login, signup, get_info). */
	private JSONObject user(User u, Req r, String token) throws Exception {
		final User self = u;
		List<Work> ws = store.worksWhere(w -> w.userId.equals(self.id));
		JSONArray works = new JSONArray();
		for (int i = 0; i < Math.min(6, ws.size()); i++) {
			works.put(work(ws.get(i), r, false));
		}
		JSONObject o = brief(u, r).put("viewed_count", "" + u.viewed)
				.put("attention_count", "" + store.count(store.follows, u.id))
				.put("liked_count", "" + store.likesOnWorksOf(u).size())
				.put("comment_count", "" + store.commentsOnWorksOf(u).size())
				.put("has_works", ws.isEmpty() ? "f" : "t").put("has_more_works_link", ws.size() > 6 ? "t" : "f")
				.put("works", works);
		if (token != null) {
			o.put("user_token", token).put("username", u.username).put("email", u.email).put("job_title", u.job)
					.put("mobile", u.mobile).put("has_new_attention", newFollower(u)).put("has_new_like", newLike(u))
					.put("has_new_review", newReview(u)).put("has_new_feed", newFeed(u));
		}
		return o;
	}

	private JSONObject brief(User u, Req r) {
		return o("id", u.id, "user_id", u.id, "displayname", u.name, "description", u.desc, "avatar_url",
				url(r, u.avatar), "is_favorite", store.has(store.follows, viewer(r), u.id) ? "1" : "0");
	}

	private JSONObject comment(Comment c, Req r) {
		User a = store.users.get(c.userId);
		Comment to = store.comments.get(c.replyTo);
		User v = viewer(r);
		Comment mine = null;
		for (Comment x : store.comments.values()) {
			if (v != null && x.userId.equals(v.id) && c.id.equals(x.replyTo)) {
				mine = x;
			}
		}
		return o("id", c.id, "work_id", c.workId, "work_name", store.works.get(c.workId).title, "user_id", a.id,
				"displayname", a.name, "avatar_url", url(r, a.avatar), "content", c.content, "created_at",
				c.createdAt, "is_replied_review", "" + (to != null), "replied_content", to == null ? "" : to.content,
				"replied_displayname", to == null ? "" : store.users.get(to.userId).name, "replied_user_id",
				to == null ? "" : to.userId, "is_replied_by_me", "" + (mine != null), "my_replied_content",
				mine == null ? "" : mine.content);
	}

	// ---- red dots ----

	private boolean newFollower(User u) {
		for (Mark m : store.marksOf(store.follows, null, u.id)) {
			if (m.seq > u.seenFollow) {
				return true;
			}
		}
		return false;
	}

	private boolean newLike(User u) {
		List<Mark> likes = store.likesOnWorksOf(u);
		return !likes.isEmpty() && likes.get(0).seq > u.seenLike;
	}

	private boolean newReview(User u) {
		for (Comment c : store.commentsOnWorksOf(u)) {
			if (c.seq > u.seenReview) {
				return true;
			}
		}
		return false;
	}

	private boolean newFeed(User u) {
		for (Mark m : store.marksOf(store.follows, u.id, null)) {
			if (newestWork(store.users.get(m.target)) > u.seenFeed) {
				return true;
			}
		}
		return false;
	}

	private long newestWork(User u) {
		long n = 0;
		for (Work w : store.works.values()) {
			n = w.userId.equals(u.id) ? Math.max(n, w.seq) : n;
		}
		return n;
	}

	/** "true" when version a is above b (numeric parts compared); an empty b is not older. */
	private static String newer(String a, String b) {
		if (b.isEmpty()) {
			return "false";
		}
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
			if (p != q) {
				return "" + (p > q);
			}
		}
		return "false";
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.replaceAll("\\D", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// ---- helpers ----

	interface Fn<T> {
		Object f(T t) throws Exception;
	}

	/** One page ("0" counts as 1) of the list, with the paging keys the app parses. */
	private <T> JSONObject page(List<T> all, Req r, int size, Fn<T> f) throws Exception {
		int page = Math.max(1, num(r.p("page")));
		int pages = (int) ((all.size() + (long) size - 1) / size);
		JSONArray items = new JSONArray();
		for (long i = (long) (page - 1) * size; i < Math.min(all.size(), (long) page * size); i++) {
			items.put(f.f(all.get((int) i)));
		}
		return o("total_results", "" + all.size(), "current_page", "" + page, "total_pages", "" + pages, "page",
				"" + page, "page_num", "" + (size == Integer.MAX_VALUE ? all.size() : size), "items", items);
	}

	private JSONObject works(Req r, List<Work> list) throws Exception {
		return page(list, r, PAGE, w -> work(w, r, false));
	}

	private Work work(String id) {
		Work w = store.works.get(id);
		if (w == null) {
			throw new Fail("作品不存在");
		}
		return w;
	}

	private Thing thing(String id) {
		Thing t = store.things.get(id);
		if (t == null) {
			throw new Fail("素材不存在");
		}
		return t;
	}

	private User viewer(Req r) {
		return store.userByToken(r.token());
	}

	/** The code typed (verify_code) must be the one last sent to this mobile; returns it. */
	private String checkSmsCode(Req r, String mobile) {
		String code = store.smsCodes.get(mobile);
		if (code == null) {
			throw new Fail("请先获取验证码");
		}
		if (!code.equals(r.p("verify_code"))) {
			throw new Fail("验证码错误");
		}
		return code;
	}

	private User me(Req r) {
		User u = viewer(r);
		if (u == null) {
			throw new Fail("请先登录");
		}
		return u;
	}

	private static String url(Req r, String path) {
		return path == null || path.isEmpty() ? "" : path.startsWith("/") ? r.base + path : path;
	}

	private static JSONObject ok(Object result) {
		return o("success", true, "result", result);
	}

	/** A JSON object of key, value pairs; null values become "". */
	static JSONObject o(Object... kv) {
		JSONObject o = new JSONObject();
		try {
			for (int i = 0; i < kv.length; i += 2) {
				o.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return o;
	}

	private byte[] image(String key) throws Exception {
		Pic p = store.pics.get(key);
		if (p != null && !rendered.containsKey(key)) {
			rendered.put(key, p.shape == null ? Images.png(Images.text(p.text, Images.family(
					store.seed.getJSONArray("fonts"), p.font), p.color, 40))
					: Images.shape(p.color, p.shape, p.w, p.h, p.text));
		}
		return rendered.get(key);
	}

	/** The web pages the app opens: share links, buy links, ad works and the download link. */
	private String page(String path, Req r) {
		String[] part = path.split("/");
		String title = "Mashup", body = "", img = "";
		if (part.length == 2 && store.works.containsKey(part[1])) {
			Work w = store.works.get(part[1]);
			title = w.title;
			body = w.desc;
			img = url(r, w.image);
		} else if (part.length == 2 && part[0].equals("thing") && store.things.containsKey(part[1])) {
			Thing t = store.things.get(part[1]);
			title = t.title;
			body = t.site + " " + (t.special.isEmpty() ? t.price : t.special);
			img = url(r, "/img/t" + t.id + ".png");
		} else if (path.equals("download")) {
			body = "Mashup " + store.seed.optJSONObject("version").optString("version");
		}
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
				+ title + "</h1><p>" + body + "</p>" + (img.isEmpty() ? "" : "<img src=\"" + img + "\">")
				+ "</body></html>";
	}

	private static Response text(String type, String s) {
		return newFixedLengthResponse(Response.Status.OK, type, s);
	}

	private static Response bytes(String type, byte[] data) {
		return newFixedLengthResponse(Response.Status.OK, type, new ByteArrayInputStream(data), data.length);
	}

	/** A refused call: its message becomes the error_msg the app shows. */
	static class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;

		Fail(String msg) {
			super(msg);
		}
	}

	static class Part {
		String fileName;
		byte[] data;
	}

	/** The fields of a request: query string plus a multipart/form-data or urlencoded body. */
	static class Req {
		final Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
		final Map<String, Part> files = new LinkedHashMap<String, Part>();
		String base;

		Req(IHTTPSession s) throws Exception {
			for (Map.Entry<String, List<String>> e : s.getParameters().entrySet()) {
				for (String value : e.getValue()) {
					add(e.getKey(), value);
				}
			}
			String type = s.getHeaders().get("content-type");
			String length = s.getHeaders().get("content-length");
			if (length == null) {
				return;
			}
			byte[] body = new byte[Integer.parseInt(length)];
			InputStream in = s.getInputStream();
			for (int n = 0, k; n < body.length && (k = in.read(body, n, body.length - n)) > 0;) {
				n += k;
			}
			type = type == null ? "" : type;
			Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
			if (type.startsWith("multipart/form-data") && boundary.find()) {
				multipart(body, boundary.group(1));
			} else if (type.startsWith("application/x-www-form-urlencoded")) {
				for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
					String[] kv = pair.split("=", 2);
					add(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
				}
			}
		}

		private void multipart(byte[] body, String boundary) throws Exception {
			byte[] b = new byte[body.length + 2];
			b[0] = '\r';
			b[1] = '\n';
			System.arraycopy(body, 0, b, 2, body.length);
			byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
			int at = indexOf(b, delim, 0);
			while (at >= 0) {
				int head = at + delim.length;
				int headEnd = indexOf(b, blank, head);
				int next = headEnd < 0 ? -1 : indexOf(b, delim, headEnd + 4);
				if (next < 0) {
					break;
				}
				String headers = new String(b, head, headEnd - head, StandardCharsets.UTF_8);
				byte[] data = Arrays.copyOfRange(b, headEnd + 4, next);
				String name = attr(headers, "[;\\s]name=\"([^\"]*)\"");
				String fileName = attr(headers, "filename=\"([^\"]*)\"");
				String charset = attr(headers, "(?i)charset=\"?([\\w-]+)");
				if (fileName != null) {
					Part p = new Part();
					p.fileName = fileName;
					p.data = data;
					files.put(name, p);
				} else if (name != null) {
					add(name, new String(data, charset == null ? "UTF-8" : charset));
				}
				at = next;
			}
		}

		private static String attr(String headers, String regex) {
			Matcher m = Pattern.compile(regex).matcher(headers);
			return m.find() ? m.group(1) : null;
		}

		private static int indexOf(byte[] hay, byte[] needle, int from) {
			outer: for (int i = from; i <= hay.length - needle.length; i++) {
				for (int j = 0; j < needle.length; j++) {
					if (hay[i + j] != needle[j]) {
						continue outer;
					}
				}
				return i;
			}
			return -1;
		}

		private void add(String name, String value) {
			if (!params.containsKey(name)) {
				params.put(name, new ArrayList<String>());
			}
			params.get(name).add(value);
		}

		/** The first value of the field, "" when absent. */
		String p(String name) {
			List<String> values = params.get(name);
			return values == null || values.isEmpty() ? "" : values.get(0);
		}

		String need(String name, String msg) {
			if (p(name).trim().isEmpty()) {
				throw new Fail(msg);
			}
			return p(name);
		}

		/** The values of every field whose name starts with the prefix ("ids[0]", "ids[]"). */
		List<String> all(String prefix) {
			List<String> r = new ArrayList<String>();
			for (Map.Entry<String, List<String>> e : params.entrySet()) {
				if (e.getKey().startsWith(prefix)) {
					r.addAll(e.getValue());
				}
			}
			return r;
		}

		/** The first non-empty user_token (the app often sends it twice). */
		String token() {
			for (String t : params.containsKey("user_token") ? params.get("user_token") : new ArrayList<String>()) {
				if (!t.isEmpty()) {
					return t;
				}
			}
			return null;
		}
	}
}
