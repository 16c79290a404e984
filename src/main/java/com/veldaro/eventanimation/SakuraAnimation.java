/*
 * Sets up a falling-petal particle effect on the EventAnimation base: the constructor copies fixed
 * spawn and motion settings into inherited fields and decodes thirteen petal bitmaps, and
 * prepareParticle later turns those fields into a ConfettiManager through ParticleManager. Because
 * prepareParticle reads the parent's current width and height, the emitter span and view height it
 * builds are only meaningful once the parent has been laid out; before layout both values are 0.
 * setImageLogo leaves the logo view unchanged.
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
import com.veldaro.manager.ParticleManager;
import com.veldaro.pastelkeyboard.R;

import java.util.ArrayList;
import java.util.List;

public class SakuraAnimation extends EventAnimation {

    // sakura particle
    private static final long sakuraParticleDuration = Long.MAX_VALUE;
    private static final int sakuraParticleInitialSpawn = 1;
    private static final float sakuraParticleRate = 1.0f;
    /**
     * Horizontal speed is centred on 0 with a spread of 50, while vertical speed is a fixed 30
     * with no spread, so particle velocities differ only in their horizontal part.
     */
    private static final float sakuraParticleVelocityX = 0.0f;
    private static final float sakuraParticleVelocityXDeviation = 50.0f;
    private static final float sakuraParticleVelocityY = 30.0f;
    private static final float sakuraParticleVelocityYDeviation = 0.0f;

    // appearance property
    private static final boolean useParticleInApp = true;
    private static final boolean canClickableEffect = false;

    public SakuraAnimation(Context context, ViewGroup parent) {
        this.context = context;
        this.parent = parent;
        this.appUseParticle = useParticleInApp;
        this.hasTypeAnimation = canClickableEffect;
        this.particleDuration = sakuraParticleDuration;
        this.particleRate = sakuraParticleRate;
        this.particleInitialSpawn = sakuraParticleInitialSpawn;
        this.particleVelocityX = sakuraParticleVelocityX;
        this.particleVelocityY = sakuraParticleVelocityY;
        this.particleVelocityXDeviation = sakuraParticleVelocityXDeviation;
        this.particleVelocityYDeviation = sakuraParticleVelocityYDeviation;
        // Bitmaps are decoded once, here at construction, and each prepareParticle call hands this
        // same list to a new ParticleManager.
        this.particleList = loadSakuraParticleImage(this.context);
    }

    @Override
    public ConfettiManager prepareParticle() {
        ParticleManager particleManager;
        ConfettoGenerator confettoGenerator;
        ConfettiSource confettiSource;
        ConfettiView confettiView;
        ConfettiManager confettiManager;

        particleManager = new ParticleManager(context, this.particleList);
        confettoGenerator = particleManager.constructConfettoGenerator();
        // Emitter coordinates follow the parent's width at call time: a 1080-pixel-wide parent
        // gives 30, 0, 1050, 0.
        confettiSource = ParticleManager.generateConfettiSource(30, 0, parent.getWidth() - 30, 0);
        confettiView = ConfettiView.newInstance(context);
        // The confetti view fills the parent's width and takes a fixed height equal to the
        // parent's current height in pixels.
        confettiView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getHeight()));
        confettiManager = particleManager.getConfettiManger(confettoGenerator,
                confettiSource,
                parent,
                confettiView,
                this.particleDuration,
                this.particleRate,
                this.particleInitialSpawn, this.particleVelocityX,
                this.particleVelocityY,
                this.particleVelocityXDeviation,
                this.particleVelocityYDeviation);
        return confettiManager;
    }

    /**
     * This animation sets no logo; the view passed in is left as it is.
     */
    @Override
    public void setImageLogo(ImageView imageViewLogo) {

    }

    /**
     * Decodes sakura1 through sakura13 and returns them in that order; decodeResource yields null
     * for a resource it cannot decode, and such a null would be added to the list as is.
     */
    private static List<Bitmap> loadSakuraParticleImage(Context context) {
        List<Bitmap> list = new ArrayList<>();
        Bitmap sakura1Bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.sakura1);
        Bitmap sakura2Bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.sakura2);
        Bitmap sakura3Bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.sakura3);
        Bitmap sakura4Bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.sakura4);
        Bitmap sakura5Bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.sakura5);
        Bitmap sakura6Bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.sakura6);
        Bitmap sakura7Bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.sakura7);
        Bitmap sakura8Bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.sakura8);
        Bitmap sakura9Bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.sakura9);
        Bitmap sakura10Bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.sakura10);
        Bitmap sakura11Bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.sakura11);
        Bitmap sakura12Bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.sakura12);
        Bitmap sakura13Bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.sakura13);
        list.add(sakura1Bitmap);
        list.add(sakura2Bitmap);
        list.add(sakura3Bitmap);
        list.add(sakura4Bitmap);
        list.add(sakura5Bitmap);
        list.add(sakura6Bitmap);
        list.add(sakura7Bitmap);
        list.add(sakura8Bitmap);
        list.add(sakura9Bitmap);
        list.add(sakura10Bitmap);
        list.add(sakura11Bitmap);
        list.add(sakura12Bitmap);
        list.add(sakura13Bitmap);
        return list;
    }

}
