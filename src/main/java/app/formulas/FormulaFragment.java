/*
 * Shows the formula items of an ItemListSource in a RecyclerView and, when a highlighted formula
 * is tapped, an overlay with the formula and its parameters. The source arrives in
 * onArgumentsReady inside a FormulaItem, and that method also builds the FormulaAdapter.
 * onCreateView then attaches the adapter, so arguments must be delivered before the view is
 * created. The overlay lives in a ViewStub that is inflated on the first tap and hidden again by
 * tapping it.
 */
package app.formulas;

import NaN.ExpressionPresentation.ExpressionPresentationView;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import screens.FragmentType;
import screens.Screen;
import app.geometry5.ParameterListAdapter;

import app.calc.engine.TextStyle;
import app.core.hint.ItemListSource;
import app.core.presentation.Item;
import util.Strings;

import main.common.mathlab.pro.R;

import nan.ApplicationBase.FragmentBase;
import nan.ApplicationBase.ItemListener;
import nan.ApplicationBase.PageData;
import nan.mathstudio.step.AppConfig;

public class FormulaFragment extends FragmentBase {

    private FormulaAdapter adapter;

    RecyclerView parameterList;
    ItemListSource formulaData;

    ViewStub detailStub;
    RelativeLayout detailView;
    ExpressionPresentationView detailExpression;
    TextView detailDescription;
    TextView detailParameterLabel;
    RecyclerView detailParameterList;
    /**
     * True once the stub has been inflated in the current view; reset in onCreateView because a
     * new view brings a new stub.
     */
    boolean detailInflated;






    public FormulaFragment() {
        screen = Screen.Formulas;
        fragmentType = FragmentType.PreviewFragment;
        showHeader = true;
        setHasOptionsMenu(true);
        title = Strings.translate("Wzory");
    }


    // The detail panel is inflated lazily from its stub on first use
    private void inflateDetail()  {
        // A ViewStub can be inflated only once, which is why showDetail checks detailInflated
        // first.
        View inflated = detailStub.inflate();
        detailView = (RelativeLayout) inflated.findViewById(R.id.formula_detail_view);
        detailExpression = (ExpressionPresentationView) inflated.findViewById(R.id.detail_expression);
        detailDescription = (TextView) inflated.findViewById(R.id.detail_description);
        detailDescription.setText(Strings.translate("Wzór"));
        detailParameterLabel = (TextView) inflated.findViewById(R.id.detail_parameter_label);
        detailParameterLabel.setText(Strings.translate("Parametry"));
        detailParameterList = (RecyclerView) inflated.findViewById(R.id.detail_parameter_list);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        detailParameterList.setLayoutManager(mLayoutManager);
        detailParameterList.setItemAnimator(null);
        // Tapping anywhere on the overlay hides it; it stays inflated and is reused by the next
        // showDetail.
        detailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                detailView.setVisibility(View.GONE);
            }
        });
        detailInflated = true;
    }

    private void onFormulaClicked(int position) {

        // Positions index formulaData.getItems(), the same list the adapter displays, so they
        // match the tapped row.
        Item item = formulaData.getItems().get(position);
        // Only highlighted items, the rows FormulaAdapter draws with a detail icon, open the
        // overlay.
        if(item.isHighlighted())
            showDetail(item) ;
    }

    private void showDetail(Item item) {

        if(!detailInflated) {
            inflateDetail();
        }
        detailView.setVisibility(View.VISIBLE);
        detailParameterList.setAdapter(adapter);
        // The expression is drawn bold, and the item's children fill the parameter list through a
        // new ParameterListAdapter on each call.
        detailExpression.setExpression(item.getOptions(), TextStyle.NormalBold);
        ParameterListAdapter adapter2 = new ParameterListAdapter(item.getChildren());
        detailParameterList.setAdapter(adapter2);
    }

    @Override
    public void onArgumentsReady(PageData arguments) {
        super.onArgumentsReady(arguments);
        // If the arguments are not a FormulaItem, formulaData keeps its earlier value and is still
        // used below.
        if(arguments instanceof FormulaItem) {
            formulaData= ((FormulaItem)arguments).getFormula();
        }
        adapter = new FormulaAdapter(formulaData.getItems());
        // Only plain clicks are handled; long clicks and item actions do nothing.
        adapter.setItemListener(new ItemListener() {
            @Override
            public void onItemClick(int position, View view) {
                onFormulaClicked(position);
            }

            @Override
            public void onItemLongClick(int position, View view) {

            }

            @Override
            public void onItemAction(int position, View view) {

            }


        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
        // Clearing after super leaves this screen with no menu items.
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.formulas_fragment, null);
        detailStub = view.findViewById(R.id.formula_detail_stub);
        detailInflated = false;
        parameterList = (RecyclerView) view.findViewById(R.id.parameter_list);
        parameterList.setHasFixedSize(false);
        parameterList.setNestedScrollingEnabled(false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        parameterList.setLayoutManager(mLayoutManager);
        parameterList.setItemAnimator(null);
        // adapter is still null here unless onArgumentsReady ran first.
        parameterList.setAdapter(adapter);
        AppConfig.checkTrialActive(getContext());


        return view;
    }


}
