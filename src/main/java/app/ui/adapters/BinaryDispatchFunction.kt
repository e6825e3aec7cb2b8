/*
 * Routes a two-argument function call to one of three behaviours picked by switchId, casting the
 * stored receiver and both arguments to the types that case expects. Selector 0 forwards a focus
 * move and bounds to HostView.requestFocusForOwner. Selector 1 computes and records a flag for one
 * descriptor element. Any other value handles a focus-state change on a FocusTrackingNode.
 */
package app.ui.adapters

import callbacks.NodeCallback
import clickable.FocusLaunchTask
import clickable.FocusTrackingNode
import coroutines.CoroutineLauncher
import descriptors.ElementDescriptor
import focus.FocusMove
import focus.FocusStatus
import focus.FocusStatusImpl
import geometry.Bounds
import interaction.FocusEvent
import interaction.UnfocusEvent
import json.OptionalElementTracker
import kotlin.jvm.internal.Ref
import kotlin.jvm.internal.j_2
import layout.NodeUtils
import pinning.PinHandle

class BinaryDispatchFunction(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    @JvmField val switchId: Int,
) : j_2(arity, flags, owner, receiver, name, signature), Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (switchId) {
            0 -> {
                p1 as FocusMove
                p2 as Bounds
                HostView.requestFocusForOwner(receiver as HostView, p1, p2)
            }
            1 -> {
                p1 as ElementDescriptor
                val index = (p2 as Number).toInt()
                val r = receiver as OptionalElementTracker
                // The flag is true only for an element that is not optional and whose descriptor
                // is nullable; it is stored on the tracker and also returned.
                val flag = !p1.isOptionalAt(index) && p1.descriptorAt(index).isNullable()
                r.flagged = flag
                flag
            }
            else -> {
                p1 as FocusStatus
                p2 as FocusStatus
                val kVar = receiver as FocusTrackingNode
                // Nothing happens on a detached node, or when the old and new status report the
                // same focus, so repeated identical updates are ignored.
                if (kVar.isAttached) {
                    val z = (p2 as FocusStatusImpl).isFocused()
                    if (z != (p1 as FocusStatusImpl).isFocused()) {
                        kVar.onFocusChange?.invoke(z)
                        if (z) {
                            CoroutineLauncher.launch(kVar.coroutineScope(), null, FocusLaunchTask(kVar, null), 3)
                            // observeReads runs a callback that may fill ref with a PinHandle. A
                            // non-null handle is acquired before it is stored, and the loss branch
                            // releases it, so acquire and release stay paired.
                            val ref = Ref.ObjectRef<Any?>()
                            NodeUtils.observeReads(kVar, NodeCallback(27, ref, kVar))
                            val sessionObj = ref.element as PinHandle?
                            if (sessionObj != null) {
                                sessionObj.acquire()
                            }
                            kVar.pinHandle = sessionObj
                            val layer = kVar.coordinator
                            // The bounds observer gets the coordinator only when the coordinator's
                            // tail is attached; on focus loss it is given null.
                            if (layer != null && layer.tail().isAttached) {
                                kVar.boundsObserver()?.onFocusBoundsChanged(kVar.coordinator)
                            }
                        } else {
                            kVar.pinHandle?.release()
                            kVar.pinHandle = null
                            kVar.boundsObserver()?.onFocusBoundsChanged(null)
                        }
                        NodeUtils.invalidateNode(kVar)
                        // Any stored FocusEvent is ended with an UnfocusEvent before a new one is
                        // emitted, so at most one stays open; on loss the stored one is ended and
                        // cleared. Nothing is emitted when interactionSource is null.
                        kVar.interactionSource?.let { proxy ->
                            if (z) {
                                val connector = kVar.focusEvent
                                if (connector != null) {
                                    kVar.emit(proxy, UnfocusEvent(connector))
                                    kVar.focusEvent = null
                                }
                                val nextConnector = FocusEvent()
                                kVar.emit(proxy, nextConnector)
                                kVar.focusEvent = nextConnector
                            } else {
                                val connector = kVar.focusEvent
                                if (connector != null) {
                                    kVar.emit(proxy, UnfocusEvent(connector))
                                    kVar.focusEvent = null
                                }
                            }
                        }
                    }
                }
                Unit
            }
        }
    }
}
