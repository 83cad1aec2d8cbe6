/*
 * Abstract base for a calculator that keeps, for each parameter position, a map of titled step
 * sections (calculations, input data, formula) and tracks which positions currently hold values. A
 * value change goes through notifyChanged to updateActive, which adds the position to activeIds or
 * removes it, and calls the subclass's recalculate when autoRefresh is on. validate runs
 * computeValue and deactivates a position whose result has errors. beginCalc must run for a
 * position before getCalculations returns anything for it; buildSections and appendItems then fill
 * its sections from other positions' steps. Parameter metadata lives in the shared EditorContext
 * model, and the parameter setters forward to its Parameter objects, ignoring positions that have
 * none.
 */
package app.calc.engine;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import app.calc.engine.formula.Expression;
import app.calc.engine.formula.MathUtils;
import app.calc.engine.formula.Operation;
import app.calc.engine.formula.Step;
import util.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

@SuppressLint("UseSparseArrays")
public abstract class CalcBase 
{	
	/**
	 * The ordinals of these constants are the keys of each position's section map, so Calculations
	 * is 0, InputData 1, Formula 2 and Result 3; the LinkedHashMap keeps insertion order, not
	 * ordinal order.
	 */
	private static enum Section
	{
		Calculations,
		InputData,
		Formula,
		Result
	}
	
	/**
	 * Looked up by position in getTitle; a null map gives a null title.
	 */
	protected LinkedHashMap<Integer, String> titles;
	protected EditorContext model;
	
	/**
	 * Positions whose values are set, in activation order, with no duplicates because activate
	 * checks contains first.
	 */
	protected ArrayList<Integer> activeIds = new ArrayList<Integer>();
	/**
	 * Positions queued by addPending; refreshItem does nothing while this list is non-empty.
	 */
	protected ArrayList<Integer> pendingIds = new ArrayList<Integer>();
	/**
	 * Kept in step with each parameter's marked flag by setMarked, with no duplicates.
	 */
	protected ArrayList<Integer> markedIds = new ArrayList<Integer>();
	/**
	 * The given ids under the name some solvers use: the same list as activeIds.
	 */
	protected final ArrayList<Integer> inputIds = activeIds;
	
	/**
	 * Created on the first addDisabled call; while null, isDisabled reports false for every
	 * position.
	 */
	private ArrayList<Integer> disabledIds;
	
	protected ArrayList<app.calc.engine.formula.Section> extraBlocks;
	
	public ArrayList<Integer> getActiveIds()
	{
		return this.activeIds;
	}
	
	/**
	 * When false, activate and deactivate still update activeIds but skip recalculate.
	 */
	private boolean autoRefresh=true;
	/**
	 * Lets refreshItem run when only one position is active instead of needing two.
	 */
	protected boolean keepSingle = false;
	
	public void setAutoRefresh(boolean refresh)
	{
		this.autoRefresh = refresh;
	}
	
	public ArrayList<Integer> getPendingIds()
	{
		return this.pendingIds;
	}
	

	public abstract Expression getItem(int pos);
	public abstract void setResult(int pos, Expression item);
	/**
	 * Rewrites the formula in place through each parameter's dependency list and returns the same
	 * object. Each source id is replaced by all of its parameter's dependencies, so a source with
	 * none is dropped; for example, sources [2,5], where 2 depends on [7] and 5 on nothing, become
	 * [7]. The result id becomes the first dependency of the result parameter when it has any.
	 */
	public Formula resolveLinks (Formula formula, EditorContext model)
	{
		if (formula != null)
		{
			if (formula.getSourceIds() != null && formula.getSourceIds().size() > 0)
			{
				ArrayList<Integer> newLinks =new ArrayList<>();
				for (Integer id : formula.getSourceIds())
				{
					Parameter itemT = model.getParameter(id);
					ArrayList<Integer> linkedIds = itemT.getDependencies();
					
					if (linkedIds != null && linkedIds.size()>0)
					{
						newLinks.addAll(linkedIds);
						
					}
				}
				// Even when every source is dropped, the formula gets an empty list rather than
				// null.
				formula.setSourceIds(newLinks);
				
			}

			// A negative result id means the formula has no result to remap.
			if (formula.getResultId() > -1)
			{
				Parameter resultItem = model.getParameter(formula.getResultId());
				ArrayList<Integer> resultIds = resultItem.getDependencies();
				
				if (resultIds != null && resultIds.size()>0)
				{
					Integer newresultId = resultIds.get(0);
					formula.setResultId(newresultId);
				}
			}
		}

		return formula;
	}

