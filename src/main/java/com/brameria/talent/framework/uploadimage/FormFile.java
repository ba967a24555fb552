/*
 * Holds one multipart form field name and the files sent under it, each keyed by file name and
 * read from its stream.
 */
package com.brameria.talent.framework.uploadimage;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

/**
 * 上传的文件：表单字段名和文件（文件名 → 数据流）
 */
public class FormFile {
	private String name;
	private Map<String, InputStream> files;

	/**
	 * 单个文件
	 */
	public FormFile(String name, InputStream inputStream, String fileName) {
		// The map made by singletonMap is immutable, so entries cannot be added to getFiles() for
		// a single-file FormFile.
		this(name, Collections.singletonMap(fileName, inputStream));
	}

	/**
	 * 多个文件，共用一个字段名
	 */
	public FormFile(String name, Map<String, InputStream> files) {
		this.name = name;
		this.files = files;
	}

	public String getName() {
		return name;
	}

	public Map<String, InputStream> getFiles() {
		return files;
	}
}
