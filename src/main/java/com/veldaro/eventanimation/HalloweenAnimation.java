/*
 * Supplies a Halloween set of tuning values to the base animation class: bats for the click and
 * in-app animations, eight decoded bitmaps for rising particles, and a logo drawable. The
 * constructor assigns every inherited setting and loads trigger keywords from
 * halloween_keyword.json. prepareParticle builds a confetti manager that emits from a line along
 * the bottom of parent, and setImageLogo puts the logo on a supplied ImageView.
 */
package com.veldaro.eventanimation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.github.jinatonic.confetti.ConfettiManager;
import com.github.jinatonic.confetti.ConfettiSource;
import com.github.jinatonic.confetti.ConfettiView;
import com.github.jinatonic.confetti.ConfettoGenerator;
import com.google.gson.Gson;
import com.veldaro.helper.Utils;
import com.veldaro.manager.ParticleManager;
import com.veldaro.pastelkeyboard.R;

import java.util.ArrayList;
import java.util.List;

//Halloween effect
public class HalloweenAnimation extends EventAnimation{
    /**
     * Particles Variable
     */
    //can click and open particle effect?
    private static final boolean canClickableEffect = true;

    //particle duration
    private static final long ghostParticleDuration = 2500;

    //particle emit rate
    private static final float ghostParticleRate = 2.0f;

    //particle initial spawn
    private static final int ghostParticleInitialSpawn = 1;

    //particle horizontal velocity
    private static final float ghostParticleVelocityX = 0;

    //particle vertical velocity
    private static final float ghostParticleVelocityY = -300;

    //particle horizontal deviation velocity
    private static final float ghostParticleVelocityXDeviation = 0;

    //particle vertical deviation velocity
    private static final float ghostParticleVelocityYDeviation = 0;

    /**
     * Logo Variable
     */
    //logo drawable
    private static final String halloweenLogoDrawable = "halloween_logo";

    //logo scale
    private static final float[] halloweenLogoScale = new float[]{0f, 2f, 0.5f, 1f, 1.5f, 1f};

    //logo scale duration
    private static final long halloweenLogoScaleDuration = 1500;

    //logo fade to alpha value
    private static final float halloweenLogoFadeTo = 0f;

    //logo fade duration
    private static final long halloweenLogoFadeDuration = 1000;


    /**
     * Animation Variable
     */
    //animation drawable
    private static final String batAnimationDrawable = "animation_bat";

    //animation drawable ratio
    private static final double batAnimationDrawableRatioX = 1.33;

    //random to spawn randomly
    private static final int batSpawnRandomPositionBound = 100;

    //bound to random translate
    private static final int batTranslateRandomPosition = 500;

    //scale to certain value
    private static final float[] batScale = new float[]{0.2f, 0.8f};

    //translate and scale duration
    private static final long batScaleTranslateDuration = 2000;

    //fade to certain value
    private static final float batFadeTo = 0f;

    //fade delay before fade duration
    private static final long batDelayFadeDuration = 500;

    //fade duration
    private static final long batFadeDuration = 800;


    /**
     * App Animation Variable
     */
    //apply particle in app?
    private static final boolean useParticleInApp = false;

    //random to spawn randomly
    private static final int app_batSpawnRandomPositionBound = 50;

    //bound to random translate
    private static final int app_batTranslateRandomPosition = 300;

    //scale to certain value
    private static final float[] app_batScale = new float[]{0.05f, 0.27f};

    //translate and scale duration
    private static final long app_batScaleTranslateDuration = 4000;

    //fade to certain value
    private static final float app_batFadeTo = 0f;

    //fade delay before fade duration
    private static final long app_batDelayBeforeFadeDuration = 500;

    //fade duration
    private static final long app_batFadeDuration = 800;

    private boolean showLogo;

