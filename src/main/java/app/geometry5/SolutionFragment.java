/*
 * Shows one computed solution: a drawing at the top, an optional row of alternative options and
 * the list of solution steps. loadState takes the solution from the state and builds both
 * adapters, and onCreateView then wires them into the views, so loadState must run first. Picking
 * an option swaps the step list, tapping a highlighted step opens an overlay with its formula and
 * parameters, and the menu can open the related formulas screen. The drawing fades in after a
 * delay and is detached again when the view is destroyed.
 */
package app.geometry5;

import NaN.ExpressionPresentation.ExpressionPresentationView;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import screens.FragmentType;
import screens.Screen;
import screens.ScreenFactory;
import app.formulas.FormulaFactory;
import app.formulas.FormulaItem;
import app.screens.premium.PremiumState;
import app.screens.settings.SettingsHelper;
import app.calc.engine.DarkModeChecker;
import app.calc.engine.PaintFactory;
import app.calc.engine.TextStyle;
import app.core.hint.ItemListSource;
import app.core.presentation.Item;
import app.calc.engine.widget.ConstructionWidget;
import util.Strings;
import main.common.mathlab.pro.R;
import nan.ApplicationBase.BaseFragment;
import nan.ApplicationBase.FragmentState;
import nan.ApplicationBase.ItemClickListener;
import nan.mathstudio.step.AppConfig;

import java.util.List;

public class SolutionFragment extends BaseFragment implements MenuItem.OnMenuItemClickListener {
    /**
     * Its visibility doubles as the zoom state: GONE means the drawing fills the screen.
     */
    LinearLayout parametersLayout;
    LinearLayout graphicLayout;
    RelativeLayout formulaDetailView;
    RecyclerView parameterList;
    ConstructionWidget solution;
    ImageView zoomInOut;
    ViewStub detailStub;
    ExpressionPresentationView detailExpression;
    TextView detailDescription;
    RecyclerView detailParameterList;
    TextView detailParameterLabel;
    /**
     * True once the stub has been inflated; onCreateView resets it because each new layout brings
     * a fresh stub.
     */
    boolean detailLoaded;
    RecyclerView parameterOptionList;
    ParameterOptionAdapter optionAdapter;
    private SolutionLogAdapter stepAdapter;

    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Kept so that onDestroyView can cancel the delayed insert of the drawing if the view goes
     * away first.
     */
    private Runnable addGraphic;


    public SolutionFragment() {
        screen = Screen.Solution;
        fragmentType = FragmentType.PreviewFragment;

        isMainScreen = false;

        title = Strings.translate("Rozwiązanie");

        // Without this, onCreateOptionsMenu would not be called, so the formulas item would never
        // appear.
        setHasOptionsMenu(true);

    }


    private void showGraphicAnimated() {

        // With no drawing, nothing is posted and addGraphic stays null.
        if (solution.getGraphicView() != null) {
            addGraphic = new Runnable() {
                @Override
                public void run() {
                    // The drawing starts transparent and is inserted at index 0, ahead of any
                    // other children of the layout, then fades to full opacity over 200 ms.
                    solution.getGraphicView().setAlpha(0f);
                    graphicLayout.addView(solution.getGraphicView(), 0);
                    solution.getGraphicView().animate().alpha(1.0f).setDuration(200).start();
                }
            };

            // The insert runs 300 ms after this call, not during onCreateView itself.
            handler.postDelayed(addGraphic, 300);
        }
    }


