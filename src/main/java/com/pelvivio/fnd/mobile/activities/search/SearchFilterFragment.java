/*
 * Edits search filters held in a SearchPreferences: radius, a start/end day-offset range, a
 * virtual-only switch, sort order and a category grid. onResume calls bindValues to copy the
 * stored values into the controls, while the control listeners only refresh labels. Nothing is
 * written back until the apply menu item runs saveFilters and closes the screen; the home item
 * closes without saving. The fragment never assigns searchParams itself:
 * SearchFilterFragmentInjector sets it, and it must be in place before onResume. newInstance
 * passes the simple-filter flag through the arguments bundle, which onCreate reads and
 * onViewCreated uses to hide a section.
 */
package com.pelvivio.fnd.mobile.activities.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.fragments.BaseFragment;
import app.search.SearchPreferences;

import res.AppStrings;
import res.ColorRes;
import res.LayoutIds;
import res.MenuRes;
import res.ViewIds;

import navigation.ActivityNavigator;

import com.pelvivio.fnd.mobile.utils.AppUtils;
import com.pelvivio.fnd.mobile.widgets.GridCheckGroupLayout;
import com.pelvivio.fnd.mobile.widgets.RangeSeekBar;

import injection.Injector;

import java.util.ArrayList;
import java.util.List;

import tracking.SearchTracker;

public class SearchFilterFragment extends BaseFragment
{

    public static final String TAG = "c";

    private GridCheckGroupLayout categoryGrid;
    private RangeSeekBar rangeSeekBar;
    private LinearLayout geoLocationContainer;
    private TextView geoLocationText;
    private TextView seekBarLabel;
    private TextView selectAllText;
    private TextView minLabel;
    private TextView maxLabel;
    private SeekBar distanceSeekBar;
    private RadioGroup sortRadioGroup;
    private SwitchCompat simpleSwitch;
    /**
     * Read from the arguments in onCreate; when true, onViewCreated hides the search_container_3
     * section, otherwise that section is shown.
     */
    private boolean simpleFilter = false;
    
    /**
     * Package-private so SearchFilterFragmentInjector can assign it from the same package;
     * bindValues, saveFilters and both label listeners read it.
     */
    SearchPreferences searchParams;

    // Whether or not there are any items in the category grid
    private boolean hasItems()
    {
        return categoryGrid.getAllItemCount() !=0;
    }
    
    /**
     * Requires at least one checked item, so an empty grid (0 checked of 0) never counts as all
     * checked, and the select-all toggle then calls checkAll rather than uncheckAll.
     */
    private boolean allItemsChecked()
    {
        return categoryGrid.getCheckedItems().size() > 0 && 
                categoryGrid.getCheckedItems().size() == 
                    categoryGrid.getAllItemCount();
    }

    public SearchFilterFragment()
    {
    }

    /**
     * The flag is stored in the arguments bundle under ARGS_SIMPLE_FILTER, and onCreate reads it
     * from getArguments, so onCreate relies on this bundle being set.
     */
    public static SearchFilterFragment newInstance(boolean isSimpleSearch){
        SearchFilterFragment fragment = new SearchFilterFragment();
        Bundle args = new Bundle();
        args.putBoolean("ARGS_SIMPLE_FILTER", isSimpleSearch);
        fragment.setArguments(args);
        return fragment;
    }

