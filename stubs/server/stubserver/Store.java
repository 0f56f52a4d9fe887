/*
 * Builds the stub server's whole data set in memory from seed.json and offers the lookups and
 * changes that request handling needs. The constructor reads the seed in a fixed order (colours,
 * category groups, materials, users, works, relations, comments, fonts) and registers, under a
 * prefixed key, a Pic recipe for each image it describes. One counter, seq, stamps seeded works
 * and comments and every new mark in creation order. A second counter, nextId, names new records
 * and stored files. Relations are plain lists of Mark that are searched linearly, so their order
 * is creation order.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * In-memory state of the stub API server (see StubServer): accounts, works, materials,
 * relations, comments, drafts and uploaded files, filled from seed.json beside this file.
 * Callers hold the store's lock (StubServer synchronizes on it).
 */
class Store {

	static class User {
		String id, username, password, mobile, name, desc, email, job, avatar;
		int viewed;
		/** Sequence numbers up to which the user has seen followers, likes, comments and feed. */
		long seenFollow, seenLike, seenReview, seenFeed;
	}

	/**
	 * seq gives the creation order, things holds material ids, and links and position start empty
	 * for seeded works.
	 */
	static class Work {
		String id, userId, title, desc, itemtype, url, image, links, position, createdAt;
		List<String> things = new ArrayList<String>();
		int viewed, shared;
		long seq;
	}

	static class Thing {
		/**
		 * cid is a category id of either level (see inCat); the first colour id picks the colour
		 * of every picture of the material.
		 */
		String id, title, cid, price, special, site;
		List<String> colors = new ArrayList<String>();
		int w, h, viewed, shared;
	}

	/** A category: second level (with subs) or third level (parent set). */
	static class Cat {
		/**
		 * group is the name of the seed group the category came from; parent is null for
		 * second-level categories.
		 */
		String id, name, type, parent, group;
		List<Cat> subs = new ArrayList<Cat>();
	}

	static class Comment {
		String id, workId, userId, content, replyTo, createdAt;
		long seq;
	}

	static class Draft {
		String id, userId, json, thumb;
		long seq;
	}

	/** A relation: user likes a work or a thing, or follows a member. */
	static class Mark {
		/**
		 * user and target are ids; at is a minute-resolution time from now(), and seq is the order
		 * stamp from seq().
		 */
		String user, target, at;
		long seq;
	}

	/** How a placeholder image is drawn: one solid shape (a category icon with its name), or a line of text. */
	static class Pic {
		/**
		 * Font previews have a null shape and zero size and carry text and font instead.
		 */
		String color, shape, text, font;
		int w, h;
	}

	static class Upload {
		String type;
		byte[] data;
	}

	JSONObject seed;
	final Map<String, User> users = new LinkedHashMap<String, User>();
	/**
	 * Maps each issued token to a user id.
	 */
	final Map<String, String> tokens = new LinkedHashMap<String, String>();
	final Map<String, String> smsCodes = new LinkedHashMap<String, String>();
	final Map<String, Work> works = new LinkedHashMap<String, Work>();
	final Map<String, Thing> things = new LinkedHashMap<String, Thing>();
	final Map<String, Cat> cats = new LinkedHashMap<String, Cat>();
	final List<String> groups = new ArrayList<String>();
	/**
	 * Maps a colour id to its colour code.
	 */
	final Map<String, String> colors = new LinkedHashMap<String, String>();
	final Map<String, Comment> comments = new LinkedHashMap<String, Comment>();
	final Map<String, Draft> drafts = new LinkedHashMap<String, Draft>();
	final List<Mark> workLikes = new ArrayList<Mark>();
	final List<Mark> thingLikes = new ArrayList<Mark>();
	final List<Mark> follows = new ArrayList<Mark>();
	/**
	 * Maps an image key to its recipe; the key prefixes are c for colours, k for categories, t for
	 * materials, u for users, w for works and f for fonts.
	 */
	final Map<String, Pic> pics = new LinkedHashMap<String, Pic>();
	/**
	 * Keys are "<id>.<ext>", as saveFile builds them.
	 */
	final Map<String, Upload> files = new LinkedHashMap<String, Upload>();
	private long seq;
	/**
	 * Starts at 5000, so the first newId() is "5001".
	 */
	private int nextId = 5000;

