/*
 * Q8.s_2 with no extra state; its string and set go straight to the superclass.
 */
package app.helpers;

import java.util.Set;

public final class SetResource extends Q8.s_2 {
    public SetResource(String str, Set set) {
        super(str, set);
    }
}
