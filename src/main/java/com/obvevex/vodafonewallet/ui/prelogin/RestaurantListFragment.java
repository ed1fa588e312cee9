/*
 * Shows a searchable, sortable, paginated list of nearby restaurants and opens a place's details
 * or a map from it. Every load goes through srSearchRestaurantList. Its reply arrives in
 * onResponseReceived, and rpRestaurantList merges it into the places list behind a
 * RestaurantListAdapter, which is wrapped in an endless adapter that asks for further pages. The
 * recreateList flag is set before each fresh search and cleared before each page request, and it
 * decides whether a reply replaces or extends places. Loads start after the enter animation, on a
 * search, a filter change, a sign-in result, or a location event from EventBus. The fragment is
 * registered with EventBus only between onStart and onStop.
 */
package com.obvevex.vodafonewallet.ui.prelogin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obvevex.customcomponents.InstantAlerts;
import com.obvevex.customcomponents.OverScrollListView;
import com.obvevex.listadapters.prelogin.RestaurantListAdapter;
import com.obvevex.util.KeyBoardUtils;
import com.obvevex.util.L;
import com.obvevex.vodafonewallet.BaseFragment;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.app.AppFunctions;
import com.obvevex.vodafonewallet.app.Commons;
import com.obvevex.vodafonewallet.app.TraceUtils;
import com.obvevex.vodafonewallet.connection.TConnection;
import com.obvevex.vodafonewallet.ui.MainActivity;
import com.obvevex.vodafonewallet.wclasses.requests.PSSearchedPlaceList;
import com.obvevex.vodafonewallet.wclasses.resp.PSPlaceListResp;
import com.obvevex.vodafonewallet.wclasses.resp.ps_place;
import com.peldalix.trace.TraceHelper;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * For searching/Searched Restaurants
 * 
 */
public class RestaurantListFragment extends BaseFragment implements AdapterView.OnItemClickListener, android.view.View.OnClickListener
{
    /**
     * Results of the current search gathered across pages; replaced by a new list when a non-empty
     * reply arrives while recreateList is set.
     */
    private ArrayList<ps_place> places = new ArrayList<ps_place>();
    private RestaurantListAdapter listAdapter;
    private RestaurantEndlessAdapter endlessAdapter;
    private OverScrollListView lvRestaurants;
    private EditText etSearch;

    private TextView tvNoRestaurant;
    private TextView tvLocation;
    /**
     * Static, so the chosen sort index (0 to 3, one per spinner entry) outlives this instance and
     * is restored by setSpinner when the view is built again; it is sent as the request's sorter.
     */
    private static int filterPos = 0;
    /**
     * Page size sent as takeCount on every request.
     */
    private static final int SR_TAKE_COUNT = 10;
    /**
     * Spinner index of the fourth entry, the friends-rating sort, which requires a logged-in user.
     */
    private static final int FILTER_FACEBOOK_POS = 3;
    private Spinner spnFilter;
    /**
     * Starts true so the first selection callback, fired by setSelection, is ignored, after which
     * it flips to false; it is set back to true before the spinner is re-applied after a refused
     * choice.
     */
    private boolean isSpinnerAutoSelected = true;
    /**
     * Set when the view is rebuilt around existing adapters, so onAnimationEnded does not fetch
     * the list again.
     */
    private boolean isGoingBack = false;

    // indicates if adapter should be recreated after paginated request or re-search.
    private boolean recreateList = false;

    /**
     * Autosearch triggering message. If a keypress happens before this is fired, it is removed and queued again.
     */
    private final int TRIGGER_SERACH = 1;

    /**
     * Autosearch trigger delay. Time to wait after last keypress to trigger a search
     */
    private final long SEARCH_TRIGGER_DELAY_IN_MS = 1000;

