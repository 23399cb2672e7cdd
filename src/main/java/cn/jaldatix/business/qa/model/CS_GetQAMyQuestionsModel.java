/*
 * Fetches the user's own questions page by page. currUrl and currPostData supply the endpoint and
 * a JSON body built from the start key and page size. HandlerData turns each element of the
 * returned JSON array into a QAQuestion, attaching an asker, a zone bean with its owner, and an
 * answer when the reply contains them. HandlerData also sets the list's update count from the
 * index of the item whose id equals getLastStart(), which the base class holds.
 */
package cn.jaldatix.business.qa.model;

import android.content.Context;

import cn.jaldatix.OtherTools;
import cn.jaldatix.basic.bean.QAAnswer;
import cn.jaldatix.basic.bean.QAAsker;
import cn.jaldatix.basic.bean.QADZOwner;
import cn.jaldatix.basic.bean.QAQZone;
import cn.jaldatix.basic.bean.QAQuestion;
import cn.jaldatix.basic.serverapi.NetAPIManager;

import com.allelor.framework.entity.ListData;
import com.allelor.framework.utils.others.DataConvert;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 模型实现：获取QA模块数据
 */
public class CS_GetQAMyQuestionsModel extends  AQAMyQuestionsModelImpl<QAQuestion> {

    public CS_GetQAMyQuestionsModel(Context context) {
        super(context);
    }

    @Override
    public String currUrl() {
        return NetAPIManager.MyQuestion.getUrl();
    }

    @Override
    public String currPostData(long from_pk, int num, boolean isLoadMore) throws Exception {
        // isLoadMore is ignored: the body depends only on from_pk and num, so a first load and a
        // load-more with the same key send the same request.
        return NetAPIManager.CreateJsonParams_GetMyQuestion(from_pk, num);
    }

    @Override
    public ListData<QAQuestion> HandlerData(JSONArray ja) throws Exception {
        ListData<QAQuestion> model = new ListData<QAQuestion>();
        // Stays -1 unless some item's id equals getLastStart(). Because the loop keeps overwriting
        // it, the index of the last matching item wins.
        int updatenum = -1;
        for(int i=0;i<ja.length();i++) {
            JSONObject jo = ja.getJSONObject(i);
            QAQuestion nd = new QAQuestion();
            // optLong yields 0 when "id" is missing or not a number. That boxed value is stored on
            // the bean and also used in the getLastStart() comparison below.
            Long id =jo.optLong("id");
            nd.setId(id);
            nd.setQuestion(jo.optString("question"));
            nd.setQuestionTime(formatFriendlyTime(jo,"question_time"));
            nd.setCtype(jo.optString("ctype"));
            // optJSONObject returns null when "asker" is absent or not an object. The asker bean
            // is only built when OtherTools.isNullOrEmpty rejects the value; otherwise the
            // question is left without an asker.
            JSONObject jo_asker=jo.optJSONObject("asker");
            if(!OtherTools.isNullOrEmpty(jo_asker,"null")){
                QAAsker as=new QAAsker();
                as.setAvator(jo_asker.optString("avator"));
                as.setName(jo_asker.optString("name"));
                nd.setAsker(as);
            }
            JSONObject jo_qzone=jo.optJSONObject("qzone");
            if(!OtherTools.isNullOrEmpty(jo_qzone,"null")){
                QAQZone qz=new QAQZone();
                qz.setCtype(jo_qzone.optString("ctype"));
                qz.setDescription(jo_qzone.optString("description"));
                qz.setId(jo_qzone.optLong("id"));
                qz.setTitle(jo_qzone.optString("title"));
                qz.setVoted(jo_qzone.optBoolean("voted"));
                Long up=jo_qzone.optLong("up");
                qz.setUp(up);
                // 点赞数自动简化
                if(up != null && !up.equals(null))
                    qz.setUps(DataConvert.friendlyCount(up));

                JSONObject jo_qzone_owner=jo_qzone.optJSONObject("owner");
                if(!OtherTools.isNullOrEmpty(jo_qzone_owner,"null")){
                    QADZOwner owner=new QADZOwner();
                    owner.setAvator(jo_qzone_owner.optString("avator"));
                    owner.setId(jo_qzone_owner.optLong("id"));
                    owner.setName(jo_qzone_owner.optString("name"));
                    qz.setOwner(owner);
                }
                nd.setQzone(qz);
            }
            // The presence of an answer object decides hasAnswer: true with a filled QAAnswer, or
            // false with no answer bean set.
            JSONObject jo_answer=jo.optJSONObject("answer");
            if(!OtherTools.isNullOrEmpty(jo_answer,"null")){
                QAAnswer  qa=new QAAnswer();
                qa.setAnswer_content(jo_answer.optString("answer_content"));
                qa.setAnswer_time(formatFriendlyTime(jo_answer,"answer_time"));
                qa.setCtype(jo_answer.optString("ctype"));
                qa.setId(jo_answer.optLong("id"));
                qa.setVoted(jo_answer.optBoolean("voted"));
                Long up=jo_answer.optLong("up");
                qa.setUp(up);
                // 点赞数自动简化
                if(up != null && !up.equals(null))
                    qa.setUps(DataConvert.friendlyCount(up));

                nd.setAnswer(qa);

                nd.setHasAnswer(true);
            } else {
                nd.setHasAnswer(false);
            }
            if(getLastStart().equals(id)) {
                updatenum = i;
            }

            model.add(nd);
        }
        // With no match, the whole page counts. For example, 15 parsed items with no id equal to
        // getLastStart() give an update count of 15, while a match at index 3 gives 3.
        if(updatenum == -1) {
            updatenum = model.size();
        }
        model.setUpdateCount(updatenum);

        return model;
    }
}
