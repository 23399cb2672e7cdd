/*
 * Fetches the news columns from the server through a model and passes the JSON response to a UI
 * callback. The presenter is its own completion callback: getNewsColumn hands it to the model, and
 * the model's reply arrives in OnCompeleted, which relays it to the UI unchanged. If starting the
 * request throws, CatchException builds a failed response and routes it through OnCompeleted too.
 * As a result, the UI learns of success and failure through one method.
 */
package cn.jaldatix.business.welcome.presenter;

import android.content.Context;

import cn.jaldatix.basic.callback.HttpTaskCompletedCallback;
import cn.jaldatix.basic.mvp.presenter.APresenterBase;
import cn.jaldatix.business.welcome.model.AGetNewsColumnModel;
import cn.jaldatix.business.welcome.model.CS_GetNewsColumnModel;
import cn.jaldatix.business.welcome.uishow.IGetNewColumUIShow;

import com.allelor.framework.entity.ResultState;
import com.allelor.framework.entity.TaskProgress;
import com.allelor.framework.utils.net.http.compatible.response.HttpResponseData;

import org.json.JSONObject;

public class CS_GetNewsColumnPresenter extends APresenterBase<JSONObject> implements HttpTaskCompletedCallback<String, JSONObject>
{
	IGetNewColumUIShow ui;
	AGetNewsColumnModel model;

	public CS_GetNewsColumnPresenter(Context context, IGetNewColumUIShow ui)
	{
		this.ui = ui;
		model = new CS_GetNewsColumnModel(context);
	}

	public void getNewsColumn()
	{
		try
		{
			model.getNewsColumnFromServer(this);
		} catch (Exception e)
		{
			CatchException(e);
		}
	}

	/**
	 * Marks the static unknown-error constant with a fixed description and attaches it to a new
	 * response as a failed task. Order matters here: OnCompeleted reaches the UI, while OnFailure
	 * and the stack trace follow without further effect on the view.
	 */
	@Override
	public void CatchException(Exception e)
	{
		HttpResponseData<String, JSONObject> res = new HttpResponseData<String, JSONObject>();
		ResultState.STATE_TASK_HTTP_STATUS_9999_ERRUNKNOWN.setDes("参数错误-01");
		res.setDetailedState(ResultState.STATE_TASK_HTTP_STATUS_9999_ERRUNKNOWN);
		res.setTaskState(ResultState.STATE_TASK_FAILD);
		OnCompeleted(res);
		OnFailure(res);
		e.printStackTrace();
	}

	@Override
	public void OnSccess(HttpResponseData<String, JSONObject> response)
	{
	}

	@Override
	public void OnFailure(HttpResponseData<String, JSONObject> response)
	{
	}

	@Override
	public void OnCompeleted(HttpResponseData<String, JSONObject> response)
	{
		ui.GetNewsColumnCompletedUIShow(response);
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
