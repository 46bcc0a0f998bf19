// Stand-in for io.github.kexanie:MathView (io.github.kexanie.library.MathView): a WebView showing the given text with MathJax.
package io.github.kexanie.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.WebView;

public class MathView extends WebView {
    private String mText = "";
    private String mConfig = "";
    private String mHead = "";

    public MathView(Context context) { this(context, null); }

    public MathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public String getText() { return mText; }

    public void setText(String text) {
        mText = text == null ? "" : text;
        loadDataWithBaseURL("file:///android_asset/", "<html><head><script type=\"text/javascript\">" + mConfig
                + "</script><script type=\"text/javascript\" async src=\"https://cdn.jsdelivr.net/npm/mathjax@3/es5/tex-svg.js\"></script>"
                + mHead + "</head><body>" + mText + "</body></html>", "text/html", "utf-8", null);
    }

    public void config(String config) { mConfig = config == null ? "" : config; }

    /** Loads body with extra head content (styles, then scripts). */
    public void setEnhancedMatjaxText(String style, String script, String body) {
        mHead = (style == null ? "" : style) + (script == null ? "" : script);
        setText(body);
    }
}
