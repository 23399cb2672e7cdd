package com.allelor.framework.utils.net.http.request.body;

import com.allelor.framework.utils.net.http.request.handler.RCPHInfoCarrier;

import java.io.IOException;
import java.io.OutputStream;

/**
 * ContentBody上传实体类
 */
public interface ContentBody extends ContentDescriptor {

	/**
	 * Returns the filename associated with this body, or null if a filename
	 * doesn't apply
	 * 
	 */
	String getFilename();

	/**
	 * @param callBackHandler
	 *            progress callback information
	 */
	void setCallBackInfo(RCPHInfoCarrier callBackHandler);
	/**
	 * Writes the entity out as binary to the stream.
	 * 
	 * <br>
	 * This method is called to write the contents out during execution of the
	 * request. Therefore it may be called several times.
	 * 
	 * @param out
	 *            The output stream to write to
	 * 
	 * @throws IOException
	 *             If there is a problem writing to the stream
	 */
	void writeTo(OutputStream out) throws IOException;
}
