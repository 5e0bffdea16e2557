/*
 * One stored crash record; its field names double as the JSON keys Gson reads and writes.
 */
package com.example.mediaplayer.crashReporter

class CrashDataModel(val user:String,val crashMessage:String,val crash:String){}
