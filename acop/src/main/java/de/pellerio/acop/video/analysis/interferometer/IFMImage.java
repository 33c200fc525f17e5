package de.pellerio.acop.video.analysis.interferometer;

import de.pellerio.acop.video.analysis.AnalysisImage;
import de.pellerio.tine.types.IMAGE;

import java.awt.Rectangle;

/**
 * The result of an interferometer analysis: the ROI with the band used, ROI2, the threshold, both
 * side views and the seven fit parameters (bcg, amp, asin, psin, vis, acos, pcos; NaN when there is
 * no fit).
 */
public class IFMImage extends AnalysisImage {
	private final Rectangle roi;
	private final Rectangle roi2;
	private final double threshold;
	private final double[] sideViewX;
	private final double[] sideViewY;
	private final double[] fitParameters;
	private final int thresholdPointsCount;
	private final boolean calculateThreshold;
	private final boolean performFit;
	private final boolean smoothing;
	private final boolean vertical;

	public IFMImage(IMAGE image, int rX, int rY, int rW, int rH, int r2X, int r2Y, int r2W, int r2H, double threshold,
			double[] sideViewX, double[] sideViewY, double p0, double p1, double p2, double p3, double p4, double p5,
			double p6, int thresholdPointsCount, boolean calculateThreshold, boolean performFit, boolean smoothing,
			boolean vertical) {
		super(image);
		this.roi = new Rectangle(rX, rY, rW, rH);
		this.roi2 = new Rectangle(r2X, r2Y, r2W, r2H);
		this.threshold = threshold;
		this.sideViewX = sideViewX;
		this.sideViewY = sideViewY;
		this.fitParameters = new double[] { p0, p1, p2, p3, p4, p5, p6 };
		this.thresholdPointsCount = thresholdPointsCount;
		this.calculateThreshold = calculateThreshold;
		this.performFit = performFit;
		this.smoothing = smoothing;
		this.vertical = vertical;
	}

	/** The ROI used; its width (vertical) or height (horizontal) is the band around the brightest line. */
	public Rectangle getRoi() {
		return roi;
	}

	public Rectangle getRoi2() {
		return roi2;
	}

	public double getThreshold() {
		return threshold;
	}

	/** The number of ROI2 pixels the threshold was averaged over. */
	public int getThresholdPointsCount() {
		return thresholdPointsCount;
	}

	public double[] getSideViewX() {
		return sideViewX;
	}

	public double[] getSideViewY() {
		return sideViewY;
	}

	/** bcg, amp, asin, psin, vis, acos, pcos. */
	public double[] getFitParameters() {
		return fitParameters;
	}

	public boolean isCalculateThreshold() {
		return calculateThreshold;
	}

	public boolean isPerformFit() {
		return performFit;
	}

	public boolean isSmoothing() {
		return smoothing;
	}

	public boolean isVertical() {
		return vertical;
	}
}
