/*
 * Shows a grid of saved hex colors with an add tile at position 0, and keeps the list as JSON in
 * shared preferences; the list is seeded from a resource array when nothing is stored. A tap on a
 * color opens SolidWallpaperFullScreen for that one color, and a tap on the add tile opens a
 * picker dialog that appends a new color. A long press starts drag selection, and the adapter
 * reports each selection count to onDragSelectionChanged, which drives a MaterialCab action bar.
 * Two or more selected colors bring up a bottom panel with a mode spinner and a FAB; the FAB sends
 * the selected hex codes and bitmapMode to the same activity. The CAB delete action removes the
 * selected colors only if at least 20 would remain, and a snackbar offers undo. onViewCreated
 * assigns the views, adapter and preferences that every later callback uses, and it shares appBar,
 * scrolling, colorRecyclerView and colorAdapter with RandomSelectListener and
 * ExpandAppBarRunnable.
 */
package app.explore;

import Utils.ItemDecoratorGrid;

import adapters.SolidColorAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.afollestad.dragselectrecyclerview.DragSelectRecyclerView;
import com.afollestad.dragselectrecyclerview.DragSelectRecyclerViewAdapter;
import com.afollestad.materialcab.MaterialCab;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.skydoves.colorpickerview.ColorListener;
import com.skydoves.colorpickerview.ColorPickerView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import library_textView.CanaroTextView;

import fenvinor.wallr100.DisableAppBarLayoutBehaviour;
import fenvinor.wallr100.MainActivity;
import fenvinor.wallr100.R;
import fenvinor.wallr100.SolidWallpaperFullScreen;
import fenvinor.wallr100.ToastHelper;

