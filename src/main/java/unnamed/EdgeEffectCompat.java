/*
 * Static wrappers around EdgeEffect calls that catch any Throwable and fall back. The fallbacks
 * are a constructor without attributes, a distance of 0, or a plain onPull.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EdgeEffect;

public abstract class EdgeEffectCompat {

    public static EdgeEffect newEdgeEffect(Context context, AttributeSet attrs) {
        try {
            return new EdgeEffect(context, attrs);
        } catch (Throwable ignored) {
            // Fall back to the constructor without attributes.
            return new EdgeEffect(context);
        }
    }

    public static float getDistance(EdgeEffect edgeEffect) {
        try {
            return edgeEffect.getDistance();
        } catch (Throwable e) {
            // Report no distance where it is unavailable.
            return 0.0f;
        }
    }

    /**
     * onPullDistance returns how much of the pull was consumed. The fallback still applies the
     * whole pull through onPull but reports 0 consumed.
     */
    public static float onPullDistance(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
        try {
            return edgeEffect.onPullDistance(deltaDistance, displacement);
        } catch (Throwable e) {
            // Fall back to onPull.
            edgeEffect.onPull(deltaDistance, displacement);
            return 0.0f;
        }
    }
}
