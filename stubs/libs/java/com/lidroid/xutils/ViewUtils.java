// Stand-in for xUtils 2's ViewUtils, written from the app's calls: binds @ViewInject fields and
// @OnClick/@OnTouch/@OnItemClick/@OnRadioGroupCheckedChange methods to the views with those ids.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;
import com.lidroid.xutils.view.annotation.event.OnTouch;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

    private interface Finder {
        View find(int id);
    }

    public static void inject(final Activity activity) {
        inject(activity, new Finder() {
            public View find(int id) {
                return activity.findViewById(id);
            }
        });
    }

    public static void inject(Object handler, final View root) {
        if (root == null) {
            return;
        }
        inject(handler, new Finder() {
            public View find(int id) {
                return root.findViewById(id);
            }
        });
    }

    // Walks the handler's own classes (not the framework's), so fields of a base class bind too.
    // An id that the layout lacks leaves the field null and binds no listener.
    private static void inject(Object handler, Finder finder) {
        for (Class<?> c = handler.getClass(); c != null && !isFramework(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                View view = inject == null ? null : finder.find(inject.value());
                if (view != null) {
                    try {
                        field.setAccessible(true);
                        field.set(handler, view);
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
            for (Method method : c.getDeclaredMethods()) {
                bind(handler, method, finder);
            }
        }
    }

    private static boolean isFramework(Class<?> c) {
        String name = c.getName();
        return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.");
    }

    private static void bind(final Object handler, final Method method, Finder finder) {
        method.setAccessible(true);
        OnClick click = method.getAnnotation(OnClick.class);
        // Each annotation here names a single view id; in xUtils 2 the event annotations take an
        // array of ids and bind the method to every one.
        View view = click == null ? null : finder.find(click.value());
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    call(handler, method, v);
                }
            });
        }
        OnTouch touch = method.getAnnotation(OnTouch.class);
        view = touch == null ? null : finder.find(touch.value());
        if (view != null) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    return Boolean.TRUE.equals(call(handler, method, v, event));
                }
            });
        }
        OnItemClick itemClick = method.getAnnotation(OnItemClick.class);
        view = itemClick == null ? null : finder.find(itemClick.value());
        if (view instanceof AdapterView) {
            ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    call(handler, method, parent, v, position, id);
                }
            });
        }
        OnRadioGroupCheckedChange checked = method.getAnnotation(OnRadioGroupCheckedChange.class);
        view = checked == null ? null : finder.find(checked.value());
        if (view instanceof RadioGroup) {
            ((RadioGroup) view).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    call(handler, method, group, checkedId);
                }
            });
        }
    }

    private static Object call(Object handler, Method method, Object... args) {
        try {
            return method.invoke(handler, args);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
