/*
 * Loads a list page from the QADZList URL, and HandlerData turns each result element into a
 * QADZListItemData. Each item carries vote data, an optional owner and classification, and an
 * optional latest answer that nests its question and that question's asker. The list's update
 * count records the position of the item whose id equals getLastStart().
 */
package cn.jaldatix.business.qa.model;

import android.content.Context;

import cn.jaldatix.OtherTools;
import cn.jaldatix.basic.bean.QAAnswerWithQuestion;
import cn.jaldatix.basic.bean.QAAsker;
import cn.jaldatix.basic.bean.QADZClassification;
import cn.jaldatix.basic.bean.QADZListItemData;
import cn.jaldatix.basic.bean.QADZOwner;
import cn.jaldatix.basic.bean.QAQuestion;
import cn.jaldatix.basic.serverapi.NetAPIManager;

import com.allelor.framework.entity.ListData;
import com.allelor.framework.utils.others.DataConvert;

import org.json.JSONArray;
import org.json.JSONObject;

public class CS_GetQADZListModel extends 
	AQADZListItemDataModelImpl<QADZListItemData> {
	public CS_GetQADZListModel(Context context) {
		super(context);
	}

	@Override
	public String currUrl() {
		return NetAPIManager.QADZList.getUrl();
	}

	@Override
	public String currPostData(String order_by, long question_id, int num,
			long qz_id, String ctest, boolean isLoadMore) throws Exception {
		// The builder takes question_id before qz_id, unlike this method's parameter order. The
		// ctest and isLoadMore arguments are not sent.
		return NetAPIManager.CreateJsonParams_GetQADZList(order_by, question_id, qz_id, num);
	}

	@Override
	public ListData<QADZListItemData> HandlerData(JSONArray ja)
			throws Exception {
		ListData<QADZListItemData> model = new ListData<QADZListItemData>();
		int updatenum = -1;
		for (int i = 0; i < ja.length(); i++) {
			// getJSONObject throws on a non-object element, which aborts the whole parse.
			JSONObject jo = ja.getJSONObject(i);
			QADZListItemData nd = new QADZListItemData();
			
			Long id = jo.optLong("id");
			nd.setId(id);
			nd.setDescription(jo.optString("description"));
			nd.setTitle(jo.optString("title"));
			nd.setDate_created(formatFriendlyTime(jo, "date_created"));
			
			// optLong yields 0 for a missing key, so ups is then built from 0.
			Long up = jo.optLong("up");
			nd.setUp(up);
			if(up != null && ! up.equals(null)){
				nd.setUps(DataConvert.friendlyCount(up));
			}
			
			nd.setVoted(jo.optBoolean("voted"));
			
			String ctype = jo.optString("ctype");
			nd.setCtype(ctype);
			
			// owner
			JSONObject ja_owner = jo.optJSONObject("owner");
			// Each nested object is built only when present. Otherwise the matching field on nd
			// stays unset.
			if (!OtherTools.isNullOrEmpty(ja_owner, "null")) {
				QADZOwner owner = new QADZOwner();
				owner.setName(ja_owner.optString("name"));
				owner.setAvator(ja_owner.optString("avator"));
				nd.setOwner(owner);
			}
			// classification
			JSONObject ja_class = jo.optJSONObject("classification");
			if (!OtherTools.isNullOrEmpty(ja_class, "null")) {
				QADZClassification qc = new QADZClassification();
				qc.setName(ja_class.optString("name"));
				qc.setId(ja_class.optLong("id"));
				nd.setClassification(qc);
			}
			
			// latest_answer
			JSONObject ja_latest_answer = jo.optJSONObject("latest_answer");
			if (!OtherTools.isNullOrEmpty(ja_latest_answer, "null")) {
				QAAnswerWithQuestion an = new QAAnswerWithQuestion ();
				an.setAnswer_content(ja_latest_answer.optString("answer_content"));
				an.setAnswer_time(ja_latest_answer.optString("answer_time"));
				
				// latest_answer.question
				JSONObject ja_latest_answer_question = ja_latest_answer.optJSONObject("question");
				if (!OtherTools.isNullOrEmpty(ja_latest_answer_question, "null")) {
					QAQuestion qq = new QAQuestion();
					qq.setQuestion(ja_latest_answer_question.optString("question"));
					qq.setQuestionTime(ja_latest_answer_question.optString("question_time"));
					
					// latest_answer.question.asker
					JSONObject ja_latest_answer_question_asker = ja_latest_answer_question.optJSONObject("asker");
					if (!OtherTools.isNullOrEmpty(ja_latest_answer_question_asker, "null")) {
						QAAsker as = new QAAsker();
						as.setAvator(ja_latest_answer_question_asker.optString("avator"));
						as.setName(ja_latest_answer_question_asker.optString("name"));
						qq.setAsker(as);
					}
					an.setQuestion(qq);
				}
				nd.setLatestAnswer(an);
			}
			
			// For ids 9, 8, 7 with last start 8, updatenum becomes 1. With several matches, the
			// last index wins.
			if (getLastStart().equals(id)) {
				updatenum = i;
			}
			model.add(nd);
		}
		// With no match every item counts: three items give 3, and an empty array gives 0.
		if (updatenum == -1) {
			updatenum = model.size();
		}
		model.setUpdateCount(updatenum);
		return model;
	}
	
	public int getColor(String s) {
		Integer i = 0xFF000000 + Integer.parseInt(s, 16);
		return i;
	}
}