	Store() throws Exception {
		seed = new JSONObject(readSeed());
		JSONArray a = seed.getJSONArray("colors");
		for (int i = 0; i < a.length(); i++) {
			JSONObject c = a.getJSONObject(i);
			colors.put(c.getString("id"), c.getString("code"));
			pic("c" + c.getString("id"), c.getString("code"), "rect", 200, 200);
		}
		a = seed.getJSONArray("groups");
		for (int i = 0; i < a.length(); i++) {
			JSONObject g = a.getJSONObject(i);
			groups.add(g.getString("name"));
			JSONArray cs = g.getJSONArray("cats");
			for (int j = 0; j < cs.length(); j++) {
				JSONObject c = cs.getJSONObject(j);
				Cat cat = cat(c, null, g.getString("name"));
				// Setting text makes the category icon carry its name as a label.
				pic("k" + cat.id, c.getString("color"), "circle", 160, 160).text = cat.name;
				JSONArray ss = c.optJSONArray("subs");
				// Only top-level entries of a group can have subs; third-level categories inherit
				// the group of their parent.
				for (int k = 0; ss != null && k < ss.length(); k++) {
					cat.subs.add(cat(ss.getJSONObject(k), cat.id, cat.group));
				}
			}
		}
		a = seed.getJSONArray("things");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			Thing t = new Thing();
			t.id = o.getString("id");
			t.title = o.getString("title");
			t.cid = o.getString("cid");
			t.price = o.getString("price");
			t.special = o.getString("special");
			t.site = o.getString("site");
			t.w = o.getInt("w");
			t.h = o.getInt("h");
			JSONArray cs = o.getJSONArray("colors");
			for (int j = 0; j < cs.length(); j++) {
				t.colors.add(cs.getString(j));
			}
			things.put(t.id, t);
			// colors must hold at least one id, or get(0) throws.
			String color = colors.get(t.colors.get(0));
			String shape = o.getString("shape");
			pic("t" + t.id, color, shape, t.w, t.h);
			// Small versions are a quarter size in each dimension, for example 200x160 gives 50x40
			// (integer division).
			pic("t" + t.id + "-s", color, shape, t.w / 4, t.h / 4);
			// two cut-outs of each material: the same colour in other shapes
			String[] other = { "circle", "rect" };
			for (int k = 1; k <= 2; k++) {
				// Shape "circle" gives cut-outs diamond and rect, "rect" gives circle and diamond,
				// and any other shape, such as "triangle", gives circle and rect.
				String s = other[k - 1].equals(shape) ? "diamond" : other[k - 1];
				pic("t" + t.id + "-c" + k, color, s, t.w, t.h);
				pic("t" + t.id + "-c" + k + "-s", color, s, t.w / 4, t.h / 4);
			}
		}
		a = seed.getJSONArray("users");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			User u = new User();
			u.id = o.getString("id");
			u.username = o.getString("username");
			u.password = o.getString("password");
			u.mobile = o.getString("mobile");
			u.name = o.getString("displayname");
			u.desc = o.getString("description");
			u.email = o.getString("email");
			u.job = o.getString("job_title");
			u.avatar = "/img/u" + u.id + ".png";
			pic("u" + u.id, o.getString("color"), "circle", 120, 120);
			users.put(u.id, u);
		}
		a = seed.getJSONArray("works");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			Work w = new Work();
			w.id = o.getString("id");
			w.userId = o.getString("user");
			w.title = o.getString("title");
			w.desc = o.getString("desc");
			w.itemtype = o.optString("itemtype", "work");
			w.url = o.optString("url", "");
			w.createdAt = o.getString("created_at");
			w.image = "/img/w" + w.id + ".png";
			w.links = "";
			w.position = "";
			JSONArray ts = o.getJSONArray("things");
			for (int j = 0; j < ts.length(); j++) {
				w.things.add(ts.getString(j));
			}
			// Works are stamped in seed order, so later seed entries count as newer.
			w.seq = seq();
			pic("w" + w.id, o.getString("color"), "rect", 480, 640);
			works.put(w.id, w);
		}
		marks(follows, seed.getJSONArray("follows"));
		marks(workLikes, seed.getJSONArray("work_likes"));
		marks(thingLikes, seed.getJSONArray("thing_likes"));
		a = seed.getJSONArray("comments");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			Comment c = new Comment();
			c.id = o.getString("id");
			c.workId = o.getString("work");
			c.userId = o.getString("user");
			c.content = o.getString("content");
			c.replyTo = o.optString("reply_to", "");
			// A seed comment must name an existing work, or this throws a NullPointerException;
			// the comment takes the work's creation time.
			c.createdAt = works.get(c.workId).createdAt;
			c.seq = seq();
			comments.put(c.id, c);
		}
		a = seed.getJSONArray("fonts");
		for (int i = 0; i < a.length(); i++) {
			JSONObject f = a.getJSONObject(i);
			// Font previews are keyed "f" plus the font code.
			Pic p = pic("f" + f.getString("code"), "#333333", null, 0, 0);
			p.text = f.getString("name");
			p.font = f.getString("code");
		}
		// everyone has seen what the seed holds, so the red dots start off
		for (User u : users.values()) {
			// seq now holds the last stamp the seed used, so only marks and records stamped later
			// exceed these values.
			u.seenFollow = u.seenLike = u.seenReview = u.seenFeed = seq;
		}
	}

	/**
	 * Every category, of either level, goes into the flat cats map, and its type defaults to
	 * "category".
	 */
	private Cat cat(JSONObject o, String parent, String group) throws Exception {
		Cat c = new Cat();
		c.id = o.getString("id");
		c.name = o.getString("name");
		c.type = o.optString("type", "category");
		c.parent = parent;
		c.group = group;
		cats.put(c.id, c);
		return c;
	}

	/**
	 * Each entry is a two-element array [user, target]; a repeated pair is stored only once,
	 * because mark() ignores it.
	 */
	private void marks(List<Mark> list, JSONArray a) throws Exception {
		for (int i = 0; i < a.length(); i++) {
			mark(list, a.getJSONArray(i).getString(0), a.getJSONArray(i).getString(1), true);
		}
	}

	/**
	 * A later pic under the same key replaces the earlier one.
	 */
	Pic pic(String key, String color, String shape, int w, int h) {
		Pic p = new Pic();
		p.color = color;
		p.shape = shape;
		p.w = w;
		p.h = h;
		pics.put(key, p);
		return p;
	}

	long seq() {
		// Pre-increment, so the first stamp is 1.
		return ++seq;
	}

	String newId() {
		return String.valueOf(++nextId);
	}

	static String now() {
		// Minute precision, in the JVM's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	/** Stores uploaded or rendered bytes and returns the path they are served at. */
	String saveFile(byte[] data, String fileName) {
		Upload u = new Upload();
		u.data = data;
		// For example, "a.JPEG" is stored as jpg, while "photo.gif" or a null name is stored as
		// png; the bytes are not checked.
		String ext = fileName != null && fileName.toLowerCase().matches(".*\\.jpe?g") ? "jpg" : "png";
		u.type = "jpg".equals(ext) ? "image/jpeg" : "image/png";
		String key = newId() + "." + ext;
		files.put(key, u);
		return "/files/" + key;
	}

	User userByToken(String token) {
		// A null or unknown token gives null, as does a token whose user id is not in users.
		String id = token == null ? null : tokens.get(token);
		return id == null ? null : users.get(id);
	}

	String issueToken(User u) {
		// Gives 32 hex characters; earlier tokens stay valid, so a user can hold several.
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, u.id);
		return token;
	}

	User userByName(String name) {
		for (User u : users.values()) {
			// Matches the username or the mobile number; the first user in insertion order wins.
			if (u.username.equals(name) || u.mobile.equals(name)) {
				return u;
			}
		}
		return null;
	}

	// ---- relations ----

	Mark find(List<Mark> list, String user, String target) {
		for (Mark m : list) {
			if (m.user.equals(user) && m.target.equals(target)) {
				return m;
			}
		}
		return null;
	}

	boolean has(List<Mark> list, User user, String target) {
		return user != null && find(list, user.id, target) != null;
	}

	/**
	 * Turning a mark on when it already exists keeps its original time and seq, and turning off a
	 * missing mark does nothing.
	 */
	void mark(List<Mark> list, String user, String target, boolean on) {
		Mark m = find(list, user, target);
		if (on && m == null) {
			m = new Mark();
			m.user = user;
			m.target = target;
			m.at = now();
			m.seq = seq();
			list.add(m);
		} else if (!on && m != null) {
			list.remove(m);
		}
	}

	int count(List<Mark> list, String target) {
		int n = 0;
		for (Mark m : list) {
			if (m.target.equals(target)) {
				n++;
			}
		}
		return n;
	}

	/** Marks of the user (user != null) or on the target, newest first. */
	List<Mark> marksOf(List<Mark> list, String user, String target) {
		List<Mark> r = new ArrayList<Mark>();
		// Marks are only appended, so walking the list backwards yields newest first; with both
		// filters null it returns the whole list reversed.
		for (int i = list.size() - 1; i >= 0; i--) {
			Mark m = list.get(i);
			if ((user == null || m.user.equals(user)) && (target == null || m.target.equals(target))) {
				r.add(m);
			}
		}
		return r;
	}

	/** Works, newest first, that pass the filter; no ads (the newest feed alone shows them). */
	List<Work> worksWhere(WorkFilter f) {
		return worksWhere(f, false);
	}

	/** Works, newest first, that pass the filter, ads (itemtype "ad") among them when ads is set. */
	List<Work> worksWhere(WorkFilter f, boolean ads) {
		List<Work> r = new ArrayList<Work>();
		for (Work w : works.values()) {
			if ((ads || !"ad".equals(w.itemtype)) && f.ok(w)) {
				// Inserting at the front reverses the map's insertion order, which gives newest
				// first.
				r.add(0, w);
			}
		}
		return r;
	}

	interface WorkFilter {
		boolean ok(Work w);
	}

	/** Comments on the user's works, by others. */
	List<Comment> commentsOnWorksOf(User u) {
		// u must not be null; comments on works that no longer exist, and the user's own comments,
		// are skipped.
		List<Comment> r = new ArrayList<Comment>();
		for (Comment c : comments.values()) {
			Work w = works.get(c.workId);
			if (w != null && w.userId.equals(u.id) && !c.userId.equals(u.id)) {
				r.add(0, c);
			}
		}
		return r;
	}

	/** Likes of the user's works by others, newest first. */
	List<Mark> likesOnWorksOf(User u) {
		List<Mark> r = new ArrayList<Mark>();
		// marksOf with both filters null gives every work like, newest first, which keeps that
		// order here.
		for (Mark m : marksOf(workLikes, null, null)) {
			Work w = works.get(m.target);
			if (w != null && w.userId.equals(u.id) && !m.user.equals(u.id)) {
				r.add(m);
			}
		}
		return r;
	}

	boolean inCat(Thing t, String cid) {
		Cat c = cats.get(t.cid);
		// True when the material sits directly in cid, or when cid is the parent of its
		// third-level category; an unknown cid on the material still matches directly.
		return t.cid.equals(cid) || (c != null && cid.equals(c.parent));
	}

	/** The second-level category of a thing. */
	Cat topCat(Thing t) {
		Cat c = cats.get(t.cid);
		// Gives null when the material's category is unknown, or when its parent is not in cats.
		return c != null && c.parent != null ? cats.get(c.parent) : c;
	}

	private static String readSeed() throws Exception {
		// The classpath is tried first, then the working directory and the code's location, each
		// searched upwards through its parent folders.
		InputStream in = Store.class.getResourceAsStream("seed.json");
		if (in == null) {
			List<File> places = new ArrayList<File>();
			places.add(new File(System.getProperty("user.dir")));
			try {
				places.add(new File(Store.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
			} catch (Exception e) {
				// no code source inside some class loaders: the working directory must do
			}
			for (File dir : places) {
				// The in == null test ends the walk once a file is found and skips the remaining
				// places.
				for (File d = dir; d != null && in == null; d = d.getParentFile()) {
					File f = new File(d, "stubs/server/stubserver/seed.json");
					if (f.isFile()) {
						in = new FileInputStream(f);
					}
				}
			}
		}
		if (in == null) {
			throw new IllegalStateException("seed.json not found (stubs/server/stubserver/seed.json)");
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		// The seed is read as UTF-8, which the Chinese names in it need.
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}
