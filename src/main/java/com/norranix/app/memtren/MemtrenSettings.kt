/*
 * Lets the user view and save three preferences (word count, time and a sound flag) kept in the
 * private SharedPreferences file named by PREFS_NAME. onCreate reads the stored values, with
 * defaults of 10, 10 and true, into fields and widgets. The seek-bar callbacks keep the fields in
 * step with the bars. accept is the only path that writes them back, while cancel just closes the
 * screen. ownBase and homeBase hand work to DataHelper and show the returned value in a toast.
 */
package com.norranix.app.memtren

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import java.io.File

class MemtrenSettings : Activity(), SeekBar.OnSeekBarChangeListener {
    private var wordsCount = 0
    private var time = 0
    private lateinit var settings: SharedPreferences

    private lateinit var fileDialog: FileDialog
    private var context: Context? = null
    private var sound = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.appsettings)
        context = this
        settings = getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE)
        wordsCount = settings.getInt("wordsCount", 10)

        time = settings.getInt("time", 10)
        sound = settings.getBoolean("sound", true)

        val tv: TextView = findViewById(R.id.tv_wordscount)
        tv.text = wordsCount.toString()
        // Progress is set before the listener is attached, so this initial assignment does not
        // trigger onProgressChanged; the bars stand at the values less the offsets it adds.
        val sb: SeekBar = findViewById(R.id.sb_wordscount)
        // The bar is zero-based, so a stored count of 10 sits at progress 9 and onProgressChanged
        // adds the 1 back.
        sb.progress = wordsCount - 1
        sb.setOnSeekBarChangeListener(this)
        val tt: TextView = findViewById(R.id.tv_time)
        tt.text = time.toString()
        val st: SeekBar = findViewById(R.id.sb_time)
        // The time bar is offset by 6: time 10 gives progress 4, and progress 4 gives back 10.
        st.progress = time - 6
        st.setOnSeekBarChangeListener(this)
        val chb: CheckBox = findViewById(R.id.chb_sound)
        chb.isChecked = sound
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Any bar other than the word-count bar is handled as the time bar.
        if (seekBar.id == R.id.sb_wordscount) {
            val tv: TextView = findViewById(R.id.tv_wordscount)
            wordsCount = progress + 1
            tv.text = wordsCount.toString()
        } else {
            val tt: TextView = findViewById(R.id.tv_time)
            time = progress + 6
            tt.text = time.toString()
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        // The secondary progress marks the position where the user last let go of the bar.
        seekBar.secondaryProgress = seekBar.progress
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Nothing is written to preferences here, so bar changes made on this screen are dropped.
     */
    fun cancel(view: View) {
        finish()
    }

    fun accept(view: View) {
        val editor = settings.edit()
        editor.putInt("wordsCount", wordsCount)
        editor.putInt("time", time)
        val chb: CheckBox = findViewById(R.id.chb_sound)
        // The sound value is read from the checkbox at save time; the sound field only sets its
        // first state.
        editor.putBoolean("sound", chb.isChecked)
        editor.apply()
        finish()
    }

    /**
     * Opens a file picker limited to ".txt" files. A chosen file is passed to
     * DataHelper.loadFromFile, and the result is shown in a toast followed by the numberwords
     * string.
     */
    fun ownBase(view: View) {
        val file = File(Environment.getExternalStorageDirectory().toString() + "//DIR//")
        fileDialog = FileDialog(this, file)
        fileDialog.setFileEndsWith(".txt")
        fileDialog.addFileListener(object : FileDialog.FileSelectedListener {
            override fun fileSelected(file: File) {
                Log.d(javaClass.name, "selected file " + file.toString())
                val res =
                    DataHelper(context!!).loadFromFile(file)
                Toast.makeText(
                    context,
                    res.toString() + " " + getString(R.string.numberwords), Toast.LENGTH_SHORT
                )
                    .show()
            }
        })
        fileDialog.showDialog()
    }

    fun homeBase(view: View) {
        // DataHelper.terminate runs at once with no confirmation, and its result is shown in the
        // same toast format.
        val res = DataHelper(this).terminate()
        Toast.makeText(
            context,
            res.toString() + " " + getString(R.string.numberwords), Toast.LENGTH_SHORT
        ).show()
    }

    companion object {
        const val PREFS_NAME = "MTSettings"
    }
}
