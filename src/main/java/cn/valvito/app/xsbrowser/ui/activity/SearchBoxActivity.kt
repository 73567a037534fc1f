/*
 * Runs the search screen: initView wires the input, button, history rows and suggestion list,
 * start asks the presenter for the hot ranking, and setHotrankListData shows it. The keyboard's
 * search key, a suggestion tap and a history tap all go through searchButton's click, so search is
 * the one place that builds the address, updates history and opens MainActivity. Typing drives
 * requestSuggestions, which keeps at most one OkHttp call in flight in suggestCall and updates the
 * list on the UI thread.
 */
package cn.valvito.app.xsbrowser.ui.activity

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.webkit.URLUtil
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.files.Preference
import app.ui.adapter.HotrankItemViewAdapter
import cn.valvito.app.xsbrowser.R
import cn.valvito.app.xsbrowser.base.BaseActivity
import cn.valvito.app.xsbrowser.bean.setting.SettingBean
import cn.valvito.app.xsbrowser.common.ToastUtils
import cn.valvito.app.xsbrowser.mvp.contract.SearchContract
import cn.valvito.app.xsbrowser.mvp.model.beans.HotrankingBean
import cn.valvito.app.xsbrowser.net.RetrofitManager

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import org.json.JSONArray

import java.io.IOException
import java.net.URLEncoder

/**
 * 搜索页面: the keyword input, the server's hot ranking, the search history and the suggestions of
 * the server's suggestion service. A search opens its page in MainActivity as "weburl".
 */
class SearchBoxActivity : BaseActivity(), SearchContract.View {

    /**
     * Created on first access; attached in initData and detached in onDestroy.
     */
    private val presenter by lazy(SearchPresenterFactory)

    /** The engine chosen in settings, its {{TERMS}} standing for the query. */
    private var searchUrl: String by Preference("set_searchUrl", SettingBean.DEFAULT_SEARCH_URL)
    /** Newest first; each entry holds its query under "keyword". MainActivity's exit dialog clears it. */
    private var searchHis: ArrayList<Map<String, String>> by Preference("search_history", ArrayList<Map<String, String>>())
    /** The suggestion service and its flag, both from the server's settings (MainActivity.setSettings). */
    private var searchKeyApi: String by Preference("searchKeyApi", "")
    /**
     * Only its emptiness matters here: while it is empty, no suggestions are requested.
     */
    private var searchKeyFlag: String by Preference("searchKeyFlag", "")

    private lateinit var keyWordsInput: EditText
    private lateinit var searchButton: TextView
    private lateinit var historyLayout: LinearLayout
    private lateinit var suggestList: ListView
    /**
     * The suggestion request in flight, if any. Each new text cancels it, and onDestroy cancels
     * the last one.
     */
    private var suggestCall: Call? = null

    override fun layoutId(): Int {
        return R.layout.search_box
    }

    override fun initData() {
        presenter.attachView(this)
    }

