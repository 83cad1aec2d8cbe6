/*
 * Shows a construction panel as a screen: a list of parameters, an optional list of main
 * parameters, an optional row of category icons, an optional graphic and an on-screen keypad.
 * setScreenArgs must run before onCreateView, because it stores the panel and builds the adapters
 * that the view later attaches. Keypad clicks go through handleKeyboardAction, which either moves
 * the selection through selectParameter or passes the key label to the panel. The panel's change
 * callbacks then refresh the adapters. The selection is held in selectedParameter,
 * selectedMainParameter and selectedItemView, whose tag supplies the category filter used to fetch
 * items. A main-thread Handler delays inserting the graphic and recomputing the scroll margins;
 * onDestroyView cancels those posts.
 */
package app.parameters.list;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calc.engine.DarkModeChecker;
import app.calc.engine.PaintFactory;
import core.engine.ValueType;
import core.engine.construction.CategoryItem;
import core.engine.construction.CategoryTag;
import core.engine.construction.ConstructionListener;
import app.core.view.ConstructionPanel;
import app.core.view.VisualizationClickListener;
import app.core.hint.ItemListSource;
import app.core.presentation.Item;
import app.core.presentation.Status;
import c.b.keypad.DefaultKeyLayoutFactory;
import c.b.keypad.KeyLayout;
import app.search.SearchEntry;
import app.calc.engine.widget.ConstructionWidget;
import util.Strings;

import screens.FragmentType;
import screens.Screen;
import screens.ScreenFactory;
import app.favorites.FavoriteStore;
import app.formulas.FormulaFactory;
import app.formulas.FormulaItem;
import app.screens.keyboard.KeyboardAdapter;
import app.screens.premium.PremiumState;
import app.screens.solution.SolutionBuilder;
import app.geometry5.SolutionState;
import app.screens.tutorial.TutorialSettings;

import main.common.mathlab.pro.R;

import nan.ApplicationBase.BaseFragment;
import nan.ApplicationBase.ItemListener;
import nan.ApplicationBase.ScreenArgs;
import nan.ApplicationBase.TutorialFrameLayout;
import nan.mathstudio.step.AppConfig;
import nan.mathstudio.step.util.AppRestarter;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnMenuItemClickListener so that both menu items added in onCreateOptionsMenu send
 * their clicks to onMenuItemClick on this fragment.
 */
public class PresentationFragment extends BaseFragment implements MenuItem.OnMenuItemClickListener {

    ImageView zoomButton;
    ImageView keyboardShowButton;
    LinearLayout graphicLayout;
    LinearLayout keyboardShowLayout;
    LinearLayout parametersLayout;
    private SearchEntry calculation;
    private Button startButton;
    private ParameterListAdapter parameterAdapter;
    /**
     * Taken from the panel's model in setScreenArgs. It stays false when the args are not
     * PresentationArgs or the panel or its model is null. It chooses between the main-parameter
     * layout and the plain parameter list throughout the class.
     */
    private boolean mainParametersEnabled;

    /**
     * Copies the panel and calculation from the args, builds both adapters and wires the panel's
     * callbacks. If the args are not PresentationArgs, presentation keeps whatever value it had
     * before, and the getItems call below runs on it.
     */
    @Override
    public void setScreenArgs(ScreenArgs args) {
        super.setScreenArgs(args);

        if (args instanceof PresentationArgs) {
            PresentationArgs solutionArgs = (PresentationArgs) args;
            presentation = solutionArgs.getPanel();
            calculation = solutionArgs.getCalculation();

            if (presentation!=null && presentation.getModel()!=null) {

                mainParametersEnabled = presentation.getModel().hasMainParameters();

            }
        }

        title = args.getTitle();

        // A null filter asks the panel for items without a category filter. selectParameter and
        // handleKeyboardAction use the same null when no category icon is selected.
        ArrayList<Item> parameters = presentation.getItems(null);
        parameterAdapter = new ParameterListAdapter(parameters);

        // The main adapter is created only in main-parameter mode; otherwise the field stays null.
        if (isMainParametersEnabled()) {
            mainParameterAdapter = new MainParameterAdapter(presentation.getMainItems());
            mainParameterAdapter.setEnabled(true);
            // A click selects a main item. A long click ignores the position and opens a solution
            // for the whole model.
            mainParameterAdapter.setItemListener(new ItemListener() {
                @Override
                public void onItemClick(int position, View view) {
                    onMainParameterClick(position);
                }

                @Override
                public void onItemLongClick(int position, View view) {
                    openMainSolution(position);
                }

                @Override
                public void onItemBound(int position, View view) {

                }
            });
        }

        // Rows accept input only when the panel reports a solution. Both a click and a long click
        // select the row and then try to open its solution.
        parameterAdapter.setEnabled(presentation.hasSolution());
        parameterAdapter.setItemListener(new ItemListener() {
            @Override
            public void onItemClick(int position, View view) {
                onParameterSelected(position);
            }

            @Override
            public void onItemLongClick(int position, View view) {
                onParameterSelected(position);
            }

            @Override
            public void onItemBound(int position, View view) {
            }
        });

        // The panel reports edits through these callbacks, and each one redraws a whole list
        // rather than single rows.
        presentation.setConstructionListener(new ConstructionListener() {
            @Override
            public void onItemsChanged(List<Integer> parents) {
                parameterAdapter.notifyDataSetChanged();
            }

            @Override
            public void onMainItemsChanged() {
                mainParameterAdapter.notifyDataSetChanged();
            }
        });
        // Tapping a parameter in the visualization opens its solution directly. It passes -1 as
        // the clicked y and null solution data, unlike openSolution, which passes the panel's
        // clicked y and solution data.
        presentation.setOnVisualizationClickListener(new VisualizationClickListener() {
            @Override
            public void onVisualizationClick(int parameterIndex) {
                ConstructionWidget constructionWidget = SolutionBuilder.build(activityRef.get(), -1, presentation.getModel(), getContext(), parameterIndex, null);

                SolutionState state = new SolutionState(activityRef.get(), "", constructionWidget);
                openScreen(ScreenFactory.create(Screen.Solution, state));

            }
        });


    }

