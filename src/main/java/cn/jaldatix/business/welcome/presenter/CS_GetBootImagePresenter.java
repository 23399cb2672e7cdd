/*
 * Asks a model to fetch the boot image from the server and hands the outcome to a UI callback. The
 * constructor keeps the UI and builds the model from the given Context. getBootImage passes this
 * presenter to the model as its completion callback, so the model's reply comes back through
 * OnCompeleted, which forwards the whole response to the UI. A failure while starting the request
 * does not propagate: it becomes a failed response sent down that same path.
 */
package cn.jaldatix.business.welcome.presenter;

import android.content.Context;

import cn.jaldatix.basic.bean.BootImage;
import cn.jaldatix.basic.callback.HttpTaskCompletedCallback;
import cn.jaldatix.basic.mvp.presenter.APresenterBase;
import cn.jaldatix.business.welcome.model.AGetBootImageModel;
import cn.jaldatix.business.welcome.model.CS_GetBootImage;
import cn.jaldatix.business.welcome.uishow.IBootImageInfoUIShow;

import com.allelor.framework.entity.ResultState;
import com.allelor.framework.entity.TaskProgress;
import com.allelor.framework.utils.net.http.compatible.response.HttpResponseData;

public class CS_GetBootImagePresenter extends APresenterBase<BootImage> implements HttpTaskCompletedCallback<String, BootImage>
{
	IBootImageInfoUIShow ui;
	AGetBootImageModel model;

	public void getBootImage()
	{
		try
		{
			model.getBootImageFromServer(this);
		} catch (Exception e)
		{
			CatchException(e);
		}
	}

	public CS_GetBootImagePresenter(Context context, IBootImageInfoUIShow ui)
	{
		this.ui = ui;
		model = new CS_GetBootImage(context);
	}

	/**
	 * Builds a failed response by hand. It sets a fixed description on the shared unknown-error
	 * state, which is a static constant, so the text applies wherever that constant is read. It
	 * then calls OnCompeleted before OnFailure, so the UI still hears about the failure even
	 * though OnFailure is empty.
	 */
	@Override
	public void CatchException(Exception e)
	{
		HttpResponseData<String, BootImage> res = new HttpResponseData<String, BootImage>();
		ResultState.STATE_TASK_HTTP_STATUS_9999_ERRUNKNOWN.setDes("参数错误-01");
		res.setDetailedState(ResultState.STATE_TASK_HTTP_STATUS_9999_ERRUNKNOWN);
		res.setTaskState(ResultState.STATE_TASK_FAILD);
		OnCompeleted(res);
		OnFailure(res);
		e.printStackTrace();
	}

	@Override
	public void OnSccess(HttpResponseData<String, BootImage> response)
	{
	}

	@Override
	public void OnFailure(HttpResponseData<String, BootImage> response)
	{
	}

	@Override
	public void OnCompeleted(HttpResponseData<String, BootImage> response)
	{
		ui.GetBootImageInfoCompletedUIShow(response);
	}

	@Override
	public boolean OnUpdateProgress(TaskProgress u)
	{
		return true;
	}

	@Override
	public void Destroy()
	{
		if (ui != null)
		{
			ui = null;
		}
	}
}
