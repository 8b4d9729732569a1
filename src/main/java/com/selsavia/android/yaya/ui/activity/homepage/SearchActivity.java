/*
 * Runs a keyword search screen with two main states: a start state showing hot words and saved
 * history, and a result state showing a four-tab pager of search fragments, plus an empty-result
 * message as a third. A search starts from the input's search action, a hot-word tag or a history
 * row; each sets keyword and calls search, which records the term in historySet and sends request
 * 4145. onBusEvent then picks the state to show or tells the tab fragments to search. Hot words
 * are requested once when the views are built and arrive through onBusEvent. History loads from
 * SharedPreferences on create and is written back only in onDestroy.
 */
package com.selsavia.android.yaya.ui.activity.homepage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appframe.android.core.app.ApiResponse;
import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.app.App;
import com.selsavia.android.yaya.domain.method.AnalyticsEvents;
import com.selsavia.android.yaya.ui.activity.common.BaseActivity;
import com.selsavia.android.yaya.ui.adapter.item.FragmentAdapter;
import com.selsavia.android.yaya.ui.adapter3.SearchHistoryAdapter;
import com.selsavia.android.yaya.ui.scene.SearchAllFragment;
import com.selsavia.android.yaya.ui.scene.SearchAudioFragment;
import com.selsavia.android.yaya.ui.scene.SearchTongYaoFragment;
import com.selsavia.android.yaya.ui.scene.SearchVideoFragment;
import com.selsavia.android.yaya.ui.view.ClearEditText;
import com.selsavia.android.yaya.ui.view.EmptyTextLayout;
import com.selsavia.android.yaya.ui.view.viewPagerTitle.ViewPagerTitle;
import com.selsavia.android.yaya.utils.DensityUtils;
import com.selsavia.android.yaya.utils.SpanUtils;
import com.selsavia.android.yaya.utils.SystemUtils;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SearchActivity extends BaseActivity{

    /**
     * Preferences file and key under which historySet is stored; initAfterCreate reads and
     * onDestroy writes the same pair.
     */
    private final String prefName = "search_";
    private final String historyKey = "search_history";
    /**
     * Term sent by requestSearch and shown in the empty-result message; every search path assigns
     * it before calling search, and it is null until the first one.
     */
    private String keyword;

    private ClearEditText searchInput;
    private TextView hotLabel;
    TagAdapter<String> hotTagAdapter;
    private TagFlowLayout hotTagLayout;
    private RecyclerView historyList;
    private RelativeLayout historyLabelLayout;
    private SearchHistoryAdapter historyAdapter;
    private ViewPagerTitle pagerTitle;
    public ViewPager viewPager;
    private FragmentAdapter pagerAdapter;
    private String[] tabTitles = {"所有","音频","童谣","视频"};
    private View divider1;
    private View divider2;
    private TextView historyClear;
    private EmptyTextLayout emptyLayout;

    /**
     * The hot tag adapter was built over this list, so onBusEvent appends to it in place and
     * notifies rather than replacing it.
     */
    List<String> hotWords;
    /**
     * Duplicate-free search history kept in insertion order; search replaces the whole set object
     * rather than adding to it.
     */
    Set<String> historySet;
    /**
     * Tab pages in pager order; note that storyFragment holds the audio tab and audioFragment the
     * tong yao tab.
     */
    SearchAllFragment allFragment;
    SearchAudioFragment storyFragment;
    SearchVideoFragment videoFragment;
    SearchTongYaoFragment audioFragment;

    /**
     * Ignores null or empty input. Rebuilding the set from a list with s appended keeps the first
     * position of a repeated term: history [a, b] plus a stays [a, b], while c gives [a, b, c].
     * The request sends the keyword field, not s, so callers set keyword first.
     */
    private void search(String s,View view){
        if (!TextUtils.isEmpty(s)) {
            showSearching();
            SystemUtils.hideKeyboard(view);
            List<String> list = new ArrayList<>(historySet);
            list.add(s);
            historySet = new LinkedHashSet<>(list);
            requestSearch();
            AnalyticsEvents.logSearch(this, s);
        }
    }

    /**
     * Shows or hides the history section as one unit: its label row, its list and divider2.
     */
    private void setResultVisibility(int v){
        historyLabelLayout.setVisibility(v);
        historyList.setVisibility(v);
        divider2.setVisibility(v);
    }

    /**
     * Shows or hides the hot-word label, tag layout and divider1 together.
     */
    private void setHotVisibility(int v){
        hotLabel.setVisibility(v);
        hotTagLayout.setVisibility(v);
        divider1.setVisibility(v);
    }

    /**
     * Shows or hides the tab strip and the pager of result fragments together.
     */
    private void setTitleVisibility(int v){
        pagerTitle.setVisibility(v);
        viewPager.setVisibility(v);
    }

    private void requestHotWords(){
        sendRequest( "home_action", 4129, 0L);
    }

    /**
     * Uses the current keyword field; the reply is handled under code 4145 in onBusEvent.
     */
    private void requestSearch(){
        sendRequest("home_action", 4145, 0L, keyword);
    }

    /**
     * Switches to the result state and jumps back to the first tab, so each new search opens on
     * the all-results page.
     */
    private void showSearching(){
        setTitleVisibility(View.VISIBLE);
        setHotVisibility(View.GONE);
        setResultVisibility(View.GONE);
        viewPager.setCurrentItem(0);
        emptyLayout.setVisibility(View.GONE);
    }

    /**
     * Returns to the start state: empties all four result pages, hides the pager and shows hot
     * words.
     */
    private void showHistory(){
        allFragment.clearResults();
        storyFragment.resetList();
        videoFragment.resetList();
        audioFragment.resetList();
        setTitleVisibility(View.GONE);
        setHotVisibility(View.VISIBLE);
        // With an empty set the history section keeps whatever visibility it had; the clear button
        // hides it itself.
        if (historySet.size() > 0) {
            setResultVisibility(View.VISIBLE);
            historyAdapter.replaceData(historySet);
        }
        emptyLayout.setVisibility(View.GONE);
    }

    private void showEmptyResult(){
        setTitleVisibility(View.GONE);
        setHotVisibility(View.GONE);
        setResultVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        // The fixed prefix before the keyword is nine characters, so the colored range runs from 9
        // to 9 plus the keyword length; for a three-character keyword that is 9 to 12.
        emptyLayout.getEmpText().setText(SpanUtils.setColor("抱歉，没有搜索到“" + keyword + "”的相关结果","#43d291",9,keyword.length() + 9));
    }

    /**
     * Opens this screen through the shared launcher, passing isAnim through unchanged.
     */
    public static void start(boolean isAnim) {
        ActivityLauncher.getInstance().launch(SearchActivity.class, isAnim);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);
        hotWords = new ArrayList<>();
        SharedPreferences historyPref = App.getInstance().getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // Empty default returned when nothing has been saved under historyKey yet.
        historySet = new LinkedHashSet<>();
        // copy: the set returned by SharedPreferences must not be modified
        historySet = new LinkedHashSet<>(historyPref.getStringSet(historyKey,historySet));
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        searchInput = bindView(searchInput,R.id.id_activity_search_search_et);
        hotLabel = bindView(hotLabel,R.id.id_activity_search_hot_lab);
        hotTagLayout = bindView(hotTagLayout,R.id.id_activity_search_hot_tl);
        historyList = bindView(historyList,R.id.id_activity_search_history_rv);
        historyLabelLayout = bindView(historyLabelLayout,R.id.id_activity_search_history_lab_rl);
        pagerTitle = bindView(pagerTitle,R.id.id_activity_search_title);
        viewPager = bindView(viewPager,R.id.id_activity_search_vp);
        divider1 = bindView(divider1,R.id.id_activity_search_divider_1);
        divider2 = bindView(divider2,R.id.id_activity_search_divider_2);
        historyClear = bindView(historyClear,R.id.id_activity_search_history_clear);
        emptyLayout = bindView(emptyLayout,R.id.id_activity_search_emp);

        historyList.setLayoutManager(new LinearLayoutManager(this));

        // Inflates one tag per entry of hotWords; the list starts empty and is filled when the
        // 4129 reply arrives.
        hotTagAdapter = new TagAdapter<String>(hotWords) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView hotText = (TextView) LayoutInflater.from(SearchActivity.this).inflate(R.layout.item_hot_lab,hotTagLayout,false);
                hotText.setText(s);
                return hotText;
            }
        };
        hotTagLayout.setAdapter(hotTagAdapter);

        historyAdapter = new SearchHistoryAdapter(this,historySet);
        historyList.setAdapter(historyAdapter);
        // Hides the history section on first show when nothing is saved.
        if (historySet.size() == 0){
            setResultVisibility(View.GONE);
        }

        // Tab titles and fragments are paired by position, so the fragment order below must stay
        // in step with tabTitles.
        pagerTitle.initData(tabTitles,viewPager,0);
        pagerAdapter = new FragmentAdapter(getSupportFragmentManager());
        List<Fragment> fragments = new ArrayList<>();
        allFragment = new SearchAllFragment();
        fragments.add(allFragment);
        storyFragment = new SearchAudioFragment();
        fragments.add(storyFragment);
        audioFragment = new SearchTongYaoFragment();
        fragments.add(audioFragment);
        videoFragment = new SearchVideoFragment();
        fragments.add(videoFragment);
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit of four covers all four pages, so no page is torn down when switching tabs.
        viewPager.setOffscreenPageLimit(4);

        emptyLayout.getNoImg().setImageResource(R.drawable.ic_search_null);
        emptyLayout.getNoImg().setPadding(0,0,0,DensityUtils.dp2px(this,16.0F));

        requestHotWords();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        findViewById(R.id.id_activity_base_title_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Copies the tapped word into the input with the cursor at its end, then searches it;
        // returning true marks the click handled.
        hotTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                keyword = hotWords.get(position);
                searchInput.setText(keyword);
                searchInput.setSelection(searchInput.getText().length());
                search(keyword,view);
                return true;
            }
        });

        // Only the keyboard's search action triggers a search, but returning true consumes every
        // editor action.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = v.getText().toString();
                    search(keyword,v);
                }
                return true;
            }
        });

        // Clearing the input through its clear control returns to the start state.
        searchInput.setOnClearLinstener(new ClearEditText.OnClearListener() {
            @Override
            public void onClear() {
                showHistory();
            }
        });


        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit that leaves the input empty, including deleting by hand, also returns
                // to the start state.
                if (s == null || s.length() == 0){
                    showHistory();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        historyAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                // Reads the term from the adapter's own data at the clicked position, then runs
                // the same path as a hot tag.
                keyword = historyAdapter.getDatas().get(position);
                searchInput.setText(keyword);
                searchInput.setSelection(searchInput.getText().length());
                search(keyword,view);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                // Long clicks are not consumed.
                return false;
            }
        });

        historyClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the in-memory set and the list at once; the empty set reaches
                // SharedPreferences only in onDestroy.
                historySet.clear();
                historyAdapter.replaceData(historySet);
                setResultVisibility(View.GONE);
            }
        });

    }

    @Override
    public void onBusEvent(ApiResponse busResponse) {
        super.onBusEvent(busResponse);
        if ("home_action".equals(busResponse.getAction())){
            // 4129: hot words, 4145: search; result 1 means success
            if (4129 == busResponse.getCode() && 1 == busResponse.getResult()){
                List<String> hotWList = (List<String>) busResponse.data;
                // A null or empty list leaves the tags unchanged; each successful reply is
                // appended to what is already there.
                if (hotWList != null && hotWList.size() > 0){
                    hotWords.addAll(hotWList);
                    hotTagAdapter.notifyDataChanged();
                }
            }
            if (4145 == busResponse.getCode() && 1 == busResponse.getResult()){
                List<?> preSearches = (List<?>) busResponse.data;
                // An empty list shows the empty-result message and a null list returns to the
                // start state; any other list makes the three typed tabs run their own searches,
                // while the all tab is not told here.
                if (preSearches != null && preSearches.size() == 0){
                    showEmptyResult();
                }else if (preSearches == null){
                    showHistory();
                }else {
                    storyFragment.requestSearch();
                    videoFragment.requestSearch();
                    audioFragment.requestSearch();
                }
            }
        }
    }

    /**
     * Returns the last term set by a search path; null before any.
     */
    public String getKeyword() {
        return keyword;
    }

    @Override
    protected void onDestroy() {
        // Saves the history, including a cleared set, with apply, which writes to disk
        // asynchronously.
        SharedPreferences historyPre = App.getInstance().getSharedPreferences(prefName,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = historyPre.edit();
        editor.putStringSet(historyKey,historySet);
        editor.apply();
        super.onDestroy();
    }
}
