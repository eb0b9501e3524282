/*
 * Walks the rate flow once and prints it: RateHost shows a PopUpDialog in onCreate, the test idles
 * the main looper so the RateDialog fragment is attached, prints its texts, picks five stars and
 * presses rate, then prints the send-review dialog and the address its Send button opens.
 */
package com.talnefen.popuprate

import android.os.Bundle
import android.os.Looper
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Example of the rate flow: an activity makes a PopUpDialog and shows it; a five-star mark leads
 * to the send-review dialog, and send opens the store page. Run with:
 * mvn test -Dtest=PopUpRateExample
 */
@RunWith(RobolectricTestRunner::class)
class PopUpRateExample {
    class RateHost : FragmentActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            PopUpDialog(this).show()
        }
    }

    @Test
    fun example() {
        val host = Robolectric.buildActivity(RateHost::class.java).setup().get()
        // Runs the fragment transaction that show posted, so findFragmentByTag can find the
        // dialog.
        shadowOf(Looper.getMainLooper()).idle()
        val rate = host.supportFragmentManager.findFragmentByTag("RateDialog") as DialogFragment
        printDialog("rate dialog", rate)
        rate.dialog.findViewById<View>(R.id.star5).performClick()
        println("five stars chosen")
        rate.dialog.findViewById<View>(R.id.buttonRate).performClick()
        // Idling again lets the rate dialog's switch to the send-review fragment complete.
        shadowOf(Looper.getMainLooper()).idle()
        val review = host.supportFragmentManager.findFragmentByTag("SendReviewDialog") as DialogFragment
        printDialog("send-review dialog", review)
        review.dialog.findViewById<View>(R.id.SendButton).performClick()
        println("send opens " + shadowOf(host).nextStartedActivity.dataString)
    }

    private fun printDialog(name: String, dialog: DialogFragment) {
        println("--- $name ---")
        printView(dialog.dialog.window!!.decorView)
    }

    /**
     * Walks the dialog window's view tree depth first and prints every non-empty text, hidden
     * views included.
     */
    private fun printView(view: View) {
        if (view is TextView && view.text.isNotEmpty()) println(view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { printView(view.getChildAt(it)) }
    }
}
