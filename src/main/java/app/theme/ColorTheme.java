/*
 * Holds a colour theme as two theme numbers and eight packed ARGB colours, and converts it between
 * a comma-separated value string, a map of query parameters and a URL. Every constructor parses
 * the value string first; the map constructor then overrides fields from whichever query keys are
 * present and parse. toValueString writes the layout parseValues reads, and toUrl writes the keys
 * the map constructor looks up. Fields the input does not reach keep their declared initial
 * values.
 */
package app.theme;

import android.graphics.Color;
import android.text.TextUtils;

import com.melvevo.reddit.aa.Theme;

import text.StringUtils;

import java.util.Map;

public class ColorTheme {
    /**
     * Initial values stand until parseValues or a query key replaces them; for example, when the
     * value string has only two tokens every colour keeps its value from here.
     */
    public int baseTheme = 0;
    public int toolbarTheme = 200;
    public int primaryColor = -1;
    public int accentColor = -1;
    public int highlightColor = -100000000;
    public int titleColor = -100000000;

    public int readColor = -100000000;
    public int stickyColor = -100000000;
    public int bodyColor = -100000000;
    public int linkColor = -100000000;

    /**
     * Set only by the Theme and map constructors; toUrl leaves it out when empty.
     */
    public String name = "";
    /**
     * Kept as passed, even after the map constructor overrides fields, so it can differ from what
     * toValueString returns.
     */
    public String value;

    /**
     * theme.value goes straight to split, so a null value throws NullPointerException.
     */
    public ColorTheme(Theme theme) {
        this.name = theme.name;
        this.value = theme.value;
        this.parseValues(theme.value);
    }

    public ColorTheme(String value) {
        this.value = value;
        this.parseValues(value);
    }

    /**
     * Example: value "1,2" with query base=3 gives baseTheme 3 and toolbarTheme 2, because the
     * string is parsed first. A bad token in value throws out of the constructor, while a bad
     * query entry is skipped without notice.
     */
    public ColorTheme(Map<String, String> query, String value) {
        this.value = value;
        this.parseValues(value);

        if (query.get("name") != null) {
            try {
                this.name = StringUtils.decode(query.get("name"));
            } catch (Exception ignored) {
            }
        }

        if (query.get("base") != null) {
            try {
                // A non-numeric entry throws NumberFormatException here, which is caught, so the
                // field keeps the number from the value string.
                this.baseTheme = Integer.valueOf(query.get("base"));
            } catch (Exception ignored) {
            }
        }

        if (query.get("toolbar") != null) {
            try {
                this.toolbarTheme = Integer.valueOf(query.get("toolbar"));
            } catch (Exception ignored) {
            }
        }

        if (query.get("primary") != null) {
            try {
                // Query values carry bare hex; with '#' added, Color.parseColor accepts six or
                // eight digits and throws IllegalArgumentException otherwise, which leaves the
                // field unchanged.
                this.primaryColor = Color.parseColor("#" + query.get("primary"));
            } catch (Exception ignored) {
            }
        }

        if (query.get("accent") != null) {
            try {
                this.accentColor = Color.parseColor("#" + query.get("accent"));
            } catch (Exception ignored) {
            }
        }

        if (query.get("highlight") != null) {
            try {
                this.highlightColor = Color.parseColor("#" + query.get("highlight"));
            } catch (Exception ignored) {
            }
        }

        if (query.get("title") != null) {
            try {
                this.titleColor = Color.parseColor("#" + query.get("title"));
            } catch (Exception ignored) {
            }
        }

        if (query.get("read") != null) {
            try {
                this.readColor = Color.parseColor("#" + query.get("read"));
            } catch (Exception ignored) {
            }
        }

        if (query.get("sticky") != null) {
            try {
                this.stickyColor = Color.parseColor("#" + query.get("sticky"));
            } catch (Exception ignored) {
            }
        }

        if (query.get("body") != null) {
            try {
                this.bodyColor = Color.parseColor("#" + query.get("body"));
            } catch (Exception ignored) {
            }
        }

        if (query.get("link") != null) {
            try {
                this.linkColor = Color.parseColor("#" + query.get("link"));
            } catch (Exception ignored) {
            }
        }
    }

