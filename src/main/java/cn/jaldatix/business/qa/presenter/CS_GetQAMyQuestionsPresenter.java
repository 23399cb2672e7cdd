/*
 * Chooses which model backs the "my Q&A" list: replies to others or the user's own questions.
 */
package cn.jaldatix.business.qa.presenter;

import android.content.Context;

import cn.jaldatix.basic.bean.QAQuestion;
import cn.jaldatix.business.qa.Fragment_qa_myqa;
import cn.jaldatix.business.qa.model.AQAMyQuestionsModelImpl;
import cn.jaldatix.business.qa.model.CS_GetQAMyAnswerModel;
import cn.jaldatix.business.qa.model.CS_GetQAMyQuestionsModel;
import cn.jaldatix.business.qa.uishow.IQAMyQuestionsUIShow;

/**
 * 我的提问/回复列表数据获取器
 */
public class CS_GetQAMyQuestionsPresenter extends AQAMyQuestionsPresenter<QAQuestion> {

    /**
     * 构造
     *
     * @param context 上下文
     * @param ui      相关显示类
     */
    public CS_GetQAMyQuestionsPresenter(Context context, IQAMyQuestionsUIShow<QAQuestion> ui, Fragment_qa_myqa.MyQADisplyType myQADisplyType) {
        super(context, ui, myQADisplyType);
    }

    /**
     * 获取 该实例类 的数据处理模型类
     *
     * @param context 上下文
     * @return 数据处理模型类
     */
    @Override
    public AQAMyQuestionsModelImpl<QAQuestion> getCurrModel(Context context, Fragment_qa_myqa.MyQADisplyType myQADisplyType) {

        // REPLY_OTHERS selects the answer model. Every other display type, and null, since an enum
        // compared with == does not throw, gets the questions model.
        if (myQADisplyType == Fragment_qa_myqa.MyQADisplyType.REPLY_OTHERS) {
            return new CS_GetQAMyAnswerModel(context);
        }

        // The value arrives as a parameter because the base constructor calls this method before
        // assigning its own myQADisplyType field.
        return new CS_GetQAMyQuestionsModel(context);
    }
}
