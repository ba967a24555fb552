/*
 * Serializable record of one image: its id, thumbnail path, full path, and a selection flag that
 * starts false.
 */
package com.brameria.talent.select;

import java.io.Serializable;

public class ImageItem implements Serializable {
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;
}
