/*
 * Small working replacement for the Leonids particle library's ParticleSystem (not served here),
 * with only what BaseActivity.mStarAnimation calls. oneShot puts an overlay view on the activity's
 * decor view and emits the particles of the drawable from the centre of the given view; over their
 * life they move (speed in dp/ms, acceleration in dp/ms^2), turn, scale and fade out, and the
 * overlay removes itself when the life is over.
 */
package com.plattysoft.leonids;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.plattysoft.leonids.modifiers.ScaleModifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ParticleSystem {

    private final Activity activity;
    private final int maxParticles;
    private final Drawable drawable;
    private final long timeToLive;
    private final float density;
    private final Random random = new Random();
    private final List<ScaleModifier> modifiers = new ArrayList<>();
    private float minSpeedX, maxSpeedX, minSpeedY, maxSpeedY, accelX, accelY, rotationSpeed;
    private int minRotation, maxRotation;
    private long fadeOutMillis;

    @SuppressWarnings("deprecation")
    public ParticleSystem(Activity activity, int maxParticles, int drawableResId, long timeToLive) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        this.drawable = activity.getResources().getDrawable(drawableResId).mutate();
        this.timeToLive = timeToLive;
        this.density = activity.getResources().getDisplayMetrics().density;
    }

    public ParticleSystem setSpeedByComponentsRange(float minX, float maxX, float minY, float maxY) {
        minSpeedX = minX * density;
        maxSpeedX = maxX * density;
        minSpeedY = minY * density;
        maxSpeedY = maxY * density;
        return this;
    }

    /** Acceleration of the given size towards angle degrees (0 = right, 90 = down). */
    public ParticleSystem setAcceleration(float value, int angle) {
        accelX = (float) (value * density * Math.cos(Math.toRadians(angle)));
        accelY = (float) (value * density * Math.sin(Math.toRadians(angle)));
        return this;
    }

    public ParticleSystem setInitialRotationRange(int minAngle, int maxAngle) {
        minRotation = minAngle;
        maxRotation = maxAngle;
        return this;
    }

    /** Degrees per second. */
    public ParticleSystem setRotationSpeed(float degreesPerSecond) {
        rotationSpeed = degreesPerSecond;
        return this;
    }

    /** The particles fade to nothing over the last millis of their life. */
    public ParticleSystem setFadeOut(long millis) {
        fadeOutMillis = millis;
        return this;
    }

    public ParticleSystem addModifier(ScaleModifier modifier) {
        modifiers.add(modifier);
        return this;
    }

    /** Emits numParticles (at most maxParticles) at once from the centre of emitter. */
    public void oneShot(View emitter, int numParticles) {
        final ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView();
        int[] at = new int[2];
        emitter.getLocationInWindow(at);
        float x0 = at[0] + emitter.getWidth() / 2f, y0 = at[1] + emitter.getHeight() / 2f;
        int count = Math.min(numParticles, maxParticles);
        float[][] particles = new float[count][];
        for (int i = 0; i < count; i++) {
            particles[i] = new float[]{x0, y0, between(minSpeedX, maxSpeedX), between(minSpeedY, maxSpeedY),
                    between(minRotation, maxRotation)};
        }
        final Overlay overlay = new Overlay(particles);
        parent.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ValueAnimator animator = ValueAnimator.ofFloat(0, timeToLive).setDuration(timeToLive);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                overlay.age = ((Float) animation.getAnimatedValue()).longValue();
                overlay.invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                parent.removeView(overlay);
            }
        });
        animator.start();
    }

    private float between(float min, float max) {
        return min + random.nextFloat() * (max - min);
    }

    /** Draws every particle at the current age; each particle is {x0, y0, vx, vy, rotation0}. */
    private class Overlay extends View {
        private final float[][] particles;
        long age;

        Overlay(float[][] particles) {
            super(activity);
            this.particles = particles;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float scale = 1f;
            for (ScaleModifier modifier : modifiers)
                scale *= modifier.valueAt(age);
            long left = timeToLive - age;
            int alpha = fadeOutMillis > 0 && left < fadeOutMillis ? (int) (255 * left / fadeOutMillis) : 255;
            int w = Math.max(drawable.getIntrinsicWidth(), 1) / 2, h = Math.max(drawable.getIntrinsicHeight(), 1) / 2;
            drawable.setBounds(-w, -h, w, h);
            drawable.setAlpha(alpha);
            for (float[] p : particles) {
                canvas.save();
                canvas.translate(p[0] + p[2] * age + accelX * age * age / 2, p[1] + p[3] * age + accelY * age * age / 2);
                canvas.rotate(p[4] + rotationSpeed * age / 1000f);
                canvas.scale(scale, scale);
                drawable.draw(canvas);
                canvas.restore();
            }
        }
    }
}