public final class SolidWallpaperFragment extends Fragment implements
        SolidColorAdapter.ColorClickListener,
        MaterialCab.Callback,
        DragSelectRecyclerViewAdapter.SelectionListener,
        net.skoumal.fragmentback.BackFragment {
    /**
     * saveColors writes the JSON array of hex codes under this key, and onViewCreated reads it
     * back.
     */
    private static final String KEY_COLORS_LIST = "colorsList";
    private CanaroTextView galleryTextView, collectionsTextView, categoriesTextView, solidWallpaperTextView, exploreTextView;
    private ImageView searchIcon, selectIcon;
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    DragSelectRecyclerView colorRecyclerView;
    SolidColorAdapter colorAdapter;
    /**
     * Adds up dy only in the direction that would flip the panel: downward while it is shown and
     * upward while it is hidden. Each panel animation resets it to 0 when it ends.
     */
    int scrollOffset;
    /**
     * RandomSelectListener sets this to true, and ExpandAppBarRunnable sets it back to false 700
     * ms later. While it is true, scrolling cannot hide the panel.
     */
    boolean scrolling;
    RelativeLayout bottomPanel;
    MaterialSpinner modeSpinner;
    RelativeLayout spinnerStub;
    AppBarLayout appBar;
    /**
     * This holds the panel's target state. It flips when an animation starts, not when it ends.
     */
    private boolean panelShown = false;
    private FloatingActionButton fab;
    private com.securepreferences.SecurePreferences storePrefs;
    private ArrayList<String> colorList;
    /**
     * This is the last count from onDragSelectionChanged. The scroll listener shows the panel
     * again only when it is above 1.
     */
    private int selectedCount;
    /**
     * Sent as the "bitmapMode" extra. It holds either one of the spinner items or "Single".
     */
    private String bitmapMode = "Material";
    private MaterialDialog colorPickerDialog;
    /**
     * Stays null until the first selection. It returns to null only when the count drops to 0
     * while the bar is active.
     */
    private MaterialCab actionMode;
    private FrameLayout snackbarParent;


    /**
     * Places the toast under view, centered on it horizontally, offsetY px below its bottom edge,
     * in visible-frame coordinates. With MeasureSpec.UNSPECIFIED the toast measures to its
     * natural width. For example, a view at left 100 with width 48 and a toast 120 wide gives
     * x = 100 + (48 - 120) / 2 = 64.
     */
    public static void positionToast(final Toast toast, final View view, Window window, int offsetX, int offsetY) {
        Rect rect = new Rect();
        // The visible display frame leaves out system decorations, so subtracting its origin turns
        // window coordinates into coordinates inside that frame.
        window.getDecorView().getWindowVisibleDisplayFrame(rect);

        int[] location = new int[2];
        view.getLocationInWindow(location);

        int xPos = location[0] - rect.left;
        int yPos = location[1] - rect.top;
        Display display = window.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        int widthSpec = View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.UNSPECIFIED);
        // The toast view has not been laid out yet, so it is measured here; without this,
        // getMeasuredWidth would return 0 and the toast could not be centered.
        toast.getView().measure(widthSpec, heightSpec);

        int toastWidth = toast.getView().getMeasuredWidth();

        // TOP|LEFT gravity makes both offsets absolute positions inside the frame instead of
        // shifts from the center.
        toast.setGravity(Gravity.TOP | Gravity.LEFT,
                xPos + ((view.getWidth() - toastWidth) / 2),
                yPos + view.getHeight() + offsetY);
    }


    /**
     * Chooses one of three actions for a tap: open the picker on the add tile, toggle a tile while
     * any selection exists, or open the full-screen view for a single color.
     */
    @Override
    public void onColorClick(int position) {
        Log.d("shortclick", String.valueOf(position));
        // Adapter position 0 is the add-color tile, and the color at position p is colors.get(p -
        // 1). The tile opens the picker unless actionMode is non-null and active.
        if (position == 0 && !colorAdapter.isIndexSelected(position)) {
            if (actionMode == null || !actionMode.isActive()) {
                colorPickerDialog = new MaterialDialog.Builder(getContext())
                        .backgroundColor(getResources().getColor(R.color.guillotine_background)).customView(R.layout.colorpicker_dialog, false)
                        .contentColor(getResources().getColor(R.color.white))
                        .widgetColor(getResources().getColor(R.color.colorAccent))
                        .positiveColor(getResources().getColor(R.color.colorAccent))
                        .negativeColor(getResources().getColor(R.color.colorAccent))
                        .positiveText("SELECT").negativeText("CANCEL").onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                String hexCode = ((CanaroTextView) dialog.getCustomView().findViewById(R.id.colorPickerHexText)).getText().toString();
                                // A 9-character code is "#" plus eight hex digits that start with
                                // alpha, so the two alpha digits are dropped. For example,
                                // "#FF123456" becomes "#123456".
                                if (hexCode.length() == 9) hexCode = "#" + hexCode.substring(3);
                                // Codes are compared and stored in upper case, so two codes that
                                // differ only in letter case count as duplicates.
                                if (!colorList.contains(hexCode.toUpperCase())) {
                                    colorList.add(hexCode.toUpperCase());
                                    saveColors(colorList);
                                    // After the add, the new color sits at list index size - 1,
                                    // which is adapter position size because the add tile comes
                                    // first. For example, with 25 colors the new one is at adapter
                                    // position 25.
                                    colorAdapter.notifyItemInserted(colorList.size());
                                    colorRecyclerView.smoothScrollToPosition(colorAdapter.getColors().size());
                                    ToastHelper.success(getContext(), "Your desired color has been added as a favourite", Toast.LENGTH_SHORT , true).show();
                                } else
                                    ToastHelper.error(getContext(), "This color is already present.", Toast.LENGTH_SHORT  , true).show();

                            }
                        }).build();
                colorPickerDialog.show();

                // Each picker change writes "#" plus colorPickerView.getColorHtml() into the hex text that
                // the SELECT callback reads back.
                final ColorPickerView colorPickerView = colorPickerDialog.getCustomView().findViewById(R.id.colorPickerView);
                final CanaroTextView hexText = colorPickerDialog.getCustomView().findViewById(R.id.colorPickerHexText);
                final RelativeLayout colorPreview = colorPickerDialog.getCustomView().findViewById(R.id.show_color_linearlayout);
                colorPickerView.setColorListener(new ColorListener() {
                    @Override
                    public void onColorSelected(final int color) {
                        hexText.setText("#" + colorPickerView.getColorHtml());
                        colorPreview.setBackgroundColor(color);
                    }
                });
            } else ToastHelper.error(getContext(), getString(R.string.please_exit_selection), Toast.LENGTH_LONG, true).show();
        } else if (colorAdapter.getSelectedCount() != 0) {
            // While any tile is selected, a tap only toggles that tile, including the add tile if
            // it is selected, and opens nothing.
            colorAdapter.toggleSelected(position);
        } else if (position != 0 && (actionMode == null || !actionMode.isActive()) && !colorAdapter.isIndexSelected(position)) {
            //short tap
            bitmapMode = "Single";
            // A single tap overwrites bitmapMode with "Single". It stays that way until onCabCreated or
            // onViewCreated resets it to "Material".
            Intent intent = new Intent(getContext(), SolidWallpaperFullScreen.class);
            intent.putExtra("bitmapMode", bitmapMode);
            // The adapter position is shifted down by one to skip the add tile.
            intent.putExtra("singleColorHex", colorAdapter.getColors().get(position - 1));
            startActivity(intent);
        }
    }

    /**
     * A long press on a color toggles it and starts drag selection from that position. A long
     * press on the add tile does nothing.
     */
    @Override
    public void onColorLongClick(int position) {
        Log.d("longclick", String.valueOf(position));
        if (position != 0 && colorRecyclerView != null) {
            colorAdapter.toggleSelected(position);
            colorRecyclerView.setDragSelectActive(true, position);
        }
    }

    /**
     * Handles four action-bar states in turn: with no bar it creates and starts one; if the bar is
     * active and the count is above 0 it updates the title; if the bar is active and the count is
     * 0 it clears, finishes and drops the bar; if the bar is inactive it starts it again. It then
     * syncs the panel: going from 1 to 2 selected shows it, and going from 2 to 1 hides it.
     */
    @Override
    public void onDragSelectionChanged(final int count) {
        Log.d("dragselectionchanged", String.valueOf(count));
        selectedCount = count;
        if (actionMode == null) {
            actionMode = new MaterialCab((AppCompatActivity) getActivity(), R.id.cab_stub2)
                    .setMenu(R.menu.cab2)
                    .setBackgroundColor(getResources().getColor(R.color.guillotine_background_dark))
                    .setCloseDrawableRes(R.drawable.ic_close_dark)
                    .start(this);
            Log.d("newmcab", "this");
            actionMode.setTitleRes(R.string.cab_title_x, count);
        } else if (actionMode.isActive() && count != 0) {
            actionMode.setTitleRes(R.string.cab_title_x, count);
        } else if (actionMode.isActive() && count == 0) {
            colorAdapter.clearSelected();
            actionMode.finish();
            actionMode = null;
        } else {
            actionMode.start(this);
            actionMode.setTitleRes(R.string.cab_title_x, count);
        }

        if (actionMode != null && actionMode.isActive() && count >= 2 && !panelShown) {
            // The listener is set again each time the panel opens, and it copies the chosen
            // spinner item into bitmapMode.
            modeSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
                @Override
                public void onItemSelected(final MaterialSpinner spinner, final int position, final long id, final String item) {
                    Log.d("spinner clicked", item);
                    bitmapMode = item;
                }
            });
            showPanel();
            showFab();
        } else if (actionMode != null && actionMode.isActive() && count == 1 && panelShown) {
            hideFab();
            hidePanel();
        }
        // Finishes a bar that the last branch above restarted with a count of 0.
        if (actionMode != null && actionMode.isActive() && count == 0) actionMode.finish();
    }

    /**
     * Consumes the back press while the action bar is active, after clearing the selection and
     * finishing the bar. Any NullPointerException is ignored, and the press still counts as
     * handled. Otherwise it returns false and leaves back handling to others.
     */
    @Override
    public boolean onBackPressed() {
        if (actionMode != null && actionMode.isActive()) {
            try {
                colorAdapter.clearSelected();
                actionMode.finish();
            } catch (NullPointerException e) {
            }

            return true;
        }
        return false;
    }

    /**
     * Each new action bar begins in "Material" mode, which undoes any "Single" left over from a
     * tap.
     */
    @Override
    public boolean onCabCreated(MaterialCab cab, Menu menu) {
        modeSpinner.setSelectedIndex(0);
        bitmapMode = "Material";
        return true;
    }

    @Override
    public boolean onCabItemClicked(MenuItem item) {
        if (item.getItemId() == R.id.delete) {
            // The indices are adapter positions. Sorting them in ascending order is what makes the
            // shift arithmetic below and the undo order correct.
            final Integer[] selectedIndices = colorAdapter.getSelectedIndices();
            Arrays.sort(selectedIndices);
            int remainingCount = colorAdapter.getColors().size() - selectedIndices.length;
            // At least 20 colors must remain after the delete. If fewer would remain and there are
            // exactly 20 colors, the toast asks for as many new colors as are selected; otherwise
            // it asks the user to deselect 20 - remainingCount colors.
            if (remainingCount >= 20) {
                colorAdapter.logSize();
                // The keys are list indices in ascending order, and LinkedHashMap keeps that
                // order. Undo therefore inserts lower indices first, and each color lands back at
                // its old index. For example, deleting c and f from a..g and reinserting at 2 and
                // then at 5 restores the list.
                final Map<Integer, String> deletedColors = new LinkedHashMap<>();
                for (final Integer selectedPosition : selectedIndices) {
                    Log.wtf("selectedindicesare", String.valueOf(selectedPosition - 1));
                    deletedColors.put(selectedPosition - 1, colorAdapter.getColors().get(selectedPosition - 1));
                }
                // each removal shifts the following positions one to the left
                int removedCount = 0;
                for (final Integer selectedPosition : selectedIndices) {
                    Log.wtf("deletedcodesare", colorAdapter.getColors().get(selectedPosition - (removedCount + 1)));
                    // For example, selected positions 3 and 6 are list indices 2 and 5. The first
                    // removal is at 3 - 1 = 2, which moves f to index 4, and the second removal is
                    // at 6 - 2 = 4.
                    colorAdapter.removeColor(selectedPosition - (removedCount + 1));
                    removedCount++;
                }
                // The list is saved from the adapter's current colors after the removals.
                colorList = colorAdapter.getColors();
                saveColors(colorList);
                if (actionMode != null) actionMode.finish();
                String message;
                if (selectedIndices.length == 1) {
                    message = "1 color deleted";
                } else message = selectedIndices.length + " colors deleted";
                // Indefinite duration; snackbar.dismiss() is called 4000 ms later and any exception from
                // it is ignored.
                final Snackbar snackbar = Snackbar.make(snackbarParent, message, Snackbar.LENGTH_INDEFINITE).setAction("UNDO", new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // Restores the colors in ascending index order and saves the list again.
                        for (final Map.Entry<Integer, String> entry : deletedColors.entrySet()) {
                            Integer restoredIndex = entry.getKey();
                            String restoredHexCode = entry.getValue();
                            Log.wtf("restoredindicesare", String.valueOf(restoredIndex));
                            Log.wtf("restoredcodesare", restoredHexCode);
                            colorAdapter.addColor(restoredIndex, restoredHexCode);
                        }
                        colorList = colorAdapter.getColors();
                        saveColors(colorList);
                    }
                }).setActionTextColor(getResources().getColor(R.color.colorAccent));
                snackbar.show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            snackbar.dismiss();
                        } catch (Exception e) {

                        }
                    }
                }, 4000);
            } else if (colorAdapter.getColors().size() == 20)
                if (selectedIndices.length == 1)
                    ToastHelper.error(getContext(), "There are only 20 colors remaining. Please add 1 more color to be able to delete the selected colors.", Toast.LENGTH_LONG , true).show();
                else
                    ToastHelper.error(getContext(), "There are only 20 colors remaining. Please add " + selectedIndices.length + " more colors to be able to delete the selected colors.", Toast.LENGTH_LONG  , true).show();
            else {
                // For example, 22 colors with 5 selected leave 17, so the toast asks the user to
                // deselect 3.
                if ((20 - remainingCount) == 1)
                    ToastHelper.error(getContext(), "There should be at least 20 colors remaining after deletion. Please deselect 1 color.", Toast.LENGTH_LONG  , true).show();
                else
                    ToastHelper.error(getContext(), "There should be at least 20 colors remaining after deletion. Please deselect " + (20 - remainingCount) + " colors.", Toast.LENGTH_LONG  , true).show();
            }
        }
        return true;
    }

    @Override
    public int getBackPriority() {
        return -1000;
    }

    /**
     * Expands the app bar, and 300 ms later turns its scroll behaviour back on through
     * DisableAppBarLayoutBehaviour. It hides the panel and FAB if they are shown, and clears the
     * selection after 400 ms. Any NullPointerException along the way is ignored.
     */
    @Override
    public boolean onCabFinished(MaterialCab cab) {
        Log.d("materialcab", "finished");
        try {
            if (appBar != null) {
                appBar.setExpanded(true, true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            getActivity().findViewById(R.id.toolbar);
                            ((DisableAppBarLayoutBehaviour) ((CoordinatorLayout.LayoutParams) appBar.getLayoutParams())
                                    .getBehavior()).setEnabled(true);
                        } catch (NullPointerException e) {

                        }
                    }
                }, 300);
            }
            if (panelShown) {
                hidePanel();
                hideFab();
            }
            final Integer[] selectedIndices = colorAdapter.getSelectedIndices();
            for (final Integer selectedPosition : selectedIndices) {
                Log.wtf("indices", String.valueOf(selectedPosition));
            }

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    colorAdapter.clearSelected();
                }
            }, 400);

        } catch (NullPointerException e) {
        }
        return true;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment gets no options-menu callbacks.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The view is inflated without attaching it; the container attaches it.
        return inflater.inflate(R.layout.fragment_solid_wallpaper, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("solidWallpaper", "onresume called");
    }

    /**
     * Sets up the activity's shared chrome, the stored color list, the grid, the bottom panel and
     * the toolbar select icon. Most of these views are looked up in the activity, not in this
     * fragment's view.
     */
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        // Any failure while styling the header is logged and skipped, and setup goes on.
        try {
            exploreTextView = getActivity().findViewById(R.id.explore_textView);
            collectionsTextView = getActivity().findViewById(R.id.collections_textView);
            categoriesTextView = getActivity().findViewById(R.id.categories_textView);
            getActivity().findViewById(R.id.contact_us);
            galleryTextView = getActivity().findViewById(R.id.gallery_textView);
            solidWallpaperTextView = getActivity().findViewById(R.id.solid_wallpaper_textView);
            CanaroTextView headerTitle = getActivity().findViewById(R.id.Header_toolbar);
            collectionsTextView.setTextColor(Color.parseColor("#ffffff"));
            categoriesTextView.setTextColor(Color.parseColor("#ffffff"));
            exploreTextView.setTextColor(Color.parseColor("#ffffff"));
            galleryTextView.setTextColor(Color.parseColor("#ffffff"));
            // Only the solid-wallpaper label gets a different color; the other labels are set to
            // white.
            solidWallpaperTextView.setTextColor(Color.parseColor("#e51c23"));
            headerTitle.setText("Minimal");
            MainActivity.screenTracker.trackScreen("solid wallpaper");
            searchIcon = getActivity().findViewById(R.id.imageViewSearchToolbar);
            searchIcon.setVisibility(View.GONE);
            selectIcon = getActivity().findViewById(R.id.imageViewSelectToolbar);
            selectIcon.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            com.crashlytics.android.Crashlytics.logException(e);
            e.printStackTrace();
        }
        // The category tabs and the gallery/collection switch are hidden because this screen does
        // not use them.
        final SmartTabLayout viewPagerTab = getActivity().findViewById(R.id.viewpagertab_categories);
        viewPagerTab.setVisibility(View.GONE);
        final RelativeLayout galleryCollectionSwitchLayout = getActivity().findViewById(R.id.gallery_collection_switch_layout);
        galleryCollectionSwitchLayout.setVisibility(View.GONE);
        preferences = getActivity().getSharedPreferences("preferences", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        storePrefs = new com.securepreferences.SecurePreferences(getActivity(), "STORE_PREFS_PASSWORD", "store_prefs.xml", 10);
        storePrefs.getAll();
        appBar = getActivity().findViewById(R.id.id_appbar);

        try {
            storePrefs.getBoolean("purch", false);
        } catch (Exception e) {
        }
        final Gson gson = new Gson();
        final String json = preferences.getString(KEY_COLORS_LIST, null);
        // With nothing stored, colorList stays null and the default seeding below runs.
        if (json != null) {
            Type type = new ColorListTypeToken().getType();
            colorList = gson.fromJson(json, type);
        }
        // An empty or missing list is rebuilt from R.array.colors_array, skipping duplicate
        // entries, and saved at once.
        if (colorList == null || colorList.isEmpty()) {
            colorList = new ArrayList<>();
            for (final String hexCode : getResources().getStringArray(R.array.colors_array)) {
                if (!colorList.contains(hexCode)) colorList.add(hexCode);
            }
            saveColors(colorList);
        }

        colorRecyclerView = view.findViewById(R.id.solid_wallpaper_drag_select_recycler_view);
        // The grid has three columns.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        colorRecyclerView.addItemDecoration(new ItemDecoratorGrid(5, 3));
        colorRecyclerView.setLayoutManager(gridLayoutManager);
        // The adapter gets the color list and this fragment as its click listener, and the next
        // line makes this fragment its selection listener too.
        colorAdapter = new SolidColorAdapter(getContext(), colorList, this);
        colorRecyclerView.setAdapter(colorAdapter);
        colorAdapter.setSelectionListener(this);
        snackbarParent = view.findViewById(R.id.solid_fragment_framelayout);
        // The thresholds are checked before dy is added, so the toggle happens on the event after
        // the offset crosses them. For example, with the panel shown, two scrolls of 30 down bring
        // the offset to 60, and the next scroll event hides the panel.
        colorRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {      //show and hide panel on scroll
            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.d("scrolldistance", String.valueOf(dy));
                if (panelShown && scrollOffset > 50 && !scrolling) {
                    hidePanel();
                    hideFab();
                } else if (!panelShown && scrollOffset < -50 && selectedCount > 1) {
                    showPanel();
                    showFab();
                }
                if ((panelShown && dy > 0) || (!panelShown && dy < 0)) scrollOffset += dy;
            }
        });

        bottomPanel = getActivity().findViewById(R.id.solid_fragment_bottom_layout);
        fab = getActivity().findViewById(R.id.select_solid_bitmap_fab);
        // The FAB stays hidden until showFab plays its grow animation.
        fab.setVisibility(View.INVISIBLE);
        modeSpinner = getActivity().findViewById(R.id.spinner);
        // Index 0 must stay "Material" to match the default bitmapMode and the reset in onCabCreated.
        modeSpinner.setItems(Arrays.asList("Material", "Gradient", "Plasma"));
        modeSpinner.setSelectedIndex(0);
        Log.d("settingspinner", "details");
        bitmapMode = "Material";
        // The panel starts hidden: the hide animation with fillAfter keeps it in its final
        // off-screen state, and panelShown matches that.
        modeSpinner.setClickable(false);
        bottomPanel.setClickable(false);
        bottomPanel.setVisibility(View.INVISIBLE);
        spinnerStub = getActivity().findViewById(R.id.spinner_view_stub);
        final Animation slideDown = AnimationUtils.loadAnimation(getContext(), R.anim.hide_anim);
        slideDown.setFillAfter(true);
        bottomPanel.startAnimation(slideDown);
        panelShown = false;
        // Collects the hex code of each selected position, minus one for the add tile, in the
        // order getSelectedIndices returns, and starts the full-screen view with the current
        // bitmapMode.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent intent = new Intent(getContext(), SolidWallpaperFullScreen.class);
                colorList = colorAdapter.getColors();
                final Integer[] selectedIndices = colorAdapter.getSelectedIndices();
                final ArrayList<String> hexCodesList = new ArrayList<>();

                for (final int selectedPosition : selectedIndices) {
                    hexCodesList.add(colorList.get(selectedPosition - 1));
                }
                Log.d("hexcodessendinglistsize", String.valueOf(hexCodesList.size()));
                intent.putStringArrayListExtra("hexCodesList", hexCodesList);
                intent.putExtra("bitmapMode", bitmapMode);
                startActivity(intent);
            }
        });
        // A tap on the select icon picks three adjacent visible colors at random.
        selectIcon.setOnClickListener(new RandomSelectListener(this));
        // A long press shows a "Multi-select" toast under the icon and consumes the press.
        selectIcon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {
                int offsetY = getResources().getDimensionPixelSize(R.dimen.toast_offset_y);
                Toast toast = Toast.makeText(getContext(), "Multi-select", Toast.LENGTH_SHORT);
                positionToast(toast, v, getActivity().getWindow(), 0, offsetY);
                toast.show();
                return true;
            }
        });
    }

    /**
     * Plays the grow animation. The FAB becomes visible and clickable only when the animation
     * ends, and fillAfter holds it at the end frame.
     */
    private void showFab() {
        Animation slideUp = AnimationUtils.loadAnimation(getContext(), R.anim.grow_fab);
        slideUp.setFillAfter(true);
        slideUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {

            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                fab.setVisibility(View.VISIBLE);
                fab.setClickable(true);
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {

            }
        });
        fab.setEnabled(true);
        fab.startAnimation(slideUp);
    }

    /**
     * Plays the shrink animation. The FAB becomes gone, disabled and not clickable only when the
     * animation ends.
     */
    private void hideFab() {
        Animation slideDown = AnimationUtils.loadAnimation(getContext(), R.anim.shrink_fab);
        slideDown.setFillAfter(true);
        slideDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {

            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                fab.setVisibility(View.GONE);
                fab.setEnabled(false);
                fab.setClickable(false);
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {

            }
        });
        fab.startAnimation(slideDown);
    }

    private void showPanel() {
        // Acts only when actionMode is active and the panel is hidden. panelShown flips before the
        // animation, so repeated calls during it do nothing.
        if (actionMode != null && actionMode.isActive()) {
            if (!panelShown) {
                panelShown = true;
                Animation slideUp = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up_panel);
                slideUp.setFillAfter(true);
                slideUp.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(final Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(final Animation animation) {
                        // Resetting the offset here means the next ±50 threshold is measured from
                        // the point where the panel settled.
                        scrollOffset = 0;
                        bottomPanel.setVisibility(View.VISIBLE);
                        Log.d("scrollshowanimationend", String.valueOf(scrollOffset));
                        // The spinner tutorial shows until the user clicks or dismisses it. Either
                        // action sets the "SpinnerTutorial" flag, and commit writes that flag
                        // synchronously.
                        if (!preferences.getBoolean("SpinnerTutorial", false)) {
                            TapTargetView.showFor(getActivity(), TapTarget.forView(spinnerStub, "Wallpaper Modes", "You can choose from different modes to generate variety of wallpapers")
                                    .dimColor(android.R.color.transparent)
                                    .outerCircleColor(R.color.colorAccent)
                                    .drawShadow(true)
                                    .targetCircleColor(R.color.rippleColor1)
                                    .textColor(android.R.color.white)
                                    .cancelable(true), new TapTargetView.Listener() {
                                @Override
                                public void onTargetDismissed(final TapTargetView tapTargetView, final boolean targetClicked) {
                                    super.onTargetDismissed(tapTargetView, targetClicked);
                                    preferencesEditor.putBoolean("SpinnerTutorial", true).commit();
                                }

                                @Override
                                public void onTargetCancel(final TapTargetView tapTargetView) {
                                    super.onTargetClick(tapTargetView);
                                    tapTargetView.dismiss(true);
                                }

                                @Override
                                public void onTargetClick(final TapTargetView tapTargetView) {
                                    super.onTargetClick(tapTargetView);
                                    preferencesEditor.putBoolean("SpinnerTutorial", true).commit();
                                    // A click on the tutorial target also opens the spinner's
                                    // dropdown.
                                    if (modeSpinner != null) {
                                        modeSpinner.expand();
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onAnimationRepeat(final Animation animation) {

                    }
                });
                // The spinner becomes usable as soon as the slide starts, while the panel itself
                // stays unclickable.
                modeSpinner.setEnabled(true);
                modeSpinner.setClickable(true);
                bottomPanel.setClickable(false);
                bottomPanel.startAnimation(slideUp);
            }
        }
    }

    private void hidePanel() {
        // Mirrors showPanel: this needs actionMode active and the panel shown.
        if (actionMode != null && actionMode.isActive()) {
            if (panelShown) {
                panelShown = false;
                Animation slideDown = AnimationUtils.loadAnimation(getContext(), R.anim.slide_down_panel);
                slideDown.setFillAfter(true);
                slideDown.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(final Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(final Animation animation) {
                        // The panel becomes gone and the spinner disabled only after the slide
                        // ends. Clicks on the spinner were already blocked when the slide began.
                        scrollOffset = 0;
                        bottomPanel.setVisibility(View.GONE);
                        modeSpinner.setEnabled(false);
                        Log.d("scrollhideanimationend", String.valueOf(scrollOffset));
                    }

                    @Override
                    public void onAnimationRepeat(final Animation animation) {

                    }
                });
                modeSpinner.setClickable(false);
                bottomPanel.setClickable(false);
                bottomPanel.startAnimation(slideDown);
            }
        }
    }

    /**
     * Serializes the whole list as JSON and commits it synchronously. It is called after each
     * seed, add, delete and undo.
     */
    private void saveColors(final ArrayList<String> colorList) {
        Gson gson = new Gson();
        final String json = gson.toJson(colorList);
        preferencesEditor.putString(KEY_COLORS_LIST, json);
        preferencesEditor.commit();
    }

    /* Type token for the stored list of hex color codes */
    private static final class ColorListTypeToken extends TypeToken<ArrayList<String>> {
        ColorListTypeToken() {
        }
    }
}
