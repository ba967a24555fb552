/*
 * Named group of ImageItem entries; count is set apart from imageList's size.
 */
package com.brameria.talent.select;

import java.util.List;

/**
 * 图片分组
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
