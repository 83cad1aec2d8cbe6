package app.calc.engine.formula;

import app.calc.engine.Formula;
import app.calc.engine.SourceType;
import app.calc.engine.TextStyle;
import app.calc.engine.symbol.Reference;
import app.calc.engine.symbol.Symbol;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

/**
 * One line of a solution: display tokens, or a diagram (an AttrSet, a theorem Symbol or a
 * Reference) as its source type, with an explanation (setDescription, setText), a note, its text
 * style (getDescription, Normal unless given), its level (0 for main lines, higher for details),
 * a count (positive for lines that state a given or computed value), the parameter ids it reads
 * and the id it computes (-1 when none).
 */
public class Step
{
	private String[] text;
	private SourceType sourceType;
	private String description;
	private String note;
	private String label;
	private int level;
	private int count;
	private TextStyle style = TextStyle.Normal;
	private ArrayList<Integer> sourceIds = new ArrayList<Integer>();
	private int resultId = -1;
	private Symbol symbol;
	private ArrayList<Reference> references = new ArrayList<Reference>();
	private boolean equation;

	public Step(String[] text)
	{
		this(text, 0, 0);
	}

	public Step(String[] text, int level)
	{
		this(text, level, 0);
	}

	public Step(String[] text, int level, int count)
	{
		this.text = text != null ? text : new String[0];
		this.level = level;
		this.count = count;
	}

	public Step(String[] text, int level, int count, int resultId)
	{
		this(text, level, count);
		this.resultId = resultId;
	}

	public Step(String[] text, int level, int count, TextStyle style)
	{
		this(text, level, count);
		if (style != null) this.style = style;
	}

	public Step(String[] text, int level, String description)
	{
		this(text, level, 0);
		this.description = description;
	}

	public Step(String[] text, String description)
	{
		this(text, 0, description);
	}

	public Step(String[] text, String description, boolean equation)
	{
		this(text, description);
		this.equation = equation;
	}

	/**
	 * The formula's tokens, with its source and result ids.
	 */
	public Step(Formula formula)
	{
		this(formula, 0, 0);
	}

	public Step(Formula formula, int level)
	{
		this(formula, level, 0);
	}

	public Step(Formula formula, int level, int count)
	{
		this(formula.toArray(), level, count);
		this.sourceIds.addAll(formula.getSourceIds());
		this.resultId = formula.getResultId();
	}

	public Step(Formula formula, int level, int count, TextStyle style)
	{
		this(formula, level, count);
		if (style != null) this.style = style;
	}

	public Step(Formula formula, int level, String description)
	{
		this(formula, level, 0);
		this.description = description;
	}

	public Step(Formula formula, String description)
	{
		this(formula, 0, description);
	}

	/**
	 * A diagram line: no tokens, the diagram as its source type.
	 */
	public Step(SourceType sourceType)
	{
		this(new String[0]);
		this.sourceType = sourceType;
	}

	public String[] getText()
	{
		return this.text;
	}

	/**
	 * Sets the explanation, as setDescription.
	 */
	public void setText(String text)
	{
		setDescription(text);
	}

	/**
	 * The explanation shown with the line.
	 */
	public String getExplanation()
	{
		return this.description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	/**
	 * The style the line is shown in, e.g. NormalBold for a result.
	 */
	public TextStyle getDescription()
	{
		return this.style;
	}

	public TextStyle getExpression()
	{
		return getDescription();
	}

	public String getNote()
	{
		return this.note;
	}

	public void setNote(String note)
	{
		this.note = note;
	}

	public String getLabel()
	{
		return this.label;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	public int getLevel()
	{
		return this.level;
	}

	public void setLevel(int level)
	{
		this.level = level;
	}

	public int getCount()
	{
		return this.count;
	}

	public int getValue()
	{
		return getCount();
	}

	/**
	 * Never null; CalcBase edits the list in place.
	 */
	public ArrayList<Integer> getSourceIds()
	{
		return this.sourceIds;
	}

	public void setSourceIds(ArrayList<Integer> sourceIds)
	{
		this.sourceIds = sourceIds != null ? sourceIds : new ArrayList<Integer>();
	}

	public int getResultId()
	{
		return this.resultId;
	}

	public void setResultId(int resultId)
	{
		this.resultId = resultId;
	}

	public SourceType getSourceType()
	{
		return this.sourceType;
	}

	public Symbol getSymbol()
	{
		return this.symbol;
	}

	public void setSymbol(Symbol symbol)
	{
		this.symbol = symbol;
	}

	public void setPicture(Symbol symbol)
	{
		setSymbol(symbol);
	}

	public void addSymbol(Symbol symbol)
	{
		setSymbol(symbol);
	}

	public void part(Symbol symbol)
	{
		setSymbol(symbol);
	}

	public ArrayList<Reference> getReferences()
	{
		return this.references;
	}

	/**
	 * Replaces the references by this one; null removes them all.
	 */
	public void setReference(Reference reference)
	{
		this.references.clear();
		addReference(reference);
	}

	public void addReference(Reference reference)
	{
		if (reference != null) this.references.add(reference);
	}

	public boolean isEquation()
	{
		return this.equation;
	}

	/**
	 * A line with no tokens and no diagram only explains, so it may stand in a solution more than
	 * once.
	 */
	public boolean isRepeatable()
	{
		return this.text.length == 0 && this.sourceType == null;
	}

	/**
	 * Steps are equal when they show the same tokens, description and diagram.
	 */
	@Override
	public boolean equals(Object other)
	{
		if (this == other) return true;
		if (!(other instanceof Step)) return false;
		Step step = (Step) other;
		return Arrays.equals(this.text, step.text) && Objects.equals(this.description, step.description)
				&& Objects.equals(this.sourceType, step.sourceType);
	}

	@Override
	public int hashCode()
	{
		return Arrays.hashCode(this.text) * 31 + Objects.hashCode(this.description);
	}
}
