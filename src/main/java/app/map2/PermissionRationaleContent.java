/*
 * A composer lambda with three variants chosen by classId. Each variant renders P2_2.f, whose
 * trailing content is a TextButtonContent built from the label with the matching variant index.
 * Variants 0 and 1 first pass the stored content through C3.g_2.U with the composer. The default
 * variant hands the content to P2_2.f unchanged.
 */
package app.map2;

import I7.z_2;
import N.P2_2;
import Q.p_2;

public final class PermissionRationaleContent implements X7.f {
    public final X7.a_2 $content;
    public final String $label;
    public final int classId;

    public PermissionRationaleContent(X7.a_2 content, String str, int i) {
        this.classId = i;
        this.$content = content;
        this.$label = str;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.classId) {
            case 0:
                p_2 composer = (p_2) obj;
                int intValue = ((Number) obj2).intValue();
                // When the low two bits of the flags equal 2 and composer.x() is true, the body is
                // skipped through composer.N(). For example, flags 6 gives 6 & 3 = 2, while flags
                // 7 gives 3 and renders.
                if ((intValue & 3) == 2 && composer.x()) {
                    composer.N();
                } else {
                    // Each variant passes its own fixed integer to Y.l_2.d along with its
                    // TextButtonContent.
                    P2_2.f(C3.g_2.U(this.$content, composer, 0, 1), null, false, null, null, null, Y.l_2.d(-510779824, new TextButtonContent(this.$label, 0), composer), composer, 805306368, 510);
                }
                return z_2.a;
            case 1:
                p_2 composer2 = (p_2) obj;
                int intValue2 = ((Number) obj2).intValue();
                if ((intValue2 & 3) == 2 && composer2.x()) {
                    composer2.N();
                } else {
                    P2_2.f(C3.g_2.U(this.$content, composer2, 0, 1), null, false, null, null, null, Y.l_2.d(-666760366, new TextButtonContent(this.$label, 1), composer2), composer2, 805306368, 510);
                }
                return z_2.a;
            // Any classId other than 0 or 1 takes this path.
            default:
                p_2 composer3 = (p_2) obj;
                int intValue3 = ((Number) obj2).intValue();
                if ((intValue3 & 3) == 2 && composer3.x()) {
                    composer3.N();
                } else {
                    Y.f content = Y.l_2.d(-604005466, new TextButtonContent(this.$label, 2), composer3);
                    P2_2.f(this.$content, null, false, null, null, null, content, composer3, 805306368, 510);
                }
                return z_2.a;
        }
    }
}
