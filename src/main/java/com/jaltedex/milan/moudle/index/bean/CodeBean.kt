/*
 * Plain holder: text, and in Content the member number, the activity code and two counts, all as
 * strings.
 */
package com.jaltedex.milan.moudle.index.bean

class CodeBean {
    var text = ""

    class Content {
        var hyNumber = ""
        var activityNeedCount = ""
        var activityCode = ""
        var activityUserCount = ""
    }
}
