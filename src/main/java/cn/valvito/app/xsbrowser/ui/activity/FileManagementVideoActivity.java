/*
 * Lists one category of files on the device, chosen by the "view_name" intent extra: videos,
 * images, documents, audio, APKs or ZIPs. A background FileLoadTask fills the list field for that
 * category through FileScanner, and its onPostExecute builds the matching adapter and click
 * handlers. A long press turns on multi-select, and the delete button's visibility then serves as
 * the mode flag. Clicks toggle positions in selectedList, and delete removes the chosen files from
 * the highest index down. Outside that mode a click plays, previews or opens the item, and the
 * back key leaves multi-select before it leaves the screen.
 */
package cn.valvito.app.xsbrowser.ui.activity;

import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;
import cn.valvito.app.xsbrowser.R;
import cn.valvito.app.xsbrowser.bean.setting.FileApkBean;
import cn.valvito.app.xsbrowser.bean.setting.FileAudioBean;
import cn.valvito.app.xsbrowser.bean.setting.FileImgBean;
import cn.valvito.app.xsbrowser.bean.setting.FileItemBean;
import cn.valvito.app.xsbrowser.bean.setting.Photo;
import cn.valvito.app.xsbrowser.bean.setting.VideoBeam;
import cn.valvito.app.xsbrowser.ui.base.BaseActivity;
import cn.valvito.app.xsbrowser.utils.OpenFileUtil;
import com.bumptech.glide.Glide;

