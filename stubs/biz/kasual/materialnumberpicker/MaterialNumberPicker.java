// Stand-in for the MaterialNumberPicker library (not served here): Android's NumberPicker set up
// by a builder.
package biz.kasual.materialnumberpicker;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.widget.NumberPicker;

/**
 * Each builder method changes the single picker made in the builder's constructor and returns the
 * builder, and build returns that same picker, so one builder yields one instance however often
 * build is called.
 */
public class MaterialNumberPicker extends NumberPicker {

    public MaterialNumberPicker(Context context) {
        super(context);
    }

    public static class Builder {
        private final MaterialNumberPicker picker;

        public Builder(Context context) {
            picker = new MaterialNumberPicker(context);
        }

        public Builder minValue(int value) {
            picker.setMinValue(value);
            return this;
        }

        public Builder maxValue(int value) {
            picker.setMaxValue(value);
            return this;
        }

        public Builder defaultValue(int value) {
            picker.setValue(value);
            return this;
        }

        public Builder backgroundColor(int color) {
            picker.setBackgroundColor(color);
            return this;
        }

        /** Only a fully transparent colour changes anything: it removes the separator. */
        public Builder separatorColor(int color) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Color.alpha(color) == 0) picker.setSelectionDividerHeight(0);
            return this;
        }

        public Builder textColor(int color) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) picker.setTextColor(color);
            return this;
        }

        /** The size in sp. */
        public Builder textSize(float size) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) picker.setTextSize(size * picker.getResources().getDisplayMetrics().scaledDensity);
            return this;
        }

        /** Without focusability the value cannot be typed, only scrolled. */
        public Builder enableFocusability(boolean enable) {
            picker.setDescendantFocusability(enable ? FOCUS_AFTER_DESCENDANTS : FOCUS_BLOCK_DESCENDANTS);
            return this;
        }

        public Builder wrapSelectorWheel(boolean wrap) {
            picker.setWrapSelectorWheel(wrap);
            return this;
        }

        public MaterialNumberPicker build() {
            return picker;
        }
    }
}
