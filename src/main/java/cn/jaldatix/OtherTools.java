/*
 * Static helpers for emptiness checks, regular-expression validation of phone numbers and e-mail
 * addresses, and a bottom-anchored gradient background for views. isNullOrEmpty is the core check,
 * applied recursively to array elements and used by AppStaticConfig.getClientToken. Both
 * validators go through isStringMatch, which requires the whole string to match.
 */
package cn.jaldatix;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;

import com.allelor.framework.utils.others.ScrimUtil;

import java.util.Collection;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class OtherTools {


    /**
     * 判断字段是否为null或者空串
     *
     * @param obj      判断对象
     * @param exceptObj 例外检测对象
     * @return
     */
    public static boolean isNullOrEmpty(Object obj, @NonNull Object exceptObj) {
        // exceptObj is compared first, so a value equal to it, for example "0" against "0", counts
        // as empty even though the one-argument check would return false.
        if (exceptObj.equals(obj)) return true;
        return isNullOrEmpty(obj);
    }


    /**
     * 判断字段是否为null或者空串
     *
     * @param obj 判断对象
     * @return
     */
    public static boolean isNullOrEmpty(Object obj) {
        boolean result = true;
        if (obj == null) return result;
        boolean equalsNull;
        try {
            // An equals implementation that throws makes the object count as empty.
            equalsNull = obj.equals(null);
        } catch (Exception e) {
            return result;
        }
        if (equalsNull) return result;
        if (obj.toString() == null) return result;
        if ("".equals(obj)) return result;
        // Any object whose toString is empty counts as empty before the type checks below.
        if ("".equals(obj.toString())) return result;

        // A non-empty CharSequence such as a single space is not empty, and types not listed below
        // end up false.
        if (obj instanceof CharSequence) result = ((CharSequence) obj).length() == 0;
        else if (obj instanceof Collection<?>) result = ((Collection<?>) obj).isEmpty();
        else if (obj instanceof Map<?, ?>) result = ((Map<?, ?>) obj).isEmpty();
        else if (obj instanceof Object[]) {
            Object[] object = (Object[]) obj;
            if (object.length == 0) {
                result = true;
            } else {
                // An array is empty when every element is empty by this same method, recursively:
                // {null, ""} is empty, {null, "a"} is not.
                result = true;
                for (int i = 0; i < object.length; i++) {
                    if (!isNullOrEmpty(object[i])) {
                        result = false;
                        break;
                    }
                }
            }
        } else if (obj instanceof JSONArray) result = ((JSONArray) obj).length() == 0;
        else if (obj instanceof JSONObject) result = ((JSONObject) obj).length() == 0;
        else result = false;
        return result;
    }

    /**
     * 判断手机号码是否适合
     */
    public static boolean isMobileNO(String mobiles) {
        // 第一位必定为1，第二位为3、5、7或8，其他位置的可以为0-9
        return isStringMatch(mobiles, "[1][3587]\\d{9}");
    }

    /**
     * 匹配邮箱
     */
    public static boolean isEmail(String e) {
        // The local part allows letters, digits, underscore, hyphen and dot; the domain is dotted
        // labels or a bracketed numeric prefix, ending in 2 to 4 letters or 1 to 3 digits with an
        // optional closing bracket.
        return isStringMatch(e, "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
    }

    /**
     * 匹配是否符合正则表达式pattern
     * 匹配返回true
     */
    public static boolean isStringMatch(String s, String m) {
        // The pattern is compiled on every call, and matches() anchors both ends, so an extra
        // twelfth digit fails the phone pattern; a null s throws NullPointerException from
        // matcher.
        Pattern p = Pattern.compile(m); //匹配的模式
        Matcher mt = p.matcher(s);
        return mt.matches();
    }





    /**
     * 适用于API 16以上 给View设置渐变背景色
     * 需要注意的是方法放在onWindowFocusChanged回调中执行
     * @param context
     * @param v
     * @param num 渐变层数
     */

    public static void setGradualTransBG( Context context, View v,int num) {
        // Below API 16 the view is left unchanged, since View.setBackground exists from API 16.
        if (Build.VERSION.SDK_INT >= 16) {
            // Passes the Black_Trans_deep colour, the layer count num and Gravity.BOTTOM to
            // ScrimUtil to build the drawable.
            Drawable d = ScrimUtil.makeCubicGradientScrimDrawable(context.getResources().getColor(R.color.Black_Trans_deep), num, Gravity.BOTTOM);
            v.setBackground( d);
        }
    }


}