import app.browser.core.ui.files.adapter.AudioListAdapter;
import app.browser.core.ui.files.adapter.DocumentListAdapter;
import app.browser.core.ui.files.adapter.GenericFileAdapter;
import app.browser.core.ui.files.adapter.ImageListAdapter;
import app.browser.core.ui.files.adapter.VideoListAdapter;
import app.browser.core.ui.files.dialog.AudioPlayerDialog;
import app.browser.core.ui.files.dialog.VideoPlayerDialog;
import app.browser.core.ui.files.scan.FileScanner;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileManagementVideoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Category labels; each is compared with the "view_name" extra and also shown as the screen
     * title, so the caller must pass one of these exact strings.
     */
    private static final String VIDEOS = "视频";
    private static final String IMAGES = "图片";
    private static final String DOCUMENT = "文档";
    private static final String AUDIOS = "音乐";
    private static final String APKS = "安装包";
    private static final String ZIPS = "压缩包";
    /**
     * File suffixes handed to FileScanner.getFilesBySuffix for the APK and ZIP categories.
     */
    private static final String APK = ".apk";
    private static final String ZIP = ".zip";

    private ImageView back;
    private RecyclerView listFiles;
    private TextView title;
    /**
     * Read once in onCreate before the load task starts, because doInBackground, onPostExecute,
     * onClick and onBackPressed all branch on it.
     */
    private String viewName;        // 显示文件类型名称
    private FileManagementVideoActivity.FileLoadTask asyncTask;     //异步任务加载文件列表

    /**
     * Filled on the worker thread in doInBackground and read only after onPostExecute; adapter
     * positions index straight into it, as they do for the other category lists.
     */
    ArrayList<VideoBeam> videoList;
    private VideoListAdapter videoListAdapter;
    VideoPlayerDialog playerDialog;
    private JZVideoPlayerStandard jzVideoPlayerStandard;

    /**
     * Holds adapter positions as decimal strings, so contains/remove compare by String equality,
     * and onClick sorts them numerically before deleting.
     */
    List<String> selectedList;      //被选中的文件列表
    /**
     * Only the zero state matters: the first long press switches on multi-select, and later
     * presses just increase the count until resetSelection sets it back to 0.
     */
    private int selectedCnt = 0;    //长按次数计数
    /**
     * Its visibility is the multi-select flag that the click handlers and onBackPressed test;
     * VISIBLE means selection mode is on.
     */
    private TextView delete;        //删除按钮

    private ArrayList<FileImgBean> imgList;
    private ImageListAdapter imageListAdapter;
    /**
     * Rebuilt on every image click from the whole imgList, so the preview receives every image and
     * not just the one tapped.
     */
    private List<Photo> photos;

    private ArrayList<FileItemBean> docList ;
    DocumentListAdapter documentListAdapter;

    private ArrayList<FileAudioBean> audioList;
    private AudioListAdapter audioListAdapter;
    /**
     * Kept in a field so that onRequestPermissionsResult can start the same file once the storage
     * permission is granted.
     */
    private String currentPath;
    /**
     * A new player is made for each audio click and released when that dialog is dismissed;
     * runnable and playFile both use whatever instance is current.
     */
    private MediaPlayer mediaPlayer;
    private SeekBar seekbar;
    private TextView nowTime;
    private TextView allTime;
    private ImageView controlPause;
    private ImageView controlPlay;
    /**
     * Formats the player's millisecond position for the running time label; the total time uses
     * timeParse instead.
     */
    private SimpleDateFormat time = new SimpleDateFormat("m:ss");
    /**
     * Created during field initialisation, so it is bound to the thread that builds the activity,
     * and runnable's UI updates run there.
     */
    private Handler handler = new Handler();
    private String audioTitle;


    private ArrayList<FileApkBean> apkList;
    GenericFileAdapter apkListAdapter;

    private ArrayList<FileApkBean> zipList;
    GenericFileAdapter zipListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // selectedList has to exist before any click arrives, and viewName has to be read before
        // execute(), because doInBackground reads it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_manager_video);

        selectedList = new ArrayList<>();
        initViews();

        Intent intent = getIntent();
        viewName = intent.getStringExtra("view_name");

        asyncTask = new FileManagementVideoActivity.FileLoadTask();
        asyncTask.execute();
    }


    @Override
    public void onClick(View v) {
        // Handles the back arrow and the delete button; item clicks go through the adapter
        // listeners set up in FileLoadTask.onPostExecute.
        switch (v.getId()) {
            case R.id.back_video: {
                onBackPressed();
                break;
            }
            case R.id.file_manage_video_delete:
                //点击删除
                //判断选中的文件个数
                if (selectedList.size() <= 0) {
                    Toast.makeText(this, "请选择要删除的文件", Toast.LENGTH_SHORT).show();
                } else {
                    //删除被选中的文件，先按下标排序再反向循环从下标最大的开始删除，这样不会影响前面被删除的的文件的下标
                    Collections.sort(selectedList, (first, second) -> Integer.compare(Integer.parseInt(first), Integer.parseInt(second)));
                    if (viewName.equals(VIDEOS)) {
                        // Integer.parseInt returns a primitive int, so ArrayList.remove(int)
                        // removes by index. Going from the largest index down means each removal
                        // leaves the smaller indices still to come unchanged.
                        for (int i = selectedList.size() - 1; i >= 0; i--) {
                            boolean deleted = deleteFile(videoList.get(Integer.parseInt(selectedList.get(i))).getFilePath());
                            // An entry leaves the list only if its file was actually deleted; a
                            // failed delete keeps the row so that the list still matches the disk.
                            if (deleted) {
                                videoList.remove(Integer.parseInt(selectedList.get(i)));
                            }
                        }
                        // Turns off the checkboxes and redraws the shortened list before
                        // resetSelection hides the button and clears the positions, which are no
                        // longer valid.
                        videoListAdapter.setMultiSelect(false);      //删除UI点击多选效果
                        videoListAdapter.notifyDataSetChanged();
                        resetSelection();   //恢复删除框不可见
                    }
                    else if (viewName.equals(IMAGES)){
                        for (int i = selectedList.size() - 1; i >= 0; i--) {
                            boolean deleted = deleteFile(imgList.get(Integer.parseInt(selectedList.get(i))).getFilePath());
                            if (deleted) {
                                imgList.remove(Integer.parseInt(selectedList.get(i)));
                            }
                        }
                        imageListAdapter.setMultiSelect(false);
                        imageListAdapter.notifyDataSetChanged();
                        resetSelection();   //恢复删除框不可见
                    }
                    else if (viewName.equals(DOCUMENT)){
                        for (int i = selectedList.size() - 1; i >= 0; i--) {
                            boolean deleted = deleteFile(docList.get(Integer.parseInt(selectedList.get(i))).getFilePath());
                            if (deleted) {
                                docList.remove(Integer.parseInt(selectedList.get(i)));
                            }
                        }
                        documentListAdapter.setMultiSelect(false);
                        documentListAdapter.notifyDataSetChanged();
                        resetSelection();   //恢复删除框不可见
                    }
                    else if (viewName.equals(AUDIOS)){
                        for (int i = selectedList.size() - 1; i >= 0; i--) {
                            boolean deleted = deleteFile(audioList.get(Integer.parseInt(selectedList.get(i))).getAudioPath());
                            if (deleted) {
                                audioList.remove(Integer.parseInt(selectedList.get(i)));
                            }
                        }
                        audioListAdapter.setMultiSelect(false);
                        audioListAdapter.notifyDataSetChanged();
                        resetSelection();   //恢复删除框不可见
                    }
                    else if (viewName.equals(APKS)){
                        for (int i = selectedList.size() - 1; i >= 0; i--) {
                            // APK and ZIP entries store their path in getApkdata, which is why
                            // these two branches differ from the others.
                            boolean deleted = deleteFile(apkList.get(Integer.parseInt(selectedList.get(i))).getApkdata());
                            if (deleted) {
                                apkList.remove(Integer.parseInt(selectedList.get(i)));
                            }
                        }
                        apkListAdapter.setMultiSelect(false);
                        apkListAdapter.notifyDataSetChanged();
                        resetSelection();   //恢复删除框不可见
                    }
                    else if (viewName.equals(ZIPS)){
                        for (int i = selectedList.size() - 1; i >= 0; i--) {
                            boolean deleted = deleteFile(zipList.get(Integer.parseInt(selectedList.get(i))).getApkdata());
                            if (deleted) {
                                zipList.remove(Integer.parseInt(selectedList.get(i)));
                            }
                        }
                        zipListAdapter.setMultiSelect(false);
                        zipListAdapter.notifyDataSetChanged();
                        resetSelection();   //恢复删除框不可见
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 is the one used when an audio item is clicked without storage permission.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // By now mediaPlayer, seekbar and currentPath have already been set by the audio
                // click that asked for permission, so playback picks up where that click left off.
                playFile("file://sdcard" + currentPath);
            } else {
                Toast.makeText(this, "拒绝权限将无法使用程序", Toast.LENGTH_SHORT).show();
                // A denial closes the whole screen, not only the audio dialog.
                finish();
            }
        }
    }

    /**
     * Only the back arrow and delete button are wired here; the list gets its adapter once the
     * load task finishes.
     */
    private void initViews() {
        back = findViewById(R.id.back_video);
        back.setOnClickListener(this);
        listFiles = findViewById(R.id.list_view_video);
        title = findViewById(R.id.title_video);
        //删除按钮
        delete = findViewById(R.id.file_manage_video_delete);
        delete.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // While multi-select is on, back only leaves selection mode for the current category's
        // adapter and stays on the screen.
        if (delete.getVisibility() == View.VISIBLE) {
            if (viewName.equals(VIDEOS)) {
                videoListAdapter.setMultiSelect(false);
                videoListAdapter.notifyDataSetChanged();
                resetSelection();
            }
            else if (viewName.equals(IMAGES)) {
                imageListAdapter.setMultiSelect(false);
                imageListAdapter.notifyDataSetChanged();
                resetSelection();
            }
            else if (viewName.equals(DOCUMENT)) {
                documentListAdapter.setMultiSelect(false);
                documentListAdapter.notifyDataSetChanged();
                resetSelection();
            }
            else if (viewName.equals(AUDIOS)) {
                audioListAdapter.setMultiSelect(false);
                audioListAdapter.notifyDataSetChanged();
                resetSelection();
            }
            else if (viewName.equals(APKS)) {
                apkListAdapter.setMultiSelect(false);
                apkListAdapter.notifyDataSetChanged();
                resetSelection();
            }
            else if (viewName.equals(ZIPS)) {
                zipListAdapter.setMultiSelect(false);
                zipListAdapter.notifyDataSetChanged();
                resetSelection();
            }
        } else {
            // With no selection mode active, back falls through to the normal behaviour.
            super.onBackPressed();
        }
    }

    /**
     * Returns to browsing mode: no positions are selected, the long-press count is back to 0, and
     * hiding the button makes later clicks open items again.
     */
    private void resetSelection() {
        selectedList.clear();
        selectedCnt = 0;
        delete.setVisibility(View.INVISIBLE);
    }

    /**
     * 异步加载文件列表
     */
    @SuppressLint("StaticFieldLeak")
    private class FileLoadTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... strings) {
            //得到文件列表
            if (viewName.equals(VIDEOS)){
                videoList = FileScanner.getVideoList(FileManagementVideoActivity.this);
            }
            else if (viewName.equals(IMAGES)){
                imgList = FileScanner.getImageList(FileManagementVideoActivity.this);
            }
            else if (viewName.equals(DOCUMENT)){
                docList = FileScanner.getDocumentList(FileManagementVideoActivity.this);
            }
            else if (viewName.equals(AUDIOS)){
                audioList = FileScanner.getAudioList(FileManagementVideoActivity.this);
            }
            else if (viewName.equals(APKS)){
                apkList = FileScanner.getFilesBySuffix(FileManagementVideoActivity.this,APK);
            }
            else if (viewName.equals(ZIPS)){
                zipList = FileScanner.getFilesBySuffix(FileManagementVideoActivity.this,ZIP);
            }
            // onPostExecute reads the list fields, not this return value.
            return null;
        }

        @Override
        protected void onPostExecute(String fileNames) {
            // A single-column list is the default, and the image branch below replaces it with a
            // grid.
            listFiles.setLayoutManager(new LinearLayoutManager(FileManagementVideoActivity.this));
            if(viewName.equals(VIDEOS)){
                title.setText(viewName);
                // 设置列表适配器
                videoListAdapter = new VideoListAdapter(videoList, FileManagementVideoActivity.this);
                listFiles.setAdapter(videoListAdapter);
                // 点击事件处理
                videoListAdapter.setOnItemListener(new VideoListAdapter.VideoItemListener() {
                    @Override
                    public boolean onItemLongClick(View view, int position) {
                        // Only the first long press switches the adapter into multi-select and
                        // shows the delete button; the item under it is not selected until it is
                        // tapped.
                        if (selectedCnt == 0) { // ATTENTION: 第一次长按
                            videoListAdapter.setMultiSelect(true); //显示多选框
                            videoListAdapter.notifyDataSetChanged();
                            delete.setVisibility(View.VISIBLE);
                        }
                        selectedCnt++;
                        return true; // 为什么长按 view 后不按松开还会执行onClick()里的内容 -> 这里要改为true
                    }

                    @Override
                    public void onItemClick(View view, int position) {
                        //点击切换是否被选中
                        if (selectedList.contains(String.valueOf(position))){
                            selectedList.remove(String.valueOf(position));
                        }
                        else if (delete.getVisibility() == View.VISIBLE){
                            selectedList.add(String.valueOf(position));
                        }
                        if (delete.getVisibility() != View.VISIBLE) //点击播放
                        {
                            playerDialog = new VideoPlayerDialog(FileManagementVideoActivity.this);
                            playerDialog.show();
                            jzVideoPlayerStandard = playerDialog.findViewById(R.id.Player_video);

                            // 加入URL
                            jzVideoPlayerStandard.setUp("file://sdcard" + videoList.get(position).getFilePath(), 0, new Object[]{videoList.get(position).getTitle()});
                            // Glide loads the entry's thumbnail into the player's thumbImageView,
                            // so something shows before playback starts.
                            Glide.with(FileManagementVideoActivity.this).load(videoList.get(position).getThumbPath()).into(jzVideoPlayerStandard.thumbImageView);


                            // On dismiss the static JZVideoPlayer calls pause and release all
                            // players, so playback does not go on after the dialog closes.
                            playerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    JZVideoPlayer.goOnPlayOnPause();
                                    JZVideoPlayer.releaseAllVideos();
                                }
                            });
                        }
                    }
                });
            }
            else if(viewName.equals(IMAGES)){
                title.setText(viewName);
                // Images use a vertical grid with three columns in place of the default linear
                // layout.
                listFiles.setLayoutManager(new GridLayoutManager(FileManagementVideoActivity.this,3, GridLayoutManager.VERTICAL,false));
                // get screen configuration
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                // The screen width in pixels is passed to ImageListAdapter, which receives it
                // along with the image list.
                int displayWidth = dm.widthPixels; // screen dimension

                imageListAdapter = new ImageListAdapter(imgList,FileManagementVideoActivity.this, displayWidth);
                listFiles.setAdapter(imageListAdapter);

                // 图片点击事件处理
                imageListAdapter.setOnItemListener(new ImageListAdapter.ImageItemListener() {
                    @Override
                    public boolean onItemLongClick(View view, int position) {
                        // 长按选中
                        if (selectedCnt == 0) { // ATTENTION: 第一次长按
                            imageListAdapter.setMultiSelect(true); //显示多选框
                            imageListAdapter.notifyDataSetChanged();
                            delete.setVisibility(View.VISIBLE);
                        }
                        selectedCnt++;
                        return true; // 为什么长按 view 后不按松开还会执行onClick()里的内容 -> 这里要改为true
                    }

                    @Override
                    public void onItemClick(View view, int position) {
                        //点击切换是否被选中
                        if (selectedList.contains(String.valueOf(position))){
                            selectedList.remove(String.valueOf(position));
                        }
                        else if (delete.getVisibility() == View.VISIBLE){
                            selectedList.add(String.valueOf(position));
                        }
                        if (delete.getVisibility() != View.VISIBLE) //点击预览
                        {
                            // Each Photo takes only the media path from the matching FileImgBean,
                            // keeping the same order, so the tapped position still points at the
                            // same image in the preview.
                            photos = new ArrayList<Photo>();
                            for (int i=0; i<imgList.size(); i++){
                                Photo curPhoto = new Photo();
                                curPhoto.setMediaPath(imgList.get(i).getFilePath());
                                photos.add(curPhoto);
                            }
                            // Starts the preview at the tapped image, passing the full photo list
                            // and the value 17.
                            PreviewActivity.start(FileManagementVideoActivity.this,photos, 17, position);
                        }
                    }
                });


            }
            if (viewName.equals(DOCUMENT)){
                title.setText(viewName);
                // 设置列表适配器
                documentListAdapter = new DocumentListAdapter(docList, FileManagementVideoActivity.this);


                listFiles.setAdapter(documentListAdapter);
                // 点击事件处理
                documentListAdapter.setOnItemListener(new DocumentListAdapter.DocumentItemListener() {
                    @Override
                    public boolean onItemLongClick(View view, int position) {
                        if (selectedCnt == 0) { // ATTENTION: 第一次长按
                            documentListAdapter.setMultiSelect(true); //显示多选框
                            documentListAdapter.notifyDataSetChanged();
                            delete.setVisibility(View.VISIBLE);
                        }
                        selectedCnt++;
                        return true; // 为什么长按 view 后不按松开还会执行onClick()里的内容 -> 这里要改为true
                    }

                    @Override
                    public void onItemClick(View view, int position) {
                        //点击切换是否被选中
                        if (selectedList.contains(String.valueOf(position))){
                            selectedList.remove(String.valueOf(position));
                        }
                        else if (delete.getVisibility() == View.VISIBLE){
                            selectedList.add(String.valueOf(position));
                        }
                        // A plain click outside multi-select mode opens the document with an
                        // outside app.
                        if (delete.getVisibility() != View.VISIBLE) //点击打开
                        {
                            // The stored path is wrapped in a File and passed to OpenFileUtil with
                            // the application context.
                            String filepath=docList.get(position).getFilePath();
                            OpenFileUtil.INSTANCE.openAndroidFile(getApplicationContext(), new File(filepath));
                        }
                    }
                });
            }

            if (viewName.equals(AUDIOS)){
                title.setText(viewName);
                // 设置列表适配器
                int len = audioList.size();
                if(len >= 0){
                    // 设置列表适配器
                    audioListAdapter = new AudioListAdapter(audioList, FileManagementVideoActivity.this);
                    listFiles.setAdapter(audioListAdapter);
                    // 点击事件处理
                    audioListAdapter.setOnItemListener(new AudioListAdapter.AudioItemListener() {
                        @Override
                        public boolean onItemLongClick(View view, int position) {
                            if (selectedCnt == 0) { // ATTENTION: 第一次长按
                                audioListAdapter.setMultiSelect(true); //显示多选框
                                audioListAdapter.notifyDataSetChanged();
                                delete.setVisibility(View.VISIBLE);
                            }
                            selectedCnt++;
                            return true; // 为什么长按 view 后不按松开还会执行onClick()里的内容 -> 这里要改为true
                        }

                        @Override
                        public void onItemClick(View view, int position) {
                            //点击切换是否被选中
                            if (selectedList.contains(String.valueOf(position))){
                                selectedList.remove(String.valueOf(position));
                            }
                            else if (delete.getVisibility() == View.VISIBLE){
                                selectedList.add(String.valueOf(position));
                            }
                            if (delete.getVisibility() != View.VISIBLE) //点击播放
                            {
                                // The path and title are saved in fields so that the permission
                                // callback and the dialog can reach them later.
                                currentPath = audioList.get(position).getAudioPath();
                                audioTitle = audioList.get(position).getAudioTitle();
                                //第一步：加载视图
                                final Dialog dialog = new AudioPlayerDialog(FileManagementVideoActivity.this);
                                dialog.show();

                                //第二步：获取音频文件
                                mediaPlayer = new MediaPlayer();
                                //第三步：获取控件
                                seekbar = dialog.findViewById(R.id.music_seekbar);
                                nowTime = dialog.findViewById(R.id.audioNow);
                                allTime = dialog.findViewById(R.id.audioTotal);
                                String totalTime = audioList.get(position).getAudioDuration();
                                // If no duration is stored, the total label is left as it is;
                                // otherwise the duration is read as milliseconds.
                                if(totalTime == null || totalTime.equals("")){
                                }
                                else{
                                    // For example, a stored duration of "125000" becomes " /
                                    // 02:05".
                                    allTime.setText(" / " + timeParse(Long.parseLong(audioList.get(position).getAudioDuration())));
                                }
                                controlPause = dialog.findViewById(R.id.control_pause);
                                controlPlay = dialog.findViewById(R.id.control_play);
                                //第四步：设置监听事件
                                controlPause.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        controlPause.setVisibility(View.GONE);
                                        controlPlay.setVisibility(View.VISIBLE);
                                        mediaPlayer.pause();
                                    }
                                });
                                controlPlay.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        controlPause.setVisibility(View.VISIBLE);
                                        controlPlay.setVisibility(View.GONE);
                                        mediaPlayer.start();
                                    }
                                });

                                // Without write permission, playback waits for
                                // onRequestPermissionsResult under request code 1; with it,
                                // playback starts at once.
                                if (ContextCompat.checkSelfPermission(FileManagementVideoActivity.this, permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                                    ActivityCompat.requestPermissions(FileManagementVideoActivity.this,new String[]{permission.WRITE_EXTERNAL_STORAGE},1);
                                }
                                else{
                                    playFile("file://sdcard"+currentPath);
                                }
                                //第七步，更新进度条
                                handler.post(runnable);

                                //第八步，查找当前正播放的音频并关闭
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    public void onDismiss(DialogInterface dialog) {
                                        // The progress callbacks are removed before the player is
                                        // stopped and released, so runnable cannot query a
                                        // released player.
                                        handler.removeCallbacks(runnable);
                                        if (mediaPlayer != null) {
                                            mediaPlayer.stop();
                                            mediaPlayer.release();
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }
            else if(viewName.equals(APKS)){
                title.setText(viewName);
                // APK and ZIP lists share GenericFileAdapter; the third argument, 0 here and 1 for
                // ZIPs, is the only difference between them.
                apkListAdapter = new GenericFileAdapter(apkList, FileManagementVideoActivity.this,0);
                listFiles.setAdapter(apkListAdapter);

                apkListAdapter.setOnItemListener(new GenericFileAdapter.GenericItemListener() {
                    @Override
                    public boolean onItemLongClick(View view, int position) {
                        if (selectedCnt == 0) { // ATTENTION: 第一次长按
                            apkListAdapter.setMultiSelect(true); //显示多选框
                            apkListAdapter.notifyDataSetChanged();
                            delete.setVisibility(View.VISIBLE);
                        }
                        selectedCnt++;
                        return true; // 为什么长按 view 后不按松开还会执行onClick()里的内容 -> 这里要改为true
                    }

                    // A plain click here only toggles selection; no open action is wired up for
                    // installers or archives.
                    @Override
                    public void onItemClick(View view, int position) {
                        //点击切换是否被选中
                        if (selectedList.contains(String.valueOf(position))){
                            selectedList.remove(String.valueOf(position));
                        }
                        else if (delete.getVisibility() == View.VISIBLE){
                            selectedList.add(String.valueOf(position));
                        }
                    }
                });
            }
            else if(viewName.equals(ZIPS)){
                title.setText(viewName);
                // Same as the APK branch, but with the ZIP list and 1 as the adapter's third
                // argument.
                zipListAdapter = new GenericFileAdapter(zipList, FileManagementVideoActivity.this,1);
                listFiles.setAdapter(zipListAdapter);

                zipListAdapter.setOnItemListener(new GenericFileAdapter.GenericItemListener() {
                    @Override
                    public boolean onItemLongClick(View view, int position) {
                        if (selectedCnt == 0) { // ATTENTION: 第一次长按
                            zipListAdapter.setMultiSelect(true); //显示多选框
                            zipListAdapter.notifyDataSetChanged();
                            delete.setVisibility(View.VISIBLE);
                        }
                        selectedCnt++;
                        return true; // 为什么长按 view 后不按松开还会执行onClick()里的内容 -> 这里要改为true
                    }

                    @Override
                    public void onItemClick(View view, int position) {
                        //点击切换是否被选中
                        if (selectedList.contains(String.valueOf(position))){
                            selectedList.remove(String.valueOf(position));
                        }
                        else if (delete.getVisibility() == View.VISIBLE){
                            selectedList.add(String.valueOf(position));
                        }
                    }
                });
            }
        }
    }


    /**
     * Sets the source on the current mediaPlayer, prepares it synchronously, sets up the seek bar
     * and starts playback. It expects mediaPlayer and seekbar to be set already by the audio
     * click.
     */
    private void playFile(String audioPath){
        // A failure to set the source or prepare is logged and shown, and nothing below runs on
        // the unprepared player.
        try{
            mediaPlayer.setDataSource(audioPath);
            mediaPlayer.prepare();

        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(this, "无法播放该文件", Toast.LENGTH_SHORT).show();
            return;
        }
        //第六步
        seekbar.setMax(mediaPlayer.getDuration()); //获取音频的时长
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                //判断用户拖动的状态，只有手动拖动时才跳转进度
                if(fromUser){
                    mediaPlayer.seekTo(seekBar.getProgress());//跳到指定进度的音频地方开始播放
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Playback starts only after the source is prepared and the seek bar has its range.
        mediaPlayer.start();
    }

    //更新进度条
    Runnable runnable = new Runnable() {
        // Copies the current position into the seek bar and time label, then posts itself again
        // after 1000 ms. The loop ends only when the dialog's dismiss listener calls
        // removeCallbacks.
        @Override
        public void run() {
            //获取播放的进度
            seekbar.setProgress(mediaPlayer.getCurrentPosition());
            //更新播放的时刻
            nowTime.setText(time.format(mediaPlayer.getCurrentPosition())+"s");
            //每隔1000毫秒重复一次
            handler.postDelayed(runnable,1000);
        }
    };

    /**
     * Overrides Context.deleteFile so that it takes a full path and not a name in private app
     * storage. It returns true only when a regular file existed and File.delete succeeded, and
     * directories always give false.
     */
    @Override
    public boolean deleteFile(String filename) {
        boolean deleted = false;
        File file = new File(filename);
        if(file.isFile()&&file.exists()){
            deleted = file.delete();
        }
        return deleted;
    }

    // 转化时间
    public static String timeParse(long duration) {
        // Converts milliseconds to "mm:ss" using whole minutes and the leftover whole seconds; for
        // example 754000 gives minute 12 and seconds 34, so "12:34".
        String time = "" ;
        long minute = duration / 60000 ;
        long seconds = (duration % 60000) / 1000;

        // Single digits are padded with a leading zero, so 65000 gives "01:05". Minutes are not
        // capped, so 6000000 gives "100:00".
        if( minute < 10 ){
            time += "0";
        }
        time += minute + ":";
        if(seconds < 10){
            time += "0";
        }
        time += seconds ;
        return time ;
    }

}
