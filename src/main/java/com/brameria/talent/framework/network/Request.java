/*
 * Bundles one API call: the interface definition that supplies the path and HTTP method, the form
 * fields, and the parser for the reply. HttpRequestAsyncTask reads all three, and getUrl joins the
 * server address from SoftApplication with the path each time it is called.
 */
package com.brameria.talent.framework.network;

import com.brameria.talent.application.SoftApplication;
import com.brameria.talent.framework.parser.BaseParser;

import java.util.Map;

/**
 * 一次网络请求：接口、表单字段和解析返回数据的解析器
 */
public class Request {
	private ServerInterfaceDefinition opt;
	private Map<String, String> fields;
	private BaseParser<?> parser;

	public Request(ServerInterfaceDefinition opt, Map<String, String> fields, BaseParser<?> parser) {
		this.opt = opt;
		this.fields = fields;
		this.parser = parser;
	}

	public ServerInterfaceDefinition getOpt() {
		return opt;
	}

	public Map<String, String> getFields() {
		return fields;
	}

	public BaseParser<?> getParser() {
		return parser;
	}

	/**
	 * 服务器地址加接口路径
	 */
	public String getUrl() {
		// The address is read at call time from the application instance, and opt.getOpt() is
		// appended with no separator added.
		return SoftApplication.softApplication.getAppInfo().serverAddress + opt.getOpt();
	}
}
