/*
 * Runs one Robolectric case per generated view-binding class, found by listing the compiled
 * databinding package on the test classpath. Each case calls that class's static
 * inflate(LayoutInflater) by reflection under the app theme and checks that a root view comes
 * back.
 */
package com.draletro

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import androidx.test.core.app.ApplicationProvider
import androidx.viewbinding.ViewBinding
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.ParameterizedRobolectricTestRunner
import java.io.File
import java.lang.reflect.InvocationTargetException

/** Inflates each layout through its view-binding class, whose bind() throws on a missing or mistyped view. */
@RunWith(ParameterizedRobolectricTestRunner::class)
class LayoutsInflateTest(private val binding: String) {

    /**
     * Opens the databinding package as a directory on disk, so the classes must be unpacked files
     * and not inside a jar. Sorting keeps the case order stable, and each name without .class
     * becomes both the parameter and the case label.
     */
    companion object {
        @JvmStatic
        @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
        fun bindings(): List<Array<Any>> =
            File(LayoutsInflateTest::class.java.classLoader!!.getResource("com/draletro/databinding")!!.toURI())
                .list()!!.filter { it.endsWith("Binding.class") }.sorted()
                .map { arrayOf(it.removeSuffix(".class")) }
    }

    @Test
    fun inflatesWithEveryView() {
        val inflater = LayoutInflater.from(ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.Theme_Pantry))
        val inflate = Class.forName("com.draletro.databinding.$binding").getMethod("inflate", LayoutInflater::class.java)
        val result = try {
            inflate.invoke(null, inflater) as ViewBinding
        } catch (e: InvocationTargetException) {
            // Rethrows the exception raised inside inflate, so a failing case reports the
            // inflation or binding error and not the reflection wrapper.
            throw e.targetException
        }
        assertNotNull(result.root)
    }
}