    private void toggleGraphicZoom() {
        if (parametersLayout.getVisibility() == View.GONE) {
            // shrink graphic view and show the parameters

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (PaintFactory.getDisplayMetrics().heightPixels / solution.getHeightRatio()));

            graphicLayout.setLayoutParams(layoutParams);
            parametersLayout.setVisibility(View.VISIBLE);
            zoomInOut.setImageResource(R.drawable.zoom_out);

        } else {
            // hide the parameters and expand graphic view to full size
            parametersLayout.setVisibility(View.GONE);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            graphicLayout.setLayoutParams(layoutParams);
            zoomInOut.setImageResource(R.drawable.close);
        }
    }


    private void inflateDetailView() {

        // A ViewStub can be inflated only once, which is why showDetail checks detailLoaded first.
        View view = detailStub.inflate();

        formulaDetailView = view.findViewById(R.id.formula_detail_view);
        detailExpression = view.findViewById(R.id.detail_expression);

        detailDescription = view.findViewById(R.id.detail_description);
        detailDescription.setText(Strings.translate("Wzór"));

        detailParameterLabel = view.findViewById(R.id.detail_parameter_label);
        detailParameterLabel.setText(Strings.translate("Parametry"));

        detailParameterList = view.findViewById(R.id.detail_parameter_list);

        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        detailParameterList.setLayoutManager(llm);
        detailParameterList.setItemAnimator(null);

        // Tapping anywhere on the overlay hides it; the inflated views are kept for the next
        // detail.
        formulaDetailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                formulaDetailView.setVisibility(View.GONE);
            }
        });

        detailLoaded = true;
    }


    private void selectOption(int index) {

        optionAdapter.setSelected(index);

        // The solution finds steps by the option's own index, not by its position in the list; the
        // two may differ.
        int id = optionAdapter.getOptions().get(index).getIndex();
        List<Item> newSteps = solution.getStepsForOption(id);

        // Replacing the steps empties the previously shown list object in place (see
        // SolutionLogAdapter.setSteps).
        stepAdapter.setSteps(newSteps);
        solution.setSelectedOption(id);
    }


    private void onStepClicked(int position) {
        try {
            Item item = stepAdapter.getSteps().get(position);
            // Only highlighted steps open the overlay; the adapter marks these rows with a
            // background and a detail arrow.
            if (item.isHighlighted()) {
                showDetail(item);
            }
        } catch (ArrayIndexOutOfBoundsException ex) {

        }
    }


    private void showDetail(Item item) {

        if (!detailLoaded) {
            inflateDetailView();
        }

        formulaDetailView.setVisibility(View.VISIBLE);

        detailParameterList.setAdapter(stepAdapter);
        // The step's options are drawn as the formula, and its children fill the parameter list
        // through a new adapter on each call.
        detailExpression.setExpression(item.getOptions(), TextStyle.NormalBold);

        ParameterListAdapter adapter = new ParameterListAdapter(item.getChildren());
        detailParameterList.setAdapter(adapter);
    }


    @Override
    public void loadState(FragmentState state) {
        super.loadState(state);
        // Only a SolutionState carries a solution; the adapters below read it.
        if (state instanceof SolutionState)
            solution = ((SolutionState) state).getSolution();

        // The step adapter wraps the solution's step list directly. Clicks go to onStepClicked,
        // and long and double clicks are ignored.
        stepAdapter = new SolutionLogAdapter(solution.getSteps());
        stepAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                onStepClicked(position);
            }

            @Override
            public void onItemLongClick(int position, View v) {

            }

            @Override
            public void onItemDoubleClick(int position, View v) {

            }
        });

        List<Item> options = solution.getOptions();
        // A solution without options gets no option adapter, which onCreateView treats as a signal
        // to hide the option row.
        if (options != null) {

            optionAdapter = new ParameterOptionAdapter(options);

            // Selection starts on the first locked option, or on the first option if none is
            // locked: for [open, locked, locked] the selection is 1.
            int locked = 0;
            for (int i = 0; i < options.size(); i++)
                if (options.get(i).isLocked()) {
                    locked = i;
                    break;
                }

            optionAdapter.setSelected(locked);

            optionAdapter.setItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(int position, View v) {
                    selectOption(position);
                }

                @Override
                public void onItemLongClick(int position, View v) {

                }

                @Override
                public void onItemDoubleClick(int position, View v) {

                }
            });
        }
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The only item added has id 2, so any click from this menu opens the formulas screen.
        if (item.getItemId() != 1) {
            ItemListSource tree = FormulaFactory.create(fragmentState.getFragmentId(), solution.getFormulaSource());
            // Wraps the formula tree built from this fragment's id and the solution's formula
            // source.
            FormulaItem formulaItem = new FormulaItem(fragmentState.getFragmentId(), "", tree);

            // During an active trial, the premium state is refreshed before the formulas screen
            // opens.
            if (AppConfig.checkTrialActive(getContext()))
                PremiumState.refresh();

            openFragment(ScreenFactory.createFragment(Screen.Formulas, formulaItem));

        }
        return false;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Clearing drops items added by the base class or by an earlier call, so the formulas item
        // appears at most once.
        menu.clear();

        if (solution.hasFormulas() == false)
            return;

        // Group 1, id 2, order 1; onMenuItemClick tests the id.
        MenuItem item = menu.add(1, 2, 1, Strings.translate("Wzory"));
        item.setIcon(R.drawable.formulas);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        item.setOnMenuItemClickListener(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // The layout is inflated without a parent, so its root layout params are not applied here;
        // the fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.solution_fragment, null);

        // Each creation of this view counts as a launch toward the rating prompt.
        SettingsHelper.countLaunch(getContext());
        if (SettingsHelper.shouldAskForRating()) {
            // ask the user to rate the app after a short delay
            Runnable showRateDialog = new Runnable() {
                @Override
                public void run() {

                    // getContext() is checked again because this runs 3 s after onCreateView.
                    if (getContext() == null)
                        return;

                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

                    builder.setTitle(Strings.translate("Ocena"));
                    // In dark mode the message is wrapped in a coloured font tag and parsed as
                    // HTML; otherwise it is plain text.
                    builder.setMessage(DarkModeChecker.isDarkMode() ? Html.fromHtml("<font color='#FFCC80'>" + Strings.translate("Jeśli podoba Ci się nasza aplikacja, pomóż nam oceniając ją. To zajmie tylko kilka sekund!") + "</font>") : Strings.translate("Jeśli podoba Ci się nasza aplikacja, pomóż nam oceniając ją. To zajmie tylko kilka sekund!"));
                    builder.setPositiveButton(Strings.translate("OCEŃ!"), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Checked again because the button can be pressed after the fragment
                            // has detached.
                            if (getContext() == null)
                                return;

                            // The app is marked as rated before the store opens, so the mark holds
                            // even if both store intents fail.
                            SettingsHelper.setRated(getContext());

                            Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
                            Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

                            // If no app handles the market scheme, the store's web page opens
                            // instead.
                            try {
                                getContext().startActivity(myAppLinkToMarket);
                            } catch (ActivityNotFoundException e) {
                                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getContext().getPackageName())));
                            }
                        }
                    });
                    builder.setNegativeButton(Strings.translate("PÓŹNIEJ"), null);

                    builder.show();
                }
            };

            // This task is not stored, so onDestroyView does not cancel it; the null check at the
            // top of run covers a detached fragment.
            handler.postDelayed(showRateDialog, 3000);
        }


        parametersLayout = view.findViewById(R.id.parameters_layout);
        detailStub = view.findViewById(R.id.formula_detail_stub);
        detailLoaded = false;
        graphicLayout = view.findViewById(R.id.graphic_layout);

        NestedScrollView main = view.findViewById(R.id.scrollview);

        zoomInOut = view.findViewById(R.id.zoom_in_out);

        // Without a drawing, both the drawing area and the zoom button are hidden; with one, the
        // area starts at its shrunken height.
        if (solution.getGraphicView() != null) {
            float ratio = solution.getHeightRatio();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (PaintFactory.getDisplayMetrics().heightPixels / ratio));

            graphicLayout.setLayoutParams(layoutParams);

            zoomInOut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleGraphicZoom();
                }
            });

            // When the solution disables zoom, the button is hidden, though its listener is still
            // set.
            if (solution.isZoomEnabled() == false)
                zoomInOut.setVisibility(View.GONE);
        } else {
            graphicLayout.setVisibility(View.GONE);
            zoomInOut.setVisibility(View.GONE);
        }

        RelativeLayout mainLayout = view.findViewById(R.id.main_layout);

        parameterList = view.findViewById(R.id.parameter_list);
        // Nested scrolling is off, so the list scrolls with the enclosing NestedScrollView instead
        // of on its own.
        parameterList.setHasFixedSize(false);
        parameterList.setNestedScrollingEnabled(false);

        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        parameterList.setLayoutManager(llm);
        // With no item animator, replacing the steps redraws the rows at once, without change
        // animations.
        parameterList.setItemAnimator(null);

        parameterList.setAdapter(stepAdapter);

        boolean isTrialActive = AppConfig.checkTrialActive(getContext());


        parameterOptionList =  view.findViewById(R.id.parameter_option_list);
        // The option row is shown only when there are at least two options to choose from.
        if (optionAdapter == null || optionAdapter.getItemCount() <= 1) {
            parameterOptionList.setVisibility(View.GONE);
        } else {
            LinearLayoutManager optionListManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);

            parameterOptionList.setLayoutManager(optionListManager);

            parameterOptionList.setAdapter(optionAdapter);

            // Brings the option preselected in loadState into view.
            parameterOptionList.scrollToPosition(optionAdapter.getSelected());
        }


        showGraphicAnimated();

        return view;
    }

    /** The solution's graphic outlives this view (Back from Formulas builds a new one): let it go. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the pending insert so that the drawing is not added to a layout whose view is
        // gone.
        if (addGraphic != null)
            handler.removeCallbacks(addGraphic);
        // Detaches the drawing from this layout, since an Android view can have only one parent
        // and the drawing must be free to join a new layout later.
        graphicLayout.removeAllViews();
    }
}
