/*
 * Resolves resources by name at runtime in the app's own package. An unknown name yields id 0, and
 * getStringById's getString then throws.
 */
package com.sollarix.utils;

import android.content.Context;

public class ResourceHelper {
    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getStringById(Context context, String name) {
        return context.getString(getIdByName(context, "string", name));
    }
}
