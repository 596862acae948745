/*
 * Runs either as a JUnit test or through main, which runs this class with JUnitCore, prints each
 * failure's trace and exits with 0 on success or 1 otherwise. start takes one of two paths. With
 * probe.command set, it prints ProbeRunner's result and returns. Otherwise it builds the launcher
 * activity, walks its visible view tree to print texts, and renders the decor view into
 * target/screenshot.png; native graphics mode is what gives the bitmap real pixels.
 */
package wifi.unlocker.connect.manager

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.bradania.android.sdk.probe.ProbeRunner

import java.io.File

import kotlin.system.exitProcess

import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README): the manifest's launcher activity under Robolectric, its text printed
 * and a screenshot saved; or, given the property probe.command, that command's result.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val command = System.getProperty("probe.command")
        if (!command.isNullOrEmpty()) {
            println("Result: ${ProbeRunner.run(app, command)}")
            return
        }
        // The !! calls end the run with an exception if the manifest has no launcher intent or the
        // intent has no component.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(intent.component!!.className) as Class<Activity>
        // setup takes the activity through create, start, postCreate, resume and visible, so the
        // decor view has a measured width and height before the bitmap is sized from them.
        val activity = Robolectric.buildActivity(launcher, intent).setup().get()
        println("Started ${launcher.name}")
        val root = activity.window.decorView
        printTexts(root)
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screenshot.png")
        // Quality 100 is passed as required, though PNG output is lossless either way; use closes
        // the stream even if compress throws.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }

    private fun printTexts(view: View) {
        // A view that is invisible or gone is skipped together with its whole subtree, so hidden
        // text is never printed.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println("  ${view.text}")
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(AppStart::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
