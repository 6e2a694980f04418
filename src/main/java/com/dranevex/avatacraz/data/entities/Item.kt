package com.dranevex.avatacraz.data.entities

import com.dranevex.avatacraz.data.model.AvatarItem

typealias Item = AvatarItem
