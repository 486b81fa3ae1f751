/*
 * Clickable text span whose color and underline come from its fields and whose clicks go to an
 * optional listener, plus a static helper that attaches given spans to regex matches in a
 * TextView's text.
 */
package com.dorridex.me.palmreader.widget;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkSpan extends ClickableSpan {


    private View.OnClickListener clickListener;
    private boolean underlined;
    private int textColor;

    /**
     * regexs[i] pairs with clickableSpans[i], so clickableSpans must be at least as long as regexs
     * or ArrayIndexOutOfBoundsException is thrown; LinkMovementMethod delivers taps to the spans,
     * and the transparent highlight hides the tap tint.
     */
    public static void bindLinks(TextView textView,String text,String[] regexs,ClickableSpan[] clickableSpans){
        textView.setClickable(true);
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableString span = new SpannableString(text);
        for (int i = 0; i < regexs.length;i++){
            ClickableSpan clickableSpan = clickableSpans[i];
            Pattern pattern = Pattern.compile(regexs[i]);
            Matcher matcher = pattern.matcher(span);
            while (matcher.find()){
                span.setSpan(clickableSpan,matcher.start(),matcher.end(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(span);
    }


    @Override
    public void onClick(View widget) {
        if (clickListener!=null){
            clickListener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(textColor);
        ds.setUnderlineText(underlined);
    }
}