	/**
	 * Applies the same remapping as resolveLinks to every step of the position's calculations
	 * section; nothing happens before beginCalc has created that section. By the time the result
	 * is remapped, getSourceIds already holds the remapped sources from the first half. Example: a
	 * step with remapped sources [4] and result dependencies [4,9] gets result 9; with
	 * dependencies [4] alone it keeps 4.
	 */
	public void resolveIndices (int pos)
	{
		app.calc.engine.formula.Section section = getCalculations(pos);
		if (section!= null)
		for (Step item : section.getSteps())
		{
			if (item.getSourceIds() != null && item.getSourceIds().size() > 0)
			{
				ArrayList<Integer> newLinks =new ArrayList<>();
				for (Integer id : item.getSourceIds())
				{
					Parameter itemT = model.getParameter(id);
					ArrayList<Integer> linkedIds = itemT.getDependencies();
					
					if (linkedIds != null && linkedIds.size()>0)
					{
						newLinks.addAll(linkedIds);
					}
				}
				item.setSourceIds(newLinks);
			}

			if (item.getResultId() > -1)
			{
				if (model.getParameter(item.getResultId()) != null)
				{
					Parameter resultItem = model.getParameter(item.getResultId());
					ArrayList<Integer> resultIds = resultItem.getDependencies();

					if (resultIds != null && resultIds.size()>0)
					{
						// the result must not point at one of the step's own sources
						if (item.getSourceIds() != null && item.getSourceIds().contains(resultIds.get(0)) && resultIds.size()>1)
						{
							item.setResultId(resultIds.get(1));
						}
						else
						{
							item.setResultId(resultIds.get(0));
						}

					}
				}

			}
		}
	}


	
	/**
	 * validate calls this; a result with errors makes validate deactivate the position and clear
	 * its value.
	 */
	protected abstract ValidationResult computeValue(int pos, Expression item);

	/**
	 * Maps a position to its sections, keyed by Section ordinal; null until the first beginCalc,
	 * and emptied by resetState.
	 */
	protected HashMap<Integer, LinkedHashMap<Integer, app.calc.engine.formula.Section>> sections; 

	protected ChangeListener listener;
	
	public abstract ValidationResult computeResult(int pos, Expression item);
	protected abstract void recalculate();
	
	/**
	 * A limit of -1 copies every step, duplicates included.
	 */
	protected void appendSource(int target, int source)
	{
		this.appendSourceLimit(target, source, -1);
	}
	
	protected void appendSourceLimit(int target, int source, int limit)
	{
		this.appendSourceFiltered(target, source, limit, false);
	}
	
	/**
	 * getCalculations must be non-null for both positions, so beginCalc must have run for each.
	 */
	protected void appendSourceFiltered(int target, int source, int limit, boolean includeRecurring)
	{
		ArrayList<Step> items = getCalculations(source).getSteps();
		this.appendItems(target, items, limit, includeRecurring);
	}
	
	protected void appendBlock(int target, app.calc.engine.formula.Section section)
	{
		this.appendBlockLimit(target, section, -1);
	}
	
	public void appendBlockLimit(int target, app.calc.engine.formula.Section section, int limit)
	{
		this.appendBlockFiltered(target, section, limit, false);
	}
	
