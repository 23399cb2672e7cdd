/*
 * Declares four varargs callbacks, for success, failure, completion and progress, each taking
 * untyped arguments; the interface is marked deprecated.
 */
package cn.jaldatix.basic.mvp.model;

@Deprecated
public interface ResponseCallbackListener {
	public void OnSccess(Object... obj);

	public void OnFailure(Object... obj);

	public void OnCompeleted(Object... obj);
	
	public void OnUpdateProgress(Object... obj);
}
