/*
 * Dispatches one of several screen-level content blocks by kind, with data and content holding
 * whatever that branch casts them to. Every branch first reads a composer and a flag word. It does
 * nothing but call composer.N() when the low two flag bits equal 2 and composer.x() is true. Kinds
 * 0 to 5 each forward data and content to a single call, from ScaffoldContent and NavHost to calls
 * on data's own members. Kind 6 sets up the map node property by property from the holder in data
 * and then runs content. Any other kind draws every journey line in data, then every marker in
 * content.
 */
@file:Suppress("UNCHECKED_CAST")

package app.departures

import B0.E0_2
import N.x1_2
import app.home.ScaffoldContent
import app.map.JourneyLineOverlay
import app.map2.MapJourneyLine
import app.map.MapMarker
import app.map.MarkerOverlay
import app.navhost.NavHost
import app.navigation.handlers2.NavActionHandler
import x.N_2

class ScreenContentLambda(
  val kind: Int,
  val data: Any?,
  val content: Any?,
) : Function2<Any?, Any?, Unit> {

  override fun invoke(p1: Any?, p2: Any?) {
    when (kind) {
      0 -> {
        val composer = p1 as Q.p_2
        val bits = p2 as Int
        // Worked example: flags of 2 mask to 2 and may skip. Flags of 3 mask to 3 and always
        // build.
        if ((bits and 3) == 2 && composer.x()) composer.N()
        else {
          val destination = data
          val brush = content
          // data must be a Map<String, Any?> and content a one-argument function, or these casts
          // throw.
          ScaffoldContent(
            androidx.compose.foundation.layout.c_2.a,
            destination as Map<String, Any?>,
            null,
            brush as Function1<Any?, Unit>,
            composer,
            6,
            4,
          )
        }
      }

      1 -> {
        val composer = p1 as Q.p_2
        val bits = p2 as Int
        if ((bits and 3) == 2 && composer.x()) composer.N()
        else {
          // When data is null nothing is drawn. Otherwise content must be a String.
          val job = data as o0.b_2?
          if (job != null) x1_2.a(job, content as String, null, 0L, composer, 0, 12)
        }
      }

      2 -> {
        val composer = p1 as Q.p_2
        val bits = p2 as Int
        if ((bits and 3) == 2 && composer.x()) composer.N()
        else {
          val handler = content as NavActionHandler
          NavHost(data as S1.B_2, handler, composer, 0)
        }
      }

      3 -> {
        val composer = p1 as Q.p_2
        val bits = p2 as Int
        if ((bits and 3) == 2 && composer.x()) composer.N()
        else {
          val migrations = data as T1.n_2
          // Calls e on data's n member and passes content as the S1.k_2 value.
          migrations.n.e(content as S1.k_2, composer, 0)
        }
      }

      4 -> {
        val composer = p1 as Q.p_2
        val bits = p2 as Int
        if ((bits and 3) == 2 && composer.x()) composer.N()
        else {
          val lambda = content as Y.f
          Q8.x_2.n(data as Z.f, lambda, composer, 0)
        }
      }

      5 -> {
        val composer = p1 as Q.p_2
        val bits = p2 as Int
        if ((bits and 3) == 2 && composer.x()) composer.N()
        else {
          val map = data as S1.k_2
          // data's b member must be a T1.h, and its f member's h receives content together with
          // data itself.
          val destination = map.b as T1.h
          destination.f.h(content as p.g_2, map, composer, 0)
        }
      }

      6 -> {
        val composer = p1 as Q.p_2
        val bits = p2 as Int
        if ((bits and 3) == 2 && composer.x()) composer.N()
        else {
          composer.S(-2039993954)
          val home = composer.a
          val factory = home as b6.t_2
          val trigger = data as app.maps.Y_2
          val container = trigger.a
          // setImportantForAccessibility(4) is the platform's no-hide-descendants mode. While
          // trigger.a holds true, it hides factory.e and everything under it from accessibility
          // services.
          if (container.value as Boolean) factory.e.setImportantForAccessibility(4)
          val target = composer.k(E0_2.h) as X0.c_2
          val anchor = composer.k(E0_2.n) as X0.m_2
          composer.S(-513396093)
          val tolerance = composer.g(trigger)
          val segment = factory.d
          val changed = tolerance or composer.i(segment) or composer.g(target) or composer.g(anchor)
          var pixelValue = composer.H()
          // The callback from app.maps.U_2 is rebuilt only when trigger, segment, target or anchor
          // changed according to the composer checks, or when the stored value is Q.l_2.a.
          if (changed || pixelValue == Q.l_2.a) {
            pixelValue = app.maps.U_2(trigger, segment, target, anchor)
            composer.d0(pixelValue)
          }
          val callback = pixelValue as () -> Any?
          composer.p(false)
          if (home !is b6.t_2) {
            Q.c_2.r()
            throw NullPointerException()
          }
          // Map node: created once, then each property is pushed through its setter
          composer.O(null, 125, 1, null)
          composer.q = true
          // callback is handed to composer.l only when composer.O is set. Otherwise composer.g0()
          // runs, and the property writes below apply to the existing node.
          if (composer.O) composer.l(callback)
          else composer.g0()
          Q.c_2.A(composer, app.maps.W_2.b, target)
          Q.c_2.A(composer, app.maps.W_2.d, anchor)
          val text = trigger.b.value as String?
          Q.c_2.A(composer, app.maps.W_2.e, text)
          val warning = trigger.d.value as N_2?
          Q.c_2.A(composer, app.maps.V_2(segment, 16), warning)
          // Any non-null trigger.e value throws ClassCastException here, so this branch needs that
          // value to be null.
          if (trigger.e.value != null) {
            throw ClassCastException()
          }
          Q.c_2.x(composer, app.maps.V_2(segment, 17), null)
          // Between the writes there are calls to trigger.a() and trigger.b() whose results are
          // dropped. Properties 18, 19 and 21 get a fixed false, 6 to 8 and 10 to 15 get a fixed
          // true, and 0 and 17 get null. The rest take fields of those calls or trigger's state
          // values.
          trigger.a()
          Q.c_2.x(composer, app.maps.V_2(segment, 18), false)
          trigger.a()
          Q.c_2.x(composer, app.maps.V_2(segment, 19), false)
          Q.c_2.x(composer, app.maps.V_2(segment, 20), trigger.a().a)
          trigger.a()
          Q.c_2.x(composer, app.maps.V_2(segment, 21), false)
          trigger.a()
          Q.c_2.x(composer, app.maps.V_2(segment, 0), null)
          Q.c_2.x(composer, app.maps.V_2(segment, 1), trigger.a().b)
          Q.c_2.x(composer, app.maps.V_2(segment, 2), trigger.a().c)
          Q.c_2.x(composer, app.maps.V_2(segment, 3), trigger.a().d)
          Q.c_2.x(composer, app.maps.V_2(segment, 4), trigger.a().e)
          Q.c_2.x(composer, app.maps.V_2(segment, 5), trigger.h.value as Int?)
          trigger.b()
          Q.c_2.x(composer, app.maps.V_2(segment, 6), true)
          trigger.b()
          Q.c_2.x(composer, app.maps.V_2(segment, 7), true)
          trigger.b()
          Q.c_2.x(composer, app.maps.V_2(segment, 8), true)
          Q.c_2.x(composer, app.maps.V_2(segment, 9), trigger.b().a)
          trigger.b()
          Q.c_2.x(composer, app.maps.V_2(segment, 10), true)
          trigger.b()
          Q.c_2.x(composer, app.maps.V_2(segment, 11), true)
          trigger.b()
          Q.c_2.x(composer, app.maps.V_2(segment, 12), true)
          trigger.b()
          Q.c_2.x(composer, app.maps.V_2(segment, 13), true)
          trigger.b()
          Q.c_2.x(composer, app.maps.V_2(segment, 14), true)
          trigger.b()
          Q.c_2.x(composer, app.maps.V_2(segment, 15), true)
          val contentState = trigger.c
          Q.c_2.A(composer, app.maps.W_2.c, contentState.value as b6.i_2?)
          composer.p(true)
          composer.p(false)
          Q8.x_2.i(0, composer)
          // content must be a two-argument function. It is passed to Q.c_2.a together with
          // b6.j_2.a.a applied to a fresh read of contentState.value.
          Q.c_2.a(
            b6.j_2.a.a(contentState.value as b6.i_2?),
            content as Function2<Any?, Any?, Unit>,
            composer,
            8,
          )
        }
      }

      else -> {
        val composer = p1 as Q.p_2
        val bits = p2 as Int
        if ((bits and 3) == 2 && composer.x()) composer.N()
        else {
          composer.S(-764583949)
          // Journey lines are emitted before markers, and composer.S(-764583949) with
          // composer.p(false) brackets only the line loop. Empty lists emit nothing.
          for (item in data as List<*>) {
            JourneyLineOverlay(item as MapJourneyLine, composer, 0)
          }
          composer.p(false)
          for (item in content as List<*>) {
            MarkerOverlay(item as MapMarker, composer, 0)
          }
        }
      }
    }
  }
}
