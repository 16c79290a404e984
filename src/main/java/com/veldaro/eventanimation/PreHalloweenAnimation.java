/*
 * Supplies a pre-Halloween set of tuning values to the base animation class. It matches the
 * Halloween set except for its eight ghost bitmaps and its lack of a logo. The constructor assigns
 * the keyword, particle, click and app settings but not the four logo fields, so those keep Java
 * defaults (a null scale array and zeros). setImageLogo does nothing, and prepareParticle builds a
 * confetti manager that emits from a line along the bottom of parent.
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

//Pre Halloween effect
public class PreHalloweenAnimation extends EventAnimation {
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


    /**
     * Logo Variable
     * Pre-halloween no logo
     */
    private boolean showLogo;

    /**
     * Emits from x = 30 to width - 30 along the parent's bottom edge into a full-width confetti
     * view, passing this instance's particle settings to ParticleManager.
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
     * Unlike the Halloween constructor, this leaves logoScale, logoScaleDuration, logoFadeTo and
     * logoFadeDuration unset. Every other inherited field is assigned from the constants above.
     */
    public PreHalloweenAnimation(Context context, ViewGroup parent) {
        this.context = context;
        this.parent = parent;
        // Reads the same halloween_keyword.json as the Halloween subclass, so both effects respond
        // to the same trigger words.
        this.triggerKeyWord = loadHalloweenEffectKeyword(context);

        this.appUseParticle = useParticleInApp;
        this.hasTypeAnimation = canClickableEffect;

        // The ghost images are what set this effect's particles apart from the Halloween set.
        this.particleList = loadPreHalloweenFirstGhostParticleImage(context);
        this.particleDuration = ghostParticleDuration;
        this.particleRate = ghostParticleRate;
        this.particleInitialSpawn = ghostParticleInitialSpawn;
        this.particleVelocityX = ghostParticleVelocityX;
        this.particleVelocityY = ghostParticleVelocityY;
        this.particleVelocityXDeviation = ghostParticleVelocityXDeviation;
        this.particleVelocityYDeviation = ghostParticleVelocityYDeviation;

        // The bat values match the Halloween set, so the click animation looks the same: a 2000 ms
        // move, with the fade starting after 700 ms.
        this.animationDrawable = batAnimationDrawable;
        this.animationDrawableRatioX = batAnimationDrawableRatioX;
        this.randomSpawnPositionBound = batSpawnRandomPositionBound;
        this.translateRandomPosition = batTranslateRandomPosition;
        this.scaleTo = batScale;
        this.scaleTranslateDuration = batScaleTranslateDuration;
        this.fadeTo = batFadeTo;
        this.delayBeforeFadeDuration = batDelayFadeDuration;
        this.fadeDuration = batFadeDuration;

        // The app values also match: the fade starts after 4000 - 800 - 500 = 2700 ms.
        this.appRandomSpawnPositionBound = app_batSpawnRandomPositionBound;
        this.appTranslateRandomPosition = app_batTranslateRandomPosition;
        this.appScaleTo = app_batScale;
        this.appScaleTranslateDuration = app_batScaleTranslateDuration;
        this.appFadeTo = app_batFadeTo;
        this.appDelayBeforeFadeDuration = app_batDelayBeforeFadeDuration;
        this.appFadeDuration = app_batFadeDuration;
    }

    /**
     * An empty file, or one that fails to parse (the failure is printed), gives an empty keyword
     * list.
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
     * Returns the eight ghost bitmaps in order, decoded on every construction.
     */
    private static List<Bitmap> loadPreHalloweenFirstGhostParticleImage(Context context) {
        List<Bitmap> bitmaps = new ArrayList<>();

        bitmaps.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.ghost1));
        bitmaps.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.ghost2));
        bitmaps.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.ghost3));
        bitmaps.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.ghost4));
        bitmaps.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.ghost5));
        bitmaps.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.ghost6));
        bitmaps.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.ghost7));
        bitmaps.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.ghost8));
        return bitmaps;

    }

    /**
     * The logo view is left untouched, so it keeps whatever drawable it already had.
     */
    @Override
    public void setImageLogo(ImageView imageView) {
        //pre-halloween no logo
    }
}
