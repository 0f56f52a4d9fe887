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
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * PNG drawing for the stub API server: placeholder images (one solid shape on a transparent
 * ground) and text rendered in a colour with a font this machine has (sfTextGD/GetImage).
 */
class Images {

	static {
		System.setProperty("java.awt.headless", "true");
	}

	static byte[] shape(String color, String shape, int w, int h) throws Exception {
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
		g.dispose();
		return png(img);
	}

	/** Draws the text (lines split at \n) in the colour with the font the code names. */
	static BufferedImage text(String text, String fontFamily, String color, int size) {
		Font font = new Font(fontFamily, Font.PLAIN, size);
		String[] lines = text.split("\n", -1);
		BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		FontMetrics fm = probe.createGraphics().getFontMetrics(font);
		int w = 1;
		for (String line : lines) {
			w = Math.max(w, fm.stringWidth(line));
		}
		int pad = size / 8;
		BufferedImage img = new BufferedImage(w + 2 * pad, fm.getHeight() * lines.length + 2 * pad,
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setFont(font);
		g.setColor(Color.decode(color));
		for (int i = 0; i < lines.length; i++) {
			g.drawString(lines[i], pad, pad + fm.getAscent() + i * fm.getHeight());
		}
		g.dispose();
		return img;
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
