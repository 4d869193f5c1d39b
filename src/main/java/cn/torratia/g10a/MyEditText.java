/*
 * An EditText that scrolls its enclosing ScrollView to move the field toward the vertical middle
 * when it gains focus or is tapped while focused, then scrolls back by the same amount when it
 * loses focus or back is pressed. mScroll records whether the offset is currently applied, and
 * doScroll flips it on every call. The grandparent view must be a ScrollView.
 */
package cn.torratia.g10a;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

public class MyEditText extends EditText implements View.OnFocusChangeListener {

    private ScrollView mScrollView;

    private boolean mScroll = false;
    
    private boolean mFocus = false;
    
    /**
     * Pixels last scrolled by; undoing means scrolling by its negative.
     */
    private int mScrollOffset = 0;

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnFocusChangeListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The cast requires the field to sit in a single container directly inside a ScrollView;
        // any other parent chain throws ClassCastException.
        mScrollView = (ScrollView) getParent().getParent();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_BACK:
            if(mScroll){
                doScroll(-mScrollOffset);
                mScroll = false;
            }
            break;
        }
        return super.dispatchKeyEventPreIme(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        mFocus = hasFocus;
        if(mScrollView != null){
            if(!hasFocus){
                if(mScroll){
                    doScroll(-mScrollOffset);
                }
            } else{
                int[] location = new int[2];

                v.getLocationOnScreen(location);

                // Field top at 900 px on screen with a scroll view 1000 px high gives 900 - 500 -
                // 28 = 372, scrolling down 372 px.
                mScrollOffset = location[1] - mScrollView.getMeasuredHeight() / 2 - 28;

                doScroll(mScrollOffset);
            }
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
            // The offset is only applied when not already applied, so repeated taps do not stack
            // scrolls.
            if (!mScroll && mFocus && mScrollView != null) {
                int[] location = new int[2];

                getLocationOnScreen(location);
                
                mScrollOffset = location[1] - mScrollView.getMeasuredHeight() / 2 - 28;

                doScroll(mScrollOffset);
            }
            break;
        }
        return super.onTouchEvent(event);
    }

    private void doScroll(final int offset) {
        // Posted, so smoothScrollBy runs after the current event; mScroll flips at once, before
        // the scroll happens.
        post(new Runnable() {
            public void run() {
                if (mScrollView != null) {
                    mScrollView.smoothScrollBy(0, offset);
                }
            }
        });
        mScroll = !mScroll;
    }
}
