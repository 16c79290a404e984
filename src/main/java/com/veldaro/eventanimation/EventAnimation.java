/*
 * Plays short decorative animations over a parent ViewGroup, using tuning values that a subclass
 * constructor must assign, together with context and parent, before any method here runs.
 * runClickAnimation and runAppAnimation each add a fresh ImageView to parent, start its
 * frame-by-frame background, and return an unstarted AnimatorSet that moves, scales and fades it,
 * then removes it when the set ends. runLogoAnimation bounces and fades a view the caller
 * supplies, instead of creating one. removeAllAnimationView fades out and removes the views that
 * runAppAnimation tagged through their content description.
 */
package com.veldaro.eventanimation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.github.jinatonic.confetti.ConfettiManager;
import com.veldaro.helper.Utils;
import com.veldaro.manager.AppPreferences;
import com.veldaro.pastelkeyboard.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public abstract class EventAnimation {
    /**
     * Duration in ms of the scale/translate set for each animation; the fade start delay is also
     * computed from it.
     */
    protected long appScaleTranslateDuration;
    protected long scaleTranslateDuration;

    /**
     * Half-width of the random horizontal spawn offset. It must be positive, because
     * Random.nextInt(bound * 2) throws IllegalArgumentException when its argument is zero or less;
     * the same holds for translateRandomPosition.
     */
    protected int randomSpawnPositionBound;
    protected int translateRandomPosition;
    /**
     * Scale keyframes passed as varargs to ObjectAnimator; {0.2, 0.8} grows the view from 0.2 to
     * 0.8.
     */
    protected float[] scaleTo;
    protected long delayBeforeFadeDuration;
    protected long fadeDuration;
    protected float fadeTo;

    /**
     * Counterparts of the fields above, read only by runAppAnimation.
     */
    protected long appFadeDuration;
    protected long appDelayBeforeFadeDuration;
    protected float appFadeTo;
    protected int appRandomSpawnPositionBound;
    protected int appTranslateRandomPosition;
    protected float[] appScaleTo;


    /**
     * Emitter settings that subclasses pass from prepareParticle to ParticleManager.
     */
    protected long particleDuration;
    protected float particleRate;
    protected int particleInitialSpawn;
    protected float particleVelocityX;
    protected float particleVelocityY;
    protected float particleVelocityXDeviation;
    protected float particleVelocityYDeviation;

    /**
     * Width-to-height factor of the animated drawable: the view is half the parent's height tall
     * and that height times this ratio wide.
     */
    protected double animationDrawableRatioX;
    /**
     * Drawable name resolved through Utils.getResId; the resource must be an AnimationDrawable,
     * otherwise the cast after setBackgroundResource throws ClassCastException.
     */
    protected String animationDrawable;
    /**
     * Inputs to runLogoAnimation: scale keyframes, their duration, then the alpha target and fade
     * duration.
     */
    protected float[] logoScale;
    protected long logoScaleDuration;
    protected float logoFadeTo;
    protected long logoFadeDuration;

    protected List<Bitmap> particleList;
    /**
     * Flags that subclasses set; nothing in this class reads them.
     */
    public boolean appUseParticle;
    public boolean hasTypeAnimation;

    public List<String> triggerKeyWord;


    protected Context context;
    /**
     * Hosts every animation view; it must already be laid out, because sizes and positions come
     * from getHeight and getWidth, and a height of 0 gives a 0x0 view.
     */
    protected ViewGroup parent;


    public abstract ConfettiManager prepareParticle();
    public abstract void setImageLogo(ImageView imageView);

    /**
     * Builds a one-shot animation of a new view centred in parent: it moves to a random nearby
     * point, scales along scaleTo, and fades out near the end. The caller must call start() on the
     * result.
     */
    public AnimatorSet runClickAnimation() {

        ImageView img = new ImageView(context);
        parent.addView(img);
        // With a parent height of 800, height is 400 and width is (int)(400 * 1.33) = 532.
        int width = (int) ((parent.getHeight() / 2) * animationDrawableRatioX);
        int height = parent.getHeight() / 2;

        img.setLayoutParams(new FrameLayout.LayoutParams(width, height));

        Random random = new Random();
        // Random tilt between -20 and 19 degrees.
        img.setRotation((float) (random.nextInt(40) - 20));

        // Offset lies in [-bound, bound - 1]; a bound of 100 gives -100..99.
        int finalXTemp = random.nextInt(randomSpawnPositionBound * 2) - randomSpawnPositionBound;

        // Integer division centres the view horizontally, and the offset is added; vertically it
        // is centred exactly.
        img.setX(parent.getWidth()/2 - width / 2 + finalXTemp);
        img.setY(parent.getHeight()/2 - height / 2);

        img.setBackgroundResource(Utils.getResId(animationDrawable, R.drawable.class));

        AnimationDrawable frameAnimation =
                (AnimationDrawable) img.getBackground();

        // If the start fails, the stack trace is printed and the move/scale/fade animation is
        // still built.
        try {
            frameAnimation.start();
        } catch (Exception expt) {
            expt.printStackTrace();
        }

        // Each target is the view's current coordinate shifted by a random amount in
        // [-translateRandomPosition, translateRandomPosition - 1], and it is used as the
        // translation value.
        int finalXTo = (int) img.getX() + random.nextInt(translateRandomPosition * 2) - translateRandomPosition;
        int finalYTo = (int) img.getY() + random.nextInt(translateRandomPosition * 2) - translateRandomPosition;

        ObjectAnimator translateX = ObjectAnimator.ofFloat(img, View.TRANSLATION_X, finalXTo);
        ObjectAnimator translateY = ObjectAnimator.ofFloat(img, View.TRANSLATION_Y, finalYTo);

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(img, View.SCALE_X, scaleTo);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(img, View.SCALE_Y, scaleTo);

        AnimatorSet setScaleTranslate = new AnimatorSet();
        setScaleTranslate.playTogether(translateX, translateY, scaleX, scaleY);
        // The duration set on the AnimatorSet overrides the durations of its four children.
        setScaleTranslate.setDuration(scaleTranslateDuration);

        ObjectAnimator fadeAnimation = ObjectAnimator.ofFloat(img, View.ALPHA, fadeTo);
        fadeAnimation.setDuration(fadeDuration);
        // The fade is timed to finish delayBeforeFadeDuration before the move ends: 2000 - 800 -
        // 500 = 700 ms delay, so the fade runs from 700 to 1500 ms.
        fadeAnimation.setStartDelay((scaleTranslateDuration - fadeDuration) - delayBeforeFadeDuration);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(setScaleTranslate, fadeAnimation);

        // Removing the view on end keeps repeated clicks from piling up views in parent.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                parent.removeView(img);
            }
        });

        return animatorSet;
    }

    /**
     * Scales the given view through logoScale, then fades it to logoFadeTo, one after the other.
     * At the end the view is hidden and its alpha reset to 1, so the same view starts opaque the
     * next time it is shown.
     */
    public AnimatorSet runLogoAnimation(ImageView imageView) {
        //bounce -> fade out

        AnimatorSet animatorSetScale = new AnimatorSet();

        ObjectAnimator xScale = ObjectAnimator.ofFloat(imageView, View.SCALE_X, logoScale);
        ObjectAnimator yScale = ObjectAnimator.ofFloat(imageView, View.SCALE_Y, logoScale);

        animatorSetScale.playTogether(xScale, yScale);
        animatorSetScale.setDuration(logoScaleDuration);


        ObjectAnimator alpha = ObjectAnimator.ofFloat(imageView, View.ALPHA, logoFadeTo);
        alpha.setDuration(logoFadeDuration);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(animatorSetScale, alpha);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                imageView.setVisibility(View.GONE);
                imageView.setAlpha(1f);
            }
        });
        return animatorSet;
    }

    /**
     * Reads the "ShowLogoAnimation" preference, which is true when it was never stored.
     */
    public static boolean shouldShowImageLogo(Context context) {
        AppPreferences sp = AppPreferences.defaultPreferences(context);
        return sp.getBoolean("ShowLogoAnimation", true);
    }

    /**
     * Like runClickAnimation, but the view spawns near the bottom of parent, drifts with its own
     * random ranges, and is tagged so removeAllAnimationView can find it.
     */
    public AnimatorSet runAppAnimation() {
        ImageView img = new ImageView(context);
        // findViewsWithText matches this exact content description.
        img.setContentDescription("ImageViewAnimation");
        parent.addView(img);
        img.setBackgroundResource(Utils.getResId(animationDrawable, R.drawable.class));

        int width = (int) ((parent.getHeight() / 2) * animationDrawableRatioX);
        int height = parent.getHeight()/2;

        img.setLayoutParams(new ConstraintLayout.LayoutParams(width, height));
        // With a parent height of 800, height is 400, so y = 800 - 200 + 200 = 800: the view's top
        // starts at the parent's bottom edge.
        img.setY(parent.getHeight() - height / 2 + 200);

        Random random = new Random();
        int initialRandomPosition = random.nextInt(appRandomSpawnPositionBound * 2) - appRandomSpawnPositionBound;
        img.setX(parent.getWidth()/2 - width / 2 + initialRandomPosition);

        float rotationAngle = random.nextInt(40) - 20;
        img.setRotation(rotationAngle);

        AnimationDrawable frameAnimation = (AnimationDrawable) img.getBackground();

        try {
            frameAnimation.start();
        } catch (Exception expt) {
            expt.printStackTrace();
        }

        // X target lies in [-T, T - 1], where T is appTranslateRandomPosition. The Y target is
        // offset by +100 instead of centred, so it lies in [100, 2T + 99] and is never negative; T
        // = 300 gives 100..699.
        int finalXTemp = random.nextInt(appTranslateRandomPosition * 2);
        int finalRandomX = finalXTemp - appTranslateRandomPosition;

        int finalYRandomTemp = random.nextInt(appTranslateRandomPosition * 2);
        int finalRandomToYTemp = finalYRandomTemp + 100;


        ObjectAnimator translateX = ObjectAnimator.ofFloat(img, View.TRANSLATION_X, finalRandomX);
        ObjectAnimator translateY = ObjectAnimator.ofFloat(img, View.TRANSLATION_Y, finalRandomToYTemp);

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(img, View.SCALE_X, appScaleTo);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(img, View.SCALE_Y, appScaleTo);

        AnimatorSet setScaleTranslate = new AnimatorSet();
        setScaleTranslate.playTogether(translateX, translateY, scaleX, scaleY);
        setScaleTranslate.setDuration(appScaleTranslateDuration);

        ObjectAnimator fadeAnimation = ObjectAnimator.ofFloat(img, View.ALPHA, appFadeTo);
        fadeAnimation.setDuration(appFadeDuration);
        // With the Halloween values, 4000 - 800 - 500 = 2700 ms delay, so the fade runs from 2700
        // to 3500 ms of the 4000 ms move.
        fadeAnimation.setStartDelay((appScaleTranslateDuration - appFadeDuration) - appDelayBeforeFadeDuration);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(setScaleTranslate, fadeAnimation);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                parent.removeView(img);
            }
        });

        return animatorSet;
    }

    /**
     * Only views created by runAppAnimation carry the tag, so views from runClickAnimation are
     * left to finish on their own.
     */
    public void removeAllAnimationView() {
        //remove all animation on screen before
        ArrayList<View> allImageAnimation = new ArrayList<>(0);
        parent.findViewsWithText(allImageAnimation, "ImageViewAnimation", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION );
        for (View animationView: allImageAnimation) {
            // The fade always starts from alpha 1, so a view that was already partly faded jumps
            // back to opaque before fading over 1000 ms.
            ObjectAnimator obj = ObjectAnimator.ofFloat(animationView, "alpha", 1f, 0f);
            obj.setDuration(1000);

            AnimatorSet animatorSetParticle = new AnimatorSet();
            animatorSetParticle.play(obj);
            animatorSetParticle.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Each view is removed from parent only after its own fade ends.
                    parent.removeView(animationView);
                }
            });
            animatorSetParticle.start();
        }
    }


}
