/*
 * Subclass of l_2 that forwards all five constructor arguments unchanged. FIDO2_API is one shared
 * i_2 labelled "Fido.FIDO2_API", created once from a zzo and an h.
 */
package app.fido;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.api.e_2;
import com.google.android.gms.common.api.h;
import com.google.android.gms.common.api.i_2;
import com.google.android.gms.common.api.k_2;
import com.google.android.gms.common.api.l_2;
import com.google.android.gms.internal.fido.zzo;

public final class FidoClient extends l_2 {
    public static final i_2 FIDO2_API = new i_2("Fido.FIDO2_API", new zzo(), new h());

    public FidoClient(Context context, Activity activity, i_2 api, e_2 options, k_2 settings) {
        super(context, activity, api, options, settings);
    }
}
