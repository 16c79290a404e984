/*
 * Wraps the confetti library: it holds a list of bitmaps, builds a generator that turns a randomly
 * chosen one into each particle, and assembles a configured ConfettiManager from a generator, a
 * source rectangle and the views the particles are drawn in. The generator and source built here
 * are the inputs that getConfettiManger takes. The manager it returns is only configured, not
 * started.
 */
package com.veldaro.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.github.jinatonic.confetti.ConfettiManager;
import com.github.jinatonic.confetti.ConfettiSource;
import com.github.jinatonic.confetti.ConfettiView;
import com.github.jinatonic.confetti.ConfettoGenerator;
import com.github.jinatonic.confetti.Utils;
import com.github.jinatonic.confetti.confetto.BitmapConfetto;
import com.github.jinatonic.confetti.confetto.Confetto;

import java.util.List;
import java.util.Random;

public class ParticleManager {
    private Context context;
    /**
     * May be null; getConfettiSize then reports 0.
     */
    private List<Bitmap> allPossibleConfetti;

    public ParticleManager(Context context, List<Bitmap> allPossibleConfetti){
        this.context = context;
        this.allPossibleConfetti = allPossibleConfetti;
    }

    /**
     * Null-safe count of the bitmaps: a null list counts as empty.
     */
    public int getConfettiSize(){
        if(allPossibleConfetti != null) {
            return allPossibleConfetti.size();
        }

        return 0;
    }

    public ConfettoGenerator constructConfettoGenerator() {
        return new ConfettoGenerator() {
            @Override
            public Confetto generateConfetto(Random random) {
                // Picks uniformly from 0 to size minus one, so with three bitmaps nextInt(3)
                // yields 0, 1 or 2. The list must be non-null and non-empty, because
                // Random.nextInt(0) throws IllegalArgumentException.
                int index = random.nextInt(getConfettiSize());
                Bitmap bitmap = allPossibleConfetti.get(index);
                // Each call wraps the chosen bitmap in a new confetto, so one bitmap can back many
                // particles.
                BitmapConfetto bitmapConfetto = new BitmapConfetto(bitmap);

                return bitmapConfetto;
            }
        };
    }

    public static ConfettiSource generateConfettiSource(int left, int top, int right, int bottom){
        return new ConfettiSource(left, top, right, bottom);
    }

    public ConfettiManager getConfettiManger(ConfettoGenerator confettoGenerator,
                                             ConfettiSource confettiSource,
                                             ViewGroup particleSystemViewGroup,
                                             ConfettiView confettiView,
                                             long emittingDurationMillis,
                                             float emittingDensityRate,
                                             int initialCount,
                                             float minVX, float minVY, float maxVX, float maxVY){

    // initialCount particles appear at once, and emission then continues at emittingDensityRate
    // for emittingDurationMillis. Each particle fades with the library's default alpha curve and
    // takes a random velocity between the given minimum and maximum on each axis.
    return new ConfettiManager(confettoGenerator,
            confettiSource,
            particleSystemViewGroup,
            confettiView)
            .setNumInitialCount(initialCount)
            .setEmissionDuration(emittingDurationMillis)
            .setEmissionRate(emittingDensityRate)
            .enableFadeOut(Utils.getDefaultAlphaInterpolator())
            .setVelocityX(minVX, maxVX)
            .setVelocityY(minVY, maxVY);

    }

}
