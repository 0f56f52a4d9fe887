package stubserver;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * PNG drawing for the stub API server: placeholder images (one solid shape on a transparent
 * ground, category icons with their name on it) and text rendered in a colour with a font this
 * machine has (sfTextGD/GetImage). Text the font cannot display (Chinese, where no CJK font is
 * installed) is drawn with DroidSansFallback, which Robolectric's nativeruntime-dist-compat jar
 * on the test classpath holds as /fonts/DroidSansFallback.ttf.
 */
class Images {

	static {
		System.setProperty("java.awt.headless", "true");
	}

	private static Font fallback;

	/** The family's font in this size, or the fallback font where the family cannot display the text. */
	static Font font(String family, int size, String text) throws Exception {
		Font font = new Font(family, Font.PLAIN, size);
		if (font.canDisplayUpTo(text.replace("\n", "")) < 0) {
			return font;
		}
		if (fallback == null) {
			InputStream in = Images.class.getResourceAsStream("/fonts/DroidSansFallback.ttf");
			fallback = Font.createFont(Font.TRUETYPE_FONT, in);
			in.close();
		}
		return fallback.deriveFont(font.getStyle(), size);
	}

	/** The shape in the colour; a label (category icons) is drawn centred on it, dark or white. */
	static byte[] shape(String color, String shape, int w, int h, String label) throws Exception {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(Color.decode(color));
		int m = Math.max(1, Math.min(w, h) / 20);
		if ("circle".equals(shape) || "ellipse".equals(shape)) {
			g.fillOval(m, m, w - 2 * m, h - 2 * m);
		} else if ("triangle".equals(shape)) {
			g.fillPolygon(new Polygon(new int[] { w / 2, w - m, m }, new int[] { m, h - m, h - m }, 3));
		} else if ("diamond".equals(shape)) {
			g.fillPolygon(new Polygon(new int[] { w / 2, w - m, w / 2, m }, new int[] { m, h / 2, h - m, h / 2 }, 4));
		} else {
			g.fillRect(m, m, w - 2 * m, h - 2 * m);
		}
		if (label != null) {
			Color c = Color.decode(color);
			g.setColor(c.getRed() * 299 + c.getGreen() * 587 + c.getBlue() * 114 > 150000 ? Color.decode("#212121")
					: Color.WHITE);
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			g.setFont(font(Font.SANS_SERIF, Math.min(w, h) / 4, label));
			FontMetrics fm = g.getFontMetrics();
			g.drawString(label, (w - fm.stringWidth(label)) / 2, (h - fm.getHeight()) / 2 + fm.getAscent());
		}
		g.dispose();
		return png(img);
	}

	/**
	 * Draws the text (lines split at \n) in the colour with the font the code names; characters
	 * that font cannot display are drawn with the fallback font.
	 */
	static BufferedImage text(String text, String fontFamily, String color, int size) throws Exception {
		Font font = new Font(fontFamily, Font.PLAIN, size);
		Font other = font(fontFamily, size, text);
		String[] lines = text.split("\n", -1);
		Graphics2D probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
		FontMetrics fm = probe.getFontMetrics(font), om = probe.getFontMetrics(other);
		int ascent = Math.max(fm.getAscent(), om.getAscent());
		int height = Math.max(fm.getHeight(), om.getHeight());
		int w = 1;
		for (String line : lines) {
			w = Math.max(w, line(probe, line, font, other, 0, 0));
		}
		int pad = size / 8;
		BufferedImage img = new BufferedImage(w + 2 * pad, height * lines.length + 2 * pad,
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setColor(Color.decode(color));
		for (int i = 0; i < lines.length; i++) {
			line(g, lines[i], font, other, pad, pad + ascent + i * height);
		}
		g.dispose();
		return img;
	}

	/** Draws the line at x, y, each run in whichever of the two fonts displays it; returns its width. */
	private static int line(Graphics2D g, String line, Font font, Font other, int x, int y) {
		int start = x;
		for (int i = 0, j = 0; i < line.length(); i = j) {
			boolean own = font.canDisplay(line.codePointAt(i));
			while (j < line.length() && font.canDisplay(line.codePointAt(j)) == own) {
				j += Character.charCount(line.codePointAt(j));
			}
			g.setFont(own ? font : other);
			g.drawString(line.substring(i, j), x, y);
			x += g.getFontMetrics().stringWidth(line.substring(i, j));
		}
		return x - start;
	}

	/** The first family of the seed font with this code that the machine has, else SansSerif. */
	static String family(JSONArray fonts, String code) throws Exception {
		List<String> have = Arrays.asList(GraphicsEnvironment.getLocalGraphicsEnvironment()
				.getAvailableFontFamilyNames());
		for (int i = 0; i < fonts.length(); i++) {
			JSONObject f = fonts.getJSONObject(i);
			if (f.getString("code").equals(code)) {
				JSONArray fs = f.getJSONArray("families");
				for (int j = 0; j < fs.length(); j++) {
					for (String h : have) {
						if (h.equalsIgnoreCase(fs.getString(j))) {
							return h;
						}
					}
				}
			}
		}
		return Font.SANS_SERIF;
	}

	/** "#RRGGBB", "RRGGBB" or "#AARRGGBB" to "#RRGGBB"; anything else is black. */
	static String color(String c) {
		String s = c == null ? "" : c.trim().replace("#", "");
		if (s.length() == 8) {
			s = s.substring(2);
		}
		return s.matches("[0-9a-fA-F]{6}") ? "#" + s : "#000000";
	}

	static byte[] png(BufferedImage img) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
