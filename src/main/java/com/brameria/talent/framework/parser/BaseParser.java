/*
 * Abstract base for turning a JSON response string into a typed result.
 */
package com.brameria.talent.framework.parser;

/**
 * json 解析的基类
 */
public abstract class BaseParser<T> {

	public abstract T parse(String json);
}
