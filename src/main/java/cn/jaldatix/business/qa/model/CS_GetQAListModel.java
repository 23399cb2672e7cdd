/*
 * Loads an answer list from the QAList URL. HandlerData maps each element to a
 * QAAnswerWithQuestion with vote data, share link, answer text and time, and the answered question
 * with its id and asker. The index of the item matching getLastStart() becomes the list's update
 * count.
 */
package cn.jaldatix.business.qa.model;

import android.content.Context;

import cn.jaldatix.OtherTools;
import cn.jaldatix.basic.bean.QAAnswerWithQuestion;
import cn.jaldatix.basic.bean.QAAsker;
import cn.jaldatix.basic.bean.QAQuestion;
import cn.jaldatix.basic.serverapi.NetAPIManager;

import com.allelor.framework.entity.ListData;
import com.allelor.framework.utils.others.DataConvert;

import org.json.JSONArray;
import org.json.JSONObject;

public class CS_GetQAListModel extends 
	AQAListDataModelImpl<QAAnswerWithQuestion> {
	public CS_GetQAListModel(Context context) {
		super(context);
	}

	@Override
	public String currUrl() {
		return NetAPIManager.QAList.getUrl();
	}

	@Override
	public String currPostData(String order_by, long question_id, int num,
			long qz_id, String ctest, boolean isLoadMore) throws Exception {
		// The builder takes question_id before qz_id. The ctest and isLoadMore arguments are not
		// sent.
		return NetAPIManager.CreateJsonParams_GetQAList(order_by, question_id, qz_id, num);
	}

	@Override
	public ListData<QAAnswerWithQuestion> HandlerData(JSONArray ja)
			throws Exception {
		ListData<QAAnswerWithQuestion> model = new ListData<QAAnswerWithQuestion>();
		int updatenum = -1;
		for (int i = 0; i < ja.length(); i++) {
			JSONObject jo = ja.getJSONObject(i);
			QAAnswerWithQuestion nd = new QAAnswerWithQuestion();
			
			Long id = jo.optLong("id");
			nd.setId(id);
			
			Long up = jo.optLong("up");
			nd.setUp(up);
			if(up != null && ! up.equals(null)){
				nd.setUps(DataConvert.friendlyCount(up));
			}
			
			nd.setVoted(jo.optBoolean("voted"));
			
			String ctype = jo.optString("ctype");
			nd.setCtype(ctype);
			
			nd.setShare_url(jo.optString("share_url"));
			
			nd.setAnswer_content(jo.optString("answer_content"));
			// Both time fields in this parser go through the inherited formatFriendlyTime rather
			// than being stored raw.
			nd.setAnswer_time(formatFriendlyTime(jo, "answer_time"));
			
			// latest_answer.question
			JSONObject ja_latest_answer_question = jo.optJSONObject("question");
			// The question and its asker are built only when present, so nd may have no question.
			if (!OtherTools.isNullOrEmpty(ja_latest_answer_question, "null")) {
				QAQuestion qq = new QAQuestion();
				qq.setQuestion(ja_latest_answer_question.optString("question"));
				qq.setQuestionTime(formatFriendlyTime(ja_latest_answer_question, "question_time"));
				
				// latest_answer.question.asker
				JSONObject ja_latest_answer_question_asker = ja_latest_answer_question.optJSONObject("asker");
				if (!OtherTools.isNullOrEmpty(ja_latest_answer_question_asker, "null")) {
					QAAsker as = new QAAsker();
					as.setAvator(ja_latest_answer_question_asker.optString("avator"));
					as.setName(ja_latest_answer_question_asker.optString("name"));
					qq.setAsker(as);
				}
				qq.setId(ja_latest_answer_question.optLong("id"));
				
				nd.setQuestion(qq);
			}
			
			// For ids 5, 4, 3 with last start 3, updatenum is 2. With no match, the fallback below
			// uses the list size.
			if (getLastStart().equals(id)) {
				updatenum = i;
			}
			model.add(nd);
		}
		if (updatenum == -1) {
			updatenum = model.size();
		}
		model.setUpdateCount(updatenum);
		return model;
	}
	
	/**
	 * Parses s as hex and adds 0xFF000000, so "0000FF" gives 0xFF0000FF. Non-hex text throws
	 * NumberFormatException.
	 */
	public int getColor(String s) {
		Integer i = 0xFF000000 + Integer.parseInt(s, 16);
		return i;
	}
}
