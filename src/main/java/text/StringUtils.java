/*
 * Null-tolerant string helpers: capitalizing the first code point, checking for any or none of a
 * set of chars with surrogate pairs handled, bounded or unbounded literal replacement, and
 * case-insensitive prefix tests via RegionMatcher. It also cuts a string before a delimiter and
 * wraps jsoup entity unescaping and UTF-8 URL decoding.
 */
package text;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.jsoup.parser.Parser;

public class StringUtils {

    public static String capitalizeFirst(String str) {
        int strLen;
        // Null and empty input are returned unchanged, and the same instance comes back when the
        // first code point is already title case, e.g. "Hello".
        if (str != null && (strLen = str.length()) != 0) {
            final int firstCodepoint = str.codePointAt(0);
            final int newCodePoint = Character.toTitleCase(firstCodepoint);
            if (firstCodepoint == newCodePoint) {
                // already capitalized
                return str;
            }

            final int[] newCodePoints = new int[strLen]; // cannot be longer than the char array
            int outOffset = 0;
            newCodePoints[outOffset++] = newCodePoint; // copy the first codepoint
            // Starting after the one or two chars of the first code point, each remaining code
            // point is copied, so "hello" becomes "Hello".
            for (int inOffset = Character.charCount(firstCodepoint); inOffset < strLen; ) {
                final int codepoint = str.codePointAt(inOffset);
                newCodePoints[outOffset++] = codepoint; // copy the remaining ones
                inOffset += Character.charCount(codepoint);
            }
            return new String(newCodePoints, 0, outOffset);
        }
        return str;
    }

    public static boolean containsAny(CharSequence cs, char... searchChars) {
        // A null or empty sequence, or a null or empty search array, means nothing can be found.
        if (isEmpty(cs) || searchChars == null || searchChars.length == 0) {
            return false;
        } else {
            int csLength = cs.length();
            int searchLength = searchChars.length;
            int csLast = csLength - 1;
            int searchLast = searchLength - 1;

            for(int i = 0; i < csLength; ++i) {
                char ch = cs.charAt(i);

                for(int j = 0; j < searchLength; ++j) {
                    if (searchChars[j] == ch) {
                        // A high surrogate counts only if it is the last search char or the next
                        // search char equals the next text char. For example, text "abc" with
                        // 'x','c' returns true at i = 2.
                        if (!Character.isHighSurrogate(ch)) {
                            return true;
                        }

                        if (j == searchLast) {
                            return true;
                        }

                        if (i < csLast && searchChars[j + 1] == cs.charAt(i + 1)) {
                            return true;
                        }
                    }
                }
            }

            return false;
        }
    }

    public static boolean containsNone(CharSequence cs, char... invalidChars) {
        // Null text or a null char array returns true, unlike containsAny, which returns false for
        // null text; the surrogate rule mirrors containsAny.
        if (cs != null && invalidChars != null) {
            int strSize = cs.length();
            int strIndex = strSize - 1;
            int validSize = invalidChars.length;

            for(int i = 0; i < strSize; ++i) {
                char ch = cs.charAt(i);

                for(int j = 0; j < validSize; ++j) {
                    if (invalidChars[j] == ch) {
                        if (Character.isHighSurrogate(ch)) {
                            if (j == validSize - 1) {
                                return false;
                            }

                            if (i < strIndex && invalidChars[j + 1] == cs.charAt(i + 1)) {
                                return false;
                            }
                        } else {
                            return false;
                        }
                    }
                }
            }
        }

        return true;
    }

    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    public static String replace(final String text, final String searchString, final String replacement) {
        // A max of -1 means no limit.
        return replaceLimited(text, searchString, replacement, -1);
    }
    public static String replaceLimited(final String text, final String searchString, final String replacement, final int max) {
        return replaceImpl(text, searchString, replacement, max, false);
    }
    private static String replaceImpl(final String text, final String searchString,
                                      final String replacement, int maxReplaces, final boolean ignoreCase) {
        // A max of 0, null or empty text or search string, or a null replacement returns the text
        // unchanged.
        if (isEmpty(text) || isEmpty(searchString) || replacement == null || maxReplaces == 0) {
            return text;
        }

        String searchText = text;
        String searchString0 = searchString;
        if (ignoreCase) {
            searchText = text.toLowerCase();
            searchString0 = searchString.toLowerCase();
        }

        int start = 0;
        int end = searchText.indexOf(searchString0, 0);
        if (end == -1) {
            return text;
        }

        final int replLength = searchString0.length();
        int increase = replacement.length() - replLength;
        increase = Math.max(increase, 0);
        // Capacity guess: the extra length per replacement (never negative) times 16 when
        // unlimited, else times the max capped at 64. Replacing "-" with "--" in "a-b-c" unlimited
        // gives 5 + 16 = 21.
        increase *= maxReplaces < 0 ? 16 : maxReplaces > 64 ? 64 : maxReplaces;

        final StringBuilder buf = new StringBuilder(text.length() + increase);
        while (end != -1) {
            buf.append(text, start, end).append(replacement);
            // Searching resumes after the whole match, so matches never overlap: replacing "aa"
            // with "b" in "aaa" gives "ba".
            start = end + replLength;
            // A negative max never reaches 0 here, so every match is replaced.
            if (--maxReplaces == 0) {
                break;
            }
            end = searchText.indexOf(searchString0, start);
        }
        buf.append(text, start, text.length());
        return buf.toString();
    }

    private static boolean startsWith(CharSequence str, CharSequence prefix, boolean ignoreCase) {
        if (str != null && prefix != null) {
            return prefix.length() > str.length() ? false : RegionMatcher.regionMatches(str, ignoreCase, 0, prefix, 0, prefix.length());
        } else {
            // Two nulls count as a match; exactly one null does not.
            return str == null && prefix == null;
        }
    }
    public static boolean startsWithIgnoreCase(CharSequence str, CharSequence prefix) {
        return startsWith(str, prefix, true);
    }

    public static String substringBefore(String str, String delimiter) {
        if (!isEmpty(str) && delimiter != null) {
            // An empty delimiter yields "", and a delimiter that is not found yields the whole
            // string; null or empty str and a null delimiter return str as is.
            if (delimiter.isEmpty()) {
                return "";
            } else {
                int index = str.indexOf(delimiter);
                return index == -1 ? str : str.substring(0, index);
            }
        } else {
            return str;
        }
    }

    /**
     * Replaces HTML entities ("&amp;amp;", "&amp;gt;", ...) with their characters. Null stays null.
     */
    public static String unescapeHtml(String text) {
        return text == null ? null : Parser.unescapeEntities(text, false);
    }

    public static String decode(String text) throws UnsupportedEncodingException {
        // UTF-8 URL decoding turns '+' into a space and %XX escapes into characters.
        return URLDecoder.decode(text, "UTF-8");
    }
}
