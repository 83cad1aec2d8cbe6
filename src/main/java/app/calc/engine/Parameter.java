/*
 * Holds one parameter's metadata: position index, kind, mode, flags, names, labels, caption,
 * dependency ids and parent. Display names come from names through the TextTransform; setTransform
 * recomputes them, and getDisplayNames fills them on demand and caches them. clone gives the copy
 * its own dependency list and names array, so those can change without touching the original.
 */
package app.calc.engine;

import app.calc.engine.formula.Symbols;

import java.util.ArrayList;

public class Parameter implements Cloneable
{
	private int index;
	private ElementKind kind = ElementKind.Undefined;
	private boolean hidden;
	private boolean required;
	private boolean marked;
	/**
	 * Starts true; only setKnown changes it.
	 */
	private boolean known = true;
	
	private ExpressionType mode = ExpressionType.Number;

	private boolean editable = true;
	
	private TextTransform transform;

	private String caption;
	
	String[] names;
	private String[] labels;

	/**
	 * Ids that CalcBase.resolveLinks and resolveIndices substitute for this parameter's position;
	 * null until set.
	 */
	private ArrayList<Integer> dependencies;

	Parameter parent;
	
	public Parameter(int pos)
	{
		this.index = pos;
	}
	
	public void setMarked(boolean marked) {
		this.marked = marked;
	}

	/** Whether the parameter holds a known value; false marks a bare unknown. */
	public void setKnown(boolean known) {
		this.known = known;
	}

	public void setNames(String[] names) 
	{
		this.names = names;
	}

	public void setMode(ExpressionType mode) 
	{
		this.mode = mode;
	}

	public void setEditable(boolean editable) 
	{
		this.editable = editable;
	}
	
	public boolean isEditable() 
	{
		return this.editable;
	}

	public Parameter()
	{
		
	}
	
	@Override
	public Parameter clone()
	{

		try
		{
			// super.clone copies fields shallowly; the next steps replace the mutable dependency
			// list and names array with copies.
			Parameter item = (Parameter)super.clone();
			
			if (dependencies != null)
			{
				ArrayList<Integer> newDependencies = new ArrayList<Integer>(dependencies.size());
				for (int i=0; i < dependencies.size(); i++) 
				{
					newDependencies.add(dependencies.get(i));
				}
				item.setDependencies(newDependencies);
			}
			
			if (names != null) item.setNames(names.clone());

            // setTransform rebuilds displayNames from the copied names instead of sharing the
            // original's cache.
            if (this.transform != null) item.setTransform(this.transform);
			
			return item;
		}
		catch (CloneNotSupportedException ex)
		{
			System.out.println("Cloning not allowed.");
			return null;
		}
	}

	public TextTransform getTransform() 
	{
		return this.transform;
	}
	
	public Parameter getParent()
	{
		return this.parent;
	}
	
	public ElementKind getKind()
	{
		return this.kind;
	}
	
	/**
	 * A cached value is returned first. Otherwise, when both a transform and names are set, the
	 * result is computed and cached; Tranparent caches the names array itself. Without a
	 * transform, names is returned uncached.
	 */
	public String[] getDisplayNames() 
	{
		
		if (this.displayNames != null) return this.displayNames;
		
		if (this.transform != null && this.names != null)
		{
			if (this.transform == TextTransform.Tranparent)
			{
				displayNames = this.names;
			}
			else
			{
				displayNames = Symbols.transform(transform, names);
			}
			return displayNames;
		}
		else
			return this.names;
	}
	
	public String getCaption() 
	{
		return this.caption;
	}

	public String[] getLabels()
	{
		return labels;
	}
	
	public ArrayList<Integer> getDependencies() 
	{
		return dependencies;
	}

	public String[] getNames()
	{
		return names;
	}
	
	
	/**
	 * Returns the first name that consists entirely of the allowed characters; for example, ["2a",
	 * "a₁"] gives "a₁". Returns null when names is null, empty or has no such entry.
	 */
	public String getSymbol() 
	{
		if (this.names != null && this.names.length > 0)
		{
		    for (int i=0; i< this.names.length; i++)
			{
				String name = this.names[i];
				// letters, subscripts 1-4 and greek alpha to zeta
				if (name.matches("[a-zA-Z₁-₄α-ζ]+"))
				{
					return name;
				}
			}
		}
		return null;
	}

	public String getName()
	{
		return getSymbol();
	}

	public ExpressionType getModeValue() 
	{
		return mode;
	}

	public int getIndex() 
	{
		return index;
	}

	public boolean isExpression() {
		
		return mode == ExpressionType.Expression;
	}
	
	public boolean isHidden() 
	{
		return hidden;
	}

	public boolean isRequired() 
	{
		return this.required;
	}
	
	public boolean isMarked() 
	{
		return marked;
	}
	
	/**
	 * The old index becomes the only dependency before it is replaced: index 3 followed by
	 * setIndex(7) leaves dependencies [3] and index 7.
	 */
	public void setIndex(int index) 
	{
		this.setDependencyIds(this.getIndex());
		this.index = index;
	}

	public void setParent(Parameter parent)
	{
		this.parent = parent;
	}

	public void setKind(ElementKind kind) 
	{
		this.kind = kind; 
	}
	
    private String[] displayNames;
	
	/**
	 * A null transform or null names clears the cache, so getDisplayNames later computes it again
	 * or returns names.
	 */
	public void setTransform(TextTransform transWeb) 
	{
		this.transform = transWeb;
		if (this.names !=null && transWeb!= null)
		{
			if (transWeb == TextTransform.Tranparent)
			{
				displayNames = this.names;
			}
			else
			{
				displayNames = Symbols.transform(transWeb, this.names);
			}
		}
		else
		{
			displayNames = null;
		}
	}

	public void setCaption(String nodeCaption) 
	{
		this.caption = nodeCaption;
	}

	public void setHidden(boolean value)
	{
		this.hidden = value;
	}
	
	public void setLabels(String[] names) 
	{
		this.labels = names;
	}

	public void setRequired(boolean required) 
	{
		this.required = required;
	}

    public void setDependencies(ArrayList<Integer> newDependencies)
    {
        dependencies = newDependencies;
    }

    public void setDependencyIds(int... ids)
    {
        // An existing list is cleared in place, so any holder of that list sees the new ids.
        if (dependencies == null) dependencies = new ArrayList<>(); else dependencies.clear();

        for (int id : ids)
        {
            dependencies.add(id);
        }
    }
}
