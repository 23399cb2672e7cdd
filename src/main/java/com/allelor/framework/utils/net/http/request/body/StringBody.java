/*
 * Upload body holding a string already encoded to bytes in the given charset. writeTo sends it in
 * blocks of at most 4096 bytes and, when a progress carrier is set, adds each block to its
 * position and asks it whether to go on.
 */
package com.allelor.framework.utils.net.http.request.body;

import com.allelor.framework.utils.net.http.request.handler.RCPHInfoCarrier;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * 字符串上传实体，写出时按块汇报进度
 */
public class StringBody implements ContentBody {

	private final byte[] content;
	private final String mimeType;
	private final Charset charset;
	private RCPHInfoCarrier callBackInfo;

	/**
	 * @param mimeType 为null时使用 text/plain
	 */
	public StringBody(String text, String mimeType, Charset charset) throws UnsupportedEncodingException {
		// Encoding happens once here, so getContentLength is a byte count, not a character count.
		this.content = text.getBytes(charset.name());
		this.mimeType = mimeType == null ? "text/plain" : mimeType;
		this.charset = charset;
	}

	public byte[] getContent() {
		return content;
	}

	@Override
	public String getMimeType() {
		return mimeType;
	}

	@Override
	public String getCharset() {
		return charset.name();
	}

	@Override
	public long getContentLength() {
		return content.length;
	}

	@Override
	public String getFilename() {
		return null;
	}

	@Override
	public void setCallBackInfo(RCPHInfoCarrier callBackHandler) {
		this.callBackInfo = callBackHandler;
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		int off = 0;
		while (off < content.length) {
			// For example 10000 bytes go out as 4096, 4096 and 1808.
			int len = Math.min(4096, content.length - off);
			out.write(content, off, len);
			off += len;
			if (callBackInfo != null) {
				callBackInfo.pos += len;
				// A false answer aborts with InterruptedIOException after that block has already
				// been written.
				if (!callBackInfo.doCallBack(false))
					throw new InterruptedIOException("上传已取消");
			}
		}
		out.flush();
	}
}
