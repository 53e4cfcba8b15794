package com.jalveria.android.agentapp.view;

import android.util.Property;
import android.view.View;

/**
 * Sets a view property from a progress factor instead of time, so a scroll position can drive an
 * animation. A binder built from children applies the same factor to each of them.
 */
public class AnimationBinder {

    private AnimationBinder[] children;
    private View target;
    private Property<View, Float> property;
    private float from;
    private float to;

    public AnimationBinder(AnimationBinder... children) {
        this.children = children;
    }

    public AnimationBinder(View target, Property<View, Float> property, float from, float to) {
        this.target = target;
        this.property = property;
        this.from = from;
        this.to = to;
    }

    /**
     * Factor 0 gives the from value and 1 the to value; for example from 1, to 0.5 and factor 0.5
     * set 0.75.
     */
    public void apply(float factor) {
        // A binder with children applies only them; one without must come from the second
        // constructor, since property and target are used unchecked here.
        if (children != null) {
            for (AnimationBinder child : children) {
                child.apply(factor);
            }
        } else {
            // Nothing clamps the factor: 1.5 with from 0 and to 10 sets 15.
            property.set(target, from + (to - from) * factor);
        }
    }
}
