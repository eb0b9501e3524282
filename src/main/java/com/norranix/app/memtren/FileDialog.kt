package com.norranix.app.memtren

import android.app.Activity
import android.app.AlertDialog
import java.io.File

/**
 * Lists the subfolders of a folder and its files with the given ending; ".." goes up, a folder
 * opens, and a chosen file is handed to every FileSelectedListener.
 */
class FileDialog(private val activity: Activity, folder: File) {
    private val fileListenerList = ListenerList<FileSelectedListener>()
    private var currentPath = folder
    private var fileEndsWith: String? = null

    interface FileSelectedListener {
        fun fileSelected(file: File)
    }

    fun setFileEndsWith(fileEndsWith: String) {
        this.fileEndsWith = fileEndsWith
    }

    fun addFileListener(listener: FileSelectedListener) {
        fileListenerList.add(listener)
    }

    fun showDialog() {
        val names = ArrayList<String>()
        if (currentPath.parentFile != null) names.add(PARENT_DIR)
        // A folder that does not exist lists nothing.
        val files = currentPath.listFiles() ?: arrayOf()
        files.filter { it.isDirectory }.sortedBy { it.name }.forEach { names.add(it.name) }
        files.filter { it.isFile && it.name.endsWith(fileEndsWith ?: "") }.sortedBy { it.name }
            .forEach { names.add(it.name) }

        AlertDialog.Builder(activity)
            .setTitle(currentPath.path)
            .setItems(names.toTypedArray()) { dialog, which ->
                val chosen = if (names[which] == PARENT_DIR) currentPath.parentFile!!
                             else File(currentPath, names[which])
                if (chosen.isDirectory) {
                    currentPath = chosen
                    dialog.dismiss()
                    showDialog()
                } else {
                    fileListenerList.fireEvent(object : ListenerList.FireHandler<FileSelectedListener> {
                        override fun fireEvent(listener: FileSelectedListener) {
                            listener.fileSelected(chosen)
                        }
                    })
                }
            }
            .show()
    }

    companion object {
        private const val PARENT_DIR = ".."
    }
}
