/*
 * Declares a single no-argument callback, injected(), for implementers to handle.
 */
package com.allelor.framework.logic.ioc;

public interface InjectFields {
	void injected();
}
