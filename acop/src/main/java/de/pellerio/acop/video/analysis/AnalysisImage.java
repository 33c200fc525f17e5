package de.pellerio.acop.video.analysis;

import de.pellerio.tine.types.IMAGE;

/**
 * The result of an analysis: the frame that was analysed, after any background subtraction.
 */
public class AnalysisImage {
	private final IMAGE image;

	public AnalysisImage(IMAGE image) {
		this.image = image;
	}

	public IMAGE getImage() {
		return image;
	}
}
