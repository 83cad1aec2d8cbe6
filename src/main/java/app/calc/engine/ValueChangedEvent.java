/*
 * Carries the new and old values to the listener; the position is not stored.
 */
package app.calc.engine;

public class ValueChangedEvent 
{
	Object newValue;
	Object oldValue;
	
	public ValueChangedEvent(int pos, Object newValue, Object oldValue)
	{
		this.newValue = newValue;
		this.oldValue = oldValue;
	}
}
