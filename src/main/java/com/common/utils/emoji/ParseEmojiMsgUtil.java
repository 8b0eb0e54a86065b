/*
 * Replaces bracketed expression names in chat text with emoji characters from a static table, and
 * wraps the result in a SpannableString. getExpression runs one regex over the text, looks up each
 * bracket's inner name and rebuilds the string, writing the whole bracket back when the name is
 * unknown. Only the text changes; no spans are attached.
 */
package com.common.utils.emoji;

import android.content.Context;
import android.text.SpannableString;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns expression codes written as "[名称]" (e.g. "[微笑]") into the matching emoji characters.
 * Unknown codes and all other text stay as they are.
 */
public class ParseEmojiMsgUtil {

    /**
     * The name is one to four characters with no bracket inside. "[很长的名字啊]" is skipped, and in
     * "[[微笑]" the match starts at the inner bracket, so the result is "[" followed by the emoji.
     */
    private static final Pattern EXPRESSION = Pattern.compile("\\[([^\\[\\]]{1,4})\\]");
    /**
     * The table is filled once in the static block below. Keys match exactly, so "[ok]" does not
     * hit "OK".
     */
    private static final Map<String, String> EXPRESSIONS = new LinkedHashMap<>();

    static {
        EXPRESSIONS.put("微笑", "\uD83D\uDE42");
        EXPRESSIONS.put("大笑", "\uD83D\uDE04");
        EXPRESSIONS.put("哈哈", "\uD83D\uDE02");
        EXPRESSIONS.put("害羞", "\uD83D\uDE0A");
        EXPRESSIONS.put("色", "\uD83D\uDE0D");
        EXPRESSIONS.put("亲亲", "\uD83D\uDE18");
        EXPRESSIONS.put("馋", "\uD83D\uDE0B");
        EXPRESSIONS.put("酷", "\uD83D\uDE0E");
        EXPRESSIONS.put("汗", "\uD83D\uDE05");
        EXPRESSIONS.put("流泪", "\uD83D\uDE22");
        EXPRESSIONS.put("大哭", "\uD83D\uDE2D");
        EXPRESSIONS.put("生气", "\uD83D\uDE20");
        EXPRESSIONS.put("惊讶", "\uD83D\uDE2E");
        EXPRESSIONS.put("爱心", "\u2764");
        EXPRESSIONS.put("心碎", "\uD83D\uDC94");
        EXPRESSIONS.put("强", "\uD83D\uDC4D");
        EXPRESSIONS.put("弱", "\uD83D\uDC4E");
        EXPRESSIONS.put("OK", "\uD83D\uDC4C");
        EXPRESSIONS.put("鼓掌", "\uD83D\uDC4F");
        EXPRESSIONS.put("玫瑰", "\uD83C\uDF39");
        EXPRESSIONS.put("蛋糕", "\uD83C\uDF82");
        EXPRESSIONS.put("咖啡", "\u2615");
        EXPRESSIONS.put("啤酒", "\uD83C\uDF7A");
        EXPRESSIONS.put("饭", "\uD83C\uDF5A");
    }

    public static SpannableString getExpression(Context context, String text) {
        // Null text yields an empty SpannableString rather than null, so the result can be set on
        // a view directly.
        if (text == null) {
            return new SpannableString("");
        }
        Matcher matcher = EXPRESSION.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String emoji = EXPRESSIONS.get(matcher.group(1));
            // quoteReplacement keeps $ and \ literal. Example: "好[微笑][abc]" becomes "好", then the
            // character stored under 微笑, then "[abc]" unchanged.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(emoji != null ? emoji : matcher.group()));
        }
        matcher.appendTail(sb);
        return new SpannableString(sb.toString());
    }
}
