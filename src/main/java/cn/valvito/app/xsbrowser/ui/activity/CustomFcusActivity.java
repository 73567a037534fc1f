/*
 * Manages a grid of user-saved quick-access sites stored through LitePal as CustomFcusBean rows,
 * plus a grid of recommended sites that FocusRecommendPresenter delivers through
 * setFocusRecommend. onCreate builds the views and the presenter, loads saved favorites and dated
 * history into memory, then fills the customFcus list that backs the grid adapter. Every add, edit
 * and delete changes that list and the database together. New entries come from a three-panel add
 * dialog (favorites, history, manual entry) or from the per-item edit dialog. Tapping an item, or
 * its open-new-tab menu entry, starts MainActivity with the item's URL in the weburl extra.
 */
package cn.valvito.app.xsbrowser.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.browser.app.ui.mvp.presenter.FocusRecommendPresenter;
import base.browser.app.ui.mvp.view.FocusRecommendView;
import base.browser.app.ui.widget.adapter.CustomFcusAdapter;
import base.browser.app.ui.widget.adapter.FavoriteAdapter;
import base.browser.app.ui.widget.adapter.FocusRecommendAdapter;
import base.browser.app.ui.widget.adapter.HistoryAdapter;
import base.browser.app.ui.widget.dialog.CustomFcusAddDialog;
import base.browser.app.ui.widget.dialog.CustomFcusEditDialog;

import cn.valvito.app.xsbrowser.R;
import cn.valvito.app.xsbrowser.bean.customfcus.CustomFcusBean;
import cn.valvito.app.xsbrowser.mvp.model.beans.Favorite;
import cn.valvito.app.xsbrowser.mvp.model.beans.History;
import cn.valvito.app.xsbrowser.bean.focus.FocusRecommendBean;
import cn.valvito.app.xsbrowser.ui.base.BaseActivity;


import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.litepal.LitePal;

