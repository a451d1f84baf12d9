/*
 * Turns a string into a SpannableString. If the string holds both "[URL]" and "[/URL]", the JSON
 * between them supplies "text", "url" and "color". The whole marker block is replaced by that
 * text, and the text gets three spans: one that opens the url on click, one that colors it and one
 * that turns off underlining. A string without both markers is parsed as HTML instead. The method
 * returns null for empty input, a null context or any exception, such as malformed JSON or a bad
 * color.
 */
package com.lz.localgamexjdhdzp.utils.html;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import java.net.URLDecoder;

import org.json.JSONObject;

public class HtmlTextUtil {

    /**
     * Example: for "ab[URL]{...}[/URL]cd" with text "xy", start is 2, the result reads "abxycd"
     * and the spans cover 2 to 4.
     */
    public static SpannableString getClickableSpan(Context context, String spanTextStr) {
        if (TextUtils.isEmpty(spanTextStr) || context == null) {
            return null;
        }
        SpannableString spanableInfo;
        try {
            String finalText = spanTextStr;
            if (finalText.contains("[URL]") && finalText.contains("[/URL]")) {
                // Only the first "[URL]" and the first "[/URL]" are used, so any later pairs stay
                // as literal text. If "[/URL]" comes before "[URL]", substring throws and the
                // catch returns null.
                int start = finalText.indexOf("[URL]");
                int end = finalText.indexOf("[/URL]");
                // Adding 5 skips the five characters of "[URL]", leaving only the JSON.
                final String urlInfo = finalText.substring(start + 5, end);
                JSONObject object = new JSONObject(urlInfo);
                String text = "";
                if (object.has("text")) {
                    text = object.getString("text");
                }
                String url = "";
                if (object.has("url")) {
                    url = object.getString("url");
                }
                // Blue is used when the JSON has no "color" key.
                String color = "#0000ff";
                if (object.has("color")) {
                    color = object.getString("color");
                }
                String leftStr = finalText.substring(0, start);
                // Adding 6 skips the six characters of "[/URL]".
                String rightStr = finalText.substring(end + 6);
                finalText = leftStr + text + rightStr;
                // The span goes where text was inserted, at the position "[URL]" began. An empty
                // text gives an empty span there.
                int spanableBegin = start;
                int spanableEnd = spanableBegin + text.length();
                spanableInfo = new SpannableString(finalText);
                spanableInfo.setSpan(new Clickable(context, url), spanableBegin, spanableEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (!TextUtils.isEmpty(color)) {
                    // The color is URL-decoded before parsing, so an encoded value like
                    // "%23ff0000" also works. An unparseable color throws, and the catch returns
                    // null.
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor(URLDecoder.decode(color)));
                    spanableInfo.setSpan(foregroundColorSpan, spanableBegin, spanableEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
                spanableInfo.setSpan(new NoUnderlineSpan(), spanableBegin, spanableEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                return spanableInfo;
            }
            return new SpannableString(Html.fromHtml(finalText));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Clears underlining on the paint for the range it covers.
     */
    public static class NoUnderlineSpan extends UnderlineSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }

    /**
     * Keeps the url for one link and opens it with an ACTION_VIEW intent when the span is clicked.
     */
    static class Clickable extends ClickableSpan implements View.OnClickListener {
        private String mStringurl;
        private Context context;

        public Clickable(Context context, final String mStringurl) {
            this.mStringurl = mStringurl;
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            try {
                if (context != null) {
                    TextUtils.isEmpty(mStringurl);
                }
                Intent intent = new Intent();
                // The url is URL-decoded before it becomes a Uri. A failure, such as having no
                // activity to handle the intent, is caught and printed.
                intent.setData(Uri.parse(URLDecoder.decode(mStringurl)));
                intent.setAction(Intent.ACTION_VIEW);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
