/*
 * Tests the interferometer analyzer on frames built by InterferometerExample. The fit recovers
 * frequency, visibility and sine centre in both orientations, and no fit leaves all seven
 * parameters NaN. The tests also check that the background is subtracted, that the threshold is
 * averaged over the ROI2 pixels outside the ROI, and that the ROI shrinks to a band around the
 * brightest line.
 */
package de.pellerio.acop.video.analysis.interferometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.pellerio.acop.video.analysis.ColorDecoder;
import de.pellerio.acop.video.analysis.ImageAnalysisEngine;
import de.pellerio.acop.video.displayer.ColorMap;
import de.pellerio.tine.types.IMAGE;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * The fit on generated frames, then the rules it rests on: background subtraction, the
 * threshold from ROI2 and the band around the brightest line.
 */
public class InterferometerImageAnalyzerTest {
	private static final int W = 200, H = 160;

	/**
	 * Every analysis runs on a W x H frame with ColorMap.NONE, a NaN given threshold and smoothing
	 * off, so only the flags passed here vary between tests.
	 */
	private static IFMImage analyze(boolean vertical, IMAGE im, double[] bg, int rX, int rY, int rW, int rH,
			int r2X, int r2Y, int r2W, int r2H, boolean calculateThreshold, boolean performFit) {
		return (IFMImage) new InterferometerImageAnalyzer(vertical).performAnalysis(ColorMap.NONE, new ColorDecoder(),
				im, bg, W, H, rX, rY, rW, rH, r2X, r2Y, r2W, r2H, Double.NaN, calculateThreshold, performFit, false);
	}

	@Test
	public void fitFindsFrequency() {
		// psin 80 and pcos 13 are frame coordinates, while the fit counts from the ROI start at
		// 10.
		double[] p = { 10, 130, 0.02, 80, 0.7, 0.25, 13 };
		for (boolean vertical : new boolean[] { true, false }) {
			IMAGE im = InterferometerExample.frame(W, H, 1, InterferometerExample.pattern(W, H, vertical, 90, p));
			double[] fit = analyze(vertical, im, null, 10, 10, 140, 140, 0, 0, W, H, false, true).getFitParameters();
			assertEquals(0.25, fit[5], 0.0025);
			assertEquals(0.7, fit[4], 0.02);
			// psin comes back ROI-relative: 80 - 10 = 70.
			assertEquals(70, fit[3], 1);
		}
	}

	@Test
	public void noFitGivesNaN() {
		IMAGE im = InterferometerExample.frame(W, H, 1,
				InterferometerExample.pattern(W, H, true, 90, new double[] { 10, 130, 0.02, 80, 0.7, 0.25, 13 }));
		for (double v : analyze(true, im, null, 10, 10, 140, 140, 0, 0, W, H, false, false).getFitParameters())
			assertTrue(Double.isNaN(v));
	}

	@Test
	public void backgroundIsSubtracted() {
		double[] frame = new double[W * H], bg = new double[W * H];
		for (int i = 0; i < frame.length; i++) {
			frame[i] = 100 + i % 50;
			// Every third pixel has a background 20 above the frame (120 + i % 50 against 100 + i
			// % 50), so it must come out as 0; the rest come out as 60 + i % 50.
			bg[i] = i % 3 == 0 ? 120 + i % 50 : 40;
		}
		// Two bytes per pixel: frame writes each value into the second byte, which is the one
		// toBufferedImage reads back.
		IFMImage result = analyze(true, InterferometerExample.frame(W, H, 2, frame), bg, 10, 10, 20, 20, 0, 0, W, H,
				false, false);
		BufferedImage img = ImageAnalysisEngine.toBufferedImage(result.getImage(), ColorMap.GRAYSCALE);
		double[] values = new ColorDecoder().transform(img.getRGB(0, 0, W, H, null, 0, W));
		for (int i = 0; i < values.length; i++)
			assertEquals("pixel " + i, Math.max(0, frame[i] - bg[i]), values[i], 0);
	}

	@Test
	public void thresholdFromRoi2() {
		// 20 in a 10x10 ROI2 around a 4x4 ROI of 200: the mean of the 84 pixels between them
		double[] values = new double[W * H];
		for (int j = 0; j < H; j++)
			for (int i = 0; i < W; i++)
				if (i >= 53 && i < 57 && j >= 53 && j < 57)
					values[i + j * W] = 200;
				else
					values[i + j * W] = i >= 50 && i < 60 && j >= 50 && j < 60 ? 20 : 90;
		IMAGE im = InterferometerExample.frame(W, H, 1, values);
		IFMImage result = analyze(true, im, null, 53, 53, 4, 4, 50, 50, 10, 10, true, false);
		assertEquals(20, result.getThreshold(), 0);
		assertEquals(84, result.getThresholdPointsCount());

		// ROI2 inside the ROI leaves no points: no threshold
		result = analyze(true, im, null, 50, 50, 10, 10, 53, 53, 4, 4, true, false);
		assertTrue(Double.isNaN(result.getThreshold()));
		assertEquals(0, result.getThresholdPointsCount());
	}

	@Test
	public void bandAroundBrightestLine() {
		// A bright column at 90 gives a 10-wide band 85..94; at 198 the band is cut off at the
		// frame edge to 196..199.
		assertEquals(new Rectangle(85, 10, 10, 140), band(90));
		assertEquals(new Rectangle(W - 4, 10, 4, 140), band(W - 2));
		assertEquals(new Rectangle(1, 10, 10, 140), band(3));
	}

	/** The ROI a vertical analysis uses for a frame whose only bright column is the given one. */
	private static Rectangle band(int column) {
		double[] values = new double[W * H];
		for (int j = 0; j < H; j++)
			values[column + j * W] = 100;
		// Only the given column is lit (100); every other pixel is 0.
		return analyze(true, InterferometerExample.frame(W, H, 1, values), null, 0, 10, 20, 140, 0, 0, W, H, false,
				false).getRoi();
	}
}
