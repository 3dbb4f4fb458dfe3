/*
 * Holds one mutable flag, isSuccess, given in the constructor.
 */
package com.jaltedex.milan.base.bean

class RegisterEvent(var isSuccess:Boolean) {

}
