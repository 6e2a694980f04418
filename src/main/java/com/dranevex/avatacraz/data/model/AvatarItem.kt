/*
 * Parcelable avatar record: name, category, full download URL, and a mutable favourite flag that
 * defaults to false.
 */
package com.dranevex.avatacraz.data.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AvatarItem(
    val name: String,
    val category: String,
    val downloadLink: String,
    var isFavorite: Boolean = false
) : Parcelable
