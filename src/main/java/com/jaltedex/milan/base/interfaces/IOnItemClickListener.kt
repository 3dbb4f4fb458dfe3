/*
 * Declares a callback for a click on the item at a given position.
 */
package com.jaltedex.milan.base.interfaces

import android.view.View

interface IOnItemClickListener {

    fun onItemClick(view: View, position: Int)

}
