/*
 * Drives the Memtren game activity and its settings screen under Robolectric: each test launches
 * the activity, advances the main looper past the memorising countdown, and then answers, gives up
 * or reopens the screen, checking list rows, button visibility, dialogs, toasts, started intents
 * and stored preferences. Shared preferences persist within a test, so a value committed before a
 * launch steers that launch. The media-player create listener collects every player the activity
 * makes, so soundsPlayed can tell which sounds were started.
 */
package com.norranix.app.memtren

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Environment
import android.os.Looper
import android.speech.RecognizerIntent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.SeekBar
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.anjlab.android.iab.v3.BillingProcessor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration
import java.util.Calendar
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class MemtrenTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * The same preferences file the activity reads, so edits committed here before launch() change
     * the round it builds.
     */
    private val prefs = app.getSharedPreferences(Memtren.PREFS_NAME, Activity.MODE_PRIVATE)
    /**
     * Filled by the create listener registered in registerSounds, one entry per MediaPlayer the
     * code under test creates, in creation order.
     */
    private val sounds = ArrayList<ShadowMediaPlayer>()

    @Before
    fun registerSounds() {
        // ShadowMediaPlayer only prepares sources it has been told about, so both sound resources
        // are registered, with a 200 ms duration and no preparation delay, before any player is
        // made.
        for (res in intArrayOf(R.raw.accept, R.raw.decline)) {
            ShadowMediaPlayer.addMediaInfo(sound(res),
                ShadowMediaPlayer.MediaInfo(200, 0))
        }
        ShadowMediaPlayer.setCreateListener { _, shadow -> sounds.add(shadow) }
    }

    /**
     * The controller is kept so tests can later pause, stop and destroy the activity and launch a
     * new one against the same preferences.
     */
    private fun launch(): ActivityController<Memtren> = Robolectric.buildActivity(Memtren::class.java).setup()

    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * Builds each row through the adapter, giving the text the list shows: a word while
     * memorising, "-" for a word not yet named, the word once named.
     */
    private fun rows(a: Activity): List<String> {
        val list = a.findViewById<ListView>(R.id.list)
        return (0 until list.adapter.count).map {
            (list.adapter.getView(it, null, list) as TextView).text.toString()
        }
    }

    /**
     * Reads the adapter items rather than the rows, so the round's words are known even while the
     * rows show "-"; only the part before the first colon is kept, and an item with no colon is
     * kept whole.
     */
    private fun testWords(a: Activity): List<String> {
        val adapter = a.findViewById<ListView>(R.id.list).adapter
        return (0 until adapter.count).map { (adapter.getItem(it) as String).substringBefore(":") }
    }

    private fun testButtons(a: Activity) = a.findViewById<View>(R.id.ll_testbuttons).visibility

    /**
     * Answers through the typing dialog: typeButton opens an AlertDialog whose view is the
     * EditText, the positive button submits the text, and the one-second idle runs whatever the
     * submit posts.
     */
    private fun type(a: Activity, text: String) {
        a.findViewById<View>(R.id.typeButton).performClick()
        val alert = ShadowDialog.getLatestDialog() as AlertDialog
        (shadowOf(alert).view as EditText).setText(text)
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle(1)
    }

    /**
     * Pressing undoButton ends the round; the dialog it opens is the latest one, holding the score
     * text and the share and replay buttons.
     */
    private fun giveUp(a: Activity): Dialog {
        a.findViewById<View>(R.id.undoButton).performClick()
        idle(1)
        return ShadowDialog.getLatestDialog()
    }

    /**
     * Depth-first search for the first Button whose text equals the given text, used for settings
     * buttons that are found by their label instead of an id.
     */
    private fun button(root: View, text: String): View? = when {
        root is Button && root.text == text -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { button(root.getChildAt(it), text) }
        else -> null
    }

    /** The sounds still playing, or played out and so released. */
    private fun soundsPlayed() = sounds.filter { it.state == ShadowMediaPlayer.State.STARTED || it.state == ShadowMediaPlayer.State.END }
        .map { shadow -> listOf(R.raw.accept, R.raw.decline).single { shadow.dataSource == sound(it) } }

    /**
     * Builds the same android.resource URI for registering and for matching, so soundsPlayed can
     * map each player's source back to its resource; its single call throws if a player has any
     * other source.
     */
    private fun sound(res: Int) = DataSource.toDataSource("android.resource://${app.packageName}/$res")

    @Test
    fun newRoundShowsDistinctWordsForTheCountdownThenHidesThem() {
        val a = launch().get()
        val shown = rows(a)
        // Ten distinct words is the round size with no stored wordsCount; comparing the set size
        // catches any repeat.
        assertEquals(10, shown.toSet().size)
        assertTrue(shown.all { it.matches(Regex("[A-Z]+")) })
        assertEquals(View.INVISIBLE, testButtons(a))
        // Just after launch the help text ends in " 9"; the 11 s idle below runs past the
        // countdown, after which every row hides as "-", the answer buttons show and the help
        // switches to testhelp.
        assertTrue(a.findViewById<TextView>(R.id.tv_help).text.endsWith(" 9"))
        idle(11)
        assertEquals(List(10) { "-" }, rows(a))
        assertEquals(View.VISIBLE, testButtons(a))
        assertEquals(a.getString(R.string.testhelp), a.findViewById<TextView>(R.id.tv_help).text.toString())
    }

    @Test
    fun aPoolSmallerThanTheRoundGivesTheNoWordsToast() {
        // A round of 71 cannot be drawn from the pool the activity starts with, so it shows the
        // nowords toast and leaves the list without an adapter.
        prefs.edit().putInt("wordsCount", 71).commit()
        val a = launch().get()
        assertEquals(a.getString(R.string.nowords), ShadowToast.getTextOfLatestToast())
        assertEquals(null, a.findViewById<ListView>(R.id.list).adapter)

        // repeated lines are one word: three lines with two words can't make a round of three
        val dh = DataHelper(app)
        dh.loadFromFile(File(app.filesDir, "own.txt").apply { writeText("ALPHA\nALPHA\nBETA\n") })
        var drawn: Boolean? = null
        // newTest runs on a daemon thread joined for at most 10 s, so a draw that never returns
        // cannot hang the test; drawn then stays null and the false check fails.
        thread(isDaemon = true) { drawn = dh.newTest(3) }.join(10000)
        assertEquals(false, drawn)
    }

    @Test
    fun typedWordsAreShownWithASoundAndNamingAllEndsTheRound() {
        val a = launch().get()
        idle(11)
        val words = testWords(a)
        // Mixes a lowercased word, an exact word and a non-word in one phrase: both real words
        // fill their own rows, so matching ignores case, and the extra token changes no row.
        type(a, words[0].lowercase() + " " + words[1] + " NOTAWORD")
        assertEquals(listOf(words[0], words[1]) + List(8) { "-" }, rows(a))
        type(a, "NOTAWORD")
        // The phrase that named words gave one accept sound and the phrase naming none gave one
        // decline.
        assertEquals(listOf(R.raw.accept, R.raw.decline), soundsPlayed())
        assertEquals(View.VISIBLE, testButtons(a))

        // Naming every word, already named ones included, ends the round: the answer buttons hide,
        // newButton shows, and the result dialog reports 10.
        type(a, words.joinToString(" "))
        assertEquals(View.INVISIBLE, testButtons(a))
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.newButton).visibility)
        assertTrue(ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_result).text.contains(" 10 "))
    }

    @Test
    fun soundOffPlaysNothing() {
        // With sound stored as false before launch, answering starts no player at all.
        prefs.edit().putBoolean("sound", false).commit()
        val a = launch().get()
        idle(11)
        type(a, testWords(a)[0])
        assertEquals(emptyList<Int>(), soundsPlayed())
    }

    @Test
    fun spokenPhrasesAreCheckedThroughTheRecognizer() {
        // Registers an activity answering ACTION_RECOGNIZE_SPEECH in the default category; without
        // one, as the next test shows, speakButton stays disabled.
        val recognizer = ComponentName("org.example.voice", "org.example.voice.Recognizer")
        shadowOf(app.packageManager).addActivityIfNotPresent(recognizer)
        shadowOf(app.packageManager).addIntentFilterForActivity(recognizer,
            IntentFilter(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        val a = launch().get()
        idle(11)
        val speak = a.findViewById<View>(R.id.speakButton)
        assertTrue(speak.isEnabled)
        speak.performClick()
        val started = shadowOf(a).nextStartedActivityForResult
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, started.intent.action)

        val words = testWords(a)
        // The recognizer returns candidate phrases; the first names words 2 and 3, which fill
        // their own rows, and the whole result plays a single accept sound, the second candidate
        // adding none.
        val result = Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
            arrayListOf("${words[2]} ${words[3]}", "nothing"))
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, result)
        assertEquals(listOf("-", "-", words[2], words[3]) + List(6) { "-" }, rows(a))
        assertEquals(listOf(R.raw.accept), soundsPlayed())
    }

    @Test
    fun withNoRecognizerTheSpeakButtonIsDisabled() {
        assertFalse(launch().get().findViewById<View>(R.id.speakButton).isEnabled)
    }

    @Test
    fun givingUpShowsTheScoreAndAHigherScoreBecomesTheKeptRecord() {
        var controller = launch()
        var a: Activity = controller.get()
        idle(11)
        type(a, testWords(a).take(2).joinToString(" "))
        var dialog = giveUp(a)
        // After giving up, all ten rows are still there and none shows "-": every word is
        // revealed.
        assertEquals(List(10) { "" }.size, rows(a).size)
        assertTrue(rows(a).none { it == "-" })
        val result = dialog.findViewById<TextView>(R.id.tv_result).text.toString()
        // Two named words with no stored record: the result reads the score 2 followed by the
        // new-record text.
        assertEquals("${a.getString(R.string.testresult_st)} 2 ${a.getString(R.string.testresult_f_newrecord)}", result)

        // btn_menu shares the score: it starts an ACTION_CHOOSER whose wrapped intent's text
        // begins with sharecontentstart followed by the score.
        dialog.findViewById<View>(R.id.btn_menu).performClick()
        val chooser = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("${a.getString(R.string.sharecontentstart)} 2 "))
        // btn_reply closes the result dialog.
        dialog.findViewById<View>(R.id.btn_reply).performClick()
        assertFalse(dialog.isShowing)

        // Destroying and relaunching keeps the preferences, so the record of 2 set above is what
        // the next round's score of 1 is compared with.
        controller.pause().stop().destroy()
        controller = launch()
        a = controller.get()
        idle(11)
        type(a, testWords(a)[0])
        dialog = giveUp(a)
        // A lower score shows the no-record text followed by the kept record, 2.
        assertEquals("${a.getString(R.string.testresult_st)} 1 ${a.getString(R.string.testresult_f_norecord)} 2",
            dialog.findViewById<TextView>(R.id.tv_result).text.toString())
    }

    @Test
    fun aRoundInProgressComesBackInAnsweringMode() {
        val controller = launch()
        idle(11)
        val words = testWords(controller.get())
        // Leaving after the countdown and launching again brings back the same words, hidden as
        // "-", with the answer buttons visible, so the round's state outlives the activity.
        controller.pause().stop().destroy()
        val a = launch().get()
        assertEquals(words, testWords(a))
        assertEquals(List(10) { "-" }, rows(a))
        assertEquals(View.VISIBLE, testButtons(a))
    }

    @Test
    fun menuStartsARoundOpensSettingsAndShowsHelp() {
        val a = launch().get()
        idle(11)
        val before = testWords(a)
        // new_test draws a fresh round shown in full, so the rows equal the words and the answer
        // buttons hide again.
        shadowOf(a).clickMenuItem(R.id.new_test)
        assertNotEquals(before, testWords(a))
        assertEquals(testWords(a), rows(a))
        assertEquals(View.INVISIBLE, testButtons(a))

        shadowOf(a).clickMenuItem(R.id.settings)
        // settings starts MemtrenSettings, and help shows an AlertDialog holding helpcontent.
        assertEquals(MemtrenSettings::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)

        shadowOf(a).clickMenuItem(R.id.help)
        val help = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(a.getString(R.string.helpcontent), shadowOf(help).message.toString())
    }

    @Test
    fun acceptedSettingsAreUsedByTheNextRoundAndCancelStoresNothing() {
        var settings = Robolectric.buildActivity(MemtrenSettings::class.java).setup().get()
        // This first pass moves the bar and toggles sound, then cancels: the activity finishes and
        // no wordsCount key is written.
        settings.findViewById<SeekBar>(R.id.sb_wordscount).progress = 0
        settings.findViewById<View>(R.id.chb_sound).performClick()
        button(settings.window.decorView, settings.getString(R.string.cancel))!!.performClick()
        assertTrue(settings.isFinishing)
        assertFalse(prefs.contains("wordsCount"))

        settings = Robolectric.buildActivity(MemtrenSettings::class.java).setup().get()
        // Bars are offset from their values: word progress 4 stores 5 and time progress 0 stores
        // 6, as the check below shows; the click turns sound off.
        settings.findViewById<SeekBar>(R.id.sb_wordscount).progress = 4
        settings.findViewById<SeekBar>(R.id.sb_time).progress = 0
        settings.findViewById<View>(R.id.chb_sound).performClick()
        button(settings.window.decorView, settings.getString(R.string.accept))!!.performClick()
        assertEquals(listOf(5, 6, false), listOf(prefs.getInt("wordsCount", 0), prefs.getInt("time", 0), prefs.getBoolean("sound", true)))

        val a = launch().get()
        // The next launch uses 5 words and a 6 s countdown, so 7 s of looper time is enough to
        // reach answering mode.
        assertEquals(5, rows(a).size)
        idle(7)
        assertEquals(View.VISIBLE, testButtons(a))
    }

    @Test
    fun ownWordsReplaceThePoolAndHomeBaseRestoresIt() {
        val settings = Robolectric.buildActivity(MemtrenSettings::class.java).setup().get()
        val own = button(settings.window.decorView, settings.getString(R.string.ownbase))!!
        own.performClick()
        // With the folder still absent the file dialog lists only "..".
        assertEquals(listOf(".."), (0 until (ShadowDialog.getLatestDialog() as AlertDialog).listView.adapter.count)
            .map { (ShadowDialog.getLatestDialog() as AlertDialog).listView.adapter.getItem(it) })

        // The listing below shows subfolders and .txt files only, leaving notes.dat out; clicking
        // "sub" opens it and ".." goes back up.
        val folder = File(Environment.getExternalStorageDirectory().toString() + "//DIR//")
        File(folder, "sub").mkdirs()
        File(folder, "sub/inner.txt").writeText("X\n")
        File(folder, "notes.dat").writeText("Y\n")
        File(folder, "own.txt").writeText("ALPHA\nBETA\nGAMMA\n")
        own.performClick()
        var list = (ShadowDialog.getLatestDialog() as AlertDialog)
        assertEquals(listOf("..", "sub", "own.txt"), (0 until list.listView.adapter.count).map { list.listView.adapter.getItem(it) })
        shadowOf(list).clickOnItem(1)
        list = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(listOf("..", "inner.txt"), (0 until list.listView.adapter.count).map { list.listView.adapter.getItem(it) })
        shadowOf(list).clickOnItem(0)
        // Index 2 in the top listing is own.txt; loading its three lines reports 3 words in a
        // toast.
        shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).clickOnItem(2)
        assertEquals("3 ${settings.getString(R.string.numberwords)}", ShadowToast.getTextOfLatestToast())

        // The pool now holds exactly those 3 words, so a round of 3 draws all of them.
        prefs.edit().putInt("wordsCount", 3).commit()
        assertEquals(setOf("ALPHA", "BETA", "GAMMA"), rows(launch().get()).toSet())

        // homebase puts back the pool of 70 words.
        button(settings.window.decorView, settings.getString(R.string.homebase))!!.performClick()
        assertEquals("70 ${settings.getString(R.string.numberwords)}", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theInterstitialShowsOnceADay() {
        launch()
        // This log tag records the interstitial's callbacks: the first launch loads and shows it,
        // and a second launch the same day adds no log lines.
        assertEquals(listOf("onLoad", "onShow"), ShadowLog.getLogsForTag("YabbiADS Test").map { it.msg })
        launch()
        assertEquals(2, ShadowLog.getLogsForTag("YabbiADS Test").size)
    }

    @Test
    fun theSameDayOfAnotherMonthIsANewDayForTheInterstitial() {
        // Storing only today's day of month still lets the first launch show the ad, so the day
        // number alone does not count as the same day.
        AdManager(app).day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
        launch()
        assertEquals(listOf("onLoad", "onShow"), ShadowLog.getLogsForTag("YabbiADS Test").map { it.msg })
    }

    @Test
    fun settingsBarsStandAtTheirValuesAndAStepChangesAValueByOne() {
        val settings = Robolectric.buildActivity(MemtrenSettings::class.java).setup().get()
        val words = settings.findViewById<SeekBar>(R.id.sb_wordscount)
        val time = settings.findViewById<SeekBar>(R.id.sb_time)
        // Default progresses 9 and 4 stand for 10 words and a 10 s countdown; one step up reads 11
        // on both labels, since word count is progress plus 1 and time is progress plus 6.
        assertEquals(listOf(9, 4), listOf(words.progress, time.progress))
        words.progress += 1
        time.progress += 1
        assertEquals(listOf("11", "11"), listOf(R.id.tv_wordscount, R.id.tv_time).map {
            settings.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun billingStartsUnpaidAndIsReleased() {
        // a store app that binds but owns nothing
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName("com.android.vending", "Billing"), android.os.Binder())
        val controller = launch()
        idle(1)
        // bp is private to Memtren, so it is read by reflection, as is the processor's
        // signatureBase64 field.
        val field = Memtren::class.java.getDeclaredField("bp").apply { isAccessible = true }
        val bp = field.get(controller.get()) as BillingProcessor
        val key = BillingProcessor::class.java.getDeclaredField("signatureBase64").apply { isAccessible = true }
        assertEquals("YOUR_GOOGLE_PLAY_LICENSE_KEY", key.get(bp))
        // The bound service is a bare Binder that owns nothing, so remove_ads reads as not
        // purchased.
        assertFalse(bp.isPurchased("remove_ads"))
        // Exactly one service connection is bound while the activity lives, and destroying the
        // activity unbinds that same connection.
        val bound = shadowOf(app).boundServiceConnections.single()
        controller.pause().stop().destroy()
        assertEquals(listOf(bound), shadowOf(app).unboundServiceConnections)
    }
}
