/*
 * Adapts the app's GlideServices module to the generated-module form Glide loads. The three
 * configuration calls are passed straight to that one module. No library modules are excluded, and
 * each request for a factory returns a new GeneratedRequestManagerFactory.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.veldaro.services.GlideServices;

import java.util.Collections;
import java.util.Set;

/**
 * What Glide's annotation processor would generate for the app's module GlideServices. Glide
 * finds this class by name and takes its request managers from GeneratedRequestManagerFactory.
 */
@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    private final GlideServices appGlideModule;

    /**
     * The context argument is not used. The wrapped module is created once per instance and serves
     * every forwarded call.
     */
    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new GlideServices();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // An empty set means no library module is left out of Glide's configuration.
        return Collections.emptySet();
    }

    @NonNull
    @Override
    GeneratedRequestManagerFactory getRequestManagerFactory() {
        return new GeneratedRequestManagerFactory();
    }
}
