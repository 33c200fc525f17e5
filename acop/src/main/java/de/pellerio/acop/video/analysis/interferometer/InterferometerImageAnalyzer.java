/*
 * Reduces an interferometer camera frame to two intensity profiles and fits an interference model
 * to one of them. performAnalysis picks the vertical or horizontal path. Each path optionally
 * subtracts a background array, decodes the frame to gray values and takes a threshold from the
 * area of r2 outside r. It then sums the image along one axis, narrows the ROI to a band around
 * the strongest line, and averages the other profile across that band. The ROI slice of that
 * profile goes to tryFit, and the result is wrapped in an IFMImage. previousStartValuesIf and
 * currentCostMin persist between calls, so each frame's fit depends on the frames analysed before
 * it on the same instance.
 */
package de.pellerio.acop.video.analysis.interferometer;

import de.pellerio.acop.chart.Acop;
import de.pellerio.acop.video.analysis.AnalysisImage;
import de.pellerio.acop.video.analysis.ColorDecoder;
import de.pellerio.acop.video.analysis.FittingUtilities;
import de.pellerio.acop.video.analysis.ImageAnalysisEngine;
import de.pellerio.acop.video.analysis.ImageAnalyzer;
import de.pellerio.acop.video.displayer.ColorMap;
import de.pellerio.acop.video.timageio.TBufferedImage;
import de.pellerio.tine.types.IMAGE;

