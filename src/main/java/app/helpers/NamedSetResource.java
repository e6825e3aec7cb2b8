/*
 * Q8.s_2 that carries a name beside the id and items it passes up.
 */
package app.helpers;

import java.util.Set;

public final class NamedSetResource extends Q8.s_2 {
    public final String name;

    public NamedSetResource(String id, String name, Set items) {
        super(id, items);
        this.name = name;
    }
}
