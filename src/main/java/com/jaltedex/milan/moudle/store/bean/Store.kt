/*
 * Plain mutable record for one store: coordinates, name, display distance and address parts.
 */
package com.jaltedex.milan.moudle.store.bean

class Store {

    var shLat: Double = 0.0
    var shLng: Double = 0.0
    var storeName: String = ""
    var distance: String = ""
    var shAddrProv:String=""
    var shAddCity:String=""
    var shAddSt:String=""
    var shAddBuilding:String=""
}
