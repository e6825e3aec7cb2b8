// Stand-in for linear-layout-manager's LinearLayoutManager: the served one is built on the old
// android.support RecyclerView and can't be given to the AndroidX one, so this keeps its name and
// hands on to AndroidX's LinearLayoutManager, which measures wrap_content lists itself.
package org.solovyev.android.views.llm;

import android.content.Context;

public class LinearLayoutManager extends androidx.recyclerview.widget.LinearLayoutManager {

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
