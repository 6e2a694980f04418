/*
 * Supplies the avatar catalogue, stores favourites and downloads files. getItems parses the
 * bundled items.json asset. It prefixes each entry's file with the base_url string, and flags the
 * entry as a favourite when its name is in the names set of the private favorites preferences.
 * setItemFavorite rewrites that set. downloadFile streams a URL into the file that FileCache names
 * and emits percent progress.
 */
package com.dranevex.avatacraz.data.sources

import android.content.Context
import com.dranevex.avatacraz.data.model.AvatarItem
import com.dranevex.avatacraz.util.FileCache
import com.vrchat.crazy.avatars.skins.R
import io.reactivex.Completable
import io.reactivex.Observable
import org.json.JSONArray
import java.net.URL

class DataSource(private val context: Context) {

    private val favorites = context.getSharedPreferences("favorites", Context.MODE_PRIVATE)
    private val baseUrl = context.getString(R.string.base_url)

    val gifUrl = baseUrl + "upgrade.gif"

    fun getSourceUrl() = baseUrl

    private fun names() = favorites.getStringSet("names", emptySet())!!

    fun getItems(): List<AvatarItem> {
        val saved = names()
        val items = JSONArray(context.assets.open("items.json").reader().use { it.readText() })
        return (0 until items.length()).map { items.getJSONObject(it) }.map {
            // Favourites match by name, so entries that share a name share the flag.
            AvatarItem(it.getString("name"), it.getString("category"), baseUrl + it.getString("file"), it.getString("name") in saved)
        }
    }

    fun setItemFavorite(item: AvatarItem, favorite: Boolean) = Completable.fromAction {
        // A new set is built instead of editing the one that preferences returned. Nothing is
        // written until the Completable is subscribed.
        favorites.edit().putStringSet("names", if (favorite) names() + item.name else names() - item.name).apply()
    }

    fun downloadFile(url: String): Observable<Int> = Observable.create { emitter ->
        val connection = URL(url).openConnection()
        val file = FileCache.getFile(url)
        file.parentFile.mkdirs()
        connection.inputStream.use { input ->
            file.outputStream().use { output ->
                val buffer = ByteArray(8192)
                var total = 0L
                // read returns -1 at end of stream, and takeIf turns that into null, which ends
                // the sequence.
                generateSequence { input.read(buffer).takeIf { it >= 0 } }.forEach {
                    output.write(buffer, 0, it)
                    total += it
                    // Progress is a percent of contentLength: 1 of 2 bytes gives 50, and 2 of 2
                    // gives 100. An unknown length (-1) emits no progress. An exception in this
                    // block reaches onError through Observable.create.
                    if (connection.contentLength > 0) emitter.onNext((total * 100 / connection.contentLength).toInt())
                }
            }
        }
        emitter.onComplete()
    }
}
