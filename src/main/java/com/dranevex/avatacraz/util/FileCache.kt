package com.dranevex.avatacraz.util

import android.net.Uri
import android.os.Environment
import java.io.File

object FileCache {

    fun getFile(url: String) = File(
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
        Uri.parse(url).lastPathSegment
    )
}