    override fun initView() {
        supportActionBar?.hide()
        keyWordsInput = findViewById(R.id.search_input)
        searchButton = findViewById(R.id.search_btn)
        historyLayout = findViewById(R.id.search_history_layout)
        suggestList = findViewById(R.id.search_suggest_lv)
        findViewById<View>(R.id.btnBackup).setOnClickListener { finish() }
        // The page title passes the page's address, to be edited or searched again.
        intent.getStringExtra("weburl")?.let {
            keyWordsInput.setText(it)
            keyWordsInput.setSelection(it.length)
        }
        searchButton.setOnClickListener { search(keyWordsInput.text.toString().trim()) }
        // True only for the search key and only when callOnClick found the listener, so other
        // actions keep their default handling.
        keyWordsInput.setOnEditorActionListener { _, actionId, _ ->
            actionId == EditorInfo.IME_ACTION_SEARCH && searchButton.callOnClick()
        }
        // Added after the weburl prefill, so that text requests no suggestions; every later
        // change, including setText from a tapped row, does.
        keyWordsInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                requestSuggestions(s.toString().trim())
            }
        })
        suggestList.setOnItemClickListener { parent, _, position, _ ->
            keyWordsInput.setText(parent.getItemAtPosition(position) as String)
            searchButton.callOnClick()
        }
        // The hot list gets its layout manager now, but its adapter only when setHotrankListData
        // is called.
        findViewById<RecyclerView>(R.id.search_hot_lv).layoutManager = LinearLayoutManager(this)
        showHistory()
    }

    override fun start() {
        presenter.requestHotRanking()
    }

    override fun onDestroy() {
        // A pending answer's UI block checks isCanceled, so cancelling here keeps it from touching
        // the closing screen.
        suggestCall?.cancel()
        presenter.detachView()
        super.onDestroy()
    }

    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    override fun setHotrankListData(data: List<HotrankingBean.Hotranking>) {
        findViewById<RecyclerView>(R.id.search_hot_lv).adapter =
            HotrankItemViewAdapter(this, ArrayList(data), keyWordsInput, searchButton)
    }

    override fun showError(msg: String, errorCode: Int) {
        ToastUtils.showToast(mContext = this, mess = msg)
    }

    private fun showHistory() {
        historyLayout.removeAllViews()
        for (entry in searchHis) {
            val keyword = entry["keyword"] ?: continue
            val row = LayoutInflater.from(this).inflate(android.R.layout.simple_list_item_1, historyLayout, false) as TextView
            row.text = keyword
            row.setOnClickListener {
                keyWordsInput.setText(keyword)
                searchButton.callOnClick()
            }
            historyLayout.addView(row)
        }
    }

    /**
     * A URL opens as it is (a bare host name gets http://); other text opens the chosen engine's
     * result page for it. The query goes to the top of the history.
     */
    private fun search(text: String) {
        // The button passes trimmed text, so blank input does nothing.
        if (text.isEmpty()) return
        val url = when {
            URLUtil.isNetworkUrl(text) -> text
            Patterns.WEB_URL.matcher(text).matches() -> "http://$text"
            else -> searchUrl.replace("{{TERMS}}", URLEncoder.encode(text, "UTF-8"))
        }
        // For history [b, a] and query a, the result is [a, b]: the query goes first and its older
        // entry is dropped, so each query appears once.
        val history = ArrayList<Map<String, String>>()
        history.add(mapOf("keyword" to text))
        searchHis.filterTo(history) { it["keyword"] != text }
        searchHis = history
        val intent = Intent()
        intent.setClass(this, MainActivity::class.java)
        intent.putExtra("weburl", url)
        startActivity(intent)
        finish()
    }

    /**
     * Asks the server's suggestion service (its {{TERMS}} standing for the text) when the server has
     * given one, and lists its OpenSearch answer ["text", [suggestions...]] over the page.
     */
    private fun requestSuggestions(text: String) {
        // Cancelled on every change, so only the newest text's answer can be shown.
        suggestCall?.cancel()
        // Clearing the input hides the list and leaves no call in flight.
        if (text.isEmpty() || searchKeyApi.isEmpty() || searchKeyFlag.isEmpty()) {
            suggestList.visibility = View.GONE
            return
        }
        val request = Request.Builder().url(searchKeyApi.replace("{{TERMS}}", URLEncoder.encode(text, "UTF-8"))).build()
        // The shared client applies RetrofitManager's host redirect if the suggestion host is one
        // of its hosts.
        val call = RetrofitManager.client.newCall(request)
        suggestCall = call
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
            }

            // Runs on an OkHttp worker thread, so the body is read here and only the view changes
            // go to runOnUiThread.
            override fun onResponse(call: Call, response: Response) {
                val words = try {
                    // For ["ab",["abc","abd"]] the words are abc and abd. A missing body, non-JSON
                    // text or a short array throws into the catch, and no suggestions are shown.
                    val list = JSONArray(response.body()!!.string()).getJSONArray(1)
                    (0 until list.length()).map { list.getString(it) }
                } catch (e: Exception) {
                    emptyList<String>()
                } finally {
                    response.close()
                }
                runOnUiThread {
                    // A newer keystroke or onDestroy may have cancelled this call in the meantime;
                    // its words are then dropped.
                    if (call.isCanceled || isFinishing) return@runOnUiThread
                    suggestList.adapter = ArrayAdapter(this@SearchBoxActivity, android.R.layout.simple_list_item_1, words)
                    suggestList.visibility = if (words.isEmpty()) View.GONE else View.VISIBLE
                }
            }
        })
    }
}
