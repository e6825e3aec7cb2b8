// Stand-in for Firebase Realtime Database's Exclude annotation, which no registry here serves: it
// marks the getters and fields of the app's models that Firebase's mapper leaves out. The
// in-memory tree maps with Gson and does not read it.
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface Exclude {
}
