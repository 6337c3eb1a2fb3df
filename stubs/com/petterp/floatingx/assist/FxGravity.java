package com.petterp.floatingx.assist;

import android.view.Gravity;

/** Stand-in for the floating-window library's gravities (no registry serves the library). */
public enum FxGravity {
    LEFT_OR_TOP(Gravity.LEFT | Gravity.TOP),
    RIGHT_OR_TOP(Gravity.RIGHT | Gravity.TOP);

    public final int gravity;

    FxGravity(int gravity) {
        this.gravity = gravity;
    }
}
