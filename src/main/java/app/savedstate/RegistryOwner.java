/*
 * Contract for z_2 implementations that also expose a StateRegistry through getRegistry.
 */
package app.savedstate;

import androidx.lifecycle.z_2;

import registry.StateRegistry;

public interface RegistryOwner extends z_2 {
    StateRegistry getRegistry();
}
