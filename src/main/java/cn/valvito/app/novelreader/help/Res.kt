package cn.valvito.app.novelreader.help

/** A fetched page: its address and its text (null when the fetch failed). */
class Res(val url: String, val content: String?)
