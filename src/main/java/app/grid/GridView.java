/*
 * Builds a vertical list of row views from a GridRowList. rebuildViews discards all children and
 * creates one FormRowLayout per GridRow, so rows and display settings given through the setters
 * appear only after the next rebuild. Each row's cell state comes from the edition mode combined
 * with the row's state. Its content is either a formatted title with an icon slot or a plain
 * layout, followed by expression views or a text label. Tapping a row passes its index to the
 * GridClickListener, and touches that reach the grid itself go to a GestureDetector with
 * FlingListener.
 */
package app.grid;

import NaN.ExpressionPresentation.ExpressionPresentationLayout;
import NaN.ExpressionPresentation.ExpressionPresentationView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.calc.engine.PaintFactory;
import app.calc.engine.ThemeColors;
import app.cell.FieldState;
import app.cell.FormRowLayout;
import app.preview.EditionMode;

import java.util.ArrayList;

import static app.calc.engine.PaintFactory.applyScaleInt;
import static app.calc.engine.PaintFactory.applyZoom;

public class GridView extends LinearLayout {
	private GestureDetector gestureDetector;
	
	private boolean showIcon = true;
	private boolean alternateRows = true; 
	private boolean showLastLine = false;
	
	private GridRowList rows;
	private GridClickListener clickListener;

	private EditionMode editionMode;
	private Context context;
	private int bottomPadding;

