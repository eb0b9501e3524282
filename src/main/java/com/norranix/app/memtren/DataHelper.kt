/*
 * Keeps a SQLite word pool and the current memory test. The words table is filled line by line
 * from the raw words resource when the database is first created, and can later be refilled from
 * that resource or from a chosen file. newTest draws random distinct words into the test table,
 * checkAnswer marks the ones the user names, and testList and testResult read the outcome. The
 * constructor stores its context in the companion before OpenHelper opens the database, because
 * creating the tables reads the resource through that context.
 */
package com.norranix.app.memtren

import android.content.ContentValues
import android.content.Context
import android.content.res.Resources
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.os.Environment
import android.util.Log

import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

internal class DataHelper(context: Context) {
    private val openHelper: OpenHelper
    private val db: SQLiteDatabase

    /**
     * The schema has two tables: test rows hold a word and a named flag (0 or 1), and words rows
     * hold the pool.
     */
    private class OpenHelper internal constructor(context: Context) : SQLiteOpenHelper(context, DataHelper.DATABASE_NAME, null, DataHelper.DATABASE_VERSION) {

        /**
         * Runs only when the database file does not exist yet. It fills words with one row per
         * resource line; readLine returns an empty string for a blank line, so blank lines also
         * become rows.
         */
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE test (id INTEGER PRIMARY KEY, word TEXT, named INTEGER)")
            db.execSQL("CREATE TABLE words (id INTEGER PRIMARY KEY, word TEXT)")

            // DataHelper's init sets context before writableDatabase can trigger this, so the
            // non-null assertion holds here.
            val context = DataHelper.context!!
            val res :  Resources = context.resources
            val inputStream : InputStream = res.openRawResource(R.raw.words)
            val br = BufferedReader(InputStreamReader(inputStream))
            var line: String?
            try {
                while (true) {
                    line = br.readLine()
                    if (line == null) break
                    val values = ContentValues()
                    values.put("word", line)
                    db.insert("words", null, values)
                }
                br.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        /**
         * Any version change drops both tables, so the current test and any words loaded from a
         * file are replaced by the resource words.
         */
        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            Log.w("TypeSetter", "Upgrading database, this will drop tables and recreate.")
            db.execSQL("DROP TABLE IF EXISTS test")
            db.execSQL("DROP TABLE IF EXISTS words")
            onCreate(db)
        }

