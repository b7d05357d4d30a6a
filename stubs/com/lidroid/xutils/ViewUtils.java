// Stand-in for the outside xUtils library's ViewUtils (view injection); written for this app's callers.
package com.lidroid.xutils;

import android.app.Activity;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

/**
 * Fills an Activity's @ViewInject fields from its content view.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Sets every @ViewInject field of the activity's class and its superclasses (up to, not
     * including, android.app.Activity) to activity.findViewById(id). Call after setContentView.
     * A field whose type does not fit the found view fails with IllegalArgumentException.
     */
    public static void inject(Activity activity) {
        // Only @ViewInject view fields are filled here; xUtils's ViewUtils also handles resource
        // and preference injection and event annotations such as @OnClick.
        for (Class<?> cls = activity.getClass(); cls != null && cls != Activity.class;
                cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(activity, activity.findViewById(inject.value()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("cannot inject " + field, e);
                }
            }
        }
    }
}
