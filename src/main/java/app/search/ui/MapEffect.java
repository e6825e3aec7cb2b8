/*
 * Composable lambda with two shapes chosen by constructor: kind 0 draws a transport-mode selection
 * item from a RouteInfo, an enabled flag and a callback, and kind 1 fits the map camera to a
 * LatLngBounds using a CameraPositionState. The Object fields hold different types per kind, and
 * neither constructor stores its last int.
 */
package app.search.ui;

import com.google.android.gms.maps.model.LatLngBounds;

import core.Unit;

import compose.Composer;
import compose.ComposerHelper;

import functions.Function1;
import functions.Function2;

import app.journey3.RouteInfo;
import app.maps.CameraPositionState;
import app.map2.MapComposables;
import app.ui.util.UiHelpers;

public final class MapEffect implements Function2 {
    public final int kind;
    public final Object target;
    public final boolean selectionEnabled;
    public final Object selectionLabel;

    public MapEffect(RouteInfo routeInfo, boolean z, Function1 function1, int i) {
        this.kind = 0;
        this.target = routeInfo;
        this.selectionEnabled = z;
        this.selectionLabel = function1;
    }

    public MapEffect(boolean z, LatLngBounds latLngBounds, CameraPositionState cameraPositionState, int i) {
        this.kind = 1;
        this.selectionEnabled = z;
        this.target = latLngBounds;
        this.selectionLabel = cameraPositionState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // Both branches derive flags from fixed constants, so the caller's second argument only
        // has to be a Number.
        switch (i) {
            case 0:
                UiHelpers.ModeSelectItem((RouteInfo) this.target, this.selectionEnabled, (Function1) this.selectionLabel, composer, ComposerHelper.updateChangedFlags(391));
                return Unit.INSTANCE;
            default:
                MapComposables.fitCameraToBounds(this.selectionEnabled, (LatLngBounds) this.target, (CameraPositionState) this.selectionLabel, composer, ComposerHelper.updateChangedFlags(1));
                return Unit.INSTANCE;
        }
    }
}
