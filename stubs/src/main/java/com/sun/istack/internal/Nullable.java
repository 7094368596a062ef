package com.sun.istack.internal;

// Stand-in for the JDK 8 internal annotation com.sun.istack.internal.Nullable (gone from later JDKs).
// A plain marker: the element it annotates may be null. Nothing checks it.

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.CLASS)
public @interface Nullable {
}
