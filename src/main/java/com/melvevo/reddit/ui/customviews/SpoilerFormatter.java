package com.melvevo.reddit.ui.customviews;

import android.text.TextUtils;

import app.util.RedditUtils;
import text.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpoilerFormatter {

    private Pattern linkPattern = Pattern.compile("(?i)<a([^>]+)>(.*?)</a>");
    /**
     * Group 1 keeps the surrounding quotes of a double-quoted value, which is why the href list
     * below compares against quoted strings such as "/s".
     */
    private Pattern hrefPattern = Pattern.compile("\\s*(?i)href\\s*=\\s*(\"([^\"]*\")|'[^']*'|([^'\">\\s]+))");
    private Pattern titlePattern = Pattern.compile("\\s*(?i)title\\s*=\\s*(\"([^\"]*\")|'[^']*'|([^'\">\\s]+))");
    private Pattern spoilerPattern = Pattern.compile("(?i)<span class=\"md-spoiler-text\">(.*?)</span>");

    private Matcher linkMatcher;
    private Matcher hrefMatcher;
    private Matcher spoilerMatcher;
    private Matcher titleMatcher;

    private String replaceSpoilers(String cleanText) {
        spoilerMatcher = spoilerPattern.matcher(cleanText);
        // After each replacement the matcher is rebuilt on the new string, since the old one's
        // indices no longer apply; an empty span is skipped and left for the final pass in
        // formatSpoilers.
        while (spoilerMatcher.find()) {
            String spoilerText = spoilerMatcher.group(1);
            if (!TextUtils.isEmpty(spoilerText)) {
                String replace = "<a href=\"" + "spoilerreddit://" + "\">" + "{rs{ " + spoilerText + " }re}" + "</a>";
                cleanText = cleanText.substring(0, spoilerMatcher.start()) + replace + cleanText.substring(spoilerMatcher.end());
                spoilerMatcher = spoilerPattern.matcher(cleanText);
            }
        }

        linkMatcher = linkPattern.matcher(cleanText);
        while (linkMatcher.find()) {
            String inner = linkMatcher.group(1);
            String text = linkMatcher.group(2);
            if (!TextUtils.isEmpty(text)) {
                hrefMatcher = hrefPattern.matcher(inner);
                titleMatcher = titlePattern.matcher(inner);

                String title = "";
                // The last title attribute wins, and its first and last characters are cut off as
                // quotes.
                while (titleMatcher.find()) {
                    title = titleMatcher.group(1);
                    // Remove quotes
                    if (title.length() > 1) {
                        title = title.substring(1, title.length() - 1);
                    }
                }

                String alt = "Spoiler ";
                if (!TextUtils.isEmpty(title)) {
                    alt = text + " ";
                    text = title;
                }

                String replace = "{ls{" + text + "{le{" + alt + "{te{";

                while (hrefMatcher.find()) {
                    String href = hrefMatcher.group(1);
                    if ("\"/spoiler\"".equals(href)
                            || "\"/spoilers\"".equals(href)
                            || "\"/s\"".equals(href)
                            || "\"/sp\"".equals(href)
                            || "\"#s\"".equals(href)
                            || "\"#b\"".equals(href)
                            || "\"#g\"".equals(href)
                            || "\"#p\"".equals(href)
                            || "\"#spoilers\"".equals(href)
                            || "\"#spoiler\"".equals(href)
                            || "\"/a\"".equals(href)
                            || "\"/m\"".equals(href)
                            ) {
                        cleanText = cleanText.substring(0, linkMatcher.start()) + replace + "{ss{ " + text + " }se}" + cleanText.substring(linkMatcher.end());
                        linkMatcher = linkPattern.matcher(cleanText);
                    }
                }
            }
        }

        return cleanText;
    }

    public List<String> splitTables(String cleanText) {
        List<String> cleanTexts = new ArrayList<>();

        // Example: intro<table>a</table>outro gives [intro, <table>a</table>, outro]; text that
        // ends right after </table> adds nothing after it, because split drops the trailing empty
        // string.
        if (cleanText.contains("<table>")) {
            String[] subtexts = cleanText.split("<table>");

            int count = 0;
            String first = subtexts[0].trim();
            if (!first.startsWith("<table>")) {
                cleanTexts.add(first);
                count = 1;
            }

            for (int i = count; i < subtexts.length; i++) {
                String subText = subtexts[i];
                String[] tableText = subText.split("</table>");
                String tableHtml = "<table>" + tableText[0] + "</table>";
                cleanTexts.add(tableHtml);

                if (tableText.length > 1) {
                    cleanTexts.add(tableText[1]);
                }
            }

        } else {
            cleanTexts.add(cleanText);
        }

        return cleanTexts;
    }

    public String formatSpoilers(String text) {
        String stripped = StringUtils.unescapeHtml(text);

        String converted = RedditUtils.convertMarkdownToHtml(stripped);

        String result = replaceSpoilers(converted);

        // Strikethrough tags become markers only after replaceSpoilers, and the link markers are
        // expanded last so the link loop never sees them as anchors.
        result = result.replace("<del>", "{ds{")
                .replace("</del>", "}de}");

        result = result.replace("{ls{", "<a href=\"spoiler://")
                .replace("{le{", "\">")
                .replace("{te{", "</a>");

        // Catches spoiler spans the earlier pattern skipped, such as empty ones or ones spanning a
        // line break, since the pattern's . does not match newlines.
        result = result.replace(" class=\"md-spoiler-text\">", "><a href=\"spoilerreddit://\"/>");

        return result;
    }
}
