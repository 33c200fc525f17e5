// Stand-in for the TINE video frame type (de.pellerio.tine.types.IMAGE): header and pixel bytes only.
package de.pellerio.tine.types;

/**
 * A video frame: a header describing its size and pixel depth, and the pixel bytes, row by row.
 * Pixels of two bytes are stored low byte first; pixels of three bytes as red, green, blue.
 */
public class IMAGE {
	/**
	 * Size and depth of a frame. An aoiHeight of -1 means the frame has no area of interest and
	 * holds sourceWidth x sourceHeight pixels; otherwise it holds aoiWidth x aoiHeight pixels.
	 */
	public static class FrameHeader {
		public int sourceWidth;
		public int sourceHeight;
		public int aoiWidth = -1;
		public int aoiHeight = -1;
		public int bytesPerPixel;
	}

	private final FrameHeader frameHeader;
	private final byte[] imageFrameBuffer;

	public IMAGE(FrameHeader frameHeader, byte[] imageFrameBuffer) {
		this.frameHeader = frameHeader;
		this.imageFrameBuffer = imageFrameBuffer;
	}

	public FrameHeader getFrameHeader() {
		return frameHeader;
	}

	public byte[] getImageFrameBuffer() {
		return imageFrameBuffer;
	}
}
