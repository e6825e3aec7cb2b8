// Stand-in for Firebase Realtime Database's IgnoreExtraProperties annotation, which no registry
// here serves: it marks a model class whose unknown properties are skipped when read. The
// in-memory tree maps with Gson, which skips them anyway.
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IgnoreExtraProperties {
}
