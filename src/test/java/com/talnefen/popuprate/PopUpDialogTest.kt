/*
 * Checks the rate pop-up flow hosted in a plain FragmentActivity: a RateDialog fragment sets a
 * star mark, and only five stars lead on to a SendReviewDialog whose send or decline stores a done
 * flag that keeps later PopUpDialogs from showing. Dialogs are found by fragment tag after idling
 * the main looper, which runs pending fragment transactions, and rotate recreates the activity to
 * show the flow carries on after it.
 */
package com.talnefen.popuprate

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.widget.ImageView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PopUpDialogTest {
    /**
     * Built once per test instance; setup in openTheFlow and recreate in rotate both act on this
     * controller.
     */
    private val controller = Robolectric.buildActivity(FragmentActivity::class.java)
    private lateinit var activity: FragmentActivity

    @Before
    fun openTheFlow() {
        activity = controller.setup().get()
        PopUpDialog(activity).show()
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun rotate() {
        activity = controller.recreate().get()
        idle()
    }

    /**
     * Null when no fragment with that tag is attached, which is how a closed dialog is detected.
     */
    private fun shown(tag: String) = activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

    private fun rate() = shown("RateDialog") as RateDialog

    private fun click(dialog: DialogFragment, id: Int) {
        dialog.dialog.findViewById<android.view.View>(id).performClick()
        idle()
    }

    private fun stars() = listOf(R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5).map {
        shadowOf(rate().dialog.findViewById<ImageView>(it).drawable).createdFromResId
    }

    private fun text(dialog: DialogFragment, id: Int) = dialog.dialog.findViewById<TextView>(id).text.toString()

    /**
     * The done flag lives in a preferences file named after the package followed by PopUpRate.
     */
    private fun prefs() = activity.getSharedPreferences(activity.packageName + "PopUpRate", Context.MODE_PRIVATE)

    private fun done() = prefs().getBoolean("popUpDialogDone", false)

    /**
     * Registers an activity for ACTION_VIEW on the given scheme, so a store link with that scheme
     * resolves.
     */
    private fun handles(scheme: String) {
        val store = ComponentName("org.example.store", "org.example.store.$scheme")
        shadowOf(activity.packageManager).addActivityIfNotPresent(store)
        shadowOf(activity.packageManager).addIntentFilterForActivity(store, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme(scheme)
        })
    }

    @Test
    fun aStarRedrawsTheRowAndSetsTheMark() {
        assertEquals(R.string.rate_title.let(activity::getString), text(rate(), R.id.rateAppTextTitle))
        click(rate(), R.id.star4)
        // Star 4 fills stars one to four with star_copy and leaves the fifth as star_copy_2; star
        // 2 then redraws the whole row from the new mark.
        assertEquals(List(4) { R.drawable.star_copy } + R.drawable.star_copy_2, stars())
        assertEquals(4, rate().mark)
        click(rate(), R.id.star2)
        assertEquals(List(2) { R.drawable.star_copy } + List(3) { R.drawable.star_copy_2 }, stars())
        assertEquals(2, rate().mark)
    }

    @Test
    fun fiveStarsLeadToTheReviewWhichOpensTheStorePage() {
        // With checkActivities on, starting an intent that no activity resolves throws, so the
        // https handler is needed for Send to succeed.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        handles("https")
        click(rate(), R.id.star5)
        click(rate(), R.id.buttonRate)
        assertNull(shown("RateDialog"))
        val review = shown("SendReviewDialog")!!
        val params = PopUpDialogsParams()
        assertEquals(listOf(params.sendReviewTitle, params.sendReviewDescription, params.sendReviewPositive, params.sendReviewNegative)
            .map(activity::getString),
            listOf(R.id.thanksTitle, R.id.sendReviewText, R.id.SendButton, R.id.dontSendButton).map { text(review, it) })

        click(review, R.id.SendButton)
        // With only https handled, Send opens the web store page for this package and sets the
        // done flag.
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.packageName,
            shadowOf(activity).nextStartedActivity.dataString)
        assertTrue(done())
        assertFalse(review.dialog?.isShowing ?: false)

        // Once the done flag is set, a new PopUpDialog shows neither dialog.
        PopUpDialog(activity).show()
        idle()
        assertEquals(listOf(null, null), listOf(shown("RateDialog"), shown("SendReviewDialog")))

        handles("market")
        prefs().edit().clear().commit()
        // After the flag is cleared, setCurrentID(3) opens the send-review step straight away;
        // with a market handler now present, Send opens the market link.
        PopUpDialog(activity).apply { setCurrentID(3) }.show()
        idle()
        click(shown("SendReviewDialog")!!, R.id.SendButton)
        assertEquals("market://details?id=" + activity.packageName, shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun declineSetsTheFlagAndOpensNothing() {
        click(rate(), R.id.star5)
        click(rate(), R.id.buttonRate)
        click(shown("SendReviewDialog")!!, R.id.dontSendButton)
        assertTrue(done())
        assertNull(shadowOf(activity).nextStartedActivity)
        assertNull(shown("SendReviewDialog"))
    }

    @Test
    fun aLowerMarkOrNoMarkEndsTheFlow() {
        // Star 4 and no star at all both close the flow without setting the flag; a new
        // PopUpDialog is shown before the next pass.
        for (star in listOf(R.id.star4, null)) {
            if (star != null) click(rate(), star)
            click(rate(), R.id.buttonRate)
            assertEquals(listOf(null, null), listOf(shown("RateDialog"), shown("SendReviewDialog")))
            assertFalse(done())
            PopUpDialog(activity).show()
            idle()
        }
    }

    @Test
    fun dialogsRecreatedWithTheActivityStillLeadTheFlow() {
        // Rotating before the mark and again between the dialogs shows the recreated fragments
        // still answer their buttons.
        rotate()
        click(rate(), R.id.star5)
        click(rate(), R.id.buttonRate)
        rotate()
        click(shown("SendReviewDialog")!!, R.id.dontSendButton)
        assertTrue(done())
    }
}
