/*
 * Collects command arguments through chainable append overloads that store each value as its own
 * string entry. toString joins the entries, putting a space before each one.
 */
package com.lib.ffmpeg.widget.entity

/**
 * 添加一些自己熟悉ul操作
 */

class AVCmdList : ArrayList<String>() {

    fun append(str: String): AVCmdList {
        add(str)
        return this
    }

    fun append(int: Int): AVCmdList {
        add("$int")
        return this
    }

    fun append(float: Float): AVCmdList {
        add(float.toString())
        return this
    }

    fun append(str: StringBuilder): AVCmdList {
        add(str.toString())
        return this
    }

    fun append(str: Array<String>): AVCmdList {
        for (s in str) {
            // Drops entries made only of spaces, including "". A string made only of tabs is still
            // added.
            if (s.replace(" ", "") != "") {
                add(s)
            }
        }

        return this
    }

    override fun toString(): String {
        val str = StringBuilder()
        for (s in this) {
            // ["-i", "a.mp4"] becomes " -i a.mp4".
            str.append(" ").append(s)
        }
        return str.toString()
    }


}
