/*
 * Two Dialog subclasses whose only work is setting their content layout when they are built.
 */
package app.browser.core.ui.files.dialog

import android.app.Dialog
import android.content.Context
import cn.valvito.app.xsbrowser.R

/** The music player: seek bar, time played and total, pause and play. */
class AudioPlayerDialog(context: Context) : Dialog(context) {
    /**
     * Set in init, so the layout's views exist as soon as the dialog is constructed, before show.
     */
    init {
        setContentView(R.layout.dialog_audio_player)
    }
}

/** The video player (Player_video). */
class VideoPlayerDialog(context: Context) : Dialog(context) {
    init {
        setContentView(R.layout.dialog_video_player)
    }
}
