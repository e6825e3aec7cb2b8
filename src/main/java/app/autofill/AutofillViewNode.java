/*
 * Describes one view taking part in autofill. The constructor records its collaborators and hint,
 * asks the view to take part in autofill, and captures the view's autofill id, failing if the view
 * has none.
 */
package app.autofill;

import android.graphics.Rect;
import android.view.autofill.AutofillId;

import collections.ValueSet;
import content.ContentHolder;
import fonts.FontProviderHolder;
import utils.HashUtils;
import values.ValueProvider;
import views.AutofillView;

public final class AutofillViewNode extends AutofillBaseNode {
    /**
     * Starts false, and the constructor leaves it unset.
     */
    public boolean autofilled;
    public final AutofillId autofillId;
    public final Rect bounds;
    public final ContentHolder contentHolder;
    public final String hint;
    public final FontProviderHolder scope;
    public final AutofillView view;
    public final ValueProvider valueProvider;
    public final ValueSet values;

    public AutofillViewNode(FontProviderHolder scope, ContentHolder contentHolder, AutofillView view, ValueProvider valueProvider, String hint) {
        this.scope = scope;
        this.contentHolder = contentHolder;
        this.view = view;
        this.valueProvider = valueProvider;
        this.hint = hint;
        // Starts as an empty Rect whose four coordinates are zero.
        this.bounds = new Rect();
        view.setImportantForAutofill(1);
        AutofillId viewAutofillId = view.getAutofillId();
        // Construction fails with an illegal-state error when the view reports no id, so
        // autofillId is never null once an instance exists.
        if (viewAutofillId == null) {
            throw HashUtils.illegalState("Required value was null.");
        }
        this.autofillId = viewAutofillId;
        this.values = new ValueSet();
    }
}
