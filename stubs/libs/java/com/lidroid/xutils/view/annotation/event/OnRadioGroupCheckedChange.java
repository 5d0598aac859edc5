// Stand-in for xUtils 2's @OnRadioGroupCheckedChange, written from the app's calls:
// a (RadioGroup, int) method is the checked-change listener of the view with this id.
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnRadioGroupCheckedChange {
    int value();
}
