/*
 * Draws the index letters in equal slots down the view's height and maps the Y of each touch back
 * to a slot, so drawing and hit-testing share the same division. The field choose links the two:
 * dispatchTouchEvent sets it and calls invalidate, and onDraw paints that slot in the highlight
 * colour and bold. The listener and the overlay are told only when the finger moves onto a
 * different letter. Lifting or cancelling the gesture clears the highlight and hides the overlay.
 */
package cn.evmerix.xisitang.view.selectPeopleView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Vertical A–Z and # index bar. Touching or sliding over a letter reports it to the listener,
 * highlights it and shows it in the overlay TextView set with setTextView.
 */
public class SideBar extends View {
    /**
     * Array order is the top-to-bottom order on screen, and a touch index is used directly as a
     * position in this array: 27 slots, with "#" in slot 0.
     */
    public static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private OnTouchingLetterChangedListener listener;
    private TextView mTextDialog;
    /**
     * -1 matches no slot, so nothing is highlighted, and the next touch on any letter counts as a
     * change.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
        // 11sp is converted to pixels here, so the letter size follows the device's font scale.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    public void setTextView(TextView textDialog) {
        mTextDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        // Before layout the height is 0, which would put every letter in a zero-height slot, so
        // nothing is drawn.
        if (height == 0) return;
        float single = (float) height / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#4089FF") : Color.parseColor("#666666"));
            paint.setFakeBoldText(i == choose);
            // drawText places text on its baseline, so the slot centre is moved down by a third of
            // the text size to centre the glyph roughly. With a height of 540, each slot is 20,
            // and letter 0 sits at 10 + textSize/3.
            canvas.drawText(LETTERS[i], getWidth() / 2f, single * i + single / 2 + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // With a height of 540 and y = 100: 100/540*27 = 5.0, giving "E". A touch slightly above
        // the top (y = -10) gives -0.5, which the int cast truncates to 0, giving "#". A touch
        // below the bottom gives 27 or more and fails the range check below.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        // This is tested before the range check, so lifting the finger clears the highlight even
        // outside the bar.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (mTextDialog != null) mTextDialog.setVisibility(View.INVISIBLE);
            invalidate();
            return true;
        }
        // Repeated move events inside one slot fire nothing, so the listener hears each letter
        // once per entry.
        if (index != choose && index >= 0 && index < LETTERS.length) {
            choose = index;
            if (listener != null) listener.onTouchingLetterChanged(LETTERS[index]);
            if (mTextDialog != null) {
                mTextDialog.setText(LETTERS[index]);
                mTextDialog.setVisibility(View.VISIBLE);
            }
            invalidate();
        }
        // Returning true for ACTION_DOWN keeps the rest of the gesture coming to this view.
        return true;
    }
}
