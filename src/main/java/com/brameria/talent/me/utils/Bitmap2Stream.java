/*
 * Compresses a Bitmap at full quality into memory and returns the bytes as an InputStream,
 * choosing JPEG or PNG from a case-insensitive format name.
 */
package com.brameria.talent.me.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class Bitmap2Stream {
	public static InputStream bp2in(Bitmap bp, String pat) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
				if ("jpg".equalsIgnoreCase(pat)
						|| "jpeg".equalsIgnoreCase(pat)) {
					bp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				} else if ("png".equalsIgnoreCase(pat)) {
					bp.compress(Bitmap.CompressFormat.PNG, 100, baos);
				}
		
				// Any other format name skips compression, so the stream is empty.
				InputStream in = new ByteArrayInputStream(baos.toByteArray());
		return in;
	}
}
