// Stands in for xUtils 2's com.lidroid.xutils.ViewUtils: fills @ViewInject fields by findViewById.
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {

    private static final String TAG = "ViewUtils";

    private ViewUtils() {
    }

    public static void inject(Activity activity) {
        inject(activity, activity.getWindow().getDecorView());
    }

    /** Fills the holder's (or fragment's) fields from the views under the given view. */
    public static void inject(Object holder, View view) {
        for (Class<?> c = holder.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            if (c.getName().startsWith("android.")) {
                break;
            }
            // Only @ViewInject fields are filled here, while xUtils 2 also binds event annotations
            // such as @OnClick and resource annotations such as @ResInject.
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                View found = view.findViewById(inject.value());
                if (found == null) {
                    Log.w(TAG, "No view for " + c.getSimpleName() + "." + field.getName());
                    continue;
                }
                if (!field.getType().isInstance(found)) {
                    Log.w(TAG, c.getSimpleName() + "." + field.getName() + " is a "
                            + field.getType().getSimpleName() + ", the view a " + found.getClass().getSimpleName());
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(holder, found);
                } catch (IllegalAccessException e) {
                    Log.w(TAG, "Cannot set " + field.getName(), e);
                }
            }
        }
    }
}
