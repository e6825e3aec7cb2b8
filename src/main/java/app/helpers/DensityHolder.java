/*
 * Holds one p0.f, fixed at construction.
 */
package app.helpers;

public final class DensityHolder {
    public final p0.f density;

    public DensityHolder(p0.f density) {
        this.density = density;
    }
}
