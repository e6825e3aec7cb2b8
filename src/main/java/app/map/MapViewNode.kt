/*
 * Tracks which node handle is attached and feeds the chosen node plus layout inputs into a single
 * MapLayoutDelegate. The usePendingNode flag picks between pendingNode and primaryNode everywhere
 * a node is chosen. onAttach builds the delegate, while updateParams and onResetNode swap the
 * attached handle and push fresh values to it. onRemeasure reruns updateParams when the direction
 * flag flips. refreshNode is the one place that attaches a node handle and records it in
 * attachedHandle.
 */
package app.map

import app.compose.effect.EffectNode
import app.compose.node.AttachedHandle
import app.compose.node.LayoutHook
import app.compose.node.NodeBase
import app.compose.node.ObserverCallback
import app.compose.node.ParentHook
import app.compose.node.getLocal
import app.compose.node.observeReads
import app.compose.node.requireOwner
import app.compose.ui.LayoutDirection
import app.map.model.Constraints
import app.map.model.MapLayoutDelegate
import app.map.model.Orientation
import app.map.model.Sizing
import events.EventChannelImpl

/**
 * Node that keeps a [MapLayoutDelegate] and the handle of the active node attached,
 * and reattaches them when its inputs or the current [NodeKey] change.
 */
internal class MapViewNode  : NodeBase(), LayoutHook,
    ParentHook {

    /**
     * Private and assigned only in onAttach, so it is built on the first attach and afterwards
     * only updated.
     */
    private var layoutDelegate: MapLayoutDelegate? = null
    private var constraints: Constraints? = null
    private var orientation: Orientation? = null
    private var sizing: Sizing? = null
    private var environment: EventChannelImpl? = null
    private var usePendingNode = false
    private var isClipped = false
    private var lastKey: NodeKey? = null
    private var attachedHandle: AttachedHandle? = null
    private var primaryNode: FontRequestCallback? = null
    private var pendingNode: FontRequestCallback? = null
    private var isLtrOrVertical = false

    override fun onAttach() {
        // Computed before the delegate is built so the delegate starts with the current direction
        // flag.
        isLtrOrVertical = computeIsLtr()
        refreshNode()

        if (layoutDelegate == null) {
            val nodeToUse = if (usePendingNode) pendingNode else primaryNode
            val delegate = MapLayoutDelegate(
                nodeToUse, constraints, orientation, sizing, environment, isClipped, isLtrOrVertical
            )
            attachHandle(delegate)
            layoutDelegate = delegate
        }
    }

    override fun onRemeasure() {
        val newIsLtr = computeIsLtr()
        // Only a flip of the flag triggers work, and updateParams gets the current values, so it
        // mainly recomputes the flag and updates the delegate.
        if (isLtrOrVertical != newIsLtr) {
            isLtrOrVertical = newIsLtr
            val nodeToUse = if (usePendingNode) pendingNode else primaryNode
            updateParams(
                nodeToUse, constraints, orientation, sizing, environment, usePendingNode, isClipped
            )
        }
    }

    override fun onResetNode() {
        // A missing local yields null, which differs from a non-null lastKey, so losing the key
        // also counts as a change.
        val newKey = getLocal(NodeKeyLocal.key) as NodeKey?
        if (newKey != lastKey) {
            lastKey = newKey
            // Clearing pendingNode and detaching the old handle first makes refreshNode attach a
            // fresh handle instead of reattaching the old one.
            pendingNode = null
            attachedHandle?.let { detachHandle(it) }
            attachedHandle = null
            refreshNode()
            layoutDelegate?.update(
                if (usePendingNode) pendingNode else primaryNode, 
                constraints, orientation, sizing, environment, isClipped, isLtrOrVertical
            )
        }
    }

    override fun onDetach() {
        // attachedHandle is kept, so on the next attach refreshNode reattaches that same handle if
        // its state is not detached.
        attachedHandle?.let { detachHandle(it) }
    }

    private fun refreshNode() {
        val handle = attachedHandle
        // With nothing recorded, the selected node's handle is attached only if the node exists
        // and its handle is not detached; otherwise attachedHandle stays null.
        if (handle == null) {
            if (usePendingNode) {
                observeReads(ObserverCallback(this, 18))
            }
            val nodeToUse = if (usePendingNode) pendingNode else primaryNode
            if (nodeToUse != null && !nodeToUse.handle.state.isDetached) {
                val h = nodeToUse.handle
                attachHandle(h)
                attachedHandle = h
            }
        } else if (!(handle as EffectNode).state.isDetached) {
            attachHandle(handle)
        }
    }

    override val isLayoutFrozen: Boolean get() = false

    // False only for a non-vertical orientation laid out right-to-left.
    private fun computeIsLtr(): Boolean {
        val direction = if (isAttached) requireOwner().layoutDirection else LayoutDirection.Ltr
        return direction != LayoutDirection.Rtl || orientation == Orientation.Vertical
    }

    internal fun updateParams(
        node: FontRequestCallback?,
        newConstraints: Constraints?,
        newOrientation: Orientation?,
        newSizing: Sizing?,
        newEnvironment: EventChannelImpl?,
        usePending: Boolean,
        clipped: Boolean
    ) {
        // Orientation is stored first because computeIsLtr, called further down, reads it.
        this.orientation = newOrientation
        this.sizing = newSizing

        var nodeChanged = false
        if (usePendingNode != usePending) {
            usePendingNode = usePending
            nodeChanged = true
        }

        var swappedProperties = false
        if (primaryNode != node) {
            primaryNode = node
            swappedProperties = true
        }

        // Example: with usePending false and node changing from A to B, A's handle is detached and
        // B's handle attached; with usePending true, primaryNode is replaced but the attached
        // handle is kept.
        if (nodeChanged || (swappedProperties && !usePending)) {
            attachedHandle?.let { detachHandle(it) }
            attachedHandle = null
            refreshNode()
        }

        this.isClipped = clipped
        this.constraints = newConstraints
        this.environment = newEnvironment
        this.isLtrOrVertical = computeIsLtr()
        layoutDelegate?.update(
            if (usePendingNode) pendingNode else primaryNode,
            constraints, newOrientation, newSizing, newEnvironment, clipped, isLtrOrVertical
        )
    }
}
