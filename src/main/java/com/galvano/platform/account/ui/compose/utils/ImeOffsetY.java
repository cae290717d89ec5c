/*
 * Holds a vertical offset in Dp for shifting a text field, probably when the keyboard opens.
 * caculatHeight_YgX7TsA works out the new offset from the field height and Y position. Callers can
 * read the offset or reset it through the getter and setter.
 */
package com.galvano.platform.account.ui.compose.utils;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.compose.ui.unit.Dp;

import com.galvano.platform.common.log.JoypleLogger;

@StabilityInferred(parameters = 0)
public final class ImeOffsetY {
    public static final int $stable = 8;

    private float offsetY = Dp.constructor_impl((float) 0);

    public final void caculatHeight_YgX7TsA(float customTextFieldHeight, float textFieldY) {
        float offsetHeight = Dp.constructor_impl(customTextFieldHeight - textFieldY);
        JoypleLogger.d("CustomTextField Height: " + Dp.toString_impl(customTextFieldHeight) + " , TextField Y: " + Dp.toString_impl(textFieldY) + ", Caculated Height: " + Dp.toString_impl(offsetHeight));
        // A height of zero or less resets the offset to 0. From a non-negative offset the result
        // is minus the gap, so height 300 and Y 100 gives -200. From a negative offset the gap is
        // subtracted again, so -200 with height 300 and Y 250 becomes -250.
        this.offsetY = Dp.compareTo_0680j_4_2(customTextFieldHeight, (float) 0) <= 0 ? Dp.constructor_impl(0) : (Dp.compareTo_0680j_4_2(this.offsetY, (float) 0) >= 0 ? Dp.compareTo_0680j_4_2(offsetHeight, (float) 0) > 0 ? Dp.constructor_impl(-offsetHeight) : Dp.constructor_impl(0) : Dp.constructor_impl(this.offsetY - offsetHeight));
    }

    public final float getOffsetY_D9Ej5fM() {
        return this.offsetY;
    }

    public final void setOffsetY_0680j_4(float f) {
        this.offsetY = f;
    }
}
