/*
 * Binds the Q&A list presenter to QAAnswerWithQuestion items by supplying CS_GetQAListModel as its
 * model.
 */
package cn.jaldatix.business.qa.presenter;

import android.content.Context;

import cn.jaldatix.basic.bean.QAAnswerWithQuestion;
import cn.jaldatix.business.qa.model.AQAListDataModelImpl;
import cn.jaldatix.business.qa.model.CS_GetQAListModel;
import cn.jaldatix.business.qa.uishow.IQADataListUIShow;

/**
 * 问答列表数据获取器
 */
public class CS_GetQAListDataPresenter extends AQAListDataPresenter<QAAnswerWithQuestion> {

    /**
     * 构造
     *
     * @param context 上下文
     * @param ui      相关显示类
     */
    public CS_GetQAListDataPresenter(Context context, IQADataListUIShow<QAAnswerWithQuestion> ui) {
        super(context, ui);
    }

    /**
     * 获取 该实例类 的数据处理模型类
     *
     * @param context 上下文
     * @return 数据处理模型类
     */
    @Override
    public AQAListDataModelImpl<QAAnswerWithQuestion> getCurrModel(Context context) {
        // Called from the AQAListDataPresenter constructor, before this class's own constructor
        // body runs, so it uses only the context parameter.
        return new CS_GetQAListModel(context);
    }
}
