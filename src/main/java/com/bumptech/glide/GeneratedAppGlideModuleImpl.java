/*
 * Lets Glide use the app's module. The options, component-registration and manifest-parsing calls
 * are each forwarded unchanged to a single BoostGlideModule instance, and no module classes are
 * excluded. The request-manager factory makes every RequestManager that Glide builds a
 * CustomRequestManager.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.melvevo.reddit.network.BoostGlideModule;

import java.util.Collections;
import java.util.Set;

import api.CustomRequestManager;

/**
 * The class Glide looks up by reflection: runs the app's BoostGlideModule and hands out
 * CustomRequestManager, which GlideUtils casts to.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final BoostGlideModule appGlideModule = new BoostGlideModule();

    GeneratedAppGlideModuleImpl(Context context) {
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
        // An empty set means no module class is filtered out.
        return Collections.emptySet();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // Each build call returns a new CustomRequestManager from exactly the arguments Glide
        // supplies, so any code that casts Glide's request managers depends on this override.
        return new RequestManagerRetriever.RequestManagerFactory() {
            @NonNull
            @Override
            public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                    @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
                return new CustomRequestManager(glide, lifecycle, treeNode, context);
            }
        };
    }
}
