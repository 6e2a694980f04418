/*
 * Holds the previewed item and runs its downloads and favorite toggle through the DataSource on an
 * IO thread, delivering results on the main thread. The shared downloading flag stops download and
 * downloadOrOpen from starting a second transfer while one runs, and every exit path clears it
 * again. download posts progress values and a success flag, while downloadOrOpen reuses a file
 * already in FileCache, or downloads it first, and then posts the file for sharing.
 */
package com.dranevex.avatacraz.ui.preview

import android.app.Application
import android.databinding.ObservableField
import com.dranevex.avatacraz.data.model.AvatarItem
import com.dranevex.avatacraz.data.sources.DataSource
import com.dranevex.avatacraz.ui.base.BaseViewModel
import com.dranevex.avatacraz.ui.base.LiveEvent
import com.dranevex.avatacraz.util.FileCache
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

class PreviewViewModel(application: Application, dataSource: DataSource) : BaseViewModel(application, dataSource) {
    private val currentItem = ObservableField<AvatarItem>()
    /**
     * Set only through setFavorite, not by toggleFavorite; the activity reads it for its result.
     */
    private var favorite: Boolean = false
    private var downloading = false

    private val progressLiveData = LiveEvent<Int>()

    val downloadResult = LiveEvent<Boolean>()
    val downloadedFile = LiveEvent<File>()

    fun getProgress() = progressLiveData
    fun getCurrentItem() = currentItem
    fun isFavorite() = favorite
    fun setFavorite(isFavorite: Boolean) {
        this.favorite = isFavorite
    }
    fun getSourceUrl() = dataSource.getSourceUrl()

    fun setItem(item: AvatarItem) {
        currentItem.set(item)
    }

    fun download() {
        if (downloading) return
        // A missing item or link returns before the flag is set, so it cannot stay stuck at true.
        val url = currentItem.get()?.downloadLink ?: return
        downloading = true
        addDisposable(dataSource.downloadFile(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ progressLiveData.post(it) }, {
                    downloading = false
                    downloadResult.post(false)
                    val cachedFile = FileCache.getFile(url)
                    if (cachedFile.exists()) cachedFile.delete() // delete the broken file so it isn't mistaken for a finished download
                }, {
                    downloading = false
                    downloadResult.post(true)
                }))
    }

    fun downloadOrOpen() {
        if (downloading) return
        val url = currentItem.get()?.downloadLink ?: return
        downloading = true
        // Looks up the cache path for the same url the download writes to, so an existing file is
        // shared without downloading again.
        val cachedFile = FileCache.getFile(url)
        if (cachedFile.exists()) {
            downloadedFile.post(cachedFile)
            downloading = false
        } else {
            addDisposable(dataSource.downloadFile(url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ }, {
                        downloading = false
                        downloadResult.post(false)
                        cachedFile.delete()
                    }, {
                        downloading = false
                        downloadedFile.post(cachedFile)
                    }))
        }
    }

    fun toggleFavorite() {
        // Requires setItem to have run first. The store receives the flipped value, and only after
        // it completes is the item flipped locally: false is stored as true, and then the item
        // becomes true, with notifyChange refreshing the bound views.
        val item = currentItem.get()!!
        addDisposable(dataSource.setItemFavorite(item, !item.isFavorite)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    item.isFavorite = !item.isFavorite
                    currentItem.notifyChange()
                })
    }
}
