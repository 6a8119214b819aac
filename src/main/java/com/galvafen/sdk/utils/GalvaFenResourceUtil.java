/*
 * Thin wrappers over Resources.getIdentifier that find layout, id, drawable and string resources
 * by name in the app's own package.
 */
package com.galvafen.sdk.utils;

import android.content.Context;

/**
 * Looks resources up by name in the app's own package. An unknown name gives id 0.
 */
public class GalvaFenResourceUtil {

    public static int getLayout(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getDrawable(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    /**
     * Throws Resources.NotFoundException for an unknown string name.
     */
    public static String getStrValue(Context context, String name) {
        return context.getString(getIdentifier(context, name, "string"));
    }

    private static int getIdentifier(Context context, String name, String type) {
        // The type argument picks the namespace, so one name can resolve to different ids as a
        // layout and as an id.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
