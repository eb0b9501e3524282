/*
 * Adapts a list of strings into list_item rows. Each row shows or hides the text part and colours
 * it according to the flag, in one of three modes fixed at construction. Mode 0 shows the text.
 * Mode 1 shows it only for known words and "-" otherwise. Mode 2 always shows the text, coloured
 * by the flag.
 */
package com.norranix.app.memtren

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

class MyAdapter(context: Context, objects: List<String>, mode: Int) :
    BaseAdapter() {
    private val context: Context
    private val objects: List<String>
    private val mode: Int

    init {
        this.context = context
        this.objects = objects
        this.mode = mode
    }

    override fun getCount(): Int {
        return objects.size
    }

    override fun getItem(position: Int): Any {
        return objects[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val word: String = objects[position]
        var localview: View? = convertView
        // A recycled row is reused as is, and a new one is inflated only when none is passed in.
        if (localview == null) {
            val inflater = context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            localview = inflater.inflate(R.layout.list_item, null)
        }
        // items have the form "text:flag", flag "1" marks a known word
        var status = false
        // Trailing empty pieces are dropped, so an item needs a non-empty part after its colon for
        // index 1 to exist.
        val split: Array<String> = word.split(":".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray()
        if (split[1] == "1") status = true
        val valuetext: String = split[0]
        val lvtext: TextView = localview!!.findViewById(R.id.lvtext)
        if (mode == 0) lvtext.text = valuetext
        if (mode == 1) {
            if (status) lvtext.text = valuetext else lvtext.text = "-"
        }
        // Every row first gets the base colour. Only mode 2 then overrides it, with one colour for
        // known words and another for the rest.
        lvtext.setTextColor(Color.parseColor("#4F5D73"))
        if (mode == 2) {
            lvtext.text = valuetext
            if (status) {
                lvtext.setTextColor(Color.parseColor("#0C5F6E"))
            } else {
                lvtext.setTextColor(Color.parseColor("#BF1E2D"))
            }
        }
        return localview
    }
}
