/*
 * Shows a full-screen pager over a list of Photo items passed as a parcelable extra, and is opened
 * for a result by start. The start page travels in a static field rather than in the intent, so
 * start must set it before launch. onCreate loads the photos before building views, because the
 * adapter and showPage both read them. showPage then keeps the pager, the counter label and each
 * photo's small-check flag in step on every page change or item click.
 */
package cn.valvito.app.xsbrowser.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import base.browser.app.ui.widget.adapter.PhotoPreviewAdapter;

import cn.valvito.app.xsbrowser.R;
import cn.valvito.app.xsbrowser.bean.setting.Photo;

import java.util.ArrayList;
import java.util.List;

public class PreviewActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    public ImageView closeButton;
    public TextView counterText;
    public PhotoPreviewAdapter photoAdapter;
    public List<Photo> photos;
    /**
     * Static so start can hand it over without an intent extra; it outlives the activity and holds
     * the last value set.
     */
    public static int startPosition;
    public ViewPager viewPager;

    /**
     * context must be an Activity, since it is cast to start the preview for a result, and photos
     * must be an ArrayList for the extra's cast.
     */
    public static void start(Context context, List<Photo> photos, int requestCode, int startPosition) {
        PreviewActivity.startPosition = startPosition;
        Intent intent = new Intent(context, PreviewActivity.class);
        intent.putParcelableArrayListExtra("photos", (ArrayList<Photo>) photos);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    public final void loadPhotos() {
        photos = getIntent().getParcelableArrayListExtra("photos");
    }


    public final void initViews() {
        closeButton = findViewById(R.id.close_btn);
        counterText = findViewById(R.id.count_tv);
        CheckBox checkbox = findViewById(R.id.checkbox);
        viewPager = findViewById(R.id.vp_pager);
        photoAdapter = new PhotoPreviewAdapter(this, photos);
        viewPager.setAdapter(photoAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Shows the requested start page once the page listener is in place.
        showPage(startPosition);
        // 关闭preview
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close_btn) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        loadPhotos();
        initViews();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        showPage(position);
    }

    /**
     * The counter shows the one-based position over the size, so position 2 of 5 photos reads 3/5;
     * only the selected photo gets setSmallCheck(true).
     */
    public final void showPage(int position) {
        viewPager.setCurrentItem(position);
        // 设置选中页的标号
        counterText.setText(String.format("%s/%s", position + 1, photos.size()));

        for (int i = 0; i < photos.size(); i++) {
            if (i == position)
                photos.get(i).setSmallCheck(true);
            else
                photos.get(i).setSmallCheck(false);
        }
    }
}
