/*
 * Holds the data of one grid row and exposes it through the Editor interface. The data is a title
 * built from tokens, a list of value rows, a RowState mirrored as Status, and an ExpressionSource
 * that parses typed input. parseOptions feeds text to that source, replaces the values with its
 * output and moves the state to OK, to the initial status or to an error. setState records each
 * change as a Transition from the previously set status, which defaultStatus tracks. GridView
 * reads these getters when it builds the row's views.
 */
package app.grid;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.util.Pair;

import app.calc.engine.ExpressionType;
import app.calc.engine.SourceType;
import app.calc.engine.TextStyle;
import app.core.hint.FormattedText;
import app.core.hint.FormattedTextSource;
import app.core.presentation.Editor;
import app.core.presentation.ItemKind;
import app.core.presentation.Status;
import app.core.presentation.Transition;

import NaN.ExpressionPresentation.ExpressionSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of the grid 
 */

public class GridRow  implements Editor {

	private Integer rowId;
	ExpressionSource presentation;
	
	private String text;
	private String title;
	private String[] options;
	private List<FormattedTextSource> hints;
	private ArrayList<String[]> rows;
	private Transition statusChange;
	
	private int key;
	private int columnIndex;  
	private ExpressionType expressionType;
	private boolean playing;
	
	private ItemKind layoutMode = ItemKind.Row;
	
	private RowState state = RowState.None;
	private boolean hidden = false;
	private boolean editable;
	private boolean selectable;
	private boolean enabled = false;
	Boolean multiLine = false;

	// Text
	private TextStyle displayMode = TextStyle.Normal;	
	SpannableStringBuilder formattedText;
	private String taskErrorMessage;
	private String error;
	private String hint;
	
	// Color
	private int position = -1; 
	
	private String customText;
	app.core.presentation.Status initialStatus = app.core.presentation.Status.None;
	app.core.presentation.Status defaultStatus = app.core.presentation.Status.None;
	
	Boolean valid = false;
	private SourceType source;
	private boolean viewed = false;
	
	public GridRow(String[] titles, String[] values, int key, boolean playing, RowState state, String customText) {
        this(titles, values, key, playing, state, false, customText);
	}
	
