// Stand-in for the native snudown library (its JNI part cannot load on the JVM): renders Markdown to HTML with commonmark, tables and strikethrough, raw HTML escaped.
// It replaces src/main/java/com/melvevo/androidsnudown/Snudown.java, which stays out of the build; it lives in this folder so that the
// compiler's exclude of that path does not also exclude it.
package com.melvevo.androidsnudown;

import org.commonmark.Extension;
import org.commonmark.ext.gfm.strikethrough.StrikethroughExtension;
import org.commonmark.ext.gfm.tables.TablesExtension;
import org.commonmark.parser.Parser;
import org.commonmark.renderer.html.HtmlRenderer;

import java.util.Arrays;
import java.util.List;

public class Snudown {
    private static final List<Extension> EXTENSIONS = Arrays.asList(TablesExtension.create(), StrikethroughExtension.create());
    private static final Parser PARSER = Parser.builder().extensions(EXTENSIONS).build();
    private static final HtmlRenderer RENDERER = HtmlRenderer.builder().extensions(EXTENSIONS).escapeHtml(true).build();

    public static String markdown(String text) {
        return RENDERER.render(PARSER.parse(text));
    }
}
