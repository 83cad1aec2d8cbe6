package app.calc.engine.symbol;

import app.engine.symbol.AttrFactory;

/**
 * AttrFactory under the name some solvers use.
 */
public class AttrSets extends AttrFactory
{
}