	/**
	 * Turns title tokens into an HTML string and, for more than one token, also into a span-styled
	 * builder; a single token is returned as is and leaves formattedText null. Tokens <sub> and
	 * <\sub> open and close subscript. For {"x", "<sub>", "1", "<\sub>"} the result is
	 * "x<sub><small>1</small></sub>", and formattedText is "x1" with "1" at 0.6 size.
	 */
	private String formatText(String[] titles) {
		if (titles == null) 
			return null;
		if (titles.length==1) 
			return titles[0];
		boolean subscript = false;
		multiLine = true;
		String res = "";
		
		// The builder starts with the first token, so the loop appends only from index 1 on to
		// avoid doubling it.
		formattedText = new SpannableStringBuilder(titles[0]);

		for (int e=0; e<titles.length; e++) {
			if ("<sub>".equals(titles[e])) {
				subscript = true;
				res = res + "<sub><small>";
			}
			else if ("<\\sub>".equals(titles[e])) {
				subscript = false;
				res = res + "</small></sub>";
			}
			else {
				// len1 is the builder length before the append and len2 the token length; in the
				// example above both are 1, giving the span [1, 2).
				int len1 = formattedText.length();
				int len2 = titles[e].length();
				
				res = res + titles[e];
				
				if (e>0) {
					formattedText.append(titles[e]);
					if (subscript) 
					    formattedText.setSpan(new RelativeSizeSpan(0.6f), len1, len1+len2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		return res;
	}
	
	@Override
	public boolean isActive() {
		return enabled;
	}

	@Override
	public boolean isLocked() {
		return hidden;
	}

	@Override
	public ItemKind getKind() {
		return layoutMode;
	}

	@Override
	public boolean isSelectable() {
		// Reports the viewed flag set by markViewed, not the flag from setSelectable, which
		// isHighlighted returns.
		return viewed;
	}

	@Override
	public boolean isHighlighted() {
		return selectable;
	}

	@Override
	public Status getState() {
		if (state==null) 
			return app.core.presentation.Status.None;
		
		// Maps by position: RowState.Error, ordinal 1, becomes whatever Status sits at index 1, so
		// both enums must keep a matching order.
		return app.core.presentation.Status.values()[state.ordinal()];
	}

	@Override
	public boolean isVisible() {
		// ReadOnly rows are never visible, and Calculated rows stay hidden until markViewed has
		// been called.
		if (getState() == Status.ReadOnly ) 
			return false;
		if (getState() == Status.Calculated && !viewed) 
			return false;
		return true;
	}

	@Override
	public SourceType getAction() {
		return source;
	}

	@Override
	public String getTitle() {
		return text;
	}

	@Override
	public String getLabel() {
		return customText;
	}

	@Override
	public String getNote() {
		return title;
	}

	@Override
	public Integer getBadge() {
		return rowId;
	}

	@Override
	public int getColor() {
		return position;
	}

	@Override
	public SpannableStringBuilder getSpannedText() {
		return formattedText;
	}

	@Override
	public String getDetail() {
		return hint;
	}

	@Override
	public ExpressionSource getTag() {
		return presentation;
	}

	@Override
	public boolean isEditable() {
		return editable;
	}

	@Override
	public boolean isFlagged() {
		return valid;
	}

	@Override
	public ExpressionType getStyle() {
		return expressionType;
	}

	@Override
	public boolean isPinned() {
		if (presentation==null) return false;
		if (presentation.isEmpty()) return false;
		return presentation.hasError();
	}

	@Override
	public String[] getOptions() {
		// Returns the first value row, or null when there is none; setRow keeps exactly one.
		if (rows.size()>0) 
		    return rows.get(0);
		else {
			return null;
		}
	}

	@Override
	public String getImageName() {
		return error;
	}

	@Override
	public TextStyle getMode() {
		return displayMode;
	}

	@Override
	public List<FormattedTextSource> getChildren() {
		return hints;
	}

	@Override
	public String getHint() {
		return taskErrorMessage;
	}

	@Override
	public Transition getTransition() {
		return statusChange;
	}

	@Override
	public int getIndex() {
		return key;
	}

	@Override
	public int getPosition() {
		return columnIndex;
	}

	@Override
	public boolean isExpanded() {
		return multiLine;
	}

	@Override
	public void setEnabled(boolean enabled) {
		// This overload for a primitive argument sets the flag read by isLocked; the Boolean
		// overload below sets the one read by isActive.
		this.hidden = enabled;
		// On false the state is applied again: Error when an error text is stored, otherwise the
		// last status set through setState, which also records a Transition.
		if (enabled==false) {
			if (getImageName()!=null) 
                setState(app.core.presentation.Status.Error);
			else 
				setState(this.defaultStatus);
    	}
		
	}

	@Override
	public void setState(Status status) {
		// Inverse of the mapping in getState; the Transition runs from the previously set status
		// to the new one before defaultStatus takes the new value.
		this.state = RowState.values()[status.ordinal()];
		this.statusChange = new Transition(defaultStatus, status);
		this.defaultStatus = status;
	}

	@Override
	public void setSelected(boolean selected) {
		valid = selected;
	}

	@Override
	public void setOptions(String[] items, Status status) {
		setRow(items);
		setState(status);
		this.error=null;
    	this.taskErrorMessage = null;
    	
    	// Dropping the expression makes the next parseOptions start a fresh ExpressionSource; a
    	// Selected row keeps its current one.
    	if (status!=Status.Selected) {
    		presentation = null;
    	}
	}

	@Override
	public Pair<String[], Boolean> parseOptions(String text) {
	    // Any non-empty text marks the row OK and valid before parsing; an empty expression
	    // further down resets the state to initialStatus.
	    if (!"".equals(text)) {
	    	setState(app.core.presentation.Status.OK);
	    	valid = true;
	    }
        // A new source gets the row's active flag and type; point and vector types are also fed an
        // extra fixed token after the text.
        if (presentation==null)  {
        	presentation = new ExpressionSource();
        	presentation.setActive(isActive());
        	presentation.setExpressionType(this.getStyle());
        	presentation.input(text);
        
        	if (this.getStyle() ==ExpressionType.TwoDimensionalPoint)
        		presentation.input("twoPoints");
        	if (this.getStyle() ==ExpressionType.Vector)
        		presentation.input("vector2D");
        }
        else {
        	presentation.input(text);
        }
        // The values are replaced with the parsed strings before the error check, so they reflect
        // the input even when null is returned.
        this.setRow(presentation.getStrings());
        
        if (presentation.isEmpty()) 
        	setState(this.initialStatus);
        
        if (presentation.hasError()) {
        	setError(presentation.getErrorMessage());
        	return null;
        }
            
        setError(null);
        // Returns the first value row and whether the expression is empty; a null return above
        // signals a parse error, which is stored as the row's error.
        return new Pair<String[],Boolean>(this.getOptions(), presentation.isEmpty());
	}
	
	/**
	 * Constructor. 
	 */
	public GridRow (String[] titles, String[] values, int key, boolean playing, 
			             RowState state, boolean editable, String customText) {
		
		this(titles, values, key, playing, state, editable, customText, TextStyle.Normal, null, null);		
	}
	
	/**
	 * Constructor. 
	 */
    public GridRow (String[] title, String[] values, int key, boolean playing, RowState state, 
    		                   boolean editable, String customText, TextStyle mode, String[] options, String imageName) {
    	// The state is assigned without setState, so no Transition is recorded and defaultStatus
    	// stays None. imageName ends up in the error field, and options are kept apart from the
    	// value rows for getOptions2.
    	this.text = formatText(title);
    	this.rows = new ArrayList<String[]>();
		if (values!=null) this.rows.add(values);
		this.key = key;
		this.playing = playing;
		this.state = state;
		this.setEditable(editable);
		this.setCustomText(customText);
    	this.setDisplayMode(mode);
    	this.setError(imageName);
    	this.setOptions(options);
	}

	public boolean isPlaying() {
		return playing;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}

	public void setRowId(Integer rowId) {
		this.rowId = rowId;
	}

	public void setRowState (RowState state) {
		// Sets the raw state without recording a Transition or updating defaultStatus.
		this.state = state;
	}
	
	public RowState getState2() {
		return state;
	}
	
	public void setCustomText(String text) {
		this.customText = text;
	}

	public void markViewed() {
		viewed = true;
	}

	public void setInitialStatus(app.core.presentation.Status valid) {
		initialStatus = valid;
	}
	
	@Override
	public void clear () {
		// Assigning defaultStatus first makes the recorded Transition run from the initial status
		// to itself.
		setState(this.defaultStatus = this.initialStatus);
		presentation = null;
    	rows = null;
    	setRow(new String[] {""});
    	// Parsing an empty string builds a new empty expression, refills the values from it and
    	// falls back to initialStatus.
    	parseOptions("");
	}
	
	public void setRow (String[] cols) {
		if (rows==null) rows = new ArrayList<String[]>();
		if (rows.size()>0) rows.clear();
		rows.add(cols);
	}
	
	public void setRows(ArrayList<String[]> rows) {
		// The old list is emptied before it is replaced, unless it is the same list passed in.
		if (this.rows!=null && this.rows!=rows && this.rows.size()>0) this.rows.clear();
		this.rows = rows;
	}
	
	public ArrayList<String[]> getRows() {
		return rows;
	}
	
	public void setError (String content) {
		error = content; 
	}
	
	public void setHint(String pos) {
		hint = pos;
    }

	public void setSource (SourceType action) {
		source = action;
    }
	
	public void setSelectable(boolean valid) {
		selectable = valid;
    }
	
	public void setPosition(int position) {
		this.position = position;
	}

	public void setColumnIndex(int position) {
		columnIndex = position;	
	}
	
	public void setEnabled(Boolean valid) {
		enabled = valid; 
	}
	 
     public void addHint(String[] tokens, String hintText, int hintType) {
	   	 // The hint list is created on first use, so getChildren returns null until a hint is
	   	 // added.
	   	 if (this.hints==null) this.hints = new ArrayList<FormattedTextSource>();
		 FormattedText hint = new FormattedText(tokens, hintText, hintType);
		 this.hints.add(hint);
	 }
    
    public void setEditable(boolean editable) {
		this.editable = editable;	
	}
    
    public void setOptions(String[] options) {
        this.options = options;
    }
    
    public void setDisplayMode(TextStyle mode) {
    	displayMode = mode;
    }
    
    public String[] getOptions2() {
        return options;
    }
   
    public void setTitle(String title) {
    	this.title = title; 
    }

    public void setExpressionType(ExpressionType style) {        
    	this.expressionType = style;
    }
    	
    public void setTaskErrorMessage(String message) {
		this.taskErrorMessage = message;
		// Only a non-null message changes the state; passing null clears the text but keeps the
		// current state.
		if (message != null) 
            setState(app.core.presentation.Status.TaskError);
    }
    
    public void setLayoutMode(ItemKind mode) {
   	    this.layoutMode = mode;
    }
}
