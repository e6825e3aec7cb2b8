/*
 * Runs the whole app once under Robolectric, with native graphics and a fixed 411x891 dp xxhdpi
 * screen, and dumps what it shows. It prints the text of each Compose semantics node and saves the
 * decor view as a PNG. The backend stub starts before the activity so that its first loads get
 * answers. The main looper is pumped for about two seconds before the screen is read.
 */
package com.talridor.resistockholm

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import backendstub.BackendStub
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.io.FileOutputStream

/**
 * The Compose app's start (see README): launches MainActivity, the launcher activity, in Robolectric with the
 * backend stand-in running, prints the texts on screen and writes a PNG of the window to
 * target/compose-screen.png. Not part of the test run; started by `mvn -B test -Dtest=ComposeAppStart`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ComposeAppStart {

    @Test
    fun start() {
        BackendStub.start()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Twenty rounds of running queued main-thread work and then sleeping 100 ms give
        // background loads about two seconds of wall time to post their results back. A single
        // idle would not wait for them.
        repeat(20) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(100)
        }
        val root = activity.window.decorView
        println("== Texts on screen ==")
        composeRoots(root).forEach { printTexts(it.semanticsOwner.unmergedRootSemanticsNode) }
        // The bitmap takes the decor view's laid-out size, up to 1233x2673 px for 411x891 dp at
        // xxhdpi's 3x density.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        // Drawing yields real pixels because the class sets GraphicsMode NATIVE. draw renders the
        // whole view tree into the bitmap.
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory; mkdirs creates target if it is missing.
        val png = File("target/compose-screen.png").apply { parentFile.mkdirs() }
        // PNG is lossless, so the quality value 100 is ignored. use closes the stream even if
        // compress throws.
        FileOutputStream(png).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== Window written to target/compose-screen.png ==")
    }

    /**
     * Searches the view tree depth first for Compose hosts. A ViewRootForTest is not searched
     * further, so Compose views nested inside it are not listed separately.
     */
    private fun composeRoots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Walks the unmerged tree depth first, so each node prints only its own texts. Content
     * descriptions print in brackets only when a node has no Text, which labels icons without
     * doubling a node's visible text.
     */
    private fun printTexts(node: SemanticsNode) {
        val config = node.config
        config.getOrNull(SemanticsProperties.EditableText)?.let { println(it.text) }
        config.getOrNull(SemanticsProperties.Text)?.forEach { println(it.text) }
        if (config.getOrNull(SemanticsProperties.Text) == null) {
            config.getOrNull(SemanticsProperties.ContentDescription)?.forEach { println("[$it]") }
        }
        node.children.forEach { printTexts(it) }
    }
}
