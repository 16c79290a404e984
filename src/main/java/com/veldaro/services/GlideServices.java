/*
 * Registers the app's Glide module so Glide's annotation processor generates its API.
 */
package com.veldaro.services;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class GlideServices extends AppGlideModule {}
