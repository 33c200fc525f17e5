package de.pellerio.acop.video.displayer;

/**
 * Maps the colour of a frame pixel to the colour shown.
 */
public enum ColorMap {
	/** Keeps the pixel's own colour. */
	NONE {
		@Override
		public int toRGB(int red, int green, int blue) {
			return red << 16 | green << 8 | blue;
		}
	},
	/** Shows the mean of the three channels as a gray level. */
	GRAYSCALE {
		@Override
		public int toRGB(int red, int green, int blue) {
			int gray = (red + green + blue) / 3;
			return gray << 16 | gray << 8 | gray;
		}
	};

	/**
	 * Returns the colour shown for a pixel, as 0xRRGGBB; each channel is in 0..255.
	 */
	public abstract int toRGB(int red, int green, int blue);
}
