/*
 * Routes a one-argument function call to one of many behaviours picked by switchId, casting the
 * stored receiver and the argument to the types each case expects. The cases register a pending
 * callback on a HostView, move Android focus in a direction, turn a hardware key event into a text
 * commit or an editing command, and build a fresh OkHttpClient from a base client plus per-call
 * timeouts. Others cancel a job, release tracked press interactions, and read or format date-time
 * fields. A receiver or argument that does not match the selected case throws ClassCastException,
 * so each selector must be paired with its receiver type.
 */
package app.ui.adapters

import android.view.FocusFinder
import android.view.KeyCharacterMap
import async.ContinuationHandle
import clickable.CancelPressTask
import clickable.PressableNode
import common.ListFactory
import coroutines.CancellableJob
import coroutines.CoroutineLauncher
import datetime.FormatValue
import datetimeformat.FieldAccessor
import datetimeformat.FieldGetter
import datetimeformat.NamedValueFormatter
import datetimeformat.TruePredicate
import editing.CommitTextEdit
import editing.TextValue
import focus.FocusMove
import focus.FocusViewUtils
import graphics.RectConversions
import interaction.PressEvent
import keys.KeyInput
import keys.KeyInputUtils
import kotlin.jvm.internal.Ref
import kotlin.jvm.internal.j_2
import listutil.ListLookup
import network.ClientEngine
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import okhttp3.internal.Util
import strings.MessageBuilder
import textinput.TextKeyAction
import textinput.TextKeyInputHandler
import textlayout.TextRangeUtils
import timeouts.TimeoutSettings

