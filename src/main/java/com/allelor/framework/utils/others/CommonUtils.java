/*
 * Helpers for days of the week stored as a bitmask, where bit i stands for day i and Sunday is 0.
 * It also has text readers that fall back to a default for empty fields, and two one-button info
 * dialogs. getDays and getDaysofWeek convert between the mask and a list of day indexes, and
 * getDaysStr turns the mask into Chinese weekday labels.
 */
package com.allelor.framework.utils.others;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.allelor.android.window.DialogWin;
import com.allelor.framework.logic.action.DelegateAction;

import java.util.ArrayList;

/**
 * 通用的一些工具方法
 *
 */
public class CommonUtils
{

    /**
     * 计算两个星期中的某天所差天数
     * startDay 起始日（0-6 表示星期日-星期六）
     * endDay   结束日（0-6 表示星期日-星期六）
     * @return 相差的天数
     */
    public static int getDayByDay(int startDay , int endDay) {
        int _days = 0;
        // Counts forward to the next matching day, wrapping past Saturday: from 5 to 1 gives
        // (1+7)-5 = 3, and equal days give 0.
        if(endDay >= startDay)
            _days = endDay - startDay;
        else
            _days = (endDay+7) - startDay;
        return _days;
    }


    /**
     * 2的N次方
     * 星期日：1
     * 星期一：2
     * 星期二：4
     * 星期三：8
     * 星期四：16
     * 星期五：32
     * 星期六：64
     */

    /**
     * 根据整数返回一周中的星期几
     * @param data
     * @return
     */
    public static ArrayList<Integer> getDays(int data)
    {
        ArrayList<Integer> results =new ArrayList<Integer>();
        int NO=0;
        int s=data;
        // Reads the mask one bit at a time, lowest bit first: 5 is binary 101, so it yields [0,
        // 2]. Bits above the seventh yield indexes of 7 and up.
        while (s != 0)
        {
            if(s%2!=0)
                results.add(NO);
            s=s/2;
            NO++;
        }
        return results;
    }

    /**
     * 根据星期信息返回一周中的星期文本
     * @param data
     * @return
     */
    @Deprecated
    public static String getDaysStr(int data)
    {
        String[] season={"日","一","二","三","四","五","六"};
        String results="";
        int index=1;
        int NO=1;
        int s = data;
        while (s != 0)
        {
            // index counts the labels added so far, so only the first label has no leading comma.
            // NO is the 1-based bit position, so a mask of 5 gives "日,二".
            if(s%2!=0)
            {//有此星期
                results=results+(index==1?"":",")+season[NO-1];
                index++;
            }
            s=s/2;
            NO++;
        }
        return results;
    }

    /**
     * 得到周期号，maxSize表示天数的最大值，比如一周是7
     * @param days 星期集合
     * @return 周期号
     */
    public static int getDaysofWeek(ArrayList<Integer> days, int maxSize)
    {
        int[] base = new int[maxSize];
        for (int i = 0; i < base.length; i++)
        {
            base[i] = (int) Math.pow(2, i);
        }
        int result = 0;
        if (days.size() > 0)
        {
            // Sums 2^i for each index, so [0, 2] gives 1 + 4 = 5, the inverse of getDays. A
            // repeated index is added twice, an index at or above maxSize throws
            // ArrayIndexOutOfBoundsException, and an empty list gives 0.
            for (int i : days)
            {
                result += base[i];
            }
            return result;
        }
        else
        {
            return result;
        }
    }

    /** 得到周期号
     * @param days 星期集合
     * @return 周期号
     */
    public static int getDaysofWeek(ArrayList<Integer> days)
    {
        return getDaysofWeek(days, 7);
    }



    /**
     * 从EditText获取值，如果为空，返回默认值
     * @return
     */
    public static String getValueFromEditText(ViewGroup vg,int editControlId,String defaultValue)
    {
        EditText e=(EditText)vg.findViewById(editControlId);

        // Null text and empty text both give the default, while text made only of spaces is
        // returned as it is.
        return (e.getText()==null || "".equals(e.getText().toString()))
                ? defaultValue
                : e.getText().toString();
    }

    /**
     * 从EditText获取值，如果为空，返回默认值
     * @return
     */
    public static String getValueFromEditText(EditText e,String defaultValue)
    {
        return (e.getText()==null || "".equals(e.getText().toString()))
                ? defaultValue
                : e.getText().toString();
    }


    /**
     * 从TextView获取值，如果为空，返回默认值
     * @return
     */
    public static String getValueFromTextView(ViewGroup vg,int textViewControlId,String defaultValue)
    {
        TextView e=(TextView)vg.findViewById(textViewControlId);
        return (e.getText()==null || "".equals(e.getText().toString()))
                ? defaultValue
                : e.getText().toString();
    }

    public static void DialogQNPError(final Activity ac, final String msg) {


        // The callback handed to the dialog finishes the passed activity whenever it is invoked.
        DialogWin.ShowOrSetSimpleInfo(ac, msg,new DelegateAction() {
            @Override
            public Object action(Object... params) {

                ac.finish();
                return null;
            }
        });

    }


    public static void DialogPopSimpleErrorInfo(Activity ac,String msg) {
        // Same dialog as DialogQNPError, but its callback does nothing, so the activity stays
        // open.
        DialogWin.ShowOrSetSimpleInfo(ac, msg,new DelegateAction() {
            @Override
            public Object action(Object... params) {

               return null;
            }
        });
    }


}
