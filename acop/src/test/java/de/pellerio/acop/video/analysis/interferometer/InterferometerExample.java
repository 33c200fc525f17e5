package de.pellerio.acop.video.analysis.interferometer;

import de.pellerio.acop.video.analysis.ColorDecoder;
import de.pellerio.acop.video.displayer.ColorMap;
import de.pellerio.tine.types.IMAGE;

/**
 * Builds frames holding an interference pattern with known parameters, analyses them vertically
 * and horizontally and prints the fitted parameters next to the ones used.
 */
public class InterferometerExample {
	static final String[] NAMES = { "bcg", "amp", "asin", "psin", "vis", "acos", "pcos" };

	/**
	 * The pattern bcg + amp * g * sinc(asin * (s - psin)) * (1 + vis * cos(acos * (s - pcos))) of
	 * a w x h frame, s running along the fringes (down the frame when vertical, across otherwise)
	 * and g a Gaussian profile of 8 pixels sigma across them, brightest at line.
	 */
	static double[] pattern(int w, int h, boolean vertical, int line, double[] p) {
		double[] values = new double[w * h];
		for (int j = 0; j < h; j++)
			for (int i = 0; i < w; i++) {
				int s = vertical ? j : i, t = vertical ? i : j;
				double u = p[2] * (s - p[3]);
				double sinc = u == 0 ? 1 : Math.sin(u) / u;
				double g = Math.exp(-(t - line) * (t - line) / 128.0);
				values[i + j * w] = p[0] + p[1] * g * sinc * (1 + p[4] * Math.cos(p[5] * (s - p[6])));
			}
		return values;
	}

	/** A frame without area of interest holding the values, rounded, as gray pixels of 1 or 2 bytes. */
	static IMAGE frame(int w, int h, int bytesPerPixel, double[] values) {
		IMAGE.FrameHeader header = new IMAGE.FrameHeader();
		header.sourceWidth = w;
		header.sourceHeight = h;
		header.bytesPerPixel = bytesPerPixel;
		byte[] bytes = new byte[values.length * bytesPerPixel];
		for (int i = 0; i < values.length; i++)
			bytes[(i + 1) * bytesPerPixel - 1] = (byte) Math.round(values[i]);
		return new IMAGE(header, bytes);
	}

	public static void main(String[] args) {
		int w = 200, h = 160;
		// The fit runs over the ROI, rows (vertical) or columns 10..149, so psin and pcos count from
		// its start. The band averages the Gaussian profile, which lowers amp a little, and pcos comes
		// back up to whole periods 2 * PI / acos.
		double[] used = { 10, 130, 0.02, 70, 0.7, 0.25, 3 };
		double[] inFrame = used.clone();
		inFrame[3] += 10;
		inFrame[6] += 10;
		for (boolean vertical : new boolean[] { true, false }) {
			IMAGE im = frame(w, h, 1, pattern(w, h, vertical, 90, inFrame));
			IFMImage result = (IFMImage) new InterferometerImageAnalyzer(vertical).performAnalysis(ColorMap.NONE,
					new ColorDecoder(), im, null, w, h, 10, 10, 140, 140, 0, 0, w, h, Double.NaN, false, true, false);
			System.out.println((vertical ? "vertical" : "horizontal") + ", band and ROI " + result.getRoi());
			double[] fit = result.getFitParameters();
			for (int k = 0; k < NAMES.length; k++)
				System.out.printf("  %-4s used %9.4f  fitted %9.4f%n", NAMES[k], used[k], fit[k]);
			System.out.printf("  pcos modulo the period: %.4f%n", fit[6] % (2 * Math.PI / fit[5]));
		}
	}
}
