/*
 * Shows schedule entries in a list, one horizontal row per Schedule with start time, program name
 * and presenter. getView builds a row in code the first time, keeps its three text views in a
 * ViewHolder tag, and rebinds them when the row is recycled. newText and dp supply the shared text
 * style and the pixel sizes.
 */
package cn.jaldatix.business.article.vod.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jaldatix.R;
import cn.jaldatix.business.article.vod.bean.Schedule;

import java.util.List;

/**
 * 节目表适配器：每行显示开始时间（接口原样给出）、节目名和主持人。行视图在代码中构建。
 */
public class ScheduleListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * May be null, which getCount reports as an empty list. The list is kept by reference, not
     * copied, so changes to it show after notifyDataSetChanged.
     */
    private List<Schedule> mScheduleList;

    public ScheduleListAdapter(Context context, List<Schedule> scheduleList) {
        mContext = context;
        mScheduleList = scheduleList;
    }

    @Override
    public int getCount() {
        return mScheduleList != null ? mScheduleList.size() : 0;
    }

    @Override
    public Schedule getItem(int position) {
        return mScheduleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay tied to an item when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LinearLayout row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(dp(16), dp(12), dp(16), dp(12));
            // Uses the list's own AbsListView layout params: full width, height wrapping the
            // content.
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            viewHolder.tvTime = newText(14, mContext.getResources().getColor(R.color.secondary_text));
            // A fixed 64 dp time column keeps the program names aligned across rows.
            row.addView(viewHolder.tvTime, new LinearLayout.LayoutParams(dp(64), ViewGroup.LayoutParams.WRAP_CONTENT));

            viewHolder.tvProgramName = newText(15, 0xff333333);
            // Width 0 with weight 1 gives the name all the space left after the time and presenter
            // columns.
            row.addView(viewHolder.tvProgramName, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

            viewHolder.tvPresenter = newText(12, mContext.getResources().getColor(R.color.secondary_text));
            row.addView(viewHolder.tvPresenter, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            convertView = row;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Schedule schedule = getItem(position);
        viewHolder.tvTime.setText(schedule.getStart_time());
        viewHolder.tvProgramName.setText(schedule.getProgram_name());
        // An empty or null presenter clears the text; otherwise a recycled row would still show
        // the presenter of an earlier item.
        if (TextUtils.isEmpty(schedule.getPresenter())) {
            viewHolder.tvPresenter.setText("");
        } else {
            viewHolder.tvPresenter.setText("主持：" + schedule.getPresenter());
        }
        return convertView;
    }

    private TextView newText(int sp, int color) {
        TextView tv = new TextView(mContext);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(color);
        // Single line with an end ellipsis, so a long name is cut short instead of wrapping and
        // making the row taller.
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        return tv;
    }

    private int dp(float dp) {
        // Converts dp to pixels and rounds to the nearest pixel: 12 dp at density 2.625 gives 31.5
        // + 0.5 = 32 px.
        return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    class ViewHolder {
        TextView tvTime;
        TextView tvProgramName;
        TextView tvPresenter;
    }
}
