/*
 * Turns a numeric string of epoch milliseconds into a 24-hour HH:mm clock time in the default time
 * zone.
 */
package cn.jaldatix.business.article.vod.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

    public static String getShowTime(String time) {
        Date date = new Date(Long.valueOf(time));
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(date);
    }
}
