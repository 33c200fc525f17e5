package de.pellerio.acop.video.analysis;

/**
 * Reads pixel values back from displayed colours.
 */
public class ColorDecoder {
	/**
	 * Returns the value of each ARGB pixel: the mean of its red, green and blue channels.
	 */
	public double[] transform(int[] rgb) {
		double[] values = new double[rgb.length];
		for (int i = 0; i < rgb.length; i++)
			values[i] = ((rgb[i] >> 16 & 0xFF) + (rgb[i] >> 8 & 0xFF) + (rgb[i] & 0xFF)) / 3.0;
		return values;
	}
}