	public GridView(Context context, final EditionMode mode, int padding) {
		super(context);
		
		editionMode = mode;
		bottomPadding = padding;
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, -2));
		setOrientation(LinearLayout.VERTICAL);
		setClickable(false);
		this.context = context;
		
		gestureDetector = new GestureDetector(context, new FlingListener());
	}
	
	/**
	 * Preview mode always wins. An Error row shows as Error except in ReadOnly mode. Other rows
	 * follow the edition mode, with None for any mode not listed.
	 */
	private app.cell.FieldState getCellMode(GridRow row) {
		if (editionMode==EditionMode.Preview)
			return FieldState.None;
        else if (row.getState2()==RowState.Error) {
			   return editionMode==EditionMode.ReadOnly ?  
					  FieldState.ReadOnly : app.cell.FieldState.Error;
        }
        else if (editionMode==EditionMode.FullEdition)
        	return FieldState.Editable;
        else if (editionMode==EditionMode.ReadOnly)
        	return FieldState.ReadOnly;
        else 
        	return FieldState.None;
    }

	public void clearViews() {
		this.removeAllViews();
	}

	public void rebuildViews() {
        clearViews();
        
        if (rows==null) return;
        
        for (final GridRow row : rows) {
            FieldState fieldState = getCellMode (row);
            FormRowLayout rowLayout = new FormRowLayout(context, fieldState);
            
           	// isLocked reports the flag set by GridRow.setEnabled(boolean), so such rows are drawn
           	// selected.
           	if (row.isLocked()) rowLayout.setIsSelected(true);
           	
            // The second call decides, so only editable rows get a divider.
            rowLayout.setShowDivider(false);
            rowLayout.setShowDivider(row.isEditable());
            rowLayout.setDataId(row.getIndex());
            
            // Rows whose first value array is empty get no children and no click listener, but
            // they are still added below.
            if (row.getOptions().length>0) {
	            rowLayout.setOnClickListener(new OnClickListener() {
	  				@Override
	  				public void onClick(View v) {
	  					FormRowLayout cell = (FormRowLayout) v;
	  					// The key comes from the dataId set above, which is the row's getIndex
	  					// value.
	  					int key = (Integer)cell.getDataId();
	  					if (clickListener!=null) 
	  						clickListener.onItemClick(key);
	  				}	  		
	            });

            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
    		rowLayout.setGravity(Gravity.CENTER_VERTICAL);
    		rowLayout.setMinimumHeight(applyScaleInt(35));
    		LayoutParams ownerParams = new LayoutParams(1, LayoutParams.MATCH_PARENT, 0);
    		
		    // The row is clickable but not focusable, so a single tap fires the click listener
		    // instead of first taking focus.
		    if (showIcon) {
		       	rowLayout.setClickable(true);
		       	rowLayout.setFocusable(false);
		       	rowLayout.setFocusableInTouchMode(false);
		       	
		        LayoutParams imageParams = new LayoutParams (LayoutParams.WRAP_CONTENT, -2, 0);
		        ImageView temp = new ImageView (context);
		        temp.setPadding(applyScaleInt(5), applyScaleInt(0), 0, applyScaleInt(0));
		        temp.setMinimumWidth(applyScaleInt(25));
		        temp.setLayoutParams(imageParams);
		        
		        RowState status = null;
		        
		        if (row.isPlaying()) 
		        	status = RowState.Play;
		        else 
		        	if ((!row.isLocked() || row.getLabel()!=null) && row.getState2()!=RowState.Error) 
		        		status = RowState.OK;
		        
		        rowLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		        if (row.getTitle() != null && row.getTitle().length()>0){
		          	TextView text = new TextView(context);
		        	// The title is the HTML built by GridRow.formatText, so subscript tokens
		        	// render small through Html.fromHtml.
		        	text.setText(Html.fromHtml(row.getTitle()));
		        	text.setTextSize(applyZoom(16));
		        	LayoutParams headerParams = new LayoutParams(-2, LayoutParams.MATCH_PARENT, 0);
		        	text.setLayoutParams(headerParams);
		        	text.setMinWidth(applyScaleInt(40));
		        	text.setPadding(0,0,applyScaleInt(5),0);
		         	text.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		         		        	
		        	// -1 is GridRow's default position and means no colour was set; black is used
		        	// then.
		        	if (row.getColor()!=-1) 
		        		   text.setTextColor(row.getColor());
		        	else
		        		   text.setTextColor(Color.BLACK );
		        	
		        	if (row.isLocked()) 
		        		text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		        	else
		        		text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
	
		        	rowLayout.addView(text);
		        }
		      	else {	      		
		       		rowLayout.setMarginBottom(applyScaleInt(5));
		      	}
		        
		        // The icon slot goes after the title, so the title stays at the left edge of the
		        // horizontal row.
		        rowLayout.addView(temp);
		        FormDividerLayout ownerDivider = new FormDividerLayout(context);
		        ownerDivider.setMinimumWidth(1);
		        ownerDivider.setLayoutParams(ownerParams);
		    } 
             else  {
            	// Without icons, only playing rows react to taps.
            	rowLayout.setMarginBottom(PaintFactory.applyScaleInt(40));
            	
	            if (row.isPlaying()) {
			       	rowLayout.setClickable(true);
			       	rowLayout.setFocusable(false);
			       	rowLayout.setFocusableInTouchMode(false);
	            }
	            else {
			       	rowLayout.setClickable(false);
			       	rowLayout.setFocusable(false);
			       	rowLayout.setFocusableInTouchMode(false);            	
	            }
             }

		    // A row with a label shows only that text; otherwise its value rows are drawn as
		    // expressions.
		    if (row.getLabel()==null) {
		    	ArrayList<String[]> values = row.getRows();
		    	if (values.size()==1) {
			        // A single value row is drawn as one weighted expression view when not locked;
			        // a locked row uses the token layout with its error text instead.
			        if (!row.isLocked()) {
		        		ExpressionPresentationView expressionView = new ExpressionPresentationView(context);
					    expressionView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
					    // The bottomPadding given to the constructor applies only to this
					    // single-row expression view.
					    expressionView.setPadding(0, 0 ,0, bottomPadding);
					    expressionView.setExpression(values.get(0), row.getMode());
					    rowLayout.addView(expressionView);
			        }
			        else {
		        		ExpressionPresentationLayout expressionLayout = new ExpressionPresentationLayout(context, null);
		        		LayoutParams params = new LayoutParams(-1, -2, 1);
		        		params.setMargins(0, 0, 0, 0);
		        		expressionLayout.setLayoutParams(params);
		        		// Options set on the row take precedence over the values as the displayed
		        		// tokens.
		        		if (row.getOptions2()==null)
		        		    expressionLayout.setTokens(values.get(0));
		        		else
		        			expressionLayout.setTokens(row.getOptions2());
		        		
		        		expressionLayout.setErrorMessage(row.getImageName());
		        		rowLayout.addView(expressionLayout);
			        	
				        LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,0);
				        TextView desc = new TextView(context);
		        		desc.setText("");
		        		desc.setTextSize(applyZoom(16));
		        		desc.setLayoutParams(params2);
		        		desc.setPadding(0,0,applyScaleInt(5),0);
		        		desc.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		        		
		        		desc.setClickable (true);
		        		desc.setFocusableInTouchMode (true);
		        		// The empty side TextView appears only for Error rows, where setError
		        		// attaches the row's error text to it as the standard error indicator.
		        		if (row.getState2()==RowState.Error) {
		        			desc.setVisibility(View.VISIBLE);
		        			desc.setError (row.getImageName());
		        		}
		        		else {
		        			desc.setVisibility(View.GONE);
		        			desc.setError (null);		        			
		        		}
			        	rowLayout.addView(desc);
			        }
		    	}
		    	else {
		    		// Zero or several value rows go into a vertical container with one expression
		    		// line per row, all sharing the same layout params.
		    		LinearLayout temp = new LinearLayout (context);
		    		temp.setOrientation(LinearLayout.VERTICAL);
		    		LayoutParams params = new LayoutParams(-1,-2,1);
		    		temp.setLayoutParams(params);
		    		temp.setPadding(0, 0, 0, 0);
		    		rowLayout.addView(temp);
		    		
		    		for (String[] currentRow : values ) {
		        		ExpressionPresentationView expressionView = new ExpressionPresentationView(context);
					    expressionView.setLayoutParams(params);
					    expressionView.setPadding(0, applyScaleInt(8), 0, applyScaleInt(5));
					    expressionView.setExpressionLine(currentRow, row.getMode(), false);
			        	temp.addView(expressionView);
		    		}
		    	}
		    }
		    else {
        		TextView label = new TextView(context);
        		label.setText(row.getLabel());
        		label.setTextSize(applyZoom(16));
        		label.setTextColor(ThemeColors.getWhiteThemeColor());
        		LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1);
        		label.setMinWidth(applyScaleInt(40));
        		label.setGravity(Gravity.CENTER_VERTICAL);
			    rowLayout.addView(label);
		    }
            }
	        
		    addView(rowLayout);
        }
    }

	public boolean getAlternateRowsColor() {
		return alternateRows;
	}

	public ArrayList<GridRow> getSource() {
		return rows;
	}

	public boolean getShowLastLine() {
		return showLastLine;
	}

	@Override
	public boolean onTouchEvent (MotionEvent event) {
		// FlingListener.onDown returns true, so the grid consumes every touch sequence that
		// reaches it; clickable rows receive their taps first.
		return gestureDetector.onTouchEvent(event);
	}
	
	public void setAlternateRowsColor(boolean useColor) {
		alternateRows = useColor;
	}

	public void setOnGridViewClickListener(GridClickListener listener){
		this.clickListener = listener; 
	}

	/**
	 * Read only during rebuildViews.
	 */
	public void setShowIcon(boolean showIcon) {
		this.showIcon = showIcon;
	}

	public void setShowLastLine(boolean showLine) {
		showLastLine = showLine;
	}

	public void setSource(GridRowList source) {
		// Held by reference; changes take effect at the next rebuildViews.
		rows = source;
	}
}