    /**
     * Assigns every field the base class reads, so the base animation methods can be used as soon
     * as this returns. Both the keyword file and the bitmaps are loaded once per construction.
     */
    public HalloweenAnimation(Context context, ViewGroup parent) {

        this.context = context;
        this.parent = parent;
        this.triggerKeyWord = loadHalloweenEffectKeyword(context);

        // Both flags are fixed by the constants above: particles are off in-app, and the clickable
        // effect is on.
        this.appUseParticle = useParticleInApp;
        this.hasTypeAnimation = canClickableEffect;

        // All eight bitmaps are decoded here, before any particle is requested.
        this.particleList = loadHalloweenSecondGhostParticleImage(context);
        this.particleDuration = ghostParticleDuration;
        this.particleRate = ghostParticleRate;
        this.particleInitialSpawn = ghostParticleInitialSpawn;
        this.particleVelocityX = ghostParticleVelocityX;
        this.particleVelocityY = ghostParticleVelocityY;
        this.particleVelocityXDeviation = ghostParticleVelocityXDeviation;
        this.particleVelocityYDeviation = ghostParticleVelocityYDeviation;

        this.logoScale = halloweenLogoScale;
        this.logoScaleDuration = halloweenLogoScaleDuration;
        this.logoFadeTo = halloweenLogoFadeTo;
        this.logoFadeDuration = halloweenLogoFadeDuration;

        this.animationDrawable = batAnimationDrawable;
        this.animationDrawableRatioX = batAnimationDrawableRatioX;
        // With these values, the click animation spawns within -100..99 px of centre, drifts up to
        // about 500 px, and begins fading at 700 ms.
        this.randomSpawnPositionBound = batSpawnRandomPositionBound;
        this.translateRandomPosition = batTranslateRandomPosition;
        this.scaleTo = batScale;
        this.scaleTranslateDuration = batScaleTranslateDuration;
        this.fadeTo = batFadeTo;
        this.delayBeforeFadeDuration = batDelayFadeDuration;
        this.fadeDuration = batFadeDuration;

        // App values are smaller: a spawn offset of -50..49 px, a drift of about 300 px, and a
        // scale from 0.05 to 0.27 over 4000 ms.
        this.appRandomSpawnPositionBound = app_batSpawnRandomPositionBound;
        this.appTranslateRandomPosition = app_batTranslateRandomPosition;
        this.appScaleTo = app_batScale;
        this.appScaleTranslateDuration = app_batScaleTranslateDuration;
        this.appFadeTo = app_batFadeTo;
        this.appDelayBeforeFadeDuration = app_batDelayBeforeFadeDuration;
        this.appFadeDuration = app_batFadeDuration;
    }

    /**
     * The source runs from x = 30 to width - 30 at y = parent height, which keeps a 30 px margin
     * on each side. The confetti view spans the full width and the parent's height. The particle
     * settings, including a vertical velocity of -300 with no deviation, are handed to
     * ParticleManager unchanged.
     */
    @Override
    public ConfettiManager prepareParticle() {
        //load confetti animation
        ParticleManager particleManager = new ParticleManager(this.context, this.particleList);

        ConfettoGenerator confettoGenerator = particleManager.constructConfettoGenerator();
        ConfettiSource confettiSource = ParticleManager.generateConfettiSource(30, this.parent.getHeight(),
                this.parent.getWidth() - 30, this.parent.getHeight());
        ConfettiView confettiView = ConfettiView.newInstance(this.context);
        confettiView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.parent.getHeight()));

        return particleManager.getConfettiManger(confettoGenerator, confettiSource, this.parent, confettiView,
                                                                particleDuration, particleRate, particleInitialSpawn,
                                                                particleVelocityX, particleVelocityY, particleVelocityXDeviation,
                                                                particleVelocityYDeviation);
    }

    /**
     * Empty file content gives an empty list; a parse failure is printed and also gives an empty
     * list. Gson fills a raw ArrayList, so each entry is the value Gson produced for that JSON
     * element.
     */
    private static List<String> loadHalloweenEffectKeyword(Context context) {
        String jsonString = Utils.loadContentFromFile(context, "halloween_keyword.json");
        List<String> list = new ArrayList<>();

        Gson gson = new Gson();
        if (!jsonString.isEmpty()) {
            try {
                list = gson.fromJson(jsonString, ArrayList.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return list;
    }

    /**
     * Returns the eight bitmaps in the order pee1 to pee8; ParticleManager receives this list as
     * its particle images.
     */
    private static List<Bitmap> loadHalloweenSecondGhostParticleImage(Context context) {
        List<Bitmap> bitmaps = new ArrayList<>();

        bitmaps.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.pee1));
        bitmaps.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.pee2));
        bitmaps.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.pee3));
        bitmaps.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.pee4));
        bitmaps.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.pee5));
        bitmaps.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.pee6));
        bitmaps.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.pee7));
        bitmaps.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.pee8));
        return bitmaps;

    }

    /**
     * Resolves the drawable by the name in halloweenLogoDrawable, looking it up through
     * Utils.getResId.
     */
    @Override
    public void setImageLogo(ImageView imageView) {
        imageView.setImageDrawable(context.getDrawable(Utils.getResId(halloweenLogoDrawable, R.drawable.class)));
    }
}
