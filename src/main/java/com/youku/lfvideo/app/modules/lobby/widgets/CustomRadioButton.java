/*
 * A RadioButton whose top or bottom compound drawable is built in XML from two plain drawables, a
 * default one and a pressed one. They are combined into a state list and sized from a fixed height
 * attribute. The constructor reads the attributes, derives the icon height from the space left
 * after the text and paddings, and places the icon according to the direction attribute.
 */
package com.youku.lfvideo.app.modules.lobby.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RadioButton;

import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.lfvideo.core.R;

public class CustomRadioButton extends RadioButton {
    public CustomRadioButton(Context context) {
        this(context, null);
    }

    public CustomRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CustomRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        Drawable defaultDrawable = null;
        Drawable pressedDrawable = null;
        float scale = 1.f;
        int selfHeight = 0;
        // With no attributes nothing is read and no compound drawable is set.
        if (attrs != null) {
            final TypedArray a = getContext().obtainStyledAttributes(attrs,
                    R.styleable.CustomRadioButton);
            // -1 stands for an absent attribute, and only ids above zero are loaded below.
            int defaultDrawableId = a.getResourceId(R.styleable.CustomRadioButton_defaultDrawable, -1);
            int pressedDrawableId = a.getResourceId(R.styleable.CustomRadioButton_pressedDrawable, -1);
            // scale is the icon's width-to-height ratio; selfHeight is given in dp and converted
            // to pixels.
            scale = a.getFloat(R.styleable.CustomRadioButton_scale, 1);
            selfHeight = UIUtil.dip2px(a.getInteger(R.styleable.CustomRadioButton_selfHeight, 0));
            TypedValue typedValue = new TypedValue();
            a.getValue(R.styleable.CustomRadioButton_direction, typedValue);
            // Direction values 0 and 1 map to TOP and BOTTOM. Any other value keeps the TOP
            // default from the field initializer, which runs after super() and before this body.
            switch (typedValue.data) {
                case 0:
                    mDirection = Direction.TOP;
                    break;
                case 1:
                    mDirection = Direction.BOTTOM;
                    break;
            }

            // Each drawable must have a single state because this view builds its own
            // StateListDrawable from the pair.
            if (defaultDrawableId > 0) {
                defaultDrawable = getResources().getDrawable(defaultDrawableId);
                if (defaultDrawable instanceof StateListDrawable) {
                    throw new IllegalArgumentException("Attribute[CustomRadioButton_defaultDrawable]'s type must be not StateListDrawable.");
                }
            }
            if (pressedDrawableId > 0) {
                pressedDrawable = getResources().getDrawable(pressedDrawableId);
                if (pressedDrawable instanceof StateListDrawable) {
                    throw new IllegalArgumentException("Attribute[CustomRadioButton_pressedDrawable]'s type must be not StateListDrawable.");
                }
            }

            a.recycle();
        }

        // The icon height is what remains of selfHeight after one line of text, the drawable
        // padding and the vertical padding. Example: selfHeight 150px, text 42px, drawable padding
        // 6px and no padding give 102px high and, with scale 1.5, 153px wide.
        if (defaultDrawable != null && pressedDrawable != null) {
            int drawableHeight = selfHeight
                    - (int) UIUtil.getFontHeightOnlyText(getTextSize())
                    - getCompoundDrawablePadding()
                    - getPaddingBottom()
                    - getPaddingTop();
            StateListDrawable stateListDrawable = new StateListDrawable();
            // When enabled, the pressed and checked states show the pressed drawable. The empty
            // state set matches everything else and is added last because a StateListDrawable uses
            // the first matching entry.
            stateListDrawable.addState(new int[] {android.R.attr.state_enabled, android.R.attr.state_pressed}, pressedDrawable);
            stateListDrawable.addState(new int[] {android.R.attr.state_enabled, android.R.attr.state_checked}, pressedDrawable);
            stateListDrawable.addState(new int[] {}, defaultDrawable);
            stateListDrawable.setBounds(0, 0, (int) (drawableHeight * scale), drawableHeight);

            switch (mDirection) {
                case TOP:
                    setCompoundDrawables(null, stateListDrawable, null, null);
                    break;
                case BOTTOM:
                    setCompoundDrawables(null, null, null, stateListDrawable);
                    break;
            }
        }
    }

    private Direction mDirection = Direction.TOP;

    private enum Direction {
        TOP,
        BOTTOM
    }

}
