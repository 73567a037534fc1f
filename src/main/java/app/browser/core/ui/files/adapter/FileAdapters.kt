/*
 * FileListAdapter subclasses, one per file category. Each fills only a row's icon and text in
 * bind; inflation, selection and clicks come from the base class. Some rows show text the beans
 * already carry, while others read name and size from the file on disk at bind time. The nested
 * listener interfaces add nothing to ItemListener beyond a separate type for each list.
 */
package app.browser.core.ui.files.adapter

import android.content.Context
import android.text.format.Formatter
import android.view.ViewGroup
import cn.valvito.app.xsbrowser.R
import cn.valvito.app.xsbrowser.bean.setting.FileApkBean
import cn.valvito.app.xsbrowser.bean.setting.FileAudioBean
import cn.valvito.app.xsbrowser.bean.setting.FileImgBean
import cn.valvito.app.xsbrowser.bean.setting.FileItemBean
import cn.valvito.app.xsbrowser.bean.setting.VideoBeam
import com.bumptech.glide.Glide
import java.io.File

/** Videos: a frame of the video, its name and size. */
class VideoListAdapter(list: List<VideoBeam>, context: Context) : FileListAdapter<VideoBeam>(list, context) {
    interface VideoItemListener : ItemListener

    override fun bind(holder: Holder, item: VideoBeam) {
        // FileScanner sets thumbPath to the video's own path, so Glide draws a frame taken from
        // the video itself.
        Glide.with(context).load(item.thumbPath).into(holder.icon)
        holder.name?.text = item.title
        // videoSize is already formatted text, not a byte count.
        holder.info?.text = item.videoSize
    }
}

/** Pictures in a grid of three square cells across [displayWidth]. */
class ImageListAdapter(list: List<FileImgBean>, context: Context, private val displayWidth: Int) :
    FileListAdapter<FileImgBean>(list, context, R.layout.file_image_item) {
    interface ImageItemListener : ItemListener

    override fun bind(holder: Holder, item: FileImgBean) {
        // The params are set on every bind, so each cell is a square a third of displayWidth wide.
        // Example: 1080 pixels gives 360 by 360 cells.
        holder.itemView.layoutParams = ViewGroup.LayoutParams(displayWidth / 3, displayWidth / 3)
        Glide.with(context).load(item.filePath).into(holder.icon)
    }
}

/** Documents: name and size. */
class DocumentListAdapter(list: List<FileItemBean>, context: Context) : FileListAdapter<FileItemBean>(list, context) {
    interface DocumentItemListener : ItemListener

    override fun bind(holder: Holder, item: FileItemBean) {
        holder.icon.setImageResource(R.drawable.ic_document)
        // The name and size are read from the file on each bind. A missing file shows size 0,
        // because File.length returns 0.
        holder.name?.text = File(item.filePath).name
        holder.info?.text = Formatter.formatFileSize(context, File(item.filePath).length())
    }
}

/** Music: title and size. */
class AudioListAdapter(list: List<FileAudioBean>, context: Context) : FileListAdapter<FileAudioBean>(list, context) {
    interface AudioItemListener : ItemListener

    override fun bind(holder: Holder, item: FileAudioBean) {
        holder.icon.setImageResource(R.drawable.ic_music)
        holder.name?.text = item.audioTitle
        holder.info?.text = item.audioSize
    }
}

/** Installers ([type] 0) or archives ([type] 1): name and size. */
class GenericFileAdapter(list: List<FileApkBean>, context: Context, private val type: Int) :
    FileListAdapter<FileApkBean>(list, context) {
    interface GenericItemListener : ItemListener

    override fun bind(holder: Holder, item: FileApkBean) {
        // Any type other than 0 gets the archive icon.
        holder.icon.setImageResource(if (type == 0) R.drawable.ic_apk else R.drawable.ic_zip)
        // apkdata is taken as the file's path. The name and size are read from that file on each
        // bind.
        holder.name?.text = File(item.apkdata).name
        holder.info?.text = Formatter.formatFileSize(context, File(item.apkdata).length())
    }
}
