/*
 * Replaces :alias: tokens in text with emoji characters from a fixed table held by one shared
 * instance. parseEmoji runs one regex over the text, looks up each captured alias and rebuilds the
 * string, writing the whole token back when the alias is not in the table.
 */
package com.common.utils.emoji;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns emoji aliases written as ":name:" (e.g. ":smile:") into the emoji characters. Unknown
 * aliases and all other text stay as they are.
 */
public class EmojiParser {

    private static EmojiParser instance;
    /**
     * An alias may hold only lowercase letters, digits, underscore, plus and hyphen, so ":Smile:"
     * and ": smile:" never match. The plus sign is what lets "+1" match.
     */
    private static final Pattern ALIAS = Pattern.compile(":([a-z0-9_+\\-]+):");
    private final Map<String, String> emojis = new LinkedHashMap<>();

    private EmojiParser() {
        emojis.put("smile", "\uD83D\uDE04");
        emojis.put("laughing", "\uD83D\uDE06");
        emojis.put("joy", "\uD83D\uDE02");
        emojis.put("blush", "\uD83D\uDE0A");
        emojis.put("wink", "\uD83D\uDE09");
        emojis.put("heart_eyes", "\uD83D\uDE0D");
        emojis.put("kissing_heart", "\uD83D\uDE18");
        emojis.put("yum", "\uD83D\uDE0B");
        emojis.put("sunglasses", "\uD83D\uDE0E");
        emojis.put("sweat_smile", "\uD83D\uDE05");
        emojis.put("cry", "\uD83D\uDE22");
        emojis.put("sob", "\uD83D\uDE2D");
        emojis.put("angry", "\uD83D\uDE20");
        emojis.put("open_mouth", "\uD83D\uDE2E");
        emojis.put("heart", "\u2764");
        emojis.put("thumbsup", "\uD83D\uDC4D");
        // This is a second key for the same character as thumbsup. Keys are unique, but values may
        // repeat.
        emojis.put("+1", "\uD83D\uDC4D");
        emojis.put("thumbsdown", "\uD83D\uDC4E");
        emojis.put("ok_hand", "\uD83D\uDC4C");
        emojis.put("clap", "\uD83D\uDC4F");
        emojis.put("pray", "\uD83D\uDE4F");
        emojis.put("fire", "\uD83D\uDD25");
        emojis.put("tada", "\uD83C\uDF89");
        emojis.put("rice", "\uD83C\uDF5A");
        emojis.put("ramen", "\uD83C\uDF5C");
        emojis.put("cake", "\uD83C\uDF70");
        emojis.put("coffee", "\u2615");
        emojis.put("beer", "\uD83C\uDF7A");
    }

    /**
     * The instance is created on first use. The method is synchronized so that two first calls
     * cannot build two tables.
     */
    public static synchronized EmojiParser getInstance(Context context) {
        if (instance == null) {
            instance = new EmojiParser();
        }
        return instance;
    }

    public String parseEmoji(String text) {
        // Without a colon no alias can match, so the same string, or null, comes back without a
        // regex pass.
        if (text == null || text.indexOf(':') < 0) {
            return text;
        }
        Matcher matcher = ALIAS.matcher(text);
        StringBuffer sb = new StringBuffer();
        // Matches never overlap. In ":smile:smile:" only the first ":smile:" is replaced, because
        // its closing colon is already used when the scan resumes.
        while (matcher.find()) {
            String emoji = emojis.get(matcher.group(1));
            // quoteReplacement keeps any $ or \ in the replacement literal. Example: "hi :smile:
            // :foo:" becomes "hi ", then the character stored under smile, then " :foo:".
            matcher.appendReplacement(sb, Matcher.quoteReplacement(emoji != null ? emoji : matcher.group()));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }
}
