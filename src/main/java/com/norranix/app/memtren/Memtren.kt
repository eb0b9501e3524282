/*
 * Runs a timed word-memory test. On create it reads saved settings and either resumes a test left
 * in answer mode or starts a new one. A new test lets DataHelper build the word list and shows it
 * in adapter mode 0 while a countdown runs. When the countdown ends, the list is redrawn in mode 1
 * and the answer buttons appear. Spoken or typed answers go to checkAnswer, and once testResult
 * reaches wordscount, endTest shows the score against the saved record. A billing processor is
 * created with this activity as its handler, and an interstitial ad is loaded at most once per
 * day, keyed by the day number in today.
 */
package com.norranix.app.memtren

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.media.MediaPlayer
import android.os.Bundle
import android.speech.RecognizerIntent
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.TransactionDetails

import java.util.Calendar

import me.yabbi.ads.sdk.AdEvents
import me.yabbi.ads.sdk.InterstitialAdContainer

class Memtren : Activity(), BillingProcessor.IBillingHandler {
    companion object {
        const val PREFS_NAME = "MTSettings"
        /**
         * Tags the speech recognition request so onActivityResult can tell its result apart from
         * others, such as billing results that go to the billing processor.
         */
        private const val REQUEST_CODE = 1234
    }

    private var dh: DataHelper? = null
    private var cntx: Context ?= null
    private var wordsList: ListView? = null
    private var tvhelp: TextView? = null
    private var newtesttimer: CountDownTimerPausable? = null
    private lateinit var alertbox: AlertDialog.Builder
    /**
     * Number of words per test, passed to dh.newTest, and also the score at which a round ends.
     */
    private var wordscount = 0
    /**
     * Best number of words answered in one test; raised in endTest and written to preferences only
     * in onStop.
     */
    private var record = 0
    /**
     * Seconds the words stay visible; the countdown runs for time*1000 ms, so the default 10 gives
     * 10000 ms ticking every 1000 ms.
     */
    private var time = 0
    private var sound = false
    /**
     * True from newTest until endTest; saved in onStop and read in onCreate to choose between
     * resuming answers and starting a new test.
     */
    private var intest = false

    private var bp: BillingProcessor? = null
    private val adsitemid = "remove_ads"
    private var adManager: AdManager? = null
    /**
     * Day key computed in onCreate, compared with adManager.day, and stored into it once an ad is
     * shown.
     */
    private var today = 0