    // Comma-separated: base theme, toolbar theme, then the colours as hex without '#'.
    private void parseValues(String values) {
        // Tokens past index 9 are ignored, and missing trailing ones leave their fields untouched;
        // a malformed token throws, with the earlier fields already assigned.
        String[] tokens = values.split(",");
        for (int i = 0; i < tokens.length; i++) {
            // Example: "1,2,ff000000" sets baseTheme 1, toolbarTheme 2 and primaryColor to opaque
            // black, 0xff000000, and nothing else.
            switch (i) {
                case 0: {
                    this.baseTheme = Integer.valueOf(tokens[0]);
                    break;
                }
                case 1: {
                    this.toolbarTheme = Integer.valueOf(tokens[1]);
                    break;
                }
                case 2: {
                    this.primaryColor = Color.parseColor("#" + tokens[2]);
                    break;
                }
                case 3: {
                    this.accentColor = Color.parseColor("#" + tokens[3]);
                    break;
                }
                case 4: {
                    this.highlightColor = Color.parseColor("#" + tokens[4]);
                    break;
                }
                case 5: {
                    this.titleColor = Color.parseColor("#" + tokens[5]);
                    break;
                }
                case 6: {
                    this.readColor = Color.parseColor("#" + tokens[6]);
                    break;
                }
                case 7: {
                    this.stickyColor = Color.parseColor("#" + tokens[7]);
                    break;
                }
                case 8: {
                    this.bodyColor = Color.parseColor("#" + tokens[8]);
                    break;
                }
                case 9: {
                    this.linkColor = Color.parseColor("#" + tokens[9]);
                    break;
                }
            }
        }
    }

    /**
     * The field order must stay in step with the indices in parseValues. The name is not written.
     * Colours are written as eight hex digits, so -1 becomes "ffffffff", which parses back to -1.
     */
    public String toValueString() {
        String value = "";

        value += baseTheme;
        value += ",";
        value += toolbarTheme;
        value += ",";
        // %08x prints an int's two's-complement bits, so the alpha byte survives: 0xff112233
        // becomes "ff112233", which parseColor reads back to the same value.
        value += String.format("%08x", primaryColor);
        value += ",";
        value += String.format("%08x", accentColor);
        value += ",";
        value += String.format("%08x", highlightColor);

        value += ",";
        value += String.format("%08x", titleColor);
        value += ",";
        value += String.format("%08x", readColor);
        value += ",";
        value += String.format("%08x", stickyColor);
        value += ",";
        value += String.format("%08x", bodyColor);
        value += ",";
        value += String.format("%08x", linkColor);

        return value;
    }

    /**
     * Same field order as toValueString, each under the key the map constructor reads; the map
     * constructor passes name through StringUtils.decode.
     */
    public String toUrl() {
        String url = "http://app.example/themes?";
        url += "base=";
        url += baseTheme;
        url += "&";
        url += "toolbar=";
        url += toolbarTheme;
        url += "&";
        url += "primary=";
        url += String.format("%08x", primaryColor);
        url += "&";
        url += "accent=";
        url += String.format("%08x", accentColor);
        url += "&";
        url += "highlight=";
        url += String.format("%08x", highlightColor);

        url += "&";
        url += "title=";
        url += String.format("%08x", titleColor);
        url += "&";
        url += "read=";
        url += String.format("%08x", readColor);
        url += "&";
        url += "sticky=";
        url += String.format("%08x", stickyColor);
        url += "&";
        url += "body=";
        url += String.format("%08x", bodyColor);
        url += "&";
        url += "link=";
        url += String.format("%08x", linkColor);

        if (!TextUtils.isEmpty(name)) {
            url += "&";
            url += "name=";
            // Only spaces are replaced; other characters in the name go into the URL as they are.
            url += name.replace(" ", "+");
        }

        return url;
    }
}
