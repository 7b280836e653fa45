/*
 * Pairs a plain-text multiplication result with an optional vertical chain; both start empty or
 * null.
 */
package tordelin.easysolutionlite;

import tordelin.easysolutionlite.MathView.MathElementVerticalChain;

public class MathMultiplyResultHolder {
    public MathMultiplyResultHolder()
	{
		sValue = "";
		vChain = null;
	}
	public String sValue; // simple multiply result
	public MathElementVerticalChain vChain;
}
