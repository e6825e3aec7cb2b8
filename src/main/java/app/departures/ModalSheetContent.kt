/*
 * Builds the content of a sheet for one ProviderResult as a horizontal row followed by a footer.
 * The row holds a RouteBadge tinted with color and a weighted title made of the uppercased title
 * followed by the account name. It also holds a padded P2_2.b call given onDismiss, whose inner
 * content is SheetButtonContent over icon, subtitle and description. Below the row, ActionFooter
 * receives an ItemActionLambda built for the account with kind 3. All values come from the
 * constructor, so showing different data needs a new instance.
 */
package app.departures

import N.A3_2
import N.P2_2
import N.S3_2
import N.T3_2
import N.d0_2
import N.f0_2
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.VerticalAlignElement
import app.actions.ItemActionLambda
import app.components.RouteBadge
import app.theme.Dimens
import app.widgets.ActionFooter
import j0.H_2
import java.util.Locale
import x.O_2

class ModalSheetContent(
  val account: ProviderResult,
  val color: Long,
  val title: String,
  val onDismiss: () -> Unit,
  val icon: p0.f,
  val subtitle: String,
  val description: String,
) : Function3<Any?, Any?, Any?, Unit> {

  @Suppress("UNCHECKED_CAST")
  override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
    p1 as x.t_2
    val composer = p2 as Q.p_2
    val bits = p3 as Int
    // Nothing is built only when the flags masked with 0x11 equal 16 and composer.x() is true.
    // Flags of 16 mask to 16 and may skip, while flags of 17 mask to 17 and always build.
    if ((bits and 0x11) == 16 && composer.x()) composer.N()
    else {
      val modifier = c0.o_2.a
      val edgePadding = Dimens.edgePadding
      val horizontalPadding = Dimens.horizontalPadding
      val contentSpacing = Dimens.contentSpacing
      val rowModifier = androidx.compose.foundation.layout.b_2.m(
        modifier, edgePadding, 0f, horizontalPadding, contentSpacing, 2,
      )
      // Row layout node, emitted inline
      val measurePolicy = x.T_2.a(x.k_2.a, c0.c_2.q, composer, 0)
      val keyHash = composer.P
      val locals = composer.m()
      val materialized = c0.a_2.c(composer, rowModifier)
      val nodeFactory = A0.i_2.b
      composer.W()
      // composer.O decides between composer.l with the node factory and composer.g0(). The measure
      // policy, the locals and the materialized modifier are then written in that order.
      if (composer.O) composer.l(nodeFactory)
      else composer.g0()
      Q.c_2.x(composer, A0.i_2.e, measurePolicy)
      Q.c_2.x(composer, A0.i_2.d, locals)
      val setKeyHash = A0.i_2.f
      // The key hash is written only when composer.O is set or the stored value differs from
      // keyHash.
      if (composer.O || composer.H() != keyHash) {
        a6.b_2.v(keyHash, composer, keyHash, setKeyHash)
      }
      Q.c_2.x(composer, A0.i_2.c, materialized)
      val endpoint = account
      val contentColor = j0.p_2.e
      val iconSize = Dimens.iconSize
      // The badge takes its route from the account and its tint from the color field, at iconSize.
      RouteBadge(
        null,
        endpoint.route,
        contentColor,
        iconSize,
        null,
        null,
        j0.p_2(color),
        null,
        composer,
        3456,
        177,
      )
      val weightedModifier = androidx.compose.foundation.layout.b_2.m(modifier, contentSpacing, 0f, 0f, 0f, 14)
      if (!(1.0f > 0.0f)) {
        y.a_2.a("invalid weight; must be greater than zero")
      }
      val titleModifier = weightedModifier.f(LayoutWeightElement(1.0f, true)).f(VerticalAlignElement())
      val textStyle = (composer.k(T3_2.a) as S3_2).m
      // Worked example: title "bus" and name "Central" give "BUS Central". Locale.ROOT keeps the
      // uppercasing independent of the device language.
      A3_2.b(
        "${title.uppercase(Locale.ROOT)} ${endpoint.name}",
        titleModifier,
        contentColor,
        0L,
        P0.k_2.e,
        0L,
        null,
        null,
        0L,
        2,
        false,
        1,
        0,
        textStyle,
        composer,
        196992,
        3120,
        55256,
      )
      // The control's modifier gets buttonStartPadding, vertical alignment and iconSize.
      val buttonModifier = androidx.compose.foundation.layout.c_2.e(
        androidx.compose.foundation.layout.b_2.m(modifier, Dimens.buttonStartPadding, 0f, 0f, 0f, 14)
          .f(VerticalAlignElement()),
        0f,
        iconSize,
        1,
      )
      val verticalPadding = Dimens.itemVerticalPadding
      // The padding is the same horizontal value on both sides and itemVerticalPadding above and
      // below.
      val contentPadding = O_2(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
      val colorSchemeLocal = f0_2.a
      composer.k(colorSchemeLocal) as d0_2
      // Transparent button colors derived from the color scheme
      composer.S(-1614021456)
      val transparent = j0.p_2.h_2
      val primary = (composer.k(colorSchemeLocal) as d0_2).q
      val disabledContent = j0.p_2.b(0.5f, (composer.k(colorSchemeLocal) as d0_2).q)
      // Two of the four colors are transparent. The others are the scheme's q and a 0.5f form of q
      // for disabled content.
      val buttonColors = N.A_2(transparent, primary, transparent, disabledContent)
      composer.p(false)
      val sectionTitle = description
      val content = Y.l_2.d(-35120308, SheetButtonContent(icon, subtitle, sectionTitle, 0), composer)
      P2_2.b(
        onDismiss,
        buttonModifier,
        false,
        null,
        buttonColors,
        null,
        null,
        contentPadding,
        content,
        composer,
        817889280,
        364,
      )
      // Unlike the other composer.p calls here, this one passes true, and it follows the row's
      // children.
      composer.p(true)
      // The footer modifier layers a background from the scheme's D with H_2.a under padding built
      // from horizontalPadding and edgePadding.
      val footerModifier = androidx.compose.foundation.layout.b_2.m(
        androidx.compose.foundation.a_2.b(modifier, (composer.k(colorSchemeLocal) as d0_2).D, H_2.a),
        horizontalPadding, 0f, edgePadding, 0f, 10,
      ).f(androidx.compose.foundation.layout.c_2.c)
      composer.S(5004770)
      val accountChanged = composer.i(endpoint)
      var action = composer.H()
      // ItemActionLambda(endpoint, 3) is rebuilt only when composer.i reports that the account
      // changed or the stored value is Q.l_2.a. Otherwise ActionFooter keeps receiving the same
      // action object.
      if (accountChanged || action == Q.l_2.a) {
        action = ItemActionLambda(endpoint, 3)
        composer.d0(action)
      }
      val onAction = action as Function1<Any?, Unit>
      composer.p(false)
      ActionFooter(
        footerModifier,
        null,
        null,
        null,
        null,
        null,
        false,
        null,
        onAction,
        composer,
        0,
        510,
      )
    }
  }
}
