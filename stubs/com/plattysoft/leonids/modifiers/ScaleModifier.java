/*
 * Small working replacement for the Leonids particle library's ScaleModifier (not served here):
 * a particle's scale goes linearly from initialValue to finalValue between startMillis and
 * endMillis of its life, and holds the end values outside that span.
 */
package com.plattysoft.leonids.modifiers;

public class ScaleModifier {

    private final float initialValue, finalValue;
    private final long startMillis, endMillis;

    public ScaleModifier(float initialValue, float finalValue, long startMillis, long endMillis) {
        this.initialValue = initialValue;
        this.finalValue = finalValue;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
    }

    /** The scale at the given age (ms) of a particle. */
    public float valueAt(long millis) {
        if (millis <= startMillis)
            return initialValue;
        if (millis >= endMillis)
            return finalValue;
        return initialValue + (finalValue - initialValue) * (millis - startMillis) / (endMillis - startMillis);
    }
}