    // Google Play licence key used by the billing processor
    private fun getName(): String {
        return  "YOUR_GOOGLE_PLAY_LICENSE_KEY"
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Asks for a 32-bit RGBA window surface once the window exists.
        window.setFormat(PixelFormat.RGBA_8888)
    }

    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main)

        // The whole date is compared, so each new day counts as not yet served.
        today = Calendar.getInstance().let { it.get(Calendar.YEAR) * 1000 + it.get(Calendar.DAY_OF_YEAR) }
        // YEAR*1000+DAY_OF_YEAR stays unique per day because DAY_OF_YEAR is at most 366; for
        // example, day 45 of year Y gives Y*1000+45.
        adManager = AdManager(this)
        // Show the interstitial at most once per day
        if (adManager?.day != today) {
            showYabbi()
        }
        // intest is read only here, while the other settings are read again in onStart.
        val settings = getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE)
        wordscount = settings.getInt("wordsCount", 10)
        time = settings.getInt("time", 10)
        record = settings.getInt("record", 0)
        sound = settings.getBoolean("sound", true)
        intest = settings.getBoolean("intest", false)

        dh = DataHelper(this)
        cntx = this
        tvhelp = findViewById(R.id.tv_help)
        val speakButton = findViewById<ImageButton>(R.id.speakButton)

        val pm = packageManager
        val activities = pm.queryIntentActivities(
                Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0)
        // With no activity able to handle ACTION_RECOGNIZE_SPEECH, startActivityForResult would
        // throw ActivityNotFoundException, so the speech button is disabled instead.
        if (activities.size == 0) {
            speakButton.isEnabled = false
        }
        // A single builder is kept and reused by the help menu item.
        alertbox = AlertDialog.Builder(this)
        bp = BillingProcessor(this, getName(), this)
        bp?.loadOwnedPurchasesFromGoogle()
        bp?.isPurchased(adsitemid)

        // A test left running at the last stop resumes straight in answer mode (adapter mode 1)
        // with the answer buttons shown, and skips the countdown.
        if (intest){
            tvhelp?.text = getText(R.string.testhelp)
            wordsList = findViewById(R.id.list)
            wordsList?.adapter = MyAdapter(cntx!!, dh!!.testList(),1)
            val ll = findViewById<LinearLayout>(R.id.ll_testbuttons)
            ll.visibility = View.VISIBLE
        } else {
            newTest()
        }
    }

    override fun onDestroy() {
        // Released before super.onDestroy so the billing connection is closed while the activity
        // is still valid; a countdown still running stops with the activity.
        bp?.release()
        newtesttimer?.cancel()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // Reading the settings here again picks up changes made in MemtrenSettings when the user
        // returns, so the next test uses the new count, time and sound choice.
        val settings = getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE)
        wordscount = settings.getInt("wordsCount", 10)
        time = settings.getInt("time", 10)
        record = settings.getInt("record", 0)
        sound = settings.getBoolean("sound", true)
    }


    override fun onStop() {
        super.onStop()
        val settings = getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE)
        val editor = settings.edit()
        // commit writes synchronously before the activity stops; wordsCount, time and sound are
        // never written here, only read.
        editor.putInt("record", record)
        editor.putBoolean("intest", intest)
        editor.commit()
    }

    private fun newTest(){
        intest = true
        // Cancels any earlier countdown so an old timer cannot later flip the new list into answer
        // mode.
        newtesttimer?.cancel()
        wordsList = findViewById(R.id.list)

        // dh.newTest returns false when it cannot fill a test, and the else branch handles that
        // case.
        if (dh!!.newTest(wordscount)){
            wordsList?.adapter = MyAdapter(cntx!!, dh!!.testList(),0)

            newtesttimer = object : CountDownTimerPausable((time*1000).toLong(), 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // Shows the whole seconds left; for example, 7400 ms remaining shows 7.
                    tvhelp?.text = getText(R.string.intro).toString()+" "+
                            (millisUntilFinished / 1000).toString()
                }

                // Once the countdown ends, the words are redrawn in mode 1 and the answer buttons
                // are shown.
                override fun onFinish() {
                    tvhelp?.setText(R.string.testhelp)
                    wordsList?.adapter = MyAdapter(cntx!!, dh!!.testList(),1)
                    val ll = findViewById<LinearLayout>(R.id.ll_testbuttons)
                    ll.visibility = View.VISIBLE
                }
            }
            newtesttimer?.start()
            // During the memorising phase, both the answer buttons and the New button stay hidden.
            val ll = findViewById<LinearLayout>(R.id.ll_testbuttons)
            ll.visibility = View.INVISIBLE
            val b = findViewById<Button>(R.id.newButton)
            b.visibility = View.INVISIBLE
        } else {
            // newTest has emptied the test, so no round is left to answer.
            intest = false
            Toast.makeText(cntx,
                getString(R.string.nowords),
                Toast.LENGTH_SHORT).show()
        }
    }

    fun undoButtonClicked(v: View){
        val animation = AnimationUtils.loadAnimation(this, R.anim.buttonpress)
        v.startAnimation(animation)
        // The listener is attached within the same call, before any frame of the animation runs,
        // so onAnimationEnd still fires and endTest waits for the press effect.
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                endTest()
            }
        })
        // The list is redrawn in mode 2 straight away, before endTest runs at the end of the
        // animation.
        wordsList?.adapter = MyAdapter(cntx!!,dh!!.testList(),2)
    }

    private fun endTest(){
        intest = false
        tvhelp?.text = getText(R.string.tryagain)
        val ll = findViewById<LinearLayout>(R.id.ll_testbuttons)
        ll.visibility = View.INVISIBLE
        val b = findViewById<Button>(R.id.newButton)
        b.visibility = View.VISIBLE
        // The New button becomes visible only after a test ends, and it starts the next test.
        b.setOnClickListener {
            newTest()
        }
        val answered = dh!!.testResult()
        var s = ""+
                getString(R.string.testresult_st)+
                " "+
                answered.toString()+
                " "
        // Only a strictly higher score replaces the record; with record 7 and answered 7, the text
        // shows no new record together with 7.
        s += if (answered > record) {
            record = answered
            getString(R.string.testresult_f_newrecord)
        } else {
            getString(R.string.testresult_f_norecord) + " " +
                record.toString()
        }

        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.results)
        dialog.findViewById<TextView>(R.id.tv_result).text = s
        dialog.findViewById<Button>(R.id.btn_menu).setOnClickListener {
            // Shares the score as plain text through the system chooser, in the form "answered of
            // wordscount".
            val sharingIntent = Intent(Intent.ACTION_SEND)
            sharingIntent.type = "text/plain"
            val shareBody = getString(R.string.app_name)
            val sharingAdd = getString(R.string.sharecontentstart) + " " +
                    answered.toString() + " " +
                    getString(R.string.sharecontentend) + " " +
                    wordscount.toString()
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareBody)
            sharingIntent.putExtra(Intent.EXTRA_TEXT,
                sharingAdd + "\n" + getString(R.string.sharedsingnature))
            startActivity(Intent.createChooser(sharingIntent, getString(R.string.share)))
        }
        dialog.findViewById<Button>(R.id.btn_reply).setOnClickListener {
            dialog.dismiss()
        }
        // Cancelling the dialog does nothing beyond closing it.
        dialog.setOnCancelListener {}
        dialog.show()
    }

    fun speakButtonClicked(v: View) {
        val animation = AnimationUtils.loadAnimation(this, R.anim.buttonpress)
        v.startAnimation(animation)
        // The press animation and the recognizer start together; the answer arrives later in
        // onActivityResult.
        startVoiceRecognitionActivity()
    }

    fun typeButtonClicked(v: View) {
        val animation = AnimationUtils.loadAnimation(this, R.anim.buttonpress)
        v.startAnimation(animation)

        val alert = AlertDialog.Builder(this)
        alert.setTitle(R.string.typotitle)
        alert.setMessage(R.string.typohelp)
        // Set an EditText view to get user input
        val input = EditText(this)
        alert.setView(input)

        alert.setPositiveButton(R.string.ok) { di, it ->
            val matches: ArrayList<String> = ArrayList()
            // The typed text is wrapped in a one-element list so that checkAnswer gets the same
            // input shape as the list of spoken phrases.
            matches.add(input.text.toString())
            if (dh!!.checkAnswer (matches)){
                beeper(true)
            } else {
                beeper(false)
            }
            wordsList?.adapter = MyAdapter(cntx!!,dh!!.testList(), 1)
            // The round ends only when the count of answered words equals wordscount exactly.
            if (dh!!.testResult() == wordscount){
                endTest()
            }
        }
        alert.setNegativeButton(R.string.cancel) { di, it ->
        // Canceled.
        }
        alert.show()
    }

    fun showYabbi() {
        val ad = InterstitialAdContainer(this@Memtren, "YOUR_YABBI_PUBLISHER_ID", "YOUR_YABBI_PLACEMENT_ID")
        val adEvents = object : AdEvents {
            override fun onLoad() {
                Log.d("YabbiADS Test", "onLoad")
                // The ad is shown as soon as it loads.
                ad.show()
            }
            override fun onShow() {
                Log.d("YabbiADS Test", "onShow")
                // The day is stored only after a successful show, so after a failed load the next
                // onCreate tries again.
                adManager?.day = today
            }
            override fun onFail(reason: String) {
                Log.d("YabbiADS Test", "onFail $reason")
            }
            override fun onComplete() {
                Log.d("YabbiADS Test", "onComplete")
            }
            override fun onClose() {
                Log.d("YabbiADS Test", "onClose")
            }
        }
        ad.load(adEvents)
    }

    private fun startVoiceRecognitionActivity() {
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                getString(R.string.voicetitle))
        startActivityForResult(intent, REQUEST_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Check the recognized phrases against the test words
            val matches = data?.getStringArrayListExtra(
                    RecognizerIntent.EXTRA_RESULTS)
            // The recognizer returns several candidate phrases, and all of them are passed to
            // checkAnswer together.
            if (dh!!.checkAnswer (matches!!)){
                beeper(true)
            } else {
                beeper(false)
            }
            wordsList?.adapter = MyAdapter(this,dh!!.testList(),1)
            if (dh!!.testResult() == wordscount) {
                endTest()
            }
        }

        // Every result is also offered to the billing processor, which handles the results of its
        // own purchase flows.
        bp?.let {
            if (!it.handleActivityResult(requestCode, resultCode, data))
                super.onActivityResult(requestCode, resultCode, data)
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun beeper(result: Boolean){
        if (sound) {
            val mp = if (result) {
                MediaPlayer.create(baseContext, R.raw.accept)
            } else {
                MediaPlayer.create(baseContext, R.raw.decline)
            }
            // Each answer creates a new player, which releases itself when playback ends so that
            // players do not pile up.
            mp.setOnCompletionListener { it.release() }
            mp.start()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.game_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Restarts even in the middle of a test; newTest cancels the running countdown.
            R.id.new_test -> {
                newTest()
                true
            }
            R.id.settings -> {
                // Changed settings take effect through onStart when this activity comes back into
                // view.
                val i = Intent(this, MemtrenSettings::class.java)
                startActivity(i)
                true
            }
            R.id.help -> {
                // Reuses the builder created in onCreate, setting its message and button again
                // each time.
                alertbox.setMessage(R.string.helpcontent)
                alertbox.setNeutralButton(R.string.ok, null)
                alertbox.show()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onBillingInitialized() {
    }

    override fun onProductPurchased(productId: String, details: TransactionDetails?) {
    }

    override fun onPurchaseHistoryRestored() {
    }

    override fun onBillingError(errorCode: Int, error: Throwable?) {
    }
}