class ReceiverDispatchFunction(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    @JvmField val switchId: Int,
) : j_2(arity, flags, owner, receiver, name, signature), Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        return when (switchId) {
            0 -> {
                p1 as Function0<*>
                val r = receiver as HostView
                val callbacks = r.pendingCallbacks
                // The callback is added only when not already present, so registering the same
                // Function0 twice leaves one entry.
                if (callbacks.indexOf(p1) < 0) {
                    callbacks.add(p1)
                }
                Unit
            }
            1 -> {
                val direction = (p1 as FocusMove).direction
                val view = receiver as HostView

                // Direction codes 7 and 8 return false without consulting FocusFinder; every other
                // code must map to an Android direction or the call throws IllegalStateException.
                if (direction == 7 || direction == 8) {
                    false
                } else {
                    val androidDirection = FocusViewUtils.toAndroidDirection(direction)?.toInt()
                        ?: throw IllegalStateException("Invalid focus direction")
                    val focusRect = view.currentFocusRect()?.let { RectConversions.toAndroidRect(it) }
                    val finder = FocusFinder.getInstance()
                    // With a known focus rectangle the search starts from that rectangle; without
                    // one it starts from the view currently holding focus inside this view. The
                    // result is false when no candidate is found, otherwise whatever
                    // requestFocusOn reports.
                    val nextFocus = if (focusRect == null) {
                        finder.findNextFocus(view, view.findFocus(), androidDirection)
                    } else {
                        finder.findNextFocusFromRect(view, focusRect, androidDirection)
                    }

                    if (nextFocus == null) {
                        false
                    } else {
                        FocusViewUtils.requestFocusOn(
                            nextFocus,
                            androidDirection,
                            focusRect,
                        )
                    }
                }
            }
            2 -> {
                val keyEvent = (p1 as KeyInput).nativeEvent
                val r = receiver as TextKeyInputHandler

                // Only key-down events (action 0) whose character is not an ISO control character
                // can produce a commit; everything else falls through to the command lookup below.
                val textChange: CommitTextEdit? =
                    if (keyEvent.action == 0 && !Character.isISOControl(keyEvent.unicodeChar)) {
                        val combiner = r.deadKeyCombiner
                        val unicodeChar = keyEvent.unicodeChar
                        val codePoint: Int?
                        if ((unicodeChar and Int.MIN_VALUE) != 0) {
                            // Dead key: remember the accent and wait for the next character.
                            combiner.pendingDeadKey = unicodeChar and 0x7fffffff
                            codePoint = null
                        } else {
                            val pending = combiner.pendingDeadKey
                            if (pending != null) {
                                combiner.pendingDeadKey = null
                                // getDeadChar returns 0 when the accent and the character do not
                                // combine, and the code then commits the plain character, so a
                                // pending accent followed by a non-combining key drops the accent
                                // but keeps the key.
                                val deadChar = KeyCharacterMap.getDeadChar(pending, unicodeChar)
                                var combined: Int? = deadChar
                                if (deadChar == 0) {
                                    combined = null
                                }
                                if (combined == null) {
                                    combined = unicodeChar
                                }
                                codePoint = combined
                            } else {
                                codePoint = unicodeChar
                            }
                        }
                        // A dead key alone yields null here, so nothing is committed and the event
                        // goes on to the command lookup.
                        if (codePoint != null) {
                            CommitTextEdit(StringBuilder().appendCodePoint(codePoint).toString(), 1)
                        } else {
                            null
                        }
                    } else {
                        null
                    }

                val selectionCache = r.selectionCache
                val editable = r.editable
                // A character commit is sent only when the field is editable, and sending it also
                // clears selectionCache.cachedValue; on a read-only field the key is reported as
                // not consumed.
                if (textChange != null) {
                    if (editable) {
                        r.sendCommands(ListFactory.listOf(textChange))
                        selectionCache.cachedValue = null
                        true
                    } else {
                        false
                    }
                } else if (KeyInputUtils.eventType(keyEvent) == 2) {
                    val command = r.keyMapping.commandFor(keyEvent)
                    if (command != null && (!command.editsText || editable)) {
                        // consumed starts true and is handed to TextKeyAction, which may clear it;
                        // its final value is the method's result.
                        val consumed = Ref.BooleanRef()
                        consumed.element = true
                        val action = TextKeyAction(command, r, consumed, 3)
                        val layoutResult = r.state.layoutResult()
                        val value = r.value
                        val offsetMapping = r.offsetMapping
                        // The editor works on the current value, offset mapping, layout result and
                        // selection cache; originalText is taken before the action runs.
                        val editor = SelectionEditor(value, offsetMapping, layoutResult, selectionCache)
                        val originalText = editor.text
                        action.invoke(editor)

                        // onValueChange fires only when the selection moved or the text differs,
                        // so a command that changes nothing sends no update. The input state is
                        // still marked changed whenever a command runs.
                        if (!TextRangeUtils.areEqual(editor.selection, value.selection) ||
                            originalText != value.text
                        ) {
                            r.onValueChange.invoke(
                                TextValue.copyWith(
                                    value,
                                    originalText,
                                    editor.selection,
                                    4,
                                ),
                            )
                        }
                        val inputState = r.inputState
                        if (inputState != null) {
                            inputState.changed = true
                        }
                        consumed.element
                    } else {
                        false
                    }
                } else {
                    false
                }
            }
            3 -> {
                val callOptions = p1 as TimeoutSettings?
                val coroutinesCall = receiver as ClientEngine

                val client = coroutinesCall.config
                // The config's preconfigured client is used when present, otherwise the lazily
                // created shared default, as the base whose settings are copied.
                var httpClient = client.preconfigured
                if (httpClient == null) {
                    httpClient = ClientEngine.defaultClientLazy.value as OkHttpClient
                }
                val builder = OkHttpClient.Builder()
                builder.a = httpClient.a
                builder.b = httpClient.b
                builder.c.addAll(httpClient.c)
                builder.d.addAll(httpClient.d)
                builder.e = httpClient.e
                builder.f = httpClient.f
                builder.g = httpClient.n
                builder.h = httpClient.o
                builder.i = httpClient.p
                builder.j = httpClient.q
                builder.k = httpClient.r
                builder.l = httpClient.s
                builder.m = httpClient.t
                builder.n = httpClient.u
                builder.o = httpClient.v
                builder.p = httpClient.w
                builder.q = httpClient.x
                builder.r = httpClient.y
                builder.s = httpClient.z
                builder.t = httpClient.A
                builder.u = httpClient.B
                builder.v = httpClient.C
                builder.w = httpClient.D
                builder.x = httpClient.E
                builder.y = httpClient.F
                builder.z = httpClient.G
                builder.A = httpClient.H
                // After the copy, the first builder field is overwritten with a new Dispatcher, so
                // the built client does not share that Dispatcher instance with the base client.
                builder.a = Dispatcher()
                // configure runs before the per-call timeouts, so timeouts from callOptions
                // overwrite whatever configure set on those builder fields; a null callOptions
                // leaves them as copied and configured.
                client.configure.invoke(builder)

                if (callOptions != null) {
                    val timeout = callOptions.connectTimeoutMillis
                    if (timeout != null) {
                        val millis = timeout.toLong()
                        // Long.MAX_VALUE means "no timeout", which OkHttp expresses as 0.
                        builder.w = Util.b(if (millis == Long.MAX_VALUE) 0L else millis)
                    }

                    val socketTimeoutMillis = callOptions.socketTimeoutMillis
                    // The socket timeout is written to two builder fields with the same
                    // conversion: 15000 passes 15000 to both, and Long.MAX_VALUE passes 0.
                    if (socketTimeoutMillis != null) {
                        val millis = socketTimeoutMillis.toLong()
                        builder.x = Util.b(if (millis == Long.MAX_VALUE) 0L else millis)
                        builder.y = Util.b(if (millis != Long.MAX_VALUE) millis else 0L)
                    }
                }
                OkHttpClient(builder)
            }
            4 -> {
                // The cause is forwarded to the job's onCancellation and the case returns Unit.
                val cause = p1 as Throwable
                val r = receiver as CancellableJob
                r.onCancellation(cause)
                Unit
            }
            5 -> {
                val continuation = p1 as ContinuationHandle
                val channel = receiver as io.ktor.utils.io.G_2
                (channel as io.ktor.utils.io.m_2).i(continuation)
            }
            6 -> {
                // true calls onActivated and touches no press interactions. false cancels every
                // tracked press, clears the map and calls onDeactivated.
                val empty = p1 as Boolean
                val mapReady = receiver as PressableNode
                if (empty) {
                    mapReady.onActivated()
                } else {
                    val plugin = mapReady.interactionSource
                    val holder = mapReady.pressInteractions
                    if (plugin != null) {
                        val targets = holder.values
                        val metadata = holder.metadata
                        // metadata holds one 8-byte word per group of slots. lastIndex is size
                        // minus 2, so a size below 2 skips the scan entirely.
                        val lastIndex = metadata.size - 2
                        if (lastIndex >= 0) {
                            var group = 0
                            while (true) {
                                var slots = metadata[group]
                                // Skip groups holding no occupied slot (mask is 0x8080808080808080).
                                if ((slots.inv() shl 7) and slots and -0x7f7f7f7f7f7f7f80L != -0x7f7f7f7f7f7f7f80L) {
                                    // count is 8 for groups before lastIndex and 7 at lastIndex,
                                    // because (group - lastIndex).inv() is negative only when
                                    // group equals lastIndex. With metadata size 3, lastIndex is
                                    // 1: group 0 scans 8 slots, group 1 scans 7, and the loop
                                    // stops.
                                    val count = 8 - ((group - lastIndex).inv() ushr 31)
                                    for (slot in 0 until count) {
                                        // The low byte of slots is the current slot's control
                                        // byte. A value below 128 marks an occupied slot, whose
                                        // entry at group*8+slot is a PressEvent to cancel on the
                                        // node's scope.
                                        if ((slots and 0xffL) < 128L) {
                                            val event = targets[(group shl 3) + slot] as PressEvent
                                            CoroutineLauncher.launch(
                                                mapReady.coroutineScope(),
                                                null,
                                                CancelPressTask(mapReady, event, null),
                                                3,
                                            )
                                        }
                                        // Shifting right by 8 brings the next slot's control byte
                                        // into the low byte.
                                        slots = slots shr 8
                                    }
                                    if (count != 8) {
                                        break
                                    }
                                }
                                if (group == lastIndex) {
                                    break
                                }
                                group++
                            }
                        }
                    }
                    // Clearing happens after every cancel task is launched, and it runs even when
                    // interactionSource is null, so pressInteractions is emptied either way.
                    holder.clear()
                    mapReady.onDeactivated()
                }
                Unit
            }
            7 -> {
                val r = receiver as FieldAccessor
                r.read(p1) as FormatValue?
            }
            8 -> {
                val h = receiver as NamedValueFormatter
                val spec = h.field
                val result = (spec.accessor.read(p1) as Number).toInt()
                // The field value minus minValue indexes names: with minValue 1 and value 3 it
                // reads names[2]. When the lookup yields null, the result is a message built from
                // the value and the field's name.
                val text = ListLookup.elementOrNull(result - spec.minValue, h.names) as String?
                text ?: MessageBuilder.concat(
                    MessageBuilder.concatWithInt(result, "The value ", " of "),
                    spec.name,
                    " does not have a corresponding string representation",
                )
            }
            9 -> {
                val r = receiver as FieldAccessor
                r.property.get(p1)
            }
            10 -> {
                val p = receiver as FieldGetter
                p.get(p1)
            }
            // This case returns true for any argument; the cast only checks the receiver type.
            11 -> {
                receiver as TruePredicate
                true
            }
            12 -> {
                throw NullPointerException()
            }
            // Selector 13 and any unlisted selector both read the field through the receiver and
            // cast the result to Int?.
            13 -> {
                val r = receiver as FieldAccessor
                r.read(p1) as Int?
            }
            else -> {
                val r = receiver as FieldAccessor
                r.read(p1) as Int?
            }
        }
    }
}