    private void setupRangeSeekBar()
    {
        rangeSeekBar.setNotifyWhileDragging(true);

        // The callback casts both values to Integer, so the bar must hold Integer values. It only
        // rewrites the min and max date labels; the offsets reach searchParams only when
        // saveFilters runs.
        rangeSeekBar
                .setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeChangeListener()
                {
                    @Override
                    public void onValuesChanged(RangeSeekBar bar, Object minValue, Object maxValue)
                    {
                        updateLabels(bar, (Integer) minValue, (Integer) maxValue);
                    }

                    public void updateLabels(RangeSeekBar bar, Integer start, Integer end)
                    {
                        minLabel.setText(searchParams.getDateLabel(start));
                        maxLabel.setText(searchParams.getDateLabel(end));
                    }

                });
    }

    /**
     * Copies every control into searchParams in one pass. It is called only from the apply menu
     * item, so edits followed by the home button never reach searchParams.
     */
    private void saveFilters()
    {
        // Progress, 0 to 49 after setMax in onCreateView, is stored as the radius unchanged.
        searchParams.setRadius(distanceSeekBar.getProgress());

        searchParams.setStartDateOffset((Integer) rangeSeekBar.getSelectedMinValue());
        searchParams.setEndDateOffset((Integer) rangeSeekBar.getSelectedMaxValue());
        searchParams.setVirtualEventOnly(simpleSwitch.isChecked());

        // Radio ids map to sort codes 0, 2 and 3; a checked id matching none of them, or no
        // checked button (getCheckedRadioButtonId returns -1), keeps this default of 0.
        // sortIndexToRadioId performs the reverse mapping.
        int sort = 0;
        
        int checkedButton = sortRadioGroup.getCheckedRadioButtonId();
        if(checkedButton == ViewIds.sort_distance)
        {
            sort = 0;
        }
        else if (checkedButton == ViewIds.sort_cost_high_to_low)
        {
            sort = 2;
        }
        else if (checkedButton == ViewIds.sort_rating)
        {
            sort = 3;
        }
           
        searchParams.setSortType(sort);
        
        List checkedIds = categoryGrid.getCheckedItems();
        ArrayList kidIds = new ArrayList();

        if (checkedIds != null && checkedIds.size() > 0)
        {
            for (Object checkedId : checkedIds)
            {
                // Checked items are not mapped to kid ids.
            }
        }

        searchParams.setKidIds(kidIds);
    }


    /**
     * Does nothing while the fragment has no view, which is why it is called from onViewCreated,
     * after the layout exists, rather than from onCreate.
     */
    private void updateSimpleFilterVisibility()
    {
        if(getView() != null)
        {
            getView().findViewById(ViewIds.search_container_3).setVisibility(
                    simpleFilter?View.GONE:View.VISIBLE);
        }
    }

    /**
     * Runs on every bindValues call, so each resume gives the grid a new empty list, registers the
     * check listener again and then syncs the select-all label.
     */
    private void setupCategoryGrid()
    {
        ArrayList categoryItems = new ArrayList();
        
        categoryGrid.setDataSource(categoryItems);
        categoryGrid.setCheckChangeListener(new GridCheckGroupLayout.CheckChangeListener()
        {

            @Override
            public void onCheckChanged()
            {
                updateSelectAllText();
            }
        });
        
        updateSelectAllText();
    }
    
    /**
     * Hidden when the grid has no items; otherwise the label offers the opposite of the current
     * state, e.g. 5 of 5 checked shows unselect_all in the check-off color, 3 of 5 shows
     * select_all in the check-on color.
     */
    private void updateSelectAllText()
    {
        if(hasItems())
        {
            selectAllText.setVisibility(View.VISIBLE);
            if(allItemsChecked())
            {
                selectAllText.setText(AppStrings.unselect_all);
                selectAllText.setTextColor(getResources().getColorStateList(ColorRes.check_off_text_color));
            }
            else
            {
                selectAllText.setText(AppStrings.select_all);
                selectAllText.setTextColor(getResources().getColorStateList(ColorRes.check_on_text_color));
            }
        }
        else
        {
            selectAllText.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Runs before onResume, so whatever it injects is in place when bindValues first reads
        // searchParams.
        Injector.from(getActivity()).injectSearchFilter(this);

        // Without this call the framework does not invoke onCreateOptionsMenu or
        // onOptionsItemSelected for this fragment.
        setHasOptionsMenu(true);

        simpleFilter = getArguments().getBoolean("ARGS_SIMPLE_FILTER", false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Clearing first drops any items the host already put in the menu, so only the
        // search_filter items show.
        menu.clear();
        inflater.inflate(MenuRes.search_filter, menu);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(LayoutIds.search_filter_w_range, container, false);

        rangeSeekBar = (RangeSeekBar) view.findViewById(ViewIds.range_bar);
        geoLocationContainer = (LinearLayout) view.findViewById(ViewIds.geo_location_container);
        geoLocationText = (TextView) view.findViewById(ViewIds.current_location);
        seekBarLabel = (TextView) view.findViewById(ViewIds.seekBarLabel);
        minLabel = (TextView) view.findViewById(ViewIds.min_range_label);
        maxLabel = (TextView) view.findViewById(ViewIds.max_range_label);
        distanceSeekBar = (SeekBar) view.findViewById(ViewIds.distance_seek);
        sortRadioGroup = (RadioGroup) view.findViewById(ViewIds.sort_group);
        simpleSwitch = (SwitchCompat) view.findViewById(ViewIds.simple_switch);
        selectAllText = (TextView)view.findViewById(ViewIds.selectAllText);

        // A max of 49 gives 50 positions, 0 to 49, and the chosen position is saved directly as
        // the radius.
        distanceSeekBar.setMax(49);

        // init SeekBar for Date Range
        setupRangeSeekBar();

        // Opens the location picker; when the user returns, onResume runs bindValues again, which
        // refreshes the location text from searchParams.
        geoLocationContainer.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent i = new Intent(getActivity(), SearchGeoLocationActivity.class);
                startActivity(i);
            }
        });

        distanceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            // Fires for every progress change, including the setProgress call in bindValues, so
            // the label follows both user drags and reloads.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                seekBarLabel.setText(searchParams.getRadiusLabelFor(progress));
            }
        });

        categoryGrid = (GridCheckGroupLayout)view.findViewById(ViewIds.categoryGrid);
        
        // If every item is checked the click unchecks all; in any other state, including partly
        // checked, it checks all. The grid's check listener then updates this label.
        selectAllText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(allItemsChecked())
                {
                    categoryGrid.uncheckAll();
                }
                else
                {
                    categoryGrid.checkAll();
                }
            }
        });
        
        // Sections hidden on this screen
        View sortTitle = view.findViewById(ViewIds.sort_title);
        sortTitle.setVisibility(View.GONE);
        View kidTitle = view.findViewById(ViewIds.addKidText);
        kidTitle.setVisibility(View.GONE);
        // Only the view is hidden; the grid is still found, given its data and listener, and read
        // by saveFilters.
        View categoryGridView = view.findViewById(ViewIds.categoryGrid);
        categoryGridView.setVisibility(View.GONE);
        
        return view;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Returns true for every item, including ones matched by neither branch, so no item is
        // passed on to other handlers.
        int itemId = item.getItemId();
        if (itemId == android.R.id.home)
        {
            ActivityNavigator.close(getActivity());
        }
        else if (itemId == ViewIds.menu_apply)
        {
            // Saving must happen before closing so searchParams holds the new values by the time
            // the screen is gone.
            saveFilters();
            SearchTracker.trackSearch();
            ActivityNavigator.close(getActivity());
        }
        return true;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Reloads every control from searchParams, so any control changes not yet applied are
        // replaced by the stored values each time the fragment resumes.
        bindValues();

        getHostActivity().getSupportActionBar().setTitle(AppStrings.filter_search_caps);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        updateSimpleFilterVisibility();
    }

    public void bindValues()
    {
        // Plus signs are removed, not replaced by spaces, before display, e.g. a stored "New+York"
        // is shown as "NewYork".
        if (AppUtils.isNotEmpty(searchParams.getCurrentLocation()))
        {
            geoLocationText.setText(searchParams.getCurrentLocation().replaceAll("\\+", ""));
        }
        else
        {
            // An empty location shows DEFAULT_LOCATION instead.
            geoLocationText.setText(SearchPreferences.defaultLocation);
        }

        seekBarLabel.setText(searchParams.getRadiusLabel());
        distanceSeekBar.setProgress(searchParams.getRadius());

        int minDays = searchParams.getStartDateOffset();
        int maxDays = searchParams.getEndDateOffset();

        minLabel.setText(searchParams.getDateLabel(minDays));
        maxLabel.setText(searchParams.getDateLabel(maxDays));

        // The int offsets are autoboxed to Integer, matching the Integer casts in the range
        // listener and in saveFilters.
        rangeSeekBar.setSelectedMinValue(minDays);
        rangeSeekBar.setSelectedMaxValue(maxDays);

        // A stored sort type without a radio button, e.g. 1, checks sort_distance, so a later save
        // writes 0.
        sortRadioGroup.check(sortIndexToRadioId(searchParams.getSortType()));

        simpleSwitch.setChecked(searchParams.isVirtualEventOnly());

        setupCategoryGrid();
    }

    /**
     * Reverse of the mapping in saveFilters: 2, 0 and 3 select their buttons, and every other
     * value falls back to sort_distance.
     */
    private int sortIndexToRadioId(int sortIndex)
    {
        int radioId;

        switch (sortIndex)
        {
            case 2:
                radioId = ViewIds.sort_cost_high_to_low;
                break;
            case 0:
                radioId = ViewIds.sort_distance;
                break;
            case 3:
                radioId = ViewIds.sort_rating;
                break;
            default:
                radioId = ViewIds.sort_distance;
        }

        return radioId;
    }
}
