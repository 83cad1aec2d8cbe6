/*
 * Holds the views of one graphical step row; unlike the other holders, it builds its drawing view
 * in code instead of finding it in the layout.
 */
package app.geometry5;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import main.common.mathlab.pro.R;
import nan.ApplicationBase.BaseViewHolder;
import nan.ApplicationBase.ItemClickListener;

class GraphicalViewHolder extends BaseViewHolder {

    private FigureView graph;

    private TextView secondDescriptionView;
    private TextView descriptionView;

    RelativeLayout graphLayout;


    public TextView getDescription() {
        return descriptionView;
    }
    public TextView getSecondDescription() {
        return secondDescriptionView;
    }
    public FigureView getGraph() {
        return graph;
    }


    public GraphicalViewHolder(View view, ItemClickListener listener, Context context) {
        super(view, listener);

        graphLayout = view.findViewById(R.id.graph_layout);

        // One FigureView is created per holder and kept for the holder's life; each bind feeds it
        // new data instead of adding another view.
        graph = new FigureView(context);

        graphLayout.addView(graph);

        secondDescriptionView = view.findViewById(R.id.secondDescription);
        descriptionView = view.findViewById(R.id.description);
    }

}
