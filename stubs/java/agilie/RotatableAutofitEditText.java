// Stand-in for the Agilie RotatableAutofitEditText: an EditText that fits its text to its box and can follow the finger;
// it draws its text alone, with no edit-field background under it.
package agilie;

import android.content.Context;
import android.graphics.Typeface;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.EditText;

public class RotatableAutofitEditText extends EditText {

    private float maxTextSize;
    private boolean shouldTranslate;
    private float lastX, lastY;

    public RotatableAutofitEditText(Context context) {
        super(context);
        setBackground(null);
    }

    public void setMaxTextSize(float size) {
        maxTextSize = size;
        fit();
    }

    public void setShouldTranslate(boolean b) {
        shouldTranslate = b;
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);
        fit();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    // Largest size up to maxTextSize (px) at which the wrapped text fits the box inside the padding.
    private void fit() {
        int w = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int h = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        if (maxTextSize <= 0 || w <= 0 || h <= 0) {
            return;
        }
        TextPaint paint = new TextPaint(getPaint());
        float size = maxTextSize;
        paint.setTextSize(size);
        while (size > 1 && StaticLayout.Builder.obtain(getText(), 0, getText().length(), paint, w).build().getHeight() > h) {
            paint.setTextSize(--size);
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (shouldTranslate) {
            if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
                setX(getX() + e.getRawX() - lastX);
                setY(getY() + e.getRawY() - lastY);
            }
            lastX = e.getRawX();
            lastY = e.getRawY();
        }
        return super.onTouchEvent(e);
    }
}
