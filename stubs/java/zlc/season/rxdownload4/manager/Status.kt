// Stand-in for RxDownload4's task statuses (zlc.season.rxdownload4.manager, JitPack only).
package zlc.season.rxdownload4.manager

import zlc.season.rxdownload4.Progress

abstract class Status {
    var progress: Progress = Progress()
}

class Normal : Status()
class Pending : Status()
class Started : Status()
class Downloading : Status()
class Paused : Status()
class Completed : Status()
class Failed : Status()
class Deleted : Status()
