/*
 * Supplies Glide with request managers of the app's GlideRequests type, so anything that asks
 * Glide for a manager receives that subclass.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.veldaro.services.GlideRequests;

/**
 * Makes Glide hand out the app's GlideRequests (as Glide's annotation processor would generate).
 */
final class GeneratedRequestManagerFactory implements RequestManagerRetriever.RequestManagerFactory {

    @NonNull
    @Override
    public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                                @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        // Each call builds a new manager tied to the given lifecycle and tree node.
        return new GlideRequests(glide, lifecycle, treeNode, context);
    }
}
