/*
 * Holds the Owner passed at construction in a final field.
 */
package app.owner;

import androidx.lifecycle.a0_2;

import ownerapi.Owner;

public final class OwnerHolder {
    public final Owner owner;

    public OwnerHolder(Owner owner, a0_2 store) {
        this.owner = owner;
    }
}
