/*
 * Declares an empty class with no fields or members.
 */
package com.jaltedex.milan.base.bean

class MessageEvent