public class CustomFcusActivity extends BaseActivity implements View.OnClickListener, FocusRecommendView {
    public ImageView addButton, backButton;
    /**
     * In-memory copy of the saved rows, shared with customAdapter; adapter positions index
     * straight into it, so it must stay in step with the database after each change.
     */
    public List<CustomFcusBean> customFcus = new ArrayList<>();
    /**
     * customGrid is set in initViews; favoritesList, historyList and addPanel, like the tab labels
     * and popup inputs, are assigned only by showFavoritesDialog and are rebound each time the add
     * dialog opens.
     */
    public RecyclerView customGrid, favoritesList, historyList;
    public LinearLayout addPanel;
    public RecyclerView focusGrid;
    public CustomFcusAdapter customAdapter;
    public FavoriteAdapter favoritesAdapter;
    public HistoryAdapter historyAdapter;
    public CustomFcusEditDialog editDialog;
    public CustomFcusAddDialog favoritesDialog;
    public FocusRecommendAdapter focusAdapter;
    public EditText urlInput, nameInput, popupUrl, popupTitle;
    /**
     * Favorites snapshot built once in loadData and handed to every add dialog.
     */
    public ArrayList<Favorite> favorites = new ArrayList<>();
    /**
     * History rows grouped under three header entries (today, yesterday, earlier), built by
     * loadData.
     */
    public List<History> histories = new ArrayList<>();
    /**
     * Moves a view from its resting place to one full width of itself to the right, with no
     * vertical movement.
     */
    public TranslateAnimation slideOutAnim = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 1.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f);

    /**
     * Slides a view in from one full width of itself to the right back to its resting place; used
     * when switching panels in the add dialog.
     */
    public TranslateAnimation slideInAnim = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 1.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f);
    public FocusRecommendPresenter presenter;
    public TextView favoritesTab;
    public TextView addTab;
    public TextView historyTab;

    @Override
    public void onClick(View v) {
        // Handles the activity's own buttons and the add dialog's tabs and confirm button, all of
        // which register this listener.
        switch (v.getId()) {
            case R.id.button4: // 返回按钮
                onBackPressed();
                break;
            // Each tab case acts only when its panel is hidden, so a repeated tap does not replay
            // the animation; it hides the other two panels, slides its own in, and gives its label
            // the highlight colour while the other labels get the normal one.
            case R.id.favorites_tab:// 收藏标签
                if (favoritesList.getVisibility() != View.VISIBLE) {
                    favoritesList.setVisibility(View.VISIBLE);
                    addPanel.setVisibility(View.GONE);
                    historyList.setVisibility(View.GONE);
                    favoritesList.startAnimation(slideInAnim);
                    favoritesTab.setTextColor(getResources().getColor(R.color.gravity_sec_color));
                    addTab.setTextColor(getResources().getColor(R.color.gravity_pri_color));
                    historyTab.setTextColor(getResources().getColor(R.color.gravity_pri_color));
                }
                break;
            // The files_tab view drives the history list, and history_tab below drives the manual
            // add panel.
            case R.id.files_tab:  // 历史浏览
                if (historyList.getVisibility() != View.VISIBLE) {
                    historyList.setVisibility(View.VISIBLE);
                    favoritesList.setVisibility(View.GONE);
                    addPanel.setVisibility(View.GONE);
                    historyList.startAnimation(slideInAnim);
                    historyTab.setTextColor(getResources().getColor(R.color.gravity_sec_color));
                    addTab.setTextColor(getResources().getColor(R.color.gravity_pri_color));
                    favoritesTab.setTextColor(getResources().getColor(R.color.gravity_pri_color));
                }
                break;
            case R.id.history_tab:// 新增标签
                if (addPanel.getVisibility() != View.VISIBLE) {
                    favoritesList.setVisibility(View.GONE);
                    historyList.setVisibility(View.GONE);
                    addPanel.setVisibility(View.VISIBLE);
                    addPanel.startAnimation(slideInAnim);
                    addTab.setTextColor(getResources().getColor(R.color.gravity_sec_color));
                    favoritesTab.setTextColor(getResources().getColor(R.color.gravity_pri_color));
                    historyTab.setTextColor(getResources().getColor(R.color.gravity_pri_color));
                }
                break;
            // Reads the manual-entry fields; on failed validation the dialog stays open with a
            // toast, otherwise the entry is saved and the dialog closes.
            case R.id.confirm_add:// 确认按钮
                String url1 = popupUrl.getText().toString().trim();
                String name1 = popupTitle.getText().toString().trim();

                if (!validateInput(url1, name1)) {
                    return;
                }
                addCustomFcus(url1, name1);
                favoritesDialog.dismiss();
                break;
            case R.id.button3:// 顶部添加按钮
                showFavoritesDialog(favorites);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customfcus);
        
        initAnimations();
        
        initViews();
        loadData();
        // Four columns for saved sites, five for recommendations.
        customGrid.setLayoutManager(new GridLayoutManager(this, 4));
        focusGrid.setLayoutManager(new GridLayoutManager(this, 5));
        // Rows are loaded before the adapter is built so the first layout already shows them.
        List<CustomFcusBean> all = LitePal.findAll(CustomFcusBean.class);
        if (all != null && all.size() > 0) {
            customFcus.addAll(all);
        }
        // initViews must have run first: it creates the presenter and finds focusGrid, which
        // setFocusRecommend fills when results arrive.
        presenter.loadFocusRecommend();
        customAdapter = new CustomFcusAdapter(customFcus, this);
        customGrid.setAdapter(customAdapter);
        
        // 点击监听
        customAdapter.setOnItemClickListener(new CustomFcusAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes customFcus directly, the same list the adapter displays.
                CustomFcusBean customFcusBean = customFcus.get(position);
                Intent intent = new Intent(CustomFcusActivity.this, MainActivity.class);
                intent.putExtra("weburl", customFcusBean.getWebsiteUrl());
                startActivity(intent);

            }
        });
        // 菜单监听
        customAdapter.setOnItemMenuListener(new CustomFcusAdapter.OnItemMenuListener() {
            @Override
            public void onItemMenu(View view, int position) {
                showItemMenu(view, position);
            }
        });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reads favorites and history from LitePal into memory; it runs only from onCreate, so later
     * database changes reach the dialog lists only when the activity is created again.
     */
    public final void loadData() {
        // 加载收藏（倒序）
        List<Favorite> all = LitePal.findAll(Favorite.class);
        for (int i = all.size() - 1; i >= 0; i--) {
            Favorite favorite1 = all.get(i);
            Favorite favorite = new Favorite(favorite1.getTitle(), favorite1.getUrl(), R.drawable.icon_img_white, favorite1.getId());
            favorites.add(favorite);
        }
        // 加载历史
        // 当天历史
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String todayDate = sdf.format(new Date());
        List<History> todayHistory = LitePal.where("date = ?", todayDate).find(History.class);
        // Header rows are History objects built with true as the first argument, no URL, and ids
        // -1, -2 and -3; each is added before the entries of its day.
        History title1 = new History(true, "今天", null, null, -1L);
        histories.add(title1);
        copyValidHistories(todayHistory, histories);

        // 昨日历史
        // 1. 创建 Calendar 实例
        Calendar calendar = Calendar.getInstance();

        // 2. 向前移动一天（即设置为昨天）
        calendar.add(Calendar.DATE, -1);

        // 3. 获取昨天的日期字符串
        String yesterdayDate = sdf.format(calendar.getTime());
        List<History> yesterdayHistory = LitePal.where("date = ?", yesterdayDate).find(History.class);
        History title2 = new History(true, "昨天", null, null, -2L);
        histories.add(title2);
        copyValidHistories(yesterdayHistory, histories);

        // 更早历史
        List<History> oldHistory = LitePal.where("date != ? and date != ?", todayDate, yesterdayDate).find(History.class);
        History title3 = new History(true, "更早以前", null, null, -3L);
        histories.add(title3);
        copyValidHistories(oldHistory, histories);
    }

    public final void initAnimations() {
        // Runs from onCreate, before any tab switch can start an animation.
        slideInAnim.setDuration(200);
        slideOutAnim.setDuration(200);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void setFocusRecommend(List<FocusRecommendBean.WebSite> websites) {
        // Presenter callback; it builds a fresh adapter for each result list rather than updating
        // an existing one.
        focusAdapter = new FocusRecommendAdapter(this, websites);
        focusGrid.setAdapter(focusAdapter);

    }

    public final void initViews() {
        // The presenter is attached before onCreate calls loadFocusRecommend, so its callback has
        // a view to deliver to.
        presenter = new FocusRecommendPresenter();
        presenter.attachView(this);

        // Only the back button and the top add button are wired here; tab and dialog views are
        // found later in showFavoritesDialog.
        backButton = findViewById(R.id.button4);
        backButton.setOnClickListener(this);


        customGrid = findViewById(R.id.grid);

        focusGrid = findViewById(R.id.focus_grid);


        addButton = findViewById(R.id.button3);
        addButton.setOnClickListener(this);
    }



    // 弹出条目菜单
    public final void showItemMenu(View anchorView, int position) {
        // 加载PopupWindow布局
        View menuView = LayoutInflater.from(this).inflate(R.layout.favorite_menu, null);
        // position is captured when the menu opens, so each action below works on whatever item
        // sits at that index in customFcus when it is tapped.
        PopupWindow popupWindow = new PopupWindow(
                menuView,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                false // 按键不获取焦点
        );
        // 设置空背景（点击外部区域关闭）
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        // 绑定菜单项点击事件
        menuView.findViewById(R.id.edit).setOnClickListener(v -> {
            popupWindow.dismiss();
            showEditDialog(customFcus.get(position), 0, position);
        });

        // Deletes the database row by id first, then the list entry, keeping both in step before
        // the grid refreshes.
        menuView.findViewById(R.id.delete).setOnClickListener(v -> {
            popupWindow.dismiss();
            LitePal.delete(CustomFcusBean.class, customFcus.get(position).getId());
            customFcus.remove(position);
            customAdapter.notifyDataSetChanged();
        });

        menuView.findViewById(R.id.open_new_tab).setOnClickListener(v -> {
            popupWindow.dismiss();
            CustomFcusBean customFcusBean = customFcus.get(position);
            Intent intent = new Intent(CustomFcusActivity.this, MainActivity.class);
            intent.putExtra("weburl", customFcusBean.getWebsiteUrl());
            startActivity(intent);
        });

        // 在锚点视图下方显示Popup
        popupWindow.showAsDropDown(anchorView.findViewById(R.id.menuContainer), 120, 80);
    }

    // 输入校验
    public final boolean validateInput(String url, String title) {
        // The title is checked first, so when both fields are empty only the title message
        // appears.
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(this, "请输入网站标题", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(url) || !isValidUrl(url)) {
            Toast.makeText(this, "请输入合法网址", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    // 添加新书签
    public final void addCustomFcus(String url, String title) {
        // 保存数据
        CustomFcusBean customFcusBean = new CustomFcusBean();
        customFcusBean.setWebsiteName(title);
        customFcusBean.setWebsiteUrl(url);
        customFcusBean.setWebsiteLogoUrl(url);
        customAdapter.notifyDataSetChanged();

        customFcus.add(customFcusBean);
        customFcusBean.save();
    }

    // 弹出编辑窗口
    public final void showEditDialog(CustomFcusBean item, int source, int position) {
        editDialog = new CustomFcusEditDialog(this);
        editDialog.show();
        urlInput = editDialog.findViewById(R.id.edit_url);
        nameInput = editDialog.findViewById(R.id.edit_title);

        if (source == 0) { // 加载编辑内容
            urlInput.setText(item.getWebsiteUrl());
            nameInput.setText(item.getWebsiteName());
        }

        // 设置保存按钮的逻辑
        editDialog.findViewById(R.id.savebutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = urlInput.getText().toString().trim();
                String name = nameInput.getText().toString().trim();

                if (!validateInput(url, name)) {
                    return;
                }

                // Editing is delete then re-add, so the edited item moves to the end of the grid
                // under a new database id.
                if (position != -1) {
                    LitePal.delete(CustomFcusBean.class, customFcus.get(position).getId());
                    customFcus.remove(position);
                }

                addCustomFcus(url, name);
                editDialog.dismiss();
            }
        });
    }

    // 校验URL合法性
    public final boolean isValidUrl(String url) {
        try {
            new URL(url);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 复制有效历史
     *
     * @param source 原始历史来源
     * @param target 目标列表
     */
    public final void copyValidHistories(List<History> source, List<History> target) {
        // Appends source in reverse order and skips entries with a null or empty title; for rows
        // [a, b, c] the target gets c, b, a.
        for (int i = source.size() - 1; i >= 0; i--) {
            if (source.get(i).getTitle() != null && !source.get(i).getTitle().equals("")) {
                target.add(source.get(i));
            }
        }
    }

    /**
     * Creates a new add dialog on every call and rebinds all the dialog fields that onClick uses;
     * the tabs and the confirm button route back to this activity's onClick.
     */
    public final void showFavoritesDialog(ArrayList<Favorite> favorites) {
        // 创建对话框
        favoritesDialog = new CustomFcusAddDialog(this);
        favoritesDialog.show();

        // 获取对话框中的组件
        favoritesTab = favoritesDialog.findViewById(R.id.favorites_tab);
        favoritesTab.setOnClickListener(this);
        favoritesList = favoritesDialog.findViewById(R.id.favorites_list);
        historyTab = favoritesDialog.findViewById(R.id.files_tab);
        historyTab.setOnClickListener(this);
        historyList = favoritesDialog.findViewById(R.id.files_list);
        addTab = favoritesDialog.findViewById(R.id.history_tab);
        addTab.setOnClickListener(this);
        addPanel = favoritesDialog.findViewById(R.id.add_panel);
        popupUrl = favoritesDialog.findViewById(R.id.popup_url);
        popupTitle = favoritesDialog.findViewById(R.id.popup_title);
        favoritesDialog.findViewById(R.id.confirm_add).setOnClickListener(this);

        // 设置收藏列表适配器
        favoritesList.setLayoutManager(new LinearLayoutManager(this));
        favoritesAdapter = new FavoriteAdapter(favorites, this);
        favoritesList.setAdapter(favoritesAdapter);
        favoritesAdapter.setOnItemClickListener(new FavoriteAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                Favorite favorite = favorites.get(position);
                addCustomFcus(favorite.getUrl(), favorite.getTitle());
                favoritesDialog.dismiss();
            }
        });

        // 设置历史列表适配器
        historyList.setLayoutManager(new LinearLayoutManager(this));
        historyAdapter = new HistoryAdapter(histories, this);
        historyList.setAdapter(historyAdapter);
        historyAdapter.setOnItemClickListener(new HistoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // histories holds headers and rows in the same order the adapter was given, so
                // position maps straight into it.
                addCustomFcus(histories.get(position).getUrl(), histories.get(position).getTitle());
                favoritesDialog.dismiss();
            }
        });
    }
}
