package de.pellerio.acop.video.analysis;

import de.pellerio.acop.video.displayer.ColorMap;
import de.pellerio.tine.types.IMAGE;

import java.awt.image.BufferedImage;

/**
 * Turns TINE frames into images the analyzers can read.
 */
public class ImageAnalysisEngine {
	/**
	 * Draws the frame (its area of interest when it has one) through the colour map. Pixels of two
	 * bytes are shown by their high byte.
	 */
	public static BufferedImage toBufferedImage(IMAGE image, ColorMap map) {
		IMAGE.FrameHeader header = image.getFrameHeader();
		int w = header.aoiHeight != -1 ? header.aoiWidth : header.sourceWidth;
		int h = header.aoiHeight != -1 ? header.aoiHeight : header.sourceHeight;
		int bpp = header.bytesPerPixel;
		byte[] bytes = image.getImageFrameBuffer();
		int[] rgb = new int[w * h];
		for (int i = 0; i < rgb.length; i++) {
			int r, g, b;
			if (bpp == 1) {
				r = g = b = bytes[i] & 0xFF;
			} else if (bpp == 2) {
				r = g = b = bytes[2 * i + 1] & 0xFF;
			} else {
				r = bytes[3 * i] & 0xFF;
				g = bytes[3 * i + 1] & 0xFF;
				b = bytes[3 * i + 2] & 0xFF;
			}
			rgb[i] = map.toRGB(r, g, b);
		}
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		img.setRGB(0, 0, w, h, rgb, 0, w);
		return img;
	}
}
