/*
 * Appends JSON lines to a log file through one cached BufferedWriter. The open function reuses the
 * writer while the file still exists at its path; otherwise it creates the file and reopens it in
 * append mode. The write function serializes and flushes each event, and close releases both the
 * writer and the file.
 */
package app.logging

import android.util.Log
import com.google.gson.GsonBuilder
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter

internal class LogItemWriter(val logFileName: String) {

    private var file: File? = null
    private var writer: BufferedWriter? = null

    private fun closeWriter() {
        if (writer != null) {
            try {
                writer?.close()
            } catch (e: Exception) {
                Log.e(TAG, "close|Exception", e)
            }
        }
        writer = null
    }

    /**
     * Checking exists means that a file renamed or deleted under the writer forces the next open
     * to reopen it.
     */
    private val isFileOpen: Boolean
        get() = null != writer && null != file && file!!.exists()

    fun write(log: LogEvent) {
        val logContent: String = GsonBuilder().create().toJson(log)
        try {
            writer ?: return
            writer!!.write(logContent)
            writer!!.newLine()
            // Flushing per event keeps the on-disk length current for the rotation size check.
            writer!!.flush()
        } catch (e: Exception) {
            Log.e(TAG, "append|Exception", e)
        }
    }

    fun open(file: File): Boolean {
        if (isFileOpen) {
            return true
        }

        this.file = file
        if (!file.exists()) {
            Log.i(TAG, "create new file: $file")
            try {
                val dir = file.parentFile
                if (dir != null && !dir.exists()) {
                    dir.mkdirs()
                }
                file.createNewFile()
            } catch (e: Exception) {
                close()
                Log.e(TAG, "open|Exception", e)
                return false
            }
        }

        Log.i(TAG, "open and close file IO")

        // Releases any previously held writer before replacing it, so its handle is not left open.
        closeWriter()
        writer = try {
            BufferedWriter(FileWriter(file, true /*append*/))
        } catch (e: Exception) {
            close()
            Log.e(TAG, "open|Exception", e)
            return false
        }

        return true
    }

    fun close() {
        Log.i(TAG, "close file IO")
        closeWriter()
        file = null
    }

    companion object {
        private const val TAG = "LogItemWriter"
    }

}
