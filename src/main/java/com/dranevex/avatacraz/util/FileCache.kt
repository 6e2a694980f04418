/*
 * Maps a URL to Download/ plus its last path segment on external storage, so URLs ending alike
 * share one file.
 */
package com.dranevex.avatacraz.util

import android.net.Uri
import android.os.Environment
import java.io.File

object FileCache {

    fun getFile(url: String) = File(Environment.getExternalStorageDirectory(), "Download/" + Uri.parse(url).lastPathSegment)
}
