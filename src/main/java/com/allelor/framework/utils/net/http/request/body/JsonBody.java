/*
 * Builds a request body from JSON text by handing the text, a content type and a charset to
 * StringBody; the object overload first serializes its argument with Json.get().toJson.
 */
package com.allelor.framework.utils.net.http.request.body;

import com.allelor.framework.entity.Json;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * StringBody with json
 */
public class JsonBody extends StringBody {


	public JsonBody(String string, String contentType, Charset charset)
			throws UnsupportedEncodingException {
		super(string, contentType, charset);
	}
	public JsonBody(String json,String charSet) throws UnsupportedEncodingException {
		this(json, "application/json", Charset.forName(charSet));

	}
	public JsonBody(Object json,String charSet) throws UnsupportedEncodingException {
		this(Json.get().toJson(json), "application/json", Charset.forName(charSet));

	}
	/**
	 * Unlike the other shorthand constructors, this one passes a null content type, with UTF-8 as
	 * the charset.
	 */
	public JsonBody(String json) throws UnsupportedEncodingException {
		this(json,null, Charset.forName("UTF-8"));

	}
	@Override
	public String toString() {
		// Decodes the content with the platform default charset and always prints
		// application/json, whatever content type was stored.
		return "StringEntity{" + "string='" + new String(getContent())
				+ '\'' + ", charset='" + Charset.forName(getCharset())
				+ '\'' + ", contentType='"
				+ "application/json" + '\'' + '}';
	}
}