        /**
         * Rebuilds the word pool from the raw resource and returns how many lines were inserted.
         * The test table is left as it is.
         */
        fun terminate(db: SQLiteDatabase): Int {
            db.execSQL("DROP TABLE IF EXISTS words")
            db.execSQL("CREATE TABLE words (id INTEGER PRIMARY KEY, word TEXT)")

            val context = DataHelper.context!!
            val res: Resources = context.resources
            val inputStream : InputStream = res.openRawResource(R.raw.words)
            val br = BufferedReader(InputStreamReader(inputStream))
            var number = 0
            try {
                var line: String?
                while (true) {
                    line = br.readLine()
                    if (line == null) break
                    number++
                    val values = ContentValues()
                    values.put("word", line)
                    db.insert("words", null, values)
                }
                br.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return number
        }

        /**
         * Replaces the pool with the lines of selfile and returns how many were inserted. The
         * table is dropped before reading starts, so it keeps only the lines read before an
         * IOException, and it stays empty with a count of 0 if the file cannot be opened.
         */
        fun createFromFile(db: SQLiteDatabase, selfile : File) : Int {
            db.execSQL("DROP TABLE IF EXISTS words")
            db.execSQL("CREATE TABLE words (id INTEGER PRIMARY KEY, word TEXT)")

            Environment.getExternalStorageDirectory()

            var number = 0
            try {
                val br = BufferedReader(FileReader(selfile))
                var line: String?
                while (true) {
                    line = br.readLine()
                    if (line == null) break
                    val values = ContentValues()
                    values.put("word", line)
                    db.insert("words", null, values)
                    number++
                }
                br.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return number
        }
    }

    init {
        // This must run before writableDatabase, which may call onCreate and read the resource
        // through this context.
        DataHelper.context = context
        openHelper = OpenHelper(context)
        db = openHelper.writableDatabase
    }

    /**
     * Clears the previous test, then fills it with wordsCount distinct random words from the pool.
     * It returns true once the test table holds that many words.
     */
    fun newTest( wordsCount: Int):Boolean {
        db.execSQL("DELETE FROM test")
        val  columns = arrayOf("word")

        // Repeated lines count once, so a pool with fewer distinct words than the round returns
        // false instead of redrawing forever.
        val cursor = db.query(true, "words", columns, null, null, null, null, null, null)

        if (cursor.count<wordsCount) {
            cursor.close()
            return false
        }

        var i = 0

        while (i < wordsCount) {
            var reading = true
            while (reading) {
                // Picks a uniform index from 0 until count; for example, a count of 50 gives 0 to
                // 49.
                val randomPos = (Math.random() * cursor.count).toInt()
                if (cursor.moveToPosition(randomPos)) {
                    val word = cursor.getString(0)
                    val selection = "word = ? "

                    // If the drawn word is already in the test, it is drawn again, so each test
                    // word is unique.
                    val cursor1 = db.query("test", arrayOf("id"), selection, arrayOf(word), null, null, null)
                    if (cursor1.count == 0) {
                        addTestWord(word)
                        i++
                        reading = false
                    }
                    cursor1.close()
                }
            }
        }
        if (!cursor.isClosed) {
            cursor.close()
        }
        return true
    }

    /**
     * Splits each answer on single spaces and drops trailing empty pieces, so "cat " gives just
     * "cat". Each token has its apostrophes stripped and is upper-cased, then matched exactly
     * against test words; for example, "don't cat" checks DONT and CAT. Every match sets named to
     * 1. The method returns true if at least one token matched, even a word that was already
     * named.
     */
    fun checkAnswer( words : List<String>) :Boolean {
        val length = words.size
        val line = ArrayList<Array<String>>(length)
        var result = false
        words.forEach { line.add(it.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()) }
        line.forEach { strings ->
            strings.indices.forEach { i ->
                val word1 = strings[i].replace("'", "")
                val cursor = db.query("test", arrayOf("id"), "word = ?", arrayOf(word1.toUpperCase()), null, null, null)
                if (cursor.count>0) {
                    cursor.moveToFirst()
                    setNamed(cursor.getInt(0))
                    result = true
                }
                if (!cursor.isClosed) {
                    cursor.close()
                }
            }
        }
        return result
    }

    /**
     * Marks a test row as named; testResult counts these rows.
     */
    private fun setNamed(id: Int) {
        val sql = "UPDATE test SET named=1 WHERE id=$id"

        db.execSQL(sql)
    }

    private fun addTestWord( word: String) {
        val initialValues = ContentValues()
        initialValues.put("word", word)
        initialValues.put("named", 0)
        db.insert("test", null, initialValues)
    }

    /**
     * Returns one "word:named" string per test row, for example "CAT:1" for a named word and
     * "DOG:0" for one not yet named.
     */
    fun testList() : List<String> {
        val list  =  ArrayList<String>()
        val  columns = arrayOf("word", "named")
        val cursor = db.query("test", columns, null, null, null, null, null)
        if (cursor.moveToFirst()) {
            do {
            list.add( (cursor.getString(0) + ":" + cursor.getString(1)))
            } while (cursor.moveToNext())
        }
        if (!cursor.isClosed) {
            cursor.close()
        }
        return list
    }

    /**
     * Returns the number of test words named so far.
     */
    fun testResult() : Int {
        val  selection = "named = 1"
        val  columns = arrayOf("id")
        val cursor = db.query("test", columns, selection, null, null, null, null)
        val result : Int = cursor.count
        if (!cursor.isClosed) {
            cursor.close()
        }

        return result
    }

    fun terminate() : Int {
        return openHelper.terminate(db)
    }

    fun loadFromFile(selfile : File ) : Int {
        return openHelper.createFromFile(db, selfile)
    }

    companion object {
        /**
         * Shared by all instances, so the context of the most recently constructed DataHelper is
         * the one used.
         */
        private var context: Context? = null

        private const val DATABASE_NAME = "memtrendb"
        /**
         * Raising this value makes onUpgrade wipe the existing data.
         */
        private const val DATABASE_VERSION = 2
    }
}
