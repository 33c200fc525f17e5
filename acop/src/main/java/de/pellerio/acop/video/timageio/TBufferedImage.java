package de.pellerio.acop.video.timageio;

import de.pellerio.tine.types.IMAGE;

import java.awt.image.BufferedImage;

/**
 * Converts buffered images into TINE frames.
 */
public class TBufferedImage {
	/**
	 * Makes a frame without area of interest from the image. Gray images give one byte per pixel
	 * (TYPE_BYTE_GRAY) or two (TYPE_USHORT_GRAY, the gray level in both bytes); any other type gives
	 * three bytes of red, green and blue.
	 */
	public static IMAGE toIMAGE(BufferedImage img) {
		int w = img.getWidth(), h = img.getHeight();
		int bpp = 3;
		if (img.getType() == BufferedImage.TYPE_BYTE_GRAY)
			bpp = 1;
		else if (img.getType() == BufferedImage.TYPE_USHORT_GRAY)
			bpp = 2;
		int[] rgb = img.getRGB(0, 0, w, h, null, 0, w);
		byte[] bytes = new byte[rgb.length * bpp];
		for (int i = 0; i < rgb.length; i++) {
			if (bpp == 3) {
				bytes[3 * i] = (byte) (rgb[i] >> 16);
				bytes[3 * i + 1] = (byte) (rgb[i] >> 8);
				bytes[3 * i + 2] = (byte) rgb[i];
			} else {
				for (int k = 0; k < bpp; k++)
					bytes[bpp * i + k] = (byte) rgb[i];
			}
		}
		IMAGE.FrameHeader header = new IMAGE.FrameHeader();
		header.sourceWidth = w;
		header.sourceHeight = h;
		header.bytesPerPixel = bpp;
		return new IMAGE(header, bytes);
	}
}
