/* Stand-in server part: the small generated image it serves for every image URL it hands out, or
 * the picture uploaded under that name (head images). */
package standin;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

final class Images {

	/** Uploaded pictures by the file name of their URL. */
	private static final Map<String, byte[]> uploaded = new ConcurrentHashMap<>();

	private Images() {
	}

	/** Keeps an uploaded picture and answers the image URL that serves it. */
	static String keep(String name, byte[] picture) {
		uploaded.put(name + ".png", picture);
		return StandInServer.imageUrl(name);
	}

	/** The uploaded picture of this name, else a 64x48 picture in one colour taken from its name. */
	static byte[] png(String name) throws IOException {
		byte[] picture = uploaded.get(name);
		if (picture != null) {
			return picture;
		}
		BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		int rgb = new Color(Math.abs(name.hashCode()) % 0xFFFFFF).getRGB();
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
