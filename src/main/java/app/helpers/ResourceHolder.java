/*
 * Holds one shared Q8.A_2 and a U0 built once, during class init, from Q8.h(5).
 */
package app.helpers;

import Q.U0;

public abstract class ResourceHolder {

    public static final Q8.A_2 EMPTY = new Q8.A_2();

    public static final U0 DEFAULT_CONTEXT;
    static {
        Q8.h defaultFactory = new Q8.h(5);
        DEFAULT_CONTEXT = new U0(defaultFactory);
    }
}
