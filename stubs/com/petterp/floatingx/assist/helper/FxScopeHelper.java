/*
 * Builder holds a view, gravity (right-top unless set) and edge offset; show adds the view to the
 * activity's content with those margins, or resets its params if already there.
 */
package com.petterp.floatingx.assist.helper;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.petterp.floatingx.assist.FxGravity;

/**
 * Stand-in for the floating-window library (no registry serves it): a window scoped to one activity,
 * laid over its content at a gravity, kept an edge offset away from the screen's edges.
 */
public class FxScopeHelper {

    private final View layoutView;
    private final FxGravity gravity;
    private final int edgeOffset;

    private FxScopeHelper(Builder builder) {
        layoutView = builder.layoutView;
        gravity = builder.gravity;
        edgeOffset = builder.edgeOffset;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Control toControl(Activity activity) {
        return new Control(activity);
    }

    public static class Builder {
        private View layoutView;
        private FxGravity gravity = FxGravity.RIGHT_OR_TOP;
        private int edgeOffset;

        public Builder setLayoutView(View view) {
            layoutView = view;
            return this;
        }

        public Builder setGravity(FxGravity gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setEdgeOffset(int offset) {
            edgeOffset = offset;
            return this;
        }

        public FxScopeHelper build() {
            return new FxScopeHelper(this);
        }
    }

    public class Control {
        private final Activity activity;

        Control(Activity activity) {
            this.activity = activity;
        }

        /** Lays the window over the activity's content, moving it there from any other parent. */
        public void show() {
            ViewGroup content = activity.findViewById(android.R.id.content);
            ViewGroup.LayoutParams given = layoutView.getLayoutParams();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    given == null ? ViewGroup.LayoutParams.WRAP_CONTENT : given.width,
                    given == null ? ViewGroup.LayoutParams.WRAP_CONTENT : given.height, gravity.gravity);
            params.setMargins(edgeOffset, edgeOffset, edgeOffset, edgeOffset);
            if (layoutView.getParent() != content) {
                if (layoutView.getParent() != null) {
                    ((ViewGroup) layoutView.getParent()).removeView(layoutView);
                }
                content.addView(layoutView, params);
            } else {
                layoutView.setLayoutParams(params);
            }
            layoutView.setVisibility(View.VISIBLE);
            layoutView.bringToFront();
        }
    }
}
