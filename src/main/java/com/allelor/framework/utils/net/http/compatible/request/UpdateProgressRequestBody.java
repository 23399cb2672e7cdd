/*
 * Wraps an OkHttp request body so that writing it reports upload progress. Type and length come
 * from the wrapped body, and writeTo routes its bytes through a counting sink that calls the
 * listener after each write with the running total.
 */
package com.allelor.framework.utils.net.http.compatible.request;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * 包装请求体，写出时把已写字节数汇报给监听者(上传进度)
 */
public class UpdateProgressRequestBody extends RequestBody {

	/**
	 * 请求体写出监听
	 */
	public interface HttpRequestBodyDataWriteListener {
		/**
		 * @param bytesWritten  已写出字节数
		 * @param contentLength 总字节数，未知时为-1
		 */
		void onDataWrite(long bytesWritten, long contentLength);
	}

	private final RequestBody delegate;
	private final HttpRequestBodyDataWriteListener listener;

	public UpdateProgressRequestBody(RequestBody delegate, HttpRequestBodyDataWriteListener listener) {
		this.delegate = delegate;
		this.listener = listener;
	}

	@Override
	public MediaType contentType() {
		return delegate.contentType();
	}

	@Override
	public long contentLength() throws IOException {
		return delegate.contentLength();
	}

	@Override
	public void writeTo(BufferedSink sink) throws IOException {
		// Read once before writing; -1 from the wrapped body reaches the listener unchanged.
		final long total = contentLength();
		BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
			private long written = 0;

			@Override
			public void write(Buffer source, long byteCount) throws IOException {
				super.write(source, byteCount);
				// The count grows by each chunk the buffer passes down, so progress arrives in
				// chunk-sized steps.
				written += byteCount;
				if (listener != null)
					listener.onDataWrite(written, total);
			}
		});
		delegate.writeTo(counting);
		// Pushes bytes still held in the wrapping buffer to the real sink; without it the tail of
		// the body and its last progress call could be lost.
		counting.flush();
	}
}