import java.awt.GridLayout;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class InterferometerImageAnalyzer implements ImageAnalyzer {
	/**
	 * Seven NaNs, one per fit parameter, passed to IFMImage whenever fitting is off, throws, or
	 * yields NaN; the array is static and shared by every instance.
	 */
	private static double[] NAN_ARRAY = { Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN,
			Double.NaN };

	/**
	 * Last accepted fit parameters, used as the seed of the first two attempts in tryFit for the
	 * next frame; reset to null whenever a frame ends without a usable fit or fitting is off.
	 */
	private double[] previousStartValuesIf = null;

	/**
	 * If two fit attempts end with RMS costs closer than this, currentCostMin is raised by
	 * COST_MIN, so a fit stuck at the same cost gets accepted sooner.
	 */
	private static final double DELTA = 0.05;
	private static final double COST_MIN = 3.0;
	/**
	 * Acceptance limit for the RMS cost; it only grows in steps of COST_MIN and drops back to
	 * COST_MIN once a seeded fit reaches a cost below COST_MIN. Example: costs 4.02 and 4.05
	 * differ by 0.03, so the limit goes from 3.0 to 6.0 and a later cost of 4.5 is accepted.
	 */
	private double currentCostMin = COST_MIN;

	private final boolean verticalInterferometer;

	public InterferometerImageAnalyzer(boolean verticalInterferometer) {
		this.verticalInterferometer = verticalInterferometer;
	}

	@Override
	public AnalysisImage performAnalysis(ColorMap colorMap, ColorDecoder decoder, IMAGE im, double[] bg, int iW,
			int iH,

			int rX, int rY, int rW, int rH,
			int r2X, int r2Y, int r2W, int r2H,
			double threshold, boolean calculateThreshold, boolean performFit, boolean smoothing) {

		if (verticalInterferometer)
			return performAnalysisVertical(decoder, im, bg, iW, iH, rX, rY, rW, rH, r2X, r2Y, r2W, r2H, threshold,
					calculateThreshold, performFit, smoothing);
		else
			return performAnalysisHorizontal(decoder, im, bg, iW, iH, rX, rY, rW, rH, r2X, r2Y, r2W, r2H, threshold,
					calculateThreshold, performFit, smoothing);
	}

	/**
	 * Rounds each value half up by adding 0.5 and truncating, clamps negatives to 0, and writes an
	 * opaque gray ARGB pixel with the same byte in R, G and B. Example: 12.4 becomes 12, giving
	 * 0xFF0C0C0C. Only the low 8 bits survive the masks, so 300 is written as 44.
	 */
	private int[] encode(int[] ret, double[] data) {
		int length = data.length;
		for (int i = 0; i < length; i++) {
			int code = (int) (data[i] + 0.5);
			if (code < 0)
				code = 0;
			ret[i] = (255 << 24) | (code << 16 & 0x00FF0000) | (code << 8 & 0x0000FF00) | (code & 0x000000FF);
		}
		return ret;
	}

	private AnalysisImage performAnalysisVertical(ColorDecoder decoder, IMAGE im, double[] bg, int iW, int iH,

			int rX, int rY, int rW, int rH,
			int r2X, int r2Y, int r2W, int r2H,
			double threshold, boolean calculateThreshold, boolean performFit, boolean smoothing) {

		IMAGE newImage = im;

		// An area of interest in the frame header overrides the passed width and height whenever
		// aoiHeight is not -1.
		int aH = im.getFrameHeader().aoiHeight;
		int aW = im.getFrameHeader().aoiWidth;
		if (aH != -1) {
			iW = aW;
			iH = aH;
		}
		{
			if (bg != null) {
				BufferedImage bufferedImage = ImageAnalysisEngine.toBufferedImage(im, ColorMap.NONE);
				if (bufferedImage == null)
					throw new IllegalStateException("No BufferedImage!");
				int[] data = bufferedImage.getRGB(0, 0, iW, iH, null, 0, iW);
				double[] values = decoder.transform(data);

				// runs until the end of one of the arrays is reached
				try {
					// The loop has no end test; it stops at the first index past the shorter of
					// values and bg. All of the rebuilding below sits in the catch block, so it
					// runs on every background subtraction.
					for (int i = 0;; i++)
						values[i] = values[i] - bg[i];
				} catch (ArrayIndexOutOfBoundsException e) {
					encode(data, values);
					int type = 0;
					// The new image type follows the sample size; setRGB then converts the encoded
					// gray ARGB values into that type.
					if (im.getFrameHeader().bytesPerPixel == 1)
						type = BufferedImage.TYPE_BYTE_GRAY;
					else if (im.getFrameHeader().bytesPerPixel == 2)
						type = BufferedImage.TYPE_USHORT_GRAY;
					else
						type = BufferedImage.TYPE_INT_RGB;
					bufferedImage = new BufferedImage(bufferedImage.getWidth(), bufferedImage.getHeight(), type);
					bufferedImage.setRGB(0, 0, iW, iH, data, 0, iW);

					// From here on the background-corrected image replaces im for decoding, side
					// views and the returned IFMImage.
					newImage = TBufferedImage.toIMAGE(bufferedImage);
				}
			}

		}
		BufferedImage bufferedImage = ImageAnalysisEngine.toBufferedImage(newImage, ColorMap.GRAYSCALE);
		if (bufferedImage == null)
			throw new IllegalStateException("No BufferedImage!");

		// values is row-major: pixel (column i, row j) sits at i + j * iW.
		int[] data = bufferedImage.getRGB(0, 0, iW, iH, null, 0, iW);
		double[] values = decoder.transform(data);

		// compute threshold
		int thresholdPointsCount = 0;
		// The threshold is the mean of the pixels inside rectangle r2 but outside r. Example: a
		// 4x4 r2 fully containing a 2x2 r averages 12 pixels. If r covers all of r2, the threshold
		// becomes NaN and no threshold is subtracted below. When calculateThreshold is false, the
		// caller's threshold is used and the count stays 0.
		if (calculateThreshold) {
			double sum = 0.0;
			int r = rX + rW, b = rY + rH;
			boolean inside = false;
			for (int j = 0; j < r2H; j++) {
				inside = (rY <= r2Y + j) && (r2Y + j < b);
				for (int i = 0; i < r2W; i++) {
					if ((rX <= r2X + i && r2X + i < r) && inside) {
					} else {
						sum += values[i + r2X + iW * (j + r2Y)];
						thresholdPointsCount++;
					}

				}
			}
			if (thresholdPointsCount != 0)
				threshold = sum / thresholdPointsCount;
			else
				threshold = Double.NaN;

		}

		double[] sideViewX = new double[iW];
		double[] sideViewY = new double[iH];
		double maxValue = -Double.MAX_VALUE;
		double minValue = Double.MAX_VALUE;
		int i = 0;
		// Without a threshold, each column's raw values are summed. With one, only pixels at or
		// above it add their excess over it. minValue tracks every pixel, but maxValue only tracks
		// the pixels that are kept.
		if (Double.isNaN(threshold)) {
			for (i = 0; i < iW; i++) {
				for (int j = 0; j < iH; j++) {
					double value = values[i + j * iW];
					if (minValue > value)
						minValue = value;
					if (maxValue < value)
						maxValue = value;
					sideViewX[i] += value;
				}
			}
		} else {
			for (i = 0; i < iW; i++) {
				for (int j = 0; j < iH; j++) {
					double value = values[i + j * iW];
					if (minValue > value)
						minValue = value;
					if (value < threshold)
						continue;
					if (maxValue < value)
						maxValue = value;
					sideViewX[i] += value - threshold;
				}
			}
		}
		if (smoothing) {
			sideViewX = FittingUtilities.smooth(sideViewX);
		}

		// Negative values are clamped only after sideViewX has been summed, so the clamp affects
		// only sideViewY. The loop ends by running past the array, so the rest of the method lives
		// in the catch block.
		try {
			for (i = 0;; i++)
				if (values[i] < 0)
					values[i] = 0.0;
		} catch (ArrayIndexOutOfBoundsException e) {
			// The column band is centred on the column with the largest sum. Example: peak column
			// 40 gives rX 35 and rW 10, covering 35 to 44. A peak near the left edge is moved to
			// rX 1. A peak near the right edge shrinks the band, e.g. iW 100 and peak 97 give d 3,
			// rX 94 and rW 6.
			double[] xMinMax = findMinMax(sideViewX, 0, iW);

			rX = ((int) xMinMax[2] - 5);
			if (rX < 0)
				rX = 1;
			rW = 10;
			if (rX + rW > iW) {
				int d = Math.min(5, iW - (int) xMinMax[2]);
				rX = ((int) xMinMax[2]) - d;
				rW = 2 * d;
			}

			// The row range rY and rH from the caller is kept in this path; only these rows of
			// sideViewY are fitted.
			double[] roiSideViewY = new double[rH];

			if (Double.isNaN(threshold)) {
				for (i = rX; i < rX + rW; i++) {
					for (int j = 0; j < iH; j++) {
						double value = values[i + j * iW];
						if (minValue > value)
							minValue = value;
						if (maxValue < value)
							maxValue = value;
						sideViewY[j] += value;
					}

				}
			} else {
				for (i = rX; i < rX + rW; i++) {
					for (int j = 0; j < iH; j++) {
						double value = values[i + j * iW];
						if (minValue > value)
							minValue = value;
						if (value < threshold)
							continue;
						if (maxValue < value)
							maxValue = value;
						sideViewY[j] += value - threshold;
					}

				}
			}
			// Turns the band sums into a per-column mean; the loop stops when it runs past the
			// array.
			try {
				for (i = 0;; i++)
					sideViewY[i] /= rW;
			} catch (ArrayIndexOutOfBoundsException e1) {
				// end of the array reached
			}
			System.arraycopy(sideViewY, rY, roiSideViewY, 0, rH);

			double[] startValuesY;
			// A non-null fit becomes the seed for the next frame. A null result (no attempt
			// accepted) keeps the old seed. An exception or NaN parameters replace the result with
			// NAN_ARRAY and clear the seed.
			if (performFit) {
				try {
					startValuesY = tryFit(roiSideViewY);
					if (startValuesY != null) {
						previousStartValuesIf = startValuesY;
					}

				} catch (Exception e2) {
					startValuesY = NAN_ARRAY;
					previousStartValuesIf = null;
				}
				if (FittingUtilities.isNaN(startValuesY)) {

					startValuesY = NAN_ARRAY;
					previousStartValuesIf = null;

				}

			} else {
				startValuesY = NAN_ARRAY;
				previousStartValuesIf = null;
			}

			try {
				if (!Double.isNaN(threshold))
					maxValue = maxValue - threshold;

				// The seven fit parameters are unpacked in order; the final true marks the
				// vertical layout.
				return new IFMImage(newImage, rX, rY, rW, rH, r2X, r2Y, r2W, r2H, threshold,
						sideViewX, sideViewY, startValuesY[0], startValuesY[1], startValuesY[2], startValuesY[3],
						startValuesY[4], startValuesY[5], startValuesY[6], thresholdPointsCount, calculateThreshold,
						performFit, smoothing, true);
			} catch (Exception e2) {
				// Any failure while building the result is printed and the method returns null.
				e2.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * Runs up to eight fits over x = 0..length-1 with unit weights, stopping at the first whose
	 * RMS cost, sqrt(cost function / length), is below currentCostMin. Each accepted result must
	 * also pass isResultInvalid, which may flip the sign of parameter 4 in place. An accepted
	 * result with any parameter below 1e-30 in magnitude yields null instead. Start values tried
	 * in order: the previous seed (flag false, then true), a deterministic guess, and then
	 * randomized guesses. Null means no attempt qualified.
	 */
	private double[] tryFit(double[] sideView) throws Exception {

		int l = sideView.length;

		double[] steps = new double[l];
		double[] weights = new double[l];
		for (int i = 0; i < l; i++) {
			steps[i] = i;
			weights[i] = 1;
		}
		double[] cost = new double[6];

		FittingUtilities.InterferometerCostFunction f = new FittingUtilities.InterferometerCostFunction(steps, sideView);

		if (previousStartValuesIf != null) {

			double[] startValues;
			startValues = FittingUtilities.lmInterferometer(false, steps, sideView, weights, previousStartValuesIf);

			cost[0] = Math.sqrt(f.value(startValues) / l);

			// A seeded fit that is already good resets the acceptance limit to its base value.
			if (cost[0] < COST_MIN)
				currentCostMin = COST_MIN;

			if (cost[0] < currentCostMin && !(isResultInvalid(startValues)))
				return hasSmallValue(startValues) ? null : startValues;

			startValues = FittingUtilities.lmInterferometer(true, steps, sideView, weights, previousStartValuesIf);

			cost[1] = Math.sqrt(f.value(startValues) / l);

			if (cost[1] < COST_MIN)
				currentCostMin = COST_MIN;

			if (cost[1] < currentCostMin && !(isResultInvalid(startValues)))
				return hasSmallValue(startValues) ? null : startValues;

			if (Math.abs(cost[1] - cost[0]) < DELTA)
				currentCostMin += COST_MIN;

		}

		double[] freshStart = getStartValues(sideView, false);
		double[] startValues = FittingUtilities.lmInterferometer(false, steps, sideView, weights, freshStart);
		cost[2] = Math.sqrt(f.value(startValues) / l);
		if (cost[2] < currentCostMin && !(isResultInvalid(startValues)))
			return hasSmallValue(startValues) ? null : startValues;

		startValues = getStartValues(sideView, true);
		startValues = FittingUtilities.lmInterferometer(false, steps, sideView, weights, startValues);
		cost[3] = Math.sqrt(f.value(startValues) / l);

		// The nearly-equal-cost checks compare consecutive attempts and, when they trigger, raise
		// currentCostMin for the remaining attempts of this call and for later frames.
		if (Math.abs(cost[3] - cost[2]) < DELTA)
			currentCostMin += COST_MIN;

		if (cost[3] < currentCostMin && !(isResultInvalid(startValues)))
			return hasSmallValue(startValues) ? null : startValues;

		startValues = FittingUtilities.lmInterferometer(true, steps, sideView, weights, freshStart);
		cost[3] = Math.sqrt(f.value(startValues) / l);

		if (cost[3] < currentCostMin && !(isResultInvalid(startValues)))
			return hasSmallValue(startValues) ? null : startValues;

		startValues = getStartValues(sideView, true);
		startValues = FittingUtilities.lmInterferometer(true, steps, sideView, weights, startValues);
		cost[4] = Math.sqrt(f.value(startValues) / l);

		// cost[3] here holds the attempt at 323 and cost[4] the one just above.
		if (Math.abs(cost[4] - cost[3]) < DELTA)
			currentCostMin += COST_MIN;

		freshStart = getStartValues(sideView, true);
		startValues = FittingUtilities.lmInterferometer(false, steps, sideView, weights, freshStart);
		cost[4] = Math.sqrt(f.value(startValues) / l);
		if (cost[4] < currentCostMin && !(isResultInvalid(startValues)))
			return hasSmallValue(startValues) ? null : startValues;

		freshStart = getStartValues(sideView, true);
		startValues = FittingUtilities.lmInterferometer(true, steps, sideView, weights, freshStart);
		cost[5] = Math.sqrt(f.value(startValues) / l);

		if (cost[5] < currentCostMin && !(isResultInvalid(startValues)))
			return hasSmallValue(startValues) ? null : startValues;

		if (Math.abs(cost[5] - cost[4]) < DELTA)
			currentCostMin += COST_MIN;

		return null;
	}

	/**
	 * Mirrors the vertical path with the axes swapped: sideViewY holds row sums over the whole
	 * image, the band is a set of rows around the brightest row, and sideViewX is averaged over
	 * the band rows. The fit runs on columns rX to rX+rW-1, and IFMImage gets false as the layout
	 * flag.
	 */
	private AnalysisImage performAnalysisHorizontal(ColorDecoder decoder, IMAGE im, double[] bg, int iW, int iH,

			int rX, int rY, int rW, int rH,
			int r2X, int r2Y, int r2W, int r2H,
			double threshold, boolean calculateThreshold, boolean performFit, boolean smoothing) {
		IMAGE newImage = im;

		int aH = im.getFrameHeader().aoiHeight;
		int aW = im.getFrameHeader().aoiWidth;
		if (aH != -1) {
			iW = aW;
			iH = aH;
		}
		{
			if (bg != null) {
				BufferedImage bufferedImage = ImageAnalysisEngine.toBufferedImage(im, ColorMap.NONE);
				if (bufferedImage == null)
					throw new IllegalStateException("No BufferedImage!");
				int[] data = bufferedImage.getRGB(0, 0, iW, iH, null, 0, iW);
				double[] values = decoder.transform(data);

				// runs until the end of one of the arrays is reached
				try {
					for (int i = 0;; i++)
						values[i] = values[i] - bg[i];
				} catch (ArrayIndexOutOfBoundsException e) {
					encode(data, values);
					int type = 0;
					if (im.getFrameHeader().bytesPerPixel == 1)
						type = BufferedImage.TYPE_BYTE_GRAY;
					else if (im.getFrameHeader().bytesPerPixel == 2)
						type = BufferedImage.TYPE_USHORT_GRAY;
					else
						type = BufferedImage.TYPE_INT_RGB;
					bufferedImage = new BufferedImage(bufferedImage.getWidth(), bufferedImage.getHeight(), type);
					bufferedImage.setRGB(0, 0, iW, iH, data, 0, iW);

					newImage = TBufferedImage.toIMAGE(bufferedImage);
				}
			}

		}
		BufferedImage bufferedImage = ImageAnalysisEngine.toBufferedImage(newImage, ColorMap.GRAYSCALE);
		if (bufferedImage == null)
			throw new IllegalStateException("No BufferedImage!");

		int[] data = bufferedImage.getRGB(0, 0, iW, iH, null, 0, iW);
		double[] values = decoder.transform(data);

		// compute threshold
		int thresholdPointsCount = 0;
		if (calculateThreshold) {
			double sum = 0.0;
			int r = rX + rW, b = rY + rH;
			boolean inside = false;
			for (int j = 0; j < r2H; j++) {
				inside = (rY <= r2Y + j) && (r2Y + j < b);
				for (int i = 0; i < r2W; i++) {
					if ((rX <= r2X + i && r2X + i < r) && inside) {
					} else {
						sum += values[i + r2X + iW * (j + r2Y)];
						thresholdPointsCount++;
					}

				}
			}
			if (thresholdPointsCount != 0)
				threshold = sum / thresholdPointsCount;
			else
				threshold = Double.NaN;

		}

		double[] sideViewX = new double[iW];
		double[] sideViewY = new double[iH];
		double maxValue = -Double.MAX_VALUE;
		double minValue = Double.MAX_VALUE;
		int i = 0;
		if (Double.isNaN(threshold))
			for (i = 0; i < iW; i++) {
				for (int j = 0; j < iH; j++) {
					double value = values[i + j * iW];
					if (minValue > value)
						minValue = value;
					if (maxValue < value)
						maxValue = value;
					sideViewY[j] += value;
				}
			}
		else
			for (i = 0; i < iW; i++) {
				for (int j = 0; j < iH; j++) {
					double value = values[i + j * iW];
					if (minValue > value)
						minValue = value;
					if (value < threshold)
						continue;
					if (maxValue < value)
						maxValue = value;
					sideViewY[j] += value - threshold;
				}
			}

		if (smoothing) {
			sideViewY = FittingUtilities.smooth(sideViewY);
		}

		try {
			for (i = 0;; i++)
				if (values[i] < 0)
					values[i] = 0.0;
		} catch (ArrayIndexOutOfBoundsException e) {
			// Example: peak row 40 gives rows 35 to 44. A peak at row 97 of 100 shrinks the band
			// to rows 94 to 99.
			double[] yMinMax = findMinMax(sideViewY, 0, iH);
			rY = ((int) yMinMax[2] - 5);
			if (rY < 0)
				rY = 1;
			rH = 10;
			if (rY + rH > iH) {
				int d = Math.min(5, iH - (int) yMinMax[2]);
				rY = ((int) yMinMax[2]) - d;
				rH = 2 * d;
			}

			// The column range rX and rW from the caller is kept in this path and selects the
			// fitted slice of sideViewX.
			double[] roiSideViewX = new double[rW];
			if (Double.isNaN(threshold)) {
				for (i = rY; i < rY + rH; i++) {
					for (int j = 0; j < iW; j++) {
						double value = values[i * iW + j];
						if (minValue > value)
							minValue = value;
						if (maxValue < value)
							maxValue = value;
						sideViewX[j] += value;
					}

				}
			} else {
				for (i = rY; i < rY + rH; i++) {
					for (int j = 0; j < iW; j++) {
						double value = values[i * iW + j];
						if (minValue > value)
							minValue = value;
						if (value < threshold)
							continue;
						if (maxValue < value)
							maxValue = value;
						sideViewX[j] += value - threshold;
					}

				}
			}

			try {
				for (i = 0;; i++)
					sideViewX[i] /= rH;
			} catch (ArrayIndexOutOfBoundsException e1) {
				// end of the array reached
			}
			System.arraycopy(sideViewX, rX, roiSideViewX, 0, rW);

			double[] startValuesX;
			if (performFit) {
				try{startValuesX = tryFit(roiSideViewX);
				if (startValuesX != null)
					previousStartValuesIf = startValuesX;
				}catch(Exception e2){
						startValuesX=NAN_ARRAY;
						previousStartValuesIf=null;}
				
				if (FittingUtilities.isNaN(startValuesX)){
					startValuesX = NAN_ARRAY;
					previousStartValuesIf = null;}
				
				
			} else {
				startValuesX = NAN_ARRAY;
				previousStartValuesIf = null;
			}

			try {
				if (!Double.isNaN(threshold))
					maxValue = maxValue - threshold;
				return new IFMImage(newImage, rX, rY, rW, rH, r2X, r2Y, r2W, r2H, threshold,
						sideViewX, sideViewY, startValuesX[0], startValuesX[1], startValuesX[2], startValuesX[3],
						startValuesX[4], startValuesX[5], startValuesX[6], thresholdPointsCount, calculateThreshold,
						performFit, smoothing, false);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Changes the caller's array in place. A negative parameter 4 is made positive and parameter 6
	 * is moved by π divided by parameter 5. The result is invalid if any parameter exceeds 1e10 in
	 * magnitude. NaN parameters do not count as invalid because NaN comparisons are false.
	 */
	private static boolean isResultInvalid(double[] result) {
		if (result[4] < 0) {
			result[4] = -result[4];
			result[6] += Math.PI / result[5];
		}
		for (int i = 0; i < result.length; i++)
			if (Math.abs(result[i]) > 1e10)
				return true;
		return false;
	}

	/**
	 * Exact zeros count as small, so a fit leaving any parameter at 0 is rejected by tryFit.
	 */
	private static boolean hasSmallValue(double[] result) {
		for (int i = 0; i < result.length; i++)
			if (Math.abs(result[i]) < 1e-30)
				return true;
		return false;
	}

	/**
	 * Builds seven start values in the order the fit uses. bcg is the larger of the profile
	 * minimum and a random number in [0, 3). amp is the peak minus bcg. psin is the peak index.
	 * acos is the dominant frequency from getFrequency. Fixed defaults are used for asin, vis and
	 * pcos. Even without randomize, bcg has a random part, so repeated calls differ. With
	 * randomize, vis falls in [0.2, 0.95), asin in [0, 0.02) and pcos in [100, 101).
	 */
	private static double[] getStartValues(double[] sideView, boolean randomize) {
		double[] yMinMax = findMinMax(sideView, 0, sideView.length);

		double fr = getFrequency(sideView);
		double bcg = Math.max(yMinMax[0], Math.random() * 3);
		double amp = yMinMax[1] - bcg;

		double asin = 0.014;
		double psin = yMinMax[2];
		double vis = 0.9;
		double acos = fr;
		double pcos = 200.0;

		if (randomize) {
			vis = 0.2 + Math.random() * 0.75;
			asin = Math.random() * 0.02;
			pcos = 100.0 + Math.random();
		}

		return new double[] { bcg, amp, asin, psin, vis, acos, pcos };
	}

	/**
	 * 
	 * @param values
	 * @param start
	 * @param length
	 * @return MinMax Double[0] is the min value, Double[1] is the max value,
	 *         Double[2] is the index of the max value
	 */
	private static double[] findMinMax(double[] values, int start, int length) {
		double min = Double.MAX_VALUE;
		double max = -Double.MAX_VALUE;
		int index = 0;
		for (int i = start; i < start + length; i++) {
			if (values[i] > max) {
				max = values[i];
				index = i;
			}
			if (values[i] < min) {
				min = values[i];
			}
		}
		return new double[] { min, max, index };
	}

	/**
	 * Zero-pads the profile to the next power of two between 64 and 8192 and takes its FFT. It
	 * returns the bin of the strongest local maximum of the magnitude spectrum as an angular
	 * frequency in radians per sample.
	 */
	private static double getFrequency(double[] y) {
		double[] f = null; // FFT needs 2^x points
		int l = y.length;
		if (l <= 64)
			f = new double[64];
		else if (l <= 128)
			f = new double[128];
		else if (l <= 256)
			f = new double[256];
		else if (l <= 512)
			f = new double[512];
		else if (l <= 1024)
			f = new double[1024];
		else if (l <= 2048)
			f = new double[2048];
		else if (l <= 4096)
			f = new double[4096];
		else
			f = new double[8192];
		int d = f.length;
		System.arraycopy(y, 0, f, 0, y.length);
		double[][] fft = FittingUtilities.FFT1D(new double[][] { f, new double[d] }, true);

		int index = 0;
		double max = 0, tm1, tp1, t;
		tm1 = Math.sqrt(fft[0][0] * fft[0][0] + fft[1][0] * fft[1][0]);
		tp1 = Math.sqrt(fft[0][2] * fft[0][2] + fft[1][2] * fft[1][2]);
		t = Math.sqrt(fft[0][1] * fft[0][1] + fft[1][1] * fft[1][1]);
		// In step i, t holds the magnitude of bin i-2 and tm1, tp1 its neighbours. Bin 0 is never
		// chosen, and if no local peak exists the result is 0. Example: d 2048 and a peak at bin 8
		// give 8 * 2π / 2048 ≈ 0.0245.
		for (int i = 3; i < d / 2; i++) {// strongest local peak of the spectrum
			if (t > max && t > tm1 && t > tp1) {
				max = t;
				index = i - 2;
			}
			tm1 = t;
			t = tp1;
			tp1 = Math.sqrt(fft[0][i] * fft[0][i] + fft[1][i] * fft[1][i]);
		}
		return index * 2 * Math.PI / d;
	}

	/**
	 * Check of getFrequency on a sine with 10 periods over 1800 samples. After padding to 2048,
	 * the peak should lie near bin 11, giving about 0.034 against the true 10 * 2π / 1800 ≈
	 * 0.0349.
	 */
	public static void main(String[] args) throws Exception {

		double omega = 10;

		int n = 1800;
		double[] y = new double[n];
		double[] x = new double[n];
		for (int i = 0; i < n; i++) {
			x[i] = 2 * Math.PI * i / n;
			y[i] = Math.sin(omega * x[i]);
		}
		System.out.println(getFrequency(y));

		{

			Acop acop = new Acop();
			acop.setYBestScale(false);
			acop.setXBestScale(false);

			acop.setXMin(0);
			acop.setXMax(7);
			acop.setYMin(-2);
			acop.setYMax(2);

			acop.draw(y, x);

			// The same padding is repeated by hand so that the power spectrum can be plotted next
			// to the signal.
			double[] yy = new double[2048];
			System.arraycopy(y, 0, yy, 0, n);
			double[][] fft = FittingUtilities.FFT1D(new double[][] { yy, new double[2048] }, true);
			double[] d = new double[2048];
			for (int i = 0; i < n; i++) {
				d[i] = fft[0][i] * fft[0][i] + fft[1][i] * fft[1][i];
			}

			Acop acop2 = new Acop();
			acop2.setYBestScale(false);
			acop2.setXBestScale(false);

			acop2.setXMin(0);
			acop2.setXMax(100);
			acop2.setYMin(0);
			acop2.setYMax(200);

			acop2.draw(d);
			acop2.autoScale(false, false, true, false);

			JPanel p = new JPanel(new GridLayout(1, 2));
			p.add(acop);
			p.add(acop2);

			JFrame f = new JFrame();
			f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			f.setContentPane(p);
			f.setSize(800, 400);
			f.setVisible(true);
		}
	}
}
