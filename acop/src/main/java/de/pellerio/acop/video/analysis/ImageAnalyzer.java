package de.pellerio.acop.video.analysis;

import de.pellerio.acop.video.displayer.ColorMap;
import de.pellerio.tine.types.IMAGE;

/**
 * Analyses one video frame.
 */
public interface ImageAnalyzer {
	/**
	 * Analyses the frame im of iW x iH pixels (the frame's area of interest takes precedence) inside
	 * the region of interest (rX, rY, rW, rH). bg, when not null, is subtracted pixel by pixel first.
	 * With calculateThreshold the threshold is the mean of the pixels in ROI2 (r2X, r2Y, r2W, r2H)
	 * outside the ROI, else the given one is used; NaN means none.
	 */
	AnalysisImage performAnalysis(ColorMap colorMap, ColorDecoder decoder, IMAGE im, double[] bg, int iW, int iH,
			int rX, int rY, int rW, int rH, int r2X, int r2Y, int r2W, int r2H, double threshold,
			boolean calculateThreshold, boolean performFit, boolean smoothing);
}