	public void appendBlockFiltered(int target, app.calc.engine.formula.Section section, int limit, boolean includeRecurring)
	{
		ArrayList<Step> items = null;
		if (section != null) items = section.getSteps();
		this.appendItems(target, items, limit, includeRecurring);
	}
	
	/**
	 * With limit -1, all items are appended, even ones already present. Any other limit keeps only
	 * steps whose level is at most the limit, and skips a step the target already contains unless
	 * includeRecurring is set or the step is repeatable. Example: limit 0 with items at levels 0,
	 * 1, 0, where the first is already in the target, appends only the third. Null items append
	 * nothing.
	 */
	public void appendItems(int target, ArrayList<Step> items, int limit, boolean includeRecurring)
	{
		ArrayList<Step> targetItems; 
		targetItems = getCalculations(target).getMutableSteps();
		if (items != null)
		{
			if (limit == -1)
			{
				targetItems.addAll(items);
			}
			else
			{
				for (Step item : items)
				{
					if (item.getLevel() <= limit)
					{
						if (includeRecurring || item.isRepeatable() || !targetItems.contains(item))
						{
							targetItems.add(item);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Puts a fresh titled Formula section for pos, replacing any earlier one, and copies the given
	 * section's steps into it; a null formula leaves the existing section. The position's map must
	 * already exist, which beginCalc guarantees.
	 */
	public void setFormula(int pos, app.calc.engine.formula.Section formula)
	{
		if (formula != null)
		{
			app.calc.engine.formula.Section formulaSection = new app.calc.engine.formula.Section();
			formulaSection.setTitle(Strings.translate("Wzór:"));
			this.sections.get(pos).put(Section.Formula.ordinal(), formulaSection);
			
			ArrayList<Step> targetSteps = formulaSection.getMutableSteps();
			ArrayList<Step> sourceSteps = formula.getSteps();
			if (sourceSteps != null)
			{
				targetSteps.addAll(sourceSteps);
			}
		}
	}
	
	public void prependStep(int pos, Step step)
	{
		if (step != null)
		{
			// Index 0 places the step ahead of every calculated step; a null step is ignored.
			getCalculations(pos).getMutableSteps().add(0, step);
		}
	}
	
	protected void notifyChanged(int origin, Object newValue, Object oldValue)
	{
		// activeIds is updated, and any recalculation run, before the listener is told, so the
		// listener sees the recalculated state.
		this.updateActive(origin, newValue);
		if (listener != null)
		{
			listener.onValueChanged(new ValueChangedEvent(origin, newValue, oldValue));
		}
	}

	protected boolean hasUsableInput(Expression item)
	{
		// Usable means non-null and not empty by Operation.isEmpty.
		return item != null && !Operation.isEmpty(item);
	}

	protected boolean hasUsableValue(Expression item)
	{
		return item != null && !Operation.isEmpty(item);
	}
	
	
	
	
	// recalculates the other values while this item's own value is left out
	protected void refreshItem(int pos)
	{
		// Runs only when nothing is pending and at least two positions are active, or one when
		// keepSingle is set.
		if (pendingIds != null && pendingIds.size() == 0)
		if (activeIds.size() > 1 || (keepSingle && activeIds.size() == 1))
		{
			
			// pos need not be active; it is still blanked for the recalculation and restored
			// afterwards.
			int idx = activeIds.indexOf(pos);
			
			{
				if (idx >= 0)
					activeIds.remove(idx);
				
				Expression item = getItem(pos);
				setResult(pos, null);
				recalculate();
				// Restoring the saved item after recalculate overwrites any value recalculate set
				// for pos.
				setResult(pos, item);
				
				// pos is re-added at the end, so its order changes: active [1,3,5] refreshed at 3
				// recalculates with [1,5] and leaves [1,5,3].
				if (idx >= 0)
					activeIds.add(pos);
			}
		}
	}
	
	/**
	 * Active and disabled positions are not queued; a position already pending can be queued
	 * again.
	 */
	protected void addPending(int pos)
	{
		if (activeIds.contains(pos))
			return;
		
		if (this.isDisabled(pos))
			return;
		
		pendingIds.add(pos);
	}

	/**
	 * A null value removes the position from activeIds; any other value adds it.
	 */
	protected void updateActive(int pos, Object value)
	{
		if (value == null)
		{
			deactivate(pos);
		}
		else
		{			
			activate(pos);
		}
	}
	
	private void deactivate(int pos)
	{
		// The Integer cast removes by value; an int argument would remove by index. recalculate
		// runs even if pos was not active.
		activeIds.remove((Integer) pos);
		if (autoRefresh) recalculate();
		
	}
	
	private void logState(int pos)
	{
		Expression item;

		for (Integer id : activeIds)
		{
			item = getItem(id);
			if (item != null)
            {
                String itemString = TextUtils.join("|", item.getStrings());
            }
		}
	}
	
	private void activate(int pos)
	{
		try
		{
            // On failure, logState runs and the same exception is rethrown, so callers see the
            // original error.
            if (!activeIds.contains(pos)) activeIds.add(pos);

            if (autoRefresh) recalculate();
		}
		catch (Exception ex)
		{
			logState(pos);
			throw ex;
		}
	}
	
	/**
	 * Unlike resetState, this also forgets which positions hold values.
	 */
	public void clear()
	{
		activeIds.clear();
		resetState();
	}
	
	public void resetState()
	{
		// activeIds is left as is; only pending positions, extra blocks and all sections are
		// dropped.
		pendingIds.clear();
		if (this.extraBlocks!= null) this.extraBlocks.clear();
		if (this.sections != null) this.sections.clear(); 
	}

	public void endCalc(int pos)
	{
		// Each beginCalc must be paired with one endCalc so depth returns to 0; otherwise the next
		// outer beginCalc would not clear old sections.
		depth--;
	}
	
	// nested calls keep the sections built by the outer call
	public void beginCalc(int pos)
	{
		if (sections == null) sections = new HashMap<Integer, LinkedHashMap<Integer, app.calc.engine.formula.Section>>();
		if (!sections.containsKey(pos) || sections.get(pos) == null) sections.put(pos, new LinkedHashMap<Integer, app.calc.engine.formula.Section>());

		// Only the outermost call clears. Example: beginCalc(2) at depth 0 empties position 2; a
		// nested beginCalc(2) at depth 1 keeps its steps, so both calls add to the same
		// Calculations section.
		if (depth == 0) sections.get(pos).clear();
		// A Calculations section is added whenever it is missing, so getCalculations is non-null
		// for pos after this call.
		if (sections.get(pos).isEmpty() || !sections.get(pos).containsKey(Section.Calculations.ordinal())) {app.calc.engine.formula.Section section = new app.calc.engine.formula.Section(); section.setTitle(Strings.translate("Obliczenia:")); sections.get(pos).put(Section.Calculations.ordinal(), section);}
		depth++;
	}

	/**
	 * Null before any beginCalc, or for a position that was never begun.
	 */
	public LinkedHashMap<Integer, app.calc.engine.formula.Section> getSections(int pos)
	{
		if (this.sections != null)
		{
			return this.sections.get(pos);
		}
		else return null;
	}


	/**
	 * Builds a new section by appending the InputData section and then the Calculations section of
	 * pos; returns null when pos has no sections. With clear set, the source id list of every step
	 * in the returned section is emptied in place.
	 */
	public app.calc.engine.formula.Section getSnapshot (int pos, boolean clear)
	{
		//returns input data and calculations as one section
		if (this.sections != null && this.sections.get(pos) != null && !this.sections.get(pos).isEmpty())
		{
			app.calc.engine.formula.Section formulaInternal = this.sections.get(pos).get(Section.InputData.ordinal());
			app.calc.engine.formula.Section model = new app.calc.engine.formula.Section();
			
			model.append(formulaInternal);
			
			formulaInternal = this.sections.get(pos).get(Section.Calculations.ordinal());
			
			model.append(formulaInternal);
			if (clear)
			{
				for (Step step : model.getSteps())
				{
					step.getSourceIds().clear();
				}
			}
			
			return model;
		}
		else return null;
	}
	
	/**
	 * Null when pos has no sections, or when neither setFormula nor buildSections has added a
	 * Formula section.
	 */
	public app.calc.engine.formula.Section getFormula(int pos)
	{
		if (this.sections != null && this.sections.get(pos) != null && !this.sections.get(pos).isEmpty())
		{
			app.calc.engine.formula.Section formulaInternal = this.sections.get(pos).get(Section.Formula.ordinal());
			return formulaInternal;
		}
		else return null;
	}
	
	public app.calc.engine.formula.Section getInputs(int pos)
	{
		return this.getSnapshot(pos, false);
	}
	
	/**
	 * Null until beginCalc has run for pos; appendItems, setFormula and buildSections depend on it
	 * being non-null.
	 */
	public app.calc.engine.formula.Section getCalculations(int pos)
	{
		if (this.sections != null && this.sections.get(pos) != null && !this.sections.get(pos).isEmpty())
		{
			app.calc.engine.formula.Section formulaInternal = this.sections.get(pos).get(Section.Calculations.ordinal());
			return formulaInternal;
		}
		else return null;
	}
	
	/**
	 * With clearCache set, the source id list of every calculation step is emptied in place before
	 * the section is returned.
	 */
	public app.calc.engine.formula.Section getCalculationsClearing(int pos, boolean clearCache)
	{
		app.calc.engine.formula.Section formulaInternal = this.getCalculations(pos);
		if (clearCache)
		{
			for (Step item : formulaInternal.getSteps())
			{
				item.getSourceIds().clear();
			}
		}
		return formulaInternal;
	}
	
	public void addDisabled(int id)
	{
		if (this.disabledIds == null)
			this.disabledIds = new ArrayList<Integer>();
		this.disabledIds.add(id);
		
	}
	
	/**
	 * pos must already have sections from beginCalc. The Formula section is given the calculation
	 * steps of pos as they stand now. The InputData section gets one step per active position:
	 * TwoDimensionalPoint values are skipped, Function values use their first value list, and
	 * other values are described by BaseExercise. Each non-active position in fids that has
	 * calculations then contributes its level-0 steps, with refresh allowing steps that are
	 * already present.
	 */
	protected void buildSections(int pos, int[] fids, boolean refresh)
	{
		BaseExercise exercise= new BaseExercise();
		
		app.calc.engine.formula.Section formulaSection;
		
		formulaSection = new app.calc.engine.formula.Section();
		formulaSection.setTitle(Strings.translate("Wzór:"));
		
		this.sections.get(pos).put(Section.Formula.ordinal(), formulaSection);
		
		ArrayList<Step> mainSteps = getCalculations(pos).getSteps();
		formulaSection.setSteps(mainSteps);
		
		app.calc.engine.formula.Section params;
		if (this.activeIds != null)
		{
			params = new app.calc.engine.formula.Section();
			params.setTitle(Strings.translate("Dane:"));
			
			this.sections.get(pos).put(Section.InputData.ordinal(), params);
			for (int origin : this.activeIds)
			{
				Parameter param = getParameter(origin);
				{
					Expression item;
					
					String[] lists;
					switch (param.getModeValue()) 
					{
						case TwoDimensionalPoint:
							continue;
						case Function:
							lists = getValueLists(origin).get(0);
							params.addStep(new Step(lists, 0, 1, origin));
							continue;
						default:
							item = getItem(origin);
							lists = exercise.describe(model.getDefinition(origin), item);
							break;
					}

					params.addStep(new Step(lists, 0, 1, origin));
				}
			}
		}
		
		app.calc.engine.formula.Section source;
		
		// s is the last single-named position that got a heading, and c is that heading's index in
		// steps; -1 means no such heading.
		int s = -1, c = -1;
		ArrayList<Step> steps = getCalculations(pos).getMutableSteps();
		int newStepPos;
		
		// Example: fids [a,b], both single-named. a adds two steps at index 0, so a heading for a
		// is inserted at 0, with s=a and c=0. b adds nothing because its steps are already
		// present, so the heading at 0 is replaced by one naming a and b.
		for (int f : fids)
		{
			// A given value needs no calculation steps, so active positions are skipped.
			if (!this.activeIds.contains(f))
			if(this.getCalculations(f) != null)
			{
				source = getCalculations(f);
				
				ArrayList<Step> sourceSteps = source.getSteps();
				
				// Taken before the append, so a larger size afterwards means f added steps.
				newStepPos = steps.size();
				
				if (sourceSteps != null)
				{
					this.appendSourceFiltered(pos, f, 0, refresh);
	
					// single-named values get a heading; two in a row share one
					if (model.getNames(f).length == 1)
					{
						// When f added steps, its heading goes in front of them and s and c
						// remember it. When it added none, the heading at c is replaced by one
						// naming s and f.
						if (steps.size() > newStepPos)
						{
							steps.add (newStepPos, new Step(new String[]{}, String.format(Strings.translate("Obliczamy %s"), model.getNames(f)[0])));
	
							s = f;
							c = newStepPos;
						}
						else if (s > -1 && c > -1)
						{
							steps.set (c, new Step(new String[]{}, String.format(Strings.translate("Obliczamy %s i %s"), model.getNames(s)[0], model.getNames(f)[0])));
						}
					}
					else
					{
						// A position with several names ends the run, so a later single-named
						// position that adds nothing does not merge into an earlier heading.
						s  = -1;
						c = -1;
					}
				}
			}
			
			
		}
	}

	protected void prepareCalc(int pos, int[] fids)
	{
		// false means steps already in the target are not copied again.
		buildSections(pos, fids, false);
	}
	
	
	/**
	 * Nesting level of beginCalc calls; 0 means no calculation is open.
	 */
	protected int depth = 0; 
	
	/**
	 * ±Double.MAX_VALUE mean no bound. One error message is added for each finite bound, worded by
	 * its exclusive flag. No value is compared here, so every call with a bound adds its messages.
	 * Example: minValue 0 exclusive and maxValue Double.MAX_VALUE add one message that formats 0.
	 */
	protected void checkRange(ValidationResult result, double minValue, boolean minValueEx, double maxValue, boolean maxValueEx)
	{
		if ((minValue > -Double.MAX_VALUE || maxValue < Double.MAX_VALUE))
		{
			if (minValue > -Double.MAX_VALUE)
			{
				if (minValueEx)
				{
					result.addMessage(new Message(
							Message.Severity.Error, String.format(
									Strings.translate("Wartość musi być większa niż %s"), MathUtils.format(minValue))));
				}
				else
				{
					result.addMessage(new Message(
							Message.Severity.Error,
							String.format(
									Strings.translate("Wartość nie może być mniejsza niż %s"), MathUtils.format(minValue))));
				}
			}
	
			if (maxValue < Double.MAX_VALUE)
			{
				if (maxValueEx)
				{
					result.addMessage(new Message(
							Message.Severity.Error, String.format(
									Strings.translate("Wartość musi być mniejsza niż %s"), MathUtils.format(maxValue))));
				}
				else
				{
					result.addMessage(new Message(
							Message.Severity.Error,
							String.format(
									Strings.translate("Wartość nie może być większa niż %s"),
									MathUtils.format(maxValue))));
				}
			}
		}
	}

	public String getDescription()
	{
		return null;
	}
	
	public boolean isConstant()
	{
		return false;
	}
	public boolean isLocked()
	{
		return false;
	}
	
	public boolean isEnabled()
	{
		return true;
	}
	
	public boolean hasError()
	{
		return false;
	}

	/**
	 * Null unless isConstant is true, in which case the list holds only Constant.
	 */
	public ArrayList<TermType> getTypes()
	{
		ArrayList<TermType> types=null;
		if (this.isConstant())
		{
			types = new ArrayList<TermType>();
			types.add(TermType.Constant);
		}
		return types;
	}
	
	public String[] getLabelsList()
	{
		return null;
	}

	/**
	 * A task that shows some parameters above the others (its marked ids) says so here; the
	 * Presentation screen then lists the other parameters as additional options.
	 */
	public boolean hasMainParameters()
	{
		return false;
	}

	/**
	 * True when a parameter of the task takes an expression, so the keypad offers the
	 * multiplication sign.
	 */
	public boolean getKeyboardMode()
	{
		// Returns true at the first parameter in Expression or Function mode; false when no model
		// is set.
		if (this.model != null)
		{
			for (int id : this.model.getIds())
			{
				ExpressionType mode = this.model.getParameter(id).getModeValue();
				if (mode == ExpressionType.Expression || mode == ExpressionType.Function)
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The keys the keypad adds for this task (variables, comparison signs).
	 */
	public ArrayList<TermType> getKeyboardOptions()
	{
		return getTypes();
	}

	/**
	 * A result with errors deactivates pos if it is active, which may recalculate, and clears its
	 * value.
	 */
	protected ValidationResult validate(int pos, Expression item)
	{
		ValidationResult result = computeValue(pos, item);
		boolean deactivate = false;
		if (result != null && result.hasErrors())
		{
			deactivate = true;
		}
		if (deactivate)
		{
			if (activeIds.contains(pos))
			{
				deactivate(pos);
			}
			setResult(pos, null);
		}
		// Runs in both cases; the flag tells overrides whether the position was rejected.
		onStateChanged(pos, deactivate);
		return result;
	}
	
	protected void onStateChanged(int pos, boolean disable)
	{
		// Sections and pending ids are discarded only after a successful validation, so they are
		// rebuilt from the new value.
		if (!disable)
		{
			this.resetState();
		}
	}

	public ValidationResult createComparison(Expression item1, Expression item2, ComparisonOperator operator) { return null; }

	public ValidationResult createSpecial(int pos, Expression item1,	Expression item2) { return null;}
	
	public ValidationResult createChange(int pos, Expression item1,	Expression item2) {return null; }
	
	public ValidationResult createChangeWithContext(int pos, Expression item1,	Expression item2, ComparisonOperator format) { return null; }

	public ArrayList<Integer> getMarkedIds() 
	{
		return markedIds;
	}
	
	/**
	 * Returns the first calculation step only when it is an equation, and null when the step is
	 * not an equation or there are no steps.
	 */
	public Step getFirstItem(int i) 
	{
		if (getCalculations(i) != null && getCalculations(i).getSteps() != null && !getCalculations(i).getSteps().isEmpty())
		{
			Step formulaItem = getCalculations(i).getStep(0);
			if (formulaItem.isEquation()) return formulaItem; else return null;
		}
		else return null;
	}

	public String[] getLabels(int pos) 
	{
		Parameter param = getParameter(pos);
		if (param != null)
		{
			return param.getLabels();
		}
		else
		{
			return null;
		}
	}

	public Parameter getParameter(int pos) 
	{
		// model must be set before any parameter lookup.
		return this.model.getParameter(pos);
	}

	public void setHidden(int pos, boolean hidden) 
	{
		Parameter param = getParameter(pos);
		if (param != null)
		{
			param.setHidden(hidden);
		}
	}
	
	public void setMarked(int pos, boolean marked) 
	{
		Parameter param = getParameter(pos);
		if (param != null)
		{
			param.setMarked(marked);
			
			// Keeps markedIds matching the parameter's flag, adding at most once and removing by
			// value.
			if (marked)
            {
                if (!markedIds.contains(pos)) markedIds.add(pos);
			}
			else
            {
                if (markedIds.contains(pos)) markedIds.remove((Integer) pos);
			}
		}
	}

	public void setNames(int pos, String[] names) 
	{
		Parameter param = getParameter(pos);
		if (param != null)
		{
			param.setLabels(names);
		}
	}
	
	public void setRequired(int pos, boolean value) 
	{
		Parameter param = getParameter(pos);
		if (param != null)
		{
			param.setRequired(value);
		}
	}
	
	public void setExpression(int pos, boolean value) 
	{
		Parameter param = getParameter(pos);
		if (param != null)
		{
			if (value)
			{
				// false always selects Number, not the mode the parameter had before.
				param.setMode(ExpressionType.Expression);	
			}
			else
			{
				param.setMode(ExpressionType.Number);
			}
		}
	}
	
	public boolean isRequired(int pos) 
	{
		Parameter param = getParameter(pos);
		if (param != null)
		{
			return param.isRequired();
		}
		else
		{
			return false;
		}
	}

	public void setListener(ChangeListener listener)
	{
		this.listener = listener;
	}
	
	public void setValueKind(int originPos, ExpressionType value) 
	{
		Parameter param = this.getParameter(originPos);
		if (param != null)
		{
			param.setMode(value);
		}
	}
	
	public boolean isDisabled(int pos)
	{
		if (this.disabledIds != null)
		{
			return this.disabledIds.contains(pos);
		}
		else return false;
	}
	
	protected void calculateAll()
	{
		if (this.activeIds!=null)
		{
			BaseExercise exercise = new BaseExercise();

			// Each position is opened at depth 0, so its earlier sections are cleared and replaced
			// by one step describing its value.
			for (int pos : activeIds)
			{
				if (getItem(pos) != null)
				{
					beginCalc(pos);
					getCalculations(pos).addStep(new Step(exercise.describe(model.getDefinition(pos), getItem(pos))));				
					endCalc(pos);
				}
			}
		}
	}

	public String getTitle(int pos)
	{
		if (this.titles != null)
		{
			return this.titles.get(pos);
		}
		else return null;
	}

	public ArrayList<app.calc.engine.formula.Section> getExtraBlocks() {
		return extraBlocks;
	}

    public EditorContext getModel()
    {
        return this.model;
    }
	
	public ArrayList<String[]> getValueLists(int pos)
	{
		// Null when pos has no item; otherwise a one-element list, whose first entry buildSections
		// reads for Function parameters.
		ArrayList<String[]> lists = null;
		Expression item = getItem(pos);
		if (item != null)
		{
			lists = new ArrayList<String[]>();
			lists.add(item.getStrings());
		}
		return lists;
	}
	
	public ArrayList<String[]> getValueListsFormatted(int pos, boolean formatted)
	{
		ArrayList<String[]> lists = null;
		Expression item = getItem(pos);
		if (item != null)
		{
			lists = new ArrayList<String[]>();
			// formatted uses Operation.format; otherwise the item's raw strings.
			if (formatted)
			{
				lists.add(Operation.format(item));
			}
			else
			{
				lists.add(item.getStrings());
			}
		}
		return lists;
	}

    public ArrayList<app.calc.engine.formula.Section> getAdditionalBlocks()
    {
        return null;
    }

	public app.calc.engine.formula.Section getSolution(int pos)
	{
		return getCalculations(pos);
	}

	protected void copySolution(int target, int source)
	{
		appendSource(target, source);
	}

	protected void prepareCalculation()
	{
		calculateAll();
	}

	public void resetResults()
	{
		// Keeps activeIds; only derived state is reset.
		resetState();
	}

	public ArrayList<String[]> getValueLines(int pos)
	{
		return getValueLists(pos);
	}

	public ArrayList<String[]> getDetailedValueLines(int pos, boolean detailed)
	{
		return getValueListsFormatted(pos, detailed);
	}

	/**
	 * A read-only parameter shows its value but cannot be edited.
	 */
	public void setReadOnly(int pos, boolean readOnly)
	{
		Parameter param = getParameter(pos);
		if (param != null)
		{
			param.setEditable(!readOnly);
		}
	}
}
