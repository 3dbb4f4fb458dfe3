/*
 * Four strings, typeName, content, type and createTime, all empty by default.
 */
package com.jaltedex.milan.moudle.index.bean

/**
 * 消息实体类
 *
 */
class Message {
    var typeName:String = ""
    var content:String = ""
    var type:String = ""
    var createTime:String = ""
}
