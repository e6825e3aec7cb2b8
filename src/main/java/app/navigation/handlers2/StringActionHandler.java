/*
 * Callback over one string whose behaviour depends on kind. Kinds 0 and 1, and any value other
 * than 2, pass text to MapComposables.openUrlInBrowser and return Unit.
 */
package app.navigation.handlers2;

import app.map2.MapComposables;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class StringActionHandler implements Function0 {
    public final int kind;
    public final String text;

    public StringActionHandler(String text, int kind) {
        this.kind = kind;
        this.text = text;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                MapComposables.openUrlInBrowser(this.text);
                return Unit.INSTANCE;
            case 1:
                MapComposables.openUrlInBrowser(this.text);
                return Unit.INSTANCE;
            // Only this case returns something other than Unit: a new S1.t_2 built from the text,
            // and nothing is opened.
            case 2:
                return new S1.t_2(this.text);
            default:
                MapComposables.openUrlInBrowser(this.text);
                return Unit.INSTANCE;
        }
    }
}
