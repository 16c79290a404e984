package com.veldaro.services;

import com.bumptech.glide.request.RequestOptions;

/**
 * The default request options of GlideRequests (in place of the class Glide's annotation
 * processor would generate; GlideServices adds no options of its own).
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
