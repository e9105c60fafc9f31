// Stand-in for vercodeedittext's VerificationCodeEditText: an EditText of a fixed number of figures, each underlined, that reports changes and completion.
package com.jkb.vcedittext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Limits input to the figure count and draws an underline for each figure, with the next empty one
 * in the selected colour and background. It reports each change, and reports completion once the
 * text fills every figure.
 */
public class VerificationCodeEditText extends AppCompatEditText {
    private final Paint paint = new Paint();
    private int figures = 4, margin, selectedColor = 0xFF3F51B5, normalColor = 0xFFBDBDBD, lineHeight = 2, selectedBackground;
    private VerificationAction.OnVerificationCodeChangedListener listener;

    public VerificationCodeEditText(Context context) { this(context, null); }

    public VerificationCodeEditText(Context context, AttributeSet attrs) {
        // XML attributes reach only the EditText; unlike the library, the figure count, colours
        // and margins are not read from them.
        super(context, attrs);
        setFigures(figures);
    }

    public void setFigures(int figures) {
        this.figures = figures;
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(figures)});
        invalidate();
    }

    public void setVerCodeMargin(int margin) { this.margin = margin; invalidate(); }
    public void setBottomSelectedColor(int color) { selectedColor = resolve(color); invalidate(); }
    public void setBottomNormalColor(int color) { normalColor = resolve(color); invalidate(); }
    public void setBottomLineHeight(int height) { lineHeight = height; invalidate(); }
    public void setSelectedBackgroundColor(int color) { selectedBackground = resolve(color); invalidate(); }

    /** The callers pass colour resource ids (@ColorRes). */
    private int resolve(int colorRes) { return getContext().getColor(colorRes); }

    public void setOnVerificationCodeChangedListener(VerificationAction.OnVerificationCodeChangedListener l) { listener = l; }

    public void showKeyBoard(Context context) {
        requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (listener == null) return;
        listener.onVerCodeChanged(getText(), start, lengthBefore, lengthAfter);
        if (getText() != null && getText().length() == figures) listener.onInputCompleted(getText());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = (getWidth() - getPaddingLeft() - getPaddingRight() - margin * (figures - 1f)) / figures;
        int filled = getText() == null ? 0 : getText().length();
        for (int i = 0; i < figures; i++) {
            float left = getPaddingLeft() + i * (w + margin) + getScrollX();
            if (i == filled && selectedBackground != 0) {
                paint.setColor(selectedBackground);
                canvas.drawRect(left, getPaddingTop(), left + w, getHeight() - getPaddingBottom(), paint);
            }
            paint.setColor(i == filled ? selectedColor : normalColor);
            canvas.drawRect(left, getHeight() - lineHeight, left + w, getHeight(), paint);
        }
        super.onDraw(canvas);
    }
}
