package app.calc.engine;

import app.calc.engine.formula.Expression;
import app.calc.engine.formula.Section;

import java.util.ArrayList;

/**
 * A solver screen's task: CalcBase's public API, which every CalcBase subclass has, plus the
 * questions some solvers answer themselves and the other names they give CalcBase's methods
 * (defaults delegating to them). Its inputs are CalcBase's inputIds (the given ids).
 */
public interface Solvable
{
	Expression getItem(int pos);

	void setResult(int pos, Expression item);

	ValidationResult computeResult(int pos, Expression item);

	String getDescription();

	void clear();

	void resetState();

	/**
	 * True when every input the task needs is present.
	 */
	boolean hasError();

	boolean isEnabled();

	boolean isLocked();

	boolean isConstant();

	ArrayList<TermType> getTypes();

	String[] getLabelsList();

	ArrayList<Section> getAdditionalBlocks();

	default Expression getCoefficient(int index)
	{
		return getItem(index);
	}

	default String getTypeName()
	{
		return getDescription();
	}

	default ArrayList<TermType> getAllowedTypes()
	{
		return getTypes();
	}

	default String[] getHeaders()
	{
		return getLabelsList();
	}

	default ArrayList<Section> buildSummary()
	{
		return getAdditionalBlocks();
	}

	default boolean isFixedForm()
	{
		return isConstant();
	}

	/**
	 * A task typed as a free expression rather than a fixed form.
	 */
	default boolean isFreeForm()
	{
		return false;
	}

	default boolean isComplete()
	{
		return hasError();
	}

	default boolean isSolvable()
	{
		return hasError();
	}

	/**
	 * The given values are valid for solving.
	 */
	default boolean isValid()
	{
		return true;
	}

	default boolean isSupported()
	{
		return true;
	}

	default boolean isHidden()
	{
		return false;
	}

	/**
	 * A line task whose slope is known and not zero.
	 */
	default boolean hasSlope()
	{
		return false;
	}
}
