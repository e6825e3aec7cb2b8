/*
 * Collects events into a shared list and copies whether that list is non-empty into a state
 * holder. classId 0 tracks Subscribed and Unsubscribed events. Every other value tracks ItemAdded,
 * ItemRemoved and ItemCleared. Events of any other type leave the list unchanged but still refresh
 * the state.
 */
package events;

import I7.z_2;
import Q.Y_2;
import java.util.ArrayList;

public final class SubscriptionListCollector implements l8.h {
    public final ArrayList $items;
    public final Y_2 $hasItems;

    public final int classId;

    public SubscriptionListCollector(ArrayList arrayList, Y_2 hasItems, int i) {
        this.classId = i;
        this.$items = arrayList;
        this.$hasItems = hasItems;
    }

    @Override
    public final Object c(Object obj, M7.c_2 continuation) {
        Y_2 contentState = this.$hasItems;
        ArrayList arrayList = this.$items;
        switch (this.classId) {
            case 0:
                Event event = (Event) obj;
                boolean z = event instanceof Subscribed;
                if (z) {
                    arrayList.add(event);
                } else if (event instanceof Unsubscribed) {
                    // ArrayList.remove drops the first element equal to the event's item, if there
                    // is one. If none matches, the list stays as it is.
                    arrayList.remove(((Unsubscribed) event).item);
                }
                // This is recomputed after every event. For example, adding to an empty list turns
                // the state from false to true, and removing the only element turns it back to
                // false.
                contentState.setValue(Boolean.valueOf(!arrayList.isEmpty()));
                return z_2.a;
            default:
                Event event2 = (Event) obj;
                boolean z2 = event2 instanceof ItemAdded;
                if (z2) {
                    arrayList.add(event2);
                } else if (event2 instanceof ItemRemoved) {
                    arrayList.remove(((ItemRemoved) event2).item);
                } else if (event2 instanceof ItemCleared) {
                    arrayList.remove(((ItemCleared) event2).item);
                }
                contentState.setValue(Boolean.valueOf(!arrayList.isEmpty()));
                return z_2.a;
        }
    }
}
