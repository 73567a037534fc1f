/*
 * A bottom-sheet menu for one page URL offers four rows: go back, open the URL in the main browser
 * screen, save it as a favorite, or share it. The constructor inflates the layout, installs it in
 * the sheet and wires every row, so callers only need show(). Each row closes the sheet after its
 * work, except that back does nothing unless the context is an AppActivity.
 */
package app.ads

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import app.files.ActivityStackManager
import app.share.ShareListenerAdapter
import cn.valvito.app.xsbrowser.R
import cn.valvito.app.xsbrowser.mvp.model.beans.Favorite
import cn.valvito.app.xsbrowser.ui.activity.MainActivity
import com.baidu.mobads.AppActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import org.litepal.LitePal

class BaiduDialogMenu(val context: Context,val url: String) {


    private var contentView: View = LayoutInflater.from(context).inflate(R.layout.dialog_baidu_menu, null)


    private var dialog = BottomSheetDialog(context)

    init {
        dialog.setContentView(contentView)
        // setContentView must run first so the sheet's design_bottom_sheet container exists to
        // take the background.
        val parent: View = dialog.window!!.findViewById<View>(R.id.design_bottom_sheet)!!
        parent.setBackgroundResource(R.color.translation)

        val back: LinearLayout = contentView.findViewById(R.id.baidu_back)
        back.setOnClickListener {
            // With any other context the tap is ignored and the sheet stays open.
            if(context is AppActivity){
                context.onBackPressed()
                dismiss()
            }
        }
        val home: LinearLayout = contentView.findViewById(R.id.baidu_appopen)
        home.setOnClickListener {
            val intent = Intent()
            intent.setClass(context, MainActivity::class.java)
            val bundle = Bundle()
            // MainActivity receives the page under the "weburl" extra.
            bundle.putString("weburl", url)
            intent.putExtras(bundle)
            context.startActivity(intent)
            dismiss()
        }
        val favorite: LinearLayout = contentView.findViewById(R.id.baidu_collection)
        favorite.setOnClickListener {
            // A favorite is a duplicate only on an exact URL match; if one exists, nothing is
            // saved.
            val saved = LitePal.where("url = ?", url).findFirst(Favorite::class.java)

            if (saved == null) {
                Favorite("精彩收藏", url, null, null).save()
                Toast.makeText(context, "添加收藏成功", Toast.LENGTH_LONG).show()
            } else {
                Toast.makeText(context, "收藏页已存在", Toast.LENGTH_LONG).show()
            }
            dismiss()
        }
        val share: LinearLayout = contentView.findViewById(R.id.baidu_share)
        share.setOnClickListener {
            var webUrl: String = url
            // An empty URL is shared as the fixed default address instead.
            if (TextUtils.isEmpty(webUrl)) {
                webUrl = "https://m.app.example/"
            }
            val web = UMWeb(webUrl)       //切记切换为自己的地址
            web.title = context.resources.getText(R.string.app_name) as String
            // The share panel and thumbnail are bound to the topmost tracked activity, not to the
            // context passed in.
            val top: Activity = ActivityStackManager.instance.getCurrentActivity()
            web.setThumb(UMImage(top, R.mipmap.share_default_thumb)) //缩略图
            web.description = "精彩内容分享"
            ShareAction(top).withMedia(web)
                    .setDisplayList(
                            SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.DINGTALK,
                            SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL, SHARE_MEDIA.MORE
                    )
                    .setCallback(ShareListenerAdapter())
                    .open()
            dismiss()
        }
    }

    private fun dismiss() {
        dialog.dismiss()
    }

    fun show() {
        dialog.show()
    }
}
