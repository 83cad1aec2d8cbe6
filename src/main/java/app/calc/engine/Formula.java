package app.calc.engine;

import java.util.ArrayList;

/**
 * One formula line as display tokens, with the parameter ids it reads (sources) and the id it
 * computes (result, -1 when none).
 */
public class Formula
{
	private String[] tokens;
	private ArrayList<Integer> sourceIds;
	private int resultId = -1;

	public Formula(String[] tokens)
	{
		this(tokens, new ArrayList<Integer>(), -1);
	}

	public Formula(String[] tokens, ArrayList<Integer> sourceIds, int resultId)
	{
		this.tokens = tokens != null ? tokens : new String[0];
		this.sourceIds = sourceIds != null ? sourceIds : new ArrayList<Integer>();
		this.resultId = resultId;
	}

	public String[] toArray()
	{
		return this.tokens;
	}

	public String[] getLines()
	{
		return toArray();
	}

	public ArrayList<Integer> getSourceIds()
	{
		return this.sourceIds;
	}

	public void setSourceIds(ArrayList<Integer> sourceIds)
	{
		this.sourceIds = sourceIds;
	}

	public int getResultId()
	{
		return this.resultId;
	}

	public void setResultId(int resultId)
	{
		this.resultId = resultId;
	}
}
