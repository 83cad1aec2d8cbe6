package app.calc.engine.formula;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A titled block of a solution: a list of steps. Nested sections put their steps into this list
 * and stay reachable by index; between open() and close() added steps go one level deeper.
 */
public class Section
{
	private String title;
	private final ArrayList<Step> steps = new ArrayList<Step>();
	private final ArrayList<Section> sections = new ArrayList<Section>();
	private int depth = 0;
	private int offset = 0;

	public Section()
	{
	}

	/**
	 * With open set the section starts opened, so its steps sit one level below the main lines.
	 */
	public Section(boolean open)
	{
		if (open) open();
	}

	public String getTitle()
	{
		return this.title;
	}

	public String getName()
	{
		return getTitle();
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void addStep(Step step)
	{
		if (step != null)
		{
			step.setLevel(step.getLevel() + this.depth);
			this.steps.add(step);
		}
	}

	public void add(Step step)
	{
		addStep(step);
	}

	public void append(Step step)
	{
		addStep(step);
	}

	public void appendStep(Step step)
	{
		addStep(step);
	}

	public void addEntry(Step step)
	{
		addStep(step);
	}

	public void addFormula(Step step)
	{
		addStep(step);
	}

	/**
	 * Adds the step at the given level, e.g. 1 for a variant of the line above.
	 */
	public void addFormula(Step step, int level)
	{
		step.setLevel(level);
		addStep(step);
	}

	public void insertStep(int index, Step step)
	{
		this.steps.add(index, step);
	}

	public void insert(int index, Step step)
	{
		insertStep(index, step);
	}

	public void add(int index, Step step)
	{
		insertStep(index, step);
	}

	public void addAll(List<Step> steps)
	{
		if (steps != null) this.steps.addAll(steps);
	}

	public void addAll(Section section)
	{
		appendSection(section);
	}

	/**
	 * A copy of the steps; use getMutableSteps to change them.
	 */
	public ArrayList<Step> getSteps()
	{
		return new ArrayList<Step>(this.steps);
	}

	public ArrayList<Step> getMutableSteps()
	{
		return this.steps;
	}

	public void setSteps(ArrayList<Step> steps)
	{
		this.steps.clear();
		addAll(steps);
	}

	public Step getStep(int index)
	{
		return this.steps.get(index);
	}

	public Step get(int index)
	{
		return getStep(index);
	}

	public Step getRow(int index)
	{
		return getStep(index);
	}

	public Step getLine(int index)
	{
		return getStep(index);
	}

	public Step part(int index)
	{
		return getStep(index);
	}

	public int getStepCount()
	{
		return this.steps.size();
	}

	public int size()
	{
		return getStepCount();
	}

	/**
	 * Puts every step at the given level.
	 */
	public void setLevel(int level)
	{
		for (Step step : this.steps)
		{
			step.setLevel(level);
		}
	}

	public void select(int level)
	{
		setLevel(level);
	}

	/**
	 * Copies the other section's steps; null adds nothing.
	 */
	public void append(Section section)
	{
		appendSection(section, -1);
	}

	public void appendSection(Section section)
	{
		appendSection(section, -1);
	}

	/**
	 * Copies the other section's steps whose level is at most limit; -1 copies them all.
	 */
	public void appendSection(Section section, int limit)
	{
		if (section == null) return;
		for (Step step : section.steps)
		{
			if (limit == -1 || step.getLevel() <= limit) this.steps.add(step);
		}
	}

	public void addSolution(Section section, int limit)
	{
		appendSection(section, limit);
	}

	public void addSectionAt(Section section, int limit)
	{
		appendSection(section, limit);
	}

	/**
	 * Nests the section: its steps follow this section's steps, and getSection reaches it.
	 */
	public void addSection(Section section)
	{
		if (section == null) return;
		this.sections.add(section);
		appendSection(section);
	}

	public void setSubsection(Section section)
	{
		addSection(section);
	}

	public void addSections(Map<Integer, Section> sections)
	{
		if (sections == null) return;
		for (Section section : sections.values())
		{
			addSection(section);
		}
	}

	/**
	 * Replaces the content by the given sections, in their order.
	 */
	public void setContent(LinkedHashMap<Integer, Section> sections)
	{
		this.steps.clear();
		this.sections.clear();
		addSections(sections);
	}

	public Section getSection(int index)
	{
		return this.sections.get(index);
	}

	public int getSectionCount()
	{
		return this.sections.size();
	}

	/**
	 * Steps added from now on go one level deeper, until close().
	 */
	public void open()
	{
		this.depth++;
	}

	public void close()
	{
		if (this.depth > 0) this.depth--;
	}

	public int getOffset()
	{
		return this.offset;
	}

	public void setOffset(int offset)
	{
		this.offset = offset;
	}
}
