/*
 * Builds a setup page with one tab per sample category, where each tab owns a RecyclerView grid
 * backed by its own SampleImageAdapter. onCreateView creates the tabs, grids and adapters in one
 * loop, so a tab's position indexes both sampleAdapters and recyclerViews. Selecting a tab shows
 * its grid, hides the others, bolds its label and points its adapter at a folder through
 * loadSamplesForTab, which onResume repeats for the current tab. A picked sample reaches
 * onItemSelected and is passed on in a Bundle. The nested view holder recolors the tabs when the
 * UI mode changes.
 */
package com.samsung.android.wonderland.wallpaper.settings.setup

import android.content.Context
import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout

import app.util2.DeviceFeatures

/**
 * Registers itself with every adapter it creates, so a selection from any tab lands in
 * onItemSelected.
 */
class SetupPageTexture(val mContext: Context) : SetupPage(),
    SampleImageAdapter.ItemSelectListener {

    private lateinit var tabLayout: TabLayout
    private lateinit var tabContentContainer: FrameLayout
    /**
     * Set on each tab selection, and holds the tab position rather than the category index.
     */
    private var currentSelectedTab: Int = 0

    /**
     * Grid column counts: 4 on the main screen and 3 when the lid is closed, chosen by
     * getColCount.
     */
    companion object {
        private const val COL_COUNT_MAIN_SCREEN = 4
        private const val COL_COUNT_COVER_SCREEN = 3
    }

    /**
     * Entries are category indices into TITLE_LIST and FOLDER_LIST, and an entry's position in the
     * list is its tab position; image pages get the first two categories, and layerType 3 gets all
     * three.
     */
    private val TAB_INDICES_IMAGE: List<Int> = listOf(0, 1)
    private val TAB_INDICES_PARTICLE: List<Int> = listOf(0, 1, 2)

    /**
     * Parallel to FOLDER_LIST: the same index gives a category's title and its sample folder.
     */
    private val TITLE_LIST: List<Int> = listOf(
        R.string.enesetup_texture_category_light, R.string.enesetup_texture_category_color, R.string.enesetup_texture_category_shapes
    )

    private val FOLDER_LIST: List<String> = listOf(
        "stickers/", "particles/", "shapes/"
    )

    /**
     * Both lists are filled in tab order in onCreateView, so index i holds tab i's adapter and
     * grid.
     */
    private val sampleAdapters = mutableListOf<SampleImageAdapter>()
    private val recyclerViews = mutableListOf<RecyclerView>()
    private lateinit var viewHolder: SetupPageTextureViewHolder
    override var negativeActionTextId: Int = R.string.enesetup_prev

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.enesetup_page_texture, container, false)

        tabLayout = view.findViewById(R.id.tabs)
        tabContentContainer = view.findViewById(R.id.tab_content_container)
        viewHolder = SetupPageTextureViewHolder(view)

        // Emptied first because onCreateView can run again on the same page object; stale entries
        // would shift the indices and leave adapters tied to views no longer shown.
        sampleAdapters.clear()
        recyclerViews.clear()
        tabContentContainer.removeAllViews()
        tabLayout.removeAllTabs()
        
        // layerType 3 yields three tabs; any other value yields two.
        val tabIndices = if (layerType == 3) TAB_INDICES_PARTICLE else TAB_INDICES_IMAGE
        tabIndices.forEachIndexed { index, categoryIndex ->
            val recyclerView = RecyclerView(mContext).apply {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            }
            
            val sampleAdapter = SampleImageAdapter(mContext).apply {
                setItemSelectListener(this@SetupPageTexture)
            }
            
            recyclerView.adapter = sampleAdapter
            sampleAdapters.add(sampleAdapter)
            // The column count is read once per view creation, so a lid change takes effect only
            // when the view is created again.
            recyclerView.layoutManager = GridLayoutManager(mContext, getColCount())
            
            // 初始化时只显示第一个，其他隐藏
            recyclerView.visibility = if (index == 0) View.VISIBLE else View.GONE
            
            recyclerViews.add(recyclerView)
            tabContentContainer.addView(recyclerView)
            
            // 创建Tab
            val tab = tabLayout.newTab()
            val title = mContext.getString(TITLE_LIST[categoryIndex])
            // Only the first tab starts bold, matching the only grid that starts visible.
            val tabView = createTabView(title, index == 0)
            tab.customView = tabView
            tabLayout.addTab(tab)
        }
        
        // 设置Tab切换监听器
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // The grid swap, the folder load and the bold label all follow the new position; an
            // unselected tab only loses its bold style.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    Log.i(TAG, "onTabSelected: ${it.position}")
                    currentSelectedTab = it.position
                    updateTabViews(it.position)
                    loadSamplesForTab(it.position)
                    updateTabTextStyle(it, true)
                }
            }
            
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.let {
                    updateTabTextStyle(it, false)
                }
            }
            
            override fun onTabReselected(tab: TabLayout.Tab?) {
                // 重新选择时不需要操作
            }
        })

        // TabLayout selects the first tab added to an empty layout, and the listener is registered
        // after that, so no onTabSelected fired for it; the else branch does that folder load and
        // bold style by hand. The -1 branch selects tab 0, which does go through the listener.
        if (tabLayout.selectedTabPosition == -1) {
            if (tabLayout.tabCount > 0) {
                tabLayout.getTabAt(0)?.select()
            }
        } else {
            // 如果有选中的Tab，初始化显示和样式
            if (tabLayout.tabCount > 0) {
                loadSamplesForTab(tabLayout.selectedTabPosition)
                tabLayout.getTabAt(tabLayout.selectedTabPosition)?.let {
                    updateTabTextStyle(it, true)
                }
            }
        }

        
        return view
    }

    override fun onResume() {
        super.onResume()
        // Reloads the selected tab's folder on every resume; with no tabs or no selection nothing
        // is loaded.
        if (tabLayout.tabCount > 0) {
            if (tabLayout.selectedTabPosition >= 0) {
                loadSamplesForTab(tabLayout.selectedTabPosition)
            }

        }
    }


    /**
     * Wraps the chosen path under the key sample; with no listener attached the selection is
     * dropped.
     */
    override fun onItemSelected(filePath: String) {
        setupPageActionListener?.onValueSelected(this, Bundle().apply {
            putString("sample", filePath)
        })
    }

    /**
     * Returns 3 when the lid is closed and 4 otherwise.
     */
    private fun getColCount(): Int {
        val isTablet = DeviceFeatures.isTablet
        val isLidClosed = DeviceFeatures.isLidClosed(mContext)

        return if (isLidClosed) COL_COUNT_COVER_SCREEN else COL_COUNT_MAIN_SCREEN
    }

    private fun createTabView(title: String, isSelected: Boolean): View {
        val inflater = LayoutInflater.from(mContext)
        // Inflated against tabLayout for its layout params but not attached; the caller sets it as
        // the tab's custom view.
        val tabView = inflater.inflate(R.layout.layout_tab_text_view, tabLayout, false)
        val textView = tabView.findViewById<TextView>(R.id.layout_tab_text_view)
        textView.text = title

        // 设置初始样式
        textView.typeface = if (isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT

        return tabView
    }

    /**
     * Finds the label through the custom view; a tab without a custom view or label is left
     * unchanged.
     */
    private fun updateTabTextStyle(tab: TabLayout.Tab, isSelected: Boolean) {
        tab.customView?.let { view ->
            val textView = view.findViewById<TextView>(R.id.layout_tab_text_view)
            textView?.let {
                it.typeface = if (isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            }
        }
    }

    override fun onClick(v: View) {

    }
    
    private fun loadSamplesForTab(position: Int) {
        // Each check guards one lookup: the adapter by position, then the category by position,
        // then the folder by category. Example: with layerType 3, position 2 gives category 2 and
        // folder shapes/; with any other layerType, position 1 gives particles/ and position 2
        // fails the first check.
        if (position >= 0 && position < sampleAdapters.size) {
            val tabIndices = if (layerType == 3) TAB_INDICES_PARTICLE else TAB_INDICES_IMAGE
            if (position < tabIndices.size) {
                val categoryIndex = tabIndices[position]
                if (categoryIndex < FOLDER_LIST.size) {
                    sampleAdapters[position].setSamplesFolder(FOLDER_LIST[categoryIndex])
                }
            }
        }
    }
    
    private fun updateTabViews(selectedIndex: Int) {
        // Exactly one grid is visible when selectedIndex is a valid position; an out-of-range
        // index hides them all.
        recyclerViews.forEachIndexed { index, recyclerView ->
            recyclerView.visibility = if (index == selectedIndex) View.VISIBLE else View.GONE
        }
    }

    override val title: Int
        // Only layerType 3 (particles, as for the tabs) selects the particles title; every other
        // value uses the default title.
        get() = if (3 == layerType) {
             R.string.enesetup_texture_title_particles
         } else {
             R.string.enesetup_texture_title
         }

    override val isSingleAction: Boolean
        get() = true

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Recolors the tabs only if uiMode differs from the last one seen.
        viewHolder.updateTheme(newConfig)
    }

    override val pageType: PageType
        get() = PageType.PAGE_TEXTURE

    override val nextActionTextId: Int
        get() = -1

    /**
     * Created for each new view, it keeps the last uiMode seen so theme work runs only on an
     * actual change.
     */
    class SetupPageTextureViewHolder(view: View) {
        private val tabLayout: TabLayout = view.findViewById(R.id.tabs)
        private var uiMode: Int = view.context.resources.configuration.uiMode
        /**
         * Stores the new uiMode when it differs, so a later configuration with the same mode
         * returns false.
         */
        private fun needUpdate(config: Configuration): Boolean {
            if (uiMode != config.uiMode) {
                uiMode = config.uiMode
                return true
            }
            return false
        }

        fun updateTheme(config: Configuration) {
            if (needUpdate(config)) {
                // Reapplies colors that depend on the current theme: the bar background, plus the
                // text color and selector background of every tab that has a label in its custom
                // view.
                tabLayout.setBackgroundColor(tabLayout.context.getColor(R.color.setup_page_background))
                (0 until tabLayout.tabCount).asSequence()
                    .mapNotNull(tabLayout::getTabAt)
                    .mapNotNull { tab -> tab.customView }
                    .mapNotNull { view -> view.findViewById<TextView>(R.id.layout_tab_text_view) }
                    .forEach {
                        it.setTextColor(ContextCompat.getColor(tabLayout.context, R.color.tab_text_color))
                        it.background = tabLayout.context.getDrawable(R.drawable.tab_item_selector)
                    }
            }
        }
    }
}