    /**
     * Marks the screen type, turns off restoring and requests an options menu, so
     * onCreateOptionsMenu is called.
     */
    public PresentationFragment() {
        super();
        screen = Screen.Presentation;
        fragmentType = FragmentType.PreviewFragment;
        restorable = false;
        setHasOptionsMenu(true);
    }

    /**
     * Row indexes in the filtered parameter list and in the main list; -1 means nothing is
     * selected in that list. selectParameter normally leaves one of them at -1. For example,
     * selectParameter(-1, 0) selects main item 0 and clears the regular selection.
     */
    private int selectedParameter = -1;
    private int selectedMainParameter = -1;

    /**
     * Builds one clickable category icon with an 8 dp padding converted to pixels and the theme's
     * selectable background. The icon carries its category as the view tag, and selectParameter,
     * selectCategory and handleKeyboardAction later read that tag back as the filter id.
     */
    private void addCategoryButton(final CategoryItem category) {
        ImageView imageView = new ImageView(getContext());

        imageView.setImageResource(category.getIconResource());
        imageView.setTag(category);


        TypedValue outValue = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getContext().getResources().getDisplayMetrics());
        imageView.setPadding(padding, padding, padding, padding);
        imageView.setBackgroundResource(outValue.resourceId);
        imageView.setClickable(true);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCategory(v);
            }
        });

        // The category with a null id starts selected and gets the accent tint. In the dark theme
        // the other icons get the dark text color; in the light theme they keep their own colors.
        if (category.getId() == null) {
            selectedItemView = imageView;
            imageView.setColorFilter(AppConfig.isDarkTheme().booleanValue() ? ContextCompat.getColor(getContext(), R.color.colorAccentDark) : ContextCompat.getColor(getContext(), R.color.colorAccent));

        } else {
            if (AppConfig.isDarkTheme()) {
                imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.textColorDark));
            }
        }

        // Inserting at index 0 puts each new icon before the previous ones. For categories A, B, C
        // the row reads C, B, A.
        categoryLayout.addView(imageView, 0);
    }

    /**
     * Shows the category row and adds an icon only for the categories that report themselves
     * visible.
     */
    private void addCategoryButtons() {
        categoryLayout.setVisibility(View.VISIBLE);
        for (CategoryItem category : presentation.getCategories()) {
            if (category.isVisible()) {
                addCategoryButton(category);
            }
        }
    }

    /**
     * The highlighted category icon. Its tag is the current filter, and it stays null when no
     * category with a null id was added.
     */
    ImageView selectedItemView = null;

    /**
     * A fixed graphic is inserted at once. Any other graphic is inserted 300 ms later at alpha 0
     * and faded in over 200 ms. The delay runs through the handler, so onDestroyView cancels it if
     * the view goes away first.
     */
    private void showGraphic() {
        if (presentation.getGraphicView()!=null) {

            if (presentation.isFixedGraphic()) {
                graphicLayout.addView(presentation.getGraphicView(), 0);

            } else {

                final Runnable r = new Runnable() {
                    public void run() {

                        presentation.getGraphicView().setAlpha(0.0f);
                        graphicLayout.addView(presentation.getGraphicView(), 0);
                        presentation.getGraphicView().animate().alpha(1f).setDuration(200).start();

                    }
                };

                handler.postDelayed(r, 300);

            }

        }
    }

    /**
     * Moves the highlight from the previous icon to the clicked one. Clicking the current icon
     * does nothing. Then the adapter gets that category's items. It relies on selectedItemView
     * already being set, since that icon's tint is reset here.
     */
    private void selectCategory(View v) {

        ImageView clickedImage = (ImageView) v;
        if (clickedImage == selectedItemView) {
            return;
        }

        clickedImage.setColorFilter(AppConfig.isDarkTheme().booleanValue() ? ContextCompat.getColor(getContext(), R.color.colorAccentDark) : ContextCompat.getColor(getContext(), R.color.colorAccent));

        if (AppConfig.isDarkTheme()) {

            int color = ContextCompat.getColor(getContext(), R.color.textColorDark);
            selectedItemView.setColorFilter(color);

        } else {
            selectedItemView.setColorFilter(null);

        }
        selectedItemView = clickedImage;
        CategoryTag category = (CategoryTag) clickedImage.getTag();
        // Swaps the adapter's data for the category's items. From here on, the row indexes in
        // selectedParameter refer to this filtered list.
        parameterAdapter.setItems(presentation.getItems(category.getId()));

        // if no parameter is selected, select first parameter
        if (!presentation.hasSelectedItem(category.getId()) && presentation.getItems(category.getId()).size() > 0) {
            selectParameter(0, -1);
        }
    }


    /**
     * Built in onCreateView. Only key set 1 is used, both to fill the keypad adapter and to turn a
     * clicked position back into a key label.
     */
    KeyLayout keyboardItems;

    /**
     * Turns a keypad grid position into its label. The labels show_solution, hide, down, up and
     * deleteAll act as commands, and any other non-empty label is passed to the panel as input. It
     * returns early when key set 1 is missing.
     */
    private void handleKeyboardAction(int action) {

        if (keyboardItems.getKeys(1) == null) {
            return;
        }

        if (keyboardItems.getKeys(1).size() < action) {
            return;
        }

        if (action == -1) {
            return;
        }

        String keyboardKeyName = keyboardItems.getKeys(1).get(action).getLabel();
        Integer filter = null;

        if (selectedItemView != null) {
            CategoryTag category = (CategoryTag) selectedItemView.getTag();
            filter = category.getId();
        }

        // Keys with an empty label do nothing.
        if (keyboardKeyName.equals("")) {
            return;
        }

        // This test stands apart from the else-if chain below, so a show_solution label also
        // reaches the final branch and is passed to enterKey.
        if (keyboardKeyName.equals("show_solution")) {
            openSolution();
        }

        // Hides the keypad grid and shows the bar that brings it back. The margin is recomputed at
        // once, so the scroll view regains the keypad's height.
        if (keyboardKeyName.equals("hide")) {
            keyboardShowLayout.setVisibility(View.VISIBLE);
            keyboardList.setVisibility(View.GONE);
            updateScrollMargin();
        } else if (keyboardKeyName.equals("down")) {
            if (selectedParameter < presentation.getItems(filter).size() - 1) {

                selectParameter(selectedParameter + 1, -1);

                if (selectedParameter != -1) {
                    // In main-parameter mode the regular list starts hidden; toggleKeyboard
                    // reveals it when the selection moves into it.
                    if (isMainParametersEnabled() && !keyboardVisible) {
                        toggleKeyboard();
                    }

                    // getChildAt returns null for a row that is not laid out. In that case the
                    // scroll is skipped. Otherwise the target is the list's offset plus the row's
                    // offset inside the scroll view.
                    if (parameterList.getChildAt(selectedParameter)!=null) {
                        float scroll = parameterList.getY() + parameterList.getChildAt(selectedParameter).getY();
                        scrollView.smoothScrollTo(0, (int) scroll);

                    }
                }

            }


        } else if (keyboardKeyName.equals("up")) {

            // Moves up one row. From row 0, in main-parameter mode, the selection moves to main
            // item 0 and the view scrolls to the top. Without main parameters, row 0 stays
            // selected.
            if (selectedParameter > 0) {
                selectParameter(selectedParameter - 1, -1);
                float scroll = parameterList.getY() + parameterList.getChildAt(selectedParameter).getY();
                scrollView.smoothScrollTo(0, (int) scroll);

            } else if (selectedParameter == 0 && isMainParametersEnabled()) {

                selectParameter(-1, 0);

                scrollView.smoothScrollTo(0, 0
                );
            }
        } else if (keyboardKeyName.equals("deleteAll")) {
            presentation.clearAll();
            parameterAdapter.notifyDataSetChanged();

            if (isMainParametersEnabled()) {
                mainParameterAdapter.notifyDataSetChanged();
                selectParameter(-1, 0);
            } else {
                selectParameter(0, -1);
            }

            scrollView.smoothScrollTo(0, 0
            );

        } else {
            // Sends the key to the panel and redraws the selected row. When no main item is
            // selected, the entry can still change main rows, so the whole main list is redrawn.
            presentation.enterKey(keyboardKeyName);
            parameterAdapter.notifyItemChanged(selectedParameter);

            if (isMainParametersEnabled()) {
                if (selectedMainParameter!=-1) {
                    mainParameterAdapter.notifyItemChanged(selectedMainParameter);
                } else { // if no main parameter is selected, we have to refresh whole list here
                    mainParameterAdapter.notifyDataSetChanged();
                }
            }

        }
    }

    private void onMainParameterClick(int position) {
        selectParameter(-1, position);
    }

    /**
     * The position is not used. The solution is built with parameter index -1, clicked y -1 and no
     * solution data.
     */
    private void openMainSolution(int position) {
        ConstructionWidget constructionWidget = SolutionBuilder.build(activityRef.get(), -1, presentation.getModel(), getContext(), -1, null);

        SolutionState state = new SolutionState(activityRef.get(), "", constructionWidget);
        openScreen(ScreenFactory.create(Screen.Solution, state));
    }

    /**
     * Used for both a click and a long click on a regular row: the row is selected first, so
     * openSolution builds for that item.
     */
    private void onParameterSelected(int position) {
        selectParameter(position, -1);
        openSolution();

    }

    /**
     * Opens a solution only when the panel is calculated and has one. The clicked y is -1 when
     * there is no graphic. The solution is built from the selected item's index and the panel's
     * solution data.
     */
    private void openSolution() {
        if (presentation.getStatus() == Status.Calculated && presentation.hasSolution()) {
            int yClicked = presentation.getGraphicView() == null ? -1 : presentation.getClickedY();

            ConstructionWidget constructionWidget = SolutionBuilder.build(activityRef.get(), yClicked, presentation.getModel(), getContext(), presentation.getSelectedItem().getIndex(), presentation.getSolutionData());

            SolutionState state = new SolutionState(activityRef.get(), "", constructionWidget);


            // only calculated items can be shown in solution
            if (AppConfig.countAndCheck(getContext())) {
                PremiumState.notifyUsage();
            }
            openScreen(ScreenFactory.create(Screen.Solution, state));
        }
    }

    /**
     * In the interactive layout, flipping the flag only changes the scroll view's top margin. In
     * the other layout, the container and its first child follow the current flag before it flips.
     * Because the flag starts false, the first click hides the graphic and the second click shows
     * it and sets the zoom-out icon.
     */
    private void toggleGraphic(View v) {

        if (interactive) {
            graphicVisible = !graphicVisible;
            updateScrollMargin();
        } else {

            if (graphicVisible) {
                graphicLayout.setVisibility(View.VISIBLE);
                graphicLayout.getChildAt(0).setVisibility(View.VISIBLE);
                zoomButton.setImageResource(R.drawable.zoom_out);
            } else {
                graphicLayout.setVisibility(View.GONE);
                graphicLayout.getChildAt(0).setVisibility(View.GONE);

            }

            graphicVisible = !graphicVisible;
        }


    }

    private int keyboardHeight;
    /**
     * Chooses the layout in onCreateView and the behavior of toggleGraphic and updateScrollMargin,
     * so it has to be set before the view is created.
     */
    boolean interactive = false;

    /**
     * measure(0, 0) uses an UNSPECIFIED spec, which gives the keypad its natural height. That
     * height becomes the bottom margin, so the list ends above the keypad. In the interactive
     * layout with graphicVisible false, the graphic's height becomes the top margin. The new
     * RelativeLayout params replace the scroll view's existing ones.
     */
    private void updateScrollMargin() {
        keyboardLayout.measure(0, 0);
        keyboardHeight = keyboardLayout.getMeasuredHeight();

        int marginTop = 0;

        if (interactive && !graphicVisible) {
            graphicLayout.measure(0, 0);
            marginTop = graphicLayout.getMeasuredHeight();
        }

        RelativeLayout.LayoutParams paramsScroll = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        paramsScroll.setMargins(0, marginTop, 0, keyboardHeight);
        scrollView.setLayoutParams(paramsScroll);
    }

    /**
     * Used after the keypad is shown; the margin is measured 300 ms later instead of at once.
     */
    private void scheduleScrollUpdate() {
        postScrollUpdate(300);
    }

    /**
     * Posts through the shared handler, so onDestroyView drops the update if it has not run yet.
     */
    private void postScrollUpdate(int duration) {
        final Runnable r = new Runnable() {
            public void run() {
                updateScrollMargin();
            }
        };

        handler.postDelayed(r, duration);


    }

    /**
     * Mirrors whether the keypad adapter is disabled, so setEnabled is called only when that state
     * changes.
     */
    boolean keyboardLocked = false;
    KeyboardAdapter keyboardAdapter;

    /**
     * Selects a row in the filtered list when mainParameterPosition is -1, and otherwise a main
     * item. Rows for both the old and the new selection are redrawn so their highlight changes.
     * Example: going from row 2 to main item 0 redraws row 2 and main row 0, then stores -1 and 0.
     */
    private void selectParameter(int position, int mainParameterPosition) {

        Integer filter = null;

        if (selectedItemView != null) {
            CategoryTag category = (CategoryTag) selectedItemView.getTag();
            filter = category.getId();
        }

        try {
            if (mainParameterPosition==-1) {

                presentation.setSelectedItem(presentation.getItems(filter).get(position));

            } else {
                presentation.setSelectedItem(presentation.getMainItems().get(mainParameterPosition));

            }

        } catch(IndexOutOfBoundsException e) {

        }


        if (selectedParameter != -1) {
            parameterAdapter.notifyItemChanged(selectedParameter);
        }

        if (isMainParametersEnabled()) {
            if (selectedMainParameter != -1) {
                mainParameterAdapter.notifyItemChanged(selectedMainParameter);
            }
        }

        if (position != -1) {
            parameterAdapter.notifyItemChanged(position);
        }

        if (isMainParametersEnabled()) {
            if (mainParameterPosition != -1) {
                mainParameterAdapter.notifyItemChanged(mainParameterPosition);
            }
        }


        selectedParameter = position;
        selectedMainParameter = mainParameterPosition;

        // disable keypad if item is valid and not editing
        if ((presentation.getStatus() == Status.Calculated && !presentation.getSelectedItem().isEditing()) || presentation.getStatus()==Status.ReadOnly) {

            // only disable once
            if (!keyboardLocked) {
                keyboardLocked = true;
                keyboardAdapter.setEnabled(false);

            }
        } else {

            // only enable once
            if (keyboardLocked) {
                keyboardLocked = false;
                keyboardAdapter.setEnabled(true);
            }

        }

        // In main-parameter mode, variable keys are on only while a main item is selected.
        // Otherwise they follow whether the selected item is of type Function.
        if (isMainParametersEnabled()) {
            keyboardAdapter.setVariableKeysEnabled(selectedMainParameter!=-1);
        } else {
            keyboardAdapter.setVariableKeysEnabled(presentation.getSelectedItem().getType()== ValueType.Function);

        }

    }

    boolean graphicVisible = false;

    /**
     * Set in setScreenArgs. Most methods here read it without a null check, and onCreateView
     * requests an app restart when it is null.
     */
    ConstructionPanel presentation;


    /**
     * Shows the keypad grid, hides the bar that brings it back, and schedules a margin update.
     */
    private void showKeyboard(View v) {
        keyboardList.setVisibility(View.VISIBLE);
        keyboardShowLayout.setVisibility(View.GONE);
        scheduleScrollUpdate();
    }

    private Button endButton;
    private ImageView showHideButton;
    private LinearLayout mainParametersLayout;
    private RecyclerView mainParameterList;

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

    }

    /** The panel's graphic outlives this view (Back from Solution builds a new one): let it go. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the pending graphic fade-in and margin updates, which would otherwise run against
        // views of the destroyed layout.
        handler.removeCallbacksAndMessages(null);
        graphicLayout.removeAllViews();
    }

    /**
     * Item 1 toggles the calculation's favorite state: it swaps the icon to match and shows a
     * translated toast. Any other item opens the formulas screen for the panel's model, with the
     * same usage count as openSolution. It returns false.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId()==1) {

            if (FavoriteStore.isFavorite(activityRef.get(), calculation.getId())) {
                FavoriteStore.removeFavorite(activityRef.get(), calculation.getId(), getContext());
                item.setIcon(R.drawable.favorite_off);
                Toast.makeText(getContext(), Strings.translate("Usuni\u0119to z ulubionych"), Toast.LENGTH_SHORT).show();
            } else {
                FavoriteStore.addFavorite(activityRef.get(), calculation.getId(), getContext());
                item.setIcon(R.drawable.favorite_on);
                Toast.makeText(getContext(), Strings.translate("Dodano do ulubionych"), Toast.LENGTH_SHORT).show();
            }

        } else {

            ItemListSource formulasSource = FormulaFactory.create(activityRef.get(), presentation.getModel());

            FormulaItem formulaItem = new FormulaItem(activityRef.get(), "", formulasSource);

            if (AppConfig.countAndCheck(getContext())) {
                PremiumState.notifyUsage();
            }
            openScreen(ScreenFactory.create(Screen.Formulas, formulaItem));
        
        }

        return false;
    }

    /**
     * Clearing first keeps repeated calls from adding duplicate items. The favorite item is always
     * added, and its icon shows the stored state. The formulas item is added only when the panel
     * has formulas.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();

        MenuItem item = menu.add(1, 1, 1, Strings.translate("Ulubione"));
        if (FavoriteStore.isFavorite(activityRef.get(), calculation.getId())) {
            item.setIcon(R.drawable.favorite_on);
        } else {
            item.setIcon(R.drawable.favorite_off);
        }
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setOnMenuItemClickListener(this);

        if (presentation.hasFormulas()) {
            MenuItem item2 = menu.add(1, 2, 1, Strings.translate("Wzory"));
            item2.setIcon(R.drawable.formulas);
            item2.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            item2.setOnMenuItemClickListener(this);

        }

    }


    /**
     * Needs setScreenArgs to have run, because it attaches parameterAdapter and
     * mainParameterAdapter and reads the panel everywhere. The interactive flag chooses between
     * two layouts.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        super.onCreateView(inflater, parent, savedInstanceState);// invoke the superclass to do its things

        View v = inflater.inflate(interactive ? R.layout.presentation_fragment_interactive : R.layout.presentation_fragment, null);

        zoomButton = (ImageView) v.findViewById(R.id.zoom_in_out);
        keyboardShowButton = (ImageView) v.findViewById(R.id.keyboard_show);

        tutorialStub = (ViewStub) v.findViewById(R.id.tutorial_stub);


        // Requests an app restart when the layout lacks the zoom button or no panel was set. The
        // method keeps running after that call.
        if (zoomButton==null || presentation==null) {
            AppRestarter.restartApp(getContext());
        }

        // The zoom button appears only for a graphic the panel marks zoomable.
        zoomButton.setVisibility((presentation.getGraphicView() != null && presentation.isZoomable()) ? View.VISIBLE : View.GONE);
        zoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleGraphic(v);
            }
        });

        parametersLayout = (LinearLayout) v.findViewById(R.id.parameters_layout);
        mainParametersLayout = (LinearLayout) v.findViewById(R.id.main_parameters);

        if (DarkModeChecker.isDarkMode()) {
            mainParametersLayout.setBackgroundResource(R.color.colorRowNormalPresentationDark);
        } else {
            mainParametersLayout.setBackgroundResource(R.color.colorRowNormalPresentation);
        }

        parametersLabel = (TextView) v.findViewById(R.id.parameters_label);
        showHideButton = (ImageView) v.findViewById(R.id.show_hide_parameters);



        graphicLayout = (LinearLayout) v.findViewById(R.id.graphic_layout);
        scrollView = (NestedScrollView) v.findViewById(R.id.scrollview);
        keyboardLayout = (LinearLayout) v.findViewById(R.id.keyboard_layout);
        keyboardShowLayout = (LinearLayout) v.findViewById(R.id.keyboard_show_layout);
        keyboardShowButton = (ImageView) v.findViewById(R.id.keyboard_show);
        keyboardShowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showKeyboard(view);

            }
        });


        categoryLayout = (LinearLayout) v.findViewById(R.id.category_layout);
        categoryLayout.setVisibility(presentation.hasCategories() ? View.VISIBLE : View.GONE);

        if (presentation.hasCategories()) {
            addCategoryButtons();

        }

        // A non-fixed graphic gets a quarter of the screen's height; on a 2000 px tall screen that
        // is 500 px. The params class matches the parent of each layout. A fixed graphic keeps its
        // layout size, and with no graphic the container is hidden.
        if (presentation.getGraphicView()!=null) {

            if (!presentation.isFixedGraphic()) {

                if (interactive) {
                    RelativeLayout.LayoutParams graphicLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (PaintFactory.getDisplayMetrics().heightPixels / 4f));
                    graphicLayout.setLayoutParams(graphicLayoutParams);
                } else {
                    LinearLayout.LayoutParams graphicLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (PaintFactory.getDisplayMetrics().heightPixels / 4f));
                    graphicLayout.setLayoutParams(graphicLayoutParams);
                }


            }

        } else {
            graphicLayout.setVisibility(View.GONE);
        }


        final LinearLayout subMenuLayout = (LinearLayout) v.findViewById(R.id.main_layout);





        parameterList = (RecyclerView) v.findViewById(R.id.parameter_list);

        // Nested scrolling is off, so the surrounding NestedScrollView does the scrolling. The
        // null item animator lets notifyItemChanged redraw a row without a change animation.
        parameterList.setHasFixedSize(false);
        parameterList.setNestedScrollingEnabled(false);

        // use a linear layout manager
        LinearLayoutManager parameterListLayoutManager = new LinearLayoutManager(getContext());
        parameterList.setLayoutManager(parameterListLayoutManager);
        parameterList.setItemAnimator(null);
        parameterList.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));


        parameterList.setAdapter(parameterAdapter);

        if (isMainParametersEnabled()) {

            mainParameterList = (RecyclerView) v.findViewById(R.id.main_parameter_list);

            mainParameterList.setHasFixedSize(false);
            mainParameterList.setNestedScrollingEnabled(false);

            // use a linear layout manager
            LinearLayoutManager mainParameterListLayoutManager = new LinearLayoutManager(getContext());
            mainParameterList.setLayoutManager(mainParameterListLayoutManager);
            mainParameterList.setItemAnimator(null);

            mainParameterList.setAdapter(mainParameterAdapter);

            // With no regular parameters, the parameter section is hidden and the main list fills
            // the space. Otherwise the main list gets row dividers.
            if (parameterAdapter.getItemCount() == 0) {

                parametersLayout.setVisibility(View.GONE);

                LinearLayout.LayoutParams mainParameterListLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                mainParameterList.setLayoutParams(mainParameterListLayoutParams);
                mainParametersLayout.setLayoutParams(mainParameterListLayoutParams);

            } else {
                mainParameterList.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

            }
        }

        showGraphic();

        keyboardList = (RecyclerView) v.findViewById(R.id.keyboard_list);


        // Passed to the key layout factory so that the layout depends on whether any regular
        // parameters exist.
        boolean showParametersButton = parameterAdapter.getItemCount() > 0;

        keyboardItems = new DefaultKeyLayoutFactory().createLayout(presentation.getModel().getKeyboardMode(), presentation.getModel().getKeyboardOptions(), showParametersButton);

        // define an adapter
        keyboardAdapter = new KeyboardAdapter(keyboardItems.getKeys(1));
        keyboardAdapter.setItemListener(new ItemListener() {
            @Override
            public void onItemClick(int position, View view) {
                handleKeyboardAction(position);
            }

            @Override
            public void onItemLongClick(int position, View view) {

            }

            @Override
            public void onItemBound(int position, View view) {

            }
        });

        // The keypad is a seven-column grid. The tutorial's child indexes assume this grid.
        RecyclerView.LayoutManager keyboardMenuLayoutManager = new GridLayoutManager(getContext(), 7);

        keyboardList.setHasFixedSize(true);

        keyboardList.setLayoutManager(keyboardMenuLayoutManager);
        keyboardList.setAdapter(keyboardAdapter);

        // Measures the margins 600 ms after creation through the handler.
        postScrollUpdate(600);


        boolean tutorialEnabled = false;

        // The tutorial runs only when it is still pending and the screen is not in main-parameter
        // mode.
        if (TutorialSettings.isTutorialPending() && !mainParametersEnabled) {

            initTutorial();
            tutorialEnabled = true;

        }


        // Without a tutorial and without a graphic, the usage check runs and its result is not
        // used.
        if (!tutorialEnabled) {

            if (presentation.getGraphicView() == null) {

                AppConfig.countAndCheck(getContext());

            }
        }
        // In main-parameter mode the regular list starts hidden, the show/hide button toggles it,
        // and main item 0 starts selected with variable keys on. Otherwise row 0 starts selected
        // and the button is hidden.
        if (isMainParametersEnabled()) {
            parametersLabel.setText(Strings.translate("Dodatkowe opcje").toUpperCase());
            parameterList.setVisibility(View.GONE);
            showHideButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleKeyboard();
                }
            });

            selectedMainParameter = 0;
            keyboardAdapter.setVariableKeysEnabled(true);

        } else {
            parametersLabel.setText(Strings.translate("Parametry").toUpperCase());

            showHideButton.setVisibility(View.GONE);

            selectedParameter = 0;
        }

        return v;
    }

    /**
     * Toggles the regular parameter list, not the keypad. keyboardVisible records whether the list
     * is shown. keyboardVisible ^ true equals !keyboardVisible, so the up icon is set when the
     * list is about to appear.
     */
    private void toggleKeyboard() {
        parameterList.setVisibility(keyboardVisible ? View.GONE : View.VISIBLE);
        showHideButton.setImageResource((keyboardVisible ^ true) ? R.drawable.keyboard_up : R.drawable.keyboard_down);
        keyboardVisible = !keyboardVisible;
    }

    private boolean keyboardVisible;

    private boolean isMainParametersEnabled() {
        return mainParametersEnabled;
    }

    /**
     * Bound to the main looper, so the posted runnables run on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper()); // put Looper to use main thread

    /**
     * Inflates the tutorial overlay from its stub, which can be done once per stub. It sets the
     * translated texts and wires the buttons. Each of the three exit controls calls hideTutorial,
     * and the start button hides the intro and shows step 1.
     */
    private void initTutorial() {

        View stubInflated = tutorialStub.inflate();
        closeTutorialImage = (ImageView) stubInflated.findViewById(R.id.close_tutorial_image);

        tutorialStubLayout = (RelativeLayout) stubInflated.findViewById(R.id.tutorial_stub);


        tutorialFrame = (nan.ApplicationBase.TutorialFrameLayout) stubInflated.findViewById(R.id.tutorial_frame_layout);
        // A touch on the highlighted target advances the tutorial and returns false, so the touch
        // also reaches the view underneath. Any other touch is consumed.
        tutorialFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (tutorialFrame.isTouchOnTarget(event)) {
                    advanceTutorial();
                    return false;

                }

                return true;
            }

        });
        startTutorialLayout = (LinearLayout) stubInflated.findViewById(R.id.start_tutorial_layout);

        quickTutorialLabel = (TextView) stubInflated.findViewById(R.id.quick_tutorial_label);
        startButton = (Button) stubInflated.findViewById(R.id.start_button);
        noThanksButton = (Button) stubInflated.findViewById(R.id.no_thanks_button);

        endButton = (Button) stubInflated.findViewById(R.id.end_button);

        quickTutorialLabel.setText(Strings.translate("Szybki tutorial") + "?");
        startButton.setText(Strings.translate("Tak, poka\u017c"));
        noThanksButton.setText(Strings.translate("Nie, dzi\u0119kuj\u0119"));
        endButton.setText(Strings.translate("Zako\u0144cz tutorial"));


        noThanksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTutorial();

            }
        });

        closeTutorialImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                hideTutorial();

            }
        });

        endButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hideTutorial();

            }
        });


        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startTutorialLayout.setVisibility(View.GONE);
                closeTutorialImage.setVisibility(View.VISIBLE);
                advanceTutorial();

            }
        });

        getMainActivity().onTutorialShown();

    }

    /**
     * Step counter for advanceTutorial. It starts at 1 and rises by one per call through step 11,
     * when the tutorial does not end there.
     */
    private int tutorialStep = 1;

    // each step points at a keyboard key and highlights the parameter row
    private void advanceTutorial() {
        // Each pointer takes its x from one keypad child's column and its y from another child's
        // row, offset by the keypad layout. Half of child 8's size centers the pointer in a cell.
        // The highlight starts 12 scaled units in from the left and is 24 narrower than row 0. The
        // last argument tells the frame when the graphic has zero height.
        if (tutorialStep == 1) {
            float y = keyboardLayout.getY() + keyboardList.getChildAt(25).getY() + keyboardList.getChildAt(8).getHeight() / 2;
            float x = keyboardList.getChildAt(7).getX() + keyboardList.getChildAt(8).getWidth() / 2;
            tutorialFrame.showPointer(x, y, Strings.translate("Kliknij tutaj"));
            tutorialStep++;

            y = parameterList.getY() + graphicLayout.getHeight();
            float width = PaintFactory.applyScaleInt(12);
            tutorialFrame.highlightArea(width, y, parameterList.getChildAt(0).getWidth() - PaintFactory.applyScaleInt(24), parameterList.getChildAt(0).getHeight(), Strings.translate("Wybrany parametr"), graphicLayout.getHeight()==0);

        } else if (tutorialStep == 2) {

            float y = keyboardLayout.getY() + keyboardList.getChildAt(25).getY() + keyboardList.getChildAt(8).getHeight() / 2;
            float x = keyboardList.getChildAt(10).getX() + keyboardList.getChildAt(8).getWidth() / 2;
            tutorialFrame.showPointer(x, y, null);
            tutorialStep++;

            y = parameterList.getY() + graphicLayout.getHeight();
            float width = PaintFactory.applyScaleInt(12);
            tutorialFrame.highlightArea(width, y, parameterList.getChildAt(0).getWidth() - PaintFactory.applyScaleInt(24), parameterList.getChildAt(0).getHeight() + PaintFactory.applyScaleInt(9), null, graphicLayout.getHeight()==0);

        } else if (tutorialStep == 3) {

            float y = keyboardLayout.getY() + keyboardList.getChildAt(24).getY() + keyboardList.getChildAt(8).getHeight() / 2;
            float x = keyboardList.getChildAt(13).getX() + keyboardList.getChildAt(8).getWidth() / 2;
            tutorialFrame.showPointer(x, y, null);
            tutorialStep++;

            y = parameterList.getY() + graphicLayout.getHeight();
            float width = PaintFactory.applyScaleInt(12);
            tutorialFrame.highlightArea(width, y, parameterList.getChildAt(0).getWidth() - PaintFactory.applyScaleInt(24), parameterList.getChildAt(0).getHeight(), null, graphicLayout.getHeight()==0);

        } else if (tutorialStep == 4) {
            float y = keyboardLayout.getY() + keyboardList.getChildAt(8).getY() + keyboardList.getChildAt(8).getHeight() / 2;
            float x = keyboardList.getChildAt(12).getX() + keyboardList.getChildAt(8).getWidth() / 2;
            tutorialFrame.showPointer(x, y, null);

            // Row 0 is redrawn and laid out again before its height is read for the highlight.
            parameterAdapter.notifyItemChanged(0);
            parameterList.forceLayout();

            y = parameterList.getY() + graphicLayout.getHeight();
            float width = PaintFactory.applyScaleInt(12);
            tutorialFrame.highlightArea(width, y, parameterList.getChildAt(0).getWidth() - PaintFactory.applyScaleInt(24), parameterList.getChildAt(0).getHeight(), null, graphicLayout.getHeight()==0);

            tutorialStep++;

        } else if (tutorialStep == 5) {
            float y = keyboardLayout.getY() + keyboardList.getChildAt(33).getY() + keyboardList.getChildAt(8).getHeight() / 2;
            float x = keyboardList.getChildAt(7).getX() + keyboardList.getChildAt(8).getWidth() / 2;
            tutorialFrame.showPointer(x, y, null);

            parameterAdapter.notifyItemChanged(0);
            parameterList.forceLayout();

            y = parameterList.getY() + graphicLayout.getHeight();
            float width = PaintFactory.applyScaleInt(12);
            tutorialFrame.highlightArea(width, y, parameterList.getChildAt(0).getWidth() - PaintFactory.applyScaleInt(24), parameterList.getChildAt(0).getHeight(), null, graphicLayout.getHeight()==0);
            tutorialStep++;

        } else if (tutorialStep == 6) {

            float y = keyboardLayout.getY() + keyboardList.getChildAt(24).getY() + keyboardList.getChildAt(8).getHeight() / 2;
            float x = keyboardList.getChildAt(11).getX() + keyboardList.getChildAt(8).getWidth() / 2;
            tutorialFrame.showPointer(x, y, null);
            tutorialStep++;

            y = parameterList.getY() + graphicLayout.getHeight();
            float width = PaintFactory.applyScaleInt(12);
            tutorialFrame.highlightArea(width, y, parameterList.getChildAt(0).getWidth() - PaintFactory.applyScaleInt(24), parameterList.getChildAt(0).getHeight() + PaintFactory.applyScaleInt(15), null, graphicLayout.getHeight()==0);

        } else if (tutorialStep == 7) {

            float y = keyboardLayout.getY() + keyboardList.getChildAt(24).getY() + keyboardList.getChildAt(8).getHeight() / 2;
            float x = keyboardList.getChildAt(13).getX() + keyboardList.getChildAt(8).getWidth() / 2;
            tutorialFrame.showPointer(x, y, null);
            tutorialStep++;

            y = parameterList.getY() + graphicLayout.getHeight();
            float width = PaintFactory.applyScaleInt(12);
            tutorialFrame.highlightArea(width, y, parameterList.getChildAt(0).getWidth() - PaintFactory.applyScaleInt(24), parameterList.getChildAt(0).getHeight(), null, graphicLayout.getHeight()==0);

        } else if (tutorialStep == 8) {
            float y = keyboardLayout.getY() + keyboardList.getChildAt(15).getY() + keyboardList.getChildAt(8).getHeight() / 2;
            float x = keyboardList.getChildAt(10).getX() + keyboardList.getChildAt(8).getWidth() / 2;
            tutorialFrame.showPointer(x, y, null);
            tutorialStep++;

            y = parameterList.getY() + graphicLayout.getHeight();
            float width = PaintFactory.applyScaleInt(12);
            tutorialFrame.highlightArea(width, y, parameterList.getChildAt(0).getWidth() - PaintFactory.applyScaleInt(24), parameterList.getChildAt(0).getHeight(), null, graphicLayout.getHeight()==0);

        } else if (tutorialStep == 9) {

            float y = keyboardLayout.getY() + keyboardList.getChildAt(24).getY() + keyboardList.getChildAt(8).getHeight() / 2;
            float x = keyboardList.getChildAt(13).getX() + keyboardList.getChildAt(8).getWidth() / 2;
            tutorialFrame.showPointer(x, y, null);
            tutorialStep++;

            y = parameterList.getY() + graphicLayout.getHeight();
            float width = PaintFactory.applyScaleInt(12);
            tutorialFrame.highlightArea(width, y, parameterList.getChildAt(0).getWidth() - PaintFactory.applyScaleInt(24), parameterList.getChildAt(0).getHeight(), null, graphicLayout.getHeight()==0);

        } else if (tutorialStep == 10) {
            // Hides the pointer and highlights row 1, just below row 0. The hint depends on
            // whether item 1 is already calculated. This needs at least two items in the
            // unfiltered list.
            tutorialFrame.hidePointer();
            tutorialStep++;

            float  y = parameterList.getY() + graphicLayout.getHeight() + parameterList.getChildAt(0).getHeight();
            float width = PaintFactory.applyScaleInt(12);

            String buttonText = Strings.translate("Wybierz inny parametr");

            if (presentation.getItems(null).get(1).getState() == Status.Calculated) {
                buttonText = Strings.translate("Kliknij aby pokaza\u0107 rozwi\u0105zanie");

            }

            tutorialFrame.highlightAreaWithHint(width, y, parameterList.getChildAt(0).getWidth() - PaintFactory.applyScaleInt(24), parameterList.getChildAt(1).getHeight(), buttonText, graphicLayout.getHeight()==0, true);


        } else if (tutorialStep == 11) {

            // When item 1 is calculated, the tutorial ends here. Otherwise it goes to step 12 with
            // a final hint and shows the end button. Touches after step 12 match no branch and
            // change nothing.
            boolean gotoSolution = false;

            if (presentation.getItems(null).get(1).getState() == Status.Calculated) {
                gotoSolution = true;

            }

            if (gotoSolution) {
                hideTutorial();

            } else {
                tutorialStep++;


                float y = parameterList.getY() + graphicLayout.getHeight() + parameterList.getChildAt(0).getHeight();
                float width = PaintFactory.applyScaleInt(12);
                tutorialFrame.highlightAreaWithHint(width, y, parameterList.getChildAt(0).getWidth() - PaintFactory.applyScaleInt(24), parameterList.getChildAt(1).getHeight(), Strings.translate("Uzupełniaj dalej wartości"), graphicLayout.getHeight()==0, false);
                endButton.setVisibility(View.VISIBLE);

            }

        }
    }

    /**
     * Hides the overlay, notifies the activity and records through TutorialSettings that the
     * tutorial is done.
     */
    private void hideTutorial() {
        tutorialStubLayout.setVisibility(View.GONE);
        getMainActivity().onTutorialHidden();

        TutorialSettings.setTutorialDone(getContext());


    }

    private TextView quickTutorialLabel;
    private LinearLayout startTutorialLayout;
    private Button noThanksButton;

    nan.ApplicationBase.TutorialFrameLayout tutorialFrame;
    android.view.ViewStub tutorialStub;
    RelativeLayout tutorialStubLayout;
    ImageView closeTutorialImage;

    RecyclerView parameterList;
    private RecyclerView keyboardList;

    NestedScrollView scrollView;
    LinearLayout keyboardLayout;
    TextView parametersLabel;
    LinearLayout categoryLayout;

    /**
     * Null unless main-parameter mode was on when setScreenArgs ran.
     */
    private MainParameterAdapter mainParameterAdapter;
}
