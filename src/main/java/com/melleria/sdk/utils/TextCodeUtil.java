package com.melleria.sdk.utils;

import com.melleria.base.utils.PreCheck;
import com.melleria.sdk.log.MLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextCodeUtil {

    public static String decode(String text) {
        try {
            if (PreCheck.isAnyBlankOrNull(text))
                return "";
            String regex = "\\\\u([0-9A-Fa-f]{4})"; // 匹配所有 Unicode 转义字符
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(text);

            StringBuilder result = new StringBuilder();
            int lastEnd = 0;

            while (matcher.find()) {
                result.append(text, lastEnd, matcher.start()); // 添加非转义部分
                int codePoint = Integer.parseInt(matcher.group(1), 16); // 解析 Unicode
                result.append(new String(Character.toChars(codePoint))); // 转换并附加
                lastEnd = matcher.end();
            }

            result.append(text.substring(lastEnd)); // 添加最后的部分
            return result.toString();
        } catch (Exception e) {
            MLog.e(e);
            // On any failure the input comes back unchanged.
            return text;
        }
    }
}