    /**
     * Does auto search after delay
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Only TRIGGER_SERACH messages run a search; other message codes are ignored.
            if (msg.what == TRIGGER_SERACH)
            {
                doSearch();
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        // setUI looks views up, so it runs after the base call and before the content is returned.
        setUI();

        return fragmentContent;
    }


    @Override
    public void onResume()
    {
        super.onResume();
        // Fires the restaurants-page trace event on every resume, not only the first.
        TraceHelper.getInstance().trigger(getString(R.string.trace_trigger_restaurants_page));
    }


    @Override
    public void onActivityResultFired(int requestCode, int resultCode, Intent data)
    {
        // Only request code 84 is handled here, and its data is expected to carry the two sign-in
        // extras.
        if (requestCode == 84)
        {
            boolean loginCode = data.getBooleanExtra("EXTRA_SIGN_IN_LOGIN_CODE", false);
            boolean firsLoginCode = data.getBooleanExtra("EXTRA_SIGN_IN_FIRST_LOGIN_CODE", false);
            // user signed in: switch to the friends rating filter
            if (loginCode || firsLoginCode)
            {
                // Setting filterPos before setSpinner makes the spinner show the friends-rating
                // entry; the list then reloads from the first page with a loading indicator.
                filterPos = FILTER_FACEBOOK_POS;
                setSpinner();
                recreateList = true;
                srSearchRestaurantList(null, 0, true);
            }
        }
        // The base handler runs for every request code, after the local handling.
        super.onActivityResultFired(requestCode, resultCode, data);
    };


    /**
     * sets restaurant list page's UI elements
     */
    private void setUI()
    {
        spnFilter = (Spinner) findViewById(R.id.spn_restaurant_list_filter);
        ImageView ivFilter = (ImageView) findViewById(R.id.iv_restaurants_filter);
        etSearch = (EditText) findViewById(R.id.et_restaurants_search);
        etSearch.setHint(getWord("restaurant_search_text"));
        ImageView ivSearch = (ImageView) findViewById(R.id.iv_restaurants_search);
        ivSearch.setOnClickListener(this);
        ivFilter.setOnClickListener(this);
        // setSpinner uses spnFilter, so it must follow the lookup above.
        setSpinner();

        lvRestaurants = (OverScrollListView) findViewById(R.id.lv_restaurant_list);
        // An overscroll on the list acts as the back action and returns to home.
        lvRestaurants.setOnOverScrollListener(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                onBackPressed();
                return false;
            }
        });
        lvRestaurants.setEmptyView(findViewById(android.R.id.empty));
        lvRestaurants.setOnItemClickListener(this);

        // A null or empty current location shows the not-found word instead.
        if (TextUtils.isEmpty(WalletApp.getAppData().currentLocation))
        {
            tvLocation = (TextView) findViewById(R.id.tv_restaurant_list_location);
            tvLocation.setText(getWord("location_not_found"));
        }
        else
        {
            tvLocation = (TextView) findViewById(R.id.tv_restaurant_list_location);
            tvLocation.setText(WalletApp.getAppData().currentLocation);
        }

        findViewById(R.id.rl_restaurant_list_bottom_bar).setOnClickListener(this);
        findViewById(R.id.rl_restaurant_list_top_bar).setOnClickListener(this);
        tvNoRestaurant = (TextView) findViewById(R.id.tv_restaurant_list_no_restaurant);
        // An existing adapter means this instance already loaded data for an earlier view. The
        // endless adapter is reattached and told its data is ready, and isGoingBack stops
        // onAnimationEnded from fetching again.
        if (listAdapter != null)
        {
            isGoingBack = true;
            lvRestaurants.setAdapter(endlessAdapter);
            endlessAdapter.onDataReady();
        }

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                boolean handled = false;
                // The keyboard's search action searches at once, without the autosearch delay.
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    doSearch();
                    handled = true;
                }
                return handled;
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // If length is >=3 and current character is not blank space,
                // search after a while
                if (s.length() >= 3 && s.charAt(s.length() - 1) != 32)
                {
                    // Remove search messages, schedule a new one
                    handler.removeMessages(TRIGGER_SERACH);
                    // Typing "piz" schedules a search 1000 ms later; typing another "z" within
                    // that second cancels it and schedules one for "pizz", so only the last pause
                    // sends a request. Text of 3 or more characters ending in a space (char 32)
                    // leaves any pending message in place.
                    handler.sendEmptyMessageDelayed(TRIGGER_SERACH, SEARCH_TRIGGER_DELAY_IN_MS);
                }
                // if length is < 3 remove search trigger messages
                else if (s.length() < 3)
                {
                    // Clears every pending message and callback on this handler, not only search
                    // triggers.
                    handler.removeCallbacksAndMessages(null);
                }
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }


            @Override
            public void afterTextChanged(Editable s)
            {
                // When the text is cleared while the list is hidden and the no-result text is
                // showing, the unfiltered list is reloaded.
                if (TextUtils.isEmpty(s.toString()) && lvRestaurants.getVisibility() != View.VISIBLE)
                {
                    recreateList = true;
                    srSearchRestaurantList(null, 0, true);
                }
            }
        });


    }

    @Override
    public boolean isBackActive()
    {
        return true;
    }

    @Override
    public int getLayoutID()
    {
        return R.layout.fragment_restaurants;
    }

    @Override
    public boolean onBackPressed()
    {
        // Back always goes to the home fragment with a from-top animation and returns false.
        mainActivity.onHomeFragmentFired(true, MainActivity.AnimTypes.ANIM_OPEN_FROM_TOP);
        return false;
    }

    @Override
    public String gaScreenName()
    {
        return "RestaurantListFragment";
    }

    @Override
    public void onResponseReceived(int responseCode, Object dObj)
    {
        switch (responseCode)
        {
        // Only response code 85 carries a place list; other codes are ignored here.
        case 85:
            rpRestaurantList((PSPlaceListResp) dObj);
            break;


        default:
            break;
        }
    }

    /**
     * Send service request for getting restaurant list
     * 
     * @param searchText
     *            search text to filter
     */
    private void srSearchRestaurantList(String searchText, int start, boolean showLoading)
    {
        L.e("LocationUtils", "request sent");
        // The last saved location supplies latitude at index 0 and longitude at index 1.
        String[] location = AppFunctions.loadLastLocation();

        PSSearchedPlaceList req = new PSSearchedPlaceList();
        req.searchText = searchText;
        req.latitude = location[0];
        // start is the number of results to skip, so with the fixed page of 10 the third page
        // sends skip 20, take 10; the category is always "1".
        req.skipCount = start;
        req.longtitude = location[1];
        req.takeCount = SR_TAKE_COUNT;
        req.sorter = filterPos;
        req.categoryId = "1";
        // The search trace is recorded only for non-null text; initial and filter loads pass null.
        if (searchText != null)
        {
            TraceUtils.addTag(getString(R.string.trace_key_search_restaurant));
            TraceUtils.addSegment(getString(R.string.trace_key_search_restaurant),
                    getString(R.string.trace_value_restaurant_name), searchText, false);
        }
        // The third argument receives the inverse of showLoading.
        WalletApp.tConnection.PSSearchedPlaceList(req, this, showLoading ? false : true);

    }

    @Override
    public void onErrorRecieved(int responseCode, boolean cancel)
    {
        super.onErrorRecieved(responseCode, cancel);
        // The base handler runs for every code first; only code 2 shows a service error dialog
        // whose button leaves the page through onBackPressed.
        if (responseCode == 2)
        {
            TConnection.showServiceError(responseCode, getContext(), new Commons.OnDialogButtonPressedListener() {
                @Override
                public void onDialogButtonPressed(int button)
                {
                    onBackPressed();
                }
            });
        }
    }

    private void rpRestaurantList(PSPlaceListResp dObj)
    {
        L.e("LocationUtils", "response recieved");
        // Any code other than "0" (ignoring case) shows the server message in an alert with an OK
        // button, then the no-result text.
        if (!dObj.code.equalsIgnoreCase("0"))
        {
            L.e("LocationUtils", "messsage not succesful");
            InstantAlerts.showAlert(getSherlockActivity(), dObj.message,
                    new String[] { AppData.getWord("uyarimesaji_btn_Ok") }, null).show();
            showNoRestorantError();
            return;
        }

        if (dObj.places != null)
        {
            // A non-empty page hides the no-result text and shows the list. When recreateList is
            // set, earlier results are dropped before appending, so a new search or sort never
            // mixes with old pages.
            if (dObj.places.size() > 0)
            {
                tvNoRestaurant.setVisibility(View.GONE);
                lvRestaurants.setVisibility(View.VISIBLE);
                // Create new list if recreate list flag is set
                if (recreateList)
                {
                    places = new ArrayList<ps_place>();
                }

                places.addAll(dObj.places);
            }
            else
            {
                // If application is at the end of the list, appending is stopped below.
                if (listAdapter == null || listAdapter.getCount() == 0 || recreateList)
                {
                    showNoRestorantError();
                    return;
                }
            }

            // Computed after places has absorbed this page, so the held count includes it.
            boolean isAppending = isAppendingEndlessAdapter(dObj);

            // If adapters set and new adapter creation do not forced, refresh current adapter
            if (listAdapter != null && endlessAdapter != null && !recreateList)
            {
                listAdapter.setPlaces(places);
                endlessAdapter.setKeepOnAppending(isAppending);
                endlessAdapter.onDataReady();
            }
            else
            {
                listAdapter = new RestaurantListAdapter(getSherlockActivity(), places);
                endlessAdapter = new RestaurantEndlessAdapter(getSherlockActivity(), listAdapter,
                        R.layout.endless_loading, isAppending)
                {
                    @Override
                    protected void newItemRequest(int paginationCount)
                    {
                        // Clearing recreateList makes the reply to a page request extend places
                        // instead of replacing it; the skip count is paginationCount minus one, so
                        // 11 skips 10 results.
                        recreateList = false;
                        srSearchRestaurantList(getCurrentSearchText(), paginationCount - 1, false);
                    }
                };

                lvRestaurants.setAdapter(endlessAdapter);
                listAdapter.notifyDataSetChanged();
                L.e("LocationUtils", "adapter set");
            }
        }
        else
        {
            // A reply with null places shows the no-result text only when nothing is listed.
            if (listAdapter == null || listAdapter.getCount() == 0)
            {
                showNoRestorantError();
            }
        }

    }


    private void showNoRestorantError()
    {
        // Empty search text gives the general no-restaurant message; typed text gives the
        // empty-search message.
        if (etSearch.getText().length() == 0)
        {
            tvNoRestaurant.setText(getWord("preLogin_no_restaurant"));
        }
        else
        {
            tvNoRestaurant.setText(getWord("restaurant_search_empty"));
        }
        tvNoRestaurant.setVisibility(View.VISIBLE);
        lvRestaurants.setVisibility(View.GONE);
    }


    private String getCurrentSearchText()
    {
        // Empty text maps to null, the value initial loads send, so paging an unfiltered list
        // keeps it unfiltered.
        return TextUtils.isEmpty(etSearch.getText().toString()) ? null : etSearch.getText().toString();
    }


    private boolean isAppendingEndlessAdapter(PSPlaceListResp dObj)
    {
        // True only while fewer results are held than the server's total and the last page had
        // items. With 20 held of 25 after a page of 10 it is true; with 25 of 25 it is false.
        return places.size() < dObj.totalCount && dObj.places != null && dObj.places.size() != 0;
    }

    private void setSpinner()
    {
        // Entry order must match the sorter indexes and FILTER_FACEBOOK_POS: distance 0, rating 1,
        // discount 2, friends rating 3.
        ArrayList<String> list = new ArrayList<String>();
        list.add(AppData.getWord("preLogin_rest_filter_distance"));
        list.add(AppData.getWord("preLogin_rest_filter_rating"));
        list.add(AppData.getWord("preLogin_rest_filter_discount"));
        list.add(AppData.getWord("preLogin_rest_filter_friendsRating"));

        ArrayAdapter<String> adapterState = new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_spinner_item, list);
        adapterState.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnFilter.setAdapter(adapterState);

        spnFilter.setOnItemSelectedListener(filterItemSelectedListener);
        // Restoring filterPos fires a selection callback, which is swallowed while
        // isSpinnerAutoSelected is true.
        spnFilter.setSelection(filterPos);

    }

    private AdapterView.OnItemSelectedListener filterItemSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
        {
            if (!isSpinnerAutoSelected)
            {
                // Choosing friends rating while logged out prompts a login and reverts the spinner
                // to filterPos; onActivityResultFired applies that sort after a sign-in.
                if (pos == FILTER_FACEBOOK_POS && !WalletApp.getAppData().isUserLoggedIn())
                {

                    mainActivity.doLoginQuest(false);
                    // Sets the flag and callbacks wont be called when this method is called again after the dialog
                    isSpinnerAutoSelected = true;
                    setSpinner();
                    return;
                }
                // Re-selecting the current sort does nothing. A new sort resets results and drops
                // the endless adapter, so rpRestaurantList builds a fresh one.
                if (filterPos != pos)
                {
                    filterPos = pos;
                    places = new ArrayList<ps_place>();
                    endlessAdapter = null;
                    recreateList = true;
                    srSearchRestaurantList(null, 0, true);
                }

            }
            else
            {
                isSpinnerAutoSelected = false;
            }

        }


        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {

        }
    };



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int arg2, long id)
    {
        RestaurantEndlessAdapter psAdapter;
        psAdapter = (RestaurantEndlessAdapter) parent.getAdapter();
        // Rows with id -1 are ignored. Other rows open the place detail with the place's id and
        // values that mark this list as the previous page and set the main-to-detail animation.
        if (id != -1)
        {
            ps_place psPlace = (ps_place) psAdapter.getItem(arg2);

            HashMap<String, String> mapBundlesData = new HashMap<String, String>();
            mapBundlesData.put("BUNDLE_PSPLACE_ID", String.valueOf(psPlace.place_id));
            mapBundlesData.put("BUNDLE_PSPLACE_DETAIL_PREVIOUS_FRAGMENT",
                    "BUNDLE_VALUE_PREVIOUS_RESTAURANT_LIST");
            mapBundlesData.put("BUNDLE_PSPLACE_FRAGMENT_REPLACE_ANIMATION",
                    "BUNDLE_VALUE_REPLACE_ANIMATION_MAIN_TO_DETAIL");
            mainActivity.onPlaceDetailFragmentFired(mapBundlesData);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.rl_restaurant_list_top_bar:
            onBackPressed();
            break;
        case R.id.iv_restaurants_filter:
            // The filter icon opens the spinner's dropdown and hides the keyboard.
            spnFilter.performClick();
            KeyBoardUtils.hideKeyboard(getContext(), etSearch);

            break;
        case R.id.iv_restaurants_search:
            doSearch();
            break;
        case R.id.rl_restaurant_list_bottom_bar:
            // Opens the locations map with an empty place id and the current location text as the
            // name.
            Bundle b = new Bundle();
            b.putString("BUNDLE_PSPLACE_ID", "");
            b.putString("BUNDLE_PSPLACE_DETAIL_PREVIOUS_FRAGMENT",
                    "BUNDLE_VALUE_PREVIOUS_RESTAURANT_LIST");
            b.putString("BUNDLE_PSPLACE_NAME", WalletApp.getAppData().currentLocation);
            mainActivity.onPsPlaceLocationsMapFragmentFired(b, null);
            break;
        default:
            break;

        }


    }


    /**
     * Restaurant Search operation is made
     */
    private void doSearch()
    {
        // Do search if this page is current fragment
        if (isCurrentFragment())
        {
            // Every search starts a fresh list; empty text sends null, as an initial load does.
            recreateList = true;
            if (!TextUtils.isEmpty(etSearch.getText()))
            {
                srSearchRestaurantList(etSearch.getText().toString(), 0, true);
            }
            else
            {
                // Do initial search.
                srSearchRestaurantList(null, 0, true);
            }
        }
    }



    /**
     * Checks if current fragment is this fragment
     * 
     * @return <b>true</b> if current fragment is RestaurantListFragment <b>false</b> if current fragment is not
     *         RestaurantListFragment
     */
    private boolean isCurrentFragment()
    {
        try
        {
            // Any exception, such as having no activity once detached, counts as not current, so a
            // delayed autosearch that fires after leaving this page sends nothing.
            if (getSherlockActivity().getSupportFragmentManager().findFragmentById(R.id.frame_main) instanceof RestaurantListFragment)
            {
                return true;
            }
        }
        catch (Exception e)
        {

        }

        return false;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        try
        {
            // After detach, the support Fragment's private child fragment manager field is set to
            // null by reflection; a missing or inaccessible field is rethrown as a
            // RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        }
        catch (NoSuchFieldException e)
        {
            throw new RuntimeException(e);
        }
        catch (IllegalAccessException e)
        {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void onAnimationEnded()
    {
        super.onAnimationEnded();
        // After the enter animation, the first page loads unless the view was rebuilt around
        // existing adapters.
        if (!isGoingBack)
        {
            recreateList = true;
            srSearchRestaurantList(null, 0, true);
        }
    }

    public void onEvent(LocationModel locationModel)
    {
        switch (locationModel.status)
        {
        case 0:
            // Connected
            L.e("LocationUtils", "Connected");
            // Shows whatever location text the shared app data holds at this point.
            tvLocation.setText(WalletApp.getAppData().currentLocation);

            break;
        case 5:
            // GPS Enabled
            L.e("LocationUtils", "GPS Enabled");
            // A null location is replaced in the shared app data by the not-found word, so later
            // checks see a non-null value. Otherwise the list reloads for the new position and a
            // status-9 LocationModel is posted.
            if (WalletApp.getAppData().currentLocation == null)
            {
                WalletApp.getAppData().currentLocation = getWord("location_not_found");
                tvLocation.setText(getWord("location_not_found"));
            }
            else
            {
                tvLocation.setText(WalletApp.getAppData().currentLocation);
                recreateList = true;
                srSearchRestaurantList(null, 0, true);
                EventBus.getDefault().post(new LocationModel(9, null));
            }

            break;
        case 2:
            L.e("LocationUtils", "Location Changed");
            // Handled the same way as the GPS-enabled status.
            if (WalletApp.getAppData().currentLocation == null)
            {
                L.e("LocationUtils", "location Null!");
                WalletApp.getAppData().currentLocation = getWord("location_not_found");
                tvLocation.setText(getWord("location_not_found"));
            }
            else
            {
                tvLocation.setText(WalletApp.getAppData().currentLocation);
                recreateList = true;
                srSearchRestaurantList(null, 0, true);
                EventBus.getDefault().post(new LocationModel(9, null));
            }
            break;
        case 3:
            L.e("LocationUtils", "Failed");
            // Shows the not-found word without changing the stored location.
            tvLocation.setText(getWord("location_not_found"));
            break;
        case 4:
            L.e("LocationUtils", "Connecting");
            tvLocation.setText(WalletApp.getAppData().currentLocation);
            break;
        default:
            break;
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // LocationModel events reach onEvent only between this registration and the unregister in
        // onStop.
        EventBus.getDefault().register(this);
    };


    @Override
    public void onStop()
    {
        // Status 8 is posted before unregistering, so this fragment also receives it through
        // onEvent, where no case handles it.
        EventBus.getDefault().post(new LocationModel(8, null));
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

}
